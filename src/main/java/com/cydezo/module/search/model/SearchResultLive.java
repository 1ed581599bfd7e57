/*
 * Holds one live room from a search reply, with one getter per field. Values are read-only apart
 * from item_type, the one field with a setter. uid, screen and category_id are ints and
 * play_status is a boolean. no, view and the text fields stay strings as they arrive.
 */
package com.cydezo.module.search.model;

import java.io.Serializable;

/** A live room found by a search. */
public class SearchResultLive implements Serializable {
    private int uid;
    private String no;
    private String nick;
    private String avatar;
    private String title;
    private String thumb;
    private String love_cover;
    /**
     * Kept as a String, so the viewer figure is shown as sent rather than formatted from a number.
     */
    private String view;
    private int screen;
    private int category_id;
    private String category_name;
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

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getLove_cover() {
        return love_cover;
    }

    public String getView() {
        return view;
    }

    public int getScreen() {
        return screen;
    }

    public int getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public boolean isPlay_status() {
        return play_status;
    }

    public String getItem_type() {
        return item_type;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }
}
