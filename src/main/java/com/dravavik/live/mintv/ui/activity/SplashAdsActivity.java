package com.dravavik.live.mintv.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cydezo.biz.strategy.config.AppConfigManager;
import com.cydezo.biz.strategy.config.GiftConfigManager;
import com.cydezo.biz.strategy.route.RoutePaths;
import com.cydezo.module.homepage.activity.HomepageActivity;
import com.dravavik.live.mintv.R;

/**
 * The launch page: loads the server's config and gift list while it is shown for a moment, then opens
 * the main screen, handing on the extras it was started with (a push message, for one).
 */
@Route(path = RoutePaths.APP_SYSTEM_SPLASH)
public class SplashAdsActivity extends AppCompatActivity {
    private static final long SHOW_MILLIS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable openMain = this::openMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        AppConfigManager.getInstance().refreshConfig();
        GiftConfigManager.getInstance().preload();
        handler.postDelayed(openMain, SHOW_MILLIS);
    }

    private void openMain() {
        Intent intent = new Intent(this, HomepageActivity.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(openMain);
        super.onDestroy();
    }
}
