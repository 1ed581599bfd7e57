/*
 * Turns a gateway ChatNotify message into a plain Serializable chat record, which
 * NewDanmuSocketModel.chatNotify then classifies by type and stores as roomChatDown.
 * setDataIntoModel does the conversion: it unboxes nullable wrapper values into primitive ints and
 * booleans, builds user as a fresh NewUser, and shares object values such as nobleman, toUsers and
 * vipInfo by reference rather than copying them. All fields are public, so they can also be set or
 * read directly.
 */
package com.dravavik.live.mintv.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import la.shanggou.live.proto.gateway.ChatNotify;
import la.shanggou.live.proto.gateway.NoblemanExt;
import la.shanggou.live.proto.gateway.RetetionAttr;
import la.shanggou.live.proto.gateway.User;
import la.shanggou.live.proto.gateway.VipInfo;

public class NewChatNotify implements Serializable{
    /**
     新manage服务的历史消息 解析使用
     */

    public List<Integer> medalList;    //  勋章列表
    /**
     * Starts as an empty string, but setDataIntoModel assigns the source txt with no null check,
     * so after a call it can be null.
     */
    public String txt = "";          // 消息
    public int owid;          // 房间号
    /**
     * NewDanmuSocketModel.chatNotify treats 0 as ordinary chat, 1001 as a room system message, and
     * any other value as ordinary chat as well.
     */
    public int type;        //  消息类型 0=普通弹幕 1001= 系统消息
    public NewUser user;    // 用户信息
    public int priv;        //  用户权限
    /**
     * Copied into NewDanmuSocketModel.guard, where it is tested as bits: 1 sets golden_guard and 2
     * sets silver_guard.
     */
    public int guard;   //  用户开通的守护 1 = 金守护  2 = 银守护
    public int medal;
    public NoblemanExt nobleman;
    public int color;       // 颜色
    /**
     * At conversion this empty list is replaced by the source list itself, so both objects then
     * hold the same list, or null if the source had none.
     */
    public List<User> toUsers = new ArrayList<>(); // 被@的人，可以是多个人
    public RetetionAttr retetionAttr;
    public int barrageColor;         // 弹幕颜色
    public boolean asNobleman;
    public VipInfo vipInfo; // 动态头像框
    /**
     * Copies each boxed value only when it is non-null. roomAttr and user are checked before their
     * values are read. Any exception is caught and ignored, so fields copied before it keep their new
     * values and the rest keep their old ones.
     */
    public void setDataIntoModel(ChatNotify mChatNotify){
        try {
            // A new NewUser replaces the old one on every call, so user fields the source omits
            // fall back to 0, null or false instead of keeping values from an earlier message;
            // top-level fields such as priv do keep earlier values.
            user = new NewUser();
            if(mChatNotify.owid != null) {
                this.owid = mChatNotify.owid;
            }
            if (mChatNotify.roomAttr != null && mChatNotify.roomAttr.priv != null) {
                this.priv = mChatNotify.roomAttr.priv;
            }
            if(mChatNotify.roomAttr != null && mChatNotify.roomAttr.guard!=null){
                this.guard =mChatNotify.roomAttr.guard;
            }
            if(mChatNotify.roomAttr != null && mChatNotify.roomAttr.medalList!=null){
                // Assigned by reference, so this record and the source share one list.
                this.medalList = mChatNotify.roomAttr.medalList;
            }
            if (mChatNotify.user != null && mChatNotify.user.uid != null) {
                this.user.uid = mChatNotify.user.uid;
            }
            if (mChatNotify.user != null && mChatNotify.user.gender != null) {
                this.user.gender = mChatNotify.user.gender;
            }
            if (mChatNotify.user != null && mChatNotify.user.verified != null) {
                this.user.verified = mChatNotify.user.verified;
            }
            if (mChatNotify.user != null && mChatNotify.user.exp != null) {
                this.user.exp = mChatNotify.user.exp;
            }
            if (mChatNotify.user != null && mChatNotify.user.level != null) {
                this.user.level = mChatNotify.user.level;
            }
            if (mChatNotify.user != null && mChatNotify.user.authed != null) {
                this.user.authed = mChatNotify.user.authed;
            }
            if (mChatNotify.user != null && mChatNotify.user.status != null) {
                this.user.status = mChatNotify.user.status;
            }
            if (mChatNotify.user != null && mChatNotify.user.nickname != null) {
                this.user.nickname = mChatNotify.user.nickname;
            }
            if (mChatNotify.user != null && mChatNotify.user.rider != null) {
                this.user.rider = mChatNotify.user.rider;
            }
            if (mChatNotify.user != null && mChatNotify.user.portrait != null) {
                this.user.portrait = mChatNotify.user.portrait;
            }
            if (mChatNotify.user != null && mChatNotify.user.guardList != null) {
                this.user.guardList = mChatNotify.user.guardList;
            }
            if (mChatNotify.user != null && mChatNotify.user.honorOwid != null) {
                this.user.honorOwid = mChatNotify.user.honorOwid;
            }
            if (mChatNotify.user != null && mChatNotify.user.honorLevel != null) {
                this.user.honorLevel = mChatNotify.user.honorLevel;
            }
            if (mChatNotify.user != null && mChatNotify.user.honorName != null) {
                this.user.honorName = mChatNotify.user.honorName;
            }
            if (mChatNotify.user != null && mChatNotify.user.honorOwIsGray != null) {
                this.user.honorOwIsGray = mChatNotify.user.honorOwIsGray;
            }
            if (mChatNotify.user != null && mChatNotify.user.nickColor != null) {
                this.user.nickColor = mChatNotify.user.nickColor;
            }
            if(mChatNotify.type!=null){
                this.type = mChatNotify.type;
            }
            if(mChatNotify.user != null && mChatNotify.user.nobleInfo!=null){
                // The noble info lives on the source user but is stored in the top-level nobleman
                // field, which chatNotify passes to the noble-danmu check.
                this.nobleman = mChatNotify.user.nobleInfo;
            }
            if(mChatNotify.user != null && mChatNotify.user.noType!=null){
                this.user.noType = mChatNotify.user.noType;
            }
            this.txt = mChatNotify.txt;
            if(mChatNotify.color!=null){
                this.color = mChatNotify.color;
            }
            this.toUsers = mChatNotify.toUsers;
            this.retetionAttr = mChatNotify.retetionAttr;
            if(mChatNotify.textAttr!=null&&mChatNotify.textAttr.color!=null){
                // barrageColor comes from textAttr.color, separate from the color value copied
                // just above from the message itself.
                this.barrageColor = mChatNotify.textAttr.color;
            }
            if(mChatNotify.asNobleman!=null){
                this.asNobleman = mChatNotify.asNobleman;
            }
            if(mChatNotify.user != null && mChatNotify.user.paymentMedal!=null){
                user.paymentMedal = mChatNotify.user.paymentMedal;
            }

            // Copied only when non-null, unlike txt.
            if(mChatNotify.pic != null) {
                this.pic = mChatNotify.pic;
            }
            // 动态头像框
            if(mChatNotify.user != null && mChatNotify.user.vipInfo!=null){
                vipInfo = mChatNotify.user.vipInfo;
            }
        } catch (Exception e) {
        }

    }

    public String pic; //  图片地址

}
