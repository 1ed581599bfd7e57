/*
 * Immutable Wire protobuf message with six fields: int32 code, owid and banMode, nested RoomAttr
 * and LiveData messages, and a repeated int32 optionalTextColors. ADAPTER encodes and decodes it
 * from the @WireField annotations, delegating the two nested fields to RoomAttr.ADAPTER and
 * LiveData.ADAPTER. The Builder stages values and build() turns the list into a read-only copy.
 * newBuilder() hands back a fresh mutable copy of that list together with the other fields and the
 * unknown fields.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

import okio.ByteString;

/** Gateway message RoomJoinResp; its ADAPTER reads and writes the @WireField fields. */
public final class RoomJoinResp extends Message<RoomJoinResp, RoomJoinResp.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<RoomJoinResp> ADAPTER = ProtoAdapter.newMessageAdapter(RoomJoinResp.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer code;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer owid;

    @WireField(tag = 3, adapter = "la.shanggou.live.proto.gateway.RoomAttr#ADAPTER")
    public final RoomAttr roomAttr;

    /**
     * Nested message under tag 4, with key byte (4 << 3) | 2 = 0x22; null when the sender leaves
     * it out.
     */
    @WireField(tag = 4, adapter = "la.shanggou.live.proto.gateway.LiveData#ADAPTER")
    public final LiveData liveData;

    /**
     * Tag 5 here, unlike tag 2 in RoomChatBanModeUpdateNotify, so the two messages cannot decode
     * each other's banMode.
     */
    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer banMode;

    /**
     * Repeated and unpacked: colors [1, 2] encode as 30 01 30 02, with key byte (6 << 3) | 0 =
     * 0x30 before every element.
     */
    @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#INT32", label = WireField.Label.REPEATED)
    public final List<Integer> optionalTextColors;

    public RoomJoinResp(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        code = builder.code;
        owid = builder.owid;
        roomAttr = builder.roomAttr;
        liveData = builder.liveData;
        banMode = builder.banMode;
        // The message keeps its own read-only copy of the list, so later edits to
        // builder.optionalTextColors do not change it.
        optionalTextColors = Internal.immutableCopyOf("optionalTextColors", builder.optionalTextColors);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.code = code;
        builder.owid = owid;
        builder.roomAttr = roomAttr;
        builder.liveData = liveData;
        builder.banMode = banMode;
        // A fresh mutable copy, so the returned builder can add or remove colors without touching
        // this message's list.
        builder.optionalTextColors = Internal.copyOf("optionalTextColors", optionalTextColors);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<RoomJoinResp, Builder> {
        public Integer code;
        public Integer owid;
        public RoomAttr roomAttr;
        public LiveData liveData;
        public Integer banMode;
        /**
         * Starts empty and mutable, so callers may add colors to it directly instead of passing a
         * whole list.
         */
        public List<Integer> optionalTextColors = Internal.newMutableList();

        public Builder code(Integer code) {
            this.code = code;
            return this;
        }

        public Builder setCode(Integer code) {
            return code(code);
        }

        public Builder owid(Integer owid) {
            this.owid = owid;
            return this;
        }

        public Builder setOwid(Integer owid) {
            return owid(owid);
        }

        public Builder roomAttr(RoomAttr roomAttr) {
            this.roomAttr = roomAttr;
            return this;
        }

        public Builder setRoomAttr(RoomAttr roomAttr) {
            return roomAttr(roomAttr);
        }

        public Builder liveData(LiveData liveData) {
            this.liveData = liveData;
            return this;
        }

        public Builder setLiveData(LiveData liveData) {
            return liveData(liveData);
        }

        public Builder banMode(Integer banMode) {
            this.banMode = banMode;
            return this;
        }

        public Builder setBanMode(Integer banMode) {
            return banMode(banMode);
        }

        public Builder optionalTextColors(List<Integer> optionalTextColors) {
            this.optionalTextColors = optionalTextColors;
            return this;
        }

        public Builder setOptionalTextColors(List<Integer> optionalTextColors) {
            return optionalTextColors(optionalTextColors);
        }

        @Override
        public RoomJoinResp build() {
            return new RoomJoinResp(this, buildUnknownFields());
        }
    }
}
