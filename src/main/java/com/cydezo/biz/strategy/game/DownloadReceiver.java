/*
 * Reacts to DownloadManager completion broadcasts: it looks up the download by the id in the
 * broadcast, resolves its local file path, shows a success or failure toast, and hands a
 * successful apk to the package installer. onReceive stores the broadcast's context in a field
 * before installApk uses it, so installApk only works when called from onReceive.
 */
package com.cydezo.biz.strategy.game;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.cydezo.lib.util.ToastUtil;

import java.io.File;

public class DownloadReceiver extends BroadcastReceiver {
    private Context context;

    /**
     * 安装
     */
    private void installApk(String apkFile) {
        try {
            File apk = new File(apkFile);
            // A missing file ends the install without any message; other errors are only logged.
            if (!apk.exists())
                return;

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(context, "com.dravavik.live.mintv.fileprovider", apk);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.parse("file://" + apk.toString()), "application/vnd.android.package-archive");
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            //判断是否下载完成的广播
            long downloadApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadApkId);
            Cursor c = downloadManager.query(query);
            if (c != null && c.moveToFirst()) {
                String filename = "";
                // From 7.0 the path comes from the local uri; older versions read the
                // local-filename column directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if (!TextUtils.isEmpty(uriString)) {
                        filename = Uri.parse(uriString).getPath();
                    }
                } else {
                    filename = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                }
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));//获取下载状态
                // With no resolved path nothing is shown, not even the failure toast.
                if (!TextUtils.isEmpty(filename)) {
                    switch (status) {
                        case DownloadManager.STATUS_PAUSED://暂停
                        case DownloadManager.STATUS_PENDING://延迟
                        case DownloadManager.STATUS_RUNNING://正在下载
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL://完成
                            ToastUtil.show(this.context, "下载完成");
                            //完成后安装
                            installApk(filename);
                            break;
                        case DownloadManager.STATUS_FAILED://失败
                            ToastUtil.show(this.context, "下载失败");
                            break;
                    }
                }
            } else {
                if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
                    //点击停止下载通知时执行
                    downloadManager.remove(intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS));
                    ToastUtil.show(context, "已经取消下载");
                }
            }
            // The cursor is closed whether or not a row was found.
            if (c != null) {
                c.close();
            }
        }
    }
}
