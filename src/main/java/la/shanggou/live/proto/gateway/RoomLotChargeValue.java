/*
 * Immutable Wire protobuf message pairing two optional int32 values, lotId under tag 1 and
 * chargeValue under tag 2. ADAPTER encodes and decodes it by reflecting on the @WireField fields
 * and the nested Builder, whose field names must match. build() creates instances, and
 * newBuilder() copies both values and any unknown fields back into a fresh Builder.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/** Gateway message RoomLotChargeValue; its ADAPTER reads and writes the @WireField fields. */
public final class RoomLotChargeValue extends Message<RoomLotChargeValue, RoomLotChargeValue.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<RoomLotChargeValue> ADAPTER = ProtoAdapter.newMessageAdapter(RoomLotChargeValue.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer lotId;

    /**
     * For example, lotId = 3 and chargeValue = 150 encode as 08 03 10 96 01, with each value keyed
     * by (tag << 3) | 0.
     */
    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer chargeValue;

    public RoomLotChargeValue(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        lotId = builder.lotId;
        chargeValue = builder.chargeValue;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.lotId = lotId;
        builder.chargeValue = chargeValue;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    /**
     * Both fields start null, so build() on an untouched builder gives a message with neither
     * value.
     */
    public static final class Builder extends Message.Builder<RoomLotChargeValue, Builder> {
        public Integer lotId;
        public Integer chargeValue;

        public Builder lotId(Integer lotId) {
            this.lotId = lotId;
            return this;
        }

        public Builder setLotId(Integer lotId) {
            return lotId(lotId);
        }

        public Builder chargeValue(Integer chargeValue) {
            this.chargeValue = chargeValue;
            return this;
        }

        public Builder setChargeValue(Integer chargeValue) {
            return chargeValue(chargeValue);
        }

        @Override
        public RoomLotChargeValue build() {
            return new RoomLotChargeValue(this, buildUnknownFields());
        }
    }
}
