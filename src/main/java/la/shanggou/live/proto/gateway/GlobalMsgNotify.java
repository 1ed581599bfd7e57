/*
 * Wraps a list of Ext messages under repeated tag 1. ADAPTER appends each decoded Ext in wire
 * order, and the constructor freezes the builder's list into an immutable one that the message
 * owns.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

import okio.ByteString;

/** Gateway message GlobalMsgNotify; its ADAPTER reads and writes the @WireField fields. */
public final class GlobalMsgNotify extends Message<GlobalMsgNotify, GlobalMsgNotify.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<GlobalMsgNotify> ADAPTER = ProtoAdapter.newMessageAdapter(GlobalMsgNotify.class);

    /**
     * This repeated message field is not packed. Each Ext is its own record with key (1 << 3) | 2
     * = 10, so three entries mean three keyed records.
     */
    @WireField(tag = 1, adapter = "la.shanggou.live.proto.gateway.Ext#ADAPTER", label = WireField.Label.REPEATED)
    public final List<Ext> ext;

    public GlobalMsgNotify(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        // The copy means later edits to builder.ext cannot reach this message or change its
        // encoding.
        ext = Internal.immutableCopyOf("ext", builder.ext);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        // Gives the builder its own mutable copy, so adding entries to it leaves this message's
        // list untouched.
        builder.ext = Internal.copyOf("ext", ext);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<GlobalMsgNotify, Builder> {
        /**
         * Starts as an empty list rather than null, so a message built without setting ext encodes
         * zero records.
         */
        public List<Ext> ext = Internal.newMutableList();

        /**
         * Stores the caller's list itself, so changes the caller makes before build() still appear
         * in the message.
         */
        public Builder ext(List<Ext> ext) {
            this.ext = ext;
            return this;
        }

        public Builder setExt(List<Ext> ext) {
            return ext(ext);
        }

        @Override
        public GlobalMsgNotify build() {
            return new GlobalMsgNotify(this, buildUnknownFields());
        }
    }
}
