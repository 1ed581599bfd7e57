/*
 * Defines a Wire protobuf message with three required fields (owid, roomName, token) and three
 * optional ones (type, owidInfo, random), along with a Builder and a ProtoAdapter that converts it
 * to and from bytes. The Builder's build() rejects any message missing a required field. The
 * constructors do no such check. decode feeds each tag into a fresh Builder and ends with build(),
 * so decoded input goes through the same required-field check. encodedSize and encode walk the
 * same fields under the same null conditions, so the computed size matches the bytes written. Tags
 * this class does not recognize are kept as unknown fields and written back after the known ones.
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

public final class LinkAccept extends Message<LinkAccept, LinkAccept.Builder> {
    /**
     * Every constructor passes this adapter to super, so all instances encode and decode through
     * LinkAcceptAdapter.
     */
    public static final ProtoAdapter<LinkAccept> ADAPTER = new LinkAcceptAdapter();
    public static final String DEFAULT_ROOMNAME = "";
    public static final String DEFAULT_TOKEN = "";
    public static final Integer DEFAULT_OWID = Integer.valueOf(0);
    public static final Integer DEFAULT_TYPE = Integer.valueOf(0);
    public static final Boolean DEFAULT_RANDOM = Boolean.valueOf(false);
    private static final long serialVersionUID = 0;
    /**
     * The tag numbers decide the wire layout, not the declaration order; encode writes tags 1 to 6
     * in ascending order even though the fields are declared in a different order.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", label = WireField.Label.REQUIRED, tag = 1)
    public final Integer owid;
    /**
     * This is a nested User message. Being optional, it is sized and written only when non-null,
     * and redact passes it through User.ADAPTER.redact.
     */
    @WireField(adapter = "la.shanggou.live.proto.gateway.User#ADAPTER", tag = 5)
    public final User owidInfo;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.REQUIRED, tag = 2)
    public final String roomName;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#BOOL", tag = 6)
    public final Boolean random;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.REQUIRED, tag = 3)
    public final String token;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 4)
    public final Integer type;

    /**
     * A mutable collector with public fields. Each setter returns this so calls can be chained,
     * and newBuilder and redact assign the fields directly instead of through the setters.
     */
    public static final class Builder extends Message.Builder<LinkAccept, Builder> {
        public Integer owid;
        public User owidInfo;
        public String roomName;
        public Boolean random;
        public String token;
        public Integer type;

        public Builder setOwid(Integer owid) {
            this.owid = owid;
            return this;
        }

        public Builder setType(Integer type) {
            this.type = type;
            return this;
        }

        public Builder setRoomName(String roomName) {
            this.roomName = roomName;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setOwidInfo(User owidInfo) {
            this.owidInfo = owidInfo;
            return this;
        }

        public Builder setRandom(Boolean random) {
            this.random = random;
            return this;
        }

        @Override
        public LinkAccept build() {
            // The required-field check: if owid, roomName or token is unset, the exception
            // returned by Internal.missingRequiredFields is thrown. Optional fields may stay null.
            if (this.owid == null || this.roomName == null || this.token == null) {
                throw Internal.missingRequiredFields();
            }
            // The constructor takes its arguments in the order owid, roomName, token, type,
            // owidInfo, random, which is not the setter order. buildUnknownFields packs anything
            // collected through addUnknownField.
            return new LinkAccept(this.owid, this.roomName, this.token, this.type, this.owidInfo, this.random, super.buildUnknownFields());
        }
    }

    private static final class LinkAcceptAdapter extends ProtoAdapter<LinkAccept> {
        LinkAcceptAdapter() {
            // LENGTH_DELIMITED because, when this message sits inside another, it is written as a
            // length-prefixed byte run.
            super(FieldEncoding.LENGTH_DELIMITED, LinkAccept.class);
        }

        @Override
        public int encodedSize(LinkAccept value) {
            int i = 0;
            // Required fields are always counted; type and owidInfo are counted only when
            // non-null. For example, owid=5 costs 2 bytes (1 key byte plus a 1-byte varint), and
            // roomName="ab" costs 4 bytes (key, length byte, 2 bytes of text).
            int encodedSizeWithTag = (((ProtoAdapter.INT32.encodedSizeWithTag(1, value.owid) + ProtoAdapter.STRING.encodedSizeWithTag(2, value.roomName)) + ProtoAdapter.STRING.encodedSizeWithTag(3, value.token)) + (value.type != null ? ProtoAdapter.INT32.encodedSizeWithTag(4, value.type) : 0)) + (value.owidInfo != null ? User.ADAPTER.encodedSizeWithTag(5, value.owidInfo) : 0);
            // When random is set it adds 2 bytes (key plus a 1-byte value). When it is null, i
            // stays 0.
            if (value.random != null) {
                i = ProtoAdapter.BOOL.encodedSizeWithTag(6, value.random);
            }
            // The unknown-field bytes are added because encode copies them out verbatim at the
            // end.
            return (encodedSizeWithTag + i) + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, LinkAccept value) throws IOException {
            ProtoAdapter.INT32.encodeWithTag(writer, 1, value.owid);
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.roomName);
            ProtoAdapter.STRING.encodeWithTag(writer, 3, value.token);
            if (value.type != null) {
                ProtoAdapter.INT32.encodeWithTag(writer, 4, value.type);
            }
            if (value.owidInfo != null) {
                User.ADAPTER.encodeWithTag(writer, 5, value.owidInfo);
            }
            if (value.random != null) {
                ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.random);
            }
            // Unknown fields go out last, so re-encoding a decoded message keeps tags this class
            // does not know, though they now follow the known fields.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public LinkAccept decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The returned token must be handed back to endMessage so the reader can check that it
            // stopped exactly at this message's boundary.
            long token = reader.beginMessage();
            while (true) {
                // Returns -1 once this message's bytes are used up, which is the only way out of
                // the loop.
                int nextTag = reader.nextTag();
                switch (nextTag) {
                    case -1:
                        reader.endMessage(token);
                        // build() applies the required check here, so input lacking tag 1, 2 or 3
                        // fails to decode.
                        return builder.build();
                    case 1:
                        // If a tag appears more than once, the setter simply overwrites, so the
                        // last value read wins.
                        builder.setOwid(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 2:
                        builder.setRoomName(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 3:
                        builder.setToken(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 4:
                        builder.setType(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 5:
                        builder.setOwidInfo(User.ADAPTER.decode(reader));
                        break;
                    case 6:
                        builder.setRandom(ProtoAdapter.BOOL.decode(reader));
                        break;
                    default:
                        // For an unrecognized tag, the encoding is peeked, the raw value is read,
                        // and it is stored under its tag so encode can emit it again.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(nextTag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                        break;
                }
            }
        }

        @Override
        public LinkAccept redact(LinkAccept value) {
            // The copy keeps owid, roomName, token, type and random unchanged, redacts only the
            // nested User, and drops every unknown field.
            Builder builder = value.newBuilder();
            if (builder.owidInfo != null) {
                builder.owidInfo = User.ADAPTER.redact(builder.owidInfo);
            }
            builder.clearUnknownFields();
            // This re-runs the required check, so redacting a message built directly through the
            // constructor with a null required field throws here.
            return builder.build();
        }
    }

    /**
     * A convenience constructor with no unknown fields. Neither constructor checks the required
     * fields.
     */
    public LinkAccept(Integer owid, String roomName, String token, Integer type, User owidInfo, Boolean random) {
        this(owid, roomName, token, type, owidInfo, random, ByteString.EMPTY);
    }

    public LinkAccept(Integer owid, String roomName, String token, Integer type, User owidInfo, Boolean random, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.owid = owid;
        this.roomName = roomName;
        this.token = token;
        this.type = type;
        this.owidInfo = owidInfo;
        this.random = random;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.owid = this.owid;
        builder.roomName = this.roomName;
        builder.token = this.token;
        builder.type = this.type;
        builder.owidInfo = this.owidInfo;
        builder.random = this.random;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof LinkAccept)) {
            return false;
        }
        LinkAccept o = (LinkAccept) object;
        // Required fields are compared with equals directly, while optional ones go through
        // Internal.equals, which accepts nulls. Unknown fields count too, so two messages that
        // differ only in unrecognized tags are unequal.
        if (unknownFields().equals(o.unknownFields()) && this.owid.equals(o.owid) && this.roomName.equals(o.roomName) && this.token.equals(o.token) && Internal.equals(this.type, o.type) && Internal.equals(this.owidInfo, o.owidInfo) && Internal.equals(this.random, o.random)) {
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
        int i;
        // Folds the fields in the order unknownFields, owid, roomName, token, type, owidInfo,
        // random, multiplying by 37 between steps. A null optional field contributes 0.
        int hashCode = ((((((((unknownFields().hashCode() * 37) + this.owid.hashCode()) * 37) + this.roomName.hashCode()) * 37) + this.token.hashCode()) * 37) + (this.type != null ? this.type.hashCode() : 0)) * 37;
        if (this.owidInfo != null) {
            i = this.owidInfo.hashCode();
        } else {
            i = 0;
        }
        hashCode = (hashCode + i) * 37;
        if (this.random != null) {
            i = this.random.hashCode();
        } else {
            i = 0;
        }
        i = hashCode + i;
        // The result is stored for later calls. A sum that happens to be 0 is recomputed on every
        // call.
        this.hashCode = i;
        return i;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(", owid=").append(this.owid);
        builder.append(", roomName=").append(this.roomName);
        builder.append(", token=").append(this.token);
        if (this.type != null) {
            builder.append(", type=").append(this.type);
        }
        if (this.owidInfo != null) {
            builder.append(", owidInfo=").append(this.owidInfo);
        }
        if (this.random != null) {
            builder.append(", random=").append(this.random);
        }
        // Every field is appended with a leading ", ", and the first two characters are swapped
        // for the prefix. For example, owid=1, roomName=r, token=t prints as LinkAccept{owid=1,
        // roomName=r, token=t}.
        return builder.replace(0, 2, "LinkAccept{").append('}').toString();
    }
}
