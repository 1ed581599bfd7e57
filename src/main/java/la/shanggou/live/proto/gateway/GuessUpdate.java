/*
 * Batches a repeated list of GuessSubject with one INT32 nowTime. A single ADAPTER decode walks
 * all three levels: each subject is decoded through GuessSubject's ADAPTER, which in turn decodes
 * its GuessItem entries. The constructor freezes the subject list, and newBuilder returns a
 * mutable copy.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

import okio.ByteString;

/** Gateway message GuessUpdate; its ADAPTER reads and writes the @WireField fields. */
public final class GuessUpdate extends Message<GuessUpdate, GuessUpdate.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<GuessUpdate> ADAPTER = ProtoAdapter.newMessageAdapter(GuessUpdate.class);

    /**
     * Each subject is its own record with key (1 << 3) | 2 = 10, decoded in order and appended to
     * the list.
     */
    @WireField(tag = 1, adapter = "la.shanggou.live.proto.gateway.GuessSubject#ADAPTER", label = WireField.Label.REPEATED)
    public final List<GuessSubject> subjects;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer nowTime;

    public GuessUpdate(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        // Immutable copy taken at build time, so the builder's list can be reused without
        // affecting this message.
        subjects = Internal.immutableCopyOf("subjects", builder.subjects);
        nowTime = builder.nowTime;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        // Mutable copy for the builder; edits to it leave this message's subjects intact.
        builder.subjects = Internal.copyOf("subjects", subjects);
        builder.nowTime = nowTime;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<GuessUpdate, Builder> {
        /**
         * Empty by default, so an update with no subjects still builds and encodes only nowTime,
         * if that is set.
         */
        public List<GuessSubject> subjects = Internal.newMutableList();
        public Integer nowTime;

        public Builder subjects(List<GuessSubject> subjects) {
            this.subjects = subjects;
            return this;
        }

        public Builder setSubjects(List<GuessSubject> subjects) {
            return subjects(subjects);
        }

        public Builder nowTime(Integer nowTime) {
            this.nowTime = nowTime;
            return this;
        }

        public Builder setNowTime(Integer nowTime) {
            return nowTime(nowTime);
        }

        @Override
        public GuessUpdate build() {
            return new GuessUpdate(this, buildUnknownFields());
        }
    }
}
