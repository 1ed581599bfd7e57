/*
 * Plain bean for one sdk_nobleapproach entry of MultiDataModel, with the lucky-gift fields plus
 * noble and weight in place of name; every accessor passes a String through unchanged.
 */
package com.dravavik.live.mintv.model;

public class MultiSdkNobleApproach{
    private String  frame_animation;
    private String  frame_md5;
    private String  noble;
    private String  update_time;
    /**
     * A String, so any ordering by weight needs parsing by the caller; as text "100" sorts before
     * "50".
     */
    private String  weight;
    public String getFrame_animation(){
        return frame_animation;
    }
    public String getFrame_md5(){
        return frame_md5;
    }
    public String getNoble(){
        return noble;
    }
    public String getUpdate_time(){
        return update_time;
    }
    public String getWeight(){
        return weight;
    }
    public void setFrame_animation(String frame_animation){
        this.frame_animation=frame_animation;
    }
    public void setFrame_md5(String frame_md5){
        this.frame_md5=frame_md5;
    }
    public void setNoble(String noble){
        this.noble=noble;
    }
    public void setUpdate_time(String update_time){
        this.update_time=update_time;
    }
    public void setWeight(String weight){
        this.weight=weight;
    }
}
