/*
 * Room details parsed from the room API, with several JSON keys renamed through SerializedName.
 * The helper methods read raw values: show_argift 1 means AR gifts are shown, screen 0 means
 * horizontal live, and getMainPlayUrl picks the primary quality of the first line.
 */
package com.dravavik.live.mintv.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RoomInfoModel implements Serializable {

    /*最新api的字段名称*/
    @SerializedName("uid")
    public String roomid;
    /**
     * SerializedName maps JSON keys to differently named fields, e.g. "uid" fills roomid and
     * "nick" fills plyernick.
     */
    @SerializedName("nick")
    public String plyernick;

    @SerializedName("title")
    public String roomtitle;

    @SerializedName("avatar")
    public String plyeravatar;
    public String thumb;
    //以下是直播播放器
    public boolean forbid_status;//禁言
    public boolean play_status; //直播是否可发送状态
    public int no;
    public int category_id;
    public String category_name;
    public long view;
    public String intro;
    public String last_play_at;
    public RcmdInfo rcmdInfo;

    public String pic_top;
    public String pic_bottom;
    /*运营公告*/
    public String announcement;
    /*星星说*/
    public String star_title;
    public String star_content;
    /*直播间禁言词*/
    public String forbid_words;
    /*最新周贡献榜*/
    public List<NewRankModel> rank_week;
    /*最新月贡献榜*/
    public List<NewRankModel> rank_month;
    /*最新守护榜*/
    public List<NewRankModel> rank_guard;

    /*LOL战队*/
    public String lol_status;

    /**
     * 强制横屏直播 0一律横屏 1:可以切换
     */
    @Deprecated
    public int screen;

    /**
     * 显示AR礼物
     */
    public int show_argift;

    public boolean isShowARGift() {
        return show_argift == 1;
    }

    public List<VideoRoadLineModel> roadlist;/*线路信息*/

    public int playerType;/*0：web原有播放器,1:native原有播放器*/

    //是否是横屏直播：true 横屏 false 切换
    public boolean isHorLive() {
        // Reads the deprecated screen field: 0 gives true, and any other value gives false.
        return screen == 0;
    }

    //提词
    public List<String> hot_word;

    public String slug;

    /**
     * One ranking entry, used by the weekly, monthly and guard lists.
     */
    public static class NewRankModel implements Serializable {

        public int send_uid;
        public String send_nick;
        public double score;
        public String change;
        public int rank;
        public String icon;
    }

    /**
     * Returns null when there are no lines. Otherwise it uses main_road of the first line as an
     * index into its qulityList, so main_road 1 picks the second entry. An index out of range or a
     * null list is caught and also returns null.
     */
    public VideoQualityModel getMainPlayUrl() {
        if (roadlist == null || roadlist.size() == 0) return null;
        try {
            VideoRoadLineModel line = roadlist.get(0);
            return line.qulityList.get(line.main_road);
        } catch (Throwable throwable) {
        }
        return null;
    }
}
