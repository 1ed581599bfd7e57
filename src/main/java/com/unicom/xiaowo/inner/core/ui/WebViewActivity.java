/*
 * Shows a web page for the traffic ordering, unsubscribe, activation and query flows, framed by a
 * title bar. The bar is either built in code or inflated from layout ids passed in the intent.
 * onCreate registers the reload receiver, reads the intent extras, then builds the views: title
 * bar, a WebView with its client, progress client and JavaScript bridge, and a hidden error layout
 * with a retry button. The first onResume loads the url or shows the error layout; later reloads
 * arrive through ReloadReceiver. Helper classes in this package share state with it through the
 * package-private fields url, webView, titleView, progressBar, errorLayout, pageType and sdkType.
 */
package com.unicom.xiaowo.inner.core.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

import app.auth.AuthControl;
import app.util.codec.StringCodec;
import app.sdk.core.common.util.device.DeviceInfo2;
import app.log.send.LogUtils;

public class WebViewActivity extends Activity {
    /**
     * Written by readStartParams and ReloadReceiver; onResume loads it only once.
     */
    String url = "";
    private Context mContext;

    private LinearLayout rootLayout;

    WebView webView;
    private WebViewPageClient webViewClient;
    private ProgressChromeClient chromeClient;
    private WebJsBridge jsBridge;
    private WebSettings webSettings;

    // for back title
    TextView titleView;
    ProgressBar progressBar;

    // for error view
    RelativeLayout errorLayout;

    private Bundle startParams = null;
    /**
     * Chooses the title text in updateTitle: 0 ordering, 1 unsubscribe, 2 activation, 3 query.
     */
    int pageType = 0;

    // titleType: 0:标准标题，1:自定义标题
    private int titleType = 0;
    /**
     * Default 5 applies when the intent has no mSdkType extra; it picks the AuthControl instance
     * used by the bridge, retry and xiaowocall handling.
     */
    int sdkType = 5;
    /**
     * Kept so onDestroy can unregister it; stays null if registration never happened.
     */
    private BroadcastReceiver reloadReceiver = null;
    /**
     * Makes onResume load the url only on the first resume, not every time the activity returns to
     * the foreground.
     */
    private boolean pageLoaded = false;
    /**
     * Key handed to StringCodec.decrypt for the xiaowocall payload in handleXiaowoCall.
     */
    public static final String ENCRYPT_KEY = "YOUR_ENCRYPT_KEY";
    /**
     * Reads url, pageType and sdkType from the launching intent; getExtras is used without a null
     * check, so the intent must carry extras. Whether titleType is present decides if the whole
     * bundle is kept as startParams for the title bar and error view builders.
     */
    private void readStartParams() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        url = extras.getString("url");
        pageType = extras.getInt("pageType", 0);

        sdkType = intent.getIntExtra("mSdkType", 5);

        // Without titleType the built-in bar is used and startParams stays null, so options such
        // as backgroundColor, textColor or backImg have no effect.
        if (extras.containsKey("titleType")) {
            startParams = extras;
            titleType = startParams.getInt("titleType");
        } else {
            startParams = null;
            titleType = 0;
        }

        String infoMainTitle = "-------getStartParam----,mPageType=" + pageType + ",mTitleType=" + titleType
            + ",mSdkType=" + sdkType;

