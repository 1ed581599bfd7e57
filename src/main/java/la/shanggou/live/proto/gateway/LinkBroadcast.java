/*
 * Describes a list of linked User records plus five int32 fields (status, type, owid,
 * linkersLandscape, playerType), each null when absent. Decoding appends every tag-1 element to
 * the Builder's list in arrival order, and build() freezes that list in an immutable copy while
 * the scalar fields pass through as they are. newBuilder reverses this, giving the Builder its own
 * mutable copy of the list together with the unknown tags.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

import okio.ByteString;

/** Gateway message LinkBroadcast; its ADAPTER reads and writes the @WireField fields. */
public final class LinkBroadcast extends Message<LinkBroadcast, LinkBroadcast.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<LinkBroadcast> ADAPTER = ProtoAdapter.newMessageAdapter(LinkBroadcast.class);

    /**
     * Repeated: each User is written as its own tag-1 entry, so an empty list encodes to nothing
     * and decodes back as an empty list, not null.
     */
    @WireField(tag = 1, adapter = "la.shanggou.live.proto.gateway.User#ADAPTER", label = WireField.Label.REPEATED)
    public final List<User> linkers;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer status;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer type;

    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer owid;

    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer linkersLandscape;

    @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer playerType;

    public LinkBroadcast(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        // immutableCopyOf throws if builder.linkers is null, so build() fails after linkers(null);
        // the copy also keeps later builder edits out of this message.
        linkers = Internal.immutableCopyOf("linkers", builder.linkers);
        status = builder.status;
        type = builder.type;
        owid = builder.owid;
        linkersLandscape = builder.linkersLandscape;
        playerType = builder.playerType;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        // A mutable copy, so adding to the builder's list leaves this message's list unchanged.
        builder.linkers = Internal.copyOf("linkers", linkers);
        builder.status = status;
        builder.type = type;
        builder.owid = owid;
        builder.linkersLandscape = linkersLandscape;
        builder.playerType = playerType;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<LinkBroadcast, Builder> {
        /**
         * Starts as an empty mutable list because decoding adds elements to it one at a time.
         */
        public List<User> linkers = Internal.newMutableList();
        public Integer status;
        public Integer type;
        public Integer owid;
        public Integer linkersLandscape;
        public Integer playerType;

        /**
         * Replaces the whole list rather than appending; the list passed in is held as is until
         * build() copies it.
         */
        public Builder linkers(List<User> linkers) {
            this.linkers = linkers;
            return this;
        }

        public Builder setLinkers(List<User> linkers) {
            return linkers(linkers);
        }

        public Builder status(Integer status) {
            this.status = status;
            return this;
        }

        public Builder setStatus(Integer status) {
            return status(status);
        }

        public Builder type(Integer type) {
            this.type = type;
            return this;
        }

        public Builder setType(Integer type) {
            return type(type);
        }

        public Builder owid(Integer owid) {
            this.owid = owid;
            return this;
        }

        public Builder setOwid(Integer owid) {
            return owid(owid);
        }

        public Builder linkersLandscape(Integer linkersLandscape) {
            this.linkersLandscape = linkersLandscape;
            return this;
        }

        public Builder setLinkersLandscape(Integer linkersLandscape) {
            return linkersLandscape(linkersLandscape);
        }

        public Builder playerType(Integer playerType) {
            this.playerType = playerType;
            return this;
        }

        public Builder setPlayerType(Integer playerType) {
            return playerType(playerType);
        }

        @Override
        public LinkBroadcast build() {
            // Unknown fields gathered in this builder are attached to the new message.
            return new LinkBroadcast(this, buildUnknownFields());
        }
    }
}
