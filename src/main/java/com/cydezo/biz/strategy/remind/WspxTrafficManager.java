/*
 * Decides whether to warn the user before playback or live streaming on mobile data, using
 * connectivity, a stored switch and the status the proxy SDK reports. A caller sets dialog and the
 * live and skipDialog flags, then calls checkStatus (or showDialog). That call captures the
 * application context, a weak reference to the fragment manager and the mode text, then returns a
 * code and, where a case applies, fills the shared dialog with texts and shows it. Later SDK
 * callbacks reuse that captured state to show traffic reminders or toasts. The remindShown,
 * remindHandled and proxyAlerted flags limit how often those reminders reappear.
 */
package com.cydezo.biz.strategy.remind;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonObject;
import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.strategy.kingcard.KingCardUtil;
import com.cydezo.lib.util.JsonUtil;
import com.cydezo.lib.util.NetworkUtils;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ToastUtil;
import com.tm.sdk.proxy.Proxy;
import com.tm.sdk.proxy.TMCPListener;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.Date;

/**
 * Receives the proxy SDK's TMCPListener callbacks and shows dialog for the current status
 * and network. The callbacks reuse the context, fragment manager, live flag and modeText captured
 * by the most recent checkStatus call.
 */
public class WspxTrafficManager implements TMCPListener {

    /**
     * 定向流量可用
     */
    public static final int STATUS_ENABLED = 0;
    /**
     * 未订购
     */
    public static final int STATUS_NOT_SUBSCRIBED = 1;
    /**
     * 无业务地区
     */
    public static final int STATUS_NO_SERVICE_AREA = 2;
    public static final int STATUS_CODE_3 = 3;
    /**
     * 定向流量服务异常
     */
    public static final int STATUS_SERVICE_ERROR = 4;
    /**
     * 定向流量服务异常
     */
    public static final int STATUS_SERVICE_FAULT = 5;
    /**
     * 定向流量不兼容当前设备机型
     */
    public static final int STATUS_DEVICE_INCOMPATIBLE = 6;
    /**
     * 定向流量不兼容当前系统版本
     */
    public static final int STATUS_SYSTEM_INCOMPATIBLE = 7;
    /**
     * 更换手机号
     */
    public static final int STATUS_SIM_CHANGED = 8;
    /**
     * Handled exactly like STATUS_SIM_CHANGED in getStatusMessage and checkStatus: same message,
     * same dialog.
     */
    public static final int STATUS_SIM_CHANGED_PENDING = 9;
    /**
     * 漫游状态
     */
    public static final int STATUS_ROAMING = 10;
    public static final int STATUS_CODE_11 = 11;
    public static final int STATUS_CODE_12 = 12;

    /**
     * 无效状态
     */
    private static final int STATUS_UNKNOWN = -1;

    /**
     * Lazily created by getInstance and shared by every caller, so the fields below act as
     * process-wide state.
     */
    private static WspxTrafficManager instance;
    private Context context;
    /**
     * Assigned by the caller, since no code here creates it. Every dialog branch writes its texts
     * into this one instance and shows it only when it is not already added.
     */
    public NewRemindNetworkDialog dialog;

    /**
     * Chooses the mode text, passes its value to setAllowContinue, and makes the non-Wi-Fi dialog
     * appear even when BaseApplication.liveActive is false.
     */
    public boolean live = false;

    /**
     * Set on the first "nearly used up" alert in onRealtimeTrafficAlert, so later alerts skip that
     * dialog until a caller clears it.
     */
    public boolean remindShown = false;

    /**
     * Set when the "used up" dialog is shown from onRealtimeTrafficAlert. After that, the dialog
     * shows again only while BaseApplication.liveActive is true.
     */
    public boolean remindHandled = false;

    /**
     * Never cleared here, so onProxyDetected shows its dialog at most once for the instance.
     */
    private boolean proxyAlerted = false;

    /**
     * Recomputed by each checkStatus from live. It is spliced into every dialog text and button
     * label as the verb for stopping or continuing.
     */
    private String modeText = "播放";
    /**
     * Suppresses only the non-Wi-Fi dialog in the not-subscribed and no-service-area cases. The
     * return code of 1000 is unchanged.
     */
    public boolean skipDialog = false;

