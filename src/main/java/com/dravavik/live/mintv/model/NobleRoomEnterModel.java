/*
 * Avatar, name, level and noble weight for a noble's room-entry display.
 */
package com.dravavik.live.mintv.model;

public class NobleRoomEnterModel {
    public String avatar;
    public String nickName;
    public int level;
    public int nobleWeight;

    public NobleRoomEnterModel() {
    }
}
