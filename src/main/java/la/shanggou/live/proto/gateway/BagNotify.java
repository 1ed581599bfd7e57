/*
 * A gateway message pairing an int32 num (tag 1) with a string slug (tag 2), encoded and decoded
 * by ADAPTER from the @WireField annotations. Code builds one through Builder and build(), or
 * edits a copy through newBuilder(), which carries the unknown fields along so tags this class
 * lacks survive a decode and re-encode.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/** Gateway message BagNotify; its ADAPTER reads and writes the @WireField fields. */
public final class BagNotify extends Message<BagNotify, BagNotify.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<BagNotify> ADAPTER = ProtoAdapter.newMessageAdapter(BagNotify.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer num;

    /**
     * Tag 2, not the name, identifies slug on the wire, so renumbering it breaks reading messages
     * encoded with the old number.
     */
    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String slug;

    public BagNotify(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        num = builder.num;
        slug = builder.slug;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.num = num;
        builder.slug = slug;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<BagNotify, Builder> {
        /**
         * Builder fields start null, so an unset num stays null in the built message.
         */
        public Integer num;
        public String slug;

        public Builder num(Integer num) {
            this.num = num;
            return this;
        }

        public Builder setNum(Integer num) {
            return num(num);
        }

        public Builder slug(String slug) {
            this.slug = slug;
            return this;
        }

        public Builder setSlug(String slug) {
            return slug(slug);
        }

        @Override
        public BagNotify build() {
            return new BagNotify(this, buildUnknownFields());
        }
    }
}
