/*
 * Serializable wrapper of a medal list, a currentOwId string and an own flag.
 */
package com.dravavik.live.mintv.model.bean;

import java.io.Serializable;
import java.util.List;

public class UserFansLoveMedalBean implements Serializable{

    public List<UserFansMedalBean> list;
    public String currentOwId;
    public  boolean own;

}
