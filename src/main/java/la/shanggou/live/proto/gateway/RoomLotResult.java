/*
 * Immutable Wire protobuf message with an int32 giftType, a repeated list of nested RoomLotWinUser
 * entries and a nested RoomLotGiftAttr. ADAPTER encodes and decodes it from the @WireField
 * annotations, handing each list entry and the gift attribute to that type's own ADAPTER. The
 * Builder stages values and build() freezes the list into a read-only copy. newBuilder() returns a
 * fresh mutable copy together with the other fields and the unknown fields.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

import okio.ByteString;

/** Gateway message RoomLotResult; its ADAPTER reads and writes the @WireField fields. */
public final class RoomLotResult extends Message<RoomLotResult, RoomLotResult.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<RoomLotResult> ADAPTER = ProtoAdapter.newMessageAdapter(RoomLotResult.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer giftType;

    /**
     * Each entry is its own length-delimited record with key byte (2 << 3) | 2 = 0x12. Two winners
     * give two 0x12-prefixed sub-messages in list order, and decoding keeps that order.
     */
    @WireField(tag = 2, adapter = "la.shanggou.live.proto.gateway.RoomLotWinUser#ADAPTER", label = WireField.Label.REPEATED)
    public final List<RoomLotWinUser> list;

    @WireField(tag = 3, adapter = "la.shanggou.live.proto.gateway.RoomLotGiftAttr#ADAPTER")
    public final RoomLotGiftAttr giftAttr;

    public RoomLotResult(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        giftType = builder.giftType;
        // The message keeps a read-only list of its own, so later edits to builder.list leave it
        // unchanged.
        list = Internal.immutableCopyOf("list", builder.list);
        giftAttr = builder.giftAttr;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.giftType = giftType;
        builder.list = Internal.copyOf("list", list);
        builder.giftAttr = giftAttr;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<RoomLotResult, Builder> {
        public Integer giftType;
        /**
         * Starts as an empty mutable list, so entries can be appended in place.
         */
        public List<RoomLotWinUser> list = Internal.newMutableList();
        public RoomLotGiftAttr giftAttr;

        public Builder giftType(Integer giftType) {
            this.giftType = giftType;
            return this;
        }

        public Builder setGiftType(Integer giftType) {
            return giftType(giftType);
        }

        public Builder list(List<RoomLotWinUser> list) {
            this.list = list;
            return this;
        }

        public Builder setList(List<RoomLotWinUser> list) {
            return list(list);
        }

        public Builder giftAttr(RoomLotGiftAttr giftAttr) {
            this.giftAttr = giftAttr;
            return this;
        }

        public Builder setGiftAttr(RoomLotGiftAttr giftAttr) {
            return giftAttr(giftAttr);
        }

        @Override
        public RoomLotResult build() {
            return new RoomLotResult(this, buildUnknownFields());
        }
    }
}
