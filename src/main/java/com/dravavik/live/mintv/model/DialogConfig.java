/*
 * Holds the settings for one dialog: title and content, a button list that starts empty, and
 * integer type, position and timing values.
 */
package com.dravavik.live.mintv.model;

import java.util.ArrayList;
import java.util.List;

public class DialogConfig {

    public List<DialogButtonModel> buttons=new ArrayList<>();
    public String title,content,umkey,activityColor,pic;
    public int type,position,id,cycle,showTime;

    public DialogConfig() {
    }

    /**
     * Sets only type, title and content; the other ints stay 0 and the other strings null.
     */
    public DialogConfig(int type, String title, String content) {
        this.type = type;
        this.title = title;
        this.content = content;
    }
}
