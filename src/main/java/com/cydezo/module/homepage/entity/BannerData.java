/*
 * Serializable holder for one banner or ad entry: image, link and jump mode, ad slot, log and
 * monitor fields, a time window, parsed link objects and ad images. It has public fields only and
 * no behaviour.
 */
package com.cydezo.module.homepage.entity;

import com.dravavik.live.mintv.model.bean.AdsBean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of this class works only if every field type can be serialized as well. The
 * nested ExtBean implements Serializable for that reason.
 */
public class BannerData implements Serializable {

    /**
     * 图片地址
     */
    public String pic;

    /**
     * 跳转地址
     */
    public String link;

    /**
     * 跳转方式
     */
    public String jump_mode;

    /**
     * 标题
     */
    public String title;

    /**
     * 名称
     */
    public String name;

    /**
     * 广告位ID
     */
    public String slotid;

    /**
     * log地址
     */
    public String ad_log;

    /**
     * uid
     */
    public String uid;

    /**
     * 开始时间
     */
    public String begin_time;

    /**
     * 结束时间
     */
    public String end_time;

    /**
     * link解析后的model
     */
    public LiveRoomModel linkModel;

    /**
     * link解析后的link_object
     */
    public LinkObjectBean link_object;

    /**
     * 唯一ID
     */
    public String unique_id;

    /**
     * ext字段
     */
    public ExtBean ext;

    /**
     * 曝光地址
     */
    public List<AdsBean.MaterialBean.MonitorsBean> monitors;

    /**
     * 广告大图
     */
    public String thumb;

    /**
     * 广告小标
     */
    public String thumb_frontnew;

    /**
     * 广告幕后大图
     */
    public String thumb_backnew;

    /**
     * 广告类型
     */
    public String type;

    /**
     * Wraps the ext object, of which only a type string is kept.
     */
    public static class ExtBean implements Serializable {
        public String type;
    }
}
