/*
 * Holds one user's profile as a mutable set of public fields, plus helpers that read them. Each
 * constructor fills a different subset of the fields. Those taking NoblemanExt or VipInfo messages
 * pass them through transformUserNoble and transformUserVip, which turn null message fields into
 * 0. Bit flags in status and authed are tested against the class constants. The portrait getters
 * choose between newPortrait, portrait_webp and portrait, depending on whether the logged-in
 * account is looking at itself. Identity for equals, hashCode and the UserInfo getAccount rests on
 * uid alone.
 */
package la.shanggou.live.models;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.cydezo.biz.core.R;
import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.biz.core.util.CityManager;
import com.cydezo.biz.core.model.NewRoomInfoModel;
import com.cydezo.lib.util.NumberFormatUtils;
import com.dravavik.live.mintv.model.Noble;
import com.dravavik.live.mintv.model.VipBean;

import account.UserInfoCache;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import la.shanggou.live.proto.gateway.NoblemanExt;
import la.shanggou.live.proto.gateway.VipInfo;

public class User implements UserInfo {

    /*
     * 认证信息，按位标记
     * 1: 已绑定手机号
     * 2: 已认证身份信息
     * */
    public static final int AUTH_MOBILE = (1);
    /**
     * The AUTH_* values are bits combined in authed: a value of 3 carries both AUTH_MOBILE and
     * AUTH_REALNAME, and authed & AUTH_ALIPAY is non-zero only when the 8 bit is set.
     */
    public static final int AUTH_REALNAME = (2);
    public static final int AUTH_ALIPAY = (8);
    public static final int AUTH_WECHAT = (16);
    public static final int AUTH_WEIBO = (32);

    /**
     * Values stored in gender; getGenderText and getGenderDrawableBy send anything other than 0 or
     * 1 to their fallback case.
     */
    public static final int GENDER_UNKNOWN = -1;
    public static final int GENDER_FEMALE = 0;
    public static final int GENDER_MALE = 1;

    /**
     * Bit 12 of status, tested by isImBanned and is(); it has the same value as
     * Users.USER_IM_BANNED.
     */
    public static final int USER_IM_BANNED = (1 << 12);
    /**
     * Sole identity key: equals and hashCode compare only uid, and getAccount returns it as text.
     */
    public int uid;
    /**
     * Read only through getPortrait and the portrait URI getters, which prefer portrait_webp
     * whenever that is non-empty.
     */
    private String portrait;
    public String no;
    public int noType;
    public String nickname;
    public int gender;
    public int authed;
    public int verified;
    public NewRoomInfoModel room;
    public Noble noble;
    public VipBean vip;
    public Rich rich;
    public RoomAttr roomAttr;
    public List<User> contribute;
    public List<Integer> guardList;
    private String portrait_webp;

    public String mobile;
    public long exp;
    public long diamond;
    public long starlight;
    public int fight;
    public int fans;
    public int follows;
    public String description;
    public String verifiedInfo;
    public String birth;
    public int emotion;
    public String city;
    public String position;
    public String profession;
    public int level;
    public int rider;
    /**
     * Bit set tested by is() and isImBanned against USER_IM_BANNED and the USER_FENNEVEL_*
     * constants.
     */
    public int status;
    /**
     * Pending avatar; it overrides the other portrait fields only on the logged-in account's own
     * User (see avatarIsReviewing).
     */
    public String newPortrait;
    public String nickColor;
    public int paymentMedal;
    /**
     * 1 means followed; any other value reads as not followed.
     */
    public int isfollow;
    public boolean isSelected;//是否选中，默认未选中
    public int replayCount;
    public String startTime;
    public String drawdownTime;
    public String friendStatus;
    public String applyTime;
    public long score;
    public int rank;
    public boolean play_status;
    public int linkType;
    public int linkStatus;
    /**
     * Only 1 enables pushes, as read by pushable().
     */
    public int isPush;
    public int roomLotUntreated;
    public int guardType;
    public int guardLevel;
    public int guardExpiredDays;
    public String isBeibei = "0";
    public int muteStatus;//禁言状态，> 0表示被禁言
    public int isblock;
    public int noAward;//领取状态，1表示领取
    public int dynamicCount;
    public String voice;
    public int modifyInfo;
    public int modifySex;

