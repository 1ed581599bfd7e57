/*
 * Wire protobuf message wrapping one nested User message under tag 1. The reflective ADAPTER
 * encodes it through User.ADAPTER, and the Builder is the only way to construct one.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/** Gateway message UserAttrNotify; its ADAPTER reads and writes the @WireField fields. */
public final class UserAttrNotify extends Message<UserAttrNotify, UserAttrNotify.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<UserAttrNotify> ADAPTER = ProtoAdapter.newMessageAdapter(UserAttrNotify.class);

    @WireField(tag = 1, adapter = "la.shanggou.live.proto.gateway.User#ADAPTER")
    public final User user;

    public UserAttrNotify(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        user = builder.user;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        // The User reference is passed to the builder unchanged. Calling user(...) before build()
        // swaps the nested message while keeping the unknown fields.
        builder.user = user;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<UserAttrNotify, Builder> {
        public User user;

        public Builder user(User user) {
            this.user = user;
            return this;
        }

        public Builder setUser(User user) {
            return user(user);
        }

        @Override
        public UserAttrNotify build() {
            // A null user is accepted and leads to an encoding with no tag 1.
            return new UserAttrNotify(this, buildUnknownFields());
        }
    }
}
