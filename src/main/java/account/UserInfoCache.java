/*
 * Keeps the signed-in user's profile, credentials and follow list in static fields, and mirrors
 * the profile, session id and token into one shared preferences store so they survive a restart.
 * init reloads the profile JSON. onLogin or restoreLoginData store the token and session, cache
 * the user, then request the follow list and reminder topics over the network. logout clears this
 * state and tells the registered listener. getCurrentUser hands out a shared empty placeholder
 * instead of null, and the balance accessors lazily attach an empty Rich record so fields can be
 * read or written without null checks.
 */
package account;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cydezo.biz.core.model2.PayEvent;
import com.cydezo.biz.core.model2.RefreshEvent;
import com.cydezo.biz.core.util.CrashLogger;
import com.cydezo.biz.core.util.DeviceUtils;
import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.lib.util.FlagUtil;
import com.cydezo.lib.util.JsonUtil;
import com.cydezo.lib.util.PrefsUtil;
import com.fennevel.live.bizpush.common.QmPushInstance;
import com.dravavik.live.mintv.model.LoginData;
import com.dravavik.live.mintv.model.Noble;
import com.dravavik.live.mintv.model.bean.UserBarrageColorBean;

import java.util.ArrayList;
import java.util.List;

import la.shanggou.live.models.RemindList;
import la.shanggou.live.models.User;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.model.ListData;
import tv.fennevel.api.impl.service.ApiBaseSY;
import tv.fennevel.api.migration.ApiMigrater;

public class UserInfoCache {
    public static final String KEY_USER_INFO = "UserInfoCache";
    public static final String KEY_SESSION = KEY_USER_INFO + ":Session";
    public static final String KEY_TOKEN = KEY_USER_INFO + ":Token";
    public static final String KEY_LOGIN_STATE = ":LOGIN_STATE";
    public static final String KEY_LOGIN_SUCCESS = ":LOGIN_SUCCESS";
    /**
     * Returned by getCurrentUser whenever currentUser is null and shared by every caller, so
     * anything written through it, such as a lazily created Rich, stays on this placeholder.
     */
    private static final User EMPTY_USER = new User(0, "", "", 0, 0);
    private static final int MOBILE_MIN_LENGTH = 8;
    /**
     * Null until init loads stored JSON or a login stores a user; logout sets it back to null.
     */
    public static User currentUser = null;
    /**
     * In-memory copies; an empty string means not set in this process, and the OrStored getters
     * then fall back to preferences.
     */
    public static String sessionId = "", token = "";
    /**
     * Null until the follow list is fetched or a user is first added; logout nulls it again.
     */
    private static List<User> followedUsers = null;
    public static UserBarrageColorBean barrageColor = null;
    /**
     * Set by init; loadUserRelations passes it to ApiMigrater and to the push instance.
     */
    public static Context appContext = null;
    /**
     * Holds a single listener; a new call replaces the previous one.
     */
    private static UserCacheListener cacheListener;

    public static int getRiderLevel() {
        User user = getCurrentUser();
        if (user == null) {
            return 0;
        } else {
            return user.rider;
        }
    }

    public static void setCacheListener(UserCacheListener listener) {
        cacheListener = listener;
    }

    public static String getBeibei() {
        User user = getCurrentUser();
        if (user == null) {
            return "0";
        } else {
            return user.isBeibei;
        }
    }

    /**
     * Writes both memory and preferences so getSessionIdOrStored still finds the value after a
     * restart.
     */
    public static void setSessionId(String newSessionId) {
        sessionId = newSessionId;
        PrefsUtil.getInstance("com.dravavik.live.mintv").putString(KEY_SESSION, newSessionId);
    }

    public static String getUserNo() {
        // Yields "0" when the user has no number or an empty one.
        return getCurrentUser() != null && !TextUtils.isEmpty(getCurrentUser().no) ? getCurrentUser().no : "0";
    }

    public static String getSessionIdOrStored() {
        if (!TextUtils.isEmpty(sessionId)) {
            return sessionId;
        } else {
            // Returns null when no session was ever stored.
            return PrefsUtil.getInstance("com.dravavik.live.mintv").getString(KEY_SESSION, (String) null);
        }
    }

