/*
 * Holds one entry of a guess as four optional fields: three INT32 values and a FLOAT. ADAPTER
 * reads and writes them by tag, and GuessSubject nests a list of these messages.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/** Gateway message GuessItem; its ADAPTER reads and writes the @WireField fields. */
public final class GuessItem extends Message<GuessItem, GuessItem.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<GuessItem> ADAPTER = ProtoAdapter.newMessageAdapter(GuessItem.class);

    /**
     * itemID is a varint under key byte 8. Null means the tag was absent.
     */
    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer itemID;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer stake;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer balance;

    /**
     * FLOAT is fixed 32-bit, key (4 << 3) | 5 = 37, then four little-endian bytes. For example,
     * 1.5f has IEEE bits 0x3FC00000 and is written 00 00 C0 3F. Values such as 2.1 are not exact
     * in float.
     */
    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#FLOAT")
    public final Float odd;

    /**
     * Values are taken unchecked from the builder, so stake or balance may be null, zero or
     * negative.
     */
    public GuessItem(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        itemID = builder.itemID;
        stake = builder.stake;
        balance = builder.balance;
        odd = builder.odd;
    }

    /**
     * Copies the four values and the unknown fields so build() on the result gives an equal
     * message.
     */
    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.itemID = itemID;
        builder.stake = stake;
        builder.balance = balance;
        builder.odd = odd;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<GuessItem, Builder> {
        public Integer itemID;
        public Integer stake;
        public Integer balance;
        public Float odd;

        public Builder itemID(Integer itemID) {
            this.itemID = itemID;
            return this;
        }

        public Builder setItemID(Integer itemID) {
            return itemID(itemID);
        }

        public Builder stake(Integer stake) {
            this.stake = stake;
            return this;
        }

        public Builder setStake(Integer stake) {
            return stake(stake);
        }

        public Builder balance(Integer balance) {
            this.balance = balance;
            return this;
        }

        public Builder setBalance(Integer balance) {
            return balance(balance);
        }

        public Builder odd(Float odd) {
            this.odd = odd;
            return this;
        }

        public Builder setOdd(Float odd) {
            return odd(odd);
        }

        @Override
        public GuessItem build() {
            return new GuessItem(this, buildUnknownFields());
        }
    }
}
