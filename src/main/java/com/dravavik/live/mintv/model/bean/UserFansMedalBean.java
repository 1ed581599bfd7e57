/*
 * Serializable medal record of sixteen public fields, all set at once through one constructor;
 * this class has no no-argument constructor.
 */
package com.dravavik.live.mintv.model.bean;

import java.io.Serializable;

public class UserFansMedalBean implements Serializable {

    public int owid;
    public int uid;
    public int score;
    public int level;
    public int type;
    public String lastUpgradeTime;
    public int isLevelUp;
    public boolean wear;
    public int nextScore;
    public boolean gray;
    public String nickname;

    public int rank;
    public int today;
    public int seven;
    public int alive;
    public String owHonorName;

    /**
     * Copies each of the sixteen arguments into the field of the same name, in declaration order;
     * several neighbouring ints such as score, level and type share a type, so swapped arguments
     * still compile but land in the wrong fields.
     */
    public UserFansMedalBean(int owid, int uid, int score, int level, int type, String lastUpgradeTime,
                             int isLevelUp, boolean wear, int nextScore, boolean gray, String nickname,
                             int rank, int today, int seven, int alive, String owHonorName) {
        this.owid = owid;
        this.uid = uid;
        this.score = score;
        this.level = level;
        this.type = type;
        this.lastUpgradeTime = lastUpgradeTime;
        this.isLevelUp = isLevelUp;
        this.wear = wear;
        this.nextScore = nextScore;
        this.gray = gray;
        this.nickname = nickname;
        this.rank = rank;
        this.today = today;
        this.seven = seven;
        this.alive = alive;
        this.owHonorName = owHonorName;
    }
}
