package com.cydezo.module.live_room.model;

import android.util.Pair;

import java.io.Serializable;
import java.util.List;

/**
 * Parameters of the noble H5 page, passed as a fragment argument.
 */
public class ParamNoble implements Serializable {
    public int anchorID;
    public String anchorNo;
    public String anchorName;
    public String anchorAvatar;
    /** End of the user's noble, a timestamp. */
    public long endTime;
    public int status;
    public int weight;
    /** Extra query pairs of Strings, added after the fixed ones. */
    public transient List<Pair<String, String>> otherParam;

    public ParamNoble(int anchorID, String anchorNo, String anchorName, String anchorAvatar, long endTime, int status, int weight) {
        this.anchorID = anchorID;
        this.anchorNo = anchorNo;
        this.anchorName = anchorName;
        this.anchorAvatar = anchorAvatar;
        this.endTime = endTime;
        this.status = status;
        this.weight = weight;
    }
}
