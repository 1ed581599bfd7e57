/*
 * Holds three optional INT32 fields as an immutable message. ADAPTER maps tags 1 to 3 to and from
 * the wire, and the Builder assembles new instances or, through newBuilder, edited copies.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/** Gateway message GuardToRoomNotify; its ADAPTER reads and writes the @WireField fields. */
public final class GuardToRoomNotify extends Message<GuardToRoomNotify, GuardToRoomNotify.Builder> {
    private static final long serialVersionUID = 0L;

    /**
     * Reflective adapter built once per class. Unknown tags in the input are kept in unknownFields
     * rather than rejected.
     */
    public static final ProtoAdapter<GuardToRoomNotify> ADAPTER = ProtoAdapter.newMessageAdapter(GuardToRoomNotify.class);

    /**
     * The three varint keys are (1 << 3) | 0 = 8, (2 << 3) | 0 = 16 and (3 << 3) | 0 = 24. A null
     * field emits no key.
     */
    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer guardType;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer guardGold;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer guard;

    /**
     * No range or presence checks: each field keeps whatever the builder held, null included, so
     * readers must test for null before unboxing.
     */
    public GuardToRoomNotify(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        guardType = builder.guardType;
        guardGold = builder.guardGold;
        guard = builder.guard;
    }

    /**
     * Copies the three values and the unknown fields, so re-building without changes reproduces
     * the same bytes.
     */
    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.guardType = guardType;
        builder.guardGold = guardGold;
        builder.guard = guard;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<GuardToRoomNotify, Builder> {
        public Integer guardType;
        public Integer guardGold;
        public Integer guard;

        /**
         * Fluent setters return the builder for chaining, and the set-prefixed ones only delegate
         * to them.
         */
        public Builder guardType(Integer guardType) {
            this.guardType = guardType;
            return this;
        }

        public Builder setGuardType(Integer guardType) {
            return guardType(guardType);
        }

        public Builder guardGold(Integer guardGold) {
            this.guardGold = guardGold;
            return this;
        }

        public Builder setGuardGold(Integer guardGold) {
            return guardGold(guardGold);
        }

        public Builder guard(Integer guard) {
            this.guard = guard;
            return this;
        }

        public Builder setGuard(Integer guard) {
            return guard(guard);
        }

        @Override
        public GuardToRoomNotify build() {
            return new GuardToRoomNotify(this, buildUnknownFields());
        }
    }
}
