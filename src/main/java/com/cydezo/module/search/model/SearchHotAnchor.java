/*
 * Holds one hot anchor as read from the udata reply, exposed through getters. item_type is the
 * only field that can change after reading. The class is Serializable, so it can go through Java
 * serialization, for example in Intent extras.
 */
package com.cydezo.module.search.model;

import java.io.Serializable;

/** An anchor of the hot-anchor list shown before searching. */
public class SearchHotAnchor implements Serializable {
    private int uid;
    public String no;
    private String nick;
    private String avatar;
    private String thumb;
    private int category_id;
    private boolean play_status;
    private String item_type;

    public int getUid() {
        return uid;
    }

    public String getNo() {
        return no;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getThumb() {
        return thumb;
    }

    public int getCategory_id() {
        return category_id;
    }

    public boolean isPlay_status() {
        return play_status;
    }

    public String getItem_type() {
        return item_type;
    }

    /**
     * The only setter here; every other field keeps the value it was read with.
     */
    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }
}
