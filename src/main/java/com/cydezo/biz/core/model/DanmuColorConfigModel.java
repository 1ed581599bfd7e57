package com.cydezo.biz.core.model;

import java.io.Serializable;
import java.util.List;

/** Colour danmaku offer: its price, the colours on sale and what the viewer holds. */
public class DanmuColorConfigModel implements Serializable {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean implements Serializable {
        /** Price of one colour danmaku (diamonds). */
        public int price;
        public UserBean user;
        public List<ColorsBean> colors;

        /** The viewer, with the colour danmaku they have left. */
        public static class UserBean implements Serializable {
            public int amount;
        }

        public static class ColorsBean implements Serializable {
            /** Colour id sent with the message. */
            public int colorNo;
            /** Colour as "#RRGGBB" or "RRGGBB". */
            public String color;
        }
    }
}
