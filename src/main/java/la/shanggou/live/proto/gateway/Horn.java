/*
 * Holds one Horn message: two nested User records, three int32 fields and a text field, each null
 * when its tag was absent from the encoded bytes. ADAPTER decodes by filling a Builder field by
 * field and calling build(), and encodes by reading the annotated fields back in tag order.
 * newBuilder copies every field and any unknown tags into a fresh Builder, so an edit-and-rebuild
 * keeps data this class does not declare.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/** Gateway message Horn; its ADAPTER reads and writes the @WireField fields. */
public final class Horn extends Message<Horn, Horn.Builder> {
    /**
     * Pinned so Java serialization does not derive an ID from the class layout.
     */
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<Horn> ADAPTER = ProtoAdapter.newMessageAdapter(Horn.class);

    /**
     * Tag numbers, not Java names, identify fields on the wire, so changing a tag stops other
     * peers from reading it; the nested User goes through User's own ADAPTER.
     */
    @WireField(tag = 1, adapter = "la.shanggou.live.proto.gateway.User#ADAPTER")
    public final User anchor;

    @WireField(tag = 2, adapter = "la.shanggou.live.proto.gateway.User#ADAPTER")
    public final User user;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer type;

    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer categoryId;

    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer cid;

    @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String txt;

    /**
     * Takes the builder's values as they stand with no checks, so any field may be null.
     */
    public Horn(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        anchor = builder.anchor;
        user = builder.user;
        type = builder.type;
        categoryId = builder.categoryId;
        cid = builder.cid;
        txt = builder.txt;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.anchor = anchor;
        builder.user = user;
        builder.type = type;
        builder.categoryId = categoryId;
        builder.cid = cid;
        builder.txt = txt;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<Horn, Builder> {
        public User anchor;
        public User user;
        public Integer type;
        public Integer categoryId;
        public Integer cid;
        public String txt;

        public Builder anchor(User anchor) {
            this.anchor = anchor;
            return this;
        }

        public Builder setAnchor(User anchor) {
            return anchor(anchor);
        }

        public Builder user(User user) {
            this.user = user;
            return this;
        }

        public Builder setUser(User user) {
            return user(user);
        }

        public Builder type(Integer type) {
            this.type = type;
            return this;
        }

        public Builder setType(Integer type) {
            return type(type);
        }

        public Builder categoryId(Integer categoryId) {
            this.categoryId = categoryId;
            return this;
        }

        public Builder setCategoryId(Integer categoryId) {
            return categoryId(categoryId);
        }

        public Builder cid(Integer cid) {
            this.cid = cid;
            return this;
        }

        public Builder setCid(Integer cid) {
            return cid(cid);
        }

        public Builder txt(String txt) {
            this.txt = txt;
            return this;
        }

        public Builder setTxt(String txt) {
            return txt(txt);
        }

        @Override
        public Horn build() {
            return new Horn(this, buildUnknownFields());
        }
    }
}
