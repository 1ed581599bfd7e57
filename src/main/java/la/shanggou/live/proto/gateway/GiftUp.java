/*
 * Carries one gift-sending request as four optional INT32 fields. ADAPTER converts it to and from
 * the wire by tag, the Builder assembles it, and newBuilder starts an edited copy.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/** Gateway message GiftUp; its ADAPTER reads and writes the @WireField fields. */
public final class GiftUp extends Message<GiftUp, GiftUp.Builder> {
    private static final long serialVersionUID = 0L;

    /**
     * Decoding a tag other than 1 to 4 does not fail. Its bytes go to unknownFields and are
     * written back out when the message is re-encoded.
     */
    public static final ProtoAdapter<GiftUp> ADAPTER = ProtoAdapter.newMessageAdapter(GiftUp.class);

    /**
     * The key byte for tag 1 is (1 << 3) | 0 = 8. A null giftId writes nothing at all.
     */
    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer giftId;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer attrId;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer toUid;

    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer count;

    /**
     * Values are taken unchecked: an unset field stays null, and count may arrive as zero or
     * negative without complaint.
     */
    public GiftUp(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        giftId = builder.giftId;
        attrId = builder.attrId;
        toUid = builder.toUid;
        count = builder.count;
    }

    /**
     * Copies the four values and the unknown fields, so build() on the result gives an equal
     * message until a setter changes it.
     */
    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.giftId = giftId;
        builder.attrId = attrId;
        builder.toUid = toUid;
        builder.count = count;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    /**
     * Each setter returns this for chaining, and each set-prefixed form delegates to its fluent
     * twin.
     */
    public static final class Builder extends Message.Builder<GiftUp, Builder> {
        public Integer giftId;
        public Integer attrId;
        public Integer toUid;
        public Integer count;

        public Builder giftId(Integer giftId) {
            this.giftId = giftId;
            return this;
        }

        public Builder setGiftId(Integer giftId) {
            return giftId(giftId);
        }

        public Builder attrId(Integer attrId) {
            this.attrId = attrId;
            return this;
        }

        public Builder setAttrId(Integer attrId) {
            return attrId(attrId);
        }

        public Builder toUid(Integer toUid) {
            this.toUid = toUid;
            return this;
        }

        public Builder setToUid(Integer toUid) {
            return toUid(toUid);
        }

        public Builder count(Integer count) {
            this.count = count;
            return this;
        }

        public Builder setCount(Integer count) {
            return count(count);
        }

        @Override
        public GiftUp build() {
            return new GiftUp(this, buildUnknownFields());
        }
    }
}
