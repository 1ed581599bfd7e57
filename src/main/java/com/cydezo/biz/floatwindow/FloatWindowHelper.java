/*
 * Stores the small-window playback settings as boolean flags in two preference stores. It also
 * turns playback history entries into play URLs, room navigation and window sizes. Each dialog
 * method reads a flag and sets it before showing, so a guide or tip appears once until that flag
 * is cleared. The permission dialogs pass their outcome to a CancelableTask, and
 * FloatWindowPermissionCallback writes that outcome back into the flags. The sizing methods map an
 * orientation code to a box: 130 gives a tall 9:16 box, 131 and 132 give a 75:50 box, and any
 * other code gives 16:9.
 */
package com.cydezo.biz.floatwindow;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.appcompat.app.AlertDialog;

import com.cydezo.biz.core.model.NewRoomInfoModel;
import com.cydezo.biz.strategy.kingcard.KingCardUtil;
import com.cydezo.biz.strategy.route.DiamondDialogHelper;
import com.cydezo.biz.widget.video.OneVideoView;
import com.cydezo.lib.util.DensityUtil;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ScreenUtil2;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.logger.Logger;
import com.dravavik.live.mintv.model.AnchorInfoModel;
import com.dravavik.live.mintv.model.RoomInfoModel;
import com.dravavik.live.mintv.model.RoomLines;

import java.util.List;

import com.alibaba.android.arouter.launcher.ARouter;
import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

/** 小窗播放相关的配置读写与辅助方法 */
public class FloatWindowHelper {

    /**
     * Time of the last isRapidClick call in epoch milliseconds, shared by every caller of that
     * method; it starts at 0, so the first call is never rapid.
     */
    private static long lastClickTime;

    /**
     * showClickGuideDialog sets this to true before it shows the guide, and that is what keeps the
     * guide from showing again.
     */
    public static void setClickPermissionGuide(boolean isClick) {
        PrefsUtil.getPrefs(KEY_PREFS_CONFIG).put(KEY_IS_CLICK_PERMISSION_GUIDE, isClick);
    }

    /**
     * Name of the preference store most flags use; the need-show-window, need-show-out, snackbar
     * and slide-guide flags live in the default store instead, so a getter must read the same
     * store its setter writes.
     */
    private static final String KEY_PREFS_CONFIG = "config";
    private static final String KEY_IS_FLOAT_WINDOW = "is_float_window";
    private static final String KEY_IS_LIVE_BAR = "is_live_bar";
    private static final String KEY_IS_NEED_SHOW_FLOAT_WINDOW = "is_need_show_float_window";
    private static final String KEY_IS_NEED_SHOW_OUT = "is_need_show_out";
    private static final String KEY_IS_OPEN_CLOSED_DIALOG = "is_open_closed_dialog";
    private static final String KEY_IS_OPEN_PERMISSION_DIALOG = "is_open_permission_dialog";
    private static final String KEY_IS_FLOAT_WINDOW_PERMISSION = "is_float_window_permission";
    /**
     * Package-visible, unlike most keys here; its accessors keep it in the default store, not in
     * the config store.
     */
    static final String KEY_IS_PERMISSION_SNACKBAR_OPEN = "is_permission_snackbar_open";
    private static final String KEY_IS_CLICK_PERMISSION_GUIDE = "IS_CLICK_PERMISSION_GUIDE";
    private static final String KEY_IS_CLICK_START_LIVE = "IS_CLICK_START_LIVE";
    private static final String KEY_IS_SLIDE_GUIDE_OPEN = "is_slide_guide_open";
    private static final String KEY_IS_NEED_PULL_STREAM = "is_need_pull_stream";
    /**
     * Package-visible as well, but its accessors keep it in the config store, where it defaults to
     * true.
     */
    static final String KEY_NEED_SHOW_ACHORE_INFO = "is_need_show_achore_info";


    public static void setClickStartLive(boolean isClickStartLive) {
        PrefsUtil.getPrefs(KEY_PREFS_CONFIG).put(KEY_IS_CLICK_START_LIVE, isClickStartLive);
    }

