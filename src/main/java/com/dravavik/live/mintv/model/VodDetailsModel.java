/*
 * Response for one video's detail page: a code and a message plus a data object holding the video,
 * recommended live and video lists, and user info. All fields are public and are filled by
 * whatever builds the object. No method here checks or converts them. Every nested class is
 * static, so each can be created on its own.
 */
package com.dravavik.live.mintv.model;

import java.util.List;

public class VodDetailsModel {

    public int code;
    public String message;
    public DataBean data;


    /**
     * Any of vod, recommend or userInfo stays null when the input does not supply it.
     */
    public static class DataBean {

        public VodBean vod;

        public RecommendBean recommend;

        /** 用户信息 */
        public UserInfoBean userInfo;


        /**
         * Dates such as createAt are kept as text, in the form shown in the sample, and are never
         * parsed here.
         */
        public static class VodBean {
            /**
             * videoId : 638b7719
             * videoType : 2
             * title : 测试短视频
             * thumb : /164/638b7719e37374d6280970c31663bc9b/cover.jpg
             * waterpng :
             * views : 3
             * describe :
             * createAt : 2018-01-12 11:06:19
             * sort : 2
             * recordAt :
             * cid : 164
             * snapshot :
             * commentCount : 0
             * duration : 16
             * cateId : 7
             * firstComment :
             * viewCount : 13
             * watermark : 1
             * hotComments : [...]
             */

            public String videoId;
            public int videoType;
            public String title;
            public String thumb;
            public String waterpng;
            /**
             * views and viewCount are separate ints, 3 and 13 in the sample. Nothing keeps them
             * related.
             */
            public int views;
            public String describe;
            public String createAt;
            public int sort;
            public String recordAt;
            public int cid;
            public String snapshot;
            /**
             * commentCount is stored apart from hotComments, so it need not match
             * hotComments.size().
             */
            public int commentCount;
            public int duration;
            public int cateId;
            public String firstComment;
            public int viewCount;
            public int watermark;
            /**
             * Null when absent, so check it before iterating.
             */
            public List<HotCommentsBean> hotComments;


            public static class HotCommentsBean {
                /**
                 * owid : 0
                 * id : 11
                 * cid : 0
                 * op : 0
                 * up : 0
                 * down : 0
                 * createTime : 2018-01-12 18:57:04
                 * sp : 1
                 * timeline :
                 * textAttr : {"fb_color":"#58585a","fb_bold":0,"fb_font":1,"fb_neon":false,"fb_neon_color":""}
                 * timeOffset : 172
                 */

                public int owid;
                public int id;
                public int cid;
                public String content;
                public int op;
                public int up;
                public int down;
                public String createTime;
                public int uid;
                /**
                 * UserInfoBeanX is a different type from DataBean.UserInfoBean, with its own
                 * nickname and level fields.
                 */
                public UserInfoBeanX userInfo;
                public int sp;
                public String timeline;
                /**
                 * Kept as raw text. The sample shows a JSON object here, so a caller that needs
                 * its colour or font must parse the string itself.
                 */
                public String textAttr;
                /**
                 * This nickname and userInfo.nickname are stored separately, and nothing keeps
                 * them equal.
                 */
                public String nickname;
                public int timeOffset;


                public static class UserInfoBeanX {
                    /**
                     * owid : 0
                     * level : 60
                     * medalName :
                     * medalLevel : 0
                     */

                    public int owid;
                    public String nickname;
                    public int level;
                    public String medalName;
                    public int medalLevel;

                }
            }
        }

        public static class RecommendBean {

            /**
             * live and vod share the LiveVodBean shape, and either list may be null.
             */
            public List<LiveVodBean> live;

            public List<LiveVodBean> vod;


            public static class LiveVodBean {
                public int uid;
                public String createAt;
                public String startTime;
                public String totalTime;
                public int countBarrage;
                /**
                 * views is a String here but an int in VodBean, so the two cannot be compared
                 * without parsing.
                 */
                public String views;
                public String title;
                public boolean isLive;
                public int categoryId;
                public String categorySlug;
                public String categoryName;
                public int screen;
                public String thumb;
                public String username;
                public String endTime;
                public String updateAt;
                public int cid;
                public int no;
                public int playerType;
                public String videoId;
                public int videoType;

            }
        }

        public static class UserInfoBean {
            public String nick;
            public String portrait;
            /** 用户关注数 */
            public int fp;
            /** 用户粉丝数 */
            public int fans;
            /** 主播id */
            public int no;

            /**
             * roomId and no are separate ints, and nothing ties one to the other.
             */
            public int roomId;

        }
    }
}
