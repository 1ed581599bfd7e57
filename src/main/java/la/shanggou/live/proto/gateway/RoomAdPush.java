/*
 * Immutable Wire protobuf message with a single optional int32 field, owid under tag 1. ADAPTER
 * serializes it from the @WireField annotation. Builder.build() creates instances, and
 * newBuilder() turns one back into an editable Builder with unknown fields preserved.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/** Gateway message RoomAdPush; its ADAPTER reads and writes the @WireField fields. */
public final class RoomAdPush extends Message<RoomAdPush, RoomAdPush.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<RoomAdPush> ADAPTER = ProtoAdapter.newMessageAdapter(RoomAdPush.class);

    /**
     * Null when absent. With no unknown fields, a message with owid unset encodes to zero bytes,
     * and owid = 1 encodes as 08 01.
     */
    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer owid;

    public RoomAdPush(Builder builder, ByteString unknownFields) {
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

    public static final class Builder extends Message.Builder<RoomAdPush, Builder> {
        public Integer owid;

        public Builder owid(Integer owid) {
            this.owid = owid;
            return this;
        }

        public Builder setOwid(Integer owid) {
            return owid(owid);
        }

        @Override
        public RoomAdPush build() {
            return new RoomAdPush(this, buildUnknownFields());
        }
    }
}
