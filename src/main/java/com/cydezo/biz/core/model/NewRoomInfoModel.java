/*
 * Carries the details of a live room, filled from JSON by Gson through the field names and the
 * @SerializedName keys. Public fields hold the raw values, while getLocationName, isShowARGift and
 * isPrivate turn some of them into display text and booleans. Two instances are equal exactly when
 * their uid matches, and the hash is built from uid alone to agree with that.
 */
package com.cydezo.biz.core.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.dravavik.live.mintv.model.RcmdInfo;
import com.dravavik.live.mintv.model.RoomLines;

import java.util.List;

import la.shanggou.live.models.User;

/**
 * 详情页LiveroomModel
 */
public class NewRoomInfoModel {
    public int uid;           //用户Id
    /**
     * Gson fills this from either "categoryId" or "category_id"; categoryName below follows the
     * same pattern.
     */
    @SerializedName(value = "categoryId", alternate = "category_id")
    public int categoryId;        //分类Id
    public String title;
    public int weight;
    public User user;
    public long online;           //在线人数
    @Deprecated
    public int landscape;
    public String intro;
    public String stream;
    @SerializedName(value = "categoryName", alternate = "category_name")
    public String categoryName;   //分类名称
    public String slug;           //房间号
    public static final int STATUS_FINISH = 0;//直播停播状态
    public static final int STATUS_PAUSE = 1;//直播暂停状态
    public static final int STATUS_LIVEING = 2;//直播中状态
    public int follow;
    public int status;     //0：停播 1：暂停 2：直播中
    public String startTime;    //主播开播时间
    public String avatar;    //房间logo
    public String livekey;
    @SerializedName("beauty_cover")
    public String beautyCover;
    public String portrait;    //主播封面图
    public String view;
    public int no;             //连麦id编号
    public int playerType;
    public int isInvite;     //房间是否是私密
    public String position;
    public int nobleman;
    @SerializedName("play_status")
    public boolean playStatus;
    public int guard;
    public List<RoomLines> lines;
    public RoomLines lineInfo;
    public RcmdInfo rcmdInfo;
    public String thumb;
    public String city;

    @SerializedName("love_cover")
    public String loveCover;
    @SerializedName("show_argift")
    public int showArGift;
    @SerializedName("hot_word")
    public List<String> hot_word;// 热词
    public List<String> topicNames;// 房间topic

    public String nickname;

    /**
     * Without a user it falls back to position, or to "外太空" when position is null or empty; with a
     * user, position is ignored.
     */
    public String getLocationName() {
        if (user == null) {return TextUtils.isEmpty(position) ? "外太空" : position;}

        return user.getLocationName();
    }

    /**
     * Only 1 counts as true; 0, 2 or any other value is false.
     */
    public boolean isShowARGift() {
        return showArGift == 1;
    }

    @SerializedName("guard_gold")
    public int guardGold;

    @Deprecated
    public int screen; // 不管这个

    public NewRoomInfoModel() {
    }

    public boolean isPrivate() {// 是否是私密房间
        return isInvite == 1;
    }

    /**
     * Sets 17 of the fields; user, the lists and every other unlisted field keep their defaults,
     * and the int online widens to long.
     */
    public NewRoomInfoModel(int categoryId, int landscape, int playerType, int status, int weight,
                            String livekey, String categoryName, String slug, String title, String intro, String startTime,
                            int online, String position, int isInvite, int uid, String stream, String view) {
        super();
        this.categoryId = categoryId;
        this.landscape = landscape;
        this.playerType = playerType;
        this.status = status;
        this.weight = weight;
        this.livekey = livekey;
        this.categoryName = categoryName;
        this.slug = slug;
        this.title = title;
        this.intro = intro;
        this.startTime = startTime;
        this.online = online;
        this.position = position;
        this.isInvite = isInvite;
        this.uid = uid;
        this.stream = stream;
        this.view = view;

    }


    /**
     * Only uid is compared, so two rooms with the same uid and different titles are equal; the
     * getClass check keeps subclass instances unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {return true;}
        if (o == null || getClass() != o.getClass()) {return false;}

        NewRoomInfoModel model = (NewRoomInfoModel) o;

        return uid == model.uid;
    }

    /**
     * uid * 31 + uid is uid * 32, e.g. uid 5 gives 160; large uids wrap around in int arithmetic.
     */
    @Override
    public int hashCode() {
        return uid * 31 + uid;
    }
}
