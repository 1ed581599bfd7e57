/*
 * Immutable Wire protobuf message carrying two optional int32 values, owid under tag 1 and op
 * under tag 2. ADAPTER encodes and decodes it by reflecting over the @WireField fields and the
 * nested Builder. Builder.build() creates instances, and newBuilder() goes the other way, so a
 * received message can be edited and re-sent with its unknown fields kept.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/** Gateway message RectifyRoomNotify; its ADAPTER reads and writes the @WireField fields. */
public final class RectifyRoomNotify extends Message<RectifyRoomNotify, RectifyRoomNotify.Builder> {
    private static final long serialVersionUID = 0L;

    /**
     * Built by reflection, so the Builder's field names must match the message fields. A null
     * field is left out of the encoded bytes: for example, owid = 5 with op unset encodes as 08
     * 05.
     */
    public static final ProtoAdapter<RectifyRoomNotify> ADAPTER = ProtoAdapter.newMessageAdapter(RectifyRoomNotify.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer owid;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer op;

    public RectifyRoomNotify(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        owid = builder.owid;
        op = builder.op;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.owid = owid;
        builder.op = op;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<RectifyRoomNotify, Builder> {
        public Integer owid;
        public Integer op;

        public Builder owid(Integer owid) {
            this.owid = owid;
            return this;
        }

        public Builder setOwid(Integer owid) {
            return owid(owid);
        }

        public Builder op(Integer op) {
            this.op = op;
            return this;
        }

        public Builder setOp(Integer op) {
            return op(op);
        }

        @Override
        public RectifyRoomNotify build() {
            return new RectifyRoomNotify(this, buildUnknownFields());
        }
    }
}
