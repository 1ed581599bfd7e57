/*
 * Holds a thirteen-field protobuf message built from integers, two nested user messages and two
 * strings, converted by the reflective ADAPTER. A caller fills the Builder and calls build() to
 * freeze the values. newBuilder() copies them back into a Builder, along with unknown tags. Each
 * field appears in five places here: annotation, final field, constructor copy, newBuilder copy
 * and Builder field with its setters.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/** Gateway message PortalNotify; its ADAPTER reads and writes the @WireField fields. */
public final class PortalNotify extends Message<PortalNotify, PortalNotify.Builder> {
    private static final long serialVersionUID = 0L;

    /**
     * The reflective adapter pairs annotated fields with same-named Builder fields, so leaving any
     * of the five places out drops that field from encoding or decoding.
     */
    public static final ProtoAdapter<PortalNotify> ADAPTER = ProtoAdapter.newMessageAdapter(PortalNotify.class);

    /**
     * Tags 1 to 13 are all below 16, so every key is one byte; owid as a varint gets 0x08.
     */
    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer owid;

    /**
     * user and anchor share one adapter type and differ only by tags 2 and 3 (keys 0x12 and 0x1A),
     * so the tag numbers alone decide which role a reader sees.
     */
    @WireField(tag = 2, adapter = "la.shanggou.live.proto.gateway.User#ADAPTER")
    public final User user;

    @WireField(tag = 3, adapter = "la.shanggou.live.proto.gateway.User#ADAPTER")
    public final User anchor;

    /**
     * broadType, gid, attrId, giftCount and duration are plain varints at tags 4 to 8; none is
     * range-checked, and null means absent.
     */
    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer broadType;

    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer gid;

    @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer attrId;

    @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer giftCount;

    @WireField(tag = 8, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer duration;

    /**
     * yoffset holds tag 9 and xoffset tag 10, so the y value sits at the lower tag. Their keys are
     * (9<<3)|0 = 0x48 and (10<<3)|0 = 0x50, and a negative offset costs ten bytes.
     */
    @WireField(tag = 9, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer yoffset;

    @WireField(tag = 10, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer xoffset;

    /**
     * giftName is UTF-8 with a length prefix under key (11<<3)|2 = 0x5A; an empty string is
     * written, but null is not.
     */
    @WireField(tag = 11, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String giftName;

    /**
     * minhudTime is an INT32 varint at tag 12, key (12<<3)|0 = 0x60.
     */
    @WireField(tag = 12, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer minhudTime;

    /**
     * extInfo is stored as an opaque string; nothing here parses it. Its key is (13<<3)|2 = 0x6A.
     */
    @WireField(tag = 13, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String extInfo;

    /**
     * Copies the thirteen Builder fields once, so the message does not change if the Builder is
     * edited afterwards.
     */
    public PortalNotify(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        owid = builder.owid;
        user = builder.user;
        anchor = builder.anchor;
        broadType = builder.broadType;
        gid = builder.gid;
        attrId = builder.attrId;
        giftCount = builder.giftCount;
        duration = builder.duration;
        yoffset = builder.yoffset;
        xoffset = builder.xoffset;
        giftName = builder.giftName;
        minhudTime = builder.minhudTime;
        extInfo = builder.extInfo;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.owid = owid;
        builder.user = user;
        builder.anchor = anchor;
        builder.broadType = broadType;
        builder.gid = gid;
        builder.attrId = attrId;
        builder.giftCount = giftCount;
        builder.duration = duration;
        builder.yoffset = yoffset;
        builder.xoffset = xoffset;
        builder.giftName = giftName;
        builder.minhudTime = minhudTime;
        builder.extInfo = extInfo;
        // Carries unknown tags over so a rebuilt notice still writes them.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<PortalNotify, Builder> {
        public Integer owid;
        public User user;
        public User anchor;
        public Integer broadType;
        public Integer gid;
        public Integer attrId;
        public Integer giftCount;
        public Integer duration;
        public Integer yoffset;
        public Integer xoffset;
        public String giftName;
        public Integer minhudTime;
        public String extInfo;

        /**
         * Each setter below assigns with no check and returns the Builder for chaining; each setX
         * method only forwards to its plain-named partner.
         */
        public Builder owid(Integer owid) {
            this.owid = owid;
            return this;
        }

        public Builder setOwid(Integer owid) {
            return owid(owid);
        }

        public Builder user(User user) {
            this.user = user;
            return this;
        }

        public Builder setUser(User user) {
            return user(user);
        }

        public Builder anchor(User anchor) {
            this.anchor = anchor;
            return this;
        }

        public Builder setAnchor(User anchor) {
            return anchor(anchor);
        }

        public Builder broadType(Integer broadType) {
            this.broadType = broadType;
            return this;
        }

        public Builder setBroadType(Integer broadType) {
            return broadType(broadType);
        }

        public Builder gid(Integer gid) {
            this.gid = gid;
            return this;
        }

        public Builder setGid(Integer gid) {
            return gid(gid);
        }

        public Builder attrId(Integer attrId) {
            this.attrId = attrId;
            return this;
        }

        public Builder setAttrId(Integer attrId) {
            return attrId(attrId);
        }

        public Builder giftCount(Integer giftCount) {
            this.giftCount = giftCount;
            return this;
        }

        public Builder setGiftCount(Integer giftCount) {
            return giftCount(giftCount);
        }

        public Builder duration(Integer duration) {
            this.duration = duration;
            return this;
        }

        public Builder setDuration(Integer duration) {
            return duration(duration);
        }

        public Builder yoffset(Integer yoffset) {
            this.yoffset = yoffset;
            return this;
        }

        public Builder setYoffset(Integer yoffset) {
            return yoffset(yoffset);
        }

        public Builder xoffset(Integer xoffset) {
            this.xoffset = xoffset;
            return this;
        }

        public Builder setXoffset(Integer xoffset) {
            return xoffset(xoffset);
        }

        public Builder giftName(String giftName) {
            this.giftName = giftName;
            return this;
        }

        public Builder setGiftName(String giftName) {
            return giftName(giftName);
        }

        public Builder minhudTime(Integer minhudTime) {
            this.minhudTime = minhudTime;
            return this;
        }

        public Builder setMinhudTime(Integer minhudTime) {
            return minhudTime(minhudTime);
        }

        public Builder extInfo(String extInfo) {
            this.extInfo = extInfo;
            return this;
        }

        public Builder setExtInfo(String extInfo) {
            return extInfo(extInfo);
        }

        @Override
        public PortalNotify build() {
            return new PortalNotify(this, buildUnknownFields());
        }
    }
}
