/*
 * Runs a one-pixel window whose only job is to make sure the storage-write and phone-state
 * permissions are held before the AuthControl authorization flow starts. onCreate reads the SDK
 * type from the intent. checkPermissions then takes one of three paths: it starts the auth
 * process, reports a denial, or asks the system for the missing permissions. The system's answer
 * arrives in onRequestPermissionsResult, which makes the same start-or-deny choice. Every decision
 * path ends in finish, so the activity does not stay on screen, and the SDK type picks which
 * existing AuthControl instance receives the outcome.
 */
package com.unicom.xiaowo.inner.core.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

import app.auth.AuthControl;
import app.log.send.LogUtils;

//用于申请权限的空Activity
public class EmptyActivity extends Activity {
    private final String logTag = "EmptyActivity";

    /**
     * Checked in this order; a previously refused entry ends the check before later entries are
     * looked at.
     */
    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    /**
     * Raw list shared by checkPermissions and onRequestPermissionsResult; each clears it first so
     * entries from an earlier pass do not leak into the next decision.
     */
    private List permissionList = new ArrayList();

    /**
     * Default 2 applies when the launching intent carries no mSdkType extra; it selects the
     * AuthControl instance that every outcome is sent to.
     */
    private int sdkType = 2;

    //检查权限是否申请过，没申请的就申请
    private void checkPermissions() {
        //android 6.0以上需要动态权限的申请
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionList.clear();
            for (int i = 0; i < permissions.length; i++) {
                // Permissions already granted are skipped; only ungranted ones are either rejected
                // outright or queued for a request.
                if (getApplicationContext().checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    //当返回true的时候，说明用户曾经拒绝过该权限请求
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        LogUtils.logError(logTag, "1---上次权限申请被拒绝---Permissions=" + permissions[i]);
                        // A previous refusal aborts the whole flow at once, even if later
                        // permissions are still unchecked, rather than asking the user again.
                        AuthControl.getExistingInstance(sdkType).notifyPermissionDenied();
                        finish();
                        return;
                    } else {
                        permissionList.add(permissions[i]);
                    }

                }
            }
            if (permissionList.size() > 0) {//有未授权的权限，发起申请
                // requestPermissions takes an array, so the list is copied; two missing
                // permissions give a two-element array in the order they were checked.
                String[] str = new String[permissionList.size()];
                for (int j = 0; j < permissionList.size(); j++) {
                    str[j] = (String) permissionList.get(j);
                }
                LogUtils.logInfo(logTag, "3--------------没有权限，申请权限---------------mPermissionList.size()="
                        + permissionList.size());
                // Request code 1 must match the case handled in onRequestPermissionsResult; the
                // activity stays open until that result arrives.
                ActivityCompat.requestPermissions(this, str, 1);

            } else {
                LogUtils.logInfo(logTag, "4--------------权限通过，开始鉴权流程---------------");
                AuthControl.getExistingInstance(sdkType).startSdkAuthProcess();
                finish();
            }

        } else {
            // Below Android 6.0 permissions are granted at install time, so the auth process
            // starts with no check.
            AuthControl.getExistingInstance(sdkType).startSdkAuthProcess();
            finish();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shrinks the window to 1x1 pixels so the activity is practically invisible while the
        // system permission dialog is shown.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = 1;
        params.width = 1;
        params.alpha = 1.0f;
        params.dimAmount = 1.0f;
        getWindow().setAttributes(params);
        //读取发过来的参数的值
        Intent intent = getIntent();
        if (intent != null) {
            // Must be read before checkPermissions, which uses sdkType to find the AuthControl
            // instance.
            sdkType = intent.getIntExtra("mSdkType", 2);
        }
        checkPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // A null or empty result, for example when the request was interrupted, falls to
                // the else branch and counts as a denial.
                if (permissions != null && permissions.length > 0 && grantResults != null && grantResults.length > 0) {
                    if (grantResults != null && grantResults.length > 0) {
                        permissionList.clear();
                        //这里的permissions[i]要与resultCode[i]一一对应
                        for (int i = 0; i < grantResults.length; i++) {
                            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                // Collects each denied permission; a single denial is enough to
                                // report failure below.
                                permissionList.add(permissions[i]);
                            }
                        }
                        if (permissionList.size() > 0) {
                            LogUtils.logError(logTag, "4-onRequestPermissionsResult---有权限未通过---");
                            AuthControl.getExistingInstance(sdkType).notifyPermissionDenied();
                        } else {
                            LogUtils.logInfo(logTag, "5-onRequestPermissionsResult--权限通过----");
                            AuthControl.getExistingInstance(sdkType).startSdkAuthProcess();
                        }
                        // Closes on both outcomes so the invisible window does not linger.
                        finish();
                    }
                } else {
                    AuthControl.getExistingInstance(sdkType).notifyPermissionDenied();
                    finish();
                }
                break;
            }
        }
    }

}
