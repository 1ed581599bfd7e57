/*
 * Public-field entry whose compareTo orders by id: both ids are parsed as ints and subtracted, so
 * "3" against "12" gives -9; a non-numeric id drops to plain string comparison.
 */
package com.dravavik.live.mintv.model.bean;

import androidx.annotation.NonNull;

public class AppMoreActivityBean implements Comparable<AppMoreActivityBean> {
    /**
     * "id" - 排序
     */
    public String id;
    public String name;
    public String link;
    public String pic;
    public String kaiguan;//开关
    @Override
    public int compareTo(@NonNull AppMoreActivityBean o) {
        try {
            int id = Integer.parseInt(this.id);
            int otherId = Integer.parseInt(o.id);
            return id - otherId;
        } catch (Exception e) {
            return (this.id.compareTo(o.id));
        }
    }
}
