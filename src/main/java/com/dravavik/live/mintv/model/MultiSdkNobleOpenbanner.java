/*
 * Plain bean for one sdk_noble_openbanner entry of MultiDataModel, holding the same five String
 * fields as MultiSdkNobleApproach. Its accessors pass values through unchanged, and toString gives
 * a one-line dump of every field.
 */
package com.dravavik.live.mintv.model;

public class MultiSdkNobleOpenbanner {
    private String  noble;
    private String  weight;
    private String  frame_animation;
    private String  frame_md5;
    private String  update_time;

    public String getFrame_animation() {
        return frame_animation;
    }

    public String getFrame_md5() {
        return frame_md5;
    }

    public String getNoble() {
        return noble;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String getWeight() {
        return weight;
    }

    public void setFrame_animation(String frame_animation) {
        this.frame_animation = frame_animation;
    }

    public void setFrame_md5(String frame_md5) {
        this.frame_md5 = frame_md5;
    }

    public void setNoble(String noble) {
        this.noble = noble;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    /**
     * Fields print in declaration order, each in single quotes, and a null field prints as 'null';
     * with noble "600" and nothing else set, the result starts
     * MultiSdkNobleOpenbanner{noble='600', weight='null'.
     */
    @Override
    public String toString() {
        return "MultiSdkNobleOpenbanner{" +
                "noble='" + noble + '\'' +
                ", weight='" + weight + '\'' +
                ", frame_animation='" + frame_animation + '\'' +
                ", frame_md5='" + frame_md5 + '\'' +
                ", update_time='" + update_time + '\'' +
                '}';
    }
}
