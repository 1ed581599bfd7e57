/*
 * Carries one optional text field, msg; ADAPTER turns bytes into a Builder whose build() makes
 * this immutable message, and newBuilder copies msg plus any unknown tags back out for editing.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/** Gateway message KickoutNotify; its ADAPTER reads and writes the @WireField fields. */
public final class KickoutNotify extends Message<KickoutNotify, KickoutNotify.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<KickoutNotify> ADAPTER = ProtoAdapter.newMessageAdapter(KickoutNotify.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String msg;

    public KickoutNotify(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        msg = builder.msg;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.msg = msg;
        // Copying unknown fields keeps tags from a newer sender when the message is rebuilt and
        // re-encoded.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<KickoutNotify, Builder> {
        public String msg;

        public Builder msg(String msg) {
            this.msg = msg;
            return this;
        }

        /**
         * Same as msg(String); both return this for chaining.
         */
        public Builder setMsg(String msg) {
            return msg(msg);
        }

        @Override
        public KickoutNotify build() {
            return new KickoutNotify(this, buildUnknownFields());
        }
    }
}
