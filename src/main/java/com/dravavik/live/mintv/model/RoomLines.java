/*
 * Routing data for a room: CDN, default flag and its list of lines.
 */
package com.dravavik.live.mintv.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RoomLines {
    public int main_mobile;
    public int main_pc;
    public String slug;
    public String cdn;
    /**
     * "default" is a Java keyword, so SerializedName maps that key to defaultCdn.
     */
    @SerializedName("default")
    public boolean defaultCdn;
    public List<Line> lines;
}
