package com.cydezo.module.awesome.model;

/**
 * Noble state of the user a noble is bought for (public/noble/query).
 */
public class NobleOtherInfo {
    public int uid;
    public String no;
    public String nickname;
    public String portrait;
    public int weight;
    /** Status up to 1 means the tier is still active. */
    public int status;
    public long endTime;
    /** "0" when the current tier can not be renewed. */
    public String renewal;

    public String getNo() {
        return no;
    }

    public String getNickname() {
        return nickname == null ? "" : nickname;
    }

    public String getProtrait() {
        return portrait;
    }

    public int getWeight() {
        return weight;
    }

    public long getEndTime() {
        return endTime;
    }
}
