/*
 * Reports a win as a repeated list of GuessAward plus an INT32 owid. ADAPTER decodes each award
 * through GuessAward's ADAPTER in wire order. The constructor freezes the list, and newBuilder
 * copies it back out mutable.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

import okio.ByteString;

/** Gateway message GuessWin; its ADAPTER reads and writes the @WireField fields. */
public final class GuessWin extends Message<GuessWin, GuessWin.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<GuessWin> ADAPTER = ProtoAdapter.newMessageAdapter(GuessWin.class);

    /**
     * Awards are separate length-delimited records with key (1 << 3) | 2 = 10, so their order on
     * the wire is their order in the list.
     */
    @WireField(tag = 1, adapter = "la.shanggou.live.proto.gateway.GuessAward#ADAPTER", label = WireField.Label.REPEATED)
    public final List<GuessAward> awards;

    /**
     * owid is a varint under key (2 << 3) | 0 = 16, and null when absent.
     */
    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer owid;

    public GuessWin(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        // Freezes the builder's list so the message cannot change after build().
        awards = Internal.immutableCopyOf("awards", builder.awards);
        owid = builder.owid;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        // Gives the builder a mutable copy so edits do not reach this message.
        builder.awards = Internal.copyOf("awards", awards);
        builder.owid = owid;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<GuessWin, Builder> {
        public List<GuessAward> awards = Internal.newMutableList();
        public Integer owid;

        /**
         * Stores the caller's list itself, so later changes by the caller still show up until
         * build() copies it.
         */
        public Builder awards(List<GuessAward> awards) {
            this.awards = awards;
            return this;
        }

        public Builder setAwards(List<GuessAward> awards) {
            return awards(awards);
        }

        public Builder owid(Integer owid) {
            this.owid = owid;
            return this;
        }

        public Builder setOwid(Integer owid) {
            return owid(owid);
        }

        @Override
        public GuessWin build() {
            return new GuessWin(this, buildUnknownFields());
        }
    }
}
