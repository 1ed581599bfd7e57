/*
 * Runs the home screen's startup work: it registers for socket and event-bus callbacks, then fires
 * a set of background requests for updates, push ids, login checks, location, remote config and
 * rewards. loadData registers the handlers and sets up timed work, and stopTiming undoes those
 * registrations. markStart loads the remote config at once and calls initData 500 ms later, which
 * runs each startup check in turn. Most checks guard themselves with login state or stored
 * preferences, so repeated launches skip work that is already done or recent. Results reach the
 * screen through the inherited view, and the preference stores act as shared state across
 * launches.
 */
package com.cydezo.module.homepage.presenter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.igexin.sdk.PushManager;
import com.netease.nim.uikit.NimPreferences;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.base.presenter.BasePresenter;
import com.cydezo.biz.core.util.CrashLogger;
import com.cydezo.biz.core.util.DeviceUtils;
import com.cydezo.biz.spannable.FansMedalConfigManager;
import com.cydezo.biz.strategy.config.AppConfigManager;
import com.cydezo.biz.strategy.config.MedalConfigManager;
import com.cydezo.biz.strategy.UserApi;
import com.cydezo.biz.strategy.kingcard.IpResolver;
import com.cydezo.biz.strategy.kingcard.KingCardUtil;
import com.cydezo.biz.strategy.location.LocationHelper;
import com.cydezo.biz.strategy.nimlogin.NimLoginManager;
import com.cydezo.lib.util.AppUtil;
import com.cydezo.lib.util.DateUtils;
import com.cydezo.lib.util.DeviceIdUtils;
import com.cydezo.lib.util.NetworkUtils;
import com.cydezo.lib.util.PathUtils;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.SignUtil;
import com.cydezo.lib.util.ThreadUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.module.homepage.ApiServiceAds;
import com.cydezo.module.homepage.ApiServiceQM;
import com.cydezo.module.homepage.ApiServiceSY;
import com.cydezo.module.homepage.ApiServiceUData;
import com.cydezo.module.homepage.dialog.BindingDialog;
import com.cydezo.module.homepage.entity.KingCardResultBean;
import com.cydezo.module.homepage.entity.NewDeviceBean;
import com.cydezo.module.homepage.entity.PushedTypeInfo;
import com.cydezo.module.homepage.view.HomePageView;
import com.fennevel.live.bizpush.common.QmPushInstance;
import com.fennevel.live.bizpush.common.util.RomUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tm.sdk.proxy.Proxy;
import com.dravavik.live.mintv.model.AuthCheckData;
import com.dravavik.live.mintv.model.CashBack;
import com.dravavik.live.mintv.model.CheckUpdate;
import com.dravavik.live.mintv.model.FansMedalConfigBean;
import com.dravavik.live.mintv.model.MultiDataModel;
import com.dravavik.live.mintv.model.P2PConfig;
import com.dravavik.live.mintv.model.UploadPushIdModel;
import com.dravavik.live.mintv.model.WwPrizeEntity;
import com.dravavik.live.mintv.model.bean.ActivityCoverIconBean;

import account.UserInfoCache;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import la.shanggou.live.models.User;
import la.shanggou.live.proto.gateway.DialogNotify;
import la.shanggou.live.socket.CallHandlerMethod;
import la.shanggou.live.socket.SocketManager;
import la.shanggou.live.socket.SocketThreadController;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.ErrorHandler;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.BaseResponse;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.model.GeneralUdataResponse;
import tv.fennevel.api.impl.query.QueryBuilder;
import tv.fennevel.api.impl.query.QueryStringBuilder;
import tv.fennevel.api.migration.ApiMigrater;
import tv.fennevel.arch.BaseViewModel;

/**
 * Every request observer here is built from BaseViewModel.get((FragmentActivity) getActivity()),
 * so the hosting activity must be a FragmentActivity or the cast throws.
 */
public class HomePagePresenter extends BasePresenter<HomePageView> {

    /**
     * Also forms the prefix of LOCATION_PREF_KEY, so changing it moves where the last reported
     * city is stored.
     */
    static final String TAG = "l";

    /**
     * handleMessage re-posts this code every 1000 ms for as long as the device tag stays empty.
     */
    private static final int MSG_CHECK_DEVICE_ID = 4128;

    private static final String ZERO_STRING = "0";
    private static final String MINUS_ONE_STRING = "-1";
    /**
     * With this interval, lastLocationReportTime starts at -60001, which is more than one interval
     * before elapsed time zero.
     */
    private static final long LOCATION_REPORT_INTERVAL_MS = 60_000L;
    private static final String LOCATION_PREF_KEY = TAG + "_Location_Lon_Lat";

