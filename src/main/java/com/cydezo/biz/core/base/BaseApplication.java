/*
 * Application base class that records the install channel and version name at start-up, keeps
 * app-wide flags in static fields, and owns one lazily built EventBus. In the main process,
 * onCreate loads a start-up delegate by reflection and runs its onCreate. Static accessors such as
 * getContext and getChannel go through the instance stored in onCreate, so they work only after
 * onCreate has run. Subscriber indexes given to setEventBusIndexes are read only when the bus is
 * first built.
 */
package com.cydezo.biz.core.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.multidex.MultiDex;

import com.meituan.android.walle.WalleChannelReader;
import com.cydezo.biz.core.config.DebugConfig;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ProcessUtils;
import com.dravavik.live.mintv.model.PayGiftModel;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import account.UserInfoCache;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

import tv.fennevel.analytics.engine.AnalyticsApplication;

public class BaseApplication extends AnalyticsApplication {
    /**
     * Fallback channel, kept when the channel reader returns null or an empty string.
     */
    public static final String DEFAULT_CHANNEL = "tuji";
    private static BaseApplication instance;

    public static PayGiftModel payGiftModel;
    public static long startTime = 0;
    public static long pauseTime = 0;
    public static boolean appInForeground = false;
    // 加密key
    public static final String ENCRYPT_KEY = "YOUR_ENCRYPT_KEY";
    // 直播页面状态
    public static boolean liveActive;
    // 直播可见
    public static boolean liveVisible;
    public static String extraParam;
    // 推送通知：点击打开页面的请求码，以及递增的通知 id
    public static int launchMode;
    public static int sdkVersionFlag;

    /** Whether IM message notifications are on (set by the home page from the user's settings). */
    public static boolean imNotifyEnabled;
    /** The install channel, read once at start; see {@link #getChannel()}. */
    public static String channel = DEFAULT_CHANNEL;
    /** The app's version name, read once at start. */
    public static String appVersion = "";
    /** Whether to remind about playing over mobile data (off after the user said "don't remind"). */
    public boolean mobileNetTipEnabled = true;
    private static final String KEY_PLAY_ON_MOBILE_DATA = "play_on_mobile_data";

    /** The settings switch "play on mobile data", kept in the default prefs. */
    public boolean isSwitchOpened() {
        // Reads false when the switch has never been set.
        return com.cydezo.lib.util.PrefsUtil.getDefault().getBoolean(KEY_PLAY_ON_MOBILE_DATA, false);
    }

    public void setSwitchOpened(boolean switchOpened) {
        com.cydezo.lib.util.PrefsUtil.getDefault().putBoolean(KEY_PLAY_ON_MOBILE_DATA, switchOpened);
        // Mirrors the new value into the resolver's field as well as saving it, so the resolver
        // does not have to re-read prefs to see the change.
        com.cydezo.biz.strategy.kingcard.DialogTypeResolver.getInstance().allowMobilePlay = switchOpened;
    }

    private static EventBus eventBus;

    private static ArrayList<SubscriberInfoIndex> eventBusIndexes;

    /**
     * Builds the bus at most once. The null check is repeated inside the lock so that two threads
     * racing past the first check do not both build a bus.
     */
    protected static void initEventBus() {
        if (eventBus == null) {
            synchronized (EventBus.class) {
                if (eventBus == null) {
                    org.greenrobot.eventbus.EventBusBuilder builder = org.greenrobot.eventbus.EventBus.builder();
                    // Indexes are added only here, so setEventBusIndexes has an effect only if it
                    // is called before the first getTopEventBus.
                    if (eventBusIndexes != null) {
                        for (SubscriberInfoIndex index : eventBusIndexes) {
                            builder.addIndex(index);
                        }
                    }
                    builder.installDefaultEventBus();
                    eventBus = builder.build();
                }
            }
        }
    }

