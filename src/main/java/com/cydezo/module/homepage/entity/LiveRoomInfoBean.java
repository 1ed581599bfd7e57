/*
 * Serializable record of one live room as shown in lists. It holds the room, streamer, category,
 * cover images, playback fields, line information, and nested list and user models.
 * getLineEncryptSrc derives the stream address pair from lineInfo.
 */
package com.cydezo.module.homepage.entity;

import com.cydezo.biz.strategy.room.LineQualityUtils;
import com.dravavik.live.mintv.model.Line;
import com.dravavik.live.mintv.model.RoomLines;

import java.io.Serializable;
import java.util.Iterator;

import la.shanggou.live.models.User;

/**
 * Java serialization succeeds only if the field types, such as RoomLines, User and the nested list
 * models, can also be serialized.
 */
public class LiveRoomInfoBean implements Serializable {


    /**
     * QM and SPECIAL match the values of isSpecial described below. NORMAL equals QM, and SHOWING
     * equals SPECIAL.
     */
    public static final int QM = 0;
    public static final int SPECIAL = 1;
    public static final int NORMAL = 0;
    public static final int SHOWING = 1;

    // 直播间号
    public String no;
    // 主播 ID
    public int uid;
    // 直播间ID
    public String cid;
    // 直播间标题
    public String title;
    // 热度
    public long starlight;
    /**
     * 直播状态，0:直播结束 1:正在直播
     */
    public int status;
    /**
     * 分类ID
     */
    public int category_id;
    /**
     * 主播头像地址
     */
    public String portrait;
    /**
     * 封面图
     */
    public String portrait_cover;
    /**
     * 主播昵称
     */
    public String nick;
    /**
     * 主播昵称
     */
    public String nickname;
    /**
     * 分类名称
     */
    public String category_name;
    public String like;
    // 标签
    public String room_tag;
    // 直播流地址
    public String video;
    // 封面图
    public String thumb;
    // 封面图 (webp)
    public String thumb_webp;
    // 最后保留的帧截图
    public String last_thumb;
    public String live_thumb;
    // 0:横屏 1:竖屏
    public int screen;
    // 0:QM 1:特殊
    public int isSpecial;
    public String view;
    public int fans;
    // 分类slug
    public String category_slug;
    public String position;
    // 横竖屏
    public int landscape;
    // 在列表中排列的位置
    public int rank;
    // 是否需要显示直播间分类名称
    public boolean need_category_name = false;
    // 播放状态，true播放状态 false暂停状态
    public boolean play_status;

    // 播放地址专用
    public String videoId;
    public int videoType;
    public int playerType;
    public String specialFile;
    public int duration;
    public String stream;
    public String totalTime;
    public int follow;

    public int contactId;

    public int index;
    public int type;

    public RoomLines lineInfo;

    public String link;

    // 列表封面图 (gif)
    public String appGifImg;

    public int isPk;

    public String pk_cover;

    public String love_cover;

    public String love_cover_webp;

    public String beauty_cover;

    public int gender;

    // 频道slug
    public String slug;

    /**
     * 直播类型
     */
    public int liveType;

    /**
     * Returns a two-element array of src and encryptSrc. A single line is used whatever its
     * quality. With several lines, the first whose quality equals LineQualityUtils.chooseQuality
     * wins; for example, qualities [1, 3] with a chosen quality of 3 give the second line's pair.
     * With no lines, a null lineInfo or no match, both entries stay null.
     */
    public String[] getLineEncryptSrc() {
        String[] ret = new String[2];
        if (lineInfo != null && lineInfo.lines != null && lineInfo.lines.size() > 0) {
            if (lineInfo.lines.size() == 1) {
                ret[0] = lineInfo.lines.get(0).src;
                ret[1] = lineInfo.lines.get(0).encryptSrc;
            } else {
                // 多线路时取与所选清晰度一致的线路
                int chooseQuality = LineQualityUtils.chooseQuality(lineInfo);
                Iterator<Line> iterator = lineInfo.lines.iterator();
                while (iterator.hasNext()) {
                    Line line = iterator.next();
                    if (line.quality == chooseQuality) {
                        ret[0] = line.src;
                        ret[1] = line.encryptSrc;
                        break;
                    }
                }
            }
        }
        return ret;
    }

    public ListDynamicData listDynamicData;
    public ListLiveRoomModel listLiveRoomModel;
    public HornSubBean leftSub;
    public HornSubBean rightSub;

    public User user;
}
