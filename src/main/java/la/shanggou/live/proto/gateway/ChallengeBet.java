/*
 * Holds a nested User plus three optional int32 values (taskId, combo, amount) as one immutable
 * Wire message. Values are set on the Builder, and build() copies them into final fields along
 * with the unknown-field bytes. newBuilder() copies them back, so a decoded message can be changed
 * and re-encoded without dropping tags this class does not declare.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/** Gateway message ChallengeBet; its ADAPTER reads and writes the @WireField fields. */
public final class ChallengeBet extends Message<ChallengeBet, ChallengeBet.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<ChallengeBet> ADAPTER = ProtoAdapter.newMessageAdapter(ChallengeBet.class);

    /**
     * The user field is encoded as a length-delimited submessage through User's own ADAPTER, so
     * its layout is defined by that class.
     */
    @WireField(tag = 1, adapter = "la.shanggou.live.proto.gateway.User#ADAPTER")
    public final User user;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer taskId;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer combo;

    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer amount;

    /**
     * Copies the builder's values by reference, so the User instance is shared with the builder.
     * Any field the builder left unset stays null and is omitted on encode.
     */
    public ChallengeBet(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        user = builder.user;
        taskId = builder.taskId;
        combo = builder.combo;
        amount = builder.amount;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.user = user;
        builder.taskId = taskId;
        builder.combo = combo;
        builder.amount = amount;
        // Carrying the unknown fields over keeps tags from a newer sender intact when the copy is
        // rebuilt.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<ChallengeBet, Builder> {
        public User user;
        public Integer taskId;
        public Integer combo;
        public Integer amount;

        public Builder user(User user) {
            this.user = user;
            return this;
        }

        public Builder setUser(User user) {
            return user(user);
        }

        public Builder taskId(Integer taskId) {
            this.taskId = taskId;
            return this;
        }

        public Builder setTaskId(Integer taskId) {
            return taskId(taskId);
        }

        public Builder combo(Integer combo) {
            this.combo = combo;
            return this;
        }

        public Builder setCombo(Integer combo) {
            return combo(combo);
        }

        public Builder amount(Integer amount) {
            this.amount = amount;
            return this;
        }

        public Builder setAmount(Integer amount) {
            return amount(amount);
        }

        @Override
        public ChallengeBet build() {
            return new ChallengeBet(this, buildUnknownFields());
        }
    }
}
