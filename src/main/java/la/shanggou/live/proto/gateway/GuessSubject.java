/*
 * Describes one guess as an id, a status, an end time, a title and a repeated list of GuessItem.
 * ADAPTER decodes each item through GuessItem's own ADAPTER and appends it in wire order. The
 * constructor freezes that list, and newBuilder hands back a mutable copy for edits. GuessUpdate
 * below carries a list of these messages.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

import okio.ByteString;

/** Gateway message GuessSubject; its ADAPTER reads and writes the @WireField fields. */
public final class GuessSubject extends Message<GuessSubject, GuessSubject.Builder> {
    private static final long serialVersionUID = 0L;

    /**
     * Reflective adapter that also resolves GuessItem#ADAPTER by name, so renaming that class or
     * its field breaks item decoding.
     */
    public static final ProtoAdapter<GuessSubject> ADAPTER = ProtoAdapter.newMessageAdapter(GuessSubject.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer guessID;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer status;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer endTime;

    /**
     * Each item is its own length-delimited record with key (4 << 3) | 2 = 34. Two items mean two
     * records, kept in order.
     */
    @WireField(tag = 4, adapter = "la.shanggou.live.proto.gateway.GuessItem#ADAPTER", label = WireField.Label.REPEATED)
    public final List<GuessItem> items;

    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String title;

    public GuessSubject(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        guessID = builder.guessID;
        status = builder.status;
        endTime = builder.endTime;
        // Freezes the list so later changes to builder.items do not alter this message.
        items = Internal.immutableCopyOf("items", builder.items);
        title = builder.title;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.guessID = guessID;
        builder.status = status;
        builder.endTime = endTime;
        // A separate mutable copy, so the builder can add or remove items without touching this
        // message.
        builder.items = Internal.copyOf("items", items);
        builder.title = title;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<GuessSubject, Builder> {
        public Integer guessID;
        public Integer status;
        public Integer endTime;
        /**
         * Defaults to an empty list rather than null, so a subject built without items encodes no
         * tag 4 records.
         */
        public List<GuessItem> items = Internal.newMutableList();
        public String title;

        public Builder guessID(Integer guessID) {
            this.guessID = guessID;
            return this;
        }

        public Builder setGuessID(Integer guessID) {
            return guessID(guessID);
        }

        public Builder status(Integer status) {
            this.status = status;
            return this;
        }

        public Builder setStatus(Integer status) {
            return status(status);
        }

        public Builder endTime(Integer endTime) {
            this.endTime = endTime;
            return this;
        }

        public Builder setEndTime(Integer endTime) {
            return endTime(endTime);
        }

        /**
         * Keeps the caller's list itself, not a copy, until build() takes its own frozen copy.
         */
        public Builder items(List<GuessItem> items) {
            this.items = items;
            return this;
        }

        public Builder setItems(List<GuessItem> items) {
            return items(items);
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(String title) {
            return title(title);
        }

        @Override
        public GuessSubject build() {
            return new GuessSubject(this, buildUnknownFields());
        }
    }
}
