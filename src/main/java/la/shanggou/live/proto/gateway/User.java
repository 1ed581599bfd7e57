/*
 * Defines an immutable protobuf user message on the Wire runtime, together with its mutable
 * Builder and the ProtoAdapter that converts it to and from wire bytes. Data comes in through the
 * Builder's setters or through UserAdapter.decode, which reads tagged fields into a Builder.
 * Builder.build then checks that uid is present and calls the full constructor, which freezes both
 * repeated lists. On the way out, encodedSize and encode walk the same fields in the same tag
 * order, skip null optional fields, and append any unrecognised bytes kept from decoding.
 * newBuilder reverses build, and redact uses that route to drop unknown fields and redact the two
 * nested messages. equals, hashCode and toString follow the same field list, so a new field must
 * be added to each of them as well as to the adapter.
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
import java.util.List;

import okio.ByteString;

/**
 * Instances cannot change: every field is final, the lists are held as unmodifiable copies, and
 * edits go through newBuilder and build. An optional field that is absent holds null, not a
 * default value.
 */
public final class User extends Message<User, User.Builder> {
    /**
     * This one adapter handles encoding, decoding and sizing, and the constructor also hands it to
     * the Message superclass. Declaring it first among the statics ensures it is set before any
     * User is built.
     */
    public static final ProtoAdapter<User> ADAPTER = new UserAdapter();
    /**
     * These are protobuf zero defaults (0, empty string, false) for the scalar fields. Nothing in
     * this class puts them in place of null, so an absent field reads as null and callers wanting
     * the default must apply it themselves.
     */
    public static final Integer DEFAULT_UID = 0;
    public static final Integer DEFAULT_GENDER = 0;
    public static final Integer DEFAULT_VERIFIED = 0;
    public static final Integer DEFAULT_EXP = 0;
    public static final Integer DEFAULT_LEVEL = 0;
    public static final Integer DEFAULT_AUTHED = 0;
    public static final Integer DEFAULT_STATUS = 0;
    public static final String DEFAULT_NICKNAME = "";
    public static final Integer DEFAULT_RIDER = 0;
    public static final String DEFAULT_PORTRAIT = "";
    public static final Integer DEFAULT_HONOROWID = 0;
    public static final Integer DEFAULT_HONORLEVEL = 0;
    public static final String DEFAULT_HONORNAME = "";
    public static final Boolean DEFAULT_HONOROWISGRAY = Boolean.valueOf(false);
    public static final Integer DEFAULT_NO = 0;
    public static final Integer DEFAULT_NOTYPE = 0;
    public static final String DEFAULT_NICKCOLOR = "";
    public static final Integer DEFAULT_CASHBALANCE = 0;
    public static final Integer DEFAULT_PAYMENTMEDAL = 0;
    public static final Integer DEFAULT_HONORLEVELNEW = 0;
    private static final long serialVersionUID = 0;
    /**
     * Tag 1 is the only REQUIRED field. build refuses a null uid, and encode and encodedSize write
     * it without a null check.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", label = WireField.Label.REQUIRED, tag = 1)
    public final Integer uid;
    /**
     * From here on, optional scalars stay null when they are missing from the wire, and encode
     * writes them only when they are non-null.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 2)
    public final Integer gender;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 3)
    public final Integer verified;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 4)
    public final Integer exp;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 5)
    public final Integer level;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 6)
    public final Integer authed;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 7)
    public final Integer status;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 8)
    public final String nickname;
    /**
     * Tags jump from 8 to 10. A field 9 arriving on the wire is kept as an unknown field and
     * written back out unchanged.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 10)
    public final Integer rider;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 11)
    public final String portrait;
    /**
     * Repeated field that is never null after construction and empty when there are no entries.
     * Each element is a separate tag-12 entry, decoded one at a time and appended in arrival
     * order.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.REPEATED, tag = 12)
    public final List<String> guardArray;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 13)
    public final Integer honorOwid;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 14)
    public final Integer honorLevel;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 15)
    public final String honorName;
    /**
     * A BOOL value takes one varint byte (0 or 1). With tag 16 the key itself needs two bytes,
     * because 16 << 3 = 128 does not fit in one varint byte.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#BOOL", tag = 16)
    public final Boolean honorOwIsGray;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 17)
    public final Integer no;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 18)
    public final Integer noType;
    /**
     * Nested message, written through the NoblemanExt adapter as a length-delimited sub-message.
     * redact also passes it through that adapter.
     */
    @WireField(adapter = "la.shanggou.live.proto.gateway.NoblemanExt#ADAPTER", tag = 19)
    public final NoblemanExt nobleInfo;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 20)
    public final String nickColor;
    /**
     * Tag 21 is skipped. An incoming tag 21 is preserved as an unknown field.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 22)
    public final Integer cashBalance;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 23)
    public final Integer paymentMedal;
    /**
     * Repeated INT32 list handled like guardArray: one tag-24 entry per element, and an empty list
     * writes nothing.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", label = WireField.Label.REPEATED, tag = 24)
    public final List<Integer> guardList;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 25)
    public final Integer honorLevelNew;
    /**
     * Second nested message, written and redacted through the VipInfo adapter in the same way as
     * nobleInfo.
     */
    @WireField(adapter = "la.shanggou.live.proto.gateway.VipInfo#ADAPTER", tag = 26)
    public final VipInfo vipInfo;

    /**
     * Mutable counterpart of User with public fields. decode fills it field by field and build
     * turns it into an immutable message. Each setter overwrites any earlier value and returns the
     * builder for chaining.
     */
    public static final class Builder extends Message.Builder<User, Builder> {
        public Integer authed;
        public Integer cashBalance;
        public Integer exp;
        public Integer gender;
        public Integer honorLevel;
        public Integer honorLevelNew;
        public Integer honorOwid;
        public String honorName;
        public Boolean honorOwIsGray;
        public Integer level;
        public String nickColor;
        public NoblemanExt nobleInfo;
        public Integer no;
        public Integer noType;
        public Integer paymentMedal;
        public String portrait;
        public String nickname;
        public Integer rider;
        public Integer status;
        public Integer uid;
        public Integer verified;
        public VipInfo vipInfo;
        /**
         * Both lists start empty and mutable, so decode can append to them directly without a
         * setter. A builder that never touches them still builds with empty, non-null lists.
         */
        public List<String> guardArray = Internal.newMutableList();
        public List<Integer> guardList = Internal.newMutableList();

        /**
         * Accepts null here; the required-field check waits until build.
         */
        public Builder setUid(Integer uid) {
            this.uid = uid;
            return this;
        }

        public Builder setGender(Integer gender) {
            this.gender = gender;
            return this;
        }

        public Builder setVerified(Integer verified) {
            this.verified = verified;
            return this;
        }

        public Builder setExp(Integer exp) {
            this.exp = exp;
            return this;
        }

        public Builder setLevel(Integer level) {
            this.level = level;
            return this;
        }

        public Builder setAuthed(Integer authed) {
            this.authed = authed;
            return this;
        }

        public Builder setStatus(Integer status) {
            this.status = status;
            return this;
        }

        public Builder setNickname(String nickname) {
            this.nickname = nickname;
            return this;
        }

        public Builder setRider(Integer rider) {
            this.rider = rider;
            return this;
        }

        public Builder setPortrait(String portrait) {
            this.portrait = portrait;
            return this;
        }

        /**
         * Rejects a list containing a null element before storing it. The list is stored by
         * reference, so later changes the caller makes to it show up in this builder until build
         * copies it.
         */
        public Builder setGuardArray(List<String> guardArray) {
            Internal.checkElementsNotNull(guardArray);
            this.guardArray = guardArray;
            return this;
        }

        public Builder setHonorOwid(Integer honorOwid) {
            this.honorOwid = honorOwid;
            return this;
        }

        public Builder setHonorLevel(Integer honorLevel) {
            this.honorLevel = honorLevel;
            return this;
        }

        public Builder setHonorName(String honorName) {
            this.honorName = honorName;
            return this;
        }

        public Builder setHonorOwIsGray(Boolean honorOwIsGray) {
            this.honorOwIsGray = honorOwIsGray;
            return this;
        }

        public Builder setNo(Integer no) {
            this.no = no;
            return this;
        }

        public Builder setNoType(Integer noType) {
            this.noType = noType;
            return this;
        }

        public Builder setNobleInfo(NoblemanExt nobleInfo) {
            this.nobleInfo = nobleInfo;
            return this;
        }

        public Builder setNickColor(String nickColor) {
            this.nickColor = nickColor;
            return this;
        }

        public Builder setCashBalance(Integer cashBalance) {
            this.cashBalance = cashBalance;
            return this;
        }

        public Builder setPaymentMedal(Integer paymentMedal) {
            this.paymentMedal = paymentMedal;
            return this;
        }

        /**
         * Applies the same null-element check as setGuardArray. decode does not use this setter;
         * it appends to guardList directly.
         */
        public Builder setGuardList(List<Integer> guardList) {
            Internal.checkElementsNotNull(guardList);
            this.guardList = guardList;
            return this;
        }

        public Builder setHonorLevelNew(Integer honorLevelNew) {
            this.honorLevelNew = honorLevelNew;
            return this;
        }

        public Builder setVipInfo(VipInfo vipInfo) {
            this.vipInfo = vipInfo;
            return this;
        }

        @Override
        public User build() {
            // Only uid is checked; every other field may be null. A builder with only nickname set
            // fails here. A builder with just uid = 5 builds a User whose other scalars are null
            // and whose lists are empty.
            if (this.uid == null) {
                throw Internal.missingRequiredFields(new Object[]{this.uid, "uid"});
            }
            // buildUnknownFields collects the raw bytes added by addUnknownField during decode or
            // copied in by newBuilder, so they carry over into the message.
            return new User(this.uid, this.gender, this.verified, this.exp, this.level, this.authed, this.status, this.nickname, this.rider, this.portrait, this.guardArray, this.honorOwid, this.honorLevel, this.honorName, this.honorOwIsGray, this.no, this.noType, this.nobleInfo, this.nickColor, this.cashBalance, this.paymentMedal, this.guardList, this.honorLevelNew, this.vipInfo, super.buildUnknownFields());
        }
    }

    /**
     * Adapter for the whole message. LENGTH_DELIMITED means that when User is nested in another
     * message, it is written as a length prefix followed by these bytes.
     */
    private static final class UserAdapter extends ProtoAdapter<User> {
        UserAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, User.class);
        }

        /**
         * Returns a redacted copy built through newBuilder. No field of User itself is marked
         * redacted, so all its own values stay. The two nested messages go through their adapters'
         * redact, and unknown fields are dropped.
         */
        @Override
        public User redact(User user) {
            User.Builder builder = user.newBuilder();
            // Each nested message is redacted only when present; a null one stays null.
            if (builder.nobleInfo != null) {
                builder.nobleInfo = NoblemanExt.ADAPTER.redact(builder.nobleInfo);
            }
            if (builder.vipInfo != null) {
                builder.vipInfo = VipInfo.ADAPTER.redact(builder.vipInfo);
            }
            // Unknown fields may hold data the schema does not describe, so they are cleared
            // rather than carried into the redacted copy.
            builder.clearUnknownFields();
            return builder.build();
        }

        /**
         * Must equal, field for field, the number of bytes encode writes, because Wire uses this
         * size for the length prefix when User is nested. Any change to encode needs the matching
         * change here.
         */
        @Override
        public int encodedSize(User user) {
            // uid is counted unconditionally, matching encode. For uid = 5 this is one key byte (1
            // << 3 | 0 = 8) plus one varint byte, 2 in total. A negative INT32 is sign-extended
            // and takes 10 value bytes.
            int size = ProtoAdapter.INT32.encodedSizeWithTag(1, user.uid);
            size += user.gender != null ? ProtoAdapter.INT32.encodedSizeWithTag(2, user.gender) : 0;
            size += user.verified != null ? ProtoAdapter.INT32.encodedSizeWithTag(3, user.verified) : 0;
            size += user.exp != null ? ProtoAdapter.INT32.encodedSizeWithTag(4, user.exp) : 0;
            size += user.level != null ? ProtoAdapter.INT32.encodedSizeWithTag(5, user.level) : 0;
            size += user.authed != null ? ProtoAdapter.INT32.encodedSizeWithTag(6, user.authed) : 0;
            size += user.status != null ? ProtoAdapter.INT32.encodedSizeWithTag(7, user.status) : 0;
            size += user.nickname != null ? ProtoAdapter.STRING.encodedSizeWithTag(8, user.nickname) : 0;
            size += user.rider != null ? ProtoAdapter.INT32.encodedSizeWithTag(10, user.rider) : 0;
            size += user.portrait != null ? ProtoAdapter.STRING.encodedSizeWithTag(11, user.portrait) : 0;
            // A repeated size sums one key plus one value for each element, so an empty list adds
            // 0.
            size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(12, user.guardArray);
            size += user.honorOwid != null ? ProtoAdapter.INT32.encodedSizeWithTag(13, user.honorOwid) : 0;
            size += user.honorLevel != null ? ProtoAdapter.INT32.encodedSizeWithTag(14, user.honorLevel) : 0;
            size += user.honorName != null ? ProtoAdapter.STRING.encodedSizeWithTag(15, user.honorName) : 0;
            // Every key from tag 16 upward takes two bytes, so honorOwIsGray = true costs 3 bytes.
            size += user.honorOwIsGray != null ? ProtoAdapter.BOOL.encodedSizeWithTag(16, user.honorOwIsGray) : 0;
            size += user.no != null ? ProtoAdapter.INT32.encodedSizeWithTag(17, user.no) : 0;
            size += user.noType != null ? ProtoAdapter.INT32.encodedSizeWithTag(18, user.noType) : 0;
            // For a nested message the size covers the key, the length prefix and the
            // sub-message's own encodedSize.
            size += user.nobleInfo != null ? NoblemanExt.ADAPTER.encodedSizeWithTag(19, user.nobleInfo) : 0;
            size += user.nickColor != null ? ProtoAdapter.STRING.encodedSizeWithTag(20, user.nickColor) : 0;
            size += user.cashBalance != null ? ProtoAdapter.INT32.encodedSizeWithTag(22, user.cashBalance) : 0;
            size += user.paymentMedal != null ? ProtoAdapter.INT32.encodedSizeWithTag(23, user.paymentMedal) : 0;
            // Sized per element like guardArray. Since tag 24 is above 15, each element costs two
            // key bytes plus its varint.
            size += ProtoAdapter.INT32.asRepeated().encodedSizeWithTag(24, user.guardList);
            size += user.honorLevelNew != null ? ProtoAdapter.INT32.encodedSizeWithTag(25, user.honorLevelNew) : 0;
            size += user.vipInfo != null ? VipInfo.ADAPTER.encodedSizeWithTag(26, user.vipInfo) : 0;
            // encode writes the unknown bytes back verbatim, so their raw length is added here.
            return size + user.unknownFields().size();
        }

        /**
         * Writes fields in ascending tag order, each optional one only when non-null. The order
         * and the null checks must stay in step with encodedSize.
         */
        @Override
        public void encode(ProtoWriter writer, User user) throws IOException {
            // uid is written without a null guard, relying on build having required it.
            ProtoAdapter.INT32.encodeWithTag(writer, 1, user.uid);
            if (user.gender != null) {
                ProtoAdapter.INT32.encodeWithTag(writer, 2, user.gender);
            }
            if (user.verified != null) {
                ProtoAdapter.INT32.encodeWithTag(writer, 3, user.verified);
            }
            if (user.exp != null) {
                ProtoAdapter.INT32.encodeWithTag(writer, 4, user.exp);
            }
            if (user.level != null) {
                ProtoAdapter.INT32.encodeWithTag(writer, 5, user.level);
            }
            if (user.authed != null) {
                ProtoAdapter.INT32.encodeWithTag(writer, 6, user.authed);
            }
            if (user.status != null) {
                ProtoAdapter.INT32.encodeWithTag(writer, 7, user.status);
            }
            if (user.nickname != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 8, user.nickname);
            }
            if (user.rider != null) {
                ProtoAdapter.INT32.encodeWithTag(writer, 10, user.rider);
            }
            if (user.portrait != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 11, user.portrait);
            }
            // asRepeated writes one tag-12 entry per element; an empty list writes nothing.
            ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 12, user.guardArray);
            if (user.honorOwid != null) {
                ProtoAdapter.INT32.encodeWithTag(writer, 13, user.honorOwid);
            }
            if (user.honorLevel != null) {
                ProtoAdapter.INT32.encodeWithTag(writer, 14, user.honorLevel);
            }
            if (user.honorName != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 15, user.honorName);
            }
            if (user.honorOwIsGray != null) {
                ProtoAdapter.BOOL.encodeWithTag(writer, 16, user.honorOwIsGray);
            }
            if (user.no != null) {
                ProtoAdapter.INT32.encodeWithTag(writer, 17, user.no);
            }
            if (user.noType != null) {
                ProtoAdapter.INT32.encodeWithTag(writer, 18, user.noType);
            }
            if (user.nobleInfo != null) {
                NoblemanExt.ADAPTER.encodeWithTag(writer, 19, user.nobleInfo);
            }
            if (user.nickColor != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 20, user.nickColor);
            }
            if (user.cashBalance != null) {
                ProtoAdapter.INT32.encodeWithTag(writer, 22, user.cashBalance);
            }
            if (user.paymentMedal != null) {
                ProtoAdapter.INT32.encodeWithTag(writer, 23, user.paymentMedal);
            }
            ProtoAdapter.INT32.asRepeated().encodeWithTag(writer, 24, user.guardList);
            if (user.honorLevelNew != null) {
                ProtoAdapter.INT32.encodeWithTag(writer, 25, user.honorLevelNew);
            }
            if (user.vipInfo != null) {
                VipInfo.ADAPTER.encodeWithTag(writer, 26, user.vipInfo);
            }
            // Unknown fields go last. A decoded and re-encoded message therefore keeps fields this
            // schema lacks, but they move to the end of the bytes.
            writer.writeBytes(user.unknownFields());
        }

        /**
         * Reads fields until this message's bytes run out and feeds each into a Builder. Fields
         * may arrive in any order and more than once.
         */
        @Override
        public User decode(ProtoReader reader) throws IOException {
            User.Builder builder = new User.Builder();
            // beginMessage returns a token that bounds this message. The endMessage call with the
            // same token after the loop lets the reader continue at the right place in any
            // enclosing message.
            long token = reader.beginMessage();
            while (true) {
                int tag = reader.nextTag();
                // nextTag returns -1 once this message's bytes are used up, which ends the loop.
                if (tag == -1) {
                    break;
                }
                switch (tag) {
                    case 1:
                        // Scalar fields go through setters, so a later occurrence overwrites an
                        // earlier one. For example, two tag-3 entries of 1 then 2 leave verified =
                        // 2.
                        builder.setUid(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 2:
                        builder.setGender(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 3:
                        builder.setVerified(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 4:
                        builder.setExp(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 5:
                        builder.setLevel(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 6:
                        builder.setAuthed(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 7:
                        builder.setStatus(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 8:
                        builder.setNickname(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 10:
                        builder.setRider(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 11:
                        builder.setPortrait(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 12:
                        // Repeated fields append instead and keep arrival order, so three tag-12
                        // entries give a three-element guardArray.
                        builder.guardArray.add(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 13:
                        builder.setHonorOwid(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 14:
                        builder.setHonorLevel(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 15:
                        builder.setHonorName(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 16:
                        builder.setHonorOwIsGray(ProtoAdapter.BOOL.decode(reader));
                        break;
                    case 17:
                        builder.setNo(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 18:
                        builder.setNoType(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 19:
                        // A nested message is decoded whole. A second tag-19 entry replaces the
                        // first through the setter rather than merging with it.
                        builder.setNobleInfo(NoblemanExt.ADAPTER.decode(reader));
                        break;
                    case 20:
                        builder.setNickColor(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 22:
                        builder.setCashBalance(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 23:
                        builder.setPaymentMedal(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 24:
                        builder.guardList.add(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 25:
                        builder.setHonorLevelNew(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 26:
                        builder.setVipInfo(VipInfo.ADAPTER.decode(reader));
                        break;
                    // Any other tag, including 9, 21 and values above 26, lands here.
                    // peekFieldEncoding gives its wire type, so the matching raw adapter consumes
                    // exactly that field's bytes and the next tag is read from the right place.
                    // The value is stored so encode can write it back.
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            // Throws if no tag-1 field was present, so bytes without a uid cannot be decoded into
            // a User.
            return builder.build();
        }
    }

    /**
     * Convenience constructor for building a User directly; it carries no unknown fields.
     */
    public User(Integer uid, Integer gender, Integer verified, Integer exp, Integer level, Integer authed, Integer status, String nickname, Integer rider, String portrait, List<String> guardArray, Integer honorOwid, Integer honorLevel, String honorName, Boolean honorOwIsGray, Integer no, Integer noType, NoblemanExt nobleInfo, String nickColor, Integer cashBalance, Integer paymentMedal, List<Integer> guardList, Integer honorLevelNew, VipInfo vipInfo) {
        this(uid, gender, verified, exp, level, authed, status, nickname, rider, portrait, guardArray, honorOwid, honorLevel, honorName, honorOwIsGray, no, noType, nobleInfo, nickColor, cashBalance, paymentMedal, guardList, honorLevelNew, vipInfo, ByteString.EMPTY);
    }

    /**
     * Full constructor, used by build. Both lists are replaced with unmodifiable copies, so the
     * caller's lists can change afterwards without affecting the message. Scalar and nested values
     * are stored as given.
     */
    public User(Integer uid, Integer gender, Integer verified, Integer exp, Integer level, Integer authed, Integer status, String nickname, Integer rider, String portrait, List<String> guardArray, Integer honorOwid, Integer honorLevel, String honorName, Boolean honorOwIsGray, Integer no, Integer noType, NoblemanExt nobleInfo, String nickColor, Integer cashBalance, Integer paymentMedal, List<Integer> guardList, Integer honorLevelNew, VipInfo vipInfo, ByteString unknownFields) {
        // The superclass keeps the adapter and the unknown bytes that unknownFields() later
        // returns.
        super(ADAPTER, unknownFields);
        this.uid = uid;
        this.gender = gender;
        this.verified = verified;
        this.exp = exp;
        this.level = level;
        this.authed = authed;
        this.status = status;
        this.nickname = nickname;
        this.rider = rider;
        this.portrait = portrait;
        this.guardArray = Internal.immutableCopyOf("guardArray", guardArray);
        this.honorOwid = honorOwid;
        this.honorLevel = honorLevel;
        this.honorName = honorName;
        this.honorOwIsGray = honorOwIsGray;
        this.no = no;
        this.noType = noType;
        this.nobleInfo = nobleInfo;
        this.nickColor = nickColor;
        this.cashBalance = cashBalance;
        this.paymentMedal = paymentMedal;
        this.guardList = Internal.immutableCopyOf("guardList", guardList);
        this.honorLevelNew = honorLevelNew;
        this.vipInfo = vipInfo;
    }

    /**
     * Copies every field into a fresh Builder so a changed copy can be built. The lists are copied
     * into builder-owned lists, so edits made through the builder do not reach this message.
     * Nested messages are shared by reference.
     */
    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.uid = this.uid;
        builder.gender = this.gender;
        builder.verified = this.verified;
        builder.exp = this.exp;
        builder.level = this.level;
        builder.authed = this.authed;
        builder.status = this.status;
        builder.nickname = this.nickname;
        builder.rider = this.rider;
        builder.portrait = this.portrait;
        builder.guardArray = Internal.copyOf("guardArray", this.guardArray);
        builder.honorOwid = this.honorOwid;
        builder.honorLevel = this.honorLevel;
        builder.honorName = this.honorName;
        builder.honorOwIsGray = this.honorOwIsGray;
        builder.no = this.no;
        builder.noType = this.noType;
        builder.nobleInfo = this.nobleInfo;
        builder.nickColor = this.nickColor;
        builder.cashBalance = this.cashBalance;
        builder.paymentMedal = this.paymentMedal;
        builder.guardList = Internal.copyOf("guardList", this.guardList);
        builder.honorLevelNew = this.honorLevelNew;
        builder.vipInfo = this.vipInfo;
        // Carries the unknown bytes forward so that build reproduces them.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    /**
     * Two Users are equal when their unknown bytes and all declared fields match. A decoded
     * message carrying extra unknown fields is therefore not equal to an otherwise identical one
     * built without them.
     */
    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof User)) {
            return false;
        }
        User user = (User) other;
        // Optional fields go through Internal.equals, where two nulls count as equal. uid and the
        // two lists, which are never null after construction, call equals on this side directly.
        return (unknownFields().equals(user.unknownFields())) && (this.uid.equals(user.uid)) && (Internal.equals(this.gender, user.gender)) && (Internal.equals(this.verified, user.verified)) && (Internal.equals(this.exp, user.exp)) && (Internal.equals(this.level, user.level)) && (Internal.equals(this.authed, user.authed)) && (Internal.equals(this.status, user.status)) && (Internal.equals(this.nickname, user.nickname)) && (Internal.equals(this.rider, user.rider)) && (Internal.equals(this.portrait, user.portrait)) && (this.guardArray.equals(user.guardArray)) && (Internal.equals(this.honorOwid, user.honorOwid)) && (Internal.equals(this.honorLevel, user.honorLevel)) && (Internal.equals(this.honorName, user.honorName)) && (Internal.equals(this.honorOwIsGray, user.honorOwIsGray)) && (Internal.equals(this.no, user.no)) && (Internal.equals(this.noType, user.noType)) && (Internal.equals(this.nobleInfo, user.nobleInfo)) && (Internal.equals(this.nickColor, user.nickColor)) && (Internal.equals(this.cashBalance, user.cashBalance)) && (Internal.equals(this.paymentMedal, user.paymentMedal)) && (this.guardList.equals(user.guardList)) && (Internal.equals(this.honorLevelNew, user.honorLevelNew)) && (Internal.equals(this.vipInfo, user.vipInfo));
    }

    /**
     * The hash is computed once and cached in the inherited hashCode field, where 0 means not yet
     * computed. A message whose hash really is 0 recomputes it on every call, with the same result
     * each time.
     */
    @Override
    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // Each step multiplies by 37 and adds the next field's hash, or 0 for null, so field
            // order matters. If the running value is r and uid = 5, it becomes r * 37 + 5. A null
            // gender then gives (r * 37 + 5) * 37 + 0.
            result = result * 37 + this.uid.hashCode();
            result = result * 37 + (this.gender != null ? this.gender.hashCode() : 0);
            result = result * 37 + (this.verified != null ? this.verified.hashCode() : 0);
            result = result * 37 + (this.exp != null ? this.exp.hashCode() : 0);
            result = result * 37 + (this.level != null ? this.level.hashCode() : 0);
            result = result * 37 + (this.authed != null ? this.authed.hashCode() : 0);
            result = result * 37 + (this.status != null ? this.status.hashCode() : 0);
            result = result * 37 + (this.nickname != null ? this.nickname.hashCode() : 0);
            result = result * 37 + (this.rider != null ? this.rider.hashCode() : 0);
            result = result * 37 + (this.portrait != null ? this.portrait.hashCode() : 0);
            result = result * 37 + this.guardArray.hashCode();
            result = result * 37 + (this.honorOwid != null ? this.honorOwid.hashCode() : 0);
            result = result * 37 + (this.honorLevel != null ? this.honorLevel.hashCode() : 0);
            result = result * 37 + (this.honorName != null ? this.honorName.hashCode() : 0);
            result = result * 37 + (this.honorOwIsGray != null ? this.honorOwIsGray.hashCode() : 0);
            result = result * 37 + (this.no != null ? this.no.hashCode() : 0);
            result = result * 37 + (this.noType != null ? this.noType.hashCode() : 0);
            result = result * 37 + (this.nobleInfo != null ? this.nobleInfo.hashCode() : 0);
            result = result * 37 + (this.nickColor != null ? this.nickColor.hashCode() : 0);
            result = result * 37 + (this.cashBalance != null ? this.cashBalance.hashCode() : 0);
            result = result * 37 + (this.paymentMedal != null ? this.paymentMedal.hashCode() : 0);
            result = result * 37 + this.guardList.hashCode();
            result = result * 37 + (this.honorLevelNew != null ? this.honorLevelNew.hashCode() : 0);
            result = result * 37 + (this.vipInfo != null ? this.vipInfo.hashCode() : 0);
            // Concurrent callers would compute and store the same value here.
            this.hashCode = result;
        }
        return result;
    }

    /**
     * Shows only the fields that are present: null optional fields and empty lists are left out,
     * but uid always appears.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Every part starts with ", " so no field needs first-field handling. The leading two
        // characters are swapped for "User{" at the end.
        builder.append(", uid=").append(this.uid);
        if (this.gender != null) {
            builder.append(", gender=").append(this.gender);
        }
        if (this.verified != null) {
            builder.append(", verified=").append(this.verified);
        }
        if (this.exp != null) {
            builder.append(", exp=").append(this.exp);
        }
        if (this.level != null) {
            builder.append(", level=").append(this.level);
        }
        if (this.authed != null) {
            builder.append(", authed=").append(this.authed);
        }
        if (this.status != null) {
            builder.append(", status=").append(this.status);
        }
        if (this.nickname != null) {
            builder.append(", nickname=").append(this.nickname);
        }
        if (this.rider != null) {
            builder.append(", rider=").append(this.rider);
        }
        if (this.portrait != null) {
            builder.append(", portrait=").append(this.portrait);
        }
        if (!this.guardArray.isEmpty()) {
            builder.append(", guardArray=").append(this.guardArray);
        }
        if (this.honorOwid != null) {
            builder.append(", honorOwid=").append(this.honorOwid);
        }
        if (this.honorLevel != null) {
            builder.append(", honorLevel=").append(this.honorLevel);
        }
        if (this.honorName != null) {
            builder.append(", honorName=").append(this.honorName);
        }
        if (this.honorOwIsGray != null) {
            builder.append(", honorOwIsGray=").append(this.honorOwIsGray);
        }
        if (this.no != null) {
            builder.append(", no=").append(this.no);
        }
        if (this.noType != null) {
            builder.append(", noType=").append(this.noType);
        }
        if (this.nobleInfo != null) {
            builder.append(", nobleInfo=").append(this.nobleInfo);
        }
        if (this.nickColor != null) {
            builder.append(", nickColor=").append(this.nickColor);
        }
        if (this.cashBalance != null) {
            builder.append(", cashBalance=").append(this.cashBalance);
        }
        if (this.paymentMedal != null) {
            builder.append(", paymentMedal=").append(this.paymentMedal);
        }
        if (!this.guardList.isEmpty()) {
            builder.append(", guardList=").append(this.guardList);
        }
        if (this.honorLevelNew != null) {
            builder.append(", honorLevelNew=").append(this.honorLevelNew);
        }
        if (this.vipInfo != null) {
            builder.append(", vipInfo=").append(this.vipInfo);
        }
        // uid = 7 and gender = 1 give ", uid=7, gender=1", which becomes "User{uid=7, gender=1}".
        // Because uid is always appended, the buffer always has at least the two characters being
        // replaced.
        return builder.replace(0, 2, "User{").append('}').toString();
    }
}
