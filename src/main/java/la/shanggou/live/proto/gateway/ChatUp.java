/*
 * Describes an immutable Wire message with ten tagged fields: int32, string and bool scalars, a
 * nested TextAttribe, and a repeated list of User entries at tag 10. Scalars are set on the
 * Builder and copied into final fields by the constructor. The list is copied twice: into an
 * unmodifiable list on build(), and into a fresh mutable list on newBuilder(). As a result,
 * changes to a builder's list do not reach a message built earlier. Unset scalar fields stay null
 * and are left out when encoded.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

import okio.ByteString;

/** Gateway message ChatUp; its ADAPTER reads and writes the @WireField fields. */
public final class ChatUp extends Message<ChatUp, ChatUp.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<ChatUp> ADAPTER = ProtoAdapter.newMessageAdapter(ChatUp.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer type;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String txt;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer color;

    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String pic;

    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
    public final Boolean asNobleman;

    @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer id;

    @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String name;

    @WireField(tag = 8, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
    public final Boolean flag;

    /**
     * Nested message encoded through TextAttribe's ADAPTER; a null value leaves tag 9 out
     * entirely.
     */
    @WireField(tag = 9, adapter = "la.shanggou.live.proto.gateway.TextAttribe#ADAPTER")
    public final TextAttribe textAttr;

    /**
     * Repeated field: each User is written as its own tag-10 entry, and decoding appends entries
     * in wire order. An empty list encodes to nothing.
     */
    @WireField(tag = 10, adapter = "la.shanggou.live.proto.gateway.User#ADAPTER", label = WireField.Label.REPEATED)
    public final List<User> toUsers;

    public ChatUp(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        type = builder.type;
        txt = builder.txt;
        color = builder.color;
        pic = builder.pic;
        asNobleman = builder.asNobleman;
        id = builder.id;
        name = builder.name;
        flag = builder.flag;
        textAttr = builder.textAttr;
        // immutableCopyOf throws a NullPointerException naming toUsers if the builder's list was
        // set to null, so pass an empty list rather than null to clear it. The result cannot be
        // modified by callers of the message.
        toUsers = Internal.immutableCopyOf("toUsers", builder.toUsers);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.type = type;
        builder.txt = txt;
        builder.color = color;
        builder.pic = pic;
        builder.asNobleman = asNobleman;
        builder.id = id;
        builder.name = name;
        builder.flag = flag;
        builder.textAttr = textAttr;
        // A mutable copy is needed because the message's own list is unmodifiable; adding to the
        // builder's list afterwards leaves this message unchanged.
        builder.toUsers = Internal.copyOf("toUsers", toUsers);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<ChatUp, Builder> {
        public Integer type;
        public String txt;
        public Integer color;
        public String pic;
        public Boolean asNobleman;
        public Integer id;
        public String name;
        public Boolean flag;
        public TextAttribe textAttr;
        /**
         * Starts as an empty mutable list, so build() works when no recipients are added and
         * callers can append with toUsers.add(...).
         */
        public List<User> toUsers = Internal.newMutableList();

        public Builder type(Integer type) {
            this.type = type;
            return this;
        }

        public Builder setType(Integer type) {
            return type(type);
        }

        public Builder txt(String txt) {
            this.txt = txt;
            return this;
        }

        public Builder setTxt(String txt) {
            return txt(txt);
        }

        public Builder color(Integer color) {
            this.color = color;
            return this;
        }

        public Builder setColor(Integer color) {
            return color(color);
        }

        public Builder pic(String pic) {
            this.pic = pic;
            return this;
        }

        public Builder setPic(String pic) {
            return pic(pic);
        }

        public Builder asNobleman(Boolean asNobleman) {
            this.asNobleman = asNobleman;
            return this;
        }

        public Builder setAsNobleman(Boolean asNobleman) {
            return asNobleman(asNobleman);
        }

        public Builder id(Integer id) {
            this.id = id;
            return this;
        }

        public Builder setId(Integer id) {
            return id(id);
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder setName(String name) {
            return name(name);
        }

        public Builder flag(Boolean flag) {
            this.flag = flag;
            return this;
        }

        public Builder setFlag(Boolean flag) {
            return flag(flag);
        }

        public Builder textAttr(TextAttribe textAttr) {
            this.textAttr = textAttr;
            return this;
        }

        public Builder setTextAttr(TextAttribe textAttr) {
            return textAttr(textAttr);
        }

        /**
         * Replaces the list reference rather than merging. The given list is copied only at
         * build(), so changes made to it before then still show up in the message.
         */
        public Builder toUsers(List<User> toUsers) {
            this.toUsers = toUsers;
            return this;
        }

        public Builder setToUsers(List<User> toUsers) {
            return toUsers(toUsers);
        }

        @Override
        public ChatUp build() {
            return new ChatUp(this, buildUnknownFields());
        }
    }
}
