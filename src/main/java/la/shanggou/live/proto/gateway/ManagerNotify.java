/*
 * Wraps a user, an integer status and a room attribute set into one protobuf message handled by
 * the reflective ADAPTER. The two nested values are whole messages encoded through their own
 * adapters, named by string in the annotations. Builder and newBuilder() move the values in and
 * out, with unknown tags kept.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/** Gateway message ManagerNotify; its ADAPTER reads and writes the @WireField fields. */
public final class ManagerNotify extends Message<ManagerNotify, ManagerNotify.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<ManagerNotify> ADAPTER = ProtoAdapter.newMessageAdapter(ManagerNotify.class);

    /**
     * The adapter string is resolved at run time by class and field name, so moving or renaming
     * that class needs this string changed too. A nested message is written length-delimited under
     * key (1<<3)|2 = 0x0A.
     */
    @WireField(tag = 1, adapter = "la.shanggou.live.proto.gateway.User#ADAPTER")
    public final User user;

    /**
     * status is a plain varint at tag 2 (key 0x10); null leaves it off the wire.
     */
    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer status;

    /**
     * Like user, this nested value is encoded by the adapter named in the string, under key
     * (3<<3)|2 = 0x1A.
     */
    @WireField(tag = 3, adapter = "la.shanggou.live.proto.gateway.RoomAttr#ADAPTER")
    public final RoomAttr roomAttr;

    public ManagerNotify(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        user = builder.user;
        status = builder.status;
        roomAttr = builder.roomAttr;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.user = user;
        builder.status = status;
        builder.roomAttr = roomAttr;
        // Without this copy, unknown tags from a decoded notice would be lost when it is rebuilt.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<ManagerNotify, Builder> {
        public User user;
        public Integer status;
        public RoomAttr roomAttr;

        public Builder user(User user) {
            this.user = user;
            return this;
        }

        public Builder setUser(User user) {
            return user(user);
        }

        public Builder status(Integer status) {
            this.status = status;
            return this;
        }

        public Builder setStatus(Integer status) {
            return status(status);
        }

        public Builder roomAttr(RoomAttr roomAttr) {
            this.roomAttr = roomAttr;
            return this;
        }

        public Builder setRoomAttr(RoomAttr roomAttr) {
            return roomAttr(roomAttr);
        }

        @Override
        public ManagerNotify build() {
            return new ManagerNotify(this, buildUnknownFields());
        }
    }
}
