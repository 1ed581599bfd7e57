/*
 * Carries a single integer, noblemanCountNew, as a protobuf message through the reflective
 * ADAPTER. It is built from its Builder and can be copied back with newBuilder().
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/** Gateway message NobleListNotifyNew; its ADAPTER reads and writes the @WireField fields. */
public final class NobleListNotifyNew extends Message<NobleListNotifyNew, NobleListNotifyNew.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<NobleListNotifyNew> ADAPTER = ProtoAdapter.newMessageAdapter(NobleListNotifyNew.class);

    /**
     * A null count is absent on the wire and reads back as null, not 0. A present 0 is encoded as
     * the two bytes 0x08 0x00.
     */
    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer noblemanCountNew;

    public NobleListNotifyNew(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        noblemanCountNew = builder.noblemanCountNew;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.noblemanCountNew = noblemanCountNew;
        // Copies unknown tags so an edited copy still writes them.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<NobleListNotifyNew, Builder> {
        public Integer noblemanCountNew;

        /**
         * Plain assignment with no range check, so negative values are accepted and cost ten bytes
         * as INT32 varints.
         */
        public Builder noblemanCountNew(Integer noblemanCountNew) {
            this.noblemanCountNew = noblemanCountNew;
            return this;
        }

        public Builder setNoblemanCountNew(Integer noblemanCountNew) {
            return noblemanCountNew(noblemanCountNew);
        }

        @Override
        public NobleListNotifyNew build() {
            return new NobleListNotifyNew(this, buildUnknownFields());
        }
    }
}
