/*
 * Reports two LinkGiftPkUser records, loser and winner, with an int32 type, int32 startTime and
 * endTime, and a punishment string. Each nested record is read and written through
 * LinkGiftPkUser's ADAPTER, which in turn carries a User, a score and a rank list, so decoding one
 * message walks three levels of types. All six fields are nullable, and nothing here ties
 * startTime to endTime or winner to loser. newBuilder copies the references to the nested records,
 * not the records themselves, together with the unknown tags.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/** Gateway message LinkGiftPkEnd; its ADAPTER reads and writes the @WireField fields. */
public final class LinkGiftPkEnd extends Message<LinkGiftPkEnd, LinkGiftPkEnd.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<LinkGiftPkEnd> ADAPTER = ProtoAdapter.newMessageAdapter(LinkGiftPkEnd.class);

    /**
     * Nested message under tag 1; a null loser is left out of the encoding entirely.
     */
    @WireField(tag = 1, adapter = "la.shanggou.live.proto.gateway.LinkGiftPkUser#ADAPTER")
    public final LinkGiftPkUser loser;

    @WireField(tag = 2, adapter = "la.shanggou.live.proto.gateway.LinkGiftPkUser#ADAPTER")
    public final LinkGiftPkUser winner;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer type;

    /**
     * Carried as int32, so only values in the signed 32-bit range fit; null means the sender did
     * not set it.
     */
    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer startTime;

    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer endTime;

    @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String punishment;

    /**
     * Copies the six builder fields unchecked, so a message may be built with any subset of them
     * missing.
     */
    public LinkGiftPkEnd(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        loser = builder.loser;
        winner = builder.winner;
        type = builder.type;
        startTime = builder.startTime;
        endTime = builder.endTime;
        punishment = builder.punishment;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.loser = loser;
        builder.winner = winner;
        builder.type = type;
        builder.startTime = startTime;
        builder.endTime = endTime;
        builder.punishment = punishment;
        // Unknown tags are copied too, so a rebuilt message re-encodes fields this class cannot
        // read.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<LinkGiftPkEnd, Builder> {
        public LinkGiftPkUser loser;
        public LinkGiftPkUser winner;
        public Integer type;
        public Integer startTime;
        public Integer endTime;
        public String punishment;

        public Builder loser(LinkGiftPkUser loser) {
            this.loser = loser;
            return this;
        }

        public Builder setLoser(LinkGiftPkUser loser) {
            return loser(loser);
        }

        public Builder winner(LinkGiftPkUser winner) {
            this.winner = winner;
            return this;
        }

        public Builder setWinner(LinkGiftPkUser winner) {
            return winner(winner);
        }

        public Builder type(Integer type) {
            this.type = type;
            return this;
        }

        public Builder setType(Integer type) {
            return type(type);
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

        public Builder punishment(String punishment) {
            this.punishment = punishment;
            return this;
        }

        public Builder setPunishment(String punishment) {
            return punishment(punishment);
        }

        @Override
        public LinkGiftPkEnd build() {
            // Attaches the unknown tags the builder collected while decoding.
            return new LinkGiftPkEnd(this, buildUnknownFields());
        }
    }
}
