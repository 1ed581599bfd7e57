package com.dravavik.live.mintv.model;

import com.dravavik.live.mintv.model.bean.AdsBean;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** Floating ads of a page (the room's or the home page's corner ads). The server answers {"code":..,"data":[ads..]}. */
public class FloatAdsModel {
    public int code;
    public String message;
    @SerializedName("data")
    private List<AdsBean> adsList;

    /** The ads; never null. */
    public List<AdsBean> getAdsList() {
        if (adsList == null) {
            adsList = new ArrayList<>();
        }
        return adsList;
    }

    public void setAdsList(List<AdsBean> adsList) {
        this.adsList = adsList;
    }
}
