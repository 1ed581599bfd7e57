/*
 * Immutable Wire protobuf message holding three optional int32 values, nowTime, startTime and
 * aliveTime, under tags 1 to 3; RedEnvelopeNotify embeds it under its own tag 2. ADAPTER encodes
 * and decodes it from the @WireField annotations. Builder and newBuilder() give the usual build
 * and copy-back cycle that keeps unknown fields.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/** Gateway message RetetionAttr; its ADAPTER reads and writes the @WireField fields. */
public final class RetetionAttr extends Message<RetetionAttr, RetetionAttr.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<RetetionAttr> ADAPTER = ProtoAdapter.newMessageAdapter(RetetionAttr.class);

    /**
     * INT32 is a plain varint: nowTime = 300 encodes as 08 AC 02. Any negative value takes ten
     * bytes, because int32 is sign-extended to 64 bits on the wire.
     */
    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer nowTime;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer startTime;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer aliveTime;

    public RetetionAttr(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        nowTime = builder.nowTime;
        startTime = builder.startTime;
        aliveTime = builder.aliveTime;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.nowTime = nowTime;
        builder.startTime = startTime;
        builder.aliveTime = aliveTime;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    /**
     * Fields start null, so a value that is never set is omitted when encoded and reads back as
     * null rather than 0.
     */
    public static final class Builder extends Message.Builder<RetetionAttr, Builder> {
        public Integer nowTime;
        public Integer startTime;
        public Integer aliveTime;

        public Builder nowTime(Integer nowTime) {
            this.nowTime = nowTime;
            return this;
        }

        public Builder setNowTime(Integer nowTime) {
            return nowTime(nowTime);
        }

        public Builder startTime(Integer startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder setStartTime(Integer startTime) {
            return startTime(startTime);
        }

        public Builder aliveTime(Integer aliveTime) {
            this.aliveTime = aliveTime;
            return this;
        }

        public Builder setAliveTime(Integer aliveTime) {
            return aliveTime(aliveTime);
        }

        @Override
        public RetetionAttr build() {
            return new RetetionAttr(this, buildUnknownFields());
        }
    }
}