    /**
     * setCurrentUser persists the user before loadUserRelations fires its requests; callers store
     * token and session first because the reminder request reads getSessionId.
     */
    private static void cacheUserAndRefresh(User user) {
        getCurrentUser();
        setCurrentUser(user);
        loadUserRelations();
    }

    public static int getUid() {
        // getCurrentUser substitutes the placeholder rather than null, so with no stored user this
        // returns the placeholder's uid.
        return getCurrentUser() == null ? -1 : getCurrentUser().uid;
    }

    public static void setToken(String newToken) {
        token = newToken;
        PrefsUtil.getInstance("com.dravavik.live.mintv").putString(KEY_TOKEN, newToken);
    }

    /**
     * Same steps as onLogin, but it sets no login flags, notifies no listener and leaves the
     * crash-logger id alone.
     */
    public static void restoreLoginData(LoginData loginData) {
        setToken(loginData.token);
        setSessionId(loginData.sid);
        cacheUserAndRefresh(loginData.userInfo);
    }

    public static String getTokenOrStored() {
        if (!TextUtils.isEmpty(token)) {
            return token;
        } else {
            return PrefsUtil.getInstance("com.dravavik.live.mintv").getString(KEY_TOKEN, (String) null);
        }
    }

    /**
     * The user's own isFollowed flag decides between add and remove; both match entries through
     * User.equals via List.contains and List.remove.
     */
    public static synchronized void updateFollowState(User user) {
        if (followedUsers == null) {
            followedUsers = new ArrayList();
        }

        if (user.isFollowed()) {
            addFollowedUser(user);
        } else {
            removeFollowedUser(user);
        }

    }

    public static int getUidOrZero() {
        return getCurrentUser() == null ? 0 : getCurrentUser().uid;
    }

    /**
     * In-memory value only, with no preference fallback; empty after logout.
     */
    public static String getSessionId() {
        return sessionId;
    }

    public static void logout() {
        // Runs on every call, so the crash-logger id falls back to the device tag even when nobody
        // was logged in.
        CrashLogger.setUserId(DeviceUtils.getDeviceTag());
        if (isLoggedIn()) {
            // The uid is captured before currentUser is cleared so the listener receives the
            // departing user's id.
            int uid = getUid();
            sessionId = "";
            PrefsUtil.getInstance("com.dravavik.live.mintv").remove(KEY_SESSION);
            currentUser = null;
            PrefsUtil.getInstance("com.dravavik.live.mintv").remove(KEY_USER_INFO);
            if (followedUsers != null) {
                followedUsers.clear();
                followedUsers = null;
            }

            // The login flags are written as false rather than removed.
            PrefsUtil.getInstance("com.dravavik.live.mintv").putBoolean(KEY_LOGIN_STATE, false);
            PrefsUtil.getInstance("com.dravavik.live.mintv").putBoolean(KEY_LOGIN_SUCCESS, false);
            if (cacheListener != null) {
                cacheListener.onLogout(uid);
            }

        }
    }

    public static boolean isLoggedIn() {
        // Needs a positive uid and a session from memory or preferences; a uid of 0 or a cleared
        // session gives false.
        return getUidOrZero() > 0 && !TextUtils.isEmpty(getSessionIdOrStored());
    }

    public static boolean isVipNormal() {
        // Missing vip data makes getVipStatus return -1, so this is false without vip info.
        return getVipStatus() == 0 && !TextUtils.isEmpty(getSessionIdOrStored());
    }

    public static boolean currentUserHasAuth32() {
        return hasAuth32(getCurrentUser());
    }

    public static boolean currentUserHasAuth16() {
        return hasAuth16(getCurrentUser());
    }

    public static boolean currentUserHasAuth8() {
        return hasAuth8(getCurrentUser());
    }

    public static boolean currentUserHasAuth1() {
        return hasAuth1(getCurrentUser());
    }

    public static boolean currentUserHasAuth2() {
        return hasAuth2(getCurrentUser());
    }

