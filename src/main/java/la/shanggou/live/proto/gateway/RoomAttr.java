/*
 * Immutable Wire protobuf message with a repeated int32 medalList and three optional int32 values,
 * medal, priv and guard. RoomGuardNotify, RoomJoinNotify and RoomJoinResp each embed it as a
 * nested field. ADAPTER encodes it from the @WireField annotations. The Builder stages values,
 * build() freezes them, and newBuilder() copies them back, giving the list a fresh mutable copy so
 * edits to the builder do not reach the built message.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

import okio.ByteString;

/** Gateway message RoomAttr; its ADAPTER reads and writes the @WireField fields. */
public final class RoomAttr extends Message<RoomAttr, RoomAttr.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<RoomAttr> ADAPTER = ProtoAdapter.newMessageAdapter(RoomAttr.class);

    /**
     * Repeated without packing, so each element is written with its own key: medalList [3, 7]
     * encodes as 08 03 08 07, and an empty list writes nothing.
     */
    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32", label = WireField.Label.REPEATED)
    public final List<Integer> medalList;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer medal;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer priv;

    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer guard;

    public RoomAttr(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        // The message keeps its own read-only list, so later changes to the builder's list do not
        // alter it.
        medalList = Internal.immutableCopyOf("medalList", builder.medalList);
        medal = builder.medal;
        priv = builder.priv;
        guard = builder.guard;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.medalList = Internal.copyOf("medalList", medalList);
        builder.medal = medal;
        builder.priv = priv;
        builder.guard = guard;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<RoomAttr, Builder> {
        /**
         * Starts as an empty mutable list, so elements can be added in place through
         * builder.medalList as well as replaced through medalList(...).
         */
        public List<Integer> medalList = Internal.newMutableList();
        public Integer medal;
        public Integer priv;
        public Integer guard;

        public Builder medalList(List<Integer> medalList) {
            this.medalList = medalList;
            return this;
        }

        public Builder setMedalList(List<Integer> medalList) {
            return medalList(medalList);
        }

        public Builder medal(Integer medal) {
            this.medal = medal;
            return this;
        }

        public Builder setMedal(Integer medal) {
            return medal(medal);
        }

        public Builder priv(Integer priv) {
            this.priv = priv;
            return this;
        }

        public Builder setPriv(Integer priv) {
            return priv(priv);
        }

        public Builder guard(Integer guard) {
            this.guard = guard;
            return this;
        }

        public Builder setGuard(Integer guard) {
            return guard(guard);
        }

        @Override
        public RoomAttr build() {
            return new RoomAttr(this, buildUnknownFields());
        }
    }
}
