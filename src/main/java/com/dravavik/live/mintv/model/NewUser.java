package com.dravavik.live.mintv.model;

import java.io.Serializable;
import java.util.List;

/**
 * setDataIntoModel fills these fields. Any value it skips stays 0, false or null.
 */
public class NewUser implements Serializable{
    public int uid;         //  用户id
    public int gender;      //性别
    public int verified;    //认证
    public int exp;         //经验
    public int level;       //等级
    public int authed;      //封号等级
    /**
     * superHostMan() tests bit 4 of this value.
     */
    public int status;      // 标签
    public String nickname;  //用户昵称
    public String portrait;  //用户头像
    public int rider;       //座驾
    public List<Integer> guardList ;        //  守护该主播的大小列表
    public int honorOwid;   //  新徽章Id
    public int honorLevel;  //  新徽章等级
    public String honorName;    //  新徽章名称
    public boolean honorOwIsGray; //  新徽章是否是灰色
    public int noType;      //  用户贵族等级（0使用 1未使用但用户有） 主播没有贵族 该资料无用
    public String nickColor;
    public int paymentMedal;  //  付费勋章 id
    /**
     * setDataIntoModel never sets this field. The chat's guard is kept on NewChatNotify.guard.
     */
    public int guard;
}
