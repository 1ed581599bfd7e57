/*
 * Holds a nested User, an int32 color and a string txt at tags 1 to 3 as an immutable Wire
 * message. Values go in through the Builder, and build() fixes them into final fields with the
 * unknown bytes. newBuilder() copies them back out for editing.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/** Gateway message Ext; its ADAPTER reads and writes the @WireField fields. */
public final class Ext extends Message<Ext, Ext.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<Ext> ADAPTER = ProtoAdapter.newMessageAdapter(Ext.class);

    /**
     * Encoded as a submessage by User's ADAPTER. A null value leaves tag 1 out, and after decoding
     * an absent user is null, so readers must check for it.
     */
    @WireField(tag = 1, adapter = "la.shanggou.live.proto.gateway.User#ADAPTER")
    public final User user;

    /**
     * A raw int32 with no format conversion in this class; it is encoded and decoded exactly as
     * set.
     */
    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer color;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String txt;

    public Ext(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        user = builder.user;
        color = builder.color;
        txt = builder.txt;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.user = user;
        builder.color = color;
        builder.txt = txt;
        builder.addUnknownFields(unknownFields());
        // The User reference is shared, not cloned, between this message and the new builder.
        return builder;
    }

    public static final class Builder extends Message.Builder<Ext, Builder> {
        public User user;
        public Integer color;
        public String txt;

        public Builder user(User user) {
            this.user = user;
            return this;
        }

        public Builder setUser(User user) {
            return user(user);
        }

        public Builder color(Integer color) {
            this.color = color;
            return this;
        }

        public Builder setColor(Integer color) {
            return color(color);
        }

        public Builder txt(String txt) {
            this.txt = txt;
            return this;
        }

        public Builder setTxt(String txt) {
            return txt(txt);
        }

        @Override
        public Ext build() {
            return new Ext(this, buildUnknownFields());
        }
    }
}
