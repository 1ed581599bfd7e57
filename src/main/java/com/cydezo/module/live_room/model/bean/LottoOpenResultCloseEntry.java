package com.cydezo.module.live_room.model.bean;


/**
 * Posted when the lottery result popup closes.
 */
public class LottoOpenResultCloseEntry {
}
