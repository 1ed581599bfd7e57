/*
 * Serializable switch holding two gift titles and an open flag kept as a String.
 */
package com.dravavik.live.mintv.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SpecialGiftTextSwitch implements Serializable {

    /**
     * {"3344_title":"礼物3344","1314_title":"礼物1314","open":0}
     */
    @SerializedName("3344_title")
    public String title3344;
    /**
     * Gson maps the JSON keys that start with digits onto these fields, because a Java field name
     * cannot start with a digit.
     */
    @SerializedName("1314_title")
    public String title1314;
    public String open;

}