    public User(int uid) {
        this.uid = uid;
    }

    /**
     * Delegates to the six-argument VipInfo constructor with no portrait and with level and
     * verified 0, so noble stays null.
     */
    public User(int uid, String nickname, VipInfo vipInfo) {
        this(uid, nickname, vipInfo, null, 0, 0);
    }

    /**
     * Null level or verified become 0. noble is never null afterwards, because transformUserNoble
     * returns an empty Noble for a null message.
     */
    public User(int uid, String nickname, NoblemanExt noble, String portrait, Integer uLevel, Integer uVerified) {
        this.uid = uid;
        this.nickname = nickname;
        this.portrait = portrait;
        this.level = uLevel == null ? 0 : uLevel;
        this.verified = uVerified == null ? 0 : uVerified;
        this.noble = transformUserNoble(noble);
    }

    /**
     * Delegates to the portrait constructor, leaving both noble and vip null.
     */
    public User(int uid, String nickname) {
        this(uid, nickname, null, 0, 0);
    }

    /**
     * Fills both noble and vip, and each is non-null even when its message argument is null.
     */
    public User(int uid, String nickname, NoblemanExt noble, VipInfo vipInfo, String portrait, Integer uLevel, Integer uVerified) {
        this.uid = uid;
        this.nickname = nickname;
        this.portrait = portrait;
        this.level = uLevel == null ? 0 : uLevel;
        this.verified = uVerified == null ? 0 : uVerified;
        this.noble = transformUserNoble(noble);
        this.vip = transformUserVip(vipInfo);
    }

    /**
     * Sets vip only; noble stays null, so getNoble hands out a fresh Noble and getNobleStatus
     * returns 2.
     */
    public User(int uid, String nickname, VipInfo vipInfo, String portrait, Integer uLevel, Integer uVerified) {
        this.uid = uid;
        this.nickname = nickname;
        this.vip = transformUserVip(vipInfo);
        this.portrait = portrait;
        this.level = uLevel == null ? 0 : uLevel;
        this.verified = uVerified == null ? 0 : uVerified;
    }

    public User(int uid, String nickname, NoblemanExt noble) {
        this(uid, nickname, noble, null, 0, 0);
    }

    public User(int uid, String nickname, NoblemanExt noble, VipInfo vipInfo) {
        this(uid, nickname, noble, vipInfo, null, 0, 0);
    }

    public User(int uid, String nickname, String portrait, Integer uLevel, Integer uVerified) {
        this.uid = uid;
        this.nickname = nickname;
        this.portrait = portrait;
        this.level = uLevel == null ? 0 : uLevel;
        this.verified = uVerified == null ? 0 : uVerified;
    }

    /**
     * Here the boxed arguments are unboxed without null checks, so a null uid, type or uLevel
     * throws NullPointerException; type is stored in verified.
     */
    public User(Integer uid, Integer type, String nickname, String portrait, Integer uLevel) {
        this.uid = uid;
        this.verified = type;
        this.nickname = nickname;
        this.portrait = portrait;
        this.level = uLevel;
    }

    /**
     * A null roomNo gives an empty no, while an Integer such as 1024 is stored as the text 1024.
     */
    public User(int uid, String nickname, VipInfo vipInfo, int userLevel, int rider, int noType, Integer roomNo) {
        this.uid = uid;
        this.nickname = nickname;
        this.vip = transformUserVip(vipInfo);
        this.level = userLevel;
        this.rider = rider;
        this.noType = noType;
        this.no = roomNo == null ? "" : roomNo.toString();
    }

    /**
     * uid is unboxed, so passing null throws NullPointerException.
     */
    public User(Integer uid, String nickname, String no) {
        this.uid = uid;
        this.nickname = nickname;
        this.no = no;
    }

