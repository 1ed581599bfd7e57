package com.cydezo.module.live_room.model;

/**
 * Light-up lottery totals.
 */
public class LotLightSumModel {
    public int lotId;
    public int chargeLimit;
}
