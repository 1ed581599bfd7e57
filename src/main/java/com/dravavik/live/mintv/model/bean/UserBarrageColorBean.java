/*
 * Serializable record of seven public fields; id is a string while uid is an int, and both times
 * stay unparsed strings.
 */
package com.dravavik.live.mintv.model.bean;

import java.io.Serializable;

/**
 * 用户弹幕颜色
 */
@SuppressWarnings("all")
public class UserBarrageColorBean implements Serializable{

    public String id;
    public int uid;       //用户ID
    public int colorNo;     //颜色编号
    public int status;      //状态
    public String startTime;   //开始时间
    public String endTime;    //结束时间
    public String color;      //颜色

}
