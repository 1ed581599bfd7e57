/*
 * Wraps one optional int32, multiple, at tag 1 in an immutable Wire message built through its
 * Builder.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/** Gateway message CriticismGift; its ADAPTER reads and writes the @WireField fields. */
public final class CriticismGift extends Message<CriticismGift, CriticismGift.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<CriticismGift> ADAPTER = ProtoAdapter.newMessageAdapter(CriticismGift.class);

    /**
     * Stored as received with no range check, so a negative or zero value passes through. An
     * absent tag yields null, so callers that unbox it must handle null.
     */
    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer multiple;

    public CriticismGift(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        multiple = builder.multiple;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.multiple = multiple;
        // Unknown tags read alongside this field are handed to the new builder, so a rebuilt
        // message still carries them.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<CriticismGift, Builder> {
        public Integer multiple;

        public Builder multiple(Integer multiple) {
            this.multiple = multiple;
            return this;
        }

        public Builder setMultiple(Integer multiple) {
            return multiple(multiple);
        }

        @Override
        public CriticismGift build() {
            return new CriticismGift(this, buildUnknownFields());
        }
    }
}
