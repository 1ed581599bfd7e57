/*
 * Holds four optional integers (weight, status, endTime, roomHide) as a protobuf message read and
 * written by the reflective ADAPTER. Values pass from the Builder into final fields at build() and
 * back through newBuilder(), with unknown tags carried along.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/** Gateway message NoblemanExt; its ADAPTER reads and writes the @WireField fields. */
public final class NoblemanExt extends Message<NoblemanExt, NoblemanExt.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<NoblemanExt> ADAPTER = ProtoAdapter.newMessageAdapter(NoblemanExt.class);

    /**
     * All four fields are INT32 varints at tags 1 to 4, with keys 0x08, 0x10, 0x18 and 0x20. A
     * value of 300 takes two bytes (0xAC 0x02).
     */
    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer weight;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer status;

    /**
     * endTime holds only 32 bits, so any value above 2147483647 cannot be stored here.
     */
    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer endTime;

    /**
     * roomHide is a plain integer with no limit on its range. Null means absent and reads back as
     * null.
     */
    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer roomHide;

    /**
     * Every field is copied once from the Builder, so later Builder edits do not change this
     * message.
     */
    public NoblemanExt(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        weight = builder.weight;
        status = builder.status;
        endTime = builder.endTime;
        roomHide = builder.roomHide;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.weight = weight;
        builder.status = status;
        builder.endTime = endTime;
        builder.roomHide = roomHide;
        // Keeps undeclared tags so a copy edited and re-encoded still writes them.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<NoblemanExt, Builder> {
        public Integer weight;
        public Integer status;
        public Integer endTime;
        public Integer roomHide;

        public Builder weight(Integer weight) {
            this.weight = weight;
            return this;
        }

        public Builder setWeight(Integer weight) {
            return weight(weight);
        }

        public Builder status(Integer status) {
            this.status = status;
            return this;
        }

        public Builder setStatus(Integer status) {
            return status(status);
        }

        public Builder endTime(Integer endTime) {
            this.endTime = endTime;
            return this;
        }

        public Builder setEndTime(Integer endTime) {
            return endTime(endTime);
        }

        /**
         * Assigns with no check; setRoomHide only forwards here.
         */
        public Builder roomHide(Integer roomHide) {
            this.roomHide = roomHide;
            return this;
        }

        public Builder setRoomHide(Integer roomHide) {
            return roomHide(roomHide);
        }

        @Override
        public NoblemanExt build() {
            return new NoblemanExt(this, buildUnknownFields());
        }
    }
}
