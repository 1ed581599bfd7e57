/*
 * Builds an immutable Wire message combining an int32 type, title and content strings, and two
 * repeated submessage lists: MapEntry items at tag 4 and DialogButton items at tag 5. The
 * constructor turns both builder lists into unmodifiable copies, and newBuilder() turns them back
 * into mutable ones. As a result, edits to a builder's lists do not reach an existing message.
 * Unknown fields are carried along in both directions.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

import okio.ByteString;

/** Gateway message DialogNotify; its ADAPTER reads and writes the @WireField fields. */
public final class DialogNotify extends Message<DialogNotify, DialogNotify.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<DialogNotify> ADAPTER = ProtoAdapter.newMessageAdapter(DialogNotify.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer type;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String title;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String content;

    /**
     * Repeated field: the entries are written one after another under tag 4 and read back in the
     * same order, so any order-dependent meaning survives encoding.
     */
    @WireField(tag = 4, adapter = "la.shanggou.live.proto.gateway.MapEntry#ADAPTER", label = WireField.Label.REPEATED)
    public final List<MapEntry> paramEntries;

    @WireField(tag = 5, adapter = "la.shanggou.live.proto.gateway.DialogButton#ADAPTER", label = WireField.Label.REPEATED)
    public final List<DialogButton> buttons;

    public DialogNotify(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        type = builder.type;
        title = builder.title;
        content = builder.content;
        // Both copies throw a NullPointerException naming the field if its builder list was set to
        // null. An empty list encodes nothing for that tag.
        paramEntries = Internal.immutableCopyOf("paramEntries", builder.paramEntries);
        buttons = Internal.immutableCopyOf("buttons", builder.buttons);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.type = type;
        builder.title = title;
        builder.content = content;
        builder.paramEntries = Internal.copyOf("paramEntries", paramEntries);
        // Fresh mutable copies let the builder add or remove entries and buttons without touching
        // this message's unmodifiable lists.
        builder.buttons = Internal.copyOf("buttons", buttons);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<DialogNotify, Builder> {
        public Integer type;
        public String title;
        public String content;
        /**
         * Both lists start empty rather than null, so build() succeeds when no entries or buttons
         * are added.
         */
        public List<MapEntry> paramEntries = Internal.newMutableList();
        public List<DialogButton> buttons = Internal.newMutableList();

        public Builder type(Integer type) {
            this.type = type;
            return this;
        }

        public Builder setType(Integer type) {
            return type(type);
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(String title) {
            return title(title);
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder setContent(String content) {
            return content(content);
        }

        public Builder paramEntries(List<MapEntry> paramEntries) {
            this.paramEntries = paramEntries;
            return this;
        }

        public Builder setParamEntries(List<MapEntry> paramEntries) {
            return paramEntries(paramEntries);
        }

        /**
         * Stores the caller's list instead of copying it, so that list is read only when build()
         * runs.
         */
        public Builder buttons(List<DialogButton> buttons) {
            this.buttons = buttons;
            return this;
        }

        public Builder setButtons(List<DialogButton> buttons) {
            return buttons(buttons);
        }

        @Override
        public DialogNotify build() {
            return new DialogNotify(this, buildUnknownFields());
        }
    }
}
