package com.cydezo.module.live_room.model;

/**
 * One condition row of the lottery popup.
 */
public class LottoConditionModel {
    /** 1 scope of the users who may take part, 2 danmu condition. */
    public int type;
    /** For type 1: 1 all, 2 followers, 3 fans medal. */
    public int scope;
    /** For type 2: 1 when a colour danmu is needed. */
    public int colorDanMu;
}
