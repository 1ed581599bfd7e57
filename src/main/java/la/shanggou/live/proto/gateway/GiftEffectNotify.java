/*
 * Wraps a single optional int32, gid, at tag 1 in an immutable Wire message built through its
 * Builder.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/** Gateway message GiftEffectNotify; its ADAPTER reads and writes the @WireField fields. */
public final class GiftEffectNotify extends Message<GiftEffectNotify, GiftEffectNotify.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<GiftEffectNotify> ADAPTER = ProtoAdapter.newMessageAdapter(GiftEffectNotify.class);

    /**
     * Boxed so that a missing tag 1 decodes to null rather than 0; unboxing it without a null
     * check throws.
     */
    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer gid;

    /**
     * The unknown-field bytes passed from build() are kept with the message and written back out
     * when it is encoded again.
     */
    public GiftEffectNotify(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        gid = builder.gid;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.gid = gid;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<GiftEffectNotify, Builder> {
        public Integer gid;

        /**
         * Passing null clears the value, so build() produces a message with tag 1 omitted.
         */
        public Builder gid(Integer gid) {
            this.gid = gid;
            return this;
        }

        public Builder setGid(Integer gid) {
            return gid(gid);
        }

        @Override
        public GiftEffectNotify build() {
            return new GiftEffectNotify(this, buildUnknownFields());
        }
    }
}
