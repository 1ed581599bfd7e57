/*
 * Downloads apk files through the system DownloadManager and opens the package installer when they
 * finish. Two paths share the service. The first is startDownload, reached from Client's start
 * intent through onStartCommand or from LocalBinder: it saves a version-named apk, keeps its id in
 * downloadId, and installs it from completeReceiver through checkDownloadStatus, installApk and
 * getDownloadedFile. The second is downloadApk, reached only through LocalBinder: it saves a named
 * apk over wifi, tracks it in lastUrl and lastUrlDownloadId, and leaves installing to the
 * DownloadReceiver registered in onCreate. startDownload must run before completeReceiver fires,
 * since it sets context, downloadManager and downloadId.
 */
package com.cydezo.biz.strategy.game;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.cydezo.biz.core.R;
import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.lib.util.AppUtil;
import com.cydezo.lib.util.FileUtils;
import com.cydezo.lib.util.ToastUtil;

import java.io.File;

import tv.fennevel.api.impl.env.EnvironmentConfig;

public class DownloadGameService extends Service implements DownloadCallback {
    /**
     * Set only by startDownload; installApk and the failure toast in checkDownloadStatus depend on
     * it.
     */
    private Context context;
    /**
     * Address and id of the latest enqueued downloadApk request, used to refuse a repeat while
     * that download is still active.
     */
    private String lastUrl = "";
    private long lastUrlDownloadId = -1;
    /**
     * Id of the latest startDownload request; each call overwrites it, so only the newest one is
     * checked and installed.
     */
    private long downloadId;
    private DownloadManager downloadManager;
    private DownloadReceiver downloadReceiver;
    /**
     * Keeps completeReceiver registered at most once and unregistered only when it was registered.
     */
    private boolean completeReceiverRegistered;
    /**
     * Static, so getBinder hands out the binder of the most recently created instance, or null
     * before any onCreate.
     */
    private static LocalBinder binder;

