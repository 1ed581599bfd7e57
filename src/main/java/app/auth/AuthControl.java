/*
 * Runs a multi-step authentication flow for several SDK variants, each picked by an integer
 * sdkType and served by its own lazily created singleton. initSdk stores the credentials through
 * CommHelper and checks runtime permissions. startSdkAuthProcess then fetches H5 URLs, reads the
 * IMSI, resolves a phone number and requests authentication or province order info through
 * CommReqManager, and callback objects call back into this instance's package-private methods.
 * Each round raises requestIndex and stores it as the last index, and sendStatusChange drops
 * results whose index is no longer the last one. A main-looper AuthControlHandler carries delayed
 * timeout messages and retry tasks, while sdkType 4 takes a separate QoS path that caches per-IMSI
 * data and dispatches speed-up requests.
 */
package app.auth;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import app.callback.ProgressCallback;
import app.callback.ResultCallback;
import app.callback.StringCallback;
import app.db.DatabaseManager;
import app.db.WoFlowDbHelper;
import app.db.table.CommHelper;
import app.sdk.core.common.util.device.DeviceInfo2;
import app.log.send.LogUtils;
import app.log.vpn.VpnLogInfo;
import app.proxy.db.newstatus.NewProxyStatusManager;
import app.proxy.db.status.ProxyStatusManager;

import com.unicom.xiaowo.inner.core.request.RequestContext;
import com.unicom.xiaowo.inner.core.request.CommReqManager;
import com.unicom.xiaowo.inner.core.ui.EmptyActivity;
import com.unicom.xiaowo.inner.core.ui.WebViewUrlHelper;
import com.unicom.xiaowo.inner.tools.proxylog.ProxyLogUtils;
import com.unicom.xiaowo.inner.tools.qos.QosData;
import com.unicom.xiaowo.inner.tools.qos.QosDataManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 鉴权流程
 *
 */
public class AuthControl {
    /**
     * The constructor replaces this with a tag prefixed per sdkType, so log lines from different
     * variants can be told apart.
     */
    String logTag = "AuthControl";

    /**
     * One singleton per sdkType: 0, 2, 3, 1 and 4 use these fields, and type 5 uses the volatile
     * newProxyInstance declared further down.
     */
    private static AuthControl openVpnInstance;
    private static AuthControl proxyInstance;
    private static AuthControl uoneInstance;
    private static AuthControl shadowsocksInstance;
    private static AuthControl qosInstance;

    Context context = null;
    /**
     * The constructor always overwrites this default with the type passed to getInstance.
     */
    int sdkType = 5;

    /**
     * 进度通知类
     */
    ProgressCallback sdkStatusListener = null;

    /**
     * IMSI from the most recent read; startSdkAuthProcess (type 4), checkImsi and
     * fetchImsiAndDispatch refresh it, and requestAuthWithImsi and the QoS calls send whatever
     * value it holds, null if no read has happened yet.
     */
    String imsi = null;
    String userAccount=null;
    /**
     * One hour in milliseconds, 1000 * 60 * 60 = 3,600,000; checkProvinceOrder queries the network
     * again once cached can-order info is older than this.
     */
    final private long cacheTimeoutMs = 1000 * 60 * 60;

    /**
     * Sent with status to ProxyLogUtils.sendImsiLog in checkImsi; no method in this class changes
     * it.
     */
    private int errorCode = 1;
    /**
     * Holds the last final status accepted by sendStatusChange; reAuthWithOrderType sets it to
     * 9995 before handling an order event.
     */
    private int status = 9998; //请求失败的详细状态码
    /**
     * Increases for each new round and is mirrored into CommHelper through setLastIndex;
     * sendStatusChange compares incoming indexes against the stored copy.
     */
    private long requestIndex = 0; //请求id
    final private String emptyValue = "";

    /**
     * Delay of the timeout message posted for each round: 120000 ms is two minutes, and the
     * constructor lowers it to 3000 ms for type 3.
     */
    private int timeoutMs = 120000;
    /**
     * Shared by the H5 URL retries and the authentication retries; both allow a retry only while
     * the count is below 3, so a new round has to reset it to 0.
     */
    int retryTimes = 3; //请求重试次数
    private int retryDelayMs = 1000;

    /**
     * Created lazily on the main looper; it must exist before startSdkAuthProcess runs for types
     * other than 4, because that method posts the timeout message through it.
     */
    private AuthControlHandler authHandler = null;
    private long lastRequestTime = -1;

    /**
     * 9990 after resetAuthHandler, 1003 once a round starts and 1012 while an authentication
     * request is out; getRequestState exposes it.
     */
    private int requestState = 9990; //请求状态:鉴权中 or 鉴权完成
    private boolean forceReauth = false;

    /**
     * reloadUrl and pageType are the extras that sendReloadBroadcast puts into its intent.
     */
    public String reloadUrl = "";
    public int pageType = 0;
    /**
     * Cleared by initSdk and set by checkImsi only for types 0 and 1 when a new IMSI is stored.
     */
    boolean simChanged = false;
    private LogUtils logManager = null;

    /**
     * Static, so setDebugMode on any variant's instance changes it for every instance.
     */
    public static boolean debugMode;
    /**
     * Private: instances come only from getInstance. DatabaseManager is initialized before the
     * debug flag is read through CommHelper, and a stored flag of 1 turns debug logging on.
     */
    private AuthControl(Context context, int sdkType) {
        String message = "-------------new AuthControl---------------mSdkType=" + sdkType;
        this.sdkType = sdkType;
        this.context = context;
        timeoutMs = 120000;
        DatabaseManager.initializeInstance(WoFlowDbHelper.getInstance(context));

        logManager = LogUtils.getInstance(CommHelper.getInstance().getDebugMode(sdkType) == 1 ? true : false);
        // Type 3 also gets the short 3000 ms timeout; types outside 0 to 5 keep the default tag.
        if (sdkType == 0){
            logTag = "SDK_OPEN_VPN,AuthControl";
        }else if (sdkType == 2) {
            logTag = "SDK_PROXY,AuthControl";
        } else if (sdkType == 3) {
            logTag = "SDK_UONE,AuthControl";
            timeoutMs = 3000;
        } else if (sdkType == 1) {
            logTag = "SDK_SHADOWSOCKS_VPN,AuthControl";
        } else if (sdkType == 4) {
            logTag = "SDK_QOS,AuthControl";
        } else if (sdkType == 5) {
            logTag = "SDK_NEW_PROXY,AuthControl";
        }
    }

