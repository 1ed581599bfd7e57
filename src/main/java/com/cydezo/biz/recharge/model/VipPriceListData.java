/*
 * Wraps the VIP prices returned by user/vip/price under data.
 */
package com.cydezo.biz.recharge.model;

import java.util.List;

public class VipPriceListData {
    public List<VipPriceItemBean> data;
}