    /**
     * Positional constructor called by UserConversion. The argument order there must match this
     * list, since many neighbouring parameters share int or String and a swap would still compile.
     */
    public User(int uid, String no, int noType, String nickname, int gender, int authed, int verified,
                String portrait, int status, long exp, long diamond, long starlight, int fight, int fans, int follows,
                String description, String verified_info, String birth, int emotion, String city,
                String position, String profession, int level, int rider, String new_portrait, String nickcolor,
                int payment_medal, int isfollow, int isblock, int dynamic, String voice) {
        this.uid = uid;
        this.no = no;
        this.noType = noType;
        this.nickname = nickname;
        this.gender = gender;
        this.authed = authed;
        this.verified = verified;
        this.portrait = portrait;
        this.status = status;
        this.exp = exp;
        this.diamond = diamond;
        this.starlight = starlight;
        this.fight = fight;
        this.fans = fans;
        this.follows = follows;
        this.description = description;
        this.verifiedInfo = verified_info;
        this.birth = birth;
        this.emotion = emotion;
        this.city = city;
        this.position = position;
        this.profession = profession;
        this.level = level;
        this.rider = rider;
        this.newPortrait = new_portrait;
        this.nickColor = nickcolor;
        this.paymentMedal = payment_medal;
        this.isfollow = isfollow;
        this.isblock = isblock;
        this.dynamicCount = dynamic;
        this.voice = voice;
    }


    /**
     * Maps 1 to the male label and 0 to the female label; every other value, GENDER_UNKNOWN
     * included, gets the undisclosed label.
     */
    public static String getGenderText(int gender) {
        if (gender == 1) {
            return "男";
        } else if (gender == 0) {
            return "女";
        } else {
            return "保密";
        }
    }

    public static final int USER_FENNEVEL_SUPER_MANAGER = (1 << 2);

    public static final int USER_FENNEVEL_BANNED = (1 << 16);

    public static final int USER_FENNEVEL_POLICE = (1 << 18);

