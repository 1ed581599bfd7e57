/*
 * Serializable record of one nearby user: identity, level, portrait, distance, voice clip,
 * playback flag and skill list; gender starts at -1 so an unset value differs from 0.
 */
package com.dravavik.live.friend.model;

import java.io.Serializable;
import java.util.List;

public class FriendNearbyBean implements Serializable {
    public int uid;
    public int no;
    public int level;
    public int gender = -1;
    public String portrait;
    public String nickname;
    public double distance;//保留小数点
    public String skill_voice;//语音路径
    public int voice_time;
    public boolean play_status;//播放状态
    public int itemType;
    public List<SkillItemInfo> skill_list;

}
