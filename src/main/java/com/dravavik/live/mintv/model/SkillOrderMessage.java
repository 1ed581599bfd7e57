/*
 * Serializable skill order message with public string fields and a nested ext object holding a
 * labelled link.
 */
package com.dravavik.live.mintv.model;

import java.io.Serializable;

public class SkillOrderMessage implements Serializable {
    public String from;
    public String to;
    public String todo;
    public String order_id;
    public String status;
    public int is_seller;
    public String show_link;
    public String body; // 显示
    public ExtBean ext;
    public String title;

    /**
     * ExtBean and ShowLink are inner classes, not static, so each instance holds a reference to
     * its enclosing message and is serialized with it.
     */
    public class ExtBean implements Serializable {
        public ShowLink show_link;
    }

    public class ShowLink implements Serializable {
        public String label;
        public String value;
        public String version;
    }
}
