/*
 * A gateway message of two optional int32 values, owid under tag 1 and type under tag 2, which
 * ADAPTER reads and writes from the @WireField annotations. A value the sender left out decodes as
 * null, so readers must unbox owid and type with care. Builder and message convert both ways:
 * build() copies the builder's fields plus unknown fields into the constructor, and newBuilder()
 * copies them back.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/** Gateway message AnchorLiveStatusNotify; its ADAPTER reads and writes the @WireField fields. */
public final class AnchorLiveStatusNotify extends Message<AnchorLiveStatusNotify, AnchorLiveStatusNotify.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<AnchorLiveStatusNotify> ADAPTER = ProtoAdapter.newMessageAdapter(AnchorLiveStatusNotify.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer owid;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer type;

    public AnchorLiveStatusNotify(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        owid = builder.owid;
        type = builder.type;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.owid = owid;
        builder.type = type;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<AnchorLiveStatusNotify, Builder> {
        public Integer owid;
        public Integer type;

        public Builder owid(Integer owid) {
            this.owid = owid;
            return this;
        }

        /**
         * The set-prefixed methods only delegate to the short ones, so both styles of call chain
         * on the same builder.
         */
        public Builder setOwid(Integer owid) {
            return owid(owid);
        }

        public Builder type(Integer type) {
            this.type = type;
            return this;
        }

        public Builder setType(Integer type) {
            return type(type);
        }

        @Override
        public AnchorLiveStatusNotify build() {
            return new AnchorLiveStatusNotify(this, buildUnknownFields());
        }
    }
}
