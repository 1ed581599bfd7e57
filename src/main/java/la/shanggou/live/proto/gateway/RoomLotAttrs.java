/*
 * Immutable Wire protobuf message with one optional int32, chargeLimit under tag 1. ADAPTER reads
 * and writes it from the @WireField annotation, and Builder with newBuilder() gives the usual
 * build and copy-back cycle that keeps unknown fields.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/** Gateway message RoomLotAttrs; its ADAPTER reads and writes the @WireField fields. */
public final class RoomLotAttrs extends Message<RoomLotAttrs, RoomLotAttrs.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<RoomLotAttrs> ADAPTER = ProtoAdapter.newMessageAdapter(RoomLotAttrs.class);

    /**
     * Null when unset, which is distinct from an explicit 0: chargeLimit = 0 is still written, as
     * 08 00.
     */
    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer chargeLimit;

    public RoomLotAttrs(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        chargeLimit = builder.chargeLimit;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.chargeLimit = chargeLimit;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    /**
     * chargeLimit starts null, and setChargeLimit only forwards to chargeLimit.
     */
    public static final class Builder extends Message.Builder<RoomLotAttrs, Builder> {
        public Integer chargeLimit;

        public Builder chargeLimit(Integer chargeLimit) {
            this.chargeLimit = chargeLimit;
            return this;
        }

        public Builder setChargeLimit(Integer chargeLimit) {
            return chargeLimit(chargeLimit);
        }

        @Override
        public RoomLotAttrs build() {
            return new RoomLotAttrs(this, buildUnknownFields());
        }
    }
}
