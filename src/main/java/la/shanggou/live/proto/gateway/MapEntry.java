/*
 * Holds one string key paired with one string value as a protobuf message, read and written by the
 * reflective ADAPTER. It is filled through its Builder and can be copied back with newBuilder().
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/** Gateway message MapEntry; its ADAPTER reads and writes the @WireField fields. */
public final class MapEntry extends Message<MapEntry, MapEntry.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<MapEntry> ADAPTER = ProtoAdapter.newMessageAdapter(MapEntry.class);

    /**
     * Nothing here checks the key, so an empty or null key is accepted. Several MapEntry messages
     * with the same key are not merged by this class.
     */
    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String key;

    /**
     * value uses key byte (2<<3)|2 = 0x12. Null leaves it absent, while an empty string is still
     * written as length 0.
     */
    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String value;

    public MapEntry(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        key = builder.key;
        value = builder.value;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.key = key;
        builder.value = value;
        // Keeps tags this class does not declare, so a re-encoded entry carries them forward.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<MapEntry, Builder> {
        public String key;
        public String value;

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        public Builder setKey(String key) {
            return key(key);
        }

        public Builder value(String value) {
            this.value = value;
            return this;
        }

        public Builder setValue(String value) {
            return value(value);
        }

        @Override
        public MapEntry build() {
            return new MapEntry(this, buildUnknownFields());
        }
    }
}
