/*
 * Models a paged response of an anchor's recorded videos. The response is wrapped in code, message
 * and data, and data carries paging counters, a user info block, one recommend entry and the list
 * of recordings. The recommend entry holds a type next to separate live and vod objects. Each
 * recording holds its own list of hot comments, and each comment carries a nested user info
 * object.
 */
package com.dravavik.live.mintv.model;

import java.util.List;

public class AnchorVodList {

    public int code;
    public String message;
    public DataBean data;

    /**
     * Payload of the response, with page, count and totalPage alongside the recording list.
     */
    public static class DataBean {

        public int page;
        public int count;
        public int totalPage;
        public UserInfoBean userInfo;
        public RecommendBean recommend;
        public List<ListBean> list;

        public static class UserInfoBean {

            public int uid;
            public String lastPlay;
            public int status;
        }

        /**
         * Holds both a LiveBean and a VodBean object next to the int type.
         */
        public static class RecommendBean {

            public int type;
            public LiveBean live;
            public VodBean vod;

            public static class LiveBean {

                public String title;
                public int uid;
                public String thumb;
                public String username;
                public String datetime;
                public int views;
                public String cate;
                /**
                 * Declared as Integer rather than int, so it can be null, unlike the other numeric
                 * fields, which default to 0.
                 */
                public Integer cateId;
                public int playerType;
                public String thumb_webp;
            }

            public static class VodBean {
                public int screen;
                public String videoId;
                public String title;
                public int sort;
                public String uid;
                public String cate;
                public String commentCount;
                public String thumb;
                public int views;
                public String datetime;
                public String thumb_webp;
                public String username;
                public int videoType;
            }
        }

        public static class ListBean {

            public String recordAt;
            public String title;
            public String videoId;
            public int views;
            public String snapshot;
            public int duration;
            public String desc;
            public int viewCount;
            public String recordTag;
            public String thumb;
            public int commentCount;
            public String createAt;
            public int videoType;
            public int sort;
            public int screen;
            public String thumb_webp;
            public List<HotCommentsBean> hotComments;

            public static class HotCommentsBean {

                public int id;
                public int owid;
                public int cid;
                public int sp;
                public int down;
                public String timeline;
                public boolean alreadyCai;
                public int up;
                public String content;
                public int timeOffset;
                public String createTime;
                public int uid;
                public boolean alreadyZan;
                public UserInfoBeanX userInfo;
                public String nickname;
                public int op;
                public String textAttr;
                /**
                 * Named UserInfoBeanX to keep it apart from DataBean.UserInfoBean, which has
                 * different fields.
                 */
                public static class UserInfoBeanX {

                    public int medalLevel;
                    public String medalName;
                    public String nickname;
                    public int level;
                    public int owid;
                }
            }
        }
    }
}
