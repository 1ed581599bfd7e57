/*
 * Tracks the current state of a gift picker: the selected tab, page and item, its view, and the
 * send count and combo settings. A new instance starts with count 1, combo 1, batch on and
 * mIsFirst true.
 */
package com.dravavik.live.mintv.model;

import android.view.View;

public class GiftPopCurrentModel {

    //分类 礼物 贵族 道具 升级
    public final static int TAB_INDEX_GIFT = 1;
    /**
     * Tab ids run from 1 to 4, but tabIndex is never set in this class, so it stays 0 and matches
     * none of them until a caller assigns it.
     */
    public final static int TAB_INDEX_NOBLE = 2;
    public final static int TAB_INDEX_PROP = 3;
    public final static int TAB_INDEX_UPGRADE = 4;

    //page position
    public int mPageIndex = 0;
    public int mPosition = 0;

    //view
    public View mView;

    //判断是否首次进入界面
    public boolean mIsFirst = true;

    //发送数量
    public int count = 1;

    //连击模式默认开启
    public boolean batch = true;

    public int combo = 1;

    //分类
    public int tabIndex;

    /**
     * Unlike the other fields, attrId is not printed by toString.
     */
    public int attrId;


    @Override
    public String toString() {
        return "GiftPopCurrentModel{" +
                "mPageIndex=" + mPageIndex +
                ", mPosition=" + mPosition +
                ", mView=" + mView +
                ", mIsFirst=" + mIsFirst +
                ", count=" + count +
                ", batch=" + batch +
                ", combo=" + combo +
                ", tabIndex=" + tabIndex +
                '}';
    }
}
