/*
 * Shows whether five runtime permissions and app notifications are on, using the labels "已开启" (on)
 * or "去设置" (go to settings), and routes taps on those labels. initView reads each state once and
 * fills the labels. After that, only requestPermission's result callback rewrites a label. A tap
 * from a logged-out user opens the login route. Otherwise the tap either requests a missing
 * permission or opens PrivacyHomeDetailsActivity with the permission string in the
 * "permissionType" extra. Notifications are not a runtime permission, so they use the sentinel "0"
 * and always go straight to the details page.
 */
package com.cydezo.module.setting.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import account.UserInfoCache;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.lib.util.StatusBarUtil;
import com.cydezo.module.setting.R;
import com.tbruyelle.rxpermissions2.RxPermissions;

import tv.fennevel.arch.BaseCleanActivity;

/**
 * 隐私设置页
 *
 */
public class PrivacyHomeActivity extends BaseCleanActivity implements View.OnClickListener {
    /**
     * Status labels shared by initView and the requestPermission callback, which may run later on
     * the subscriber thread RxPermissions delivers on.
     */
    private TextView cameraStatusText;
    private TextView photoStatusText;
    private TextView micStatusText;
    private TextView locationStatusText;
    private TextView phoneStatusText;
    private TextView notifyStatusText;