    public static boolean isOpenClosedDialog() {
        return PrefsUtil.getPrefs(KEY_PREFS_CONFIG).getBoolean(KEY_IS_OPEN_CLOSED_DIALOG, false);
    }

    /** 如果短时间内（不超过500ms）再次执行该动作，则返回 true */
    public static synchronized boolean isRapidClick() {
        // Every call moves the timestamp, even a rapid one, so calls 400 ms apart keep returning
        // true: each gap is measured from the previous call, not from the first of the run.
        long time = System.currentTimeMillis();
        boolean rapidClick = time - lastClickTime <= 500;
        lastClickTime = time;
        return rapidClick;
    }

    public static boolean isFloatWindow() {
        return PrefsUtil.getPrefs(KEY_PREFS_CONFIG).getBoolean(KEY_IS_FLOAT_WINDOW, false);
    }

    public static void setLiveBar(boolean isLiveBar) {
        PrefsUtil.getPrefs(KEY_PREFS_CONFIG).put(KEY_IS_LIVE_BAR, isLiveBar);
    }

    public static boolean isLiveBar() {
        return PrefsUtil.getPrefs(KEY_PREFS_CONFIG).getBoolean(KEY_IS_LIVE_BAR, false);
    }

    /**
     * Unlike most flags here, this one reads true when never set, as do isNeedShowOut and
     * isNeedShowAchoreInfo.
     */
    public static boolean isNeedPullStream() {
        return PrefsUtil.getPrefs(KEY_PREFS_CONFIG).getBoolean(KEY_IS_NEED_PULL_STREAM, true);
    }

    public static void setNeedShowFloatWindow(boolean isNeed) {
        PrefsUtil.getDefault().put(KEY_IS_NEED_SHOW_FLOAT_WINDOW, isNeed);
    }

    public static boolean isNeedShowFloatWindow() {
        return PrefsUtil.getDefault().getBoolean(KEY_IS_NEED_SHOW_FLOAT_WINDOW, false);
    }

    public static boolean isNeedShowOut() {
        return PrefsUtil.getDefault().getBoolean(KEY_IS_NEED_SHOW_OUT, true);
    }

    public static void setPermissionSnackbarOpen(boolean isOpen) {
        PrefsUtil.getDefault().put(KEY_IS_PERMISSION_SNACKBAR_OPEN, isOpen);
    }

    public static boolean isPermissionSnackbarOpen() {
        return PrefsUtil.getDefault().getBoolean(KEY_IS_PERMISSION_SNACKBAR_OPEN, false);
    }

    public static boolean isSlideGuideOpen() {
        return PrefsUtil.getDefault().getBoolean(KEY_IS_SLIDE_GUIDE_OPEN, false);
    }

    public static boolean isClickPermissionGuide() {
        return PrefsUtil.getPrefs(KEY_PREFS_CONFIG).getBoolean(KEY_IS_CLICK_PERMISSION_GUIDE, false);
    }

    public static boolean isClickStartLive() {
        return PrefsUtil.getPrefs(KEY_PREFS_CONFIG).getBoolean(KEY_IS_CLICK_START_LIVE, false);
    }

    public static void setOpenClosedDialog(boolean isOpen) {
        PrefsUtil.getPrefs(KEY_PREFS_CONFIG).put(KEY_IS_OPEN_CLOSED_DIALOG, isOpen);
    }

    public static void setFloatWindowPermission(boolean isPermission) {
        PrefsUtil.getPrefs(KEY_PREFS_CONFIG).put(KEY_IS_FLOAT_WINDOW_PERMISSION, isPermission);
    }

    public static boolean isFloatWindowPermission() {
        return PrefsUtil.getPrefs(KEY_PREFS_CONFIG).getBoolean(KEY_IS_FLOAT_WINDOW_PERMISSION, false);
    }

    public static void setNeedPullStream(boolean isNeedPullStream) {
        PrefsUtil.getPrefs(KEY_PREFS_CONFIG).put(KEY_IS_NEED_PULL_STREAM, isNeedPullStream);
    }

    public static void setNeedShowAchoreInfo(boolean isNeed) {
        PrefsUtil.getPrefs(KEY_PREFS_CONFIG).put(KEY_NEED_SHOW_ACHORE_INFO, isNeed);
    }

