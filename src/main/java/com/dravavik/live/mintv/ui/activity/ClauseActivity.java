/*
 * Shows a user agreement page in a WebView and is reached through the /app/page/clause route.
 * onCreate injects the route extra into clauseAgree, sets up a JavaScript-enabled WebView that
 * keeps navigation inside itself, and loads the fixed agreement URL only when clauseAgree equals
 * INTENT_REGISTER_HTML. onResume and onPause resume or pause the WebView and its timers, and
 * record page view and page leave events under id 3320.
 */
package com.dravavik.live.mintv.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dravavik.live.mintv.R;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

/**
 * 用户协议激活
 *
 */
@Route(path = "/app/page/clause")
public class ClauseActivity extends Activity implements View.OnClickListener {

    private static final String AGREE = "https://www.clause.example/articles/cb54c9a0-876c-11e9-b438-ebe0e6a4131f";

    private static final String REGISTER_HTML = "INTENT_REGISTER_HTML";

    @Autowired(name = "intent_cer_agree")
    String clauseAgree;
    private TextView backButton;
    private WebView webView;
    private RelativeLayout titleLayout;
    private TextView titleText;

    /**
     * Passed as a method reference to trackEvent, which hands it the event model to fill with the
     * page-leave category and action.
     */
    static LogEventModel logLeave(LogEventModel logEventModel) {
        logEventModel.category = "page";
        logEventModel.action = "leave";
        return logEventModel;
    }

    static LogEventModel logView(LogEventModel logEventModel) {
        logEventModel.category = "page";
        logEventModel.action = "view";
        return logEventModel;
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled, and it closes the page.
        if (v.getId() == R.id.txt_btn_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before clauseAgree is read below. The route must supply intent_cer_agree,
        // because a switch on a null string throws NullPointerException.
        ARouter.getInstance().inject(this);
        setContentView(R.layout.activity_clause);
        backButton = (TextView) findViewById(R.id.txt_btn_back);
        webView = (WebView) findViewById(R.id.wv_clause);
        backButton.setOnClickListener(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setWebChromeClient(new WebChromeClient());
        // With a plain WebViewClient, links open inside this WebView instead of in an external
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Pages loaded from file URLs may not read other files or other origins.
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        titleLayout = (RelativeLayout) findViewById(R.id.layout_clause);
        titleText = (TextView) findViewById(R.id.tv_clause_title);
        // Any value other than INTENT_REGISTER_HTML loads nothing, and the page stays blank.
        switch (clauseAgree) {
            case REGISTER_HTML:
                webView.loadUrl(AGREE);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onPause() {
        Analytics.getInstance().trackEvent(3320, ClauseActivity::logLeave);
        if (this.webView != null) {
            this.webView.onPause();
            // pauseTimers affects every WebView in the process, so onResume must call resumeTimers
            // to undo it.
            this.webView.pauseTimers();
        }
        if (!clauseAgree.isEmpty()) {
            switch (clauseAgree) {
                case REGISTER_HTML:
                    break;
                default:
                    break;
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.webView != null) {
            this.webView.onResume();
            this.webView.resumeTimers();
        }
        if (!clauseAgree.isEmpty()) {
            switch (clauseAgree) {
                case REGISTER_HTML:
                    break;
                default:
                    break;
            }
        }
        Analytics.getInstance().trackEvent(3320, ClauseActivity::logView);
    }
}