    protected void setEventBusIndexes(ArrayList<SubscriberInfoIndex> eventBusIndexes) {
        BaseApplication.eventBusIndexes = eventBusIndexes;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs multidex support as soon as the base context is attached, before onCreate runs.
        MultiDex.install(this);
    }
    private List<IApplicationDelegate> delegates;

    // 通过反射加载并启动各模块的 IApplicationDelegate
    private void onUserLogin() {
        try {
            // The list is created before the reflective lookup. If any of the caught exceptions
            // occurs, the loop below runs over an empty list instead of a null one.
            delegates = new ArrayList<>();
            // Loaded by name and built with its public no-argument constructor. A missing class or
            // constructor is printed and otherwise ignored.
            Class<?> aClass = Class.forName("app.startup.AppStartupDelegate");
            Constructor<?> constructor = aClass.getConstructor();
            Object o = constructor.newInstance();
            delegates.add((IApplicationDelegate) o);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        for (IApplicationDelegate delegate : delegates) {
            delegate.onCreate();
        }
    }

    public boolean isLoggedIn() {
        return UserInfoCache.isLoggedIn();
    }

    public boolean isAnalyticsEnabled() {
        // Analytics follows login state and gives the same answer as isLoggedIn.
        return UserInfoCache.isLoggedIn();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first, because getChannel below reaches the context through this instance.
        instance = this;
        try {
            String ch = getChannel();
            // A null or empty result leaves channel at DEFAULT_CHANNEL. Any exception here also
            // leaves appVersion as the empty string.
            if (ch != null && !ch.isEmpty()) {
                channel = ch;
            }
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception ignored) {
            // keep the defaults
        }
        // 判断是否主进程
        if (ProcessUtils.isMainProcess(this)) {
            // Delegates run only in the main process, so other processes of the app skip that
            // start-up work.
            onUserLogin();
        }

    }

    private static String startUserSession() {
        try {
            String channel = DEFAULT_CHANNEL;

            ApplicationInfo appInfo = getContext().getPackageManager()
                    .getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
            String msg = appInfo.metaData.getString("UMENG_CHANNEL");
            channel = msg;
            String result = "UMENG_CHANNEL=" + channel;

            String temp = "UMENG_CHANNEL=" + channel;
            return channel;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return DEFAULT_CHANNEL;
    }

    /**
     * 获取程序Application实例对象
     *
     * @return application
     */
    public static BaseApplication getApplication() {
        return instance;
    }

    /**
     * 获取上下文
     *
     * @return 上下文
     */
    public static Context getContext() {
        // Throws NullPointerException if called before onCreate has stored the instance.
        return instance.getApplicationContext();
    }

    /**
     * 获取顶层 eventBus，未初始化时先初始化
     */
    public static EventBus getTopEventBus() {
        if (eventBus == null) {
            initEventBus();
        }
        return eventBus;
    }

    /**
     * 直播页面存在且可见
     *
     * @return { boolean }
     */
    public static boolean isLiveForeground() {
        // True only while the live page is both active and visible. Either flag alone is not
        // enough.
        return liveActive && liveVisible;
    }

    public boolean enabled = true;



    /**
     * model过滤通知状态
     *
     * @return { boolean }
     */
    public boolean isNotificationOpen() {
        // Defaults to true when nothing has been saved under this key.
        return PrefsUtil.getInstance("the_people_tv_preference").getBoolean("isOpen", true);
    }

    /**
     * model设置通知状态
     */
    public void setNotificationOpen(boolean b) {
        PrefsUtil.getInstance("the_people_tv_preference").put("isOpen", b);
    }

    /**
     * 获取渠道号
     */
    public static String getChannel() {
        // Reads the channel written into the APK by Walle. When the package carries no channel,
        // the given default string is returned.
        return WalleChannelReader.getChannel(BaseApplication.getContext(), "tuji-jisu-oppo01");
    }

    public static boolean isRelease() {
        // Release is decided by the build type string that DebugConfig reports at run time.
        return "release".equals(DebugConfig.getBuildType(getApplication()));
    }
}
