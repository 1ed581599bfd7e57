/*
 * Wire protobuf message pairing two optional int32 values, toOwid under tag 1 and status under tag
 * 2. The reflective ADAPTER handles the wire form and Builder constructs instances. newBuilder()
 * copies one back together with its unknown-tag bytes, so an edit and re-encode keeps tags this
 * class does not declare.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/** Gateway message RoomUpdateMiniWindowNotify; its ADAPTER reads and writes the @WireField fields. */
public final class RoomUpdateMiniWindowNotify extends Message<RoomUpdateMiniWindowNotify, RoomUpdateMiniWindowNotify.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<RoomUpdateMiniWindowNotify> ADAPTER = ProtoAdapter.newMessageAdapter(RoomUpdateMiniWindowNotify.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer toOwid;

    /**
     * No set of allowed status values is enforced here, and any int32 round-trips. A status of 0
     * is still written, because only null leaves a field out.
     */
    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer status;

    public RoomUpdateMiniWindowNotify(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        toOwid = builder.toOwid;
        status = builder.status;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.toOwid = toOwid;
        builder.status = status;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<RoomUpdateMiniWindowNotify, Builder> {
        public Integer toOwid;
        public Integer status;

        public Builder toOwid(Integer toOwid) {
            this.toOwid = toOwid;
            return this;
        }

        /**
         * setToOwid and toOwid are interchangeable: the set form just forwards, and both return
         * this for chaining, as in setToOwid(3).status(1).
         */
        public Builder setToOwid(Integer toOwid) {
            return toOwid(toOwid);
        }

        public Builder status(Integer status) {
            this.status = status;
            return this;
        }

        public Builder setStatus(Integer status) {
            return status(status);
        }

        @Override
        public RoomUpdateMiniWindowNotify build() {
            return new RoomUpdateMiniWindowNotify(this, buildUnknownFields());
        }
    }
}
