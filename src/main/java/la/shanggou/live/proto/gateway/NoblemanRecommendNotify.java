/*
 * Defines a Wire protobuf message with three required fields (owid, the nested User noble, and
 * endTime) and two optional ones (id and the nested retetionAttr), along with a Builder and a
 * ProtoAdapter. The Builder's build() enforces the required fields, and the adapter's decode fills
 * a Builder tag by tag and then calls build(), so decoding rejects input missing tag 1, 2 or 3.
 * encodedSize and encode must cover the same fields under the same null conditions so the size
 * matches the bytes written. Unrecognized tags are kept and re-emitted after the known fields.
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

public final class NoblemanRecommendNotify extends Message<NoblemanRecommendNotify, NoblemanRecommendNotify.Builder> {
    /**
     * Every constructor hands this adapter to super, so all instances serialize through
     * NoblemanRecommendNotifyAdapter.
     */
    public static final ProtoAdapter<NoblemanRecommendNotify> ADAPTER = new NoblemanRecommendNotifyAdapter();
    public static final Integer DEFAULT_ENDTIME = Integer.valueOf(0);
    public static final String DEFAULT_ID = "";
    public static final Integer DEFAULT_OWID = Integer.valueOf(0);
    private static final long serialVersionUID = 0;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", label = WireField.Label.REQUIRED, tag = 3)
    public final Integer endTime;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 4)
    public final String id;
    /**
     * noble is a required nested message, so it is always sized, written and redacted with no null
     * check.
     */
    @WireField(adapter = "la.shanggou.live.proto.gateway.User#ADAPTER", label = WireField.Label.REQUIRED, tag = 2)
    public final User noble;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", label = WireField.Label.REQUIRED, tag = 1)
    public final Integer owid;
    @WireField(adapter = "", tag = 5)
    public final RetetionAttr retetionAttr;

    /**
     * A mutable Builder whose setters return this for chaining. newBuilder and redact write its
     * public fields directly.
     */
    public static final class Builder extends Message.Builder<NoblemanRecommendNotify, Builder> {
        public Integer endTime;
        public String id;
        public User noble;
        public Integer owid;
        public RetetionAttr retetionAttr;

        public Builder setOwid(Integer owid) {
            this.owid = owid;
            return this;
        }

        public Builder setNoble(User noble) {
            this.noble = noble;
            return this;
        }

        public Builder setEndTime(Integer endTime) {
            this.endTime = endTime;
            return this;
        }

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setRetetionAttr(RetetionAttr retetionAttr) {
            this.retetionAttr = retetionAttr;
            return this;
        }

        @Override
        public NoblemanRecommendNotify build() {
            // If owid, noble or endTime is unset, build throws the exception that
            // Internal.missingRequiredFields returns. id and retetionAttr may stay null.
            if (this.owid == null || this.noble == null || this.endTime == null) {
                throw Internal.missingRequiredFields();
            }
            // The constructor argument order (owid, noble, endTime, id, retetionAttr) matches the
            // tag order.
            return new NoblemanRecommendNotify(this.owid, this.noble, this.endTime, this.id, this.retetionAttr, super.buildUnknownFields());
        }
    }

    private static final class NoblemanRecommendNotifyAdapter extends ProtoAdapter<NoblemanRecommendNotify> {
        NoblemanRecommendNotifyAdapter() {
            // LENGTH_DELIMITED because, when embedded in another message, this one is written as a
            // length-prefixed byte run.
            super(FieldEncoding.LENGTH_DELIMITED, NoblemanRecommendNotify.class);
        }

        @Override
        public int encodedSize(NoblemanRecommendNotify value) {
            int i;
            // The required sizes are computed unconditionally. For example, endTime=100 costs 2
            // bytes, and endTime=200 costs 3 bytes because 200 needs a 2-byte varint.
            int owidSize = ProtoAdapter.INT32.encodedSizeWithTag(1, value.owid);
            int nobleSize = User.ADAPTER.encodedSizeWithTag(2, value.noble);
            int endTimeSize = ProtoAdapter.INT32.encodedSizeWithTag(3, value.endTime);
            // i holds the optional id's size and is 0 when id is null. For example, id="x" costs 3
            // bytes: key, length, one character.
            if (value.id != null) {
                i = ProtoAdapter.STRING.encodedSizeWithTag(4, value.id);
            } else {
                i = 0;
            }
            // retetionAttr is counted only when non-null, and the unknown-field bytes are added
            // because encode copies them out verbatim.
            return ((i + (owidSize + nobleSize)) + endTimeSize) + (value.retetionAttr != null ? RetetionAttr.ADAPTER.encodedSizeWithTag(5, value.retetionAttr) : 0) + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, NoblemanRecommendNotify value) throws IOException {
            // Writes tags 1 to 5 in ascending order. Only id and retetionAttr are guarded by null
            // checks.
            ProtoAdapter.INT32.encodeWithTag(writer, 1, value.owid);
            User.ADAPTER.encodeWithTag(writer, 2, value.noble);
            ProtoAdapter.INT32.encodeWithTag(writer, 3, value.endTime);
            if (value.id != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 4, value.id);
            }
            if (value.retetionAttr != null) {
                RetetionAttr.ADAPTER.encodeWithTag(writer, 5, value.retetionAttr);
            }
            // Unknown fields are appended last, so a decode-then-encode round trip keeps them but
            // moves them after the known tags.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public NoblemanRecommendNotify decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token from beginMessage must go back to endMessage so the reader can check the
            // message boundary.
            long token = reader.beginMessage();
            while (true) {
                int nextTag = reader.nextTag();
                switch (nextTag) {
                    case -1:
                        reader.endMessage(token);
                        // The end of input triggers build(), and with it the required-field check.
                        return builder.build();
                    case 1:
                        // A repeated tag overwrites the earlier value, so the last occurrence
                        // wins.
                        builder.setOwid(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 2:
                        builder.setNoble(User.ADAPTER.decode(reader));
                        break;
                    case 3:
                        builder.setEndTime(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 4:
                        builder.setId(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 5:
                        builder.setRetetionAttr(RetetionAttr.ADAPTER.decode(reader));
                        break;
                    default:
                        // An unrecognized tag's raw value is read using its peeked encoding and
                        // stored under the tag, so encode can write it back.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(nextTag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                        break;
                }
            }
        }

        @Override
        public NoblemanRecommendNotify redact(NoblemanRecommendNotify value) {
            // The copy redacts the nested noble unconditionally and retetionAttr only when
            // present, keeps the scalars, and drops unknown fields.
            Builder builder = value.newBuilder();
            builder.noble = User.ADAPTER.redact(builder.noble);
            if (builder.retetionAttr != null) {
                builder.retetionAttr = RetetionAttr.ADAPTER.redact(builder.retetionAttr);
            }
            builder.clearUnknownFields();
            // build() re-checks the required fields, so a message whose noble was null would
            // already have failed at the redact call above.
            return builder.build();
        }
    }

    /**
     * A convenience constructor with empty unknown fields. Neither constructor validates the
     * required fields.
     */
    public NoblemanRecommendNotify(Integer owid, User noble, Integer endTime, String id, RetetionAttr retetionAttr) {
        this(owid, noble, endTime, id, retetionAttr, ByteString.EMPTY);
    }

    public NoblemanRecommendNotify(Integer owid, User noble, Integer endTime, String id, RetetionAttr retetionAttr, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.owid = owid;
        this.noble = noble;
        this.endTime = endTime;
        this.id = id;
        this.retetionAttr = retetionAttr;
    }

    /**
     * Copies the field references and unknown fields into a new Builder. The nested User and
     * RetetionAttr objects are shared, not duplicated.
     */
    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.owid = this.owid;
        builder.noble = this.noble;
        builder.endTime = this.endTime;
        builder.id = this.id;
        builder.retetionAttr = this.retetionAttr;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof NoblemanRecommendNotify)) {
            return false;
        }
        NoblemanRecommendNotify o = (NoblemanRecommendNotify) object;
        // Required fields are compared with equals directly, while optional ones use
        // Internal.equals, which accepts nulls. Differing unknown fields make two messages
        // unequal.
        if (unknownFields().equals(o.unknownFields()) && this.owid.equals(o.owid) && this.noble.equals(o.noble) && this.endTime.equals(o.endTime) && Internal.equals(this.id, o.id) && Internal.equals(this.retetionAttr, o.retetionAttr)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Cached; 0 means not computed yet.
        int hashCode = this.hashCode;
        if (hashCode == 0) {
            int i;
            // Folds unknownFields, owid, noble and endTime with a multiplier of 37 between steps.
            // id and retetionAttr follow below, each adding 0 when null.
            hashCode = ((((((unknownFields().hashCode() * 37) + this.owid.hashCode()) * 37) + this.noble.hashCode()) * 37) + this.endTime.hashCode()) * 37;
            if (this.id != null) {
                i = this.id.hashCode();
            } else {
                i = 0;
            }
            hashCode = (hashCode + i) * 37;
            if (this.retetionAttr != null) {
                i = this.retetionAttr.hashCode();
            } else {
                i = 0;
            }
            hashCode += i;
            // The result is stored only inside the zero branch, so a genuine hash of 0 is
            // recomputed on each call.
            this.hashCode = hashCode;
        }
        return hashCode;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(", owid=").append(this.owid);
        builder.append(", noble=").append(this.noble);
        builder.append(", endTime=").append(this.endTime);
        if (this.id != null) {
            builder.append(", id=").append(this.id);
        }
        if (this.retetionAttr != null) {
            builder.append(", retetionAttr=").append(this.retetionAttr);
        }
        // The leading ", " of the first field is replaced by the type prefix. For example, owid=1,
        // noble=u, endTime=9 prints as NoblemanRecommendNotify{owid=1, noble=u, endTime=9}.
        return builder.replace(0, 2, "NoblemanRecommendNotify{").append('}').toString();
    }
}
