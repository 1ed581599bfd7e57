package com.cydezo.module.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.cydezo.biz.core.model2.AppEvent;
import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.biz_webview.BaseQMX5WebView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * The in-app browser: the common web page (VerAdsWebActivity) opened for a URL that gets extra
 * query arguments, such as the session or the anchor of a room.
 */
public class BrowserActivity extends VerAdsWebActivity {

    /** One query argument appended to the page URL. */
    public static class UrlArgument {
        public final String key;
        public final String value;

        public UrlArgument(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /** Page-side helper: builds the script that reports a share result to the page. */
    public static class JsInteraction {
        final BrowserActivity browserActivity;

        public JsInteraction(BrowserActivity browserActivity) {
            this.browserActivity = browserActivity;
        }

        /** status: 1 shared, 2 failed, 3 cancelled. */
        String shareCallback(String callbackName, int status) {
            return "javascript:" + callbackName + "(" + status + ")";
        }
    }

    /** Payload of the page's "onZmxyAuthAppInfo_new" call. */
    public static class ZmxyAuthResponse {
    }

    /** Payload of the page's "onAlipayAuthAppInfo" call. */
    public static class AlipayAuthResponse {
    }

    BaseQMX5WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = findViewById(R.id.wv_my_adsweb);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppEvent appEvent) {
        super.onEvent(appEvent);
    }

    public static void launchUrlSharable(Context context, String url, boolean sharable) {
        launchUrlWithArguments(context, url, sharable, null);
    }

    public static void launchUrlWithArguments(Context context, String url, boolean sharable, List<UrlArgument> arguments) {
        Uri.Builder builder = Uri.parse(url == null ? "" : url).buildUpon();
        if (arguments != null) {
            for (UrlArgument argument : arguments) {
                builder.appendQueryParameter(argument.key, argument.value);
            }
        }
        Intent intent = new Intent(context, BrowserActivity.class)
                .putExtra("web", builder.build().toString())
                .putExtra("shareable", sharable);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void launchUrlWithAnchorInfo(Context context, String url, boolean sharable, List<UrlArgument> arguments,
                                               String roomId, String nickname, String no) {
        launchUrlWithArguments(context, UrlUtils.appendAnchorParams(url, roomId, nickname, no, null), sharable, arguments);
    }
}
