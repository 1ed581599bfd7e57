package com.cydezo.module.live_room.model;

import android.util.Pair;

import java.io.Serializable;
import java.util.List;

/**
 * Parameters of the guard rank H5 page, passed as a fragment argument.
 */
public class ParamGuard implements Serializable {
    /** Room id of the anchor. */
    public String rid;
    public String no;
    public String nickname;
    public String anchorAvatar;
    /** Extra query pairs of Strings, added after the fixed ones. */
    public transient List<Pair<String, String>> otherParam;

    public ParamGuard(String rid, String no, String nickname, String anchorAvatar) {
        this.rid = rid;
        this.no = no;
        this.nickname = nickname;
        this.anchorAvatar = anchorAvatar;
    }
}