    /**
     * Shared between scheduleUploadPushId, which sets it to 1, and uploadPushId, which raises it
     * on each retry until it reaches 3.
     */
    private int pushRetryCount;
    private AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Holds the SystemClock.elapsedRealtime() value of the latest uploadLocation call. That clock
     * does not jump when the wall clock is changed.
     */
    private final AtomicLong lastLocationReportTime = new AtomicLong(-LOCATION_REPORT_INTERVAL_MS - 1);

    /**
     * Sends the device tag to the server and returns without a request when the tag is empty. The
     * callback gets the presenter, the view model and the tag. stopTiming removes this task from
     * ThreadUtil.
     */
    private Runnable deviceReportTask = () -> {
        String deviceToken = DeviceUtils.getDeviceTag();
        if (TextUtils.isEmpty(deviceToken)) {
            return;
        }
        QueryStringBuilder builder = new QueryStringBuilder();
        builder.add("device", deviceToken);
        String result = builder.build();
        ApiFactory.create(ApiServiceQM.class)
            .addUmengDevice(result)
            .subscribe(new UmengTokenCallback(this, BaseViewModel.get((FragmentActivity) getActivity()), deviceToken));
    };

    /**
     * loadData posts this task with a 2000 ms delay, and both onShow and stopTiming remove it. It
     * therefore runs only when neither happens within those two seconds.
     */
    private Runnable deferredInitTask = new Runnable() {
        @Override
        public void run() {
            noop();
        }
    };

    /**
     * Asks the server once per device whether it is new. The "is_new_device" flag defaults to
     * true, and the server's answer overwrites it, so after a false answer no further request is
     * made. On failure the flag is set back to true so the next launch asks again. A true answer
     * also resets the four remind flags to false.
     */
    private void checkNewDevice() {
        if (PrefsUtil.getPrefs("Constant").get("is_new_device", true) && !TextUtils.isEmpty(DeviceIdUtils.getDeviceId())) {
            ApiFactory.create(ApiServiceQM.class).checkDevice(DeviceIdUtils.getDeviceId()).subscribe(new ResponseObserver<GeneralResponse<NewDeviceBean>>(
                    BaseViewModel.get((FragmentActivity) getActivity())) {

                @Override
                public void onFail(Throwable throwable) {
                    super.onFail(throwable);
                    PrefsUtil.getPrefs("Constant").put("is_new_device", true);
                }

                @Override
                public void onSuccess(GeneralResponse<NewDeviceBean> response) {
                    // A null response or null data leaves every stored flag untouched.
                    if (response != null && response.getData() != null) {
                        PrefsUtil.getPrefs("Constant").put("is_new_device", response.getData().isFlag());
                        if (response.getData().isFlag()) {
                            PrefsUtil.getPrefs("Constant").put("is_remind_noble", false);
                            PrefsUtil.getPrefs("Constant").put("is_remind_exitroom", false);
                            PrefsUtil.getPrefs("Constant").put("is_remind_task_live", false);
                            PrefsUtil.getPrefs("Constant").put("is_remind_goldenegg", false);
                        }
                    }
                }
            });
        }
    }


    /**
     * Only a logged-in user with a non-empty device tag gets as far as reading the stored token.
     */
    private void checkUmengDeviceToken() {
        if (UserInfoCache.isLoggedIn()) {
            String deviceToken = DeviceUtils.getDeviceTag();
            if (TextUtils.isEmpty(deviceToken)) {
                return;
            }

            String savedToken = PrefsUtil.getDefault().getString("umeng_device_token");
            TextUtils.equals(savedToken, deviceToken);
        }
    }

