/*
 * Holds one honor-level event as seven optional fields: five INT32, one STRING and one BOOL.
 * ADAPTER reads and writes them by tag. The Builder assembles new instances, and newBuilder seeds
 * a Builder from an existing one so a changed copy can be built. Both honorLevel and honorLevelNew
 * are carried as independent values, and nothing here compares them.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/** Gateway message HonorLevelUp; its ADAPTER reads and writes the @WireField fields. */
public final class HonorLevelUp extends Message<HonorLevelUp, HonorLevelUp.Builder> {
    /**
     * Message is Serializable, and this fixes the stream version id for saved instances.
     */
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<HonorLevelUp> ADAPTER = ProtoAdapter.newMessageAdapter(HonorLevelUp.class);

    /**
     * The varint keys for tags 1 to 4 are 8, 16, 24 and 32, from (tag << 3) | 0.
     */
    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer type;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer uid;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer honorOwid;

    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer honorLevel;

    /**
     * A length-delimited UTF-8 string under key (5 << 3) | 2 = 42. Null is omitted, while an empty
     * string is still written with length 0.
     */
    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String honorName;

    /**
     * A varint under key (6 << 3) | 0 = 48, stored separately from honorLevel at tag 4.
     */
    @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer honorLevelNew;

    /**
     * BOOL under key (7 << 3) | 0 = 56, written as 0 or 1. Null means the field is absent, which
     * readers must tell apart from false.
     */
    @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
    public final Boolean honorOwIsGray;

    /**
     * Copies each value as is, with no defaults or checks, so any field the builder left unset
     * stays null.
     */
    public HonorLevelUp(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        type = builder.type;
        uid = builder.uid;
        honorOwid = builder.honorOwid;
        honorLevel = builder.honorLevel;
        honorName = builder.honorName;
        honorLevelNew = builder.honorLevelNew;
        honorOwIsGray = builder.honorOwIsGray;
    }

    /**
     * Copies all seven fields and the unknown fields into a fresh Builder, so building it
     * unchanged gives an equal message.
     */
    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.type = type;
        builder.uid = uid;
        builder.honorOwid = honorOwid;
        builder.honorLevel = honorLevel;
        builder.honorName = honorName;
        builder.honorLevelNew = honorLevelNew;
        builder.honorOwIsGray = honorOwIsGray;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    /**
     * Mutable staging area whose public fields start null. Each fluent setter returns this so
     * calls can be chained before build().
     */
    public static final class Builder extends Message.Builder<HonorLevelUp, Builder> {
        public Integer type;
        public Integer uid;
        public Integer honorOwid;
        public Integer honorLevel;
        public String honorName;
        public Integer honorLevelNew;
        public Boolean honorOwIsGray;

        public Builder type(Integer type) {
            this.type = type;
            return this;
        }

        /**
         * Each set-prefixed method only forwards to the fluent setter of the same field.
         */
        public Builder setType(Integer type) {
            return type(type);
        }

        public Builder uid(Integer uid) {
            this.uid = uid;
            return this;
        }

        public Builder setUid(Integer uid) {
            return uid(uid);
        }

        public Builder honorOwid(Integer honorOwid) {
            this.honorOwid = honorOwid;
            return this;
        }

        public Builder setHonorOwid(Integer honorOwid) {
            return honorOwid(honorOwid);
        }

        public Builder honorLevel(Integer honorLevel) {
            this.honorLevel = honorLevel;
            return this;
        }

        public Builder setHonorLevel(Integer honorLevel) {
            return honorLevel(honorLevel);
        }

        public Builder honorName(String honorName) {
            this.honorName = honorName;
            return this;
        }

        public Builder setHonorName(String honorName) {
            return honorName(honorName);
        }

        public Builder honorLevelNew(Integer honorLevelNew) {
            this.honorLevelNew = honorLevelNew;
            return this;
        }

        public Builder setHonorLevelNew(Integer honorLevelNew) {
            return honorLevelNew(honorLevelNew);
        }

        public Builder honorOwIsGray(Boolean honorOwIsGray) {
            this.honorOwIsGray = honorOwIsGray;
            return this;
        }

        public Builder setHonorOwIsGray(Boolean honorOwIsGray) {
            return honorOwIsGray(honorOwIsGray);
        }

        /**
         * Passes along the unknown fields collected while decoding or copied in by newBuilder, so
         * they survive into the built message.
         */
        @Override
        public HonorLevelUp build() {
            return new HonorLevelUp(this, buildUnknownFields());
        }
    }
}
