/*
 * Collects every file in the log directory and uploads it, starting from onCreate. After checking
 * that the directory exists and holds files, it shows a blocking progress dialog and maps each
 * file to a remote key. It then asks the server for upload tokens for the keys and uploads each
 * file with its token. Rounds repeat for keys that FileUploader reports as failed until the retry
 * count reaches zero; the activity then reports success, sets RESULT_OK and finishes. Error paths
 * toast, close the dialog and finish.
 */
package com.cydezo.module.setting.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cydezo.biz.core.base.activity.BaseActivity;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.ErrorReporter;
import com.cydezo.lib.util.Logger;
import com.cydezo.module.setting.ApiServiceSY;
import com.cydezo.module.setting.util.FileUploader;

import account.UserInfoCache;

import io.reactivex.Observable;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.migration.ApiMigrater;

@Route(path = "/setting/log/upload")
public class LogUploaderActivity extends BaseActivity {

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each of the three checks below toasts and finishes early; the return is needed because
        // finish does not stop onCreate from running on.
        String dirPath = ErrorReporter.logDirPath;
        if (TextUtils.isEmpty(dirPath)) {
            ToastUtil.show(this, "无法获取到日志");
            finish();
            return;
        }

        File dir = new File(dirPath);

        if (!dir.isDirectory()) {
            ToastUtil.show(this, "无法获取到日志");
            finish();
            return;
        }

        File[] files = dir.listFiles();

        if (files == null || files.length == 0) {
            ToastUtil.show(this, "日志不存在");
            finish();
            return;
        }

        // Catches exceptions thrown while the upload is being started, such as the null check in
        // uploadFiles; errors delivered by the request stream go to the error callback in
        // uploadWithRetry instead.
        try {
            uploadFiles(files);
        } catch (Exception e) {
            dismissProgressDialog();
            Logger.tagWarn(TAG, "upload.p" + e, new Object[0]);
            ToastUtil.show(this, "发送错误");
            finish();
        }
    }

    private void uploadFiles(File[] files) {
        Logger.tagError(TAG, "upload.1", new Object[0]);
        if (files == null) {
            throw new NullPointerException();
        }

        showProgressDialog();

        final Map<String, File> all = buildFileMap(files);
        // Starting with 2 retries allows at most three rounds: retry 2, then 1, then 0.
        uploadWithRetry(all.keySet(), all, 2/*retry*/);
    }

    private Map<String, File> buildFileMap(File[] files) {
        if (files == null) {
            return null;
        }

        Map<String, File> map = new HashMap<>();
        for (File file : files) {
            map.put("app_logs" + "/" + UserInfoCache.getUserNo() + "/" + file.getName(), file);
        }

        return map;
    }

    private void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("上传中...");
        // Not cancelable, so the user cannot close it before the upload finishes or fails.
        progressDialog.setCancelable(false);

        progressDialog.show();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * One token request covers all keys; each entry in the response becomes its own item and is
     * uploaded with the file looked up by that entry's key. The flag retry > 0 is passed on to
     * FileUploader.
     */
    private void uploadWithRetry(Collection<String> keys, final Map<String, File> fileMap, final int retry) {
        Logger.tagError(TAG, "upload.2", new Object[0]);
        new ApiMigrater(this)
                .subscribe(
                        ApiFactory.create(ApiServiceSY.class)
                                .getUploadTokens(keys)
                                .flatMap(listDataGeneralResponse -> {
                                    ApiMigrater.checkResponse(listDataGeneralResponse);
                                    listDataGeneralResponse.data.assertEmpty();
                                    return Observable.fromIterable(listDataGeneralResponse.data.list);
                                })
                                .flatMap(result -> {
                                    String token = result.token;
                                    String key = result.key;

                                    // The lookup uses the key returned by the server, so a key
                                    // absent from fileMap yields null here.
                                    return FileUploader.upload(token, key, fileMap.get(key), retry > 0);
                                }),
                        s -> {
                            Logger.tagError(TAG, "upload.s" + s, new Object[0]);
                        },
                        e -> {
                            Logger.tagError(TAG, "upload.e" + e, new Object[0]);
                            ToastUtil.showLong(this, "发生错误, 请重试");
                            dismissProgressDialog();
                            finish();
                        },
                        () -> {
                            Logger.tagError(TAG, "upload.c", new Object[0]);

                            // 仍有未上传成功的文件时重试
                            if (retry > 0 && FileUploader.getFailedKeys() != null) {
                                uploadWithRetry(FileUploader.getFailedKeys(), fileMap, retry - 1);
                            } else {
                                ToastUtil.show(this, "上传成功, 请截图反馈客服");
                                setResult(RESULT_OK);
                                dismissProgressDialog();
                                finish();
                            }

                            // Runs after either branch; in the retry branch, the next round has
                            // already been started by then.
                            FileUploader.clearFailedKeys();
                        });
    }

    @Override
    public void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }
}
