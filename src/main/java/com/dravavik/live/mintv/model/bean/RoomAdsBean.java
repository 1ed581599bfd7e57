/*
 * Serializable holder of eleven public string fields, none parsed or checked, with begin and end
 * kept as raw text.
 */
package com.dravavik.live.mintv.model.bean;

import java.io.Serializable;

public class RoomAdsBean implements Serializable{

    public String weight;
    public String spbig;
    public String spsmall;
    public String begin;
    public String end;
    public String cate_id;
    public String hp;
    public String hpsmall_anchor;
    public String hpbig_anchor;
    public String category;
    public String room;
}