    private BroadcastReceiver completeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //检查下载状态
            checkDownloadStatus();
        }
    };

    //检查下载状态
    private void checkDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        // Uses the stored downloadId, not the id in the broadcast, so any completion broadcast
        // re-checks startDownload's download; paused, pending and running states need no action.
        query.setFilterById(downloadId);//筛选下载任务，传入任务ID，可变参数
        Cursor c = downloadManager.query(query);
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    //安装应用
                    installApk();
                    break;
                case DownloadManager.STATUS_FAILED:
                    Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
        c.close();
    }

    static final String EXTRA_URL = "download_url";
    private static final Client CLIENT = new Client();

    /** Starts downloads through this service without binding to it. */
    public static Client getInstance() {
        return CLIENT;
    }

    /** Starts the service with the address to download; the service installs the apk when done. */
    public static final class Client {
        public void download(String url, Context context) {
            Intent intent = new Intent(context, DownloadGameService.class).putExtra(EXTRA_URL, url);
            context.startService(intent);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing intent or extra starts nothing; START_NOT_STICKY keeps the system from
        // recreating the service after it is killed with no start intents pending.
        String url = intent == null ? null : intent.getStringExtra(EXTRA_URL);
        if (url != null) {
            startDownload(url, this);
        }
        return START_NOT_STICKY;
    }

    public static LocalBinder getBinder() {
        return binder;
    }

    private void installApk() {
        Intent install = new Intent();
        Uri uri = null;
        File file = getDownloadedFile();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //7.0以上的系统
            install.setAction(Intent.ACTION_VIEW);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            uri = FileProvider.getUriForFile(context, "com.dravavik.live.mintv.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
            install.setAction(Intent.ACTION_VIEW);
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(install);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a fresh binder, separate from the static one set in onCreate; both
        // forward to this service.
        return new LocalBinder(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        setBinder(new LocalBinder(this));
        // Registered for the service's whole lifetime, so it handles downloadApk's completions; it
        // defers only after startDownload has registered completeReceiver and the broadcast id
        // equals downloadId.
        downloadReceiver = new DownloadReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // startDownload's own download is installed by completeReceiver alone.
                if (!completeReceiverRegistered || intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                    super.onReceive(context, intent);
                }
            }
        };

        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // downloadReceiver is registered in every onCreate, while completeReceiver exists only
        // after a startDownload; clearing the flag stops a second unregister, which would throw.
        unregisterReceiver(downloadReceiver);
        if (completeReceiverRegistered) {
            unregisterReceiver(completeReceiver);
            completeReceiverRegistered = false;
        }
    }


    private void deleteLocalFile(String path) {
        try {
            File file = new File("" + path);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setBinder(LocalBinder binder) {
        // Writes the static field, so the binder changes for every caller of getBinder.
        this.binder = binder;
    }

    @Override
    public void downloadApk(String fileName, String url) {
        if (TextUtils.isEmpty(url)) return;
        // The same address is refused only while its download is still under way.
        if ((lastUrl + "").equals(url) && isStillDownloading(lastUrlDownloadId)) return;
        // The caller's string is kept for the repeat check, before the prefixing below changes
        // url.
        String requestedUrl = url;
        Uri resource = null;
        String outFile = null;
        if (!url.startsWith("http")) {
            url = "http" + url;
        }
        outFile = buildUrl(url);
        try {
            File file = new File(Environment.getExternalStoragePublicDirectory("tuji"), fileName + ".apk");
            if (file.exists()) {
                file.delete();
            }
            resource = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(resource);
            // 设置允许使用的网络类型，这里仅允许wifi
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);

            // 禁止漫游时下载
            request.setAllowedOverRoaming(false);

            // 下载时在通知栏显示
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            request.setVisibleInDownloadsUi(true);
            request.setTitle(fileName);
            request.setDescription(fileName);

            // 设置下载后文件存放的位置
            request.setDestinationUri(Uri.parse(outFile));
            request.setDestinationInExternalPublicDir("tuji", fileName + ".apk");
            downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            if (downloadManager != null) {
                // lastUrl changes only after a successful enqueue, so a failed request never
                // blocks a retry of the same address.
                lastUrlDownloadId = downloadManager.enqueue(request);
                lastUrl = requestedUrl;
            }
        } catch (IllegalStateException | NullPointerException e) {
            // setDestinationInExternalPublicDir throws IllegalStateException when the external
            // directory can't be found or created.
            ToastUtil.show("文件保存路径获取失败");
        } catch (IllegalArgumentException e) {
            ToastUtil.show("下载链接有误，请重新尝试");
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show("下载失败");
        }
    }

    /** True while the download with this id is pending, running or paused. */
    private boolean isStillDownloading(long id) {
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // The status filter is a bitmask, so one query matches the id in any of the three active
        // states; no DownloadManager counts as not downloading and lets a repeat through.
        Cursor c = manager == null ? null : manager.query(new DownloadManager.Query().setFilterById(id)
                .setFilterByStatus(DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING | DownloadManager.STATUS_PAUSED));
        if (c == null) {
            return false;
        }
        boolean running = c.moveToFirst();
        c.close();
        return running;
    }

    /**
     * 检查指定包名的应用是否已经安装
     */
    private boolean isPackageInstalled(String uri) {
        PackageInfo packageInfo = null;
        try {
            // A package that isn't installed makes getPackageInfo throw, leaving packageInfo null
            // and the result false.
            packageInfo = getPackageManager().getPackageInfo(uri, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void startDownload(String apkUrl, Context context) {
        this.context = context;
        // With the downloads provider disabled, nothing is enqueued; the user goes to its app
        // details page, or to the app list if that page can't be opened.
        if (!isDownloadProviderEnabled(BaseApplication.getContext())) {
            ToastUtil.show(getApplicationContext(), "下载管理器被禁用，请在设置中开启");
            try {
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + "com.android.providers.downloads"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            return;
        }

        buildUrl(apkUrl);

        // Unlike downloadApk, the url is used as given and no network type is restricted.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
        request.setAllowedOverRoaming(false);

        //下载时在通知栏显示
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        //设置在下载UI中显示
        request.setVisibleInDownloadsUi(true);
        request.setTitle(getString(R.string.app_name));
        request.setDescription(getString(R.string.app_name));

        // The file goes to the public tujiDownlads directory named after the version, e.g. version
        // name 2.1.0 gives tuji2.1.0.apk; enqueue replaces downloadId.
        try {
            //设置下载后文件存放的位置
            request.setDestinationInExternalPublicDir("tujiDownlads", "tuji" + AppUtil.getVersionName() + ".apk");
            downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            //将下载请求放入队列
            downloadId = downloadManager.enqueue(request);
            //注册下载广播
            if (!completeReceiverRegistered) {
                registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                completeReceiverRegistered = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show("下载失败");
        }

    }

    /**
     * 获取已经下载的文件
     */
    public File getDownloadedFile() {
        File apkFile = null;
        if (downloadId != -1) {
            // Only a successful download yields a row, so a pending or failed one gives null, as
            // does an empty local uri.
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
            Cursor cur = downloadManager.query(query);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    String uriString = cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if (!uriString.isEmpty()) {
                        apkFile = new File(Uri.parse(uriString).getPath());
                    }
                }
                cur.close();
            }
        }
        return apkFile;
    }


    private boolean isDownloadProviderEnabled(Context c) {
        // When the provider package can't be found, the check is skipped and downloads go ahead.
        if (!isPackageInstalled("com.android.providers.downloads")) {
            return true;
        }
        boolean enabled = false;
        try {
            // Any state but the three disabled ones counts as enabled, so DEFAULT and ENABLED both
            // pass; before Gingerbread, or if a lookup throws, it counts as disabled.
            if (
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD ? false :
                            c.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads") !=
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED &&
                                    c.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads") !=
                                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                                    &&
                                    c.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads") !=
                                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED
            ) {
                enabled = true;
            }
        } catch (Exception e) {
            enabled = false;
        }
        return enabled;
    }

    public String buildUrl(String url) {
        // No separator is added between the directory and the name taken from the url.
        String localPath = EnvironmentConfig.DOWNLOAD_DIR + FileUtils.getFileName(url);
        return localPath;
    }

    /**
     * Forwards both download calls to its DownloadCallback, which in onBind and onCreate is the
     * service itself.
     */
    public class LocalBinder extends Binder {
        DownloadCallback downloadCallback;

        public LocalBinder(DownloadCallback downloadCallback) {
            this.downloadCallback = downloadCallback;
        }

        public void downloadApk(String fileName, String url) {
            downloadCallback.downloadApk(fileName, url);
        }

        public void startDownload(String apkUrl, Context context) {
            downloadCallback.startDownload(apkUrl, context);
        }
    }
}
