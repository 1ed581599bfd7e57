/*
 * Chooses which cover image URL to show for a live room from its several cover fields. Each method
 * prefers a webp variant where the entity has one, then chooses by the room's screen value and the
 * requested icon type, and falls back to another cover when the preferred one is empty.
 */
package com.cydezo.module.homepage.helper;

import android.text.TextUtils;

import androidx.annotation.IntDef;

import com.cydezo.module.homepage.entity.LiveRoomInfoBean;
import com.cydezo.module.homepage.entity.LiveRoomModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 功能：替换主播的封面图<br/>
 */

public class ResetAnchorIconHelper {
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_BEAUTY = 1;

    @IntDef({TYPE_DEFAULT, TYPE_BEAUTY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    /**
     * Order: appGifImg if it is non-empty. Otherwise, for screen 1, TYPE_DEFAULT takes thumb then
     * love_cover (webp first for each), and TYPE_BEAUTY takes beauty_cover with no fallback.
     * Screen 0 uses the same thumb-then-love_cover chain. Any other screen value keeps the initial
     * empty value. Example: screen 0 with an empty thumb_webp and thumb "a.jpg" returns "a.jpg".
     */
    public static String getAnchorIcon(LiveRoomInfoBean item, @Type int assIconType) {
        String thumbIcon;
        if (!TextUtils.isEmpty(item.thumb_webp)) {
            thumbIcon = item.thumb_webp;
        } else {
            thumbIcon = item.thumb;
        }
        String minIcon;
        if (!TextUtils.isEmpty(item.love_cover_webp)) {
            minIcon = item.love_cover_webp;
        } else {
            minIcon = item.love_cover;
        }

        String icon = "";

        // appGifImg:GIF 最为优先
        if (!TextUtils.isEmpty(item.appGifImg)) {
            icon = item.appGifImg;
        } else if (item.screen == 1) {
            if (assIconType == TYPE_DEFAULT) {
                if (!TextUtils.isEmpty(thumbIcon)) {
                    icon = thumbIcon;
                } else {
                    icon = minIcon;
                }
            } else if (TYPE_BEAUTY == assIconType) {
                // Returned as is, even if empty; the beauty type tries no other cover.
                icon = item.beauty_cover;
            }
        } else if (item.screen == 0) {
            if (!TextUtils.isEmpty(thumbIcon)) {
                icon = thumbIcon;
            } else {
                icon = minIcon;
            }
        }
        return icon;
    }

    /**
     * Makes the same choice for LiveRoomModel, but without the GIF check and without a webp
     * variant of love_cover. Each matching branch returns directly, and unmatched screen or type
     * values fall through to the empty value.
     */
    public static String getAnchorIcon(LiveRoomModel item, @Type int assIconType) {
        String thumbIcon;
        if (!TextUtils.isEmpty(item.thumb_webp)) {
            thumbIcon = item.thumb_webp;
        } else {
            thumbIcon = item.thumb;
        }
        String minIcon;
        minIcon = item.love_cover;

        String icon = "";

        if (item.screen == 1) {
            if (assIconType == TYPE_DEFAULT) {
                if (!TextUtils.isEmpty(thumbIcon)) {
                    return thumbIcon;
                } else {
                    return minIcon;
                }
            } else if (TYPE_BEAUTY == assIconType) {
                return item.beauty_cover;
            }
        } else if (item.screen == 0) {
            if (!TextUtils.isEmpty(thumbIcon)) {
                return thumbIcon;
            } else {
                return minIcon;
            }
        }
        return icon;
    }

    /**
     * 依次取 portrait_cover、thumb、beauty_cover、love_cover、live_thumb 中第一个非空的封面
     */
    public static String getPortraitIcon(LiveRoomInfoBean item) {
        String portraitCover;
        if (!TextUtils.isEmpty(item.portrait_cover)) {
            portraitCover = item.portrait_cover;
        } else {
            portraitCover = item.thumb;
        }

        String beautyIcon;
        if (!TextUtils.isEmpty(item.beauty_cover)) {
            beautyIcon = item.beauty_cover;
        } else {
            beautyIcon = item.love_cover;
        }

        // The result can still be empty or null when all five fields are empty.
        if (TextUtils.isEmpty(portraitCover)) {
            portraitCover = beautyIcon;
        }
        if (TextUtils.isEmpty(portraitCover)) {
            portraitCover = item.live_thumb;
        }

        return portraitCover;
    }

}
