/*
 * Wire protobuf message bundling a nested User under tag 1, an int32 color under tag 2 and a
 * nested RoomAttr under tag 3. The reflective ADAPTER reads and writes them and Builder builds
 * instances. newBuilder() goes back the other way, keeping unknown fields.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/** Gateway message ZanNotify; its ADAPTER reads and writes the @WireField fields. */
public final class ZanNotify extends Message<ZanNotify, ZanNotify.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<ZanNotify> ADAPTER = ProtoAdapter.newMessageAdapter(ZanNotify.class);

    @WireField(tag = 1, adapter = "la.shanggou.live.proto.gateway.User#ADAPTER")
    public final User user;

    /**
     * The encoding carries tag numbers, not field names. Renumbering a field breaks compatibility
     * with any peer that reads or writes this message.
     */
    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer color;

    @WireField(tag = 3, adapter = "la.shanggou.live.proto.gateway.RoomAttr#ADAPTER")
    public final RoomAttr roomAttr;

    public ZanNotify(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        user = builder.user;
        color = builder.color;
        // Fields are copied from the builder as references without checks. user and roomAttr may
        // therefore be null, and building never fails on missing values.
        roomAttr = builder.roomAttr;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.user = user;
        builder.color = color;
        builder.roomAttr = roomAttr;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<ZanNotify, Builder> {
        public User user;
        public Integer color;
        public RoomAttr roomAttr;

        public Builder user(User user) {
            this.user = user;
            return this;
        }

        public Builder setUser(User user) {
            return user(user);
        }

        public Builder color(Integer color) {
            this.color = color;
            return this;
        }

        public Builder setColor(Integer color) {
            return color(color);
        }

        public Builder roomAttr(RoomAttr roomAttr) {
            this.roomAttr = roomAttr;
            return this;
        }

        public Builder setRoomAttr(RoomAttr roomAttr) {
            return roomAttr(roomAttr);
        }

        @Override
        public ZanNotify build() {
            return new ZanNotify(this, buildUnknownFields());
        }
    }
}
