/*
 * Wire protobuf message with scalar fields under tags 1 to 5 and a nested RoomLotAttrs under tag
 * 6. The reflective ADAPTER handles encoding and decoding. Code builds instances with
 * Builder.build() and derives changed copies with newBuilder(), which carries every field and any
 * unknown-tag bytes across.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/** Gateway message RoomLotStart; its ADAPTER reads and writes the @WireField fields. */
public final class RoomLotStart extends Message<RoomLotStart, RoomLotStart.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<RoomLotStart> ADAPTER = ProtoAdapter.newMessageAdapter(RoomLotStart.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer lotId;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer lotType;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer owid;

    /**
     * Sent as a UTF-8 length-delimited string. Nothing here parses or checks its format, and the
     * same holds for endTime.
     */
    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String startTime;

    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String endTime;

    /**
     * Encoded by RoomLotAttrs.ADAPTER as a nested length-delimited message. A null value leaves
     * tag 6 out of the output, and decoding a message without tag 6 leaves attrs null.
     */
    @WireField(tag = 6, adapter = "la.shanggou.live.proto.gateway.RoomLotAttrs#ADAPTER")
    public final RoomLotAttrs attrs;

    public RoomLotStart(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        lotId = builder.lotId;
        lotType = builder.lotType;
        owid = builder.owid;
        startTime = builder.startTime;
        endTime = builder.endTime;
        // attrs is assigned by reference from the builder, and newBuilder later hands that same
        // reference back.
        attrs = builder.attrs;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.lotId = lotId;
        builder.lotType = lotType;
        builder.owid = owid;
        builder.startTime = startTime;
        builder.endTime = endTime;
        builder.attrs = attrs;
        // Copying the unknown fields keeps tags this class does not declare. A decode,
        // newBuilder().build(), encode round trip therefore re-emits them unchanged.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    /**
     * Mutable, unsynchronized holder whose fields all start null. build() checks none of them, so
     * an untouched Builder yields a message that encodes to zero bytes.
     */
    public static final class Builder extends Message.Builder<RoomLotStart, Builder> {
        public Integer lotId;
        public Integer lotType;
        public Integer owid;
        public String startTime;
        public String endTime;
        public RoomLotAttrs attrs;

        public Builder lotId(Integer lotId) {
            this.lotId = lotId;
            return this;
        }

        /**
         * Each set-prefixed method only delegates to its fluent form, so both spellings set the
         * same field. For example, setLotId(7).lotType(2) gives lotId 7 and lotType 2, and any
         * field left unset stays null.
         */
        public Builder setLotId(Integer lotId) {
            return lotId(lotId);
        }

        public Builder lotType(Integer lotType) {
            this.lotType = lotType;
            return this;
        }

        public Builder setLotType(Integer lotType) {
            return lotType(lotType);
        }

        public Builder owid(Integer owid) {
            this.owid = owid;
            return this;
        }

        public Builder setOwid(Integer owid) {
            return owid(owid);
        }

        public Builder startTime(String startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder setStartTime(String startTime) {
            return startTime(startTime);
        }

        public Builder endTime(String endTime) {
            this.endTime = endTime;
            return this;
        }

        public Builder setEndTime(String endTime) {
            return endTime(endTime);
        }

        public Builder attrs(RoomLotAttrs attrs) {
            this.attrs = attrs;
            return this;
        }

        public Builder setAttrs(RoomLotAttrs attrs) {
            return attrs(attrs);
        }

        @Override
        public RoomLotStart build() {
            return new RoomLotStart(this, buildUnknownFields());
        }
    }
}
