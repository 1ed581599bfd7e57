/*
 * Ad lists for the recreation section, read from two numeric JSON keys.
 */
package com.dravavik.live.mintv.model;

import com.google.gson.annotations.SerializedName;
import com.dravavik.live.mintv.model.bean.AdsBean;

import java.util.List;

public class RecreationAdsModel {

    /**
     * The JSON key "4009" fills this list and "4010" fills adsListTwo, since Java field names
     * cannot be numbers.
     */
    @SerializedName("4009")
    private List<AdsBean> adsListOne;

    @SerializedName("4010")
    private List<AdsBean> adsListTwo;

    /**
     * Either list is null when its key is missing from the response.
     */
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
}
