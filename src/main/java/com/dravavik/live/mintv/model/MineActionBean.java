/*
 * Pairs a type and a name with a visibility flag.
 */
package com.dravavik.live.mintv.model;

public class MineActionBean {

    public String type;
    public String name;
    public boolean isShow;

    /**
     * The two-argument form leaves isShow false.
     */
    public MineActionBean(String type, String name) {
        this.type = type;
        this.name = name;
    }

    public MineActionBean(String type, String name, boolean isShow) {
        this.type = type;
        this.name = name;
        this.isShow = isShow;
    }
}
