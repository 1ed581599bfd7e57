/*
 * Wire protobuf message of eight optional scalar fields, seven int32 and one bool, under tags 1 to
 * 8. The reflective ADAPTER reads and writes them, and Builder collects values before build()
 * freezes them into final fields. newBuilder() copies every field plus the unknown-tag bytes back
 * into a fresh Builder. A null field is left out of the encoding and comes back null after
 * decoding.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/** Gateway message TextAttribe; its ADAPTER reads and writes the @WireField fields. */
public final class TextAttribe extends Message<TextAttribe, TextAttribe.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<TextAttribe> ADAPTER = ProtoAdapter.newMessageAdapter(TextAttribe.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer type;

    /**
     * Any int32 round-trips here with no range rule. A value with the top bit set is negative as
     * an int32, for example 0x80000000 is -2147483648, and such values take ten varint bytes
     * instead of at most five.
     */
    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer color;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer style;

    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer mode;

    /**
     * BOOL is encoded as a varint 0 or 1. null means absent, which is distinct from an explicit
     * false, so test for null before unboxing hasAmount.
     */
    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
    public final Boolean hasAmount;

    @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer payMethod;

    @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer fontSize;

    @WireField(tag = 8, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer bubble;

    public TextAttribe(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        type = builder.type;
        color = builder.color;
        style = builder.style;
        mode = builder.mode;
        hasAmount = builder.hasAmount;
        payMethod = builder.payMethod;
        fontSize = builder.fontSize;
        bubble = builder.bubble;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.type = type;
        builder.color = color;
        builder.style = style;
        builder.mode = mode;
        builder.hasAmount = hasAmount;
        builder.payMethod = payMethod;
        builder.fontSize = fontSize;
        builder.bubble = bubble;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    /**
     * Builder fields are public and are read directly by the constructor and by the reflective
     * adapter during decoding. They must keep the same names as the message fields.
     */
    public static final class Builder extends Message.Builder<TextAttribe, Builder> {
        public Integer type;
        public Integer color;
        public Integer style;
        public Integer mode;
        public Boolean hasAmount;
        public Integer payMethod;
        public Integer fontSize;
        public Integer bubble;

        public Builder type(Integer type) {
            this.type = type;
            return this;
        }

        public Builder setType(Integer type) {
            return type(type);
        }

        public Builder color(Integer color) {
            this.color = color;
            return this;
        }

        public Builder setColor(Integer color) {
            return color(color);
        }

        public Builder style(Integer style) {
            this.style = style;
            return this;
        }

        public Builder setStyle(Integer style) {
            return style(style);
        }

        public Builder mode(Integer mode) {
            this.mode = mode;
            return this;
        }

        public Builder setMode(Integer mode) {
            return mode(mode);
        }

        public Builder hasAmount(Boolean hasAmount) {
            this.hasAmount = hasAmount;
            return this;
        }

        public Builder setHasAmount(Boolean hasAmount) {
            return hasAmount(hasAmount);
        }

        public Builder payMethod(Integer payMethod) {
            this.payMethod = payMethod;
            return this;
        }

        public Builder setPayMethod(Integer payMethod) {
            return payMethod(payMethod);
        }

        /**
         * fontSize and bubble have only this fluent setter, with no set-prefixed forwarding form.
         * Callers that use the set style must switch spelling for these two.
         */
        public Builder fontSize(Integer fontSize) {
            this.fontSize = fontSize;
            return this;
        }

        public Builder bubble(Integer bubble) {
            this.bubble = bubble;
            return this;
        }

        @Override
        public TextAttribe build() {
            // build() checks nothing, so an all-null Builder yields a message whose encoding is
            // empty apart from any unknown fields.
            return new TextAttribe(this, buildUnknownFields());
        }
    }
}
