package com.cydezo.biz.floatwindow;

import androidx.annotation.IntDef;

public class LiveHistoryBean {

    public int roomId;
    public int userId;
    public String playUrl;
    public String encryptUrl;
    /** The stream's rate (resolution) key, set only by builders that know it. */
    public String rate;
    public int categoryId;
    /** 129 landscape 16:9, 130 portrait, 131/132 full screen. */
    public int orientation;
    /** Whether the room was locked to this window when it was built. */
    public boolean lock;
    /** Where the room was opened from. */
    public int from;
    public String backupUrl;
    public String title;
    /**
     * Defaults to 2. LiveView treats any status other than 0 as playable.
     */
    public int status = 2;
    public String nickname;
    public String extra;
    public boolean autoPlay = true;
    /**
     * Defaults to 0, which is outside the IntDef values until it is assigned. IntDef is checked
     * only by lint, not at runtime.
     */
    public @screenType
    int screenType;  // 表示直播画面方向，值为1为全竖屏，2为全横屏，3为横竖屏切换
    @roomType
    public int roomType; // 房间类型

    public static final int SCREEN_PORTRAIT = 1;
    public static final int SCREEN_LANDSCAPE = 2;
    public static final int SCREEN_FULL = 3;

    /**
     * Room type values run from 0x81 to 0x84 (129 to 132). They are distinct from the screen
     * constants 1 to 3.
     */
    public static final int ROOM_TYPE_REPLAY = 0x81; // 回放
    public static final int ROOM_TYPE_PUSH  = 0x82;//推流
    public static final int ROOM_TYPE_RECORD = 0x83; // 录播
    public static final int ROOM_TYPE_CLIP = 0x84;

    @IntDef({SCREEN_PORTRAIT, SCREEN_LANDSCAPE, SCREEN_FULL})
    public @interface screenType {
    }

    @IntDef({ROOM_TYPE_REPLAY, ROOM_TYPE_PUSH,ROOM_TYPE_RECORD, ROOM_TYPE_CLIP})
    public @interface roomType {
    }

}
