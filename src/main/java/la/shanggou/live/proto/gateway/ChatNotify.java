/*
 * Holds one chat notification as an immutable Wire protobuf message with sixteen tagged fields,
 * and converts it to and from the wire format. The Builder gathers field values, and its build
 * method checks that the five required fields are set before creating the message. The nested
 * adapter writes fields in tag order and reads them back through a Builder, so decoding ends in
 * the same required-field check. Tags the adapter does not recognise are kept as unknown fields,
 * so they survive being decoded and then encoded again. newBuilder and redact copy a message back
 * into a Builder to derive a changed instance.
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

public final class ChatNotify extends Message<ChatNotify, ChatNotify.Builder> {
    /**
     * Single shared codec used by the message's superclass and by other messages that embed this
     * one, as the WireField annotations elsewhere reference it by name.
     */
    public static final ProtoAdapter<ChatNotify> ADAPTER = new ChatNotifyAdapter();
    private static final long serialVersionUID = 0;
    public static final Integer DEFAULT_OWID = 0;

    public static final Integer DEFAULT_TYPE = 0;

    public static final Integer DEFAULT_COLOR = 0;

    public static final String DEFAULT_PLATFORM = "";

    public static final String DEFAULT_TXT = "";

    public static final Boolean DEFAULT_ASNOBLEMAN = false;

    public static final String DEFAULT_VER = "";

    public static final String DEFAULT_PIC = "";

    public static final Integer DEFAULT_H = 0;

    public static final Long DEFAULT_SENDTIME = 0L;

    public static final String DEFAULT_ORIGINTXT = "";

    /**
     * Tags 1 to 5 are REQUIRED: build refuses to create a message while any of them is null, so
     * encode, equals and hashCode use them without null checks.
     */
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            label = WireField.Label.REQUIRED,
            tag = 1
    )
    public final Integer owid;

    @WireField(
            adapter = "la.shanggou.live.proto.gateway.RoomAttr#ADAPTER",
            label = WireField.Label.REQUIRED,
            tag = 2
    )
    public final RoomAttr roomAttr;

    @WireField(
            adapter = "la.shanggou.live.proto.gateway.User#ADAPTER",
            label = WireField.Label.REQUIRED,
            tag = 3
    )
    public final User user;

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            label = WireField.Label.REQUIRED,
            tag = 4
    )
    public final Integer type;

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REQUIRED,
            tag = 5
    )
    public final String txt;

    /**
     * Optional fields from here on stay null when absent; encode skips a null field, and toString
     * leaves it out.
     */
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            tag = 6
    )
    public final Integer color;

    /**
     * Repeated field: each tag-7 record decoded becomes one element, in arrival order, and an
     * empty list writes nothing.
     */
    @WireField(
            adapter = "la.shanggou.live.proto.gateway.User#ADAPTER",
            label = WireField.Label.REPEATED,
            tag = 7
    )
    public final List<User> toUsers;

    @WireField(
            adapter = "la.shanggou.live.proto.gateway.RetetionAttr#ADAPTER",
            tag = 8
    )
    public final RetetionAttr retetionAttr;

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 9
    )
    public final String platForm;

    @WireField(
            adapter = "la.shanggou.live.proto.gateway.TextAttribe#ADAPTER",
            tag = 10
    )
    public final TextAttribe textAttr;

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#BOOL",
            tag = 11
    )
    public final Boolean asNobleman;

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 12
    )
    public final String ver;

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 13
    )
    public final String pic;

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            tag = 14
    )
    public final Integer h;

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT64",
            tag = 15
    )
    public final Long sendTime;

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 16
    )
    public final String originTxt;

    public ChatNotify(Integer owid, RoomAttr roomAttr, User user, Integer type, String txt, Integer color, List<User> toUsers, RetetionAttr retetionAttr, String platForm, TextAttribe textAttr, Boolean asNobleman, String ver, String pic, Integer h, Long sendTime, String originTxt) {
        // Convenience form for callers with no unknown fields; it passes ByteString.EMPTY so the
        // unknown-field bytes are never null.
        this(owid, roomAttr, user, type, txt, color, toUsers, retetionAttr, platForm, textAttr, asNobleman, ver, pic, h, sendTime, originTxt, ByteString.EMPTY);
    }

    /**
     * The superclass keeps the adapter and the unknown-field bytes, which encode writes back out
     * unchanged.
     */
    public ChatNotify(Integer owid, RoomAttr roomAttr, User user, Integer type, String txt, Integer color, List<User> toUsers, RetetionAttr retetionAttr, String platForm, TextAttribe textAttr, Boolean asNobleman, String ver, String pic, Integer h, Long sendTime, String originTxt, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.owid = owid;
        this.roomAttr = roomAttr;
        this.user = user;
        this.type = type;
        this.txt = txt;
        this.color = color;
        // Stores an unmodifiable copy, so later changes to the caller's or a Builder's list cannot
        // alter this message.
        this.toUsers = Internal.immutableCopyOf("toUsers", toUsers);
        this.retetionAttr = retetionAttr;
        this.platForm = platForm;
        this.textAttr = textAttr;
        this.asNobleman = asNobleman;
        this.ver = ver;
        this.pic = pic;
        this.h = h;
        this.sendTime = sendTime;
        this.originTxt = originTxt;
    }

    @Override
    public Builder newBuilder() {
        // Copies every field into a fresh Builder so one field can be changed and a new message
        // built while this one stays unchanged.
        Builder builder = new Builder();
        builder.owid = owid;
        builder.roomAttr = roomAttr;
        builder.user = user;
        builder.type = type;
        builder.txt = txt;
        builder.color = color;
        // A mutable copy, because the Builder and the decoder append to toUsers in place and the
        // message's own list cannot be changed.
        builder.toUsers = Internal.copyOf("toUsers", toUsers);
        builder.retetionAttr = retetionAttr;
        builder.platForm = platForm;
        builder.textAttr = textAttr;
        builder.asNobleman = asNobleman;
        builder.ver = ver;
        builder.pic = pic;
        builder.h = h;
        builder.sendTime = sendTime;
        builder.originTxt = originTxt;
        // Carrying the unknown fields over keeps tags this class does not model when the rebuilt
        // message is encoded.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof ChatNotify)) return false;
        ChatNotify o = (ChatNotify) other;
        // Required fields are compared with a direct equals call, relying on build having rejected
        // nulls; optional ones go through Internal.equals, which treats two nulls as equal.
        // Unknown fields take part, so two messages that differ only in an unmodelled tag are not
        // equal.
        return unknownFields().equals(o.unknownFields())
                && owid.equals(o.owid)
                && roomAttr.equals(o.roomAttr)
                && user.equals(o.user)
                && type.equals(o.type)
                && txt.equals(o.txt)
                && Internal.equals(color, o.color)
                && toUsers.equals(o.toUsers)
                && Internal.equals(retetionAttr, o.retetionAttr)
                && Internal.equals(platForm, o.platForm)
                && Internal.equals(textAttr, o.textAttr)
                && Internal.equals(asNobleman, o.asNobleman)
                && Internal.equals(ver, o.ver)
                && Internal.equals(pic, o.pic)
                && Internal.equals(h, o.h)
                && Internal.equals(sendTime, o.sendTime)
                && Internal.equals(originTxt, o.originTxt);
    }

    @Override
    public int hashCode() {
        // The inherited hashCode field caches the result, and 0 means it has not been computed
        // yet, so the hash is worked out once and reused.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // Each step multiplies the running value by 37 and adds the next field's hash; for
            // example a running value of 2 and a field hash of 5 give 2 * 37 + 5 = 79. A null
            // optional field adds 0.
            result = result * 37 + owid.hashCode();
            result = result * 37 + roomAttr.hashCode();
            result = result * 37 + user.hashCode();
            result = result * 37 + type.hashCode();
            result = result * 37 + txt.hashCode();
            result = result * 37 + (color != null ? color.hashCode() : 0);
            result = result * 37 + toUsers.hashCode();
            result = result * 37 + (retetionAttr != null ? retetionAttr.hashCode() : 0);
            result = result * 37 + (platForm != null ? platForm.hashCode() : 0);
            result = result * 37 + (textAttr != null ? textAttr.hashCode() : 0);
            result = result * 37 + (asNobleman != null ? asNobleman.hashCode() : 0);
            result = result * 37 + (ver != null ? ver.hashCode() : 0);
            result = result * 37 + (pic != null ? pic.hashCode() : 0);
            result = result * 37 + (h != null ? h.hashCode() : 0);
            result = result * 37 + (sendTime != null ? sendTime.hashCode() : 0);
            result = result * 37 + (originTxt != null ? originTxt.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Every entry starts with ", " so the loop needs no first-entry check; the final replace
        // turns the leading ", " into the class name.
        builder.append(", owid=");
        builder.append(owid);
        builder.append(", roomAttr=");
        builder.append(roomAttr);
        builder.append(", user=");
        builder.append(user);
        builder.append(", type=");
        builder.append(type);
        builder.append(", txt=");
        builder.append(txt);
        if (color != null) {
            builder.append(", color=");
            builder.append(color);
        }
        // An empty list is skipped just like a null optional field, keeping the output short.
        if (!toUsers.isEmpty()) {
            builder.append(", toUsers=");
            builder.append(toUsers);
        }
        if (retetionAttr != null) {
            builder.append(", retetionAttr=");
            builder.append(retetionAttr);
        }
        if (platForm != null) {
            builder.append(", platForm=");
            builder.append(platForm);
        }
        if (textAttr != null) {
            builder.append(", textAttr=");
            builder.append(textAttr);
        }
        if (asNobleman != null) {
            builder.append(", asNobleman=");
            builder.append(asNobleman);
        }
        if (ver != null) {
            builder.append(", ver=");
            builder.append(ver);
        }
        if (pic != null) {
            builder.append(", pic=");
            builder.append(pic);
        }
        if (h != null) {
            builder.append(", h=");
            builder.append(h);
        }
        if (sendTime != null) {
            builder.append(", sendTime=");
            builder.append(sendTime);
        }
        if (originTxt != null) {
            builder.append(", originTxt=");
            builder.append(originTxt);
        }
        // replace(0, 2, ...) overwrites the leading ", " from the owid entry; for owid 7 the text
        // ", owid=7, ..." becomes "ChatNotify{owid=7, ...}".
        return builder.replace(0, 2, "ChatNotify{").append('}').toString();
    }

    /**
     * Mutable staging area with public fields; the decoder and redact write some fields directly
     * instead of through setters.
     */
    public static final class Builder extends Message.Builder<ChatNotify, Builder> {
        public Integer owid;

        public RoomAttr roomAttr;

        public User user;

        public Integer type;

        public String txt;

        public Integer color;

        public List<User> toUsers;

        public RetetionAttr retetionAttr;

        public String platForm;

        public TextAttribe textAttr;

        public Boolean asNobleman;

        public String ver;

        public String pic;

        public Integer h;

        public Long sendTime;

        public String originTxt;

        public Builder() {
            // Starts with an empty mutable list so that decode can append tag-7 elements without a
            // null check.
            toUsers = Internal.newMutableList();
        }

        public Builder setOwid(Integer owid) {
            this.owid = owid;
            return this;
        }

        public Builder setRoomAttr(RoomAttr roomAttr) {
            this.roomAttr = roomAttr;
            return this;
        }

        public Builder setUser(User user) {
            this.user = user;
            return this;
        }

        public Builder setType(Integer type) {
            this.type = type;
            return this;
        }

        public Builder setTxt(String txt) {
            this.txt = txt;
            return this;
        }

        public Builder setColor(Integer color) {
            this.color = color;
            return this;
        }

        /**
         * Rejects a list that holds null elements, then keeps the caller's list itself; the copy
         * is made only when build calls the constructor.
         */
        public Builder setToUsers(List<User> toUsers) {
            Internal.checkElementsNotNull(toUsers);
            this.toUsers = toUsers;
            return this;
        }

        public Builder setRetetionAttr(RetetionAttr retetionAttr) {
            this.retetionAttr = retetionAttr;
            return this;
        }

        public Builder setPlatForm(String platForm) {
            this.platForm = platForm;
            return this;
        }

        public Builder setTextAttr(TextAttribe textAttr) {
            this.textAttr = textAttr;
            return this;
        }

        public Builder setAsNobleman(Boolean asNobleman) {
            this.asNobleman = asNobleman;
            return this;
        }

        public Builder setVer(String ver) {
            this.ver = ver;
            return this;
        }

        public Builder setPic(String pic) {
            this.pic = pic;
            return this;
        }

        public Builder setH(Integer h) {
            this.h = h;
            return this;
        }

        public Builder setSendTime(Long sendTime) {
            this.sendTime = sendTime;
            return this;
        }

        public Builder setOriginTxt(String originTxt) {
            this.originTxt = originTxt;
            return this;
        }

        @Override
        public ChatNotify build() {
            // Only the five REQUIRED fields are checked here; optional fields and an empty toUsers
            // list are accepted.
            if (owid == null
                    || roomAttr == null
                    || user == null
                    || type == null
                    || txt == null) {
                // The exception built by missingRequiredFields names the fields that are null; if
                // only txt is missing, only "txt" is listed.
                throw Internal.missingRequiredFields(owid, "owid", roomAttr, "roomAttr", user, "user", type, "type", txt, "txt");
            }
            // buildUnknownFields turns the unknown fields gathered by decode or newBuilder into
            // the bytes the message keeps.
            return new ChatNotify(owid, roomAttr, user, type, txt, color, toUsers, retetionAttr, platForm, textAttr, asNobleman, ver, pic, h, sendTime, originTxt, super.buildUnknownFields());
        }
    }

    /**
     * Encodes the message as a length-delimited record, which is how another message embeds it
     * under a tag.
     */
    private static final class ChatNotifyAdapter extends ProtoAdapter<ChatNotify> {
        ChatNotifyAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, ChatNotify.class);
        }

        @Override
        public int encodedSize(ChatNotify value) {
            // Must give exactly the number of bytes encode writes: required fields are always
            // counted, null optional fields add 0, and the repeated adapter counts tag 7 once for
            // each element.
            int result = ProtoAdapter.INT32.encodedSizeWithTag(1, value.owid)
                    + RoomAttr.ADAPTER.encodedSizeWithTag(2, value.roomAttr)
                    + User.ADAPTER.encodedSizeWithTag(3, value.user)
                    + ProtoAdapter.INT32.encodedSizeWithTag(4, value.type)
                    + ProtoAdapter.STRING.encodedSizeWithTag(5, value.txt)
                    + (value.color != null ? ProtoAdapter.INT32.encodedSizeWithTag(6, value.color) : 0)
                    + User.ADAPTER.asRepeated().encodedSizeWithTag(7, value.toUsers)
                    + (value.retetionAttr != null ? RetetionAttr.ADAPTER.encodedSizeWithTag(8, value.retetionAttr) : 0)
                    + (value.platForm != null ? ProtoAdapter.STRING.encodedSizeWithTag(9, value.platForm) : 0)
                    + (value.textAttr != null ? TextAttribe.ADAPTER.encodedSizeWithTag(10, value.textAttr) : 0)
                    + (value.asNobleman != null ? ProtoAdapter.BOOL.encodedSizeWithTag(11, value.asNobleman) : 0)
                    + (value.ver != null ? ProtoAdapter.STRING.encodedSizeWithTag(12, value.ver) : 0)
                    + (value.pic != null ? ProtoAdapter.STRING.encodedSizeWithTag(13, value.pic) : 0)
                    + (value.h != null ? ProtoAdapter.INT32.encodedSizeWithTag(14, value.h) : 0)
                    + (value.sendTime != null ? ProtoAdapter.INT64.encodedSizeWithTag(15, value.sendTime) : 0)
                    + (value.originTxt != null ? ProtoAdapter.STRING.encodedSizeWithTag(16, value.originTxt) : 0);
            // Unknown fields are added as their raw byte length, since encode writes them out
            // unchanged after the known tags.
            result += value.unknownFields().size();
            return result;
        }

        @Override
        public void encode(ProtoWriter writer, ChatNotify value) throws IOException {
            // Required fields are written without null checks, relying on build having rejected
            // nulls.
            ProtoAdapter.INT32.encodeWithTag(writer, 1, value.owid);
            RoomAttr.ADAPTER.encodeWithTag(writer, 2, value.roomAttr);
            User.ADAPTER.encodeWithTag(writer, 3, value.user);
            ProtoAdapter.INT32.encodeWithTag(writer, 4, value.type);
            ProtoAdapter.STRING.encodeWithTag(writer, 5, value.txt);
            if (value.color != null) {
                ProtoAdapter.INT32.encodeWithTag(writer, 6, value.color);
            }
            // asRepeated writes one tag-7 record for each User in list order; an empty list writes
            // nothing.
            User.ADAPTER.asRepeated().encodeWithTag(writer, 7, value.toUsers);
            if (value.retetionAttr != null) {
                RetetionAttr.ADAPTER.encodeWithTag(writer, 8, value.retetionAttr);
            }
            if (value.platForm != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 9, value.platForm);
            }
            if (value.textAttr != null) {
                TextAttribe.ADAPTER.encodeWithTag(writer, 10, value.textAttr);
            }
            if (value.asNobleman != null) {
                ProtoAdapter.BOOL.encodeWithTag(writer, 11, value.asNobleman);
            }
            if (value.ver != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 12, value.ver);
            }
            if (value.pic != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 13, value.pic);
            }
            if (value.h != null) {
                ProtoAdapter.INT32.encodeWithTag(writer, 14, value.h);
            }
            if (value.sendTime != null) {
                ProtoAdapter.INT64.encodeWithTag(writer, 15, value.sendTime);
            }
            if (value.originTxt != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 16, value.originTxt);
            }
            // Unknown fields go last, after every known tag, as the raw bytes kept at decode time.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public ChatNotify decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token from beginMessage must be passed back to endMessage so the reader can
            // leave this nested message and carry on with the enclosing one.
            long token = reader.beginMessage();
            // nextTag returns -1 once this message's bytes are used up, which ends the loop.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: {
                        // Scalar and nested fields go through setters, so if a tag appears twice
                        // the later value replaces the earlier one.
                        builder.setOwid(ProtoAdapter.INT32.decode(reader));
                        break;
                    }
                    case 2: {
                        builder.setRoomAttr(RoomAttr.ADAPTER.decode(reader));
                        break;
                    }
                    case 3: {
                        builder.setUser(User.ADAPTER.decode(reader));
                        break;
                    }
                    case 4: {
                        builder.setType(ProtoAdapter.INT32.decode(reader));
                        break;
                    }
                    case 5: {
                        builder.setTxt(ProtoAdapter.STRING.decode(reader));
                        break;
                    }
                    case 6: {
                        builder.setColor(ProtoAdapter.INT32.decode(reader));
                        break;
                    }
                    case 7: {
                        // Appends rather than sets, so each tag-7 record adds one User; five such
                        // records give a five-element list.
                        builder.toUsers.add(User.ADAPTER.decode(reader));
                        break;
                    }
                    case 8: {
                        builder.setRetetionAttr(RetetionAttr.ADAPTER.decode(reader));
                        break;
                    }
                    case 9: {
                        builder.setPlatForm(ProtoAdapter.STRING.decode(reader));
                        break;
                    }
                    case 10: {
                        builder.setTextAttr(TextAttribe.ADAPTER.decode(reader));
                        break;
                    }
                    case 11: {
                        builder.setAsNobleman(ProtoAdapter.BOOL.decode(reader));
                        break;
                    }
                    case 12: {
                        builder.setVer(ProtoAdapter.STRING.decode(reader));
                        break;
                    }
                    case 13: {
                        builder.setPic(ProtoAdapter.STRING.decode(reader));
                        break;
                    }
                    case 14: {
                        builder.setH(ProtoAdapter.INT32.decode(reader));
                        break;
                    }
                    case 15: {
                        builder.setSendTime(ProtoAdapter.INT64.decode(reader));
                        break;
                    }
                    case 16: {
                        builder.setOriginTxt(ProtoAdapter.STRING.decode(reader));
                        break;
                    }
                    default: {
                        // Unknown tags are kept so that re-encoding preserves them.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                    }
                }
            }
            reader.endMessage(token);
            // Going through build means input missing any of tags 1 to 5 fails with the
            // missing-required-fields exception instead of producing a message.
            return builder.build();
        }

        @Override
        public ChatNotify redact(ChatNotify value) {
            // Starts from a full copy so that fields which are not nested messages keep their
            // values.
            Builder builder = value.newBuilder();
            // roomAttr and user are redacted without a null check because they are required and so
            // non-null in any built message.
            builder.roomAttr = RoomAttr.ADAPTER.redact(builder.roomAttr);
            builder.user = User.ADAPTER.redact(builder.user);
            // Redacts each User in the Builder's own mutable copy of the list, leaving the
            // original message's list unchanged.
            Internal.redactElements(builder.toUsers, User.ADAPTER);
            // Optional nested messages are redacted only when present, since a null field has
            // nothing to redact.
            if (builder.retetionAttr != null) builder.retetionAttr = RetetionAttr.ADAPTER.redact(builder.retetionAttr);
            if (builder.textAttr != null) builder.textAttr = TextAttribe.ADAPTER.redact(builder.textAttr);
            // Unknown fields are dropped, because their contents cannot be checked for data that
            // should be redacted.
            builder.clearUnknownFields();
            // Rebuilding goes through the same required-field check, which passes because the five
            // required fields are carried over from a built message.
            return builder.build();
        }
    }
}
