/*
 * Immutable Wire protobuf message with one optional int32 field, owid under tag 1, which ADAPTER
 * encodes and decodes from its @WireField annotation. Builder.build() creates it, and newBuilder()
 * turns it back into an editable Builder with unknown fields kept.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/** Gateway message RoomLeaveReq; its ADAPTER reads and writes the @WireField fields. */
public final class RoomLeaveReq extends Message<RoomLeaveReq, RoomLeaveReq.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<RoomLeaveReq> ADAPTER = ProtoAdapter.newMessageAdapter(RoomLeaveReq.class);

    /**
     * Left out of the output when null. owid = 200 encodes as 08 C8 01, since 200 needs two varint
     * bytes.
     */
    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer owid;

    public RoomLeaveReq(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        owid = builder.owid;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.owid = owid;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<RoomLeaveReq, Builder> {
        public Integer owid;

        public Builder owid(Integer owid) {
            this.owid = owid;
            return this;
        }

        public Builder setOwid(Integer owid) {
            return owid(owid);
        }

        @Override
        public RoomLeaveReq build() {
            return new RoomLeaveReq(this, buildUnknownFields());
        }
    }
}
