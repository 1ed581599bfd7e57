/*
 * Prompts the user to install a new app version described by a `CheckUpdate`, and starts the
 * download when they agree. Construction inflates the layout, fills in the tips and version text
 * when update info is present, and wires the OK and cancel buttons to `onClick`. OK first asks for
 * write-storage permission, then checks the link and hands it to `DownloadGameService`. When
 * `forceUpdate` is set, the dialog hides its cancel button, refuses the back key, and stays open
 * after the download starts. Cancel records the current time in preferences before closing.
 */
package com.cydezo.module.homepage.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cydezo.biz.strategy.game.DownloadGameService;
import com.cydezo.lib.util.AppUtil;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.activity.HomepageActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.dravavik.live.mintv.model.CheckUpdate;

import java.io.File;

public class NewUpdateNormalDialog extends Dialog implements View.OnClickListener{

    private Context context;

     /*提示内容view*/
    private TextView contentView;

        /*版本名-view*/
    private TextView versionView;

    /**
     * Only set by `bindData`, so it stays null when the dialog is built without update info.
     */
    private String downloadUrl;

    /**
     * Read by `show`, `onClick` and `onKeyDown`; call `setForceUpdate` before `show()` for the
     * cancel button to be hidden.
     */
    private boolean forceUpdate;

    private boolean checkedFlag;

    /*保存下载完毕的apk路径*/
    private String apkPath;

    private CheckUpdate updateInfo;

    /** 确定点击按钮 */
    private Button okButton;

    /** 取消点击按钮*/
    private Button cancelButton;

    public NewUpdateNormalDialog(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public NewUpdateNormalDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
    }

    protected NewUpdateNormalDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        init();
    }

    /**
     * The only constructor that supplies `updateInfo`; the window animation is set before `init`
     * inflates the views.
     */
    public NewUpdateNormalDialog(Context context, CheckUpdate updateInfo) {
        super(context,R.style.transparent_bg_dialog);
        //设置动画
        getWindow().setWindowAnimations(R.style.normal_updata_dialogAnim);
        this.context = context;
        this.updateInfo = updateInfo;
        init();
    }

    /**
     * Views must be inflated before `bindData` and `bindListeners`, because both use the fields
     * found here.
     */
    private void init() {
        inflateView(context);
        if (updateInfo != null) {
            bindData(context);
        }
        bindListeners(context);
    }

    private boolean isApkExists(String path) {
        File file = new File(path);
        file.isFile();
        return file.exists();
    }

    private void inflateView(Context context) {
        //填充视图对象
        setContentView(View.inflate(context, R.layout.new_update_dialog, null));
        contentView = (TextView) findViewById(R.id.umeng_update_content);
        versionView = (TextView) findViewById(R.id.umeng_update_versionName);
        //确定点击按钮
        okButton = (Button) findViewById(R.id.btn_ok);
        //取消点击按钮
        cancelButton = (Button) findViewById(R.id.btn_cancel);
    }

    private void bindData(Context context) {
        downloadUrl = updateInfo.link;
        //保存apk文件的路径
        apkPath = Environment.getExternalStorageDirectory() + "/acme/" + "acme" + AppUtil.getVersionName() + ".apk";

        String content = "";
        //接连提示文字
        content += updateInfo.tips.replace("\\n", "\n");
        contentView.setText(content);
        // Without a version name, only the generic "new version found" heading is shown.
        if (updateInfo.versionName != null) {
            versionView.setText("发现新版本 V" + updateInfo.versionName);
        } else {
            versionView.setText("发现新版本");
        }
    }

    /*设置监听*/
    private void bindListeners(Context context) {
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_ok) {
            // The context must be a `HomepageActivity`, because `RxPermissions` is created from
            // it.
            new RxPermissions((HomepageActivity) context)
                    .request("android.permission.WRITE_EXTERNAL_STORAGE")
                    .subscribe(isGranted -> {
                        if (!isGranted) {
                            ToastUtil.show(context.getString(R.string.write_extend_permission_denied));
                            return;
                        }
                        // A link that does not start with "http" is reported as a server error and
                        // no download starts.
                        if (!downloadUrl.startsWith("http")) {
                            ToastUtil.show(getContext().getApplicationContext(), context.getString(R.string.server_exception));
                            return;
                        }
                        ToastUtil.show(context.getApplicationContext(), context.getString(R.string.start_download));
                        DownloadGameService.getInstance().download(downloadUrl, context);
                        // A forced update keeps the dialog open and shows a reminder; otherwise
                        // the dialog closes once the download is queued.
                        if (forceUpdate) {
                            ToastUtil.show(getContext().getApplicationContext(), "为了给您更好的体验，请下载更新至最新版本");
                        } else {
                            dismiss();
                        }
                    }, throwable -> throwable.printStackTrace());
        } else if (viewId == R.id.btn_cancel){
            // Stores the current epoch milliseconds under this key in the "Constant" preferences.
            PrefsUtil.getInstance("Constant").put("UPDATA_CURRENT_TIMEMILLIS", System.currentTimeMillis());
            dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Only the first back press (repeat count 0) is consumed during a forced update; key
        // repeats and other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (forceUpdate) {
                ToastUtil.show(getContext().getApplicationContext(), "您的版本过低，更新才可以使用哦~");
                return true;
            }
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void show() {
        // Starts `DownloadGameService` on every `show()` call, before the dialog appears.
        if (forceUpdate) {
            cancelButton.setVisibility(View.GONE);
        }
        // 下载更新apk
        Intent intent = new Intent(context, DownloadGameService.class);
        context.startService(intent);
        super.show();
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    private void installApk(String apkFile) {
        try {
            File file = new File(apkFile);
            if (!file.exists()) {
                return;
            }
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