    /**
     * Never returns null; it locks the class, as setCurrentUser does.
     */
    public static synchronized User getCurrentUser() {
        return currentUser == null ? EMPTY_USER : currentUser;
    }

    public static String getUserIdString() {
        return getUserNo();
    }

    public static void init(Context context) {
        // Stores the application context, not the caller's, because the field is static and lives
        // for the whole process.
        appContext = context.getApplicationContext();
        loadUserFromCache();
        // Relations are fetched only when the restored profile and a stored session count as
        // logged in.
        if (isLoggedIn()) {
            loadUserRelations();
        }
    }

    private static void loadUserFromCache() {
        // A stored JSON replaces currentUser; when nothing is stored, currentUser keeps its value.
        String json = PrefsUtil.getInstance("com.dravavik.live.mintv").getString(KEY_USER_INFO, (String) null);
        if (json != null) {
            currentUser = JsonUtil.fromJson(json, User.class);
        }
    }

    /**
     * Token and session are saved before the user so loadUserRelations sees the new session; flags
     * are written before the listener runs, and the crash-logger id is taken from the user stored
     * just above.
     */
    public static void onLogin(LoginData loginData) {
        setToken(loginData.token);
        setSessionId(loginData.sid);
        cacheUserAndRefresh(loginData.userInfo);
        PrefsUtil.getInstance("com.dravavik.live.mintv").putBoolean(KEY_LOGIN_STATE, true);
        PrefsUtil.getInstance("com.dravavik.live.mintv").putBoolean(KEY_LOGIN_SUCCESS, true);
        if (cacheListener != null) {
            cacheListener.onLogin();
        }

        CrashLogger.setUserId(getUserIdString());
    }

    public static void refreshUserInfo() {
        // Skipped when not logged in; on success it posts PayEvent, then replaces and persists the
        // profile.
        if (isLoggedIn()) {
            ApiFactory.create(ApiBaseSY.class)
                    .getMyUserInfo()
                    .subscribe(new ResponseObserver<GeneralResponse<User>>() {
                        @Override
                        public void onSuccess(@NonNull GeneralResponse<User> response) {
                            EventBus.getDefault().post(new PayEvent());
                            setCurrentUser(response.data);
                        }
                    });
        }

    }

