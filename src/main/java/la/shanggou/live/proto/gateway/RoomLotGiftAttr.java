/*
 * Immutable Wire protobuf message with one optional string field, name under tag 1; RoomLotResult
 * embeds it as giftAttr. ADAPTER encodes it from the @WireField annotation. Builder.build() and
 * newBuilder() convert between the message and an editable builder, keeping unknown fields.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/** Gateway message RoomLotGiftAttr; its ADAPTER reads and writes the @WireField fields. */
public final class RoomLotGiftAttr extends Message<RoomLotGiftAttr, RoomLotGiftAttr.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<RoomLotGiftAttr> ADAPTER = ProtoAdapter.newMessageAdapter(RoomLotGiftAttr.class);

    /**
     * Written as UTF-8 with key byte (1 << 3) | 2 = 0x0A and a length prefix; name = "ab" encodes
     * as 0A 02 61 62.
     */
    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String name;

    public RoomLotGiftAttr(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        name = builder.name;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.name = name;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<RoomLotGiftAttr, Builder> {
        public String name;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder setName(String name) {
            return name(name);
        }

        @Override
        public RoomLotGiftAttr build() {
            return new RoomLotGiftAttr(this, buildUnknownFields());
        }
    }
}
