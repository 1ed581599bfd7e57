/*
 * Wire protobuf message holding three optional int32 values, uid, score and rank, under tags 1 to
 * 3. The reflective ADAPTER maps each @WireField to the builder field of the same name. build()
 * freezes a Builder into an instance, and newBuilder() copies one back out with its unknown
 * fields.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/** Gateway message RoomLotWinUser; its ADAPTER reads and writes the @WireField fields. */
public final class RoomLotWinUser extends Message<RoomLotWinUser, RoomLotWinUser.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<RoomLotWinUser> ADAPTER = ProtoAdapter.newMessageAdapter(RoomLotWinUser.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer uid;

    /**
     * INT32 is a plain varint. A non-negative score fits in one to five bytes, but a negative one
     * such as -1 is sign-extended and always takes ten.
     */
    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer score;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer rank;

    /**
     * A decoded message missing a tag leaves that field null. Unboxing rank, score or uid into an
     * int without a null check then throws NullPointerException.
     */
    public RoomLotWinUser(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        uid = builder.uid;
        score = builder.score;
        rank = builder.rank;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.uid = uid;
        builder.score = score;
        builder.rank = rank;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<RoomLotWinUser, Builder> {
        public Integer uid;
        public Integer score;
        public Integer rank;

        public Builder uid(Integer uid) {
            this.uid = uid;
            return this;
        }

        public Builder setUid(Integer uid) {
            return uid(uid);
        }

        public Builder score(Integer score) {
            this.score = score;
            return this;
        }

        public Builder setScore(Integer score) {
            return score(score);
        }

        public Builder rank(Integer rank) {
            this.rank = rank;
            return this;
        }

        public Builder setRank(Integer rank) {
            return rank(rank);
        }

        @Override
        public RoomLotWinUser build() {
            return new RoomLotWinUser(this, buildUnknownFields());
        }
    }
}
