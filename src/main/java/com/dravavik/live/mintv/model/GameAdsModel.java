/*
 * Maps a JSON object whose ad lists sit under the keys "4007" and "4008" onto two private lists
 * through Gson's SerializedName.
 */
package com.dravavik.live.mintv.model;

import com.google.gson.annotations.SerializedName;
import com.dravavik.live.mintv.model.bean.AdsBean;

import java.util.List;

public class GameAdsModel {

    /**
     * Gson reads this list from the key "4007" rather than from the field name, so renaming the
     * field does not change the JSON key.
     */
    @SerializedName("4007")
    private List<AdsBean> adsListOne;
    @SerializedName("4008")
    private List<AdsBean> adsListTwo;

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
