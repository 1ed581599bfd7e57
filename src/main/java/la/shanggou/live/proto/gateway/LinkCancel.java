/*
 * Carries a single optional int32 owid; ADAPTER decodes it into a Builder whose build() makes this
 * immutable message, and newBuilder copies owid and the unknown tags back out.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/** Gateway message LinkCancel; its ADAPTER reads and writes the @WireField fields. */
public final class LinkCancel extends Message<LinkCancel, LinkCancel.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<LinkCancel> ADAPTER = ProtoAdapter.newMessageAdapter(LinkCancel.class);

    /**
     * Null means tag 1 was absent and is left out when encoding, so it stays distinct from an
     * explicit 0.
     */
    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer owid;

    public LinkCancel(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        owid = builder.owid;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.owid = owid;
        // Keeps tags this class does not declare so re-encoding does not drop them.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<LinkCancel, Builder> {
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
        public LinkCancel build() {
            return new LinkCancel(this, buildUnknownFields());
        }
    }
}
