/*
 * Wraps a single optional int32 owid; decoding sets it on a Builder whose build() produces this
 * message, and newBuilder copies the value and the unknown tags out again.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/** Gateway message LinkGiftPkApply; its ADAPTER reads and writes the @WireField fields. */
public final class LinkGiftPkApply extends Message<LinkGiftPkApply, LinkGiftPkApply.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<LinkGiftPkApply> ADAPTER = ProtoAdapter.newMessageAdapter(LinkGiftPkApply.class);

    /**
     * Absent on the wire means null here, and unboxing it without a check throws
     * NullPointerException.
     */
    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer owid;

    public LinkGiftPkApply(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        owid = builder.owid;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.owid = owid;
        // Preserves tags this class does not declare across a rebuild.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<LinkGiftPkApply, Builder> {
        public Integer owid;

        public Builder owid(Integer owid) {
            this.owid = owid;
            return this;
        }

        /**
         * Alias of owid(Integer).
         */
        public Builder setOwid(Integer owid) {
            return owid(owid);
        }

        @Override
        public LinkGiftPkApply build() {
            return new LinkGiftPkApply(this, buildUnknownFields());
        }
    }
}
