package com.cydezo.biz.core.model;

import java.io.Serializable;

/** Extra room information loaded after the room itself (by anchor uid). */
public class NewRoomInfoExtendModel implements Serializable {
    public int uid;
    public String notice;
    public int fansCount;
    public boolean isFollow;
}
