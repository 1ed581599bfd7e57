/*
 * A gateway message with eight fields: int32 templateId, luckyMulti, attrId and gid, a repeated
 * MapEntry list params, a string txt, and two User values, anchor and user. ADAPTER encodes and
 * decodes them from the @WireField annotations, finding the MapEntry and User adapters through the
 * class and field named in each annotation string. Builder gathers the values and build() hands
 * them with the unknown fields to the constructor, which freezes params; newBuilder() reverses
 * this with a fresh mutable list.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

import okio.ByteString;

/** Gateway message BannerNotify; its ADAPTER reads and writes the @WireField fields. */
public final class BannerNotify extends Message<BannerNotify, BannerNotify.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<BannerNotify> ADAPTER = ProtoAdapter.newMessageAdapter(BannerNotify.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer templateId;

    /**
     * REPEATED makes params a list whose elements are each written under tag 2 in order; an empty
     * list writes nothing and decodes back as empty.
     */
    @WireField(tag = 2, adapter = "la.shanggou.live.proto.gateway.MapEntry#ADAPTER", label = WireField.Label.REPEATED)
    public final List<MapEntry> params;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String txt;

    /**
     * The adapter is looked up by the string "class#field", so renaming User or its ADAPTER field
     * means editing this string too.
     */
    @WireField(tag = 4, adapter = "la.shanggou.live.proto.gateway.User#ADAPTER")
    public final User anchor;

    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer luckyMulti;

    @WireField(tag = 6, adapter = "la.shanggou.live.proto.gateway.User#ADAPTER")
    public final User user;

    @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer attrId;

    @WireField(tag = 8, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer gid;

    public BannerNotify(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        templateId = builder.templateId;
        // The message keeps an immutable copy, so changes to the builder's list after build() do
        // not reach it.
        params = Internal.immutableCopyOf("params", builder.params);
        txt = builder.txt;
        anchor = builder.anchor;
        luckyMulti = builder.luckyMulti;
        user = builder.user;
        attrId = builder.attrId;
        gid = builder.gid;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.templateId = templateId;
        // A mutable copy lets the new builder add to params without touching this message's
        // unmodifiable list.
        builder.params = Internal.copyOf("params", params);
        builder.txt = txt;
        builder.anchor = anchor;
        builder.luckyMulti = luckyMulti;
        builder.user = user;
        builder.attrId = attrId;
        builder.gid = gid;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<BannerNotify, Builder> {
        public Integer templateId;
        /**
         * The builder starts with an empty mutable list, so a banner built without params gets an
         * empty list rather than null.
         */
        public List<MapEntry> params = Internal.newMutableList();
        public String txt;
        public User anchor;
        public Integer luckyMulti;
        public User user;
        public Integer attrId;
        public Integer gid;

        public Builder templateId(Integer templateId) {
            this.templateId = templateId;
            return this;
        }

        public Builder setTemplateId(Integer templateId) {
            return templateId(templateId);
        }

        public Builder params(List<MapEntry> params) {
            // Stores the caller's list itself, so edits to that list before build() show up in the
            // message.
            this.params = params;
            return this;
        }

        public Builder setParams(List<MapEntry> params) {
            return params(params);
        }

        public Builder txt(String txt) {
            this.txt = txt;
            return this;
        }

        public Builder setTxt(String txt) {
            return txt(txt);
        }

        public Builder anchor(User anchor) {
            this.anchor = anchor;
            return this;
        }

        public Builder setAnchor(User anchor) {
            return anchor(anchor);
        }

        public Builder luckyMulti(Integer luckyMulti) {
            this.luckyMulti = luckyMulti;
            return this;
        }

        public Builder setLuckyMulti(Integer luckyMulti) {
            return luckyMulti(luckyMulti);
        }

        public Builder user(User user) {
            this.user = user;
            return this;
        }

        public Builder setUser(User user) {
            return user(user);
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

        /**
         * Each call makes a new message from the builder's current state, so one builder can yield
         * several messages.
         */
        @Override
        public BannerNotify build() {
            return new BannerNotify(this, buildUnknownFields());
        }
    }
}