        String infoMainBody = "-------getStartParam----,mUrl=" + url;
    }

    /**
     * 创建自定义标题栏
     */
    private void createCustomTitleBar() {
        // The custom bar needs startParams for its layout and view ids; without them no bar is
        // added at all.
        if (startParams == null) {
            return;
        }
        // 导入标题栏布局
        FrameLayout titleBar = (FrameLayout) LayoutInflater.from(mContext).inflate(startParams.getInt("layoutId"),
            null);

        // 返回图标，为自定义图标
        ImageButton backButton = (ImageButton) titleBar.findViewById(startParams.getInt("backId"));
        backButton.setOnClickListener(new BackClickListener(this));

        // titleView has to be assigned before updateTitle, which does nothing while it is null.
        titleView = (TextView) titleBar.findViewById(startParams.getInt("titleId"));
        updateTitle();
        titleView.setGravity(Gravity.CENTER);

        // 刷新图标，为自定义图标，但默认隐藏
        ImageButton refreshButton = (ImageButton) titleBar.findViewById(startParams.getInt("refreshId"));
        // Refresh and close start hidden but keep their listeners in case the layout or later code
        // shows them.
        refreshButton.setVisibility(View.GONE);
        refreshButton.setOnClickListener(new RefreshClickListener(this));

        // 关闭图标，为自定义图标，但默认隐藏
        ImageButton closeButton = (ImageButton) titleBar.findViewById(startParams.getInt("closeId"));
        closeButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(new CloseClickListener(this));

        // Only a custom bar can supply progressBar; with the built-in bar it stays null and
        // progress updates are skipped.
        if (startParams.containsKey("progressId")) {
            progressBar = (ProgressBar) titleBar.findViewById(startParams.getInt("progressId"));
        }
        rootLayout.addView(titleBar, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    }

    private void createBackTitleBar() {
        // One height shared by the bar, the back area and the title so they line up vertically.
        int TITLEBAR_HEIGHT = DeviceInfo2.dpToPx(mContext, 50);
        RelativeLayout titleBar = new RelativeLayout(mContext);
        if (startParams != null && startParams.containsKey("backgroundColor")) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // backgroundColor must hold a valid color such as #ffffff.
            titleBar.setBackgroundColor(Color.parseColor(startParams.getString("backgroundColor")));
        }
        RelativeLayout.LayoutParams paramsTitle = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, TITLEBAR_HEIGHT);

        titleBar.setLayoutParams(paramsTitle);

        // 返回按钮
        LinearLayout goBack = new LinearLayout(mContext);
        goBack.setOnClickListener(new BackClickListener(this));
        LinearLayout.LayoutParams paramsBack = new LinearLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, TITLEBAR_HEIGHT);
        goBack.setOrientation(LinearLayout.HORIZONTAL);
        paramsBack.leftMargin = DeviceInfo2.dpToPx(mContext, 10);
        paramsBack.gravity = Gravity.CENTER_VERTICAL;
        TextView backBtn = new TextView(mContext);
        backBtn.setText("返回");
        backBtn.setTextSize(16);
        backBtn.setPadding(5, 0, 5, 0);
        backBtn.setTextColor(Color.BLACK);
        backBtn.setGravity(Gravity.CENTER_VERTICAL);
        ImageView backIcon = new ImageView(mContext);
        // A backImg resource replaces the text label with a 30 dp square icon; only one of the two
        // views is ever added to goBack.
        if (startParams != null && startParams.containsKey("backImg")) {
            backIcon.setVisibility(View.VISIBLE);
            backBtn.setVisibility(View.GONE);
            backIcon.setImageResource(startParams.getInt("backImg"));
            paramsBack.width = DeviceInfo2.dpToPx(mContext, 30);
            paramsBack.height = DeviceInfo2.dpToPx(mContext, 30);
            goBack.addView(backIcon, paramsBack);
        } else {
            backIcon.setVisibility(View.GONE);
            backBtn.setVisibility(View.VISIBLE);
            goBack.addView(backBtn, paramsBack);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
            TITLEBAR_HEIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleBar.addView(goBack, params);

        // 标题
        titleView = new TextView(mContext);
        updateTitle();
        titleView.setTextSize(16);
        if (startParams != null && startParams.containsKey("textColor")) {
            titleView.setTextColor(Color.parseColor(startParams.getString("textColor")));
        } else {
            titleView.setTextColor(Color.BLACK);
        }

        titleView.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
            TITLEBAR_HEIGHT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleParams.addRule(RelativeLayout.RIGHT_OF, backBtn.getId());
        titleBar.addView(titleView, titleParams);

        rootLayout.addView(titleBar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Shared by both title bar builders, WebPageCallback's counterpart and ReloadReceiver; it does
     * nothing while titleView is null.
     */
    final void updateTitle() {
        if (null != titleView) {
            String title;

            switch (pageType) {
                case 0:
                    title = "流量订购";
                    break;
                case 1:
                    title = "流量退订";
                    break;
                case 2:
                    title = "流量激活";
                    break;
                case 3:
                    title = "流量查询";
                    break;
                default:
                    title = "";
            }
            titleView.setText(title);
        }
    }

    /**
     * Handles a url carrying the xiaowocall/ marker: the text after the last marker is decrypted
     * into JSON holding woType, woStatus, phoneNumber and woIdkey, which are passed to
     * reAuthWithOrderType. A decryption failure leaves decodeStr empty and a JSON failure falls
     * through, so both end at the error log.
     */
    final void handleXiaowoCall(String url) {
        // 11 is the length of xiaowocall/, so the substring starts just after the marker; for
        // example a url ending in /xiaowocall/abc gives abc.
        String info = url.substring(url.lastIndexOf("xiaowocall/") + 11);
        LogUtils.logDebug("WebViewActivity", "info:=" + info);
        String decodeStr = "";
        try {
            decodeStr = StringCodec.decrypt(info, ENCRYPT_KEY);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        LogUtils.logDebug("WebViewActivity", "decodeStr:=" + decodeStr);

        // Only a successfully parsed payload returns early; every other path reaches the error log
        // below.
        if (!TextUtils.isEmpty(decodeStr)) {
            try {
                JSONObject j = new JSONObject(decodeStr);
                int type = j.getInt("woType");
                int woStatus = j.getInt("woStatus");
                String phoneNumber = j.getString("phoneNumber");
                String idKey = j.getString("woIdkey");
                LogUtils.logDebug("WebViewActivity", "xiaowoOrderCheckCallback------mSdkType=" + sdkType + ",type="
                    + type + ",woStatus" + woStatus + ",phoneNumber=" + phoneNumber + ",idKey=" + idKey);
                AuthControl.getExistingInstance(sdkType).reAuthWithOrderType(
                    mContext.getApplicationContext(), type, woStatus, phoneNumber, idKey);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        LogUtils.logDebug("WebViewActivity", "callback reAuthWithOrderType error");
    }

    /**
     * 创建错误提示布局
     */
    private void createErrorView() {
        // 根布局
        LinearLayout errorBgLayout = new LinearLayout(mContext);
        errorBgLayout.setOrientation(LinearLayout.VERTICAL);

        // 错误提示图标
        ImageView ivCenterImage = new ImageView(mContext);

        // 错误提示文本
        TextView tvErrorTips = new TextView(mContext);

        // 重试按钮
        Button btnRetry = new Button(mContext);

        LinearLayout.LayoutParams paramsIcon = new LinearLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsIcon.gravity = Gravity.CENTER;
        paramsIcon.setMargins(0, 0, 0, DeviceInfo2.dpToPx(mContext, 10));

        LinearLayout.LayoutParams paramsBtn = new LinearLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsBtn.gravity = Gravity.CENTER;
        paramsBtn.setMargins(0, DeviceInfo2.dpToPx(mContext, 10), 0, DeviceInfo2.dpToPx(mContext, 10));

        // The not-found image appears only with the built-in title bar and when NotFoundImg is
        // supplied.
        if (titleType == 0 && startParams != null && startParams.containsKey("NotFoundImg")) {
            ivCenterImage.setImageResource(startParams.getInt("NotFoundImg"));
            ivCenterImage.setVisibility(View.VISIBLE);
            errorBgLayout.addView(ivCenterImage, paramsIcon);
        }

        LinearLayout.LayoutParams paramsTips = new LinearLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsTips.gravity = Gravity.CENTER;
        paramsTips.setMargins(0, DeviceInfo2.dpToPx(mContext, 10), 0, DeviceInfo2.dpToPx(mContext, 10));
        tvErrorTips.setText("抱歉，页面内容打开失败");
        tvErrorTips.setTextSize(16);
        tvErrorTips.setGravity(Gravity.CENTER_VERTICAL);
        errorBgLayout.addView(tvErrorTips, paramsTips);

        btnRetry.setText("稍后重试");
        btnRetry.setGravity(Gravity.CENTER);

        // Button colors follow the built-in bar's backgroundColor and textColor; with a custom bar
        // the button keeps its default look.
        if (titleType == 0) {
            if (startParams != null && startParams.containsKey("backgroundColor")) {
                btnRetry.setBackgroundColor(Color.parseColor(startParams.getString("backgroundColor")));
                // The tip text switches to a fixed color only when a background color was given.
                tvErrorTips.setTextColor(Color.parseColor("#ffb605"));
            }

            if (startParams != null && startParams.containsKey("textColor")) {
                btnRetry.setTextColor(Color.parseColor(startParams.getString("textColor")));
            } else {
                btnRetry.setTextColor(Color.BLACK);
            }

        }
        btnRetry.setTextSize(16);
        btnRetry.setPadding(5, 0, 5, 0);

        // Retry hides this layout and restarts the auth handler rather than reloading the url
        // itself.
        btnRetry.setOnClickListener(new RetryClickListener(this));
        errorBgLayout.addView(btnRetry, paramsBtn);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        errorLayout.addView(errorBgLayout, params);
    }

    /**
     * 注册重新加载广播
     */
    private void registerReloadReceiver(){
        IntentFilter intentFilter = new IntentFilter("com.unicom.xiaowo.inner.core.ui.reload.webview");
        reloadReceiver = new ReloadReceiver(this);
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out; the action string must match
        // the one ReloadReceiver checks.
        registerReceiver(reloadReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView in initView; it removes the system title so only the bar
        // built here shows.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mContext = this;

        registerReloadReceiver();

        // Must run before initView, because titleType and startParams choose the title bar and the
        // error view styling.
        readStartParams();

        initView();
    }

    private void initWebView() {
        webViewClient = new WebViewPageClient(this);

        chromeClient = new ProgressChromeClient(this);
        // The bridge receives the sdkType read from the intent, which is why view setup follows
        // readStartParams.
        jsBridge = new WebJsBridge(mContext, sdkType);
        jsBridge.setListener(new WebPageCallback(this));

        // The cache is cleared here and again before each load in onResume and ReloadReceiver.
        webView.clearCache(true);

        webSettings = webView.getSettings();

        webSettings.setUseWideViewPort(true);

        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true);

        // JavaScript is required for the page to call the bridge registered below.
        webSettings.setJavaScriptEnabled(true);

        webSettings.setSavePassword(false);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        webSettings.setDomStorageEnabled(true);

        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        // Pages reach jsBridge through the global JavaScript name xiaowo.
        webView.addJavascriptInterface(jsBridge, "xiaowo");

        webView.setOnLongClickListener(new LongClickListener(this));
    }

    private void initView() {
        LogUtils.logDebug("WebViewActivity", "-----------createView--------------");
        rootLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams paramsRoot = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(paramsRoot);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        // Added first so the bar sits above the WebView in the vertical root layout.
        if (titleType == 0) {
            createBackTitleBar();
        } else {
            createCustomTitleBar();
        }

        webView = new WebView(mContext);

        initWebView();

        // 创建错误提示布局
        errorLayout = new RelativeLayout(mContext);
        errorLayout.setBackgroundColor(Color.WHITE);
        // errorLayout is created first because createErrorView adds its content into it.
        createErrorView();

        // Both views fill the remaining space; visibility decides which shows, and onResume,
        // ReloadReceiver and the retry button swap them.
        rootLayout.addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootLayout.addView(errorLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        webView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);

        setContentView(rootLayout);
    }

    @Override
    protected void onDestroy() {
        // Guarded because unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        if(reloadReceiver!=null) {
            unregisterReceiver(reloadReceiver);
        }
        if (null != webView) {
            // Child views are removed before destroy so the WebView releases them.
            webView.removeAllViews();
            webView.destroy();
        }
        // 通知关闭SDK进度框
        Intent intentRemove = new Intent("com.xiaowo.inner.woproxy");
        intentRemove.putExtra("dialog", "dismiss");
        mContext.sendBroadcast(intentRemove);

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        LogUtils.logDebug("WebViewActivity", "------------onResume---");

        try {
            // Later resumes, such as returning from another app, keep the current page instead of
            // reloading it.
            if (pageLoaded) {
                return;
            }
            pageLoaded = true;
            webView.clearCache(true);
            if (TextUtils.isEmpty(url)) {
                errorLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                // An empty url shows the error layout along with a toast saying the url is wrong.
                Toast.makeText(this, "url地址错误", Toast.LENGTH_LONG).show();
            } else {
                errorLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);

                webView.loadUrl(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