    /**
     * Sends two independent requests, one for the follow list and one for reminder topics.
     */
    public static void loadUserRelations() {
        ApiFactory.create(ApiBaseSY.class)
                .getFollows()
                .subscribe(new ResponseObserver<GeneralResponse<ListData<User>>>() {
                    @Override
                    public void onSuccess(@NonNull GeneralResponse<ListData<User>> response) {
                        // Replaces the whole follow list with the server's list, then posts
                        // RefreshEvent so observers reread it.
                        setFollowedUsers(response.data.list);
                        EventBus.getDefault().post(new RefreshEvent());
                    }
                });
        // The subscription is registered with a migrater built from appContext, so init must have
        // set appContext first.
        final ApiMigrater apiMigrater = new ApiMigrater(appContext);
        apiMigrater.addDisposable(ApiFactory.create(ApiBaseSY.class)
                .getRemindList(getSessionId())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GeneralResponse<RemindList>>() {
                    @Override
                    public void accept(GeneralResponse<RemindList> response) throws Exception {
                        RemindList remindList = response.data;
                        // Push topics are set only when the reminder list has entries.
                        if (remindList != null && remindList.list.size() > 0) {
                            QmPushInstance.getInstance(appContext).setTopic(remindList.list, true);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                }));
    }

    public static synchronized void setCurrentUser(User user) {
        currentUser = user;
        // Serializes the user to JSON under KEY_USER_INFO; loadUserFromCache reads it back.
        PrefsUtil.getInstance("com.dravavik.live.mintv").putString(KEY_USER_INFO, JsonUtil.toJson(user));
    }

    public static void fetchBarrageColor() {
        ApiFactory.create(ApiBaseSY.class)
                .getBarrageColors()
                .subscribe(new ResponseObserver<GeneralResponse<UserBarrageColorBean>>() {
                    @Override
                    public void onSuccess(@NonNull GeneralResponse<UserBarrageColorBean> response) {
                        setBarrageColor(response.data);
                    }
                });
    }

    public static void setBarrageColor(UserBarrageColorBean color) {
        barrageColor = color;
    }

    /**
     * Creates an empty bean when none was fetched, then returns colorNo only while endTime, in
     * epoch seconds, has not passed: with now = 1000, endTime "1200" gives colorNo and "900" gives
     * 0.
     */
    public static int getBarrageColorNo() {
        if (barrageColor == null) {
            barrageColor = new UserBarrageColorBean();
        }

        long nowSeconds = System.currentTimeMillis() / 1000L;
        // An empty endTime gives 0; a non-numeric one makes Long.parseLong throw
        // NumberFormatException.
        return !TextUtils.isEmpty(barrageColor.endTime) && nowSeconds <= Long.parseLong(barrageColor.endTime) ? barrageColor.colorNo : 0;
    }

    public static String getNickname() {
        return getCurrentUser() == null ? "" : getCurrentUser().nickname;
    }

    /**
     * Stores the credentials only; the cached user is left as is and no request is made.
     */
    public static void saveLoginCredentials(LoginData loginData) {
        setToken(loginData.token);
        setSessionId(loginData.sid);
    }

    public static int getLevel() {
        return getCurrentUser() == null ? 1 : getCurrentUser().level;
    }

    /**
     * Guards on currentUser, so nothing is written when no user is stored; user and currentUser
     * are the same object inside the branch.
     */
    public static void setDiamond(long diamond) {
        User user = getCurrentUser();
        if (currentUser != null) {
            if (currentUser.rich == null) {
                currentUser.rich = new User.Rich();
            }

            user.rich.diamond = diamond;
        }
    }

    public static void setCoin(long coin) {
        User user = getCurrentUser();
        if (currentUser != null) {
            if (currentUser.rich == null) {
                currentUser.rich = new User.Rich();
            }

            user.rich.coin = coin;
        }
    }

    /**
     * The balance getters attach an empty Rich when it is missing, so a read returns its default
     * and later writes reach the user.
     */
    public static long getCoin() {
        User user = getCurrentUser();
        if (user == null) {
            return 0L;
        } else {
            if (user.rich == null) {
                user.rich = new User.Rich();
            }

            return user.rich.coin;
        }
    }

    public static long getNormalDiamond() {
        User user = getCurrentUser();
        if (user == null) {
            return 0L;
        } else {
            if (user.rich == null) {
                user.rich = new User.Rich();
            }

            return user.rich.normalDiamond;
        }
    }

    public static long getDiamond() {
        User user = getCurrentUser();
        if (user == null) {
            return 0L;
        } else {
            if (user.rich == null) {
                user.rich = new User.Rich();
            }

            return user.rich.diamond;
        }
    }

    public static long getDiamondAmount() {
        return getDiamond();
    }

    public static int getVipStatus() {
        // Returns -1 when the user carries no vip object.
        return getCurrentUser().vip == null ? -1 : getCurrentUser().vip.status;
    }

    public static Noble getNoble() {
        User user = getCurrentUser();
        // A fresh Noble is returned when none is set; it is not attached to the user.
        return user != null && user.noble != null ? user.noble : new Noble();
    }

    public static long getChips() {
        User user = getCurrentUser();
        if (user == null) {
            return 0L;
        } else {
            if (user.rich == null) {
                user.rich = new User.Rich();
            }

            return user.rich.chips;
        }
    }

    public static long getSeed() {
        User user = getCurrentUser();
        if (user == null) {
            return 0L;
        } else {
            if (user.rich == null) {
                user.rich = new User.Rich();
            }

            return user.rich.seed;
        }
    }

    public static String getMobile() {
        return getCurrentUser() == null ? null : getCurrentUser().mobile;
    }

    public static boolean isMobileBound() {
        return !TextUtils.isEmpty(getMobile());
    }

    /** Takes a fresh balance record as the current user's. */
    public static void updateRich(User.Rich rich) {
        User user = getCurrentUser();
        // A null rich leaves the existing record unchanged, whereas setRich stores null as given.
        if (user != null && rich != null) {
            user.rich = rich;
        }
    }

    /**
     * Guards on user, which is never null, so with no stored user the values land on the
     * placeholder.
     */
    public static void updateBalance(long seed, long diamond) {
        User user = getCurrentUser();
        if (user != null) {
            if (user.rich == null) {
                user.rich = new User.Rich();
            }
            user.rich.seed = seed;
            user.rich.diamond = diamond;
        }
    }

    public static void setMobile(String mobile) {
        if (getCurrentUser() != null) {
            getCurrentUser().mobile = mobile;
        }
    }

    public static String getMaskedMobile() {
        User user = getCurrentUser();
        // Eight characters guarantee at least one character after index 7; an 11-character number
        // keeps characters 0–2, turns 3–6 into "****" and keeps 7–10, so the length stays 11.
        if (currentUser != null && user.mobile != null && user.mobile.length() >= 8) {
            String head = user.mobile.substring(0, 3) + "****";
            String tail = user.mobile.substring(7, user.mobile.length());
            return head + tail;
        } else {
            return "";
        }
    }

    public static int getNobleLevel() {
        User user = getCurrentUser();
        if (user == null) {
            return 0;
        } else {
            return user.noble != null ? user.noble.level : 0;
        }
    }

    public static int getNobleWeight() {
        User user = getCurrentUser();
        if (user == null) {
            return 0;
        } else {
            return user.noble != null ? user.noble.weight : 0;
        }
    }

    public static String getNobleRenewal() {
        User user = getCurrentUser();
        if (user == null) {
            return "";
        } else {
            return user.noble != null ? user.noble.renewal : "";
        }
    }

    public static int getNobleStatus() {
        User user = getCurrentUser();
        if (user == null) {
            return 0;
        } else {
            return user.noble != null ? user.noble.status : 0;
        }
    }

    public static boolean isNobleStatusOk() {
        // Statuses 0 and 1 pass; isNobleLapsed's status 2 does not.
        return getNoble().status == 0 || getNoble().status == 1;
    }

    public static boolean isNobleLapsed() {
        return getNoble().status == 2;
    }

    public static boolean isNoblePending() {
        return getNoble().status == 1;
    }

    public static boolean isNobleActive() {
        return getNoble().status == 0;
    }

    public static boolean hasActiveNobleWeight200() {
        // The thresholds are inclusive; weight 300 with status 0 passes the 200 and 300 checks but
        // not 500.
        return getNoble().weight >= 200 && getNoble().status == 0;
    }

    public static boolean hasActiveNobleWeight300() {
        return getNoble().weight >= 300 && getNoble().status == 0;
    }

    public static boolean hasActiveNobleWeight500() {
        return getNoble().weight >= 500 && getNoble().status == 0;
    }

    public static boolean hasActiveNobleWeight600() {
        return getNoble().weight >= 600 && getNoble().status == 0;
    }

    public static boolean hasActiveNobleWeight200Tier() {
        // Same test as hasActiveNobleWeight200.
        return getNoble().weight >= 200 && getNoble().status == 0;
    }

    public static boolean hasActiveNobleWeight() {
        // Any positive weight counts if the status is 0.
        return getNoble().weight > 0 && isNobleActive();
    }

    public static int getPaymentMedal() {
        return getCurrentUser() == null ? 0 : getCurrentUser().paymentMedal;
    }

    public static Uri getPortraitUri() {
        // The portrait path is turned into a CDN URL before parsing.
        return Uri.parse(UrlUtils.toCdnUrl(getPortrait()));
    }

    public static String getPortrait() {
        return getCurrentUser() == null ? "" : getCurrentUser().getPortrait();
    }

    public static boolean isFollowing(int uid) {
        // Matches by uid, unlike addFollowedUser, removeFollowedUser and markFollowed, which rely
        // on User.equals.
        if (followedUsers != null && followedUsers.size() != 0) {
            for (int index = 0; index < followedUsers.size(); ++index) {
                if (followedUsers.get(index) != null && followedUsers.get(index).uid == uid) {
                    return true;
                }
            }
        }

        return false;
    }

    public static synchronized void setFollowedUsers(List<User> users) {
        // Keeps the passed list itself, so later adds and removes change the caller's list.
        followedUsers = users;
    }

    public static synchronized boolean addFollowedUser(User user) {
        if (followedUsers == null) {
            followedUsers = new ArrayList();
        }

        // A user already present under equals is not added again, and false is returned.
        if (!followedUsers.contains(user)) {
            followedUsers.add(user);
            return true;
        } else {
            return false;
        }
    }

    public static synchronized void removeFollowedUser(User user) {
        if (followedUsers != null) {
            followedUsers.remove(user);
        }

    }

    public static synchronized List<User> getFollowedUsers() {
        // Returns the live list or null, not a copy.
        return followedUsers;
    }

    public static synchronized void clearFollowedUsers() {
        // Empties the list but keeps the object, unlike logout, which also nulls it.
        if (followedUsers != null) {
            followedUsers.clear();
        }

    }

    public static User markFollowed(User current) {
        // Sets the follow flag on the given object and returns that same object; a null list marks
        // it not followed.
        if (current != null) {
            List<User> followedUsers = getFollowedUsers();
            current.setFollowed(followedUsers != null && followedUsers.contains(current));
            return current;
        } else {
            return null;
        }
    }

    public static boolean hasUserFlag(int flag) {
        // With no stored user this tests the placeholder's flags.
        return getCurrentUser() == null ? false : getCurrentUser().is(flag);
    }

    public static void setSeed(long seed) {
        User user = getCurrentUser();
        if (currentUser != null) {
            if (currentUser.rich == null) {
                currentUser.rich = new User.Rich();
            }

            user.rich.seed = seed;
        }
    }

    // Checks single bits of the user's authed flags
    public static boolean hasAuth1(User user) {
        // A null user counts as having no bit set.
        return user != null && FlagUtil.hasFlag(user.authed, 1);
    }

    public static boolean hasAuth2(User user) {
        return user != null && FlagUtil.hasFlag(user.authed, 2);
    }

    public static boolean hasAuth32(User user) {
        return user != null && FlagUtil.hasFlag(user.authed, 32);
    }

    public static boolean hasAuth16(User user) {
        return user != null && FlagUtil.hasFlag(user.authed, 16);
    }

    public static boolean hasAuth8(User user) {
        return user != null && FlagUtil.hasFlag(user.authed, 8);
    }

    /**
     * Same writes as updateBalance, but skipped when no user is stored.
     */
    public static void setSeedAndDiamond(long seed, long diamond) {
        User user = getCurrentUser();
        if (currentUser != null) {
            if (currentUser.rich == null) {
                currentUser.rich = new User.Rich();
            }

            user.rich.seed = seed;
            user.rich.diamond = diamond;
        }
    }

    public static void setRich(User.Rich rich) {
        // Stores rich as given, null included, and only when a user is stored.
        if (currentUser != null) {
            currentUser.rich = rich;
        }
    }

    public static void setChips(long chips) {
        // Guards on user, so with no stored user the chips go to the placeholder.
        User user = getCurrentUser();
        if (user != null) {
            if (user.rich == null) {
                user.rich = new User.Rich();
            }

            user.rich.chips = chips;
        }
    }

    /**
     * Lazily attaches an empty Rich like the other balance getters.
     */
    public static long getYuanbao() {
        User user = getCurrentUser();
        if (user == null) {
            return 0L;
        } else {
            if (user.rich == null) {
                user.rich = new User.Rich();
            }

            return user.rich.yuanbao;
        }
    }

    public static void setYuanbao(long yuanbao) {
        // Like setChips, this writes to the placeholder when no user is stored.
        User user = getCurrentUser();
        if (user != null) {
            if (user.rich == null) {
                user.rich = new User.Rich();
            }
            user.rich.yuanbao = yuanbao;
        }
    }
}