    /**
     * 根据类型返回对应的AuthControl实例对象
     *
     * @param sdkType 业务类型
     * @return AuthControl实例
     */
    public static AuthControl getExistingInstance(int sdkType) {
        // Returns an instance without creating one. It throws IllegalStateException when
        // getInstance has not yet been called for that type, or when sdkType is outside 0 to 5.
        String message = "-----------AuthControl getInstance2-------------sdkType=" + sdkType;

        if (sdkType == 0) {
            if (openVpnInstance == null) {
                throw new IllegalStateException(
                        "AuthControl is not initialized, "
                                + "call AuthControl.getInstance(Context context,SdkType.SDK_OPEN_VPN) first.");
            }

            return openVpnInstance;
        } else if (sdkType == 2) {
            if (proxyInstance == null) {
                throw new IllegalStateException(
                        "AuthControl is not initialized, "
                                + "call AuthControl.getInstance(Context context,SdkType.SDK_PROXY) first.");
            }


            return proxyInstance;
        } else if (sdkType == 3) {
            if (uoneInstance == null) {
                throw new IllegalStateException(
                        "AuthControl is not initialized, "
                                + "call AuthControl.getInstance(Context context,SdkType.SDK_UONE) first.");
            }

            return uoneInstance;
        } else if (sdkType == 1) {

            if (shadowsocksInstance == null) {
                throw new IllegalStateException(
                        "AuthControl is not initialized, "
                                + "call AuthControl.getInstance(Context context,SdkType.SDK_SHADOWSOCKS_VPN) first.");
            }

            return shadowsocksInstance;
        } else if (sdkType == 4) {
            if (qosInstance == null) {
                throw new IllegalStateException(
                        "AuthControl is not initialized, "
                                + "call AuthControl.getInstance(Context context,SdkType.SDK_SHADOWSOCKS_VPN) first.");
            }

            return qosInstance;
        } else if (sdkType == 5) {
            if (newProxyInstance == null) {
                throw new IllegalStateException(
                        "AuthControl is not initialized, "
                                + "call AuthControl.getInstance(Context context,SdkType.SDK_NEW_PROXY) first.");
            }

            String instanceMessage = "------------- AuthControl-----getInstance----------mNewProxyAuthControl = " + newProxyInstance.hashCode();
            if ( newProxyInstance.authHandler != null ) {
                String handlerMessage = "------------- AuthControl-----getInstance----------mAuthControlHander = " + newProxyInstance.authHandler.hashCode();
            }
            return newProxyInstance;
        } else {
            throw new IllegalStateException("parameter sdkType error");
        }
    }


    /**
     * 根据类型返回对应的AuthControl实例对象
     *
     * @param sdkType 业务类型
     * @return AuthControl实例
     */
    public static AuthControl getInstance(Context context, int sdkType) {
        // Uses double-checked locking on the class object. Only the context from the first call
        // per type is kept: getInstance(ctxA, 2) followed by getInstance(ctxB, 2) returns the
        // instance holding ctxA.
        String message = "-----------AuthControl getInstance1-------------sdkType=" + sdkType;
        if (sdkType == 0) {
            if (openVpnInstance == null) {
                synchronized (AuthControl.class) {
                    if (openVpnInstance == null) {
                        openVpnInstance = new AuthControl(context, sdkType);
                    }
                }
            }
            return openVpnInstance;
        } else if (sdkType == 2) {
            if (proxyInstance == null) {
                synchronized (AuthControl.class) {
                    if (proxyInstance == null) {
                        proxyInstance = new AuthControl(context, sdkType);
                    }
                }
            }
            return proxyInstance;
        } else if (sdkType == 3) {
            if (uoneInstance == null) {
                synchronized (AuthControl.class) {
                    if (uoneInstance == null) {
                        uoneInstance = new AuthControl(context, sdkType);
                    }
                }
            }

            return uoneInstance;
        } else if (sdkType == 1) {
            if (shadowsocksInstance == null) {
                synchronized (AuthControl.class) {
                    if (shadowsocksInstance == null) {
                        shadowsocksInstance = new AuthControl(context, sdkType);
                    }
                }
            }
            return shadowsocksInstance;
        } else if (sdkType == 4) {
            if (qosInstance == null) {
                synchronized (AuthControl.class) {
                    if ( qosInstance == null) {
                        qosInstance = new AuthControl(context, sdkType);
                    }
                }
            }
            return qosInstance;
        } else if (sdkType == 5) {
            if (newProxyInstance == null) {
                synchronized (AuthControl.class) {
                    if (newProxyInstance == null) {
                        newProxyInstance = new AuthControl(context, sdkType);
                        String instanceMessage = "------------- AuthControl-----getInstance--------new--this.mNewProxyAuthControl = " + newProxyInstance.hashCode();
                    }
                }
            }
            return newProxyInstance;
        } else {
            throw new IllegalStateException("parameter sdkType error");
        }
    }

    /**
     * Builds the handler on the main looper around the registered instance for the given type,
     * which throws if that type was never created. It then queues message 4096 at once, on every
     * call and not only the first.
     */
    public void initAuthHandler(int sdkType) {
        if (authHandler == null) {
            authHandler = new AuthControlHandler(Looper.getMainLooper(), AuthControl.getExistingInstance(sdkType));
        }
        authHandler.sendEmptyMessage(4096);
    }


    /**
     * 初始化sdk
     *
     */
    public void initSdk(Activity activity, String cpid, String appId, String entryKey, String userAccount , boolean forceReauth, ProgressCallback progressCallback) {
        // A non-null activity replaces the stored context, so later startActivity and
        // sendBroadcast calls go through the Activity.
        if (activity != null ) {
            context = activity;
        }

        // The handler must be ready before startSdkAuthProcess posts its timeout message.
        if (authHandler == null) {
            authHandler = new AuthControlHandler(Looper.getMainLooper(), AuthControl.getExistingInstance(this.sdkType));
        }
        this.sdkStatusListener = progressCallback;
        this.forceReauth = forceReauth;
        this.userAccount = userAccount;
        simChanged = false;

        // Names and values are parallel lists, with entry i of one pairing with entry i of the
        // other, so they must be appended in lockstep before updateValues writes them for this
        // sdkType.
        List<String> mItemName = new ArrayList<>();
        List<String> mItemValue = new ArrayList<>();
        mItemName.add("cpid");
        mItemValue.add(cpid);
        mItemName.add("appid");
        mItemValue.add(appId);
        mItemName.add("entrcy_key");
        mItemValue.add(entryKey);
        mItemName.add("cpu_type");
        mItemValue.add(DeviceInfo2.getCpuType(sdkType));
        CommHelper.getInstance().updateValues(sdkType, mItemName, mItemValue);

        // Type 3 skips the permission check. The others call requestPermissions with a null
        // activity, so on API 23 and later a missing permission launches EmptyActivity instead of
        // showing a dialog here.
        if (sdkType == 3) {
            startSdkAuthProcess();
        } else {
            requestPermissions(null);
        }
    }

