package com.cydezo.module.live_room.model;

import android.util.Pair;

import java.io.Serializable;
import java.util.List;

/**
 * Parameters of the star-light rank H5 page, passed as a fragment argument.
 */
public class ParamStarLight implements Serializable {
    public String rid;
    public String no;
    public String nickname;
    public String sid;
    public String token;
    public String uid;
    /** Extra query pairs of Strings, added after the fixed ones. */
    public transient List<Pair<String, String>> otherParam;

    public ParamStarLight(String rid, String no, String nickname, String sid, String token, String uid) {
        this.rid = rid;
        this.no = no;
        this.nickname = nickname;
        this.sid = sid;
        this.token = token;
        this.uid = uid;
    }
}