    /**
     * Parses birth as yyyy-MM-dd in the default locale and returns whole years as text,
     * subtracting one if this year's month and day have not reached the birthday: born on 10 May
     * and checked on 9 May twenty-four years later gives 24 - 1 = 23. A null or unparsable birth,
     * or any other failure, is caught and yields an empty string.
     */
    public static String getAge(String birth) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        int age = 0;
        try {
            Date oldDate = sdf.parse(birth);
            Date nowDate = new Date();
            age = nowDate.getYear() - oldDate.getYear();
            if (nowDate.getMonth() < oldDate.getMonth() || (nowDate.getMonth() == oldDate.getMonth() && nowDate.getDate() < oldDate.getDate())) {
                age--;
            }
            return String.valueOf(age);
        } catch (Throwable e) {
            return "";
        }
    }

    private static Drawable getDrawableFemale(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.ic_profile_female);
    }

    private static Drawable getDrawableMale(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.ic_profile_male);
    }

    /**
     * Only GENDER_FEMALE gets the female icon; GENDER_MALE, GENDER_UNKNOWN and any other value
     * fall through to the male icon.
     */
    public static Drawable getGenderDrawableBy(Context context, int gender) {
        Drawable drawable;
        switch (gender) {
            case GENDER_FEMALE:
                drawable = getDrawableFemale(context);
                break;
            case GENDER_MALE:
            default:
                drawable = getDrawableMale(context);
                break;
        }
        return drawable;
    }

    /**
     * Always returns a new Noble. For a null message its fields keep whatever defaults Noble gives
     * them; otherwise each null boxed field becomes 0.
     */
    private static Noble transformUserNoble(NoblemanExt nl) {
        Noble noble = new Noble();
        if (nl == null) {
            return noble;
        }
        noble.weight = nl.weight == null ? 0 : nl.weight;
        noble.endTime = nl.endTime == null ? 0 : nl.endTime;
        noble.roomHide = nl.roomHide == null ? 0 : nl.roomHide;
        noble.status = nl.status == null ? 0 : nl.status;
        return noble;
    }

    /**
     * Same pattern as transformUserNoble, except that the message's openTime is stored as
     * startTime.
     */
    private static VipBean transformUserVip(VipInfo vip) {
        VipBean vipBean = new VipBean();
        if (vip == null) {
            return vipBean;
        }
        vipBean.status = vip.status == null ? 0 : vip.status;
        vipBean.startTime = vip.openTime == null ? 0 : vip.openTime;
        vipBean.endTime = vip.endTime == null ? 0 : vip.endTime;
        return vipBean;
    }

    /**
     * Source retention only, so the annotation is dropped from class files and has no runtime
     * effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface UserState {
    }

    /**
     * Null-safe read of the noble weight, giving 0 when noble is null.
     */
    public int getNobleWeight() {
        return noble != null ? noble.weight : 0;
    }

    /**
     * True only when every bit of state is set in status. is(0) is always true. is(USER_IM_BANNED
     * | USER_FENNEVEL_BANNED) needs both bits.
     */
    public boolean is(int state) {
        return (status & state) == state;
    }

    public boolean pushable() {
        return isPush == 1;
    }

    /**
     * Live means a room is present with status 2; a null room reads as not live.
     */
    public boolean isLiving() {
        return room != null && room.status == 2;
    }

    /**
     * Same test as is(USER_IM_BANNED).
     */
    public boolean isImBanned() {
        return (status & USER_IM_BANNED) == USER_IM_BANNED;
    }

    public void setPushable(int isPush) {
        this.isPush = isPush;
    }

    @Override
    public String getAccount() {
        return String.valueOf(uid);
    }

    @Override
    public String getName() {
        return nickname;
    }

    /**
     * Built from getSmallPortraitUri, so the logged-in account sees its own pending newPortrait
     * here too.
     */
    @Override
    public String getAvatar() {
        return getSmallPortraitUri().toString();
    }

    public String getAge() {
        return getAge(birth);
    }

    /**
     * A null or empty position falls back to a fixed placeholder label.
     */
    public String getLocationName() {
        return TextUtils.isEmpty(position) ? "外太空" : position;
    }

    /**
     * Looks city up through CityManager and reads the city field of the result directly.
     */
    public String getHometownName() {
        return CityManager.getInstance().findCity(city).city;
    }

    /**
     * Requires the exact User class, so a subclass instance never equals a User, even with the
     * same uid. Two Users with equal uid are equal whatever their other fields hold.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && User.class == obj.getClass()) {
            User other = (User) obj;
            return this.uid == other.uid;
        } else {
            return false;
        }
    }

    /**
     * Consistent with equals because both use only uid.
     */
    @Override
    public int hashCode() {
        return uid;
    }

    // ————————————— config portrait setter and getter ———————————— //

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    /**
     * The copy carries nothing but uid, yet it still equals this object.
     */
    public User toOnlyUid() {
        return new User(uid);
    }

    /**
     * The account's own pending avatar (see avatarIsReviewing) goes through toCdnUri. Otherwise
     * portrait_webp is used when non-empty, with portrait as the last fallback.
     */
    public Uri getBigPortraitUri() {
        if (avatarIsReviewing()) {
            return UrlUtils.toCdnUri(newPortrait);
        }
        if (!TextUtils.isEmpty(portrait_webp)) {
            return UrlUtils.toSmallUri(portrait_webp);
        }
        return UrlUtils.toSmallUri(portrait);
    }

    /**
     * Same choice order as getBigPortraitUri, with every branch converted through toSmallUri.
     */
    public Uri getSmallPortraitUri() {
        if (avatarIsReviewing()) {
            return UrlUtils.toSmallUri(newPortrait);
        }
        if (!TextUtils.isEmpty(portrait_webp)) {
            return UrlUtils.toSmallUri(portrait_webp);
        }
        return UrlUtils.toSmallUri(portrait);
    }

    public Uri getSmallestPortraitUri() {
        return getSmallPortraitUri();
    }

    /**
     * Only the pending-avatar branch uses toMediumUri; the other two branches match
     * getSmallPortraitUri.
     */
    public Uri getMediumPortraitUri() {
        if (avatarIsReviewing()) {
            return UrlUtils.toMediumUri(newPortrait);
        }
        if (!TextUtils.isEmpty(portrait_webp)) {
            return UrlUtils.toSmallUri(portrait_webp);
        }
        return UrlUtils.toSmallUri(portrait);
    }

    /**
     * The pending avatar goes through toCdnUrl and then Uri.parse; the remaining branches match
     * getSmallPortraitUri.
     */
    public Uri getPortraitUri() {
        if (avatarIsReviewing()) {
            return Uri.parse(UrlUtils.toCdnUrl(newPortrait));
        }
        if (!TextUtils.isEmpty(portrait_webp)) {
            return UrlUtils.toSmallUri(portrait_webp);
        }
        return UrlUtils.toSmallUri(portrait);
    }

    /**
     * Returns the raw string and, unlike the URI getters, never considers newPortrait.
     */
    public String getPortrait() {
        return !TextUtils.isEmpty(portrait_webp) ? portrait_webp : portrait;
    }

    /**
     * True only when someone is logged in, this User is that account and newPortrait is non-empty.
     * Pending avatars of other users are therefore never chosen.
     */
    public boolean avatarIsReviewing() {
        return UserInfoCache.isLoggedIn() &&
                (uid == UserInfoCache.getUid()) &&
                !TextUtils.isEmpty(newPortrait);
    }

    public static class RoomAttr {
        public int priv;
        public int guard;
        public List<Integer> medalList;
    }

    public static class Rich {
        public Nobleman nobleman;
        public long diamond;
        public long normalDiamond;
        public long yuanbao;
        public long starlight;
        public long seed;
        public long chips;
        public long coin;
    }

    /**
     * Declared as an inner class, so creating one needs an enclosing User instance.
     */
    public class Nobleman {
        public String renewal;
        public String expireAt;
        public long diamond;
        public int status;
    }

    /**
     * Depends only on verifiedInfo being non-empty, not on the verified field.
     */
    public boolean showVerified() {
        return !TextUtils.isEmpty(verifiedInfo);
    }

    public static final int EMOTION_UNKNOWN = 0;
    public static final int EMOTION_SINGLE = 1;
    public static final int EMOTION_IN_RELATIONSHIP = 2;
    public static final int EMOTION_HOMOSEX = 3;
    public static final int EMOTION_MARRIED = 4;

    public boolean isMuted() {
        return muteStatus > 0;
    }

    public boolean isGetAward() {
        return 1 == noAward;
    }

    public boolean isGoldGuard() {
        return guardType == 119;
    }

    /**
     * This and the next two checks read the status through getNoble, which substitutes a fresh
     * Noble when noble is null.
     */
    public boolean statusIsNomal() {
        return getNoble().status == 0;
    }

    public boolean statusIsProtect() {
        return getNoble().status == 1;
    }

    public boolean statusIsDisabled() {
        return getNoble().status == 2;
    }

    /**
     * Entry is allowed for noble status 0 or 1; 2 or any other value denies it.
     */
    public boolean statusIsCanInTo() {
        return statusIsNomal() || statusIsProtect();
    }

    public boolean isFollowed() {
        return isfollow == 1;
    }

    /**
     * Stores 1 or 0, the only distinction isFollowed makes.
     */
    public void setFollowed(boolean followed) {
        isfollow = followed ? 1 : 0;
    }

    /**
     * Any positive weight counts as noble.
     */
    public boolean isNoble() {
        return getNoble().weight > 0;
    }

    public boolean isNotFollowed() {
        return !isFollowed();
    }

    public String isFollowedString() {
        return isFollowed() ? "已关注" : "关注";
    }

    public String getGenderText() {
        return getGenderText(gender);
    }

    /**
     * When rich is null, returns a new Rich without storing it, so changes made to that object are
     * lost.
     */
    public Rich getRich() {
        return rich == null ? new Rich() : rich;
    }

    /**
     * Like getRich, a substituted Noble is not stored back into the field.
     */
    public Noble getNoble() {
        return noble == null ? new Noble() : noble;
    }

    /**
     * A missing noble reports 2, the value statusIsDisabled tests for.
     */
    public int getNobleStatus() {
        return noble == null ? 2 : noble.status;
    }

    public String getDescription() {
        return TextUtils.isEmpty(description) ? "" : description;
    }

    public String getNoString() {
        return no == null ? "" : no;
    }

    /**
     * Prefixes the number with a fixed label; a null no yields the label alone.
     */
    public String getNoStrings() {
        return "兔几号: " + (no == null ? "" : no);
    }

    public String getFriendStatus() {
        return friendStatus;
    }

    public void setFriendStatus(String friendstatus) {
        this.friendStatus = friendstatus;
    }

    public String getFormatScore() {
        return NumberFormatUtils.formatWanLong(score);
    }

    public boolean isPlay_status() {
        return play_status;
    }

}
