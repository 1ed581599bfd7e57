/*
 * Debug screen whose buttons open test web pages through ARouter, using either the URL typed into
 * the input or a built-in default page, and whose two switches flip boolean flags stored through
 * PrefsUtil. afterCreate attaches every listener and sets the switch labels once from the stored
 * flags. After that, each toggle method keeps its label and flag in step. The labels depend on the
 * build channel and on EnvironmentConfig.isDebug, while the toggles read only the stored flags.
 */
package com.cydezo.module.setting.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.core.config.DebugConfig;
import com.cydezo.biz.core.util.DeviceUtils;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.module.setting.R;
import com.cydezo.module.setting.databinding.ModuleSettingActivityDebugToolBinding;

import java.util.Locale;

import tv.fennevel.api.impl.env.EnvironmentConfig;

/**
 * 调试工具
 */
@Route(path = "/setting/debug/tool")
public class DebugToolActivity extends BindableToolbarActivity<ModuleSettingActivityDebugToolBinding> {

    @Override
    protected int getLayoutId() {
        return R.layout.module_setting_activity_debug_tool;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);

        // Only the IME "done" action opens the bridge test; returning false leaves the event
        // unconsumed, so the input's default handling still runs.
        binding.urlInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                openJsBridgeTest();
            }
            return false;
        });


        binding.jsBridgeTestButton.setOnClickListener(v -> openJsBridgeTest());
        binding.googleAdTestButton.setOnClickListener(v -> openGoogleAdTest());
        binding.placeholderButton.setOnClickListener(v -> doNothing());
        binding.deviceTokenButton.setOnClickListener(v -> showDeviceToken());
        binding.danmuTestSwitch.setOnClickListener(v -> toggleDanmuTest());

        // Computed once and reused by both switch blocks below; any channel other than "release"
        // counts as non-release.
        final boolean isReleaseChannel = "release".equals(DebugConfig.getChannel(getApplication()));
        // 仅在非 release 渠道且调试环境下可用
        if (isReleaseChannel || !EnvironmentConfig.isDebug()) {
            // Here the label only warns: the click listener set above stays attached, and
            // toggleDanmuTest does not recheck the channel or environment.
            binding.danmuTestSwitch.setText("弹幕测试开关只能用在测试环境");
        } else {
            // The label names the action a click would perform: "close" when the flag is set,
            // "open" otherwise.
            if (PrefsUtil.getInstance().getBoolean("enable_test_danmu")) {
                binding.danmuTestSwitch.setText("关闭弹幕测试开关");
            } else {
                binding.danmuTestSwitch.setText("打开弹幕测试开关");
            }
        }

        binding.webViewDebugSwitch.setOnClickListener(v -> toggleWebViewDebug());

        if (isReleaseChannel || !EnvironmentConfig.isDebug()) {
            binding.webViewDebugSwitch.setText("WebView调试开关只能用在测试环境");
        } else {
            if (PrefsUtil.getInstance().getBoolean("enable_web_view_debug")) {
                binding.webViewDebugSwitch.setText("关闭WebView调试开关");
            } else {
                binding.webViewDebugSwitch.setText("打开WebView调试开关");
            }
        }

        // %d requires an integral argument, so LIMIT_MEMORY_MB must be an integer type or
        // String.format throws IllegalFormatConversionException.
        binding.deviceInfoText.setText(String.format(Locale.getDefault(),"DeviceInfo: dalvik.vm.heapgrowthlimit(M) = %d",
                EnvironmentConfig.deviceInfo.LIMIT_MEMORY_MB));

        binding.h5TestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openH5TestPage();
            }
        });
    }

    /**
     * Reads the stored flag, writes its negation and relabels the switch with the next action, so
     * label and flag agree as long as only this method changes the key.
     */
    private void toggleDanmuTest() {
        if (PrefsUtil.getInstance().getBoolean("enable_test_danmu")) {
            binding.danmuTestSwitch.setText("打开弹幕测试开关");
            PrefsUtil.getInstance().putBoolean("enable_test_danmu", false);
        } else {
            binding.danmuTestSwitch.setText("关闭弹幕测试开关");
            PrefsUtil.getInstance().putBoolean("enable_test_danmu", true);
        }
    }

    /**
     * Same pattern as toggleDanmuTest, for the "enable_web_view_debug" key.
     */
    private void toggleWebViewDebug() {
        if (PrefsUtil.getInstance().getBoolean("enable_web_view_debug")) {
            binding.webViewDebugSwitch.setText("打开WebView调试开关");
            PrefsUtil.getInstance().putBoolean("enable_web_view_debug", false);
        } else {
            binding.webViewDebugSwitch.setText("关闭WebView调试开关");
            PrefsUtil.getInstance().putBoolean("enable_web_view_debug", true);
        }
    }

    /**
     * The typed URL is trimmed; when nothing remains, a toast announces the built-in bridge page,
     * which is opened instead.
     */
    private void openJsBridgeTest() {
        String url = binding.urlInput.getText().toString().trim();
        if (TextUtils.isEmpty(url)) {
            ToastUtil.show("将进入JsBridge测试页");
            url = "http://test-m.video.example/static/v2/m/boot/bridge-mock/index.html";
        }
        ARouter.getInstance().build("/h5/common/webview")
                .withString("title", "测试")
                .withString("web", url)
                .navigation();
    }

    /**
     * Same input handling as openJsBridgeTest but routed to "/h5/third" with its own default, so
     * one typed URL can be tried in either container.
     */
    private void openGoogleAdTest() {
        String url = binding.urlInput.getText().toString().trim();
        if (TextUtils.isEmpty(url)) {
            ToastUtil.show("将进入Google广告测试页");
            url = "http://feature-googlead.www.live.example/act/m/googlead?rid=1&cid=3";
        }
        ARouter.getInstance().build("/h5/third")
                .withString("title", "测试")
                .withString("web", url)
                .navigation();
    }

    /**
     * Ignores the input and always opens the bundled asset page.
     */
    private void openH5TestPage() {
        ARouter.getInstance().build("/h5/common/webview")
                .withString("title", "测试H5唤起所有app页面")
                .withString("web", "file:///android_asset/html/h5test.html")
                .navigation();
    }

    /**
     * Read on each click, not at startup; a null tag would be shown as the text "null" by string
     * concatenation.
     */
    private void showDeviceToken() {
        String deviceToken = DeviceUtils.getDeviceTag();
        binding.deviceTokenText.setText("友盟Device Token：" + deviceToken);
    }

    /**
     * Bound to the placeholder button, so a click has a handler but no effect.
     */
    private void doNothing() {

    }
}
