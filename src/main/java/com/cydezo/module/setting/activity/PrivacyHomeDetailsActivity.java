/*
 * Explains one permission, chosen by the "permissionType" extra, and offers a button to change it.
 * initView maps the extra to a title and to an index from 0 to 5 into the
 * moudle_setting_permission_title string array, which supplies the explanation text. For the "0"
 * notification sentinel, the settings button calls FloatWindowPermissions.openPermissionSettings.
 * For real permissions it opens the system app-details page. When the activity is recreated from
 * saved state, onCreate starts the app's launch intent instead of styling the status bar.
 */
package com.cydezo.module.setting.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.List;

import com.alibaba.android.arouter.launcher.ARouter;

import com.cydezo.biz.floatwindow.FloatWindowPermissions;
import com.cydezo.biz.strategy.StrategyUrls;
import com.cydezo.lib.util.StatusBarUtil;
import com.cydezo.module.setting.R;

import tv.fennevel.arch.BaseCleanActivity;

public class PrivacyHomeDetailsActivity extends BaseCleanActivity implements View.OnClickListener {
    private static final String TAG = PrivacyHomeDetailsActivity.class.getName();

    private TextView titleText;
    private TextView detailsTitleText;
    private TextView detailsContentText;

    /**
     * Holds the value of the "permissionType" extra: a permission string or "0". granted holds its
     * RxPermissions state, read once in initView.
     */
    private String permissionType;
    private boolean granted;

    /**
     * Opens the system app-details settings screen for this package through a "package:" URI.
     */
    private static void openAppDetailsSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * For the one manufacturer value it checks, this defers to openAppDetailsSettings. Otherwise
     * it builds a NEW_TASK intent here and starts it for a result with request code 0x65.
     */
    private void openAppSettingsCompat(Context context) {
        if ("vivo".equals(Build.MANUFACTURER)) {
            openAppDetailsSettings(this);
        } else {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // API 9 and up use the app-details settings action. The FROYO-and-below branch targets
            // the legacy InstalledAppDetails component and passes the package name as an extra.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.parse("package:" + getPackageName()));
            } else if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.FROYO) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
            }
            startActivityForResult(intent, 0x65);
        }
    }

    /**
     * Returns true when at least one activity matches the intent under MATCH_DEFAULT_ONLY.
     */
    private static boolean isIntentResolvable(Context context, Intent intent) {
        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return !activities.isEmpty();
    }

    /**
     * Same status-bar styling as the home page: translucent on API 19–22, transparent with dark
     * icons on API 23 and up.
     */
    private void changeStatus() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            StatusBarUtil.setTranslucentStatus(getWindow(), true);
            StatusBarUtil.adjustStatusBar(this);
        } else if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            //设置系统主题亮色，状态栏字体颜色变为黑色
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.module_setting_privacy_home_details;
    }

    @Override
    protected void initView() {
        titleText = findViewById(R.id.txt_title);
        detailsTitleText = findViewById(R.id.txt_details_title);
        detailsContentText = findViewById(R.id.txt_details_content);

        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.rl_private_protocol).setOnClickListener(this);
        findViewById(R.id.txt_setting).setOnClickListener(this);

        // With no extras, permissionType stays null, granted stays false, and the texts keep their
        // layout values.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            permissionType = bundle.getString("permissionType");
            granted = getRxPermissions().isGranted(permissionType);
            // position indexes the explanation array. For example, RECORD_AUDIO gives position 2
            // and text permissionCont[2], and "0" gives position 5. An unrecognised string keeps
            // position 0 and leaves the title unchanged.
            int position = 0;
            switch (permissionType) {
                case Manifest.permission.CAMERA:
                    position = 0;
                    if (titleText != null) {
                        titleText.setText("相机");
                    }
                    break;
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    position = 1;
                    if (titleText != null) {
                        titleText.setText("相册");
                    }
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    position = 2;
                    if (titleText != null) {
                        titleText.setText("麦克风");
                    }
                    break;
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    position = 3;
                    if (titleText != null) {
                        titleText.setText("地理位置");
                    }
                    break;
                case Manifest.permission.READ_PHONE_STATE:
                    position = 4;
                    if (titleText != null) {
                        titleText.setText("手机电话权限");
                    }
                    break;
                case "0":
                    position = 5;
                    if (titleText != null) {
                        titleText.setText("通知");
                    }
                    break;
                default:
                    break;
            }

            // The heading is built from the title just set. For example, "相机" becomes "为什么要开启相机?"
            // ("Why turn on the camera?").
            String titleString = String.format("为什么要开启%s?", titleText.getText().toString());
            if (detailsTitleText != null) {
                detailsTitleText.setText(titleString);
            }
            String[] permissionCont = getResources().getStringArray(R.array.moudle_setting_permission_title);
            if (permissionCont != null) {
                // If the array has no entry at position, the content text keeps its layout value.
                if (position < permissionCont.length) {
                    detailsContentText.setText(permissionCont[position]);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_back) {
            finish();
        } else if (id == R.id.txt_setting) {
            // The "0" sentinel (notifications) uses the floating-window permission helper instead
            // of app-details settings.
            if ("0".equals(permissionType)) {
                FloatWindowPermissions.openPermissionSettings(getContext());
            } else {
                openAppSettingsCompat(this);
            }
        } else if (id == R.id.rl_private_protocol) {
            // Opens the shared web-view route with the privacy-policy URL from StrategyUrls, with
            // sharing turned off.
            ARouter.getInstance().build("/h5/common/webview")
                    .withString("title", "示例极速版隐私政策")
                    .withString("web", StrategyUrls.getPrivacyUrl(getActivity()))
                    .withBoolean("shareable", false)
                    .navigation();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        // Saved state means the system recreated this activity. It then starts the app's launch
        // intent with NEW_TASK, CLEAR_TOP and RESET_TASK_IF_NEEDED, and skips status-bar styling.
        if (savedInstanceState != null) {
            Intent intent = new Intent();
            String packageName = getPackageName();
            intent = getPackageManager().getLaunchIntentForPackage(packageName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(intent);
        } else {
            changeStatus();
        }
    }

    @Override
    protected void onResume() {
        // Only calls super, so granted and the texts are not refreshed when the user returns from
        // settings.
        super.onResume();
    }
}