    private void checkAppUpdate() {
        // With channel "abc" and version "1.2.3" this gives "android+abc+1.2.3".
        String client = "android+" + BaseApplication.getChannel() + "+" + AppUtil.getVersionName();
        // Observed on the main thread because onSuccess calls the view to show the update dialog.
        ApiFactory.create(ApiServiceSY.class).fetchCheckUpdate(client,
            2).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<CheckUpdate>(BaseViewModel.get((FragmentActivity) getActivity())) {
            @Override
            public void onSuccess(@NonNull CheckUpdate checkUpdate) {
                view.showUpdateDialog(checkUpdate);
            }

            @Override
            public void onFail(Throwable throwable) {
                super.onFail(throwable);
            }
        });
    }


    /**
     * 只保留5张开屏广告
     */
    final void cleanSplashCache() {
        // Runs only when the splash folder holds more than five files. Files are sorted ascending
        // by the long stored under each name. Removing from the front deletes the smallest values
        // first. Example: seven files stored as 1..7 lose 1 and 2, and 3..7 stay. The pref entry
        // is removed only when the file still existed.
        File file = new File(PathUtils.getRootDir(BaseApplication.getContext()) + "/splash/");
        // The directory is listed once for the count and again for the names below.
        if (file.exists() && file.isDirectory() && file.listFiles().length > 5) {
            Map<String, Long> map = new TreeMap<>();
            List<String> list = new ArrayList<>();
            File[] temp = file.listFiles();
            for (int i = 0; i < temp.length; i++) {
                map.put(temp[i].getName(), PrefsUtil.getDefault().getLongValue(temp[i].getName()));
                list.add(temp[i].getName());
            }
            // 按缓存时间排序
            Collections.sort(list, (a, b) -> Long.compare(map.get(a), map.get(b)));
            while (list.size() > 5) {
                String name = list.remove(0);
                // The path is rebuilt from the name rather than reusing the listed File, and it
                // points to the same location.
                File have = new File(PathUtils.getRootDir(BaseApplication.getContext()) + "/splash/" + name);
                if (have.exists()) {
                    have.delete();
                    PrefsUtil.getDefault().remove(name);
                }
            }
        }
    }

    /**
     * Passes the activity to the push instance singleton and asks it to close that push channel.
     */
    private void closeUmengPush() {
        QmPushInstance.getInstance(getActivity()).closeUmengPush();
    }

    /**
     * Runs 500 ms after markStart. registerBroadcasts comes first so listening has started before
     * the requests begin. Every later call checks its own login or preference condition, so this
     * is also called safely when no user is logged in.
     */
    private void initData() {
        registerBroadcasts();
        // 启动时尝试请求自己的信息
        UserInfoCache.refreshUserInfo();
        checkAppUpdate();
        checkUmengDeviceToken();
        reportLocationIfPermitted();
        uploadNimError();
        checkAuth();
        scheduleUploadPushId(); //首次进入是否上传推送Id
        checkNewDevice();//检查是否是新设备，本地持久化保存一次
        reportPushedType();
        reportClientIdCompat();
    }


    /**
     * Sends the local IP to the server and caches whether the card is a king card in
     * "is_king_card": 0 means yes and 1 means no. A failed response, a nonzero result or an error
     * writes nothing, so the value stays at -1 and checkNetworkIpCache queries again next time.
     */
    private void cacheNetworkIp() {
        String networkIp = IpResolver.getLocalIp(getActivity().getApplicationContext());
        Logger.tagWarn(KingCardUtil.LIST_TAG, "本地缓存无效，内外网ip查询, 内网IP地址为 ： " + networkIp, new Object[0]);
        // 本地缓存无效，查询网络xml
        new ApiMigrater(view).addTask(ApiFactory.create(ApiServiceSY.class).fetchChinaUnicomQuery(networkIp).subscribe(response -> {
            Logger.tagWarn(KingCardUtil.LIST_TAG, "内外网ip查询QM后台响应结果 ： " + response.toString(), new Object[0]);
            if (!ApiMigrater.isSuccess(response)) {
                Logger.tagWarn(KingCardUtil.LIST_TAG, "下次进入重新请求! 内外网ip查询QM后台响应结果为不成功，code ！= 0 或 data == null", new Object[0]);
                return;
            }
            KingCardResultBean kingCardQueryData = response.data;
            if (kingCardQueryData.result != 0) {
                Logger.tagWarn(KingCardUtil.LIST_TAG, "下次进入重新请求! 内外网ip查询三方后台响应结果 result ！= 0 ， 查询失败，请根据result结果分析！result : " + response.data.result, new Object[0]);
            } else {
                // result == 0，flag 有意义！
                if (kingCardQueryData.flag == 0) {
                    // 当前是王卡
                    PrefsUtil.getPrefs("Constant").putInt("is_king_card", 0, true);
                    // Only the king-card branch clears the order status and turns proxy routing
                    // off. The other branch leaves the proxy alone.
                    Proxy.clearWspxOrderStatus();
                    Proxy.setViaProxy(false);
                    Logger.tagWarn(KingCardUtil.LIST_TAG, "缓存成功! 该设备上的卡是王卡！", new Object[0]);
                } else {
                    PrefsUtil.getPrefs("Constant").putInt("is_king_card", 1, true);
                    Logger.tagWarn(KingCardUtil.LIST_TAG, "缓存成功! 该设备上的卡不是王卡！", new Object[0]);
                }
            }
        }, throwable -> {
            Logger.tagWarn(KingCardUtil.LIST_TAG, "下次进入重新请求! 内外网ip查询出错。错误信息 ： " + throwable.toString(), new Object[0]);
        }));
    }

    /**
     * Passes the user id list and category id list from the response to AppConfigManager. It
     * assumes data is non-null on success.
     */
    private void loadP2PConfig() {
        ApiFactory.create(ApiServiceQM.class).fetchP2PConfig().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<GeneralResponse<P2PConfig>>(BaseViewModel.get((FragmentActivity) getActivity())) {
                    @Override
                    public void onSuccess(@NonNull GeneralResponse<P2PConfig> p2PConfigGeneralResponse) {
                        AppConfigManager.getInstance().setP2pFlags(p2PConfigGeneralResponse.data.uidList, p2PConfigGeneralResponse.data.cateidList);
                    }
                });
    }

    private void loadMultiData() {
        // The time is saved in seconds, not milliseconds, before the request is made, so it
        // records attempts rather than successes.
        PrefsUtil.getPrefs("timeout_refresh")
                .put("p2p_config_timeout_refresh", System.currentTimeMillis() / 1000);

        Map<String, String> map = new QueryBuilder()
                .setFlag(true)
                .add("fansmedal")
                .add("activity_cover_icon")
                .build();
        ApiFactory.create(ApiServiceUData.class).fetchMultiData(map)
                .retry(2)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<GeneralUdataResponse<MultiDataModel>>(BaseViewModel.get((FragmentActivity) getActivity())) {
                    @Override
                    public void onSuccess(@NonNull GeneralUdataResponse<MultiDataModel> multiDataModelGeneralUdataResponse) {
                        MultiDataModel result = multiDataModelGeneralUdataResponse.data;
                        String json = "获取111多个udata;" + multiDataModelGeneralUdataResponse.data;
                        // 先应用徽章
                        BaseResponse<List<FansMedalConfigBean>> fansMedal = result.fansMedal;
                        // Each section is optional. A missing fans-medal or activity-icon part is
                        // skipped without affecting the other.
                        if (fansMedal != null) {
                            applyFansMedals(fansMedal.getData());
                        }

                        // 接收活动信息
                        BaseResponse<List<ActivityCoverIconBean>> activityBase = result.activityCoverIcon;
                        if (activityBase != null) {
                            onActivityCoverIcons(activityBase.getData());
                        }
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        // Unlike several observers here, this one does not call super.onFail, so
                        // the failure is only logged.
                        CrashLogger.getInstance().logEventWithThrowable(9010, "首页启动获取配置", "HomePagePresenter $ getData() $ getMultiData() ", throwable);
                    }
                });
    }

    /**
     * 查询网络ip是否缓存，缓存无效，请查询三方后台内外网地址判断是否是王卡。
     * 如果是wifi网络，不做请求判断是否为王卡工作。
     */
    private void checkNetworkIpCache() {
        // -1 is the default for "no cached answer". cacheNetworkIp writes 0 or 1.
        int status = PrefsUtil.getPrefs("Constant").get("is_king_card", -1);
        // The Wi-Fi test comes first, so on Wi-Fi no query is made even when nothing is cached.
        if (NetworkUtils.isWifi(getActivity())) {
            Logger.tagWarn(KingCardUtil.LIST_TAG, "wifi网络，跳过内外网ip查询", new Object[0]);
        } else if (status != -1) {
            Logger.tagWarn(KingCardUtil.LIST_TAG, "本地缓存有效，跳过内外网ip查询", new Object[0]);
        } else {
            cacheNetworkIp();
        }
    }

    /**
     * 启动联网上传pushId
     */
    private void scheduleUploadPushId() {
        Logger.tagObject("uploadPushId_list", "首次上传，10s后开始上传");
        // The delayed first upload gives the push SDK time to register before its id is read.
        Observable.timer(10, TimeUnit.SECONDS).subscribe(
                aLong -> {
                    uploadPushId();
                },
                throwable -> {
                    CrashLogger.getInstance().logEventWithThrowable(9009, "登陆初始化上传推送的平台ID", "HomePagePresenter $ firstShow() $ uploadPushId() ", throwable);
                }
        );
        // This reset runs right after the timer is scheduled, and the timer fires 10 s later, so
        // the first upload sees a count of 1. With the limit of 3 in uploadPushId, that gives at
        // most three attempts, 10 s apart: 1→2→3.
        pushRetryCount = 1;
    }

    /**
     * Binds the client id once per app version for a logged-in user. With version code 120 the
     * marker key is "reported_clientid120"; it is written only on success, so a failed bind is
     * retried on the next launch and a new version binds again.
     */
    private void reportClientIdCompat() {
        String cid = PushManager.getInstance().getClientid(getActivity());
        String result = "cid:" + cid;
        if (!PrefsUtil.getDefault().contains("reported_clientid" + AppUtil.getVersionCode()) && UserInfoCache.isLoggedIn()) {
            result = "兼容版本调用：cid:" + cid;
            ApiFactory.create(ApiServiceSY.class).bindGetui(cid)
                    .subscribe(new ResponseObserver<GeneralResponse<Object>>(
                            BaseViewModel.get((FragmentActivity) getActivity())) {
                        @Override
                        public void onFail(Throwable throwable) {
                            Logger.tagError(TAG, ", [REPORTED_CID], throwable: " + throwable, new Object[0]);
                        }

                        @Override
                        public void onSuccess(@NonNull GeneralResponse<Object> stringGeneralResponse) {
                            PrefsUtil.getDefault().put("reported_clientid" + AppUtil.getVersionCode(), true);
                        }
                    });
        }
    }

    /**
     * Loops over the splash ads and starts a cache task for each new ad file. The file name is the
     * last "/" segment of the first material's src, so ".../x/ad1.mp4" gives "ad1.mp4". A task
     * starts only when the name is non-empty, does not end in ".jpg" and has no positive long
     * stored under it. cleanSplashCache later reads that same per-name value.
     */
    private void downloadLaunchAds() {
        new ApiMigrater(view).addTask(ApiFactory.create(ApiServiceAds.class).fetchSplashAds().observeOn(AndroidSchedulers.mainThread()).subscribe(
                adsModel -> {
                    try {
                        // 下载开屏广告
                        int size = adsModel.getAdsList().size();
                        for (int i = 0; i < size; i++) {
                            String src = adsModel.getAdsList().get(i).getMaterial().get(0).getSrc();
                            String[] tmp = src.split("/");
                            String adsName = tmp[tmp.length - 1];
                            if (!TextUtils.isEmpty(adsName)) {
                                if (adsName.endsWith(".jpg")) {
                                } else {
                                    if (PrefsUtil.getDefault().getLong(adsName, 0) <= 0) {
                                        ThreadUtil.runOnMainThreadAsync(new SplashCacheTask(this, src,
                                                adsName));// 判断有没有图片下载
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        String msgDown = "getAppLaunch: download error" + e.getMessage();
                    }


                },
                throwable -> {
                    String msgErr = "getAppLaunch: error:" + throwable.getMessage();
                }));
    }

    /**
     * 上传收集到的nim的错误信息
     */
    private void uploadNimError() {
        // Uploads a stored messaging-init error at most once. The text is logged with the account
        // from saved login info, or "" when there is none, and then the stored entry is removed.
        String throwable = PrefsUtil.getDefault().getString("nim_init_throwable");
        if (TextUtils.isEmpty(throwable)) {
            return;
        }
        LoginInfo info = NimPreferences.getLoginInfo(getActivity());
        String accid = info != null ? info.getAccount() : "";
        CrashLogger.getInstance().logEvent(9011, "上传私信错误", "HomePagePresenter $ uploadNimError() { "
                + "accid = " + accid + ", "
                + "info = " + throwable
                + " }");
        PrefsUtil.getDefault().remove("nim_init_throwable");
    }

    /**
     * Picks one push token by ROM: the MIUI id on MIUI, the Meizu id on Flyme, and the device tag
     * otherwise. Only the matching slot among xiaomiId, meizuId and googleId is filled. An empty
     * token schedules another try 10 s later while pushRetryCount is below 3, so with a start of 1
     * the count goes 1 to 2 to 3 and then stops.
     */
    private void uploadPushId() {
        String tokenMD5 = "";
        String xiaomiId = "";
        String googleId = "";
        String meizuId = "";

        if (RomUtil.isMiui()) {
            tokenMD5 = QmPushInstance.Constants.MIUIREGID;
            xiaomiId = tokenMD5;
        } else if (RomUtil.isFlyme()) {
            tokenMD5 = QmPushInstance.Constants.MEIZUPUSHID;
            meizuId = tokenMD5;
        } else {
            tokenMD5 = DeviceUtils.getDeviceTag();
            googleId = DeviceUtils.getDeviceTag();
        }
        Logger.tagObject("uploadPushId_list", "tokenMD5为" + tokenMD5);
        if (TextUtils.isEmpty(tokenMD5)) {
            CrashLogger.getInstance().logEvent(9012, "上传推送id", "HomePagePresenter $ uploadPushId() { tokenMD5 is null }");
            Logger.tagObject("uploadPushId_list", "tokenMD5为空， 10s后重试");
            if (pushRetryCount < 3) {
                pushRetryCount++;
                Observable.timer(10, TimeUnit.SECONDS).subscribe(aLong -> uploadPushId(), throwable -> {
                });
            }
            return;
        }

        // Joins a fixed prefix, the uid and the chosen token with "|" before signing. Changing the
        // order or the separator changes the signature.
        String signParam = "SIGN_SALT_PLACEHOLDER|" + UserInfoCache.getUid() + "|" + tokenMD5;
        final String signature = SignUtil.sign(signParam);

        // The uid is sent as a string along with all three id slots, and two of those slots are
        // always empty strings.
        ApiFactory.create(ApiServiceSY.class).unbindFeed(UserInfoCache.getUid() + "", googleId, xiaomiId, meizuId, signature).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new ResponseObserver<GeneralResponse<UploadPushIdModel>>(
                        BaseViewModel.get((FragmentActivity) getActivity())) {
                    @Override
                    public void onSuccess(@NonNull GeneralResponse<UploadPushIdModel> uploadPushId) {
                        Logger.tagObject("uploadPushId_list", "上传成功，保存flag，cover");
                    }
                });
    }

    /**
     * 每8小时最多校验一次登录态并刷新token
     */
    private void checkAuth() {
        // Throttles the token refresh for logged-in users. The window is 8 * 3600 * 1000 =
        // 28,800,000 ms, which fits in an int. The time is stored before the request, so a failed
        // refresh still waits the full window before the next try.
        if (!UserInfoCache.isLoggedIn()) {
            return;
        }
        long lastAuthCheckTime = PrefsUtil.getPrefs("com.dravavik.live.mintv").getLong("MainTabsPresenter.auchCheck", 0L);
        long currentTime = System.currentTimeMillis();
        // A stored time of 0, or a clock set back far enough, makes the difference large enough to
        // pass this check.
        if (currentTime - lastAuthCheckTime <= 8 * 3600 * 1000) {
            return;
        }
        PrefsUtil.getPrefs("com.dravavik.live.mintv").put("MainTabsPresenter.auchCheck", currentTime);
        ApiFactory.create(ApiServiceSY.class).checkAuth().observeOn(AndroidSchedulers.mainThread()).subscribe(
                new ResponseObserver<GeneralResponse<AuthCheckData>>(BaseViewModel.get((FragmentActivity) getActivity())) {
                    @Override
                    public void onSuccess(@NonNull GeneralResponse<AuthCheckData> authCheckData) {
                        UserInfoCache.setToken(authCheckData.data.token);
                    }
                }
        );
    }


    /**
     * Reverses what loadData set up: the event-bus subscription, the socket handler and the two
     * timed tasks. The markStart delay and the MSG_CHECK_DEVICE_ID messages are not removed here.
     */
    @Override
    public void stopTiming() {
        BaseApplication.getTopEventBus().unregister(this);
        SocketThreadController.getInstance().removeHandler(this);
        ThreadUtil.removeCallbacks(deviceReportTask);
        ThreadUtil.removeCallbacks(deferredInitTask);
        super.stopTiming();
    }

    @Override
    public void onShow() {
        super.onShow();
        // 清理首次展示的延迟操作
        ThreadUtil.removeCallbacks(deferredInitTask);
    }

    /**
     * Sets the global new-conversation notification switch. It becomes true only when the flag
     * equals 1; any other flag, a null response or null data makes it false. onEvent reads it when
     * the app goes to the background.
     */
    public void createReceiver() {
        new ApiMigrater(view).addTask(ApiFactory.create(UserApi.class).getImInfo().subscribe(
                response -> {
                    if (response != null && response.getData() != null) {
                        if (response.getData().flag == 1) {
                            // 新会话提醒
                            BaseApplication.imNotifyEnabled = true;
                        } else {
                            BaseApplication.imNotifyEnabled = false;
                        }
                    } else {
                        BaseApplication.imNotifyEnabled = false;
                    }
                }
        ));
    }

    /**
     * The bus posts plain strings. Foreground always hides message notifications. Background shows
     * them when imNotifyEnabled is true; otherwise it hides them and also disables the mix-push
     * service, which only loadData enables again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String message) {
        if ("event_setForeground".equals(message)) {
            // 前台
            long currentReqTime = System.currentTimeMillis() / 1000;
            PrefsUtil.getPrefs("timeout_refresh").getLongValue("p2p_config_timeout_refresh");
            NIMClient.toggleNotification(false);
        } else if ("event_setBackground".equals(message)) {
            // 后台
            if (BaseApplication.imNotifyEnabled) {
                // 若有新会话,显示通知栏消息
                NIMClient.toggleNotification(true);
            } else {
                NIMClient.toggleNotification(false);
                NIMClient.getService(MixPushService.class).enable(false);
            }
        }
    }

    /**
     * Called through the socket handler registered in loadData. A null notify is ignored, and
     * anything else opens the binding dialog on the current activity.
     */
    @CallHandlerMethod
    public void onMessage(DialogNotify dialogNotify) {
        if (dialogNotify == null) {
            return;
        }
        BindingDialog.show(getActivity(), dialogNotify);
    }

    /**
     * Stores the server's share type under "share_instance_type" for a logged-in user. Null data
     * leaves the old value in place.
     */
    public void reportPushedType() {
        if (UserInfoCache.isLoggedIn()) {
            ApiFactory.create(ApiServiceQM.class).fetchPushedType(String.valueOf(UserInfoCache.getUid())).subscribe(new ResponseObserver<GeneralResponse<PushedTypeInfo>>(
                    BaseViewModel.get((FragmentActivity) getActivity())) {

                @Override
                public void onFail(Throwable throwable) {
                    super.onFail(throwable);
                }

                @Override
                public void onSuccess(GeneralResponse<PushedTypeInfo> response) {
                    if (response != null && response.getData() != null) {
                        PrefsUtil.getDefault().put("share_instance_type", response.getData().type);
                    }
                }
            });
        }
    }

    /**
     * Shows the prize dialog with whatever data the server returned on success.
     */
    public void fetchWwPrize() {
        ApiFactory.create(ApiServiceSY.class).fetchWawaStatus()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<GeneralResponse<WwPrizeEntity>>(BaseViewModel.get((FragmentActivity) getActivity())) {
                    @Override
                    public void onSuccess(@NonNull GeneralResponse<WwPrizeEntity> response) {
                        view.showPrizeDialog(response.data);
                    }
                });
    }

    /**
     * With location permission, it requests a fresh location and then uploads the values currently
     * held in LocationHelper's static fields. Without permission it uploads city "0" and empty
     * coordinates.
     */
    public void reportLocationIfPermitted() {
        if (new RxPermissions((FragmentActivity) getActivity()).isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            LocationHelper.requestLocation(getActivity());
            uploadLocation(LocationHelper.localityName, String.valueOf(LocationHelper.longitude), String.valueOf(LocationHelper.latitude));
        } else {
            uploadLocation(ZERO_STRING, "", "");
        }
    }

    /**
     * Unlike the other requests, this checks for a missing activity first and logs event 9037
     * instead of letting the cast fail. On success it shows the server message, or a default text
     * when the message is empty.
     */
    public void receiveNewPrize() {
        if (getActivity() == null) {
            CrashLogger.getInstance().logEvent(9037, "领取抓娃娃奖励异常", "HomePagePresenter $ receiveNewPrize() getActivity == null");
            return;
        }
        String deviceId = DeviceIdUtils.getDeviceId();
        ApiFactory.create(ApiServiceSY.class).claimWawaReward(deviceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<GeneralResponse<WwPrizeEntity>>(
                        BaseViewModel.get((FragmentActivity) getActivity())) {
                    @Override
                    public void onFail(Throwable throwable) {
                        CrashLogger.getInstance().logEventWithThrowable(9037, "领取抓娃娃奖励异常", "HomePagePresenter $ receiveNewPrize()", throwable);
                        // Logs the failure and also passes it to the shared error handler.
                        ErrorHandler.handle(throwable);
                    }

                    @Override
                    public void onSuccess(@NonNull GeneralResponse<WwPrizeEntity> response) {
                        if (!TextUtils.isEmpty(response.message)) {
                            ToastUtil.show(response.message);
                        } else {
                            ToastUtil.show("已成功");
                        }
                    }
                });
    }

    /**
     * Calls sendBroadcast with each of the five action names and then startListening, in that
     * order.
     */
    public void registerBroadcasts() {
        sendBroadcast("BROAD_LIVE_HIED_KEYBOAD");
        sendBroadcast("BROAD_ACTION_APPEAR_RED_SPOT");
        sendBroadcast("BROAD_ACTION_DISAPPEAR_RED_SPOT");
        sendBroadcast("BROARD_TASK_RED_SHOW");
        sendBroadcast("BROAD_ACTION_LOGIN");
        startListening();
    }

    @Override
    public void handleMessage(Message msg) {
        // Polls for the device tag once a second with no retry limit, and stops once the tag is
        // non-empty.
        if (msg.what == MSG_CHECK_DEVICE_ID) {
            if (TextUtils.isEmpty(DeviceUtils.getDeviceTag())) {
                getHandler().sendEmptyMessageDelayed(MSG_CHECK_DEVICE_ID, 1000L);
            }
        }
    }

    @Override
    public void loadData(Bundle savedState) {
        // Disconnects the socket and removes this handler before registering it again, so a
        // repeated loadData never leaves two registrations. stopTiming unregisters from the event
        // bus, and EventBus refuses to register the same subscriber twice.
        SocketManager.getInstance().disconnect();
        SocketThreadController.getInstance().removeHandler(this);
        SocketThreadController.getInstance().registerHandler(this);
        BaseApplication.getTopEventBus().register(this);

        // Mix push is enabled only when a user is logged in and the messaging login succeeds. Only
        // then is the notification switch fetched.
        if (UserInfoCache.isLoggedIn() && NimLoginManager.getInstance().ensureLogin()) {
            NIMClient.getService(MixPushService.class).enable(true);
            createReceiver();
        }

        ThreadUtil.postDelayed(deferredInitTask, 2000L);

        if (TextUtils.isEmpty(DeviceUtils.getDeviceTag())) {
            getHandler().sendEmptyMessageDelayed(MSG_CHECK_DEVICE_ID, 1000L);
        }

        // Clears the "ls_ads_float" store whenever the saved date differs from today and then
        // saves today. Any per-day flags kept there therefore last one calendar day.
        String key = "TITLE_LS_FLOAT_AD";
        String date = PrefsUtil.getPrefs("ls_ads_float").getString(key);
        String now = DateUtils.getCurrentDate();
        if (!TextUtils.equals(now, date)) {
            PrefsUtil.getPrefs("ls_ads_float").clear();
            PrefsUtil.getPrefs("ls_ads_float").put(key, now);
        }
    }

    /**
     * The remote config request starts at once, and initData follows 500 ms later on ThreadUtil.
     */
    @Override
    public void markStart() {
        super.markStart();
        loadMultiData();
        ThreadUtil.postDelayed(() -> initData(), 500);
    }


    /**
     * Hands the activity cover icon list to MedalConfigManager.
     */
    private void onActivityCoverIcons(List<ActivityCoverIconBean> list) {
        MedalConfigManager.getInstance().init(list);
    }

    /**
     * Requests cash back only for a non-null user whose isGetAward is true. A successful response
     * is not used.
     */
    private void fetchCashBack(User masterInfo) {
        if (masterInfo == null) return;

        if (masterInfo.isGetAward()) {
            ApiFactory.create(ApiServiceSY.class)
                    .fetchCashBack()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<GeneralResponse<CashBack>>(
                            BaseViewModel.get((FragmentActivity) getActivity())) {
                        @Override
                        public void onFail(Throwable throwable) {
                            Logger.tagError(TAG, ", [CashBack], throwable: " + throwable, new Object[0]);
                        }

                        @Override
                        public void onSuccess(@NonNull GeneralResponse<CashBack> stringGeneralResponse) {
                        }
                    });
        }
    }

    /**
     * The time is recorded before the request, so it marks the last attempt rather than the last
     * success. Only on success is the city saved under LOCATION_PREF_KEY, which can be "0" when
     * permission is missing.
     */
    private void uploadLocation(final String city, String longitude, String latitude) {
        //记录上报时间
        lastLocationReportTime.set(SystemClock.elapsedRealtime());
        ApiFactory.create(ApiServiceSY.class).updateLocation(city, longitude, latitude)
                .subscribe(new ResponseObserver<GeneralResponse<Object>>(
                        BaseViewModel.get((FragmentActivity) getActivity())) {
                    @Override
                    public void onFail(Throwable throwable) {
                        Logger.tagError(TAG, ", [reportLocation], throwable: " + throwable, new Object[0]);
                    }

                    @Override
                    public void onSuccess(@NonNull GeneralResponse<Object> stringGeneralResponse) {
                        PrefsUtil.getPrefs("com.dravavik.live.mintv").put(LOCATION_PREF_KEY, city);
                    }
                });
    }

    /**
     * Hands the fans-medal config list to FansMedalConfigManager.
     */
    private void applyFansMedals(List<FansMedalConfigBean> fansMedal) {
        FansMedalConfigManager.getInstance().init(fansMedal);
    }

    /**
     * Binds the client id only when the flag is true. Unlike reportClientIdCompat, it writes no
     * per-version marker, so a later startup may still bind again.
     */
    public void reportClientIdOnLogin(boolean isClientidReported) {
        String cid = PushManager.getInstance().getClientid(getActivity());
        String result = "LoginSuccessEvent  cid:" + cid;
        if (isClientidReported) {
            ApiFactory.create(ApiServiceSY.class).bindGetui(cid)
                    .subscribe(new ResponseObserver<GeneralResponse<Object>>(
                            BaseViewModel.get((FragmentActivity) getActivity())) {
                        @Override
                        public void onFail(Throwable throwable) {
                            Logger.tagError(TAG, ", [REPORTED_CID], throwable: " + throwable, new Object[0]);
                        }

                        @Override
                        public void onSuccess(@NonNull GeneralResponse<Object> stringGeneralResponse) {
                        }
                    });
        }
    }

    @SuppressLint("CheckResult")
    private void noop() {
    }

    public void empty() {};
}
