/*
 * Serializable video line with a name, a road code, a default quality name and an int-keyed map of
 * qualities. The SparseArray is transient and written by hand: writeObject appends a size and then
 * key/value pairs after the default fields, and readObject reads them back in that same order. The
 * two methods must therefore change together.
 */
package com.dravavik.live.mintv.model;

import android.util.SparseArray;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** 视频线路类 */
public class VideoRoadLineModel implements Serializable {
    /**
     * 视频线路名称
     * 1，如果视频地址只有一个，有可能会为空
     * 2.唯一具体的标识是 qulityIist size==1 就是地址只有一个
     */
    public String name;
    /**
     * 0 普通最优
     * 1 普通线路
     * 2 原画线路  这里需要标记
     * 3 漫播放模式最优  就是默认呈现出来的线路  同时需要标记
     * 4 漫播放模式普通
     */
    public int main_road;
    /**
     * 视频质量列表集合
     * 1.按照后台返回顺序创建
     */
    public transient SparseArray<VideoQualityModel> qulityList;
    /** 主播默认播放质量地址名称 */
    public String def_mobile;

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // -1 marks a null map, so readObject can tell null from empty. A size of 0 rebuilds an
        // empty SparseArray.
        int size = qulityList == null ? -1 : qulityList.size();
        out.writeInt(size);
        for (int i = 0; i < size; i++) {
            out.writeInt(qulityList.keyAt(i));
            out.writeObject(qulityList.valueAt(i));
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        int size = in.readInt();
        if (size >= 0) {
            qulityList = new SparseArray<>(size);
            for (int i = 0; i < size; i++) {
                int key = in.readInt();
                // Each value must be a serializable VideoQualityModel. The cast throws if the
                // stream holds another type.
                qulityList.put(key, (VideoQualityModel) in.readObject());
            }
        }
    }
}
