/*
 * Immutable Wire protobuf message pairing an optional int32 uid (tag 1) with a nested RoomAttr
 * (tag 2). ADAPTER writes the nested value through RoomAttr.ADAPTER as a length-prefixed
 * sub-message. Builder.build() creates instances, and newBuilder() returns an editable copy that
 * keeps unknown fields.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/** Gateway message RoomGuardNotify; its ADAPTER reads and writes the @WireField fields. */
public final class RoomGuardNotify extends Message<RoomGuardNotify, RoomGuardNotify.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<RoomGuardNotify> ADAPTER = ProtoAdapter.newMessageAdapter(RoomGuardNotify.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer uid;

    /**
     * Null when the sender omits it. Code reading roomAttr.medalList must check roomAttr first,
     * because decoding leaves an absent nested message null rather than empty.
     */
    @WireField(tag = 2, adapter = "la.shanggou.live.proto.gateway.RoomAttr#ADAPTER")
    public final RoomAttr roomAttr;

    public RoomGuardNotify(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        uid = builder.uid;
        roomAttr = builder.roomAttr;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.uid = uid;
        builder.roomAttr = roomAttr;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    /**
     * Both fields start null and build() checks nothing, so a fresh, untouched builder yields a
     * message that encodes to zero bytes.
     */
    public static final class Builder extends Message.Builder<RoomGuardNotify, Builder> {
        public Integer uid;
        public RoomAttr roomAttr;

        public Builder uid(Integer uid) {
            this.uid = uid;
            return this;
        }

        public Builder setUid(Integer uid) {
            return uid(uid);
        }

        public Builder roomAttr(RoomAttr roomAttr) {
            this.roomAttr = roomAttr;
            return this;
        }

        public Builder setRoomAttr(RoomAttr roomAttr) {
            return roomAttr(roomAttr);
        }

        @Override
        public RoomGuardNotify build() {
            return new RoomGuardNotify(this, buildUnknownFields());
        }
    }
}
