/*
 * Runs a network diagnosis task, streams its log into a scrolling text view, and lets the user
 * open the log upload screen once the diagnosis has finished. afterCreate builds the NetDiagnoTask
 * from app, user, device, carrier and server-host details. requestPublicIp then looks up the
 * public IP and starts the task whether that lookup succeeds or fails. The listener appends each
 * log update, and on finish it clears diagnoTask and sets diagnosisFinished. A successful result
 * from the upload screen sets logUploaded, and together these two flags decide whether the upload
 * button does anything. onDestroy cancels a task that is still held.
 */
package com.cydezo.module.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.method.ScrollingMovementMethod;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.lib.util.AppUtil;
import com.cydezo.lib.util.DeviceUtils;
import com.cydezo.lib.util.LogUtil;
import com.cydezo.module.setting.ApiServiceSY;
import com.cydezo.module.setting.R;
import com.cydezo.module.setting.databinding.ModuleSettingActivityAppDiagnosticBinding;
import com.cydezo.module.setting.netease.LDNetDiagnoService.LDNetAsyncTaskEx;
import com.cydezo.module.setting.netease.LDNetDiagnoService.NetDiagnoListener;
import com.cydezo.module.setting.netease.LDNetDiagnoService.NetDiagnoTask;

import io.reactivex.android.schedulers.AndroidSchedulers;

import account.UserInfoCache;
import tv.fennevel.analytics.Analytics;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.migration.ApiMigrater;

@Route(path = "/setting/diagnostic/network")
public class AppDiagnosticActivity extends BindableToolbarActivity<ModuleSettingActivityAppDiagnosticBinding> {

    private static final String LOG_TAG = "AppDiagnosticActivity";
    /**
     * Request code for the upload screen, matched in onActivityResult.
     */
    private static final int REQUEST_DIAGNOSTIC = 146;
    /**
     * Set in afterCreate and cleared by onDiagnoFinished, so onDestroy cancels only a task that
     * has not reported completion.
     */
    private NetDiagnoTask diagnoTask;
    private boolean diagnosisFinished;
    private boolean logUploaded;

    /**
     * On success the public IP is handed to the task before it starts. The error branch also
     * starts the task, so the diagnosis runs without a public IP when the lookup fails.
     */
    private void requestPublicIp() {
        new ApiMigrater(this).addDisposable(
            ApiFactory.create(ApiServiceSY.class).getPublicIp()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dataGeneralResponse -> {
                    ApiMigrater.checkResponse(dataGeneralResponse);
                    diagnoTask.setPublicIp(dataGeneralResponse.data.ip);
                    diagnoTask.execute(new String[0]);
                }, throwable -> {
                    diagnoTask.execute(new String[0]);
                })
        );
    }

    @Override
    protected int getLayoutId() {
        return R.layout.module_setting_activity_app_diagnostic;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the upload screen marks the log as uploaded, which disables later
        // upload clicks.
        if (requestCode == REQUEST_DIAGNOSTIC && resultCode == RESULT_OK) {
            binding.setStatus(getString(R.string.diagnostic_done));
            logUploaded = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Copies the field to a local before the null check and cancel.
        LDNetAsyncTaskEx task = diagnoTask;
        if(task != null) {
            task.cancel(true);
        }
    }

    @Override
    protected void onPause() {
        // The leave event is sent before super.onPause; onResume sends the view event after
        // super.onResume.
        Analytics.getInstance().trackEvent(3360, model -> {
            model.category = "page";
            model.action = "leave";
            return model;
        });
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.getInstance().trackEvent(3360, model -> {
            model.category = "page";
            model.action = "view";
            return model;
        });
    }

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        // Lets the log text scroll on its own as lines are appended.
        binding.logText.setMovementMethod(ScrollingMovementMethod.getInstance());
        binding.setStatus(getString(R.string.diagnostic_start));
        // A click does nothing until the diagnosis has finished, and nothing after an upload has
        // returned OK, so the upload screen opens only in between.
        binding.uploadButton.setOnClickListener(v -> {
            if (diagnosisFinished) {
                if (!logUploaded) {
                    ARouter.getInstance().build("/setting/log/upload")
                            .navigation(this, REQUEST_DIAGNOSTIC);
                }
            }
        });

        // getSystemService may return null, in which case the carrier name becomes "unknown".
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // The server host is taken from the configured server URL through OkHttp's HttpUrl.get,
        // which throws on a malformed URL.
        diagnoTask = new NetDiagnoTask(getApplicationContext(),
            AppUtil.getAppName(), AppUtil.getAppName(),
            AppUtil.getVersionName(), UserInfoCache.getUserNo(), DeviceUtils.getDeviceId(),
            okhttp3.HttpUrl.get(tv.fennevel.api.impl.env.EnvironmentConfig.serverUrl("http://m.live-site.example/")).host(),
            telephonyManager == null ? "unknown" : telephonyManager.getNetworkOperatorName(), "skipped", "skipped", "skipped",
            new NetDiagnoListener() {
                @Override
                public void onDiagnoFinished(String log) {
                    // Dropping the reference here keeps onDestroy from cancelling a task that has
                    // already completed.
                    diagnoTask = null;
                    if (log != null) {
                        LogUtil.tagWarn(LOG_TAG, log, new Object[0]);
                    }
                    binding.setStatus(getString(R.string.diagnostic_finished));
                    diagnosisFinished = true;
                }

                @Override
                public void onDiagnoUpdated(String log) {
                    // Each update is appended to the existing text, and the scroll view then jumps
                    // to the bottom so the newest lines stay visible.
                    binding.logText.setText(binding.logText.getText() + log);
                    binding.scrollView.fullScroll(View.FOCUS_DOWN);
                }
            }
        );
        // 获取公网IP
        requestPublicIp();
    }
}
