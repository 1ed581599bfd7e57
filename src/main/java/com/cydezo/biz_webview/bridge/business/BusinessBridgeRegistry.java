/*
 * Builds the table of native handlers that web pages call through the bridge, keyed by the method
 * name the page sends. Each handler is a lambda that captures the Context given to createHandlers,
 * checks the parsed data object, does its work and answers through the callback as (result,
 * status, message). Status 200 marks success, 300 marks rejected input and 500 marks failures. The
 * alert handlers do not answer on their own: they pass the message to the callback executor held
 * by WebViewBridge, which must be set up before an alert is requested.
 */
package com.cydezo.biz_webview.bridge.business;

import com.alibaba.android.arouter.launcher.ARouter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.cydezo.bridge.BridgeConfig;
import com.cydezo.bridge.callback.BridgeCallback;
import com.cydezo.bridge.handler.BridgeHandler;
import com.cydezo.biz.sharepanel.dialog.ShareDialog;
import com.cydezo.biz.sharepanel.share.ShareUtils;
import com.cydezo.biz_webview.R;
import com.cydezo.biz_webview.bridge.business.executor.ExecutorRequest;
import com.cydezo.biz_webview.bridge.business.model.AppLoginInfo;
import com.cydezo.biz_webview.bridge.business.model.OpenUrl;
import com.cydezo.biz_webview.bridge.business.model.ShareModel;
import com.cydezo.biz_webview.bridge.business.model.StringModel;
import com.cydezo.biz_webview.util.NetUtil;
import com.cydezo.lib.util.NetworkUtils;
import com.cydezo.ushare.ShareContent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class BusinessBridgeRegistry {
    /**
     * Returns a new map on each call, so its handlers are bound to this one Context; every key
     * registered below is distinct.
     */
    public static Map<String, BridgeHandler> createHandlers(Context context) {
        Map<String, BridgeHandler> handlers = new HashMap<>();
        registerAlertHandlers(handlers, context);
        registerOpenUrlHandler(handlers, context);
        registerShareHandler(handlers, context);
        registerAppLoginHandler(handlers, context);
        registerNetworkTypeHandler(handlers, context);
        return handlers;
    }

    private static void registerShareHandler(Map<String, BridgeHandler> handlers, Context context) {
        // Sharing needs a fragment manager to show its dialog, so for any other Context no
        // "invokeNativeShare" entry is added and the page's call finds no handler in this map.
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        handlers.put("invokeNativeShare",
                (data, callback) -> {
                    if (data == null || !(data instanceof ShareModel)) {
                        // Missing or wrongly typed share data is rejected with status 300 and no
                        // message.
                        callback.onResult(null, 300, null);
                    } else {
                        ShareModel shareModel = (ShareModel) data;
                        ShareContent iShareInfoSupplier = ShareUtils.buildShareInfo(shareModel.title, shareModel.desc,
                                shareModel.link, shareModel.imgUrl, R.drawable.logo);
                        // The content provider hands back the same prebuilt ShareContent each
                        // time. The listener turns the share outcome into a reply: result 1 with
                        // "success", or result 0 with "fail" or "cancel", all with status 200, so
                        // the page reads the outcome from the result rather than the status.
                        DialogFragment shareDialog = new ShareDialog.Builder().setContentProvider(() -> iShareInfoSupplier)
                                .setShareListener(new UMShareListener() {
                                    @Override
                                    public void onStart(SHARE_MEDIA share_media) {

                                    }

                                    @Override
                                    public void onResult(SHARE_MEDIA share_media) {
                                        callback.onResult(1, 200, "success");
                                    }

                                    @Override
                                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                        callback.onResult(0, 200, "fail");
                                    }

                                    @Override
                                    public void onCancel(SHARE_MEDIA share_media) {
                                        callback.onResult(0, 200, "cancel");
                                    }
                                }).build();
                        // A null dialog or fragment manager is reported as status 500, and nothing
                        // is shown.
                        if (shareDialog == null || fm == null) {
                            callback.onResult(0, 500, null);
                        } else {
                            shareDialog.show(fm, "");
                            // Runs the queued show transaction immediately instead of leaving it
                            // for a later main-loop pass.
                            fm.executePendingTransactions();
                        }
                    }
                });
    }

    private static void registerOpenUrlHandler(Map<String, BridgeHandler> handlers, Context context) {
        handlers.put("openUrl", (data, callback) -> {
            if (data == null) {
                callback.onResult(null, 300, "data empty");
                return;
            }
            if (!(data instanceof OpenUrl)) {
                callback.onResult(null, 300, "data parse fail");
                return;
            }
            OpenUrl info = (OpenUrl) data;
            // The title may arrive URL-encoded. It is decoded as UTF-8; if the text is not valid
            // encoding, for example a lone "%", the raw title is kept and the call does not fail.
            String title;
            if (TextUtils.isEmpty(info.title)) {
                title = "";
            } else {
                try {
                    title = URLDecoder.decode(info.title, "UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    e.printStackTrace();
                    title = info.title;
                }
            }
            // Type 1 opens the common web page with a custom top bar. The whole OpenUrl object is
            // serialized again with the configured JS loader and passed as the bar data, and the
            // reply is 200 without the URL being checked.
            if (info.type == 1) {
                String topbarData = BridgeConfig.ConfigHolder.getInstance().getJsLoader().serialize(data);
                ARouter.getInstance().build("/h5/common/webview").withString("title", info.title == null ? "" : title)
                        .withString("web", info.url).withInt("adsweb_top_bar_type", 1)
                        .withString("adsweb_top_bar_data", topbarData).navigation();
                callback.onResult(null, 200, null);
                return;
            }
            // A parse exception ends the call with status 500 "url error".
            Uri uri = null;
            try {
                uri = Uri.parse(info.url);
            } catch (Exception e) {
                callback.onResult(null, 500, "url error");
                return;
            }


            // A URL whose scheme is exactly "exampleapp" goes to the system as an ACTION_VIEW
            // intent. Anything else, such as an https address, opens in the common web page with
            // black_tool_bar set to false.
            if (uri != null && isAppScheme(uri)) {
                Intent dest = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(dest);
                callback.onResult(null, 200, null);
                return;
            }
            // Navigation failures on this path are caught and reported as status 500 "fail".
            try {
                ARouter.getInstance().build("/h5/common/webview").withString("title", title)
                        .withString("web", info.url).withBoolean("black_tool_bar", false).navigation();
                callback.onResult(null, 200, null);
            } catch (Exception e) {
                callback.onResult(null, 500, "fail");
            }
        });
    }

    private static void registerAppLoginHandler(Map<String, BridgeHandler> handlers, final Context context) {
        handlers.put("appLoginInfo", (data, callback) -> {
            if (data == null) {
                callback.onResult(null, 300, "data empty");
                return;
            }
            // Because the cast sits inside a try, data of another type is reported as "loginfo
            // error" instead of throwing out of the handler.
            AppLoginInfo loginInfo = null;
            try {
                loginInfo = (AppLoginInfo) data;
            } catch (Exception e) {
                // data of another type leaves loginInfo null
            }
            if (loginInfo == null) {
                callback.onResult(null, 300, "loginfo error");
                return;
            }
            // The fields are checked in the order sid, uid, token, and only the first empty one is
            // named in the reply.
            if (TextUtils.isEmpty(loginInfo.sid)) {
                callback.onResult(null, 300, "sid empty");
                return;
            }
            if (TextUtils.isEmpty(loginInfo.uid)) {
                callback.onResult(null, 300, "uid empty");
                return;
            }
            if (TextUtils.isEmpty(loginInfo.token)) {
                callback.onResult(null, 300, "token empty");
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("token", loginInfo.token);
            intent.putExtra("sid", loginInfo.sid);
            intent.putExtra("uid", loginInfo.uid);
            // The page is answered before the activity receives the three values as result extras
            // and is finished. A non-Activity context cannot return a result, so it gets status
            // 500.
            if (context instanceof Activity) {
                callback.onResult(null, 200, null);
                ((Activity) context).setResult(1998, intent);
                ((Activity) context).finish();
            } else {
                callback.onResult(null, 500, "context error");
            }
        });
    }

    private static void registerNetworkTypeHandler(Map<String, BridgeHandler> handlers, Context context) {
        handlers.put("getNetworkType",
                (data, callback) -> {
                    // No connection, or a connection whose network name comes back empty, is
                    // reported as NetUtil's NONE value, and only otherwise is the detailed type
                    // looked up. Every outcome uses status 200.
                    if (!NetworkUtils.isConnected()) {
                        callback.onResult(NetUtil.NetworkType.NONE.value, 200, null);
                    } else {
                        final String extra = NetworkUtils.getNetworkName(context);
                        if (TextUtils.isEmpty(extra)) {
                            callback.onResult(NetUtil.NetworkType.NONE.value, 200, null);
                        } else {
                            callback.onResult(NetUtil.getNetworkType(context).value, 200, null);
                        }
                    }
                });
    }

    private static void registerAlertHandlers(Map<String, BridgeHandler> handlers, Context context) {
        // Both method names share one implementation.
        handlers.put("alert",
                (data, callback) -> showAlert(context, data, callback));
        handlers.put("showAlert", (data, callback) -> showAlert(context, data, callback));
    }

    /**
     * Rejects with 500 when WebViewBridge has no callback executor yet. Rejects with 300 when data
     * is not a StringModel or its message is empty. Otherwise the executor receives the context,
     * callback and message and does the replying; in BridgeInitializer it shows a dialog and
     * answers 200.
     */
    private static void showAlert(Context context, Object data, BridgeCallback callback) {
        if (WebViewBridge.Holder.getInstance().getCallbackExecutor() == null) {
            callback.onResult(null, 500, "alertExecutor is null");
            return;
        }
        if (data == null || !(data instanceof StringModel)) {
            callback.onResult(null, 300, "data empty or data parse fail");
            return;
        }
        StringModel model = (StringModel) data;
        if (TextUtils.isEmpty(model.message)) {
            callback.onResult(null, 300, "message empty");
            return;
        }

        ExecutorRequest<Context, String> request = new ExecutorRequest<>();
        request.context = context;
        request.callback = callback;
        request.data = model.message;

        WebViewBridge.Holder.getInstance().getCallbackExecutor().execute(request);
    }

    private static boolean isAppScheme(Uri uri) {
        return uri != null && TextUtils.equals(uri.getScheme(), "exampleapp");
    }
}
