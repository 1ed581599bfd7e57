/*
 * Carries one lottery result as three parts plus a string tag: a config bean, a detail bean and a
 * list of winners, each exposed through a plain getter and setter. The ANCHOR and USER constants
 * are string values for attr, but the class stores attr as given and never checks it against them.
 */
package com.dravavik.live.mintv.model;

import com.dravavik.live.mintv.model.bean.LottoResultConfigBean;
import com.dravavik.live.mintv.model.bean.LottoResultDetailBean;

import java.util.List;

/**
 * "anchor": 主播获奖记录await/process/finish/overdue，
 * "user",普通用户获奖记录;
 */
public class RoomLottoResultModel {
    /**
     * These are the only attr values named here; any other string is kept unchanged.
     */
    public final static String ANCHOR = "anchor";
    public final static String USER = "user";


    /**
     * list : [{"userId":123465,"name":"","nameColor":"#ffca3d","nameBg":"","sex":1,"lvl":28,"imgUrl":""}]
     * detail : {"chargeLimit":0,"chargeValue":0,"lotId":1,"lotGameType":2,"time":1479353227218}
     * config : {"lotId":1,"lotGameType":2,"luckNumbers":5,"numberRanges":"","intervalStart":"","limit":0,"allowCheat":1,"winCounts":1,"loseCounts":0,"payCash":0,"lotTimeJson":"[{\"onlySubscriber\":1,\"goodLuck\":1,\"duration\":1,\"extraRound\":0,\"roundInterval\":0},{\"onlySubscriber\":1,\"goodLuck\":3,\"duration\":3,\"extraRound\":0,\"roundInterval\":0},{\"onlySubscriber\":1,\"goodLuck\":5,\"duration\":5,\"extraRound\":0,\"roundInterval\":0}]"}
     */

    private String attr;
    private LottoResultConfigBean config;
    private LottoResultDetailBean detail;
    /**
     * Null until set. setList keeps the caller's list reference without copying it, so later
     * changes to that list show through getList.
     */
    private List<LottoWinnerModel> list;

    public String getAttr() {
        return attr;
    }

    public LottoResultConfigBean getConfig() {
        return config;
    }

    public LottoResultDetailBean getDetail() {
        return detail;
    }

    public List<LottoWinnerModel> getList() {
        return list;
    }

    public void setAttr(String attr) {
        this.attr = attr;
    }

    public void setConfig(LottoResultConfigBean config) {
        this.config = config;
    }

    public void setDetail(LottoResultDetailBean detail) {
        this.detail = detail;
    }

    public void setList(List<LottoWinnerModel> list) {
        this.list = list;
    }
}
