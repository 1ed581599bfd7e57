/*
 * Groups two LinkGiftPkUser records, applyUserInfo and acceptUserInfo, with int32 startTime and
 * endTime and a title string. ADAPTER decodes the nested records through LinkGiftPkUser's ADAPTER,
 * fills the Builder and calls build() to make this immutable message; newBuilder copies all five
 * fields and the unknown tags back.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/** Gateway message LinkGiftPkNotify; its ADAPTER reads and writes the @WireField fields. */
public final class LinkGiftPkNotify extends Message<LinkGiftPkNotify, LinkGiftPkNotify.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<LinkGiftPkNotify> ADAPTER = ProtoAdapter.newMessageAdapter(LinkGiftPkNotify.class);

    /**
     * Nested under tag 1 and encoded by LinkGiftPkUser's ADAPTER; null when the tag is absent.
     */
    @WireField(tag = 1, adapter = "la.shanggou.live.proto.gateway.LinkGiftPkUser#ADAPTER")
    public final LinkGiftPkUser applyUserInfo;

    @WireField(tag = 2, adapter = "la.shanggou.live.proto.gateway.LinkGiftPkUser#ADAPTER")
    public final LinkGiftPkUser acceptUserInfo;

    /**
     * int32 on the wire; no ordering against endTime is enforced anywhere in this class.
     */
    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer startTime;

    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer endTime;

    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String title;

    /**
     * Takes the builder's five values without checks, so any of them may be null.
     */
    public LinkGiftPkNotify(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        applyUserInfo = builder.applyUserInfo;
        acceptUserInfo = builder.acceptUserInfo;
        startTime = builder.startTime;
        endTime = builder.endTime;
        title = builder.title;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.applyUserInfo = applyUserInfo;
        builder.acceptUserInfo = acceptUserInfo;
        builder.startTime = startTime;
        builder.endTime = endTime;
        builder.title = title;
        // Copying unknown fields keeps tags from a newer sender through an edit and re-encode.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<LinkGiftPkNotify, Builder> {
        public LinkGiftPkUser applyUserInfo;
        public LinkGiftPkUser acceptUserInfo;
        public Integer startTime;
        public Integer endTime;
        public String title;

        public Builder applyUserInfo(LinkGiftPkUser applyUserInfo) {
            this.applyUserInfo = applyUserInfo;
            return this;
        }

        public Builder setApplyUserInfo(LinkGiftPkUser applyUserInfo) {
            return applyUserInfo(applyUserInfo);
        }

        public Builder acceptUserInfo(LinkGiftPkUser acceptUserInfo) {
            this.acceptUserInfo = acceptUserInfo;
            return this;
        }

        public Builder setAcceptUserInfo(LinkGiftPkUser acceptUserInfo) {
            return acceptUserInfo(acceptUserInfo);
        }

        public Builder startTime(Integer startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder setStartTime(Integer startTime) {
            return startTime(startTime);
        }

        public Builder endTime(Integer endTime) {
            this.endTime = endTime;
            return this;
        }

        public Builder setEndTime(Integer endTime) {
            return endTime(endTime);
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        /**
         * Alias of title(String), returning this.
         */
        public Builder setTitle(String title) {
            return title(title);
        }

        @Override
        public LinkGiftPkNotify build() {
            return new LinkGiftPkNotify(this, buildUnknownFields());
        }
    }
}
