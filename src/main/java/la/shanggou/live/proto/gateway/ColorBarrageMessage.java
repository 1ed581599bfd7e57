/*
 * Holds three optional int32 values, colorNo, endTime and uid, at tags 1 to 3 in an immutable Wire
 * message. The Builder collects them, and build() copies them into final fields along with the
 * unknown bytes. newBuilder() copies them back for editing.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/** Gateway message ColorBarrageMessage; its ADAPTER reads and writes the @WireField fields. */
public final class ColorBarrageMessage extends Message<ColorBarrageMessage, ColorBarrageMessage.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<ColorBarrageMessage> ADAPTER = ProtoAdapter.newMessageAdapter(ColorBarrageMessage.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer colorNo;

    /**
     * Plain int32 with no unit or epoch conversion in this class, so whatever scale the sender
     * uses passes through unchanged.
     */
    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer endTime;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer uid;

    /**
     * Each field is copied as-is from the builder, so one left unset stays null here and is
     * skipped when the message is encoded.
     */
    public ColorBarrageMessage(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        colorNo = builder.colorNo;
        endTime = builder.endTime;
        uid = builder.uid;
    }

    @Override
    public Builder newBuilder() {
        // Returns a new builder on each call, so edits to it never reach this message; calling
        // build() on it yields a new instance.
        Builder builder = new Builder();
        builder.colorNo = colorNo;
        builder.endTime = endTime;
        builder.uid = uid;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<ColorBarrageMessage, Builder> {
        public Integer colorNo;
        public Integer endTime;
        public Integer uid;

        public Builder colorNo(Integer colorNo) {
            this.colorNo = colorNo;
            return this;
        }

        public Builder setColorNo(Integer colorNo) {
            return colorNo(colorNo);
        }

        public Builder endTime(Integer endTime) {
            this.endTime = endTime;
            return this;
        }

        public Builder setEndTime(Integer endTime) {
            return endTime(endTime);
        }

        public Builder uid(Integer uid) {
            this.uid = uid;
            return this;
        }

        public Builder setUid(Integer uid) {
            return uid(uid);
        }

        @Override
        public ColorBarrageMessage build() {
            return new ColorBarrageMessage(this, buildUnknownFields());
        }
    }
}
