/*
 * Defines a Wire protobuf message with a single required int32 field, owid at tag 1, along with a
 * Builder and a ProtoAdapter. decode gathers tag 1 into a Builder and finishes with build(), which
 * rejects input that lacks it. Any other tags are kept as unknown fields and written back after
 * owid.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class RoomJoinNotifyUp extends Message<RoomJoinNotifyUp, RoomJoinNotifyUp.Builder> {
    /**
     * Every constructor passes this adapter to super, so serialization always goes through
     * RoomJoinNotifyUpAdapter.
     */
    public static final ProtoAdapter<RoomJoinNotifyUp> ADAPTER = new RoomJoinNotifyUpAdapter();
    public static final Integer DEFAULT_OWID = Integer.valueOf(0);
    private static final long serialVersionUID = 0;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", label = WireField.Label.REQUIRED, tag = 1)
    public final Integer owid;

    public static final class Builder extends Message.Builder<RoomJoinNotifyUp, Builder> {
        public Integer owid;

        public Builder setOwid(Integer owid) {
            this.owid = owid;
            return this;
        }

        @Override
        public RoomJoinNotifyUp build() {
            // owid is the only field, so build succeeds exactly when it is set and otherwise
            // throws the exception returned by Internal.missingRequiredFields.
            if (this.owid != null) {
                return new RoomJoinNotifyUp(this.owid, super.buildUnknownFields());
            }
            throw Internal.missingRequiredFields();
        }
    }

    private static final class RoomJoinNotifyUpAdapter extends ProtoAdapter<RoomJoinNotifyUp> {
        RoomJoinNotifyUpAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, RoomJoinNotifyUp.class);
        }

        @Override
        public int encodedSize(RoomJoinNotifyUp value) {
            // The size is the key byte plus owid's varint plus the unknown bytes. For example,
            // owid=300 takes 3 bytes, and a negative owid takes 11, because negative int32 values
            // are sign-extended to a 10-byte varint.
            return ProtoAdapter.INT32.encodedSizeWithTag(1, value.owid) + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, RoomJoinNotifyUp value) throws IOException {
            ProtoAdapter.INT32.encodeWithTag(writer, 1, value.owid);
            // Unknown fields follow owid verbatim, so tags this class does not know survive a
            // round trip.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public RoomJoinNotifyUp decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token must go back to endMessage at the -1 tag so the reader can check the
            // message boundary.
            long token = reader.beginMessage();
            while (true) {
                int nextTag = reader.nextTag();
                switch (nextTag) {
                    case -1:
                        reader.endMessage(token);
                        return builder.build();
                    case 1:
                        // If tag 1 repeats, the later value replaces the earlier one.
                        builder.setOwid(ProtoAdapter.INT32.decode(reader));
                        break;
                    default:
                        // An unrecognized tag's raw value is read with its peeked encoding and
                        // kept so encode can emit it again.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(nextTag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                        break;
                }
            }
        }

        @Override
        public RoomJoinNotifyUp redact(RoomJoinNotifyUp value) {
            // No field needs redacting, so redact only strips the unknown fields. build() then
            // re-checks that owid is present.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * Neither constructor checks that owid is non-null. Only the Builder enforces it.
     */
    public RoomJoinNotifyUp(Integer owid) {
        this(owid, ByteString.EMPTY);
    }

    public RoomJoinNotifyUp(Integer owid, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.owid = owid;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.owid = this.owid;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof RoomJoinNotifyUp)) {
            return false;
        }
        RoomJoinNotifyUp o = (RoomJoinNotifyUp) object;
        // owid is compared with equals directly, without a null guard, and differing unknown
        // fields make two messages unequal.
        if (unknownFields().equals(o.unknownFields()) && this.owid.equals(o.owid)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Cached; 0 means not computed yet.
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        // For example, with empty unknown fields whose hash is h and owid=7, the result is h*37+7.
        // That value is cached, and a result of 0 is recomputed on each call.
        result = (unknownFields().hashCode() * 37) + this.owid.hashCode();
        this.hashCode = result;
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(", owid=").append(this.owid);
        // The leading ", " becomes the prefix, so owid=7 prints as RoomJoinNotifyUp{owid=7}.
        return builder.replace(0, 2, "RoomJoinNotifyUp{").append('}').toString();
    }
}
