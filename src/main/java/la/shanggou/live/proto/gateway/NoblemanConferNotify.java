/*
 * Bundles a user, a room attribute set, and two integers (status and owid) into one protobuf
 * message using the reflective ADAPTER. The nested values go through the adapters named in their
 * annotation strings, and the integers are varints. Builder and newBuilder() move the values in
 * and out, with unknown tags preserved.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/** Gateway message NoblemanConferNotify; its ADAPTER reads and writes the @WireField fields. */
public final class NoblemanConferNotify extends Message<NoblemanConferNotify, NoblemanConferNotify.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<NoblemanConferNotify> ADAPTER = ProtoAdapter.newMessageAdapter(NoblemanConferNotify.class);

    /**
     * Nested message under key (1<<3)|2 = 0x0A, encoded by the adapter the string names; null
     * omits it.
     */
    @WireField(tag = 1, adapter = "la.shanggou.live.proto.gateway.User#ADAPTER")
    public final User nobleman;

    /**
     * Also resolved by name at run time, so that class must keep its ADAPTER field under this
     * exact name.
     */
    @WireField(tag = 2, adapter = "la.shanggou.live.proto.gateway.RoomAttr#ADAPTER")
    public final RoomAttr roomAttr;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer status;

    /**
     * owid at tag 4 gets key 0x20. Like status, it is null when absent rather than 0.
     */
    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer owid;

    public NoblemanConferNotify(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        nobleman = builder.nobleman;
        roomAttr = builder.roomAttr;
        status = builder.status;
        owid = builder.owid;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.nobleman = nobleman;
        builder.roomAttr = roomAttr;
        builder.status = status;
        builder.owid = owid;
        // Without this copy, a decoded notice rebuilt from its Builder would drop unknown tags.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<NoblemanConferNotify, Builder> {
        public User nobleman;
        public RoomAttr roomAttr;
        public Integer status;
        public Integer owid;

        /**
         * Stores the reference as given; setNobleman forwards here, so both setters behave the
         * same.
         */
        public Builder nobleman(User nobleman) {
            this.nobleman = nobleman;
            return this;
        }

        public Builder setNobleman(User nobleman) {
            return nobleman(nobleman);
        }

        public Builder roomAttr(RoomAttr roomAttr) {
            this.roomAttr = roomAttr;
            return this;
        }

        public Builder setRoomAttr(RoomAttr roomAttr) {
            return roomAttr(roomAttr);
        }

        public Builder status(Integer status) {
            this.status = status;
            return this;
        }

        public Builder setStatus(Integer status) {
            return status(status);
        }

        public Builder owid(Integer owid) {
            this.owid = owid;
            return this;
        }

        public Builder setOwid(Integer owid) {
            return owid(owid);
        }

        @Override
        public NoblemanConferNotify build() {
            return new NoblemanConferNotify(this, buildUnknownFields());
        }
    }
}
