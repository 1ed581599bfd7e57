/*
 * Wire protobuf message carrying an optional int32 owid under tag 1 and a nested LiveData message
 * under tag 2. The reflective ADAPTER encodes and decodes it, and the nested Builder builds it.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/** Gateway message RoomUpdateNotify; its ADAPTER reads and writes the @WireField fields. */
public final class RoomUpdateNotify extends Message<RoomUpdateNotify, RoomUpdateNotify.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<RoomUpdateNotify> ADAPTER = ProtoAdapter.newMessageAdapter(RoomUpdateNotify.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer owid;

    /**
     * Written through LiveData.ADAPTER as a length-delimited nested message. When null, tag 2 is
     * omitted, and a decoder that meets no tag 2 leaves liveData null.
     */
    @WireField(tag = 2, adapter = "la.shanggou.live.proto.gateway.LiveData#ADAPTER")
    public final LiveData liveData;

    public RoomUpdateNotify(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        owid = builder.owid;
        liveData = builder.liveData;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.owid = owid;
        // The LiveData reference is handed to the builder as is. A message built from this builder
        // without replacing it holds the same nested object.
        builder.liveData = liveData;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<RoomUpdateNotify, Builder> {
        public Integer owid;
        public LiveData liveData;

        public Builder owid(Integer owid) {
            this.owid = owid;
            return this;
        }

        public Builder setOwid(Integer owid) {
            return owid(owid);
        }

        public Builder liveData(LiveData liveData) {
            this.liveData = liveData;
            return this;
        }

        public Builder setLiveData(LiveData liveData) {
            return liveData(liveData);
        }

        @Override
        public RoomUpdateNotify build() {
            return new RoomUpdateNotify(this, buildUnknownFields());
        }
    }
}
