/*
 * Holds a user record with nearly every scalar as a String, plus nested beans for the room, noble
 * status and contributors. UserConversion parses it into a User, so each numeric string it reads
 * must be empty or a valid number.
 */
package la.shanggou.live.models;

import com.dravavik.live.mintv.model.VipBean;

import java.util.List;

public class Users {
    /**
     * Same bit as User.USER_IM_BANNED.
     */
    public static final int USER_IM_BANNED = (1 << 12);
    public String no;
    public String rider;
    public String level;
    public String uid;
    public String gender;
    public String nickname;
    public String birth;
    public String portrait;
    public String diamond;
    public String starlight;
    public String description;
    public String follows;
    public String fans;
    public String city;
    public RoomBean room;
    public List<UserBgResult> background; //个人信息的背景
    public NobleBean noble;
    public VipBean vip;
    public String emotion;
    public String fight;
    /**
     * Unlike most fields here, exp and dynamicCount are already numeric and are copied without
     * parsing.
     */
    public long exp;
    public String status;

    public String authed;
    public String verified;

    public String newPortrait;
    public String nickColor;
    public String paymentMedal;
    public String isfollow;
    public String isblock;
    public String position;
    public String profession;
    public int dynamicCount;
    public String voice;
    public String verifiedInfo;
    public List<ContributeBean> contribute;
    public String noType;

    public static class ContributeBean {
        public String portrait;
        public String uid;
    }

    public static class RoomBean {
        public String categoryId;
        public String landscape;
        public String playerType;
        public String status;
        public String weight;
        public String intro;
        public String online;
        public String isInvite;
        public String livekey;
        public String uid;
        public String categoryName;
        public String slug;
        public String title;
        public String startTime;
        public String position;
        public String stream;
        public String view;
        /**
         * Starting weight as an empty string means a bean built through this constructor converts
         * its weight to 0 instead of failing on null.
         */
        public RoomBean() {
            this.weight = "";
        }
    }

    public static class NobleBean {
        public String level;
        public String weight;
        /**
         * Already a long, so it is copied straight into Noble.endTime.
         */
        public long endTime;
        public String status;
    }

    public static class FitCommonBean {
        public String level;
        public String number;
    }
}