    /** Whether the caller's player resumes by itself after the reminder; the caller reads it. */
    public boolean autoPlay = true;


    /**
     * Weak, so this singleton does not keep the host's fragment manager alive. Callbacks that
     * arrive after the host is gone find null and show nothing.
     */
    private WeakReference<FragmentManager> fragmentManagerRef;
    private WspxTrafficManager() {
    }

    /**
     * Shown when the package is used up. It does nothing if no fragment manager was captured or it
     * has been collected. Any exception from flushing the show transaction is swallowed.
     */
    private void showFlowExhaustedDialog() {
        dialog.setAllowContinue(live);
        dialog.setFlowVisible(true);
        dialog.setMessageText("您正在使用非Wi-Fi网络");
        dialog.setQuestionText("您的兔几流量包已用完，继续" + modeText + "会消耗通用流量，建议开通兔几优惠加油包");
        dialog.setFlowButtonText("开通优惠加油包");
        dialog.setCancelLabel("停止" + modeText);
        dialog.setConfirmLabel("继续" + modeText);
        if (fragmentManagerRef != null) {
            FragmentManager fm = fragmentManagerRef.get();
            if (fm != null) {
                if (!dialog.isAdded()) {
                    dialog.show(fm, "");
                    try {
                        fm.executePendingTransactions();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Same layout as the used-up dialog but with "about to run out" wording. Here
     * executePendingTransactions runs without a try block.
     */
    private void showFlowNearlyExhaustedDialog() {
        dialog.setAllowContinue(live);
        dialog.setFlowVisible(true);
        dialog.setMessageText("您正在使用非Wi-Fi网络");
        dialog.setQuestionText("您的兔几流量包即将用完，继续" + modeText + "可能消耗通用流量，建议开通兔几优惠加油包");
        dialog.setFlowButtonText("开通优惠加油包");
        dialog.setCancelLabel("停止" + modeText);
        dialog.setConfirmLabel("继续" + modeText);
        if (fragmentManagerRef != null) {
            FragmentManager fm = fragmentManagerRef.get();
            if (fm != null) {
                if (!dialog.isAdded()) {
                    dialog.show(fm, "");
                    fm.executePendingTransactions();
                }
            }
        }
    }

    /**
     * The second null check inside the lock stops a thread that waited on the lock from replacing
     * an instance another thread has just created.
     */
    public static WspxTrafficManager getInstance() {
        if (instance == null) {
            synchronized (WspxTrafficManager.class) {
                if (instance == null) {
                    instance = new WspxTrafficManager();
                }
            }
        }
        return instance;
    }

    /**
     * When the status is 0 (enabled), it first asks the SDK for real-time traffic. It then reads
     * the status again rather than reusing the first read.
     */
    public int getStatus() {
        if (Proxy.getWspxStatus() == 0) {
            Proxy.queryRealTimeTraffic();
        }
        return Proxy.getWspxStatus();
    }

    /**
     * 获取当前状态的描述，未知状态返回空串
     */
    public String getStatusMessage() {
        // Codes without a case, such as 3, 11, 12 or -1, fall through and keep this empty string.
        // Codes 4 and 5 share one text, as do 8 and 9.
        String message = "";
        switch (Proxy.getWspxStatus()) {
            case STATUS_ENABLED:
                message = "已开启";
                break;
            case STATUS_NOT_SUBSCRIBED:
                message = "未订购";
                break;
            case STATUS_NO_SERVICE_AREA:
                message = "无业务地区";
                break;
            case STATUS_SERVICE_ERROR:
            case STATUS_SERVICE_FAULT:
                message = "服务异常，请联系客服";
                break;
            case STATUS_DEVICE_INCOMPATIBLE:
                message = "设备不兼容，请联系客服";
                break;
            case STATUS_SYSTEM_INCOMPATIBLE:
                message = "系统不兼容，请联系客服";
                break;
            case STATUS_SIM_CHANGED:
            case STATUS_SIM_CHANGED_PENDING:
                message = "已更换手机号，请重新验证";
                break;
            case STATUS_ROAMING:
                message = "正在漫游，请重新验证";
                break;
        }
        return message;
    }

    /**
     * 检查流量包弹窗
     *
     * @param context         context
     * @param fragmentManager fragmentManager
     */
    /** Same as {@link #checkStatus(Context, FragmentManager)}. */
    public int showDialog(Context context, FragmentManager fragmentManager) {
        return checkStatus(context, fragmentManager);
    }

    /**
     * Returns 1000 when the not-subscribed case applies, or the no-service-area case during live.
     * Every other path returns 0, including the paths that show a dialog. Both arguments must be
     * non-null: context is dereferenced at once and fragmentManager in the status cases.
     */
    public int checkStatus(Context context, FragmentManager fragmentManager) {
        // Only the application context is kept, so the singleton holds no reference to an
        // activity.
        this.context = context.getApplicationContext();
        this.fragmentManagerRef = new WeakReference<>(fragmentManager);
        if (live) {
            modeText = "直播";
        } else {
            modeText = "播放";
        }
        String log = "Proxy.getWspxClientInfo()" + Proxy.getWspxClientInfo() + " | \n" +
                new Date().toString() + "\n" + NetworkUtils.isConnected() + "\n" + NetworkUtils.isWifi() + "\n" +
                Proxy.getWspxStatus() + "\n" + modeText;
        // With no connection nothing is shown and 0 is returned.
        if (NetworkUtils.isConnected()) {
            if (NetworkUtils.isWifi()) {
                return 0;
            }
            // With the switch off, the plain non-Wi-Fi dialog is shown only in a live context, and
            // the result is 0 either way.
            if (!PrefsUtil.getInstance().getBoolean("liantong_switch", false)) {
                if (BaseApplication.liveActive || live) {
                    showNonWifiDialog(fragmentManagerRef.get());
                }
                return 0;
            }
            String log1 = "Proxy.getWspxStatus()______________________" + Proxy.getWspxStatus() + " | \n"
                    + new Date().toString();

            // Reached only on a connected, non-Wi-Fi network with the switch on. The case is
            // chosen by the SDK status code.
            switch (Proxy.getWspxStatus()) {
                case STATUS_ENABLED: {
                    // Enabled means no dialog now. The traffic query is left to trigger any later
                    // reminder.
                    Proxy.queryRealTimeTraffic();
                    return 0;
                }
                case STATUS_NOT_SUBSCRIBED:
                    if (!skipDialog) {
                        showNonWifiDialog(fragmentManagerRef.get());
                    }
                    return 1000;
                // Outside the service area, only live contexts are interrupted. Plain playback
                // continues with 0.
                case STATUS_NO_SERVICE_AREA: {
                    if (BaseApplication.liveActive || live) {
                        if (!skipDialog) {
                            showNonWifiDialog(fragmentManagerRef.get());
                        }
                        return 1000;
                    } else {
                        return 0;
                    }
                }
                // These error cases show a dialog and break to the final return 0. They use the
                // fragmentManager parameter directly instead of the weak reference, and skip
                // showing if the host is destroyed.
                case STATUS_SERVICE_ERROR:
                case STATUS_SERVICE_FAULT: {
                    dialog.setAllowContinue(live);
                    dialog.setFlowVisible(true);
                    dialog.setMessageText("定向流量包服务异常");
                    dialog.setQuestionText("检测到定向流量服务异常，继续" + modeText + "将消耗通用流量，是否继续");
                    dialog.setFlowButtonText("联系客服");
                    dialog.setCancelLabel("停止" + modeText);
                    dialog.setConfirmLabel("继续" + modeText);
                    if (!dialog.isAdded()) {
                        if (!fragmentManager.isDestroyed()) {
                            dialog.show(fragmentManager, "");
                            fragmentManager.executePendingTransactions();
                        }
                    }
                    break;
                }
                case STATUS_DEVICE_INCOMPATIBLE: {
                    dialog.setAllowContinue(live);
                    dialog.setFlowVisible(true);
                    dialog.setMessageText("定向流量包服务异常");
                    // The device model from Build.MODEL is embedded in the text, for example
                    // "…当前设备Pixel 7，继续播放…" when live is false.
                    dialog.setQuestionText("您订购的定向流量包暂不支持当前设备" + android.os.Build.MODEL + "，继续" + modeText + "将消耗通用流量，给您带来的不便望谅解！");
                    dialog.setFlowButtonText("联系客服");
                    dialog.setCancelLabel("停止" + modeText);
                    dialog.setConfirmLabel("继续" + modeText);
                    if (!dialog.isAdded()) {
                        if (!fragmentManager.isDestroyed()) {
                            dialog.show(fragmentManager, "");
                            fragmentManager.executePendingTransactions();
                        }
                    }
                    break;
                }
                case STATUS_SYSTEM_INCOMPATIBLE:
                    dialog.setAllowContinue(live);
                    dialog.setFlowVisible(true);
                    dialog.setMessageText("定向流量包服务异常");
                    // The Android release string is embedded, for example "13" becomes
                    // "…当前系统13，继续直播…" when live is true.
                    dialog.setQuestionText("您订购的定向流量包暂不支持当前系统" + android.os.Build.VERSION.RELEASE + "，继续" + modeText + "将消耗通用流量，给您带来的不便望谅解！");
                    dialog.setFlowButtonText("联系客服");
                    dialog.setCancelLabel("停止" + modeText);
                    dialog.setConfirmLabel("继续" + modeText);
                    if (!dialog.isAdded()) {
                        if (!fragmentManager.isDestroyed()) {
                            dialog.show(fragmentManager, "");
                            fragmentManager.executePendingTransactions();
                        }
                    }
                    break;
                case STATUS_SIM_CHANGED:
                case STATUS_SIM_CHANGED_PENDING: {
                    dialog.setAllowContinue(live);
                    dialog.setFlowVisible(true);
                    dialog.setMessageText("定向流量包服务异常");
                    // The phone number the SDK reports is put into the text so the user sees which
                    // number lost the package.
                    dialog.setQuestionText("检测到您可能已换卡，" + Proxy.getWspxPhoneNumber() + "号码所订购定向流量包服务不可使用");
                    dialog.setFlowButtonText("重新激活验证");
                    dialog.setCancelLabel("停止" + modeText);
                    dialog.setConfirmLabel("继续" + modeText);
                    if (!dialog.isAdded()) {
                        if (!fragmentManager.isDestroyed()) {
                            dialog.show(fragmentManager, "");
                            fragmentManager.executePendingTransactions();
                        }
                    }
                    break;
                }
                case STATUS_ROAMING: {
                    dialog.setAllowContinue(live);
                    dialog.setFlowVisible(true);
                    dialog.setMessageText("提示");
                    dialog.setQuestionText("检测到您可能处于漫游状态，" + Proxy.getWspxPhoneNumber() + "号码所订购定向流量包服务不可使用");
                    dialog.setFlowButtonText("重新激活验证");
                    dialog.setCancelLabel("停止" + modeText);
                    dialog.setConfirmLabel("继续" + modeText);
                    if (!dialog.isAdded()) {
                        if (!fragmentManager.isDestroyed()) {
                            dialog.show(fragmentManager, "");
                            fragmentManager.executePendingTransactions();
                        }
                    }
                    break;
                }
            }
        }
        return 0;
    }

    /**
     * Shared by checkStatus and onRealtimeTrafficAlert. It returns quietly when the manager has
     * been collected (null) or its host is destroyed, so a late callback cannot show on a dead
     * screen.
     */
    private void showNonWifiDialog(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }
        if (fragmentManager.isDestroyed()) { // 宿主已销毁，不再弹窗
            return;
        }
        dialog.setAllowContinue(live);
        dialog.setFlowVisible(true);
        dialog.setMessageText("提示");
        dialog.setQuestionText("当前非WIFI网络，继续" + modeText + "可能产生流量消耗，是否继续" + modeText + "？");
        dialog.setFlowButtonText("我要免流量");
        dialog.setFlowVisible(false);
        dialog.setCancelLabel("停止" + modeText);
        dialog.setConfirmLabel("继续" + modeText);
        if (!dialog.isAdded()) {
            dialog.show(fragmentManager, "");
            fragmentManager.executePendingTransactions();
        }
    }

    /**
     * 联通开关开启且处于直播或播放场景时，定向流量是否处于未订购或异常状态
     */
    public boolean isServiceAvailable() {
        // True only when the switch is on, a live context applies, and the status is one of 1, 4,
        // 5, 6, 7, 9 or 10. For example, status 0 or 8 gives false.
        if (!PrefsUtil.getInstance().getBoolean("liantong_switch", false)) {
            return false;
        }
        if (!BaseApplication.liveActive && !live) {
            return false;
        }
        return (Proxy.getWspxStatus() == STATUS_NOT_SUBSCRIBED)
                || (Proxy.getWspxStatus() == STATUS_SERVICE_ERROR)
                || (Proxy.getWspxStatus() == STATUS_SERVICE_FAULT)
                || (Proxy.getWspxStatus() == STATUS_DEVICE_INCOMPATIBLE)
                || (Proxy.getWspxStatus() == STATUS_SYSTEM_INCOMPATIBLE)
                || (Proxy.getWspxStatus() == STATUS_SIM_CHANGED_PENDING)
                || (Proxy.getWspxStatus() == STATUS_ROAMING);
    }

    @Override
    public void onCheckPrivilegeCallback(String s) {
        String log = "onCheckPrivilegeCallback______________不知道这是啥______________" + s + " | \n" +
                new Date().toString();
    }

    @Override
    public void onOrderCheckCallback(int i) {
        // Only the value 1 calls KingCardUtil.enableKingCard(); any other value is ignored.
        if (i == 1) {
            KingCardUtil.enableKingCard();
        }
    }

    @Override
    public boolean onAutoActiveCallback() {
        // Answers false to the SDK in every case.
        return false;
    }

    @Override
    public void onCheckNewUserCallback(boolean newUser) {

    }

    @Override
    public void onWspxEventCallback(String localizedMessage) {

    }

    @Override
    public void onServiceStatusChanged(boolean status) {
        String log = "onServiceStatusChanged______________不知道这是啥______________" + status + " | \n" +
                new Date().toString();
    }

    /**
     * Handles pushed traffic alerts in JSON form. The top-level returnCode must be 1 and the
     * top-level flowStatus must be "1"; then content.flowStatus picks the reminder.
     */
    @Override
    public void onRealtimeTrafficAlert(String flow) {
        if (TextUtils.isEmpty(flow)) {
            return;
        }
        // When the switch is off, only a non-Wi-Fi network leads to the non-Wi-Fi dialog, and only
        // in a live context. On Wi-Fi with the switch off the alert is dropped.
        if (!PrefsUtil.getInstance().getBoolean("liantong_switch", false) && !NetworkUtils.isWifi()) {
            if (BaseApplication.liveActive || live) {
                showNonWifiDialog(fragmentManagerRef.get());
            }
            return;
        }
        JsonObject jsonObject = JsonUtil.toJsonObject(flow);
        if (jsonObject == null) {
            return;
        }
        String log = "onRealtimeTrafficAlert______________五分钟触发一次______________" + flow + " | \n"
                + new Date().toString();
        // A missing returnCode counts as 0, which is rejected just like any value other than 1.
        int returnCode = JsonUtil.getInt(jsonObject, "returnCode", 0);
        if (1 != returnCode) {
            return;
        } else {
            String flowStatus = JsonUtil.getString(jsonObject, "flowStatus");
            if (TextUtils.equals(flowStatus, "1")) {
                JsonObject content = JsonUtil.getJsonObject(jsonObject, "content");
                if (content == null) {
                    return;
                }
                // For example, {"returnCode":1,"flowStatus":"1","content":{"flowStatus":"1"}}
                // shows the nearly-used-up dialog once, guarded by remindShown.
                if ("1".equals(JsonUtil.getString(content, "flowStatus"))) {//流量包即将用完
                    if (!remindShown) {
                        remindShown = true;
                        showFlowNearlyExhaustedDialog();
                    }
                } else if ("2".equals(JsonUtil.getString(content, "flowStatus"))) {//流量包已用完
                    // With content.flowStatus "2", the used-up dialog shows on every alert while
                    // BaseApplication.liveActive is true. Otherwise it shows only until
                    // remindHandled is set.
                    if (BaseApplication.liveActive || !remindHandled) {
                        remindHandled = true;
                        showFlowExhaustedDialog();
                    }

                }
            }
        }
    }

    @Override
    public void onProxyDetected(boolean code) {
        String log = "onProxyDetected______________服务异常______________" + code + " | \n"
                + new Date().toString();
        // true means no prompt. A false value shows the service-error dialog once per instance,
        // and only if dialog exists.
        if (code) {
            return;
        }
        if (proxyAlerted) {
            return;
        }
        proxyAlerted = true;
        if (dialog != null) {
            dialog.setAllowContinue(live);
            dialog.setFlowVisible(true);
            dialog.setMessageText("提示");
            dialog.setQuestionText("定向流量包服务异常，继续" + modeText + "可能产生流量消耗，是否继续" + modeText + "？");
            dialog.setFlowButtonText("联系客服");
            dialog.setCancelLabel("停止" + modeText);
            dialog.setConfirmLabel("继续" + modeText);
            // Needs a fragment manager captured by an earlier checkStatus. Without one,
            // proxyAlerted is still set and nothing is shown.
            if (fragmentManagerRef != null) {
                FragmentManager fm = fragmentManagerRef.get();
                if (fm != null) {
                    if (!dialog.isAdded()) {
                        dialog.show(fm, "");
                        fm.executePendingTransactions();
                    }
                }
            }
        }
    }

    @Override
    public void onSimStatusCheckCallback(int arg) {

    }

    @Override
    public void onQueryRealTimeTrafficCallBack(String jsonResult) {
        String log = "onQueryRealTimeTrafficCallBack______________手动查询______________" + jsonResult + " | \n"
                + new Date().toString() + "\n" + modeText;
        // An empty result shows a retry toast and skips parsing.
        if (TextUtils.isEmpty(jsonResult)) {
            ToastUtil.show("超级流量信息获取失败，您可重进直播间尝试重新获取!");
            return;
        }
        JsonObject root = JsonUtil.toJsonObject(jsonResult);
        if (1 == JsonUtil.getInt(root, "returnCode", 0)) {
            JsonObject content = JsonUtil.getJsonObject(root, "content");
            if (content == null) {
                return;
            }
            // A totalSize of -1 selects the used-only branch below. A missing value reads as 0 and
            // goes to the remaining-traffic branch.
            long totalSize = JsonUtil.getLong(content, "totalSize", 0L);
            DecimalFormat decimalFormat = new DecimalFormat(".00");
            if (totalSize != -1) {
                //判断是否剩余流量不足
                String fn = decimalFormat.format((totalSize - JsonUtil.getFloat(content, "flowSize", 0F)) / 1024F / 1024F);
                String flowStatus = JsonUtil.getString(content, "flowStatus");
                if (flowStatus != null) {
                    switch (flowStatus) {
                        case "0":
                            ToastUtil.show("定向流量充足，剩余" + fn + "M");
                            // In live mode, sufficient traffic resumes through the dialog
                            // listener's onConfirm. Each level is null-checked because the dialog,
                            // its listener or the listener's referent may be absent.
                            if (live) {
                                if (dialog != null) {
                                    if (dialog.listener != null) {
                                        if (dialog.listener.get() != null) {
                                            dialog.listener.get().onConfirm();
                                        }
                                    }
                                }
                            }
                            break;
                        case "1":
                            showFlowNearlyExhaustedDialog();
                            break;
                        case "2":
                            // The used-up dialog from this query appears only while
                            // BaseApplication.liveActive is true. Otherwise the method returns
                            // without a dialog.
                            if (!BaseApplication.liveActive) {
                                return;
                            }
                            showFlowExhaustedDialog();
                            break;
                        default:
                            break;
                    }
                }
            } else {
                float responseDataFlowSize = JsonUtil.getFloat(content, "flowSize", 0F);
                // Used bytes are converted to MB. For example, flowSize 3145728 gives 3.0, shown
                // as "3.00M" in the toast.
                Float flowSize = responseDataFlowSize / (1024 * 1024);
                String fm = decimalFormat.format(flowSize);//已用流量保留两位小数
                if (fm != null) {
                    ToastUtil.show("定向流量已使用" + fm + "M");
                }
                // As in the "0" case, live playback is resumed through the listener after the
                // used-amount toast.
                if (live) {
                    if (dialog != null) {
                        if (dialog.listener != null) {
                            if (dialog.listener.get() != null) {
                                dialog.listener.get().onConfirm();
                            }
                        }
                    }
                }
            }
        }
    }

    private void clearState() {
    }
}
