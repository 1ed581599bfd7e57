/*
 * Immutable Wire protobuf message with two optional int32 fields, owid under tag 1 and banMode
 * under tag 2. ADAPTER encodes and decodes it by reflecting on the @WireField fields together with
 * the nested Builder. build() and newBuilder() convert between the two forms and carry along any
 * unknown fields, so those survive a decode and re-encode.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/** Gateway message RoomChatBanModeUpdateNotify; its ADAPTER reads and writes the @WireField fields. */
public final class RoomChatBanModeUpdateNotify extends Message<RoomChatBanModeUpdateNotify, RoomChatBanModeUpdateNotify.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<RoomChatBanModeUpdateNotify> ADAPTER = ProtoAdapter.newMessageAdapter(RoomChatBanModeUpdateNotify.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer owid;

    /**
     * An int32 like RoomJoinResp.banMode, but under tag 2 rather than 5; banMode = 2 alone encodes
     * as 10 02, with key byte (2 << 3) | 0 = 0x10.
     */
    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer banMode;

    public RoomChatBanModeUpdateNotify(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        owid = builder.owid;
        banMode = builder.banMode;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.owid = owid;
        builder.banMode = banMode;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<RoomChatBanModeUpdateNotify, Builder> {
        public Integer owid;
        public Integer banMode;

        public Builder owid(Integer owid) {
            this.owid = owid;
            return this;
        }

        public Builder setOwid(Integer owid) {
            return owid(owid);
        }

        public Builder banMode(Integer banMode) {
            this.banMode = banMode;
            return this;
        }

        public Builder setBanMode(Integer banMode) {
            return banMode(banMode);
        }

        @Override
        public RoomChatBanModeUpdateNotify build() {
            return new RoomChatBanModeUpdateNotify(this, buildUnknownFields());
        }
    }
}
