/*
 * Wraps one nested user message as a protobuf message handled by the reflective ADAPTER. It is
 * built from its Builder and copied back with newBuilder(), with unknown tags kept.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/** Gateway message RankItem; its ADAPTER reads and writes the @WireField fields. */
public final class RankItem extends Message<RankItem, RankItem.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<RankItem> ADAPTER = ProtoAdapter.newMessageAdapter(RankItem.class);

    /**
     * Encoded length-delimited under key 0x0A by the adapter that the string names. A null
     * userInfo leaves the message empty apart from unknown tags.
     */
    @WireField(tag = 1, adapter = "la.shanggou.live.proto.gateway.User#ADAPTER")
    public final User userInfo;

    public RankItem(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        userInfo = builder.userInfo;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.userInfo = userInfo;
        // Without this line, unknown tags from a decoded item would be lost on rebuild.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<RankItem, Builder> {
        public User userInfo;

        public Builder userInfo(User userInfo) {
            this.userInfo = userInfo;
            return this;
        }

        public Builder setUserInfo(User userInfo) {
            return userInfo(userInfo);
        }

        @Override
        public RankItem build() {
            return new RankItem(this, buildUnknownFields());
        }
    }
}
