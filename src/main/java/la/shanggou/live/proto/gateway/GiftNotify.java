/*
 * Holds one gift notification as an immutable message of fifteen optional fields, with nested
 * User, RoomAttr and CriticismGift messages at tags 1, 2 and 7. Decoding goes through ADAPTER,
 * which fills a Builder from the wire and calls build(). Encoding reads the final fields back by
 * tag. newBuilder copies every field and the unknown fields into a fresh Builder, so an edited
 * copy can be built while this instance stays unchanged.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/** Gateway message GiftNotify; its ADAPTER reads and writes the @WireField fields. */
public final class GiftNotify extends Message<GiftNotify, GiftNotify.Builder> {
    /**
     * Message is Serializable, and this pins the stream version id. Changing it makes instances
     * serialized earlier fail to load.
     */
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<GiftNotify> ADAPTER = ProtoAdapter.newMessageAdapter(GiftNotify.class);

    /**
     * A nested message is length-delimited: tag 1 is keyed on the wire by byte (1 << 3) | 2 = 10.
     * A null user is left out when encoding.
     */
    @WireField(tag = 1, adapter = "la.shanggou.live.proto.gateway.User#ADAPTER")
    public final User user;

    @WireField(tag = 2, adapter = "la.shanggou.live.proto.gateway.RoomAttr#ADAPTER")
    public final RoomAttr roomAttr;

    /**
     * INT32 is a plain varint. Tag 3 gives key byte (3 << 3) | 0 = 24, and a negative value is
     * sign-extended to ten bytes, so -1 costs eleven bytes with its key.
     */
    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer attrId;

    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer gid;

    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer count;

    @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer combo;

    @WireField(tag = 7, adapter = "la.shanggou.live.proto.gateway.CriticismGift#ADAPTER")
    public final CriticismGift criticismAttr;

