/*
 * Animated popup that composes a share card from a saved screenshot, the room title, the anchor's
 * nickname, the online count and a QR code of the room URL. The constructor fills the card and
 * starts a background task that encodes the QR code from shareUrl. Tapping share captures the card
 * view as a bitmap, saves it as a JPEG under the cache directory on a background thread,
 * broadcasts the saved path and opens the vertical share dialog with it; the popup then closes
 * whether or not saving worked. Tapping close only dismisses it.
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

import com.cydezo.biz.core.base.popup.animated.BasePopup;
import com.cydezo.biz.core.model.NewRoomInfoModel;
import com.cydezo.biz.sharepanel.share.ShareUtils;
import com.cydezo.lib.util.BitmapUtil;
import com.cydezo.lib.util.PathUtils;
import com.cydezo.lib.util.ScreenUtil2;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.module.live_room.util.ShareImagePath;
import com.cydezo.module.live_room.util.VerShareDialogUtil;
import com.cydezo.module_live_room.R;
import com.dravavik.live.mintv.boradcast.BroadcastHelper;

import java.util.Locale;

import com.cydezo.biz.core.util.QrCodeGenerator;

/**
 * 截屏分享
 */

public class ScreenshotSharePopup extends BasePopup implements View.OnClickListener {

    private NewRoomInfoModel roomInfo;
    private String screenshotPath;

    private RelativeLayout shareContent;
    private TextView roomTitleView;
    private TextView anchorView;
    private TextView onlineCountView;
    private ImageView screenshotView;
    private ImageView roomUrlView;

    private String shareUrl;

    public ScreenshotSharePopup(Activity context, NewRoomInfoModel info, String imagePath) {
        super(context);
        roomInfo = info;
        screenshotPath = imagePath;

        // These lookups need the view from createPopupView to exist already, and roomInfo and
        // roomInfo.user must be non-null for the text setup below.
        shareContent = (RelativeLayout) findViewById(R.id.layout_share_content);

        roomTitleView = (TextView) findViewById(R.id.share_room_tile);
        anchorView = (TextView) findViewById(R.id.share_room_anchor);
        onlineCountView = (TextView) findViewById(R.id.share_room_online_user_count);
        roomTitleView.setText(roomInfo.title);
        anchorView.setText(String.format(Locale.getDefault(), "主播:%s", roomInfo.user.nickname));
        onlineCountView.setText(formatCount(roomInfo.online));


        screenshotView = (ImageView) findViewById(R.id.image_screenshot);
        // The file scheme makes setImageURI read the screenshot straight from the local path.
        screenshotView.setImageURI(Uri.parse("file://" + screenshotPath));

        roomUrlView = (ImageView) findViewById(R.id.image_room_url);

        // The method=prtsc parameter is appended after the room URL is built. The URL is set
        // before the QR task starts, which reads it.
        shareUrl = ShareUtils.buildRoomUrl("" + roomInfo.user.no) + "&method=prtsc";

        loadQrCode();

        findViewById(R.id.screenshot_share).setOnClickListener(this);
        findViewById(R.id.screenshot_share_popup_close).setOnClickListener(this);
    }

    private void shareScreenshot() {
        // The whole card view is captured, not just the screenshot, so the shared image includes
        // the title, counts and QR code. A null capture shows a failure toast and leaves the popup
        // open.
        Bitmap bitmap = ScreenUtil2.captureView(shareContent);
        if (bitmap == null) {
            ToastUtil.show("分享失败！");
            return;
        }

        new AsyncTask<Bitmap, Void, String>() {
            @Override
            protected String doInBackground(Bitmap... params) {
                // A null result tells onPostExecute that saving failed, so it shows the failure
                // toast instead of sharing.
                String path = ShareImagePath.createShareImagePath(PathUtils.getCacheDir(activity).getAbsolutePath());
                return BitmapUtil.saveBitmap(params[0], path, Bitmap.CompressFormat.JPEG) ? path : null;
            }

            @Override
            protected void onPostExecute(String path) {
                if (path != null) {
                    Intent intent = new Intent("BROAD_SCREEN_SHOT_SHARE");
                    intent.putExtra("intent_screenshot_share_path", path);
                    BroadcastHelper.sendIntent(intent);

                    new VerShareDialogUtil(activity, roomInfo, path).show();
                } else {
                    ToastUtil.show("分享失败！");
                }
                // Reached on both success and failure, on the main thread after the save finishes.
                dismissWithAnimation();
            }
        }.execute(bitmap);
    }

    private void loadQrCode() {
        new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... params) {
                // The QR code is 500 by 500 with the logo drawable decoded on each run; any
                // encoding error yields null, which leaves the image view empty.
                Bitmap logoBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo);
                try {
                    return QrCodeGenerator.encodeQrCode(shareUrl, 500, 500, logoBitmap);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (roomUrlView != null) {
                    roomUrlView.setImageBitmap(bitmap);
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
        return inflateLayout(R.layout.module_live_room_popup_screenshot_share);
    }

    @Override
    protected View createMaskView() {
        return rootView;
    }

    @Override
    protected Animation getDismissAnimation() {
        return null;
    }

    /**
     * Integer division drops the remainder: 25000 gives 2万, and 9999 stays 9999.
     */
    private String formatCount(long count) {
        if (count >= 10000) {
            return count / 10000 + "万";
        }
        return count + "";
    }
}
