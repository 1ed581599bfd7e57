/*
 * Pairs a nested User at tag 1 with a nested RoomAttr at tag 2 in an immutable Wire message, each
 * encoded by its own class's ADAPTER. The Builder gathers both, build() freezes them with the
 * unknown bytes, and newBuilder() copies them back.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/** Gateway message FollowedNotify; its ADAPTER reads and writes the @WireField fields. */
public final class FollowedNotify extends Message<FollowedNotify, FollowedNotify.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<FollowedNotify> ADAPTER = ProtoAdapter.newMessageAdapter(FollowedNotify.class);

    @WireField(tag = 1, adapter = "la.shanggou.live.proto.gateway.User#ADAPTER")
    public final User user;

    @WireField(tag = 2, adapter = "la.shanggou.live.proto.gateway.RoomAttr#ADAPTER")
    public final RoomAttr roomAttr;

    public FollowedNotify(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        user = builder.user;
        // Both submessages are stored by reference. Either can be null when its tag was absent or
        // never set, and a null one is skipped on encode.
        roomAttr = builder.roomAttr;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.user = user;
        builder.roomAttr = roomAttr;
        // Keeps unknown tags, so a message decoded from a newer sender can be edited and
        // re-encoded without losing them.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<FollowedNotify, Builder> {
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
        public FollowedNotify build() {
            return new FollowedNotify(this, buildUnknownFields());
        }
    }
}
