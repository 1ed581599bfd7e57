/*
 * Plain bean for one sdk_luckygift entry of MultiDataModel: four String fields, each with a getter
 * and setter that read or replace it without any check or conversion.
 */
package com.dravavik.live.mintv.model;

public class MultiSdkLuckyGift{
    private String  frame_animation;
    private String  frame_md5;
    private String  name;
    /**
     * Kept as raw text; nothing here parses it into a time value.
     */
    private String  update_time;
    public String getFrame_animation(){
        return frame_animation;
    }
    public String getFrame_md5(){
        return frame_md5;
    }
    public String getName(){
        return name;
    }
    public String getUpdate_time(){
        return update_time;
    }
    public void setFrame_animation(String frame_animation){
        this.frame_animation=frame_animation;
    }
    public void setFrame_md5(String frame_md5){
        this.frame_md5=frame_md5;
    }
    public void setName(String name){
        this.name=name;
    }
    public void setUpdate_time(String update_time){
        this.update_time=update_time;
    }

}
