/*
 * Holds an anchor's profile, current room and contributor list, and is Serializable so it can be
 * stored or passed whole. Most fields are raw values. getBirth, getCity, getEmotion and
 * getNoString turn them into display values, and getCity does so by looking up the numeric city
 * code through CityManager.
 */
package com.dravavik.live.mintv.model;

import com.cydezo.biz.core.util.CityManager;
import com.cydezo.lib.util.DateUtils;

import java.io.Serializable;
import java.util.List;

import la.shanggou.live.models.City;

public class AnchorInfoModel implements Serializable {

    public int uid;
    public String starlight;
    public int diamond;
    public int gender;
    public String nickname;
    public String portrait;
    public String birth;
    public int city;
    public String description;
    public String position;
    public int follows;
    public int fans;
    public String no;
    public String weibo;
    public int islive;
    public int isfollow;
    public long exp;
    public int level;
    public int authed;

    public RoomBean room;
    public int status;
    public String location;
    public String profession;
    public int emotion;
    public List<ContributeBean> contribute;
    public String country;
    public String province;
    public int fight;
    public int noType;
    /**编辑资料*/
    public String mobile;
    public int isblock;
    public String verifiedInfo;
    public int verified;

    /**
     * Splits birth on "-" and keeps the first part. A four-character part is treated as a year and
     * turned into an age by subtracting it from the year that DateUtils.getCurrentYear returns.
     */
    public String getBirth() {
        if (birth == null) {
            return "保密";
        }
        String[] time = birth.split("-");
        // This local shadows the birth field, so from here on only the split result is used.
        String birth =  "保密";
        if(time.length>0){
            birth = time[0];
        }
        // A first part not four characters long is returned as it is. A non-numeric four-character
        // part gives "0". The 保密 text is returned only when birth is null or split yields no parts.
        if(birth.length() == 4){
            int years = 0;
            try{
                years = Integer.parseInt(birth);
                // If the current year fails to parse, years still holds the parsed birth year, and
                // that year is returned instead of an age.
                int currentYear = Integer.parseInt(DateUtils.getCurrentYear());
                years = currentYear - years;
            }catch (Exception e){
                e.printStackTrace();
            }
            birth = years+"";
        }
        return birth;
    }

    public City getCity() {
        // The code is turned into its decimal text before the lookup, e.g. 110 becomes "110".
        return CityManager.getInstance().findCity(city + "");
    }

    public String getEmotion() {
        // Codes 1 to 4 map to the four labels below. Any other value, including the default 0,
        // gives 保密.
        if(emotion == 1){
            return "单身";
        } else if(emotion == 2){
            return "恋爱";
        } else if(emotion == 3){
            return "同性";
        } else if(emotion == 4){
            return "已婚";
        }
        return "保密";
    }

    public static class ContributeBean implements Serializable{
        public String uid;
        public String portrait;
    }

    public String getNoString() {
        // Concatenation turns a null no into the text "null" rather than returning null.
        return no+"";
    }

    public static class RoomBean implements Serializable{

        public int roomId;
        public String slug;
        public int uid;
        public String livekey;
        public String stream;
        public String ip;
        public String title;
        public String cover;
        public String priv;
        public String check;
        public String views;
        public String weight;
        public int online;
        public int startTime;
        public String endTime;
        public String startFans;
        public String startStarlight;
        public int status;
        public String position;
        public String intro;
        public int landscape;
        public String announcement;
        public String categoryId;
        public String categoryName;
        public String token;
        public int city;
        public int isInvite;
    }
}
