/*
 * Holds a six-field gateway message (type, uid, roomId, and three strings) and converts it to and
 * from protobuf bytes through the reflective ADAPTER. Values flow from the Builder into final
 * fields at build(), and back out through newBuilder(), with unknown tags kept alongside.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/** Gateway message LuckyPacketMessage; its ADAPTER reads and writes the @WireField fields. */
public final class LuckyPacketMessage extends Message<LuckyPacketMessage, LuckyPacketMessage.Builder> {
    private static final long serialVersionUID = 0L;

    /**
     * ADAPTER finds fields by the annotations and by matching Builder field names, so a new field
     * needs the annotation, the final field, the Builder field and the two copy blocks, or it is
     * silently dropped.
     */
    public static final ProtoAdapter<LuckyPacketMessage> ADAPTER = ProtoAdapter.newMessageAdapter(LuckyPacketMessage.class);

    /**
     * The three INT32 fields use tags 1 to 3, so their keys are 0x08, 0x10 and 0x18. Any of them
     * may be null, meaning absent rather than zero.
     */
    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer type;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer uid;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer roomId;

    /**
     * STRING fields are UTF-8 with a length prefix. The content at tag 4 gets key (4<<3)|2 = 0x22,
     * and an empty string is still written, unlike null.
     */
    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String content;

    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String uuid;

    @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String version;

    /**
     * Field order in this copy does not affect encoding; the adapter writes by tag, not by the
     * order of these lines.
     */
    public LuckyPacketMessage(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        type = builder.type;
        uid = builder.uid;
        roomId = builder.roomId;
        content = builder.content;
        uuid = builder.uuid;
        version = builder.version;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.type = type;
        builder.uid = uid;
        builder.roomId = roomId;
        builder.content = content;
        builder.uuid = uuid;
        builder.version = version;
        // Keeps undeclared tags so a message relayed after an edit still carries them.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<LuckyPacketMessage, Builder> {
        public Integer type;
        public Integer uid;
        public Integer roomId;
        public String content;
        public String uuid;
        public String version;

        /**
         * Sets type and returns the same Builder so calls can chain; setType does the same by
         * delegation.
         */
        public Builder type(Integer type) {
            this.type = type;
            return this;
        }

        public Builder setType(Integer type) {
            return type(type);
        }

        public Builder uid(Integer uid) {
            this.uid = uid;
            return this;
        }

        public Builder setUid(Integer uid) {
            return uid(uid);
        }

        public Builder roomId(Integer roomId) {
            this.roomId = roomId;
            return this;
        }

        public Builder setRoomId(Integer roomId) {
            return roomId(roomId);
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder setContent(String content) {
            return content(content);
        }

        public Builder uuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder setUuid(String uuid) {
            return uuid(uuid);
        }

        public Builder version(String version) {
            this.version = version;
            return this;
        }

        public Builder setVersion(String version) {
            return version(version);
        }

        @Override
        public LuckyPacketMessage build() {
            return new LuckyPacketMessage(this, buildUnknownFields());
        }
    }
}
