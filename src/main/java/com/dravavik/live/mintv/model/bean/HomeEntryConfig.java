/*
 * Entry config made of public strings.
 */
package com.dravavik.live.mintv.model.bean;

import androidx.annotation.NonNull;

/**
 * Title: HomeEntryConfig
 * <p>
 * Description:首页入口配置
 * </p>
 */
public class HomeEntryConfig implements Comparable<HomeEntryConfig> {

    public String h5header;     //1 在头部显示 0 下面显示
    public String title;
    public String link;
    public String description;
    public String weight;

    /**
     * True only for the exact string "1"; null, "0" or " 1" all give false.
     */
    public boolean isTopbar() {
        return h5header != null && h5header.equals("1");
    }

    public String pic;

    /**
     * Subtracts the parsed int weights, so "5" against "20" gives -15; if either weight is not an
     * int, it compares the strings, where "5" sorts after "20".
     */
    @Override
    public int compareTo(@NonNull HomeEntryConfig o) {
        try {
            int weight = Integer.parseInt(this.weight);
            int otherWeight = Integer.parseInt(o.weight);
            return weight - otherWeight;
        } catch (Exception e) {
            return (this.weight.compareTo(o.weight));
        }
    }
}
