/*
 * Carries two user messages and an integer uid in one protobuf message handled by the reflective
 * ADAPTER. The nested users are encoded through the adapter named in their annotation strings.
 * Values enter through the Builder and come back out through newBuilder(), with unknown tags kept.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/** Gateway message NoblemanBanNotify; its ADAPTER reads and writes the @WireField fields. */
public final class NoblemanBanNotify extends Message<NoblemanBanNotify, NoblemanBanNotify.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<NoblemanBanNotify> ADAPTER = ProtoAdapter.newMessageAdapter(NoblemanBanNotify.class);

    /**
     * oper and user share one adapter and type and are told apart only by tags 1 and 3, so
     * swapping those tags would swap the two roles for every reader.
     */
    @WireField(tag = 1, adapter = "la.shanggou.live.proto.gateway.User#ADAPTER")
    public final User oper;

    /**
     * uid is kept separate from the nested user fields; nothing here checks that it matches either
     * of them.
     */
    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer uid;

    @WireField(tag = 3, adapter = "la.shanggou.live.proto.gateway.User#ADAPTER")
    public final User user;

    public NoblemanBanNotify(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        oper = builder.oper;
        uid = builder.uid;
        user = builder.user;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.oper = oper;
        builder.uid = uid;
        builder.user = user;
        // Preserving unknown tags lets an edited notice keep fields this class does not know.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<NoblemanBanNotify, Builder> {
        public User oper;
        public Integer uid;
        public User user;

        public Builder oper(User oper) {
            this.oper = oper;
            return this;
        }

        public Builder setOper(User oper) {
            return oper(oper);
        }

        public Builder uid(Integer uid) {
            this.uid = uid;
            return this;
        }

        public Builder setUid(Integer uid) {
            return uid(uid);
        }

        public Builder user(User user) {
            this.user = user;
            return this;
        }

        public Builder setUser(User user) {
            return user(user);
        }

        @Override
        public NoblemanBanNotify build() {
            return new NoblemanBanNotify(this, buildUnknownFields());
        }
    }
}
