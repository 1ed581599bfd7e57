/*
 * Public-field tab entry ordered by weight: compareTo parses both weights as ints and subtracts,
 * so "2" sorts before "10"; if either parse fails, it compares the raw strings instead.
 */
package com.dravavik.live.mintv.model.bean;

import androidx.annotation.NonNull;

public class AppHomepageTabBean implements Comparable<AppHomepageTabBean> {
    public String title;
    public String link;
    public String weight;

    @Override
    public int compareTo(@NonNull AppHomepageTabBean o) {
        try {
            int weight = Integer.parseInt(this.weight);
            int otherWeight = Integer.parseInt(o.weight);
            return weight - otherWeight;
        } catch (Exception e) {
            return (this.weight.compareTo(o.weight));
        }
    }
}
