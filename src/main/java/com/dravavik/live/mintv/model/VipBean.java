/*
 * Membership state with start and end times. status is -1 until a value is set.
 */
package com.dravavik.live.mintv.model;

public class VipBean {
    public int status = -1; // 会员状态。0：未开通；1：即将到期；2：已开通；3：已过期
    public long startTime;
    public long endTime; // 如果为0不显示此字段，只是已经到期3天以内值是为过期时间，3天以后距离上次续费时间
}
