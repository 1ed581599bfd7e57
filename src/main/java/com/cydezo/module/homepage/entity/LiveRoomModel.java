/*
 * Plain model of a live room entry, not Serializable, unlike LiveRoomInfoBean. Here uid, status,
 * view and category_id are strings rather than numbers. getLineEncryptSrc derives the stream
 * address pair from lineInfo, the same way LiveRoomInfoBean does. The nested list models let one
 * entry carry data for other row kinds.
 */
package com.cydezo.module.homepage.entity;

import com.cydezo.biz.strategy.room.LineQualityUtils;
import com.dravavik.live.mintv.model.Line;
import com.dravavik.live.mintv.model.RoomLines;

import java.util.Iterator;

public class LiveRoomModel {
    public boolean guessing;
    public int liveType;
    public String uid;
    public String slug;
    public int isPk;
    public String pk_cover;
    public String love_cover;

    public String title;

    public String nickname;

    // 主播头像
    public String avatar;

    // 等级
    public String level;

    // 在线人数
    public String view;

    public String like;

    // 直播间封面图
    public String thumb;

    public String portrait_cover;

    public String grade;

    // 开播时间
    public String start_time;

    // 直播间状态
    public String status;

    public String icontext;

    public String video;
    public String play_at;

    public String no;

    public int follow;

    // 直播间封面 APP
    public String app_shuffling_image;

    // 默认图片
    public String default_image;

    // 推荐图片
    public String recommend_image;

    // 推荐显示权重
    public String weight;

    /**
     * 屏幕方向
     * 0 横屏 1 竖屏
     */
    @Deprecated
    public int screen;

    // 分类名称
    public String category_name;

    // 分类的slug
    public String category_slug;

    // 分类的id
    public String category_id;

    public int contactId;

    public String nick;

    // 直播用的流号
    public String stream;

    public String thumb_webp;

    // 公告
    public String announcement;
    public int year_type;

    /**
     * lineInfo is the only input to getLineEncryptSrc. When it is null or has no lines, both
     * returned entries are null.
     */
    public RoomLines lineInfo;

    public String videoId;
    public int videoType;
    public int playerType;
    public int duration;
    public int hidden;
    public String video_quality;
    public String totalTime;
    public String create_at;
    public String intro;
    public HornSubBean leftSub;
    public HornSubBean rightSub;
    public String beauty_cover;

    public CategoryCornerTag text;

    /**
     * The result is always a two-element array, [src, encryptSrc]. With one line, that line is
     * used even if its quality differs from the chosen one.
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

    /**
     * These nested models are not used by getLineEncryptSrc.
     */
    public ListLiveRoomModel listLiveRoomModel;
    public ListDynamicData listDynamicData;
}
