/*
 * Bundles a User, an int32 score and an ordered list of RankItem entries; LinkGiftPkEnd and
 * LinkGiftPkNotify embed it as a nested message. Decoding appends each tag-3 RankItem to the
 * Builder's mutable list and build() seals it in an immutable copy, and newBuilder hands the
 * Builder a fresh mutable copy.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

import okio.ByteString;

/** Gateway message LinkGiftPkUser; its ADAPTER reads and writes the @WireField fields. */
public final class LinkGiftPkUser extends Message<LinkGiftPkUser, LinkGiftPkUser.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<LinkGiftPkUser> ADAPTER = ProtoAdapter.newMessageAdapter(LinkGiftPkUser.class);

    @WireField(tag = 1, adapter = "la.shanggou.live.proto.gateway.User#ADAPTER")
    public final User user;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer score;

    /**
     * Repeated: each RankItem is its own tag-3 entry, and their order on the wire is the order of
     * the list.
     */
    @WireField(tag = 3, adapter = "la.shanggou.live.proto.gateway.RankItem#ADAPTER", label = WireField.Label.REPEATED)
    public final List<RankItem> rank;

    public LinkGiftPkUser(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        user = builder.user;
        score = builder.score;
        // immutableCopyOf throws if builder.rank is null, so rank(null) makes build() fail.
        rank = Internal.immutableCopyOf("rank", builder.rank);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.user = user;
        builder.score = score;
        builder.rank = Internal.copyOf("rank", rank);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<LinkGiftPkUser, Builder> {
        public User user;
        public Integer score;
        /**
         * Starts empty and mutable because decoding adds one RankItem at a time.
         */
        public List<RankItem> rank = Internal.newMutableList();

        public Builder user(User user) {
            this.user = user;
            return this;
        }

        public Builder setUser(User user) {
            return user(user);
        }

        public Builder score(Integer score) {
            this.score = score;
            return this;
        }

        public Builder setScore(Integer score) {
            return score(score);
        }

        /**
         * Replaces the list rather than appending; it is copied only when build() runs.
         */
        public Builder rank(List<RankItem> rank) {
            this.rank = rank;
            return this;
        }

        public Builder setRank(List<RankItem> rank) {
            return rank(rank);
        }

        @Override
        public LinkGiftPkUser build() {
            return new LinkGiftPkUser(this, buildUnknownFields());
        }
    }
}
