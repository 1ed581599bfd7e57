/*
 * Serializable fan ranking row: the constructor sets only uid and nickname, and level, score,
 * type, verified and the portrait strings stay at 0 or null until set. Two derived getters hand
 * the score and the portrait to library helpers for display.
 */
package com.dravavik.live.mintv.model.bean;

import android.net.Uri;
import android.text.TextUtils;

import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.lib.util.NumberFormatUtils;

import java.io.Serializable;

public class FansRankBean implements Serializable {

    private int uid;
    private String portrait;
    private String portrait_webp;
    private String nickname;
    private int level;
    private int score;
    private int type;
    private int verified;

    public FansRankBean(int uid, String nickname) {
        this.uid = uid;
        this.nickname = nickname;
    }

    /**
     * Widens the int score to long and returns whatever NumberFormatUtils.formatWanLong produces
     * for it.
     */
    public String getFormatScore() {
        return NumberFormatUtils.formatWanLong((long) score);
    }

    public int getLevel() {
        return level;
    }

    /**
     * Uses portrait_webp when it is neither null nor empty and otherwise portrait, then passes
     * that string to UrlUtils.toMediumUri; with portrait_webp set to "", the plain portrait is
     * used.
     */
    public Uri getMediumPortraitUri() {
        return UrlUtils.toMediumUri(!TextUtils.isEmpty(portrait_webp) ? portrait_webp : portrait);
    }

    public String getNickname() {
        return nickname;
    }

    public String getPortrait() {
        return portrait;
    }

    public int getScore() {
        return score;
    }

    public int getType() {
        return type;
    }

    public int getUid() {
        return uid;
    }

    public int getVerified() {
        return verified;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setVerified(int verified) {
        this.verified = verified;
    }
}
