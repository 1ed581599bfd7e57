/*
 * Immutable Wire protobuf message with seven optional fields: five int32 values, the string key
 * and a nested RetetionAttr under tag 2. ADAPTER is built from the @WireField annotations and
 * writes and reads the nested RetetionAttr through that type's own ADAPTER. Instances come from
 * Builder.build() or from decoding. newBuilder() copies every field plus the unknown fields back
 * into a fresh Builder, so decoding, editing and re-encoding keeps data under tags this class does
 * not declare.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/** Gateway message RedEnvelopeNotify; its ADAPTER reads and writes the @WireField fields. */
public final class RedEnvelopeNotify extends Message<RedEnvelopeNotify, RedEnvelopeNotify.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<RedEnvelopeNotify> ADAPTER = ProtoAdapter.newMessageAdapter(RedEnvelopeNotify.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer rid;

    /**
     * Nested message written as a length-delimited field: the key byte (2 << 3) | 2 = 0x12, then
     * the byte length of the encoded RetetionAttr, then its bytes.
     */
    @WireField(tag = 2, adapter = "la.shanggou.live.proto.gateway.RetetionAttr#ADAPTER")
    public final RetetionAttr retetionAttr;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer type;

    /**
     * Encoded as UTF-8 with key byte (4 << 3) | 2 = 0x22 and a length prefix; a null key is left
     * out of the output.
     */
    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String key;

    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer newVerType;

    @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer boxType;

    @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer owid;

    public RedEnvelopeNotify(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        rid = builder.rid;
        retetionAttr = builder.retetionAttr;
        type = builder.type;
        key = builder.key;
        newVerType = builder.newVerType;
        boxType = builder.boxType;
        owid = builder.owid;
    }

    /**
     * Reverse of the constructor. After b = msg.newBuilder(), b.build() gives a message equal to
     * msg, unknown fields included. Changing b leaves msg untouched because the message fields are
     * final.
     */
    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.rid = rid;
        builder.retetionAttr = retetionAttr;
        builder.type = type;
        builder.key = key;
        builder.newVerType = newVerType;
        builder.boxType = boxType;
        builder.owid = owid;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    /**
     * Mutable staging area whose fields all start null, which the adapter treats as absent, so
     * build() needs no field to be set. Each setX method forwards to x, so both call styles chain
     * the same way.
     */
    public static final class Builder extends Message.Builder<RedEnvelopeNotify, Builder> {
        public Integer rid;
        public RetetionAttr retetionAttr;
        public Integer type;
        public String key;
        public Integer newVerType;
        public Integer boxType;
        public Integer owid;

        public Builder rid(Integer rid) {
            this.rid = rid;
            return this;
        }

        public Builder setRid(Integer rid) {
            return rid(rid);
        }

        public Builder retetionAttr(RetetionAttr retetionAttr) {
            this.retetionAttr = retetionAttr;
            return this;
        }

        public Builder setRetetionAttr(RetetionAttr retetionAttr) {
            return retetionAttr(retetionAttr);
        }

        public Builder type(Integer type) {
            this.type = type;
            return this;
        }

        public Builder setType(Integer type) {
            return type(type);
        }

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        public Builder setKey(String key) {
            return key(key);
        }

        public Builder newVerType(Integer newVerType) {
            this.newVerType = newVerType;
            return this;
        }

        public Builder setNewVerType(Integer newVerType) {
            return newVerType(newVerType);
        }

        public Builder boxType(Integer boxType) {
            this.boxType = boxType;
            return this;
        }

        public Builder setBoxType(Integer boxType) {
            return boxType(boxType);
        }

        public Builder owid(Integer owid) {
            this.owid = owid;
            return this;
        }

        public Builder setOwid(Integer owid) {
            return owid(owid);
        }

        @Override
        public RedEnvelopeNotify build() {
            return new RedEnvelopeNotify(this, buildUnknownFields());
        }
    }
}
