/*
 * Holds two optional strings and one INT32 as an immutable message, converted by ADAPTER and
 * assembled through its Builder. GuessWin below carries a repeated list of these.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/** Gateway message GuessAward; its ADAPTER reads and writes the @WireField fields. */
public final class GuessAward extends Message<GuessAward, GuessAward.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<GuessAward> ADAPTER = ProtoAdapter.newMessageAdapter(GuessAward.class);

    /**
     * STRING is length-delimited UTF-8 under key (1 << 3) | 2 = 10. A null title is omitted, while
     * an empty string is written as key 10 and length 0.
     */
    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String title;

    /**
     * award is a varint under key (2 << 3) | 0 = 16. A negative value would take ten bytes.
     */
    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer award;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String desc;

    /**
     * Fields are copied as is, so any value not set on the builder stays null.
     */
    public GuessAward(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        title = builder.title;
        award = builder.award;
        desc = builder.desc;
    }

    /**
     * Copies all three values and the unknown fields into a new Builder so an edited copy can be
     * built.
     */
    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.title = title;
        builder.award = award;
        builder.desc = desc;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<GuessAward, Builder> {
        public String title;
        public Integer award;
        public String desc;

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(String title) {
            return title(title);
        }

        public Builder award(Integer award) {
            this.award = award;
            return this;
        }

        public Builder setAward(Integer award) {
            return award(award);
        }

        public Builder desc(String desc) {
            this.desc = desc;
            return this;
        }

        public Builder setDesc(String desc) {
            return desc(desc);
        }

        @Override
        public GuessAward build() {
            return new GuessAward(this, buildUnknownFields());
        }
    }
}