    private String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};

    /**
     * Reused across calls and cleared at the start of each check.
     */
    private List mPermissionList = new ArrayList<>();

    //这里权限只申请了写sd卡和电话
    private void requestPermissions(Activity activity) {
        // Below API 23 nothing is checked and authentication starts at once. Otherwise the first
        // missing permission seen with a null activity starts EmptyActivity and stops the loop.
        // With an activity, a permission the user already refused reports status 1040, and any
        // other missing permission is collected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//判断是否为android6.0系统版本，如果是，需要动态添加权限
            mPermissionList.clear();
            for (int i = 0; i < permissions.length; i++) {
                if (context.getApplicationContext().checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    // Example: if both permissions are granted the list stays empty and
                    // startSdkAuthProcess runs. If READ_PHONE_STATE is missing and activity is
                    // null, EmptyActivity starts and no round begins here.
                    if ( activity == null ) {
                        LogUtils.logInfo(logTag, i + "\u30013--------activity\u003dnull\uff0c\u542f\u52a8\u7a7aactivity-----------");
                        Intent intent = new Intent(context, EmptyActivity.class);
                        // NEW_TASK is required because the context may be an application context
                        // rather than an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("mSdkType",this.sdkType);
                        context.startActivity(intent);
                        return;
                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {//如果没有权限，但已经被拒绝，通知上层进入设置页面
                        LogUtils.logInfo(logTag, i + "\u30011-------\u6743\u9650\u901a\u8fc7\uff0c\u4f46\u5df2\u88ab\u62d2\u7edd,\u901a\u77e5\u7528\u6237\u4fee\u6539\u8bbe\u7f6e----");
                        notifyPermissionDenied();
                        return;
                    } else {
                        LogUtils.logInfo(logTag, i + "\u30012------\u6ca1\u6709\u6743\u9650\uff0c\u4fdd\u5b58\u8981\u7533\u8bf7\u7684\u6743\u9650-----permissions\u003d" + permissions[i]);
                        mPermissionList.add(permissions[i]);
                    }
                }
            }

            // While any permission is still being requested, this method returns without starting
            // authentication.
            if ( mPermissionList.size() > 0) {
                if (activity != null) {
                    String[] addRequest = new String[mPermissionList.size()];
                    for (int i = 0; i < mPermissionList.size(); i++) {
                        addRequest[i] = (String) mPermissionList.get(i);
                    }
                    LogUtils.logInfo(logTag, "4--------requestPermissions,\u7533\u8bf7\u6743\u9650-----------");
                    ActivityCompat.requestPermissions(activity, addRequest, 1);
                }
                return;
            }
        }
        startSdkAuthProcess(); //有权限或者android版本小于6时，开始走鉴权
    }

    //权限被拒绝时通知上层
    public void notifyPermissionDenied() {
        // A fresh index is stored as the last one so that sendStatusChange accepts this 1040
        // status instead of dropping it as stale.
        requestIndex++;
        LogUtils.logError(logTag, "mIndex:" +requestIndex);
        CommHelper.getInstance().setLastIndex(sdkType,requestIndex);
        sendStatusChange(requestIndex,1040,"访问电话状态权限或sd卡写权限被拒绝，到设置中开启");
    }

    public void startSdkAuthProcess() {
        LogUtils.logInfo(logTag, "---------startSdkAuthProcess-----time=" + System.currentTimeMillis());
        // Type 4 only refreshes the per-IMSI QoS record with the stored cpid, appId and keys and
        // then dispatches with pageType 0. It does not raise requestIndex or post a timeout
        // message.
        if ( sdkType == 4 ) {
            imsi = DeviceInfo2.getImsi(context);
            if (!TextUtils.isEmpty(imsi)) {
                QosData qosData = QosDataManager.getInstance().getQosData(imsi);
                if (qosData == null) {
                    qosData = new QosData();
                }
                qosData.setImsi(imsi);
                qosData.setCpid(CommHelper.getInstance().getCpid(sdkType));
                qosData.setAppId(CommHelper.getInstance().getAppId(sdkType));
                qosData.setEncryptKey(CommHelper.getInstance().getEntryKey(sdkType));
                qosData.setClientSecretKey(CommHelper.getInstance().getClientEntryKey(sdkType));
                QosDataManager.getInstance().saveQosData(qosData);
            }
            fetchImsiAndDispatch(context,null,0);
            return;
        }
        // Starts a new round: raises the index, marks the state 1003 and clears the shared retry
        // count.
        requestIndex ++;
        CommHelper.getInstance().setLastIndex(sdkType,requestIndex);
        requestState = 1003;
        retryTimes = 0; //每次开始新一轮的请求时，重试次数清空

        if ( sdkType != 4 ){
            Message message = new Message();
            message.what = 4100;
            // The timeout message carries this round's index as its obj.
            message.obj = requestIndex;
            authHandler.sendMessageDelayed(message, timeoutMs);
        }

        // Type 3 fires the H5 URL request and checks the IMSI right away without waiting for it.
        // The other types wait for H5UrlListCallback to continue the flow.
        if (sdkType == 3 ) {
            CommReqManager.requestH5UrlsWithCallback(context ,sdkType ,userAccount , CommHelper.getInstance().getCpid(sdkType),CommHelper.getInstance().getAppId(sdkType), new PhoneAuthResultAdapter(this));
            checkImsi(requestIndex);
        } else {
            requestStatusAuth(requestIndex); //请求h5url
        }
    }

    /**
     * 订购页面操作后重新鉴权
     * @param context 上下文对象
     * @param orderType //0：订购 1：退订 2：激活 3：流量查询
     * @param resCode //0：状态 非0：事件
     * @param phoneNumber //手机号码
     * @param idKey  idKey
     */
    public void reAuthWithOrderType(Context context, int orderType, int resCode, String phoneNumber, String idKey) {
        // Returns early unless cpid, appId and entryKey were all stored by initSdk. Cases 0 to 2
        // with resCode 0 clear cached token and order data and start a new round, except for type
        // 3. A non-zero resCode only logs. Case 3 handles a traffic query, and any other orderType
        // is ignored.
        LogUtils.logDebug(logTag, "7\u3001Operation order page UI,reAuthWithOrderType ---orderType=" + orderType +
                ", resCode=" + resCode + ", phoneNumber=" + phoneNumber + ", idKey=" + idKey + ",mSdkType=" + sdkType);

        String instanceMessage = "------------- AuthControl-----getInstance----------this.mNewProxyAuthControl = " + this.hashCode();
        ProxyLogUtils.sendReauthRequestLog(sdkType, context, orderType, resCode, phoneNumber, idKey);
        if ( TextUtils.isEmpty(CommHelper.getInstance().getCpid(sdkType)) || TextUtils.isEmpty(CommHelper.getInstance().getAppId(sdkType)) || TextUtils.isEmpty(CommHelper.getInstance().getEntryKey(sdkType))){
            LogUtils.logError(logTag, "---reAuthWithOrderType:Please initialize SDK first");
            return;
        }

        status = 9995;
        String temp = "";
        switch (orderType) {
            //订购成功时，清除token等缓存，然后重新走鉴权
            case 0:
                if (resCode == 0) {
                    List<String> mItemName = new ArrayList<>();
                    List<String> mItemValue = new ArrayList<>();
                    // When a phone number is given, both plain and encrypted forms are stored, and
                    // id_key becomes the MD5 of the number plus the current time, so it differs on
                    // each call.
                    if ( !TextUtils.isEmpty(phoneNumber) ) {
                        mItemName.add("phoneNumNotEncry");
                        mItemValue.add(phoneNumber);
                        mItemName.add("phoneNumEncry");
                        mItemValue.add(AuthControlUtils.encryptPhoneNumber(sdkType,context, phoneNumber));
                        mItemName.add("id_key");
                        mItemValue.add(DeviceInfo2.md5(phoneNumber + System.currentTimeMillis()));
                    }
                    // Order and token caches are cleared with save times of 0, so any age check
                    // sees them as stale. imsi1 takes the current imsi field, which is still null
                    // if no IMSI has been read yet.
                    mItemName.add("flow_order");
                    mItemValue.add("");
                    mItemName.add("flow_oreder_save_time");
                    mItemValue.add(String.valueOf(0));
                    mItemName.add("token_info");
                    mItemValue.add("");
                    mItemName.add("lastGetTokenTime");
                    mItemValue.add(String.valueOf(0));
                    mItemName.add("imsi1");
                    mItemValue.add(imsi);
                    CommHelper.getInstance().updateValues(sdkType, mItemName, mItemValue);
                    // Type 2 also clears its proxy endpoint entries. Type 5 clears its new-proxy
                    // entries and sets service_info to 1 and the address fetch time to 0.
                    if (sdkType == 2) {
                        List<String> mProxyItemName = new ArrayList<>();
                        List<String> mProxyItemValue = new ArrayList<>();
                        mProxyItemName.add("tcp_info");
                        mProxyItemValue.add("");
                        mProxyItemName.add("http_info");
                        mProxyItemValue.add("");
                        mProxyItemName.add("def_tcp_info");
                        mProxyItemValue.add("");
                        mProxyItemName.add("def_http_info");
                        mProxyItemValue.add("");
                        mProxyItemName.add("tcp_port");
                        mProxyItemValue.add("");
                        mProxyItemName.add("http_port");
                        mProxyItemValue.add("");
                        ProxyStatusManager.getInstance().updateStatus(mProxyItemName, mProxyItemValue);
                    } else if (sdkType == 5) {
                        LogUtils.logError(logTag, "--TYPE_ORDER-mSdkType=" + sdkType);
                        List<String> mItemName1 = new ArrayList<>();
                        List<String> mItemValue1 = new ArrayList<>();
                        mItemName1.add("proxy_ip");
                        mItemValue1.add("");
                        mItemName1.add("proxy_port");
                        mItemValue1.add("");
                        mItemName1.add("encryption_key");
                        mItemValue1.add("");
                        mItemName1.add("service_info");
                        mItemValue1.add(String.valueOf(1));
                        mItemName1.add("get_ip_address_time");
                        mItemValue1.add(String.valueOf(0));
                        NewProxyStatusManager.getInstance().updateStatus(mItemName1, mItemValue1);
                    }
                }

                // temp is used only in the log line below.
                temp = "订购" + ((resCode == 0) ? "状态" : "");
                LogUtils.logError(logTag, "7.1\u3001---reAuthWithOrderType:type=" + orderType + ",temp=" + temp);

                if (resCode != 0) {
                    return;
                }
                lastRequestTime = System.currentTimeMillis();
                if ( sdkType == 3) {
                    return;
                }
                break;
            case 1:
                if (resCode == 0) {
                    List<String> mItemName = new ArrayList<>();
                    List<String> mItemValue = new ArrayList<>();
                    // Unsubscribe clears can_order_info, so the next checkProvinceOrder queries
                    // again. Unlike case 0, it empties id_key, stamps flow_oreder_save_time with
                    // the current time and leaves imsi1 alone.
                    if ( !TextUtils.isEmpty(phoneNumber) ) {
                        mItemName.add("phoneNumNotEncry");
                        mItemValue.add(phoneNumber);
                        mItemName.add("phoneNumEncry");
                        mItemValue.add(AuthControlUtils.encryptPhoneNumber(sdkType,context, phoneNumber));
                    }
                    mItemName.add("can_order_info");
                    mItemValue.add("");
                    mItemName.add("can_order_info_save_time");
                    mItemValue.add(String.valueOf(0));
                    mItemName.add("flow_order");
                    mItemValue.add("");
                    mItemName.add("flow_oreder_save_time");
                    mItemValue.add(String.valueOf(System.currentTimeMillis()));
                    mItemName.add("id_key");
                    mItemValue.add("");
                    mItemName.add("token_info");
                    mItemValue.add("");
                    mItemName.add("lastGetTokenTime");
                    mItemValue.add(String.valueOf(0));
                    CommHelper.getInstance().updateValues(sdkType, mItemName, mItemValue);
                    if (sdkType == 2) {
                        List<String> mProxyItemName = new ArrayList<>();
                        List<String> mProxyItemValue = new ArrayList<>();
                        mProxyItemName.add("tcp_info");
                        mProxyItemValue.add("");
                        mProxyItemName.add("http_info");
                        mProxyItemValue.add("");
                        mProxyItemName.add("def_tcp_info");
                        mProxyItemValue.add("");
                        mProxyItemName.add("def_http_info");
                        mProxyItemValue.add("");
                        mProxyItemName.add("tcp_port");
                        mProxyItemValue.add("");
                        mProxyItemName.add("http_port");
                        mProxyItemValue.add("");
                        ProxyStatusManager.getInstance().updateStatus(mProxyItemName, mProxyItemValue);
                    } else if (sdkType == 5) {
                        LogUtils.logError(logTag, "--TYPE_UNORDER-mSdkType=" + sdkType);
                        List<String> mItemName1 = new ArrayList<>();
                        List<String> mItemValue1 = new ArrayList<>();
                        mItemName1.add("proxy_ip");
                        mItemValue1.add("");
                        mItemName1.add("proxy_port");
                        mItemValue1.add("");
                        mItemName1.add("encryption_key");
                        mItemValue1.add("");
                        mItemName1.add("service_info");
                        mItemValue1.add(String.valueOf(1));
                        mItemName1.add("get_ip_address_time");
                        mItemValue1.add(String.valueOf(0));
                        NewProxyStatusManager.getInstance().updateStatus(mItemName1, mItemValue1);
                    }
                }

                temp = "退订" + ((resCode == 0) ? "状态" : "");
                LogUtils.logError(logTag, "7.2---reAuthWithOrderType:type=" + orderType + ",temp=" + temp);

                // Unlike cases 0 and 2, this path does not update lastRequestTime.
                if (resCode != 0 || sdkType == 3) {
                    return;
                }
                break;
            case 2 :
                if (resCode == 0) {
                    List<String> mItemName = new ArrayList<>();
                    List<String> mItemValue = new ArrayList<>();
                    if ( !TextUtils.isEmpty(phoneNumber) ) {
                        mItemName.add("phoneNumNotEncry");
                        mItemValue.add(phoneNumber);
                        mItemName.add("phoneNumEncry");
                        mItemValue.add(AuthControlUtils.encryptPhoneNumber(sdkType,context, phoneNumber));
                    }
                    // The caller's idKey is kept unless it is empty or the literal text
                    // "undefined".
                    if ( !TextUtils.isEmpty(idKey) && !"undefined".equals(idKey)) {
                        mItemName.add("id_key");
                        mItemValue.add(idKey);
                    }
                    mItemName.add("imsi1");
                    mItemValue.add(imsi);
                    mItemName.add("can_order_info");
                    mItemValue.add("");
                    mItemName.add("can_order_info_save_time");
                    mItemValue.add(String.valueOf(0));
                    mItemName.add("flow_order");
                    mItemValue.add("");
                    mItemName.add("flow_oreder_save_time");
                    // Activation sets the flow order save time to -1, whereas order uses 0 and
                    // unsubscribe uses the current time.
                    mItemValue.add(String.valueOf(-1));
                    mItemName.add("token_info");
                    mItemValue.add("");
                    mItemName.add("lastGetTokenTime");
                    mItemValue.add(String.valueOf(0));

                    CommHelper.getInstance().updateValues(sdkType, mItemName, mItemValue);
                    if (sdkType == 2) {
                        List<String> mProxyItemName = new ArrayList<>();
                        List<String> mProxyItemValue = new ArrayList<>();
                        mProxyItemName.add("tcp_info");
                        mProxyItemValue.add("");
                        mProxyItemName.add("http_info");
                        mProxyItemValue.add("");
                        mProxyItemName.add("def_tcp_info");
                        mProxyItemValue.add("");
                        mProxyItemName.add("def_http_info");
                        mProxyItemValue.add("");
                        mProxyItemName.add("tcp_port");
                        mProxyItemValue.add("");
                        mProxyItemName.add("http_port");
                        mProxyItemValue.add("");
                        ProxyStatusManager.getInstance().updateStatus(mProxyItemName, mProxyItemValue);
                    } else if (sdkType == 5) {
                        LogUtils.logError(logTag, "--TYPE_ACTIVE-mSdkType=" + sdkType);
                        List<String> mItemName1 = new ArrayList<>();
                        List<String> mItemValue1 = new ArrayList<>();
                        mItemName1.add("proxy_ip");
                        mItemValue1.add("");
                        mItemName1.add("proxy_port");
                        mItemValue1.add("");
                        mItemName1.add("encryption_key");
                        mItemValue1.add("");
                        mItemName1.add("service_info");
                        mItemValue1.add(String.valueOf(1));
                        mItemName1.add("get_ip_address_time");
                        mItemValue1.add(String.valueOf(0));
                        NewProxyStatusManager.getInstance().updateStatus(mItemName1, mItemValue1);
                    }
                }

                temp = "激活" + ((resCode == 0) ? "状态" : "");
                LogUtils.logError(logTag, "7.3---reAuthWithOrderType:type=" + orderType + ",temp=" + temp);

                if (resCode != 0) {
                    return;
                }
                lastRequestTime = System.currentTimeMillis();
                if ( sdkType == 3) {
                    return;
                }
                break;
            case 3:
                temp = "流量查询";
                LogUtils.logError(logTag, "7.4---reAuthWithOrderType:type=" + orderType + ",temp=" + temp + ",time=" + System.currentTimeMillis());

                //url中没有超时参数时只刷新流量信息
                if ( WebViewUrlHelper.url.indexOf("timeout=") == -1 ){
                    WebViewUrlHelper.getUrlInfo(this.sdkType);
                    return;
                }

                // A traffic query URL with a timeout parameter starts its own round: new index,
                // timeout message 4101 and reset retries. It then goes straight to
                // requestAuthWithImsi with the IMSI from an earlier read, skipping the H5 URL and
                // IMSI checks.
                requestIndex++;
                CommHelper.getInstance().setLastIndex(sdkType,requestIndex);

                Message message = new Message();
                message.what = 4101;
                message.obj = requestIndex;
                authHandler.sendMessageDelayed(message, timeoutMs);
                lastRequestTime = System.currentTimeMillis();

                retryTimes = 0; //每次开始新一轮的请求时，重试次数清空
                requestAuthWithImsi(requestIndex);
                return;
            default:
                return;
        }

        // Only cases 0 to 2 with resCode 0 and sdkType other than 3 reach this point.
        startSdkAuthProcess();
    }

    /**
     * 获取H5Url列表
     * @param callback
     */
    public void getH5Url (Context context,int sdkType, String cpid, String appid , String entryKey, ResultCallback callback) {
        // Serves a valid cached list through the callback with code 0 and no network request; a
        // null callback with a valid cache just returns. This path does not touch requestIndex.
        JSONArray jsonArray = CommReqManager.getCachedH5UrlList (sdkType,cpid);
        boolean isValid = CommReqManager.isH5UrlCacheValid(sdkType, jsonArray);
        if ( isValid ){
            LogUtils.logInfo(logTag, "get url from cache.");
            if ( callback != null ) {
                callback.onResult(0,jsonArray.toString());
            }
            return;
        }
        CommReqManager.requestH5UrlsWithCallback(context,sdkType ,cpid,appid , entryKey,callback);
    }

    /***
     *  请求某个授权页面的url列表
     * @param requestIndex
     */
    void requestStatusAuth(final long requestIndex) {
        // H5UrlListCallback keeps requestIndex so that its continuation and its status reports
        // belong to this round.
        CommReqManager.getH5UrlList(this.sdkType,new H5UrlListCallback(this,requestIndex));
    }

    /**
     * 请求H5Url失败后重试,超过次数则使用历史数据
     */
    final void retryH5UrlRequest(long index) {
        // Up to three retries, each scheduled retryDelayMs (1000 ms) later through RetryAuthTask.
        // Example: retryTimes goes 0, 1, 2, 3, and the fourth failure falls back to the stored
        // list.
        if ( retryTimes < 3 ) {
            retryTimes++;
            authHandler.postDelayed(new RetryAuthTask(this,index), retryDelayMs);
        } else {
            // A stored list that parses and passes checkH5UrlList lets the flow continue to
            // checkImsi. Empty or malformed JSON throws, is caught and falls through to status
            // 1024.
            try {
                String jsonString = CommHelper.getInstance().getH5UrlList(sdkType);
                JSONArray jsonArray = new JSONArray(jsonString);
                if ( AuthControlUtils.checkH5UrlList(jsonArray)) {
                    LogUtils.logDebug(logTag, "2---use history data reqH5UrlList=" + jsonString);
                    checkImsi(index);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtils.logDebug(logTag, "-----request H5Url failed 3 times,Notify user of get H5Url failed----");
            sendStatusChange(index,1024,"获取h5url地址失败");
        }
    }

    //检查IMSI
    final void checkImsi(long requestIndex) {
        // Three branches. An empty or all-zero IMSI goes to authentication or a phone lookup for
        // types other than 0 and 1. An unchanged IMSI reuses the cached phone number. A new IMSI
        // is validated and stored before a phone lookup that also asks for the province code.
        imsi = DeviceInfo2.getImsi(context);
        LogUtils.logInfo(logTag, "----1\u3001getImsi-----end----- imsi:\u003d" + imsi);
        // Sends the current status and errorCode fields, not values from this check.
        ProxyLogUtils.sendImsiLog(sdkType, context, status, errorCode);

        if ( TextUtils.isEmpty(imsi) || imsi.equals("000000000000000") ){
            // Types 0 and 1 with no usable IMSI skip this branch and fall through to
            // requestAuthWithCard(requestIndex, true).
            if (sdkType != 1 && sdkType != 0) {
                if (AuthControlUtils.isPhoneNumberCached(sdkType)) {
                    retryTimes = 0; //每次开始新一轮的请求时，重试次数清空
                    requestAuthWithImsi(requestIndex);
                } else {
                    requestAuthWithCard(requestIndex, false);
                }
                return;
            }
        } else {
            String lastImsi = CommHelper.getInstance().getImsi(sdkType); //上次已经存在的imsi
            if (imsi.equals(lastImsi) ) {
                if (AuthControlUtils.isPhoneNumberCached(sdkType)) {
                    // For the VPN types 0 and 1, the stored plain phone number must equal the
                    // account passed to initSdk, otherwise the round ends with 1050.
                    if ((sdkType == 1 || sdkType == 0)
                            && !CommHelper.getInstance().getPhoneNumNotEncry(sdkType).equals(this.userAccount)) {
                        sendStatusChange(requestIndex, 1050, "VPN账号的手机号码不是本机号码");
                        return;
                    }
                    retryTimes = 0; //每次开始新一轮的请求时，重试次数清空
                    requestAuthWithImsi(requestIndex);
                } else {
                    requestAuthWithCard(requestIndex, false);
                }
                return;
            }

            //第一次启动或更换卡时，对相关本地存储字段置空
            LogUtils.logInfo(logTag, "---------Imsi ,change cards, or start for the first time-----------");
            // An IMSI that fails the carrier check ends the round with 1002 before anything is
            // stored.
            if (!DeviceInfo2.isUnicomImsi(imsi)) {
                sendStatusChange(requestIndex, 1002, "该手机号码非联通号码");
                return;
            }
            // The new IMSI is saved and the flow order cache is cleared, so on the next round this
            // IMSI takes the unchanged-IMSI branch.
            CommHelper.getInstance().setImsi(sdkType,imsi);
            CommHelper.getInstance().setFlowOrder(sdkType,"");
            CommHelper.getInstance().setFlowOrderSaveTime(sdkType,0L);

            if (sdkType == 1 || sdkType == 0) {
                simChanged = true;
            }
        }

        requestAuthWithCard(requestIndex, true);
    }

    /**
     * 根据IMSI请求手机号码
     */
    private boolean requestAuthWithCard(long requestIndex,boolean getProvinceCode){
        // Always returns true. The flag tells PhoneNumberCallback whether the province code is
        // also wanted.
        PhoneNumberCallback callback = new PhoneNumberCallback(this,requestIndex, getProvinceCode);
        CommReqManager.requestPhoneNumByImsi(this.sdkType,context,callback);
        return true;
    }

    //检验省份订购关系：
    final void checkProvinceOrder(long requestIndex) {
        // Cached can-order info is used only when it is younger than one hour and has a package
        // id. Example: a save time of 0, as left by reAuthWithOrderType, gives an age far above
        // 3,600,000 ms, so the network is queried. A two-minute-old entry with a package id
        // reports 1004 at once.
        boolean cacheTimeout = false;
        boolean hasStatusOne = false;
        long mCacheTime = CommHelper.getInstance().getCanOrderInfoSaveTime(sdkType);
        long isCacheTimeOut = System.currentTimeMillis() - mCacheTime;

        if (isCacheTimeOut > cacheTimeoutMs ){
            LogUtils.logInfo(logTag, "---#Provincial Can Order Info cache over time----");
            cacheTimeout = true;
        }

        String canOrderInfo = CommHelper.getInstance().getCanOrderInfo(sdkType);
        if (TextUtils.isEmpty(canOrderInfo)) {
            LogUtils.logInfo(logTag, "----#Provincial Can Order Info not cached----");
            hasStatusOne = false;
        } else {
            if (TextUtils.isEmpty(AuthControlUtils.getPackageId(canOrderInfo))) {
                LogUtils.logDebug(logTag, "----#Provincial Can Order Info cached error----orderInfo=" + canOrderInfo);
                hasStatusOne = false;
            }else {
                hasStatusOne = true;
            }
        }

        if ( cacheTimeout || !hasStatusOne ) {
            queryProvinceCanOrderInfo(requestIndex);
            return;
        }

        LogUtils.logDebug(logTag, "----#Provincial Can Order Info  = " + canOrderInfo);
        sendStatusChange(requestIndex, 1004, "无订购关系,该省可订购");
    }

    /**
     * 查询省份可以订购获取信息
     */
    private void queryProvinceCanOrderInfo(long requestIndex) {
        // CanOrderInfoCallback carries the round's index so its result can be matched to this
        // round.
        CanOrderInfoCallback callback = new CanOrderInfoCallback(this,requestIndex);

        LogUtils.logError(logTag, "----------5\u3001#getProvinceCanOrderInfo------------------------mSdkType=" + this.sdkType);
        CommReqManager.getProvinceCanBeOrder(this.sdkType, context,callback);
    }

    public void requestAuthWithImsi(long index) {
        // Sets the state to 1012 and logs the request start before sending the stored imsi, which
        // may be empty or null when checkImsi found none.
        AuthResponseHandler callback = new AuthResponseHandler(this, index, this);
        /**更新请求sta to 1012**/
        requestState = 1012;
        //日志：发出请求
        VpnLogInfo.getInstance(context).uploadChkUserStart(sdkType);
        CommReqManager.reqAuthentication(this.sdkType ,context , imsi, callback);
    }

    public int getDebugMode(Context context) {
        // Initializes DatabaseManager with the given context before reading the flag through
        // CommHelper.
        DatabaseManager.initializeInstance(WoFlowDbHelper.getInstance(context));
        int debugMode = CommHelper.getInstance().getDebugMode(sdkType);
        LogUtils.logInfo(logTag, "---------getDebugMode------------debugMode=" + debugMode);
        return debugMode;
    }

    public int getSdkType(){
        return sdkType;
    }
    public void resetAuthHandler(){
        // Removes pending 4100 and 4101 timeout messages so a finished round's timer cannot fire
        // later. If no handler exists yet, one is built through getExistingInstance, which throws
        // when this type was never registered.
        if ( authHandler == null ) {
            authHandler = new AuthControlHandler(Looper.getMainLooper(), AuthControl.getExistingInstance(sdkType));
        } else{
            authHandler.removeMessages(4100);
            authHandler.removeMessages(4101);
        }
        requestState = 9990;
    }

    public int getRequestState(){
        return requestState;
    }

    public void setDebugMode(Context context,int flag) {
        // A flag of 1 enables debug logging. Any other value disables it, both in logManager and
        // in the static debugMode.
        LogUtils.logInfo(logTag, "---------setDebugMode-----------debugMode=" + flag);
        DatabaseManager.initializeInstance(WoFlowDbHelper.getInstance(context));
        CommHelper.getInstance().setDebugMode(sdkType,flag);
        if ( flag == 1) {
            logManager.setDebug(true);
            debugMode = true;
        } else {
            logManager.setDebug(false);
            debugMode = false;
        }
    }

    /**
     * 发送刷新Url请求ui层页面刷新指令
     */
    public void sendReloadBroadcast() {
        LogUtils.logDebug(logTag, "---handerReloadDialog send Broadcast reload_url=" + reloadUrl + ", Type=" + pageType);
        // Sent as an implicit broadcast with this action, carrying reloadUrl as "url" and pageType
        // as "pageType".
        Intent intent = new Intent("com.unicom.xiaowo.inner.core.ui.reload.webview");
        intent.putExtra("url",reloadUrl);
        intent.putExtra("pageType",pageType);
        context.sendBroadcast(intent);
    }

    /**
     * 更新状态
     *
     * @param status
     * @param subMsg
     * @param requestIndex
     */
    public void sendStatusChange(long requestIndex,int status, String subMsg) {
        // A status for an index other than the stored last index is dropped, and 9998 is ignored.
        // Otherwise the status and description are saved and the listener is told. Example: type
        // 0, round 5, status 1004 calls onProgress(5, 1004, ...) and stores 6 as the last index,
        // so a late 1024 for index 5 is then dropped.
        LogUtils.logDebug(logTag, "sendStatusChange,des:" + subMsg);
        if ( CommHelper.getInstance().getLastIndex(sdkType) != requestIndex ) { //是不是本次的请求，是：则正常处理，否：丢弃
            LogUtils.logError(logTag, "mIndex!=index ,Not last request, return.");
            return;
        }

        if ( status == 9998 ) { //状态不是最终状态时，不更新状态,不通知上层
            return;
        }
        // It also sends any later handleAuthFailure or retryH5UrlRequest call for this round
        // straight to its final branch.
        retryTimes = 3; //请求重试次数置最大，防止请求在定时器取消前返回
        this.status = status;
        CommHelper.getInstance().setAuthInfo(sdkType,status);
        CommHelper.getInstance().setAuthDes(sdkType,subMsg);

        // Types 2 and 5 keep the index and timers, so further results from the same round still
        // reach the listener. The other types clear their timers and move the index on.
        if ( sdkType == 2 || sdkType == 5){ //proxy 和newproxy 不重置定时器和请求序号
        }else {
            resetAuthHandler();
            this.requestIndex++;
            CommHelper.getInstance().setLastIndex(sdkType,this.requestIndex);
        }

        LogUtils.logInfo(logTag, "sendStatusChange,mSdkStatusChange:" + sdkStatusListener);

        if (sdkStatusListener != null ) {
            LogUtils.logDebug(logTag, "-------Notify upper layer sdk-------:status=" + status + ",des=" + subMsg );
            // The listener gets the round's original index, not the raised value stored above.
            sdkStatusListener.onProgress(requestIndex,status, subMsg );
        }
    }

    void handleAuthFailure(int code, String des, long index, String logKey) {
        // Code 1019 is never retried. Other failures are retried through AuthRetryTask after 1000
        // ms while the count is below 3: with retryTimes 2 and code 1001 a third retry is
        // scheduled, and at 3 the failure is reported and logged.
        if (retryTimes < 3 &&  code != 1019) {
            retryTimes++;
            authHandler.postDelayed(new AuthRetryTask(this, index), retryDelayMs);
        } else {
            LogUtils.logError(logTag, "-----request Auth failed ,Notify user of auth failed----mRetryTimes=" + retryTimes + ",status=" + code);
            sendStatusChange(index, code, des);
            ProxyLogUtils.sendReauthResultLog(sdkType, context, logKey, code, des);
        }
    }

    void handleOrderInfo(long requestIndex,String canOrderInfo) {
        // The raw info is stored even when empty. Its save time is stamped only on success, so a
        // failed result stays stale and checkProvinceOrder queries again next time.
        CommHelper.getInstance().setCanOrderInfo(sdkType,canOrderInfo);
        boolean isVaild = !TextUtils.isEmpty(canOrderInfo);
        int returnCode = 4;
        // A non-empty filtered list that is not "[]" and has a package id reports 1004 with log
        // code 4. Raw info with no usable order gives log code 3, and empty raw info gives log
        // code 4, both reporting 1015.
        if ( isVaild ) {
            String orderInfo = AuthControlUtils.filterUsableOrders(canOrderInfo);
            if ( !TextUtils.isEmpty(orderInfo) && !orderInfo.equals("[]") && !TextUtils.isEmpty(AuthControlUtils.getPackageId(orderInfo))) {
                CommHelper.getInstance().setCanOrderInfoSaveTime(sdkType,System.currentTimeMillis());
                ProxyLogUtils.sendLog(sdkType,context, "woflow0023", "WoFlowNoOrder", 4);
                sendStatusChange(requestIndex, 1004, "无订购关系,该省可订购");
                return;
            } else {
                returnCode = 3;
            }
        }

        ProxyLogUtils.sendLog(sdkType,context, "woflow0023", "WoFlowNoOrder", returnCode);
        sendStatusChange(requestIndex, 1015, "无订购关系,该省无可订购套餐");
    }

    /**
     * Singleton for sdkType 5, handled by the same getInstance and getExistingInstance logic as
     * the other types.
     */
    private static volatile AuthControl newProxyInstance;

    void handleOrderResult(int mPageType ,Context context ,RequestContext request) {
        // pageType 1 runs a speed-up and 2 binds a licence; any other value does nothing.
        if ( mPageType == 1 ) {
            handleQosSpeedUp(context,request);
        } else if ( mPageType == 2 ) {
            handleQosSpeedUpOrder(context,request);
        }
    }

    /**
     * qos 加速
     * @param context
     * @param request
     */
    private void handleQosSpeedUp(Context context, RequestContext request) {
        // Parameters come from request.a() when it is a JSONObject; the opt getters give an empty
        // string or 0 for missing keys, and licence is read only when orderType is 1.
        String targetIp = "";
        String orderid = "";
        int orderType = 0;
        String phoneNumber = "";
        String licence = "";
        if (null != request && null != request.a()) {
            Object othersObject = request.a();
            if (othersObject instanceof JSONObject) {
                targetIp = ((JSONObject) othersObject).optString("targetIp");
                orderid = ((JSONObject) othersObject).optString("orderid");
                orderType = ((JSONObject) othersObject).optInt("orderType");
                phoneNumber = ((JSONObject) othersObject).optString("phoneNumber");
                if (1 == orderType) {
                    licence = ((JSONObject) othersObject).optString("licence");
                }
            }
        }
        // The result callback is taken from request.b().
        StringCallback stringCallback = (StringCallback) request.b();

        QosData qosData = QosDataManager.getInstance().getQosData(imsi);
        // A cached pseudo code or a caller-supplied phone number is required; with neither, the
        // callback gets 1044 and no request is sent.
        if ((qosData == null || TextUtils.isEmpty(qosData.getPhonePseudoCode())) && TextUtils.isEmpty(phoneNumber)) {
            LogUtils.logMessage("qos speed up fail, the cache data is null");
            stringCallback.onMessage("1044", "手机伪码和手机号码不能同时为空");
            return;
        }

        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one; PostingResponseCallback gets this handler.
        Handler handler = new Handler();
        CommReqManager.requestQosSpeedUp(context, imsi,targetIp, orderid, licence, phoneNumber,orderType,new PostingResponseCallback(this, handler,stringCallback));
    }

    private void handleQosSpeedUpOrder(Context context, RequestContext request) {
        StringCallback stringCallback = (StringCallback) request.b();
        // A missing request or a non-JSONObject payload is answered with 1041.
        if (null == request || null == request.a() || !(request.a() instanceof JSONObject)) {
            stringCallback.onMessage("1041", "系统错误，错误信息：传入的参数有误");
            return;
        }

        String licence = ((JSONObject) request.a()).optString("licence");
        String orderid = ((JSONObject) request.a()).optString("orderid");
        String phoneNumber = ((JSONObject) request.a()).optString("phoneNumber");

        QosData qosData = QosDataManager.getInstance().getQosData(imsi);
        if ((qosData == null || TextUtils.isEmpty(qosData.getPhonePseudoCode())) && TextUtils.isEmpty(phoneNumber)) {
            LogUtils.logMessage("qos speed up fail, the cache data is null");
            stringCallback.onMessage("1044", "手机伪码和手机号码不能同时为空");
            return;
        }
        // Binds to the calling thread's Looper in the same way as in handleQosSpeedUp, and
        // PhoneNumberResponseCallback also receives the licence.
        Handler handler = new Handler();
        CommReqManager.bindLicence(context, imsi, licence, orderid, phoneNumber, new PhoneNumberResponseCallback(this,handler, licence, stringCallback));
    }

    /**
     * 获取IMSI后，按伪码缓存情况分发处理
     * @param context 上下文对象
     */
    private void fetchImsiAndDispatch(final Context context, final RequestContext request,final int pageType) {
        // An InitSuccessCallback handler is created only for pageType 0 on thread id 1. With an
        // IMSI, a cached pseudo code leads to handleSpeedUpCallback and a missing one to a pseudo
        // code request. Without an IMSI, thread id 1 reports the failure directly; other threads
        // post ShowAuthDialogTask only when the context is an Activity, and otherwise nothing
        // happens.
        imsi = DeviceInfo2.getImsi(context);
        Handler handler = null;
        if (pageType == 0 && Thread.currentThread().getId() == 1L) {
            handler = new Handler(new InitSuccessCallback(this));
        }

        if (!TextUtils.isEmpty(imsi)) {
            QosData qosData = null;
            qosData = QosDataManager.getInstance().getQosData(imsi);
            if (qosData == null || TextUtils.isEmpty(qosData.getPhonePseudoCode())) {
                sendPseudoCodeRequest(context, request, pageType, handler);
            } else{
                handleSpeedUpCallback(context, request, pageType, handler);
            }
        } else if (Thread.currentThread().getId() == 1L) {
            handleImsiFailure(pageType, context, request);
        } else {
            if (context instanceof Activity) {
                ((Activity) context).runOnUiThread(new ShowAuthDialogTask(this, pageType, context, request));
            }
        }
    }

    /**
     * 向服务器发送获取伪码请求
     * @param context
     * @param request
     * @param pageType
     * @param handler
     */
    private void sendPseudoCodeRequest (final Context context, final RequestContext request, int pageType, Handler handler) {
        LogUtils.logMessage("getPhonePseudoCode,Thread.currentThread().getId():" + Thread.currentThread().getId());
        // PseudoCodeCallback carries the request, pageType and handler so the flow can continue
        // once the code arrives.
        CommReqManager.getPNCode(sdkType,context,new PseudoCodeCallback(this,context, request,pageType,handler));
    }

    final void handleSpeedUpCallback (Context context, RequestContext request, int pageType, Handler handler) {
        // For pageType 0 the handler must be non-null, which fetchImsiAndDispatch provides only on
        // thread id 1. Other page types run handleOrderResult directly on thread id 1, or through
        // ActivityRetryTask on the UI thread when the context is an Activity.
        if (pageType == 0) {
            handler.sendEmptyMessage(0);
        } else if (Thread.currentThread().getId() == 1L) {
            handleOrderResult(pageType, context, request);
        } else {
            if (context instanceof Activity) {
                ((Activity) context).runOnUiThread(new ActivityRetryTask(this, pageType, context, request));
            }
        }
    }

    /**
     * 处理Imsi获取失败
     * @param pageType 页面类型
     * @param context
     * @param request
     */
    final void handleImsiFailure(int pageType, Context context, RequestContext request) {
        final String resultCode = "1042";
        final String resultMsg = "获取Imsi失败";
        // Pages 1 and 2 report 1042 through the request's StringCallback, and a null request
        // reports nothing. Other page types call the progress listener with index 0, which
        // bypasses the index check in sendStatusChange and needs sdkStatusListener to be set.
        if ( pageType == 1 || pageType == 2 ) {
            if ( request != null ) {
                StringCallback stringCallback = (StringCallback) request.b();
                stringCallback.onMessage(resultCode,resultMsg);
            }
        } else {
            sdkStatusListener.onProgress(0, Integer.parseInt(resultCode), resultMsg);
        }
    }
}
