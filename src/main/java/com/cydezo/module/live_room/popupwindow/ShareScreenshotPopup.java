/*
 * Presents a shareable card for a live room with the title, the anchor's nickname, the online
 * count, a screenshot read from a file path, and a QR code for the room link. The QR code is built
 * on a background AsyncTask as soon as the popup is constructed. Tapping share captures the card
 * layout to a bitmap and saves it as JPEG off the main thread. It then broadcasts the saved path
 * and opens the horizontal share dialog, or shows a failure toast. The share flow and the close
 * button both end in dismissWithAnimation.
 */
package com.cydezo.module.live_room.popupwindow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydezo.biz.core.base.dialog.popup.BasePopup;
import com.cydezo.biz.core.model.NewRoomInfoModel;
import com.cydezo.biz.sharepanel.share.ShareUtils;
import com.cydezo.lib.util.BitmapUtil;
import com.cydezo.lib.util.PathUtils;
import com.cydezo.lib.util.ScreenUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.module.live_room.util.HorShareDialogUtil;
import com.cydezo.module.live_room.util.ShareImagePath;
import com.cydezo.module_live_room.R;
import com.dravavik.live.mintv.boradcast.BroadcastHelper;

import java.io.File;
import java.util.Locale;

import com.cydezo.biz.core.util.QrCodeGenerator;

public class ShareScreenshotPopup extends BasePopup implements View.OnClickListener {

    private TextView titleText;
    private TextView anchorText;
    private TextView onlineCountText;
    private ImageView qrCodeImage;
    private RelativeLayout shareContentLayout;
    private ImageView screenshotImage;
    /**
     * Needs a non-null user, since the constructor reads user.nickname and user.no.
     */
    private NewRoomInfoModel roomInfo;
    private String shareUrl;
    private String screenshotPath;

    public ShareScreenshotPopup(Activity activity, NewRoomInfoModel roomInfo, String screenshotPath) {
        super(activity);
        this.roomInfo = roomInfo;
        this.screenshotPath = screenshotPath;

        shareContentLayout = (RelativeLayout) findViewById(R.id.layout_share_content);
        titleText = (TextView) findViewById(R.id.share_room_tile);
        anchorText = (TextView) findViewById(R.id.share_room_anchor);
        onlineCountText = (TextView) findViewById(R.id.share_room_online_user_count);
        titleText.setText(this.roomInfo.title);
        anchorText.setText(String.format(Locale.getDefault(), "主播:%s", this.roomInfo.user.nickname));
        // Shows the online count through formatCount, so large counts are shortened.
        onlineCountText.setText(formatCount(this.roomInfo.online));

        screenshotImage = (ImageView) findViewById(R.id.image_screenshot);
        screenshotImage.setImageURI(Uri.parse("file://" + screenshotPath));

        qrCodeImage = (ImageView) findViewById(R.id.image_room_url);
        // Set before the QR task starts, which reads it.
        shareUrl = ShareUtils.buildRoomUrl(roomInfo.user.no) + "&method=prtsc";
        loadQrCode();

        findViewById(R.id.screenshot_share).setOnClickListener(this);
        findViewById(R.id.screenshot_share_popup_close).setOnClickListener(this);
    }

    @Override
    protected Animation getDismissAnimation() {
        return null;
    }

    /**
     * 分享截图：先截屏，存储截图，发送广播分享
     */
    private void shareScreenshot() {
        // Captures only the card layout as it looks now, including the QR image if it has loaded.
        // A null bitmap ends the flow with a toast and leaves the popup open.
        Bitmap bitmap = ScreenUtil.captureView(shareContentLayout);
        if (bitmap == null) {
            ToastUtil.show("分享失败！");
            return;
        }
        // The save runs in doInBackground. onPostExecute runs on the main thread, where it can
        // show toasts and the dialog.
        new AsyncTask<Bitmap, Void, String>() {
            @Override
            protected String doInBackground(Bitmap... bitmap) {
                File file = PathUtils.getStorageDir(activity);
                String imagePath = ShareImagePath.createShareImagePath(file.getAbsolutePath());
                // A failed save returns null, which onPostExecute turns into the failure toast.
                if (!BitmapUtil.saveBitmap(bitmap[0], imagePath, Bitmap.CompressFormat.JPEG)) {
                    return null;
                }
                return imagePath;
            }

            @Override
            protected void onPostExecute(String imagePath) {
                if (imagePath != null) {
                    // 发送广播
                    Intent intent = new Intent("BROAD_HOR_SCREEN_SHOT_SHARE");
                    // Receivers of this broadcast read the saved JPEG path from this extra.
                    intent.putExtra("intent_screenshot_share_path", imagePath);
                    BroadcastHelper.sendIntent(intent);
                    // 分享弹出框
                    new HorShareDialogUtil(activity, roomInfo, imagePath).show();
                } else {
                    ToastUtil.show("分享失败！");
                }
                // Reached after both success and failure, so the popup always closes once a
                // capture was made.
                dismissWithAnimation();
            }
        }.execute(bitmap);
    }

    /**
     * 加载二维码
     */
    private void loadQrCode() {
        new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... voids) {
                // The logo is decoded on the worker thread and passed to the encoder to build a
                // 500 by 500 code.
                Bitmap logo = BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo);
                try {
                    // Any encoding exception yields null, and setImageBitmap(null) leaves the QR
                    // view empty.
                    return QrCodeGenerator.encodeQrCode(shareUrl, 500, 500, logo);
                } catch (Exception e) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (qrCodeImage != null) {
                    qrCodeImage.setImageBitmap(bitmap);
                }
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.screenshot_share) {
            shareScreenshot();
        } else if (id == R.id.screenshot_share_popup_close) {
            dismissWithAnimation();
        }
    }

    @Override
    public View createAnimView() {
        return findViewById(R.id.screenshot_share_popup_layout);
    }

    @Override
    public View createPopupView() {
        return inflateLayout(R.layout.module_live_room_popup_hor_screenshot_share);
    }

    @Override
    protected View createMaskView() {
        return rootView;
    }

    /**
     * Counts of 10000 or more are shown in whole units of 万 (ten thousand), truncated. For
     * example, 12345 gives "1万" and 9999 stays "9999".
     */
    private String formatCount(long count) {
        if (count >= 10000) {
            return (count / 10000) + "万";
        } else {
            return String.valueOf(count);
        }
    }
}
