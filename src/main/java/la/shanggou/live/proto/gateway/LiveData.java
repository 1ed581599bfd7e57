/*
 * Holds four optional int32 fields (status, starlight, online, onlineNoblemanNew) and one optional
 * bool, isRectify, each null when its tag was absent. ADAPTER decodes by filling a Builder and
 * calling build(), and encodes by reading the annotated fields in tag order. newBuilder copies all
 * five values and any unknown tags into a new Builder, so an edited copy re-encodes tags this
 * class does not declare.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/** Gateway message LiveData; its ADAPTER reads and writes the @WireField fields. */
public final class LiveData extends Message<LiveData, LiveData.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<LiveData> ADAPTER = ProtoAdapter.newMessageAdapter(LiveData.class);

    /**
     * Each int32 field here is boxed so that absent and 0 stay distinct.
     */
    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer status;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer starlight;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer online;

    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer onlineNoblemanNew;

    /**
     * BOOL on the wire; a null Boolean means absent, which callers must tell apart from false
     * before unboxing.
     */
    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
    public final Boolean isRectify;

    /**
     * Stores the builder's values unchecked; nothing here limits them beyond the int32 range.
     */
    public LiveData(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        status = builder.status;
        starlight = builder.starlight;
        online = builder.online;
        onlineNoblemanNew = builder.onlineNoblemanNew;
        isRectify = builder.isRectify;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.status = status;
        builder.starlight = starlight;
        builder.online = online;
        builder.onlineNoblemanNew = onlineNoblemanNew;
        builder.isRectify = isRectify;
        // Unknown tags carried into the builder reach the rebuilt message through build().
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<LiveData, Builder> {
        public Integer status;
        public Integer starlight;
        public Integer online;
        public Integer onlineNoblemanNew;
        public Boolean isRectify;

        public Builder status(Integer status) {
            this.status = status;
            return this;
        }

        public Builder setStatus(Integer status) {
            return status(status);
        }

        public Builder starlight(Integer starlight) {
            this.starlight = starlight;
            return this;
        }

        public Builder setStarlight(Integer starlight) {
            return starlight(starlight);
        }

        public Builder online(Integer online) {
            this.online = online;
            return this;
        }

        public Builder setOnline(Integer online) {
            return online(online);
        }

        public Builder onlineNoblemanNew(Integer onlineNoblemanNew) {
            this.onlineNoblemanNew = onlineNoblemanNew;
            return this;
        }

        public Builder setOnlineNoblemanNew(Integer onlineNoblemanNew) {
            return onlineNoblemanNew(onlineNoblemanNew);
        }

        public Builder isRectify(Boolean isRectify) {
            this.isRectify = isRectify;
            return this;
        }

        /**
         * Alias of isRectify(Boolean), returning this.
         */
        public Builder setIsRectify(Boolean isRectify) {
            return isRectify(isRectify);
        }

        @Override
        public LiveData build() {
            return new LiveData(this, buildUnknownFields());
        }
    }
}
