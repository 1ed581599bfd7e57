/*
 * Carries a login reply made of a numeric code and a text msg, encoded and decoded by the
 * reflective ADAPTER. It is built through its Builder and can be copied back into one with
 * newBuilder(), which keeps any unknown tags.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/** Gateway message LoginResp; its ADAPTER reads and writes the @WireField fields. */
public final class LoginResp extends Message<LoginResp, LoginResp.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<LoginResp> ADAPTER = ProtoAdapter.newMessageAdapter(LoginResp.class);

    /**
     * Tag 1 as a varint gives the key byte 0x08, and tag 2 as a length-delimited string gives
     * (2<<3)|2 = 0x12. A field left null is not written.
     */
    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer code;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String msg;

    public LoginResp(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        code = builder.code;
        msg = builder.msg;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.code = code;
        builder.msg = msg;
        // Carrying the unknown bytes over lets a reply holding newer tags survive an edit and
        // re-encode.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<LoginResp, Builder> {
        public Integer code;
        public String msg;

        /**
         * Plain assignment, so null clears code. setCode only forwards here.
         */
        public Builder code(Integer code) {
            this.code = code;
            return this;
        }

        public Builder setCode(Integer code) {
            return code(code);
        }

        public Builder msg(String msg) {
            this.msg = msg;
            return this;
        }

        public Builder setMsg(String msg) {
            return msg(msg);
        }

        @Override
        public LoginResp build() {
            return new LoginResp(this, buildUnknownFields());
        }
    }
}
