/*
 * A gateway message of nine optional fields: int32 id, level, owid, starttime and money, strings
 * nickname, portrait and code, and a nested RetetionAttr message. ADAPTER derives the encoding
 * from the @WireField annotations, pairing each field with its tag from 1 to 9. Builder collects
 * the values, build() passes them with the unknown fields to the constructor, and newBuilder()
 * copies everything back so a decoded message can be edited and re-encoded without losing tags
 * this class lacks.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/** Gateway message CashPacketSend; its ADAPTER reads and writes the @WireField fields. */
public final class CashPacketSend extends Message<CashPacketSend, CashPacketSend.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<CashPacketSend> ADAPTER = ProtoAdapter.newMessageAdapter(CashPacketSend.class);

    /**
     * Tags 1 to 9, not the field names, identify these values on the wire, so renumbering one
     * breaks reading data encoded with the old number.
     */
    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer id;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String nickname;

    /**
     * The nested message is encoded with the ADAPTER field of RetetionAttr, named in this string,
     * so renaming that class or field needs this string changed too.
     */
    @WireField(tag = 3, adapter = "la.shanggou.live.proto.gateway.RetetionAttr#ADAPTER")
    public final RetetionAttr retetionAttr;

    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer level;

    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String portrait;

    @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String code;

    @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer owid;

    /**
     * starttime and money are plain int32 values with no unit or range checked here; an absent one
     * decodes as null.
     */
    @WireField(tag = 8, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer starttime;

    @WireField(tag = 9, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer money;

    /**
     * Copies each builder field as is, with no checks, so any field left unset stays null in the
     * message.
     */
    public CashPacketSend(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        id = builder.id;
        nickname = builder.nickname;
        retetionAttr = builder.retetionAttr;
        level = builder.level;
        portrait = builder.portrait;
        code = builder.code;
        owid = builder.owid;
        starttime = builder.starttime;
        money = builder.money;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.id = id;
        builder.nickname = nickname;
        builder.retetionAttr = retetionAttr;
        builder.level = level;
        builder.portrait = portrait;
        builder.code = code;
        builder.owid = owid;
        builder.starttime = starttime;
        builder.money = money;
        // Carrying unknown fields over is what lets a re-encoded copy keep tags this class does
        // not declare.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<CashPacketSend, Builder> {
        public Integer id;
        public String nickname;
        public RetetionAttr retetionAttr;
        public Integer level;
        public String portrait;
        public String code;
        public Integer owid;
        public Integer starttime;
        public Integer money;

        public Builder id(Integer id) {
            this.id = id;
            return this;
        }

        /**
         * Each set-prefixed method only calls its short form, so both return this builder and
         * chain alike.
         */
        public Builder setId(Integer id) {
            return id(id);
        }

        public Builder nickname(String nickname) {
            this.nickname = nickname;
            return this;
        }

        public Builder setNickname(String nickname) {
            return nickname(nickname);
        }

        public Builder retetionAttr(RetetionAttr retetionAttr) {
            this.retetionAttr = retetionAttr;
            return this;
        }

        public Builder setRetetionAttr(RetetionAttr retetionAttr) {
            return retetionAttr(retetionAttr);
        }

        public Builder level(Integer level) {
            this.level = level;
            return this;
        }

        public Builder setLevel(Integer level) {
            return level(level);
        }

        public Builder portrait(String portrait) {
            this.portrait = portrait;
            return this;
        }

        public Builder setPortrait(String portrait) {
            return portrait(portrait);
        }

        public Builder code(String code) {
            this.code = code;
            return this;
        }

        public Builder setCode(String code) {
            return code(code);
        }

        public Builder owid(Integer owid) {
            this.owid = owid;
            return this;
        }

        public Builder setOwid(Integer owid) {
            return owid(owid);
        }

        public Builder starttime(Integer starttime) {
            this.starttime = starttime;
            return this;
        }

        public Builder setStarttime(Integer starttime) {
            return starttime(starttime);
        }

        public Builder money(Integer money) {
            this.money = money;
            return this;
        }

        public Builder setMoney(Integer money) {
            return money(money);
        }

        /**
         * Each call builds a new message from the current builder state, so the builder can be
         * reused after changes.
         */
        @Override
        public CashPacketSend build() {
            return new CashPacketSend(this, buildUnknownFields());
        }
    }
}
