/*
 * Holds an immutable login request of eight optional fields and turns it into protobuf bytes and
 * back through ADAPTER, which Wire builds by reflection from the @WireField annotations and the
 * nested Builder. Callers fill a Builder and call build() to freeze the values into final fields.
 * newBuilder() copies a message back into an editable Builder. Tags read from the wire that this
 * class does not declare travel with the message as unknown fields, so re-encoding it writes them
 * back out.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/** Gateway message LoginReq; its ADAPTER reads and writes the @WireField fields. */
public final class LoginReq extends Message<LoginReq, LoginReq.Builder> {
    private static final long serialVersionUID = 0L;

    /**
     * The reflective adapter pairs each annotated field with the Builder field of the same name,
     * so renaming a field in one class but not the other breaks encoding. Tags here run 1 to 8, so
     * every field key fits in one byte; for example, tag 5 with varint wire type gives (5<<3)|0 =
     * 0x28.
     */
    public static final ProtoAdapter<LoginReq> ADAPTER = ProtoAdapter.newMessageAdapter(LoginReq.class);

    /**
     * A null field is left off the wire. A negative uid encoded as INT32 still costs ten bytes,
     * because protobuf varints sign-extend int32 to 64 bits.
     */
    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer uid;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String token;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String deviceId;

    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String version;

    /**
     * INT64 keeps the whole long range for timestamp. Switching the adapter to INT32 would cut
     * values above 2147483647 and change what peers must read at tag 5.
     */
    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long timestamp;

    @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String platform;

    @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String channel;

    @WireField(tag = 8, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String sign;

    /**
     * Copies each Builder field once, so edits made to the Builder after build() do not reach this
     * message. The unknownFields bytes go to the superclass so they can be written out again.
     */
    public LoginReq(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        uid = builder.uid;
        token = builder.token;
        deviceId = builder.deviceId;
        version = builder.version;
        timestamp = builder.timestamp;
        platform = builder.platform;
        channel = builder.channel;
        sign = builder.sign;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.uid = uid;
        builder.token = token;
        builder.deviceId = deviceId;
        builder.version = version;
        builder.timestamp = timestamp;
        builder.platform = platform;
        builder.channel = channel;
        builder.sign = sign;
        // Without this line, a message decoded with tags this class lacks would lose them once it
        // is edited and re-encoded.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<LoginReq, Builder> {
        public Integer uid;
        public String token;
        public String deviceId;
        public String version;
        public Long timestamp;
        public String platform;
        public String channel;
        public String sign;

        /**
         * Assigns with no check, so passing null clears the field. Each setX method below only
         * delegates to the matching plain-named method, so both spellings have the same effect.
         */
        public Builder uid(Integer uid) {
            this.uid = uid;
            return this;
        }

        public Builder setUid(Integer uid) {
            return uid(uid);
        }

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        public Builder setToken(String token) {
            return token(token);
        }

        public Builder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            return deviceId(deviceId);
        }

        public Builder version(String version) {
            this.version = version;
            return this;
        }

        public Builder setVersion(String version) {
            return version(version);
        }

        public Builder timestamp(Long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder setTimestamp(Long timestamp) {
            return timestamp(timestamp);
        }

        public Builder platform(String platform) {
            this.platform = platform;
            return this;
        }

        public Builder setPlatform(String platform) {
            return platform(platform);
        }

        public Builder channel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setChannel(String channel) {
            return channel(channel);
        }

        public Builder sign(String sign) {
            this.sign = sign;
            return this;
        }

        public Builder setSign(String sign) {
            return sign(sign);
        }

        @Override
        public LoginReq build() {
            return new LoginReq(this, buildUnknownFields());
        }
    }
}
