/*
 * Represents an immutable Wire message with two strings, button and url, and an int32 action at
 * tags 1 to 3, each optional. The Builder gathers the values, build() freezes them with any
 * unknown bytes, and newBuilder() copies them back for edits. Instances also serve as the elements
 * of DialogNotify's repeated buttons field.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/** Gateway message DialogButton; its ADAPTER reads and writes the @WireField fields. */
public final class DialogButton extends Message<DialogButton, DialogButton.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<DialogButton> ADAPTER = ProtoAdapter.newMessageAdapter(DialogButton.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String button;

    /**
     * Kept as a raw string that this class neither parses nor checks, so an empty or malformed
     * value is encoded and decoded as is.
     */
    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String url;

    /**
     * Only stored and copied here; no code in this class branches on its value.
     */
    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer action;

    public DialogButton(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        button = builder.button;
        url = builder.url;
        action = builder.action;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.button = button;
        builder.url = url;
        builder.action = action;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<DialogButton, Builder> {
        public String button;
        public String url;
        public Integer action;

        public Builder button(String button) {
            this.button = button;
            return this;
        }

        public Builder setButton(String button) {
            return button(button);
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder setUrl(String url) {
            return url(url);
        }

        public Builder action(Integer action) {
            this.action = action;
            return this;
        }

        public Builder setAction(Integer action) {
            return action(action);
        }

        @Override
        public DialogButton build() {
            // Each build() returns a fresh instance; with all three fields null, it encodes to an
            // empty body plus any unknown bytes.
            return new DialogButton(this, buildUnknownFields());
        }
    }
}