    public static boolean isNeedShowAchoreInfo() {
        return PrefsUtil.getPrefs(KEY_PREFS_CONFIG).getBoolean(KEY_NEED_SHOW_ACHORE_INFO, true);
    }

    public static void setNeedShowOut(boolean isNeed) {
        PrefsUtil.getDefault().put(KEY_IS_NEED_SHOW_OUT, isNeed);
    }

    public static void setOpenPermissionDialog(boolean isOpen) {
        PrefsUtil.getPrefs(KEY_PREFS_CONFIG).put(KEY_IS_OPEN_PERMISSION_DIALOG, isOpen);
    }

    public static boolean isOpenPermissionDialog() {
        return PrefsUtil.getPrefs(KEY_PREFS_CONFIG).getBoolean(KEY_IS_OPEN_PERMISSION_DIALOG, false);
    }

    public static void setSlideGuideOpen(boolean isOpen) {
        PrefsUtil.getDefault().put(KEY_IS_SLIDE_GUIDE_OPEN, isOpen);
    }

    /**
     * 返回播放历史在此列表中的位置，找不到时返回 0
     */
    public static int indexOfHistory(List<LiveHistoryBean> beanList, LiveHistoryBean bean) {
        if (bean == null || beanList == null || beanList.size() == 0) {
            return 0;
        }
        if (beanList == null || beanList.size() <= 0) {
            return 0;
        }
        // Linear scan that returns the first match, so when roomIds repeat the earlier entry wins.
        for (int i = 0; i < beanList.size(); i++) {
            // Entries match on roomId alone; other fields may differ.
            if (beanList.get(i).roomId == bean.roomId) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 判断播放历史是否属于此列表
     */
    public static boolean containsHistory(List<LiveHistoryBean> beanList, LiveHistoryBean bean) {
        // A null list, an empty list or a null bean gives false. As in indexOfHistory, only roomId is
        // compared.
        if (bean == null || beanList == null || beanList.size() == 0) {
            return false;
        }
        if (beanList == null || beanList.size() <= 0) {
            return false;
        }
        for (LiveHistoryBean bean1 : beanList) {
            if (bean1.roomId == bean.roomId) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据播放历史构建地址：[0] 为加密地址，[1] 为播放地址
     */
    public static String[] buildPlayUrls(LiveHistoryBean history) {
        // Both slots start as null, so a null history yields an array of two nulls rather than a
        // null array.
        String[] urls = new String[2];
        if (history == null) {
            return urls;
        }
        // The roomId is passed as its decimal string. The rate is taken from the history as-is and
        // may be unset, depending on which builder made it.
        String playUrl = KingCardUtil.resolveNodeUrl(history.playUrl, history.rate, history.roomId + "");
        String encryptUrl = KingCardUtil.resolveNodeUrl(history.encryptUrl, history.rate, history.roomId + "");
        urls[0] = encryptUrl;
        urls[1] = playUrl;
        return urls;
    }

    /**
     * 设置小窗状态
     */
    public static void setFloatWindow(boolean isFloatWindow) {
        PrefsUtil.getPrefs(KEY_PREFS_CONFIG).put(KEY_IS_FLOAT_WINDOW, isFloatWindow);
    }


    /**
     * 按播放历史跳转直播间
     */
    public static void startPlayback(LiveHistoryBean history) {
        if (history == null) {
            return;
        }

        // Opens the room using the history's roomId as the anchor uid and its stored URLs, and
        // always marks the launch as coming from home; the stored rate is not passed to the
        // router.
        new DiamondDialogHelper.LiveRoomRouter()
                .setAnchorUid(history.roomId)
                .setLiveRoomCategoryId(history.categoryId)
                .setPlayUrl(history.playUrl)
                .setEncryptUrl(history.encryptUrl)
                .setFromHome(true)
                .launchDirect();
    }

    public static void showPermissionDialog(Context context, CancelableTask callback) {
        // The flag is stored in preferences and set before the dialog shows, so the dialog appears
        // only once until something calls setOpenPermissionDialog(false), as
        // FloatWindowPermissionCallback.onCancel does.
        if (FloatWindowHelper.isOpenPermissionDialog()) {
            return;
        }
        FloatWindowHelper.setOpenPermissionDialog(true);
        // The dialog is not cancelable, so the user must choose a button. The positive button
        // starts the system permission request and reports failure as onCancel and success as
        // isEnabled; the negative button calls onCancel directly. The callback's boolean results
        // are ignored here.
        new AlertDialog.Builder(context)
                .setTitle("开启小窗播放功能")
                .setCancelable(false)
                .setMessage("请在手机设置中开启悬浮窗权限，以体验小窗播放功能")
                .setPositiveButton("去开启", (dialog, which) -> FloatWindowPermissions.requestPermission(context, new PermissionRequestListener() {
                    @Override
                    public void onFailure() {

                        if (callback != null) {
                            callback.onCancel();
                            ToastUtil.show("获取权限失败，请在手机设置中开启悬浮窗权限。");
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (callback != null) {
                            callback.isEnabled();
                        }
                    }

                    @Override
                    public void onClick() {

                    }
                }))
                .setNegativeButton("暂不开启", (dialog, which) -> {
                    if (callback != null) {
                        callback.onCancel();
                    }
                })
                .show();
    }

    public static void showClickGuideDialog(Context context, CancelableTask callback) {
        // Same flow as showPermissionDialog, but gated by the click-guide flag, which
        // FloatWindowPermissionCallback never clears, so this guide appears at most once while
        // that flag stays set.
        if (FloatWindowHelper.isClickPermissionGuide()) {
            return;
        }
        FloatWindowHelper.setClickPermissionGuide(true);
        new AlertDialog.Builder(context)
                .setTitle("开启小窗播放功能")
                .setCancelable(false)
                .setMessage("请在手机设置中开启悬浮窗权限，以体验小窗播放功能")
                .setPositiveButton("去开启", (dialog, which) -> FloatWindowPermissions.requestPermission(context, new PermissionRequestListener() {
                    @Override
                    public void onFailure() {

                        if (callback != null) {
                            callback.onCancel();
                            ToastUtil.show("获取权限失败，请在手机设置中开启悬浮窗权限。");
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (callback != null) {
                            callback.isEnabled();
                        }
                    }

                    @Override
                    public void onClick() {

                    }
                }))
                .setNegativeButton("暂不开启", (dialog, which) -> {
                    if (callback != null) {
                        callback.onCancel();
                    }
                })
                .show();
    }

    public static void requestFloatWindowPermission(Context context) {
        // Acts only when the overlay permission is missing: it logs event 3154 renamed to
        // windowview, then shows the click guide, whose outcome FloatWindowPermissionCallback
        // writes into the flags.
        boolean isPermission = FloatWindowPermissions.hasPermission(context);
        if (!isPermission) {
            Analytics.getInstance().trackEvent(3154, FloatWindowHelper::applyWindowViewEvent);
            FloatWindowHelper.showClickGuideDialog(context, new FloatWindowPermissionCallback());
        }
    }

    public static void showCloseTipDialog(Context context) {
        if (FloatWindowHelper.isOpenClosedDialog()) {//弹过不再弹
            LiveFloatWindowController.getInstance().destroy();
            return;
        }
        // The controller is destroyed on both paths; only on the first call is the flag set and a
        // tip shown, offering a route to the playback settings page.
        FloatWindowHelper.setOpenClosedDialog(true);
        LiveFloatWindowController.getInstance().destroy();
        new FloatWindowNetFreeDialog.Builder(context)
                .setTitle("温馨提示")
                .setMessage("你可以在设置页面中手动关闭小窗播放哦~")
                .setPositiveButton("去设置", v -> {
                    ARouter.getInstance().build("/setting/play/setting").navigation();
                })
                .setNegativeButton("知道了", v -> {
                })
                .show();
    }

    /**
     * Customizer passed to trackEvent; it renames the supplied event model in place and returns
     * the same object.
     */
    private static LogEventModel applyWindowViewEvent(LogEventModel logEventModel) {
        logEventModel.eventName = "windowview";
        return logEventModel;
    }

    public static boolean notifyPermissionResult(CancelableTask callback) {
        // Dispatches on the stored permission flag rather than asking the system, and returns the
        // callback's own result; with a null callback it returns true on either path.
        if (FloatWindowHelper.isFloatWindowPermission()) {
            if (callback != null) {
                return callback.isEnabled();
            }
        } else {
            if (callback != null) {
                return callback.onCancel();
            }
        }
        return true;
    }

    public static int[] computeSmallWindowSize(LiveHistoryBean history) {
        // A null history falls back to 129, the 16:9 case. The base is 56 dp in pixels; at 168 px,
        // 130 gives 94 x 168 (9*168/16 = 94.5, truncated), 131 and 132 give 252 x 168, and 129
        // gives 298 x 168.
        int orientation = (history != null) ? history.orientation : 129;
        int size = DensityUtil.dipToPx(56f);
        int width, height;
        if (orientation == 130) {//竖屏
            width = 9 * size / 16;
            height = size;
        } else if (orientation == 132) {
            width = 75 * size / 50;
            height = size;
        } else if (orientation == 131) {
            width = 75 * size / 50;
            height = size;
        } else {
            width = 16 * size / 9;
            height = size;
        }
        return new int[]{width, height};
    }

    public static int[] computeWindowSize(LiveHistoryBean history) {
        int width, height;
        // Sizes from the screen instead of a fixed base. On 1080 x 1920, 130 takes 30% of the
        // height, 576, with width 324; 131 and 132 take 60% of the width, 648, with height 432;
        // the default gives 648 x 364.
        int screenWidth = ScreenUtil2.getScreenWidth();
        int screenHeight = ScreenUtil2.getScreenHeight();
        int orientation = (history != null) ? history.orientation : 129;
        if (orientation == 130) {//竖屏
            height = (int) (screenHeight * 0.3f);
            width = 9 * height / 16;
        } else if (orientation == 132) {
            width = (int) (screenWidth * 0.6f);
            height = 50 * width / 75;
        } else if (orientation == 131) {
            width = (int) (screenWidth * 0.6f);
            height = 50 * width / 75;
        } else {
            width = (int) (screenWidth * 0.6f);
            height = 9 * width / 16;
        }
        return new int[]{width, height};
    }

    public static int resolveOrientation(int videoWidth, int videoHeight) {
        int orientation = 129;
        // Integer division, so videoHeight must be non-zero or this throws ArithmeticException. A
        // 720 x 1280 video gives quotient 0 and returns 130; a 1280 x 720 video gives 1 and
        // returns 129; a 2560 x 720 video gives 3 and keeps the initial 129.
        if (videoWidth / videoHeight == 0) {
            orientation = 130;
        } else if (videoWidth / videoHeight == 1) {//横屏
            orientation = 129;
        } else if (videoWidth / videoHeight == 1) {
            orientation = 132;
        } else if (videoWidth / videoHeight == 1) {
            orientation = 131;
        }
        return orientation;
    }

    public static void layoutSmallWindow(int videoWidth, int videoHeight, OneVideoView player) {
        Logger.tagObject("rowan", (Object) ("in videoWidth："+videoWidth +" videoHeight："+videoHeight));
        // Same shapes as computeSmallWindowSize, but the orientation comes from the video's own
        // dimensions, and the math is done in float and truncated only at the cast. With 56 dp at
        // 168 px, a tall video gets 94 x 168 and any other video gets 298 x 168.
        float size = DensityUtil.dipToPx(56f);
        int orientation = resolveOrientation(videoWidth, videoHeight);
        float width, height;
        if (orientation == 130) {//竖屏
            height = size;
            width = 9 * height / 16;
        } else if (orientation == 132) {
            height = size;
            width = 75 * height / 50;
        } else if (orientation == 131) {
            height = size;
            width = 75 * height / 50;
        } else {
            height = size;
            width = 16 * height / 9;
        }

        player.setLayoutSize(Gravity.LEFT, (int) width, (int) height);
    }

    public static void layoutLargeWindow(int videoWidth, int videoHeight, OneVideoView player) {
        Logger.tagObject("rowan", (Object) ("out videoWidth："+videoWidth +" videoHeight："+videoHeight));
        int width, height;
        // Differs from computeWindowSize in the tall case, which takes 40% of the screen height: a
        // height of 1920 gives 432 x 768. Other videos get 60% of the width, 648 x 364 on a
        // 1080-wide screen.
        int screenWidth = ScreenUtil2.getScreenWidth();
        int screenHeight = ScreenUtil2.getScreenHeight();
        int orientation = resolveOrientation(videoWidth, videoHeight);
        if (orientation == 130) {//竖屏
            height = (int) (screenHeight * 0.4f);
            width = 9 * height / 16;
        } else if (orientation == 132) {
            width = (int) (screenWidth * 0.6f);
            height = 50 * width / 75;
        } else if (orientation == 131) {
            width = (int) (screenWidth * 0.6f);
            height = 50 * width / 75;
        } else {
            width = (int) (screenWidth * 0.6f);
            height = 9 * width / 16;
        }
        player.setLayoutSize(Gravity.LEFT, width, height);
    }

    public static LiveHistoryBean buildHistoryFromRoom(boolean isLock, NewRoomInfoModel roomInfo, boolean isFullScreen, int from) {
        if (roomInfo == null) {
            return null;
        }
        LiveHistoryBean history = new LiveHistoryBean();
        history.roomId = roomInfo.uid;
        // Falls back to the nickname plus the 的直播间 suffix, then to an empty string; roomInfo.user
        // must be non-null, since it is dereferenced here without a check.
        history.title = (TextUtils.isEmpty(roomInfo.title) ? (TextUtils.isEmpty(roomInfo.user.nickname) ? "" : roomInfo.user.nickname + "的直播间") : roomInfo.title);
        history.nickname = roomInfo.user.nickname;
        history.from = from;
        history.categoryId = roomInfo.categoryId;
        // Full screen takes 132; otherwise category 29 takes the tall code 130, and every other
        // category takes 129.
        history.orientation = isFullScreen ? 132 : (history.categoryId == 29 ? 130 : 129);
        
        history.lock = isLock;
        List<RoomLines> lines = roomInfo.lines;
        // Takes the first line group flagged defaultCdn and the first entry of that group's inner
        // list, which must be non-empty; if no group is flagged, both URLs stay at the bean's
        // defaults.
        if (lines != null)
            for (int i = 0; i < lines.size(); i++) {
                if (lines.get(i).defaultCdn) {
                    history.playUrl = lines.get(i).lines.get(0).src;
                    history.encryptUrl = lines.get(i).lines.get(0).encryptSrc;
                    break;
                }
            }
        return history;
    }

    public static LiveHistoryBean buildHistoryFromRoomInfo(RoomInfoModel roomInfo, AnchorInfoModel anchorInfo, boolean isFullScreen, boolean isLock) {
        if (roomInfo == null || anchorInfo == null) {
            return null;
        }
        LiveHistoryBean history = new LiveHistoryBean();
        // roomid is a string and must parse as an int, or Integer.parseInt throws
        // NumberFormatException.
        history.roomId = Integer.parseInt(roomInfo.roomid);
        history.title = (TextUtils.isEmpty(roomInfo.roomtitle) ? (TextUtils.isEmpty(anchorInfo.nickname) ? "" : anchorInfo.nickname + "的直播间") : roomInfo.roomtitle);
        history.nickname = anchorInfo != null ? anchorInfo.nickname : "";
        // Entries built here always record from as 1, while buildHistoryFromRoom takes that value
        // from its caller.
        history.from = 1;
        history.categoryId = roomInfo.category_id;
        // Full screen takes 131 here, where buildHistoryFromRoom uses 132.
        history.orientation = isFullScreen ? 131 : 129;
        
        history.lock = isLock;
        // getMainPlayUrl is called once per field, so it must return a non-null entry each time;
        // unlike buildHistoryFromRoom, this builder also sets rate.
        history.playUrl = roomInfo.getMainPlayUrl().src;
        history.encryptUrl = roomInfo.getMainPlayUrl().encryptSrc;
        history.rate = roomInfo.getMainPlayUrl().rate;
        return history;
    }

}
