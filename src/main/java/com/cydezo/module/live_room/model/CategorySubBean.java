/*
 * Plain serializable data holder for one category page: a banner list, a tag list and a list of
 * live room entries, each modelled by an inner class with public fields and no behaviour. The
 * inner classes are non-static, so every instance is bound to an enclosing CategorySubBean, and
 * serializing one also serializes that enclosing object. Nothing here fills or checks the fields;
 * each list stays null until a caller sets it.
 */
package com.cydezo.module.live_room.model;

import java.io.Serializable;
import java.util.List;

import la.shanggou.live.models.User;

public class CategorySubBean implements Serializable {


    public List<CateBanner> banner;
    public List<Tag> tagList;

    public List<LiveRoomInfoBean> data;

    /**
     * One live room entry. As a non-static inner class it can only be created through an outer
     * instance, for example bean.new LiveRoomInfoBean().
     */
    public class LiveRoomInfoBean implements Serializable {
        public String nick;
        public int uid;
        public String last_thumb;
        public String position;
        public String thumb;
        public String category_slug;
        public int follow;
        public int landscape;
        public int category_id;
        public int like;
        public int type;
        public String title;
        public String slug;
        public int rank;
        public String portrait;
        public String category_name;
        public boolean play_status;
        public int screen;
        public boolean need_category_name = false;

        public long starlight;
        public String room_tag;

        /**
         * Values declared beside isSpecial; this class itself never compares isSpecial with them.
         */
        public static final int NORMAL = 0;
        public static final int SPECIAL = 1;
        public int isSpecial;
        public String specialFile;
        public String link;
        public String video;
        public String stream;
        public String view;
        public int fans;
        public int gender;
        public User user;
        public static final int SHOWING= 1;
        public static final int QM= 0;
        public String no;
        public int cid;
        public String beauty_cover;
        public String love_cover;
        public String appGifImg;
        public String live_thumb;
        public int status;

    }

    /**
     * Banner entry whose link_object holds nested details for the banner's link.
     */
    public class CateBanner implements Serializable {
        public String title;
        public String uid;
        public String thumb;
        public String unique_id;
        public String type;
        public String link;

        public LinkObjectBean link_object;

        /**
         * Nested two levels deep, so creating one needs a CateBanner, which in turn needs a
         * CategorySubBean. Only screen is an int and only hidden and play_status are booleans;
         * every other field is a String, even numeric-looking ones such as category_id or weight.
         */
        public class LinkObjectBean implements Serializable {
            public String id;
            public String no;
            public String categoryId;
            public String status;
            public String cover;
            public String category_name;
            public String category_id;
            public String title;
            public int screen;
            public String slug;
            public String announcement;
            public String weight;
            public String landscape;
            public String check;
            public String videoQuality;

            public String video;

            public String nick;
            public String view;
            public String play_at;
            public String last_play_at;

            public String avatar;

            public boolean hidden;

            public String views;

            public String follow;

            public String intro;

            public String maxViews;
            public String maxOnline;
            public String recommend_image;
            public String thumb;
            public String uid;

            public boolean play_status;
            public String position;

        }

    }

    /**
     * The two-argument constructor is the only one, so a Tag cannot be built without a name and
     * id.
     */
    public class Tag implements Serializable {

        public Tag(String name, int tagId) {
            this.name = name;
            this.tagId = tagId;
        }
        public int tagId;
        public String name;
        public boolean isSelected = false;
    }

}
