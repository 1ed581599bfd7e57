/*
 * Wire protobuf message holding a repeated list of User messages under tag 1. Each element is
 * written as its own tag-1 entry, and decoding appends them in wire order.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

import okio.ByteString;

/** Gateway message RoomOnlineList; its ADAPTER reads and writes the @WireField fields. */
public final class RoomOnlineList extends Message<RoomOnlineList, RoomOnlineList.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<RoomOnlineList> ADAPTER = ProtoAdapter.newMessageAdapter(RoomOnlineList.class);

    @WireField(tag = 1, adapter = "la.shanggou.live.proto.gateway.User#ADAPTER", label = WireField.Label.REPEATED)
    public final List<User> users;

    public RoomOnlineList(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        // immutableCopyOf throws NullPointerException naming users if the builder list was set to
        // null. Otherwise it stores a list that cannot be modified through the message.
        users = Internal.immutableCopyOf("users", builder.users);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.users = Internal.copyOf("users", users);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<RoomOnlineList, Builder> {
        /**
         * Starts as an empty mutable list. Building without calling users(...) therefore gives an
         * empty list rather than null, and nothing is encoded for tag 1.
         */
        public List<User> users = Internal.newMutableList();

        public Builder users(List<User> users) {
            this.users = users;
            return this;
        }

        public Builder setUsers(List<User> users) {
            return users(users);
        }

        @Override
        public RoomOnlineList build() {
            return new RoomOnlineList(this, buildUnknownFields());
        }
    }
}
