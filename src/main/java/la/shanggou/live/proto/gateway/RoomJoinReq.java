/*
 * Represents a protobuf message with one required int32 field, owid, at tag 1, built through the
 * Wire runtime. Builder collects the field, and build() refuses to produce an instance without it.
 * ADAPTER writes tag 1 followed by any preserved unknown bytes. When reading, it loops over tags
 * and keeps unrecognised fields as unknown fields, so re-encoding a decoded message writes them
 * back out. equals and hashCode take those unknown fields into account as well as owid.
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

public final class RoomJoinReq extends Message<RoomJoinReq, RoomJoinReq.Builder> {
    private static final long serialVersionUID = 0L;

    /**
     * Shared adapter handed to the Message superclass, which uses it for encoding, size and
     * toString-free serialization of every instance.
     */
    public static final ProtoAdapter<RoomJoinReq> ADAPTER = new RoomJoinReqAdapter();

    public static final Integer DEFAULT_OWID = 0;

    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            label = WireField.Label.REQUIRED
    )
    public final Integer owid;

    public RoomJoinReq(Integer owid) {
        this(owid, ByteString.EMPTY);
    }

    /**
     * unknownFields carries raw bytes of fields that decoding did not recognise; the one-argument
     * constructor passes an empty ByteString.
     */
    public RoomJoinReq(Integer owid, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.owid = owid;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.owid = owid;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof RoomJoinReq)) return false;
        RoomJoinReq o = (RoomJoinReq) other;
        // Two messages with the same owid but different preserved unknown fields compare unequal.
        return unknownFields().equals(o.unknownFields())
                && owid.equals(o.owid);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field with 0 meaning not yet computed, so a
        // result that happens to be 0 is recomputed on every call.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // For example, with an unknown-field hash h and owid 5, the result is h * 37 + 5.
            result = result * 37 + owid.hashCode();
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(", owid=").append(owid);
        // The leading ", " (two chars) is swapped for the prefix, turning ", owid=5" into
        // "RoomJoinReq{owid=5}".
        return builder.replace(0, 2, "RoomJoinReq{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<RoomJoinReq, Builder> {
        public Integer owid;

        public Builder() {
        }

        public Builder setOwid(Integer owid) {
            this.owid = owid;
            return this;
        }

        @Override
        public RoomJoinReq build() {
            if(owid == null) {
                // The empty array means the thrown exception names no missing field.
                throw Internal.missingRequiredFields(new Object[]{});
            }
            return new RoomJoinReq(owid, super.buildUnknownFields());
        }
    }

    private static final class RoomJoinReqAdapter extends ProtoAdapter<RoomJoinReq> {
        RoomJoinReqAdapter() {
            // LENGTH_DELIMITED because an embedded message of this type is written with a length
            // prefix.
            super(FieldEncoding.LENGTH_DELIMITED, RoomJoinReq.class);
        }

        @Override
        public int encodedSize(RoomJoinReq value) {
            // Must agree byte for byte with encode: the tag plus varint for owid, then the unknown
            // bytes copied unchanged.
            return ProtoAdapter.INT32.encodedSizeWithTag(1, value.owid)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, RoomJoinReq value) throws IOException {
            ProtoAdapter.INT32.encodeWithTag(writer, 1, value.owid);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public RoomJoinReq decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // beginMessage and endMessage bracket this message's bytes, and nextTag returns -1
            // when that region is used up.
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    case 1: builder.setOwid(ProtoAdapter.INT32.decode(reader)); break;
                    default: {
                        // An unrecognised tag is read with the raw adapter for its wire type, so
                        // the stream stays aligned and the value can be re-emitted later.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            // Input lacking tag 1 reaches build() with owid null and fails there.
            return builder.build();
        }

        @Override
        public RoomJoinReq redact(RoomJoinReq value) {
            Builder builder = value.newBuilder();
            // Redaction only drops unknown fields; owid is kept because it is not marked redacted.
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
