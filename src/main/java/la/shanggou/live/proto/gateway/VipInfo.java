/*
 * Wire protobuf message of three optional int32 values, status, openTime and endTime, under tags 1
 * to 3. The reflective ADAPTER handles the wire form, and instances are built through the nested
 * Builder.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/** Gateway message VipInfo; its ADAPTER reads and writes the @WireField fields. */
public final class VipInfo extends Message<VipInfo, VipInfo.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<VipInfo> ADAPTER = ProtoAdapter.newMessageAdapter(VipInfo.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer status;

    /**
     * openTime and endTime are plain int32 values. Nothing here converts them or checks how one
     * relates to the other.
     */
    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer openTime;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer endTime;

    public VipInfo(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        status = builder.status;
        openTime = builder.openTime;
        // Each field may be null. For example, a decoded message carrying only tag 1 has status
        // set and both times null.
        endTime = builder.endTime;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.status = status;
        builder.openTime = openTime;
        builder.endTime = endTime;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<VipInfo, Builder> {
        public Integer status;
        public Integer openTime;
        public Integer endTime;

        /**
         * Each fluent setter overwrites the previous value, so calling status twice keeps the last
         * call. setStatus and the other set-prefixed forms only forward to these.
         */
        public Builder status(Integer status) {
            this.status = status;
            return this;
        }

        public Builder setStatus(Integer status) {
            return status(status);
        }

        public Builder openTime(Integer openTime) {
            this.openTime = openTime;
            return this;
        }

        public Builder setOpenTime(Integer openTime) {
            return openTime(openTime);
        }

        public Builder endTime(Integer endTime) {
            this.endTime = endTime;
            return this;
        }

        public Builder setEndTime(Integer endTime) {
            return endTime(endTime);
        }

        @Override
        public VipInfo build() {
            return new VipInfo(this, buildUnknownFields());
        }
    }
}
