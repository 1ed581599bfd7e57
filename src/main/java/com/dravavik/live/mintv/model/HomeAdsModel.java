/*
 * Maps ad lists under the JSON keys "4005" and "4006" onto two private fields through Gson's
 * SerializedName.
 */
package com.dravavik.live.mintv.model;

import com.google.gson.annotations.SerializedName;
import com.dravavik.live.mintv.model.bean.AdsBean;

import java.util.List;

public class HomeAdsModel {

    @SerializedName("4005")
    private List<AdsBean> adsListOne;

    public List<AdsBean> getAdsListOne() {
        return adsListOne;
    }

    public void setAdsListOne(List<AdsBean> adsListOne) {
        this.adsListOne = adsListOne;
    }

    public List<AdsBean> getAdsListTwo() {
        return adsListTwo;
    }

    public void setAdsListTwo(List<AdsBean> adsListTwo) {
        this.adsListTwo = adsListTwo;
    }

    /**
     * Declared after its accessors; Gson binds by annotation, so this field still reads the key
     * "4006" wherever it sits.
     */
    @SerializedName("4006")
    private List<AdsBean> adsListTwo;


}
