/*
 * Serializable holder of a nickname, an int roomId and a no string.
 */
package com.dravavik.live.mintv.model.bean;

import java.io.Serializable;

/**
 * 房间对话框
 */
public class RoomDialogBean implements Serializable {
    public String nickname;
    public int roomId;
    public String no;
}
