/*
 * Loads the routed url in a web view and does nothing else: it has no title bar, bridge or web
 * view lifecycle handling.
 */
package com.cydezo.module.h5;

import com.alibaba.android.arouter.launcher.ARouter;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;


import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.cydezo.biz_webview.BaseQMX5WebView;

@Route(path = "/h5/third")
public class ThirdH5LandingActivity extends AppCompatActivity {
    private BaseQMX5WebView webView;
    @Autowired(name = "web")
    String webUrl = "";
    @Autowired(name = "title")
    String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before loadUrl. If the web extra was absent, webUrl is null by then,
        // not the empty default.
        ARouter.getInstance().inject(this);
        setContentView(R.layout.h5_activity_third_h5_landing);
        webView = findViewById(R.id.webview_third_h5);
        webView.loadUrl(webUrl);
    }


}
