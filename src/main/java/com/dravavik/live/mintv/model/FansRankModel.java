/*
 * Holds a list of fan rank entries together with an integer count.
 */
package com.dravavik.live.mintv.model;

import com.dravavik.live.mintv.model.bean.FansRankBean;

import java.io.Serializable;
import java.util.List;

public class FansRankModel implements Serializable {

    public List<FansRankBean> list;

    public int count;

}
