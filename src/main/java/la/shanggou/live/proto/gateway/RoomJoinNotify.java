/*
 * Immutable Wire protobuf message combining a nested User (tag 1) with a nested RoomAttr (tag 2),
 * each read and written through that type's own ADAPTER. Builder.build() produces instances.
 * newBuilder() copies both references and the unknown fields back, so a message can be changed and
 * re-sent.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/** Gateway message RoomJoinNotify; its ADAPTER reads and writes the @WireField fields. */
public final class RoomJoinNotify extends Message<RoomJoinNotify, RoomJoinNotify.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<RoomJoinNotify> ADAPTER = ProtoAdapter.newMessageAdapter(RoomJoinNotify.class);

    /**
     * Length-delimited: key byte (1 << 3) | 2 = 0x0A, then the size of the encoded User, then its
     * bytes; null when absent.
     */
    @WireField(tag = 1, adapter = "la.shanggou.live.proto.gateway.User#ADAPTER")
    public final User user;

    @WireField(tag = 2, adapter = "la.shanggou.live.proto.gateway.RoomAttr#ADAPTER")
    public final RoomAttr roomAttr;

    public RoomJoinNotify(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        user = builder.user;
        roomAttr = builder.roomAttr;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.user = user;
        builder.roomAttr = roomAttr;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    /**
     * Fields start null and can be set in any order; setUser and setRoomAttr forward to user and
     * roomAttr.
     */
    public static final class Builder extends Message.Builder<RoomJoinNotify, Builder> {
        public User user;
        public RoomAttr roomAttr;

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

        @Override
        public RoomJoinNotify build() {
            return new RoomJoinNotify(this, buildUnknownFields());
        }
    }
}