    /**
     * On API 19–22 this uses StatusBarUtil's translucent status bar. On API 23 and up it draws a
     * transparent status bar with dark icons and lays content out behind it. Below API 19 the
     * window is left alone.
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
        return R.layout.module_setting_privacy_home;
    }

    @Override
    protected void initView() {
        cameraStatusText = findViewById(R.id.txt_set_permission_camera);
        photoStatusText = findViewById(R.id.txt_set_permission_photo);
        micStatusText = findViewById(R.id.txt_set_permission_mic);
        locationStatusText = findViewById(R.id.txt_set_permission_location);
        phoneStatusText = findViewById(R.id.txt_set_permission_phone_status);
        notifyStatusText = findViewById(R.id.txt_set_permission_notify_status);

        findViewById(R.id.ll_back).setOnClickListener(this);
        cameraStatusText.setOnClickListener(this);
        photoStatusText.setOnClickListener(this);
        micStatusText.setOnClickListener(this);
        locationStatusText.setOnClickListener(this);
        phoneStatusText.setOnClickListener(this);
        notifyStatusText.setOnClickListener(this);

        // Each state is read only here during setup, so a change made in system settings is not
        // reflected until the view is built again.
        if (getRxPermissions().isGranted(Manifest.permission.CAMERA)) {
            cameraStatusText.setText("已开启");
        } else {

            cameraStatusText.setText("去设置");
        }

        if (getRxPermissions().isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            photoStatusText.setText("已开启");
        } else {
            photoStatusText.setText("去设置");
        }

        if (getRxPermissions().isGranted(Manifest.permission.RECORD_AUDIO)) {
            micStatusText.setText("已开启");
        } else {
            micStatusText.setText("去设置");
        }

        if (getRxPermissions().isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            locationStatusText.setText("已开启");
        } else {
            locationStatusText.setText("去设置");
        }

        if (getRxPermissions().isGranted(Manifest.permission.READ_PHONE_STATE)) {
            phoneStatusText.setText("已开启");
        } else {
            phoneStatusText.setText("去设置");
        }

        // Notifications have no runtime permission, so their state comes from
        // NotificationManagerCompat instead of RxPermissions.
        if (NotificationManagerCompat.from(getActivity()).areNotificationsEnabled()) {
            notifyStatusText.setText("已开启");
        } else {
            notifyStatusText.setText("去设置");
        }

    }

    @Override
    public void onClick(View view) {
        // Back finishes the page; every other registered view is one of the six status labels.
        int id = view.getId();
        if (id == R.id.ll_back) {
            finish();
        } else {
            // The login check comes before the label check, so a logged-out tap on any label opens
            // login and does nothing else.
            if (!UserInfoCache.isLoggedIn()) { // 登入
                ARouter.getInstance().build("/login/phone/on").navigation(this);
                return;
            } else { // 详情
                // Defaults for an id that matches no branch: permissionType stays "" and
                // isHavePermission stays false. That reaches requestPermission(""), which returns
                // at its empty check.
                boolean isHavePermission = false;
                String permissionType = "";
                RxPermissions mRxPermissions = getRxPermissions();
                if (id == R.id.txt_set_permission_camera) { // 相机
                    isHavePermission = mRxPermissions.isGranted(Manifest.permission.CAMERA);
                    permissionType = Manifest.permission.CAMERA;
                } else if (id == R.id.txt_set_permission_photo) { // 相册
                    isHavePermission = mRxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE);
                    permissionType = Manifest.permission.READ_EXTERNAL_STORAGE;
                } else if (id == R.id.txt_set_permission_mic) { // 麦克风
                    isHavePermission = mRxPermissions.isGranted(Manifest.permission.RECORD_AUDIO);
                    permissionType = Manifest.permission.RECORD_AUDIO;
                } else if (id == R.id.txt_set_permission_location) { // 地点位置
                    isHavePermission = mRxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION);
                    permissionType = Manifest.permission.ACCESS_FINE_LOCATION;
                } else if (id == R.id.txt_set_permission_phone_status) { // 手机状态
                    isHavePermission = mRxPermissions.isGranted(Manifest.permission.READ_PHONE_STATE);
                    permissionType = Manifest.permission.READ_PHONE_STATE;
                } else if (id == R.id.txt_set_permission_notify_status) { // 通知
                    // The "0" sentinel marks notifications. The check below and the details page's
                    // switch both key off it.
                    isHavePermission = false;
                    permissionType = "0";
                }

                // Worked cases: camera not granted leads to requestPermission(CAMERA). Camera
                // granted opens the details page. Notifications ("0") always open the details
                // page, because the first condition is false.
                if (!"0".equals(permissionType) && !isHavePermission) {
                    requestPermission(permissionType);
                } else {
                    Intent intent = new Intent(this, PrivacyHomeDetailsActivity.class);
                    intent.putExtra("permissionType", permissionType);
                    startActivity(intent);
                }

            }
        }
    }

    /**
     * Runs in two stages. The rationale check decides between jumping to the details page and
     * showing the system dialog. The dialog result then updates the matching label, and opens
     * details if the system will no longer prompt.
     */
    @SuppressLint("CheckResult")
    private void requestPermission(final String permissionType) {
        // Guards against the "" that onClick passes for an unmatched id.
        if (TextUtils.isEmpty(permissionType)) return;
        final RxPermissions mRxPermissions = getRxPermissions();
        /*
         * 第一次逻辑，判断该权限是否开启
         * 1，未开启，直接去详情页
         */
        mRxPermissions
                .shouldShowRequestPermissionRationale(this, permissionType)
                .subscribe(isHavePermission -> {
                    // Android reports no rationale both for a permission never asked before and
                    // for one denied with "don't ask again". In either case the user goes to the
                    // details page instead of the system dialog.
                    if (!isHavePermission) {
                        Intent detailsIntent = new Intent(PrivacyHomeActivity.this, PrivacyHomeDetailsActivity.class);
                        detailsIntent.putExtra("permissionType", permissionType);
                        startActivity(detailsIntent);
                    } else {
                        /*
                         * 第二次逻辑
                         * 1，已经开启
                         * 2，如果为('永远拒绝')，则去权限详情页开启项
                         */
                        mRxPermissions
                                .requestEach(permissionType)
                                .subscribe(isOpenPermission -> {
                                    // Maps the permission string back to its label. The default
                                    // case changes no label.
                                    switch (permissionType) {
                                        case Manifest.permission.CAMERA:
                                            // Null checks mean a result arriving before initView
                                            // has run, or for an unknown permission, updates
                                            // nothing.
                                            if (cameraStatusText != null) {
                                                cameraStatusText.setText(isOpenPermission.granted ? "已开启" : "去设置");
                                            }
                                            break;
                                        case Manifest.permission.READ_EXTERNAL_STORAGE:
                                            if (photoStatusText != null) {
                                                photoStatusText.setText(isOpenPermission.granted ? "已开启" : "去设置");
                                            }
                                            break;
                                        case Manifest.permission.RECORD_AUDIO:
                                            if (micStatusText != null) {
                                                micStatusText.setText(isOpenPermission.granted ? "已开启" : "去设置");
                                            }
                                            break;
                                        case Manifest.permission.ACCESS_FINE_LOCATION:
                                            if (locationStatusText != null) {
                                                locationStatusText.setText(isOpenPermission.granted ? "已开启" : "去设置");
                                            }
                                            break;
                                        case Manifest.permission.READ_PHONE_STATE:
                                            if (phoneStatusText != null) {
                                                phoneStatusText.setText(isOpenPermission.granted ? "已开启" : "去设置");
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    // Denied with no rationale means the system dialog will not
                                    // show again, so the details page, whose button opens app
                                    // settings, is the remaining route.
                                    if (!isOpenPermission.granted && !isOpenPermission.shouldShowRequestPermissionRationale) {
                                        Intent detailsIntent = new Intent(PrivacyHomeActivity.this, PrivacyHomeDetailsActivity.class);
                                        detailsIntent.putExtra("permissionType", permissionType);
                                        startActivity(detailsIntent);
                                    }
                                });
                    }
                });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Routing injection runs before super.onCreate; the status bar is styled only after the
        // base creation has run.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        changeStatus();
    }

}