    /**
     * BOOL travels as a varint 0 or 1 under key (8 << 3) | 0 = 64. Null means the field is absent,
     * which readers must tell apart from false.
     */
    @WireField(tag = 8, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
    public final Boolean isFilterChatMessage;

    @WireField(tag = 9, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer giftType;

    @WireField(tag = 10, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer timeShow;

    @WireField(tag = 11, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer consumeType;

    /**
     * The one 64-bit field here. INT64 is also a varint, with key (12 << 3) | 0 = 96, so a value
     * above 2147483647 fits where the INT32 fields would overflow.
     */
    @WireField(tag = 12, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long msgId;

    @WireField(tag = 13, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer sendType;

    @WireField(tag = 14, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer total;

    /** The receiver's uid (the anchor), set on locally built notifies. */
    @WireField(tag = 15, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer toUid;

    /**
     * Copies each builder field as is, with no defaults or checks, so any field left unset stays
     * null. unknownFields keeps bytes for tags this class does not declare, so re-encoding writes
     * them back.
     */
    public GiftNotify(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        user = builder.user;
        roomAttr = builder.roomAttr;
        attrId = builder.attrId;
        gid = builder.gid;
        count = builder.count;
        combo = builder.combo;
        criticismAttr = builder.criticismAttr;
        isFilterChatMessage = builder.isFilterChatMessage;
        giftType = builder.giftType;
        timeShow = builder.timeShow;
        consumeType = builder.consumeType;
        msgId = builder.msgId;
        sendType = builder.sendType;
        total = builder.total;
        toUid = builder.toUid;
    }

    /**
     * Copies all fifteen fields and the unknown fields into a new Builder. Nested messages and
     * boxed values are passed by reference, not duplicated.
     */
    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.user = user;
        builder.roomAttr = roomAttr;
        builder.attrId = attrId;
        builder.gid = gid;
        builder.count = count;
        builder.combo = combo;
        builder.criticismAttr = criticismAttr;
        builder.isFilterChatMessage = isFilterChatMessage;
        builder.giftType = giftType;
        builder.timeShow = timeShow;
        builder.consumeType = consumeType;
        builder.msgId = msgId;
        builder.sendType = sendType;
        builder.total = total;
        builder.toUid = toUid;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    /**
     * Mutable staging area for one message. Fields are public and start null, and each fluent
     * setter returns the builder for chaining.
     */
    public static final class Builder extends Message.Builder<GiftNotify, Builder> {
        public User user;
        public RoomAttr roomAttr;
        public Integer attrId;
        public Integer gid;
        public Integer count;
        public Integer combo;
        public CriticismGift criticismAttr;
        public Boolean isFilterChatMessage;
        public Integer giftType;
        public Integer timeShow;
        public Integer consumeType;
        public Long msgId;
        public Integer sendType;
        public Integer total;
        public Integer toUid;

        public Builder user(User user) {
            this.user = user;
            return this;
        }

        /**
         * Each set-prefixed method only delegates to the fluent setter of the same field, so both
         * spellings behave the same.
         */
        public Builder setUser(User user) {
            return user(user);
        }

        public Builder roomAttr(RoomAttr roomAttr) {
            this.roomAttr = roomAttr;
            return this;
        }

        public Builder setRoomAttr(RoomAttr roomAttr) {
            return roomAttr(roomAttr);
        }

        public Builder attrId(Integer attrId) {
            this.attrId = attrId;
            return this;
        }

        public Builder setAttrId(Integer attrId) {
            return attrId(attrId);
        }

        public Builder gid(Integer gid) {
            this.gid = gid;
            return this;
        }

        public Builder setGid(Integer gid) {
            return gid(gid);
        }

        public Builder count(Integer count) {
            this.count = count;
            return this;
        }

        public Builder setCount(Integer count) {
            return count(count);
        }

        public Builder combo(Integer combo) {
            this.combo = combo;
            return this;
        }

        public Builder setCombo(Integer combo) {
            return combo(combo);
        }

        public Builder criticismAttr(CriticismGift criticismAttr) {
            this.criticismAttr = criticismAttr;
            return this;
        }

        public Builder setCriticismAttr(CriticismGift criticismAttr) {
            return criticismAttr(criticismAttr);
        }

        public Builder isFilterChatMessage(Boolean isFilterChatMessage) {
            this.isFilterChatMessage = isFilterChatMessage;
            return this;
        }

        public Builder setIsFilterChatMessage(Boolean isFilterChatMessage) {
            return isFilterChatMessage(isFilterChatMessage);
        }

        public Builder giftType(Integer giftType) {
            this.giftType = giftType;
            return this;
        }

        public Builder setGiftType(Integer giftType) {
            return giftType(giftType);
        }

        public Builder timeShow(Integer timeShow) {
            this.timeShow = timeShow;
            return this;
        }

        public Builder setTimeShow(Integer timeShow) {
            return timeShow(timeShow);
        }

        public Builder consumeType(Integer consumeType) {
            this.consumeType = consumeType;
            return this;
        }

        public Builder setConsumeType(Integer consumeType) {
            return consumeType(consumeType);
        }

        public Builder msgId(Long msgId) {
            this.msgId = msgId;
            return this;
        }

        public Builder setMsgId(Long msgId) {
            return msgId(msgId);
        }

        public Builder sendType(Integer sendType) {
            this.sendType = sendType;
            return this;
        }

        public Builder setSendType(Integer sendType) {
            return sendType(sendType);
        }

        public Builder total(Integer total) {
            this.total = total;
            return this;
        }

        public Builder setTotal(Integer total) {
            return total(total);
        }

        public Builder toUid(Integer toUid) {
            this.toUid = toUid;
            return this;
        }

        /**
         * buildUnknownFields hands over the unknown tags gathered while decoding, or added by
         * newBuilder, so they carry into the new message.
         */
        @Override
        public GiftNotify build() {
            return new GiftNotify(this, buildUnknownFields());
        }
    }
}
