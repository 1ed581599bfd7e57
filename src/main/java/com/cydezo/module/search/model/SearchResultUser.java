/*
 * Carries one entry of a search response, used as the element type of both the user list and the
 * skill list. Every field has a getter and a setter that store and return the value unchanged,
 * except the avatar and thumbnail getters, which choose between two stored variants at read time.
 * It implements Serializable with no explicit serialVersionUID, so adding, removing or retyping a
 * field changes the computed default version and stops older serialized instances from being read
 * back.
 */
package com.cydezo.module.search.model;

import android.text.TextUtils;

import java.io.Serializable;

public class SearchResultUser implements Serializable {
    private int config_id;
    private String nick;
    private String no;
    private int level;
    private String frame;
    private String avatar_webp;
    private String avatar;
    /**
     * follow and is_follow are separate ints with their own accessors; nothing here derives one
     * from the other, so code that changes one must set the other itself.
     */
    private int follow;
    private int is_follow;
    private int is_signed;
    private int skill_id;
    private String skill_name;
    private String unit;
    /**
     * Stored as int but read back as long through getSkill_price, so the value range is that of an
     * int.
     */
    private int skill_price;
    private String thumb_webp;
    private String thumb;
    private String love_cover;
    private String beauty_cover;
    private String title;
    private String view;
    private String category_slug;
    private int category_id;
    private String category_name;
    private String stream;
    /**
     * play_status is a boolean, while status below is a plain int; each keeps its own setter and
     * no getter combines them.
     */
    private boolean play_status;
    private int screen;
    private String slug;
    private int uid;
    private int status;
    private String des;
    private int gender;
    private boolean is_shield;

    private String item_type;
    /**
     * Public, unlike every other field, so it can be written directly as well as through
     * setPlayerType; both paths change the same value.
     */
    public int playerType;

    // prefer the webp variant when present
    public String getAvatar() {
        // TextUtils.isEmpty treats null and "" alike, so avatar_webp of "" falls back to avatar.
        // If both are empty the result is avatar itself, which may be null.
        return !TextUtils.isEmpty(avatar_webp) ? avatar_webp : avatar;
    }

    /**
     * Returns the raw field with no fallback, so it can be null even when getAvatar returns a
     * value.
     */
    public String getAvatar_webp() {
        return avatar_webp;
    }

    public String getBeauty_cover() {
        return beauty_cover;
    }

    public int getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getCategory_slug() {
        return category_slug;
    }

    public int getConfig_id() {
        return config_id;
    }

    public String getDes() {
        return des;
    }

    public int getFollow() {
        return follow;
    }

    public String getFrame() {
        return frame;
    }

    public int getGender() {
        return gender;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public int getIs_signed() {
        return is_signed;
    }

    public String getItem_type() {
        return item_type;
    }

    public int getLevel() {
        return level;
    }

    public String getLove_cover() {
        return love_cover;
    }

    public String getNick() {
        return nick;
    }

    public String getNo() {
        return no;
    }

    public int getPlayerType() {
        return playerType;
    }

    public int getScreen() {
        return screen;
    }

    public int getSkill_id() {
        return skill_id;
    }

    public String getSkill_name() {
        return skill_name;
    }

    /**
     * Widens the int field to long; the number never changes, but a value read here must be cast
     * back to int before passing it to setSkill_price.
     */
    public long getSkill_price() {
        return skill_price;
    }

    public String getSlug() {
        return slug;
    }

    public int getStatus() {
        return status;
    }

    public String getStream() {
        return stream;
    }

    // prefer the webp variant when present
    public String getThumb() {
        // Same rule as getAvatar: thumb_webp "x.webp" wins, while thumb_webp null or "" returns
        // thumb.
        return !TextUtils.isEmpty(thumb_webp) ? thumb_webp : thumb;
    }

    public String getThumb_webp() {
        return thumb_webp;
    }

    public String getTitle() {
        return title;
    }

    public int getUid() {
        return uid;
    }

    public String getUnit() {
        return unit;
    }

    public String getView() {
        return view;
    }

    public boolean isIs_shield() {
        return is_shield;
    }

    public boolean isPlay_status() {
        return play_status;
    }

    /**
     * Sets only the fallback; while avatar_webp is non-empty, getAvatar keeps returning
     * avatar_webp and this value is not seen.
     */
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAvatar_webp(String avatar_webp) {
        this.avatar_webp = avatar_webp;
    }

    public void setBeauty_cover(String beauty_cover) {
        this.beauty_cover = beauty_cover;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setCategory_slug(String category_slug) {
        this.category_slug = category_slug;
    }

    public void setConfig_id(int config_id) {
        this.config_id = config_id;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    public void setFrame(String frame) {
        this.frame = frame;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public void setIs_shield(boolean is_shield) {
        this.is_shield = is_shield;
    }

    public void setIs_signed(int is_signed) {
        this.is_signed = is_signed;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLove_cover(String love_cover) {
        this.love_cover = love_cover;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public void setPlay_status(boolean play_status) {
        this.play_status = play_status;
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public void setScreen(int screen) {
        this.screen = screen;
    }

    public void setSkill_id(int skill_id) {
        this.skill_id = skill_id;
    }

    public void setSkill_name(String skill_name) {
        this.skill_name = skill_name;
    }

    public void setSkill_price(int skill_price) {
        this.skill_price = skill_price;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }

    /**
     * Sets only the fallback; a non-empty thumb_webp still takes precedence in getThumb.
     */
    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setThumb_webp(String thumb_webp) {
        this.thumb_webp = thumb_webp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setView(String view) {
        this.view = view;
    }
}
