/*
 * Wire protobuf message combining a nested User under tag 1, a nested RoomAttr under tag 2 and an
 * int32 type under tag 3. The reflective ADAPTER encodes each nested message through its own
 * adapter. Builder assembles instances, and newBuilder() copies all three fields and the
 * unknown-tag bytes back out.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/** Gateway message UserLevelUpNotify; its ADAPTER reads and writes the @WireField fields. */
public final class UserLevelUpNotify extends Message<UserLevelUpNotify, UserLevelUpNotify.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<UserLevelUpNotify> ADAPTER = ProtoAdapter.newMessageAdapter(UserLevelUpNotify.class);

    @WireField(tag = 1, adapter = "la.shanggou.live.proto.gateway.User#ADAPTER")
    public final User user;

    @WireField(tag = 2, adapter = "la.shanggou.live.proto.gateway.RoomAttr#ADAPTER")
    public final RoomAttr roomAttr;

    /**
     * No range is checked for type, so any int32 survives a round trip. A type absent on the wire
     * is null rather than 0.
     */
    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer type;

    public UserLevelUpNotify(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        user = builder.user;
        roomAttr = builder.roomAttr;
        type = builder.type;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.user = user;
        builder.roomAttr = roomAttr;
        builder.type = type;
        // Keeping unknown fields here lets a message decoded with extra tags be edited and
        // re-encoded without dropping them.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<UserLevelUpNotify, Builder> {
        public User user;
        public RoomAttr roomAttr;
        public Integer type;

        public Builder user(User user) {
            this.user = user;
            return this;
        }

        public Builder setUser(User user) {
            return user(user);
        }

        public Builder roomAttr(RoomAttr roomAttr) {
            this.roomAttr = roomAttr;
            return this;
        }

        public Builder setRoomAttr(RoomAttr roomAttr) {
            return roomAttr(roomAttr);
        }

        public Builder type(Integer type) {
            this.type = type;
            return this;
        }

        /**
         * Forwards to type(...), so setType(2) and type(2) leave the builder in the same state,
         * and both return it for chaining.
         */
        public Builder setType(Integer type) {
            return type(type);
        }

        @Override
        public UserLevelUpNotify build() {
            return new UserLevelUpNotify(this, buildUnknownFields());
        }
    }
}
