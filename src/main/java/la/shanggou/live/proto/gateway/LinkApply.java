/*
 * Pairs an optional applicant User with an int32 type, both null when absent from the encoded
 * bytes. Decoding fills a Builder and build() freezes it, while newBuilder copies both fields and
 * the unknown tags for a round trip.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/** Gateway message LinkApply; its ADAPTER reads and writes the @WireField fields. */
public final class LinkApply extends Message<LinkApply, LinkApply.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<LinkApply> ADAPTER = ProtoAdapter.newMessageAdapter(LinkApply.class);

    /**
     * Written and read through User's own ADAPTER as a nested message under tag 1.
     */
    @WireField(tag = 1, adapter = "la.shanggou.live.proto.gateway.User#ADAPTER")
    public final User applyUser;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer type;

    /**
     * Stores the builder's values unchecked; a null type means the sender left it out, which is
     * not the same as 0.
     */
    public LinkApply(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        applyUser = builder.applyUser;
        type = builder.type;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.applyUser = applyUser;
        builder.type = type;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<LinkApply, Builder> {
        public User applyUser;
        public Integer type;

        public Builder applyUser(User applyUser) {
            this.applyUser = applyUser;
            return this;
        }

        /**
         * Alias of applyUser(User); either form may be chained.
         */
        public Builder setApplyUser(User applyUser) {
            return applyUser(applyUser);
        }

        public Builder type(Integer type) {
            this.type = type;
            return this;
        }

        public Builder setType(Integer type) {
            return type(type);
        }

        @Override
        public LinkApply build() {
            return new LinkApply(this, buildUnknownFields());
        }
    }
}
