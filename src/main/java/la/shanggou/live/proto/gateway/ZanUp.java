/*
 * Wire protobuf message of two optional int32 values, owid under tag 1 and count under tag 2. The
 * reflective ADAPTER handles encoding and Builder builds instances. newBuilder() copies them back
 * together with the unknown-tag bytes.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/** Gateway message ZanUp; its ADAPTER reads and writes the @WireField fields. */
public final class ZanUp extends Message<ZanUp, ZanUp.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<ZanUp> ADAPTER = ProtoAdapter.newMessageAdapter(ZanUp.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer owid;

    /**
     * count is not bounded here: zero and negative values are encoded as given. A negative count
     * costs ten varint bytes, and only null omits the tag.
     */
    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer count;

    public ZanUp(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        owid = builder.owid;
        count = builder.count;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.owid = owid;
        builder.count = count;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<ZanUp, Builder> {
        public Integer owid;
        public Integer count;

        public Builder owid(Integer owid) {
            this.owid = owid;
            return this;
        }

        public Builder setOwid(Integer owid) {
            return owid(owid);
        }

        public Builder count(Integer count) {
            this.count = count;
            return this;
        }

        /**
         * Only forwards to count(...), so setCount(5).owid(3) yields owid 3 and count 5.
         */
        public Builder setCount(Integer count) {
            return count(count);
        }

        @Override
        public ZanUp build() {
            return new ZanUp(this, buildUnknownFields());
        }
    }
}
