/*
 * Builds share content from the page's ShareModel, passing the app logo drawable along, and shows
 * the share dialog on the activity's support fragment manager. The dialog's listener answers the
 * page through the message's callback, one answer for each outcome it reports.
 */
package com.cydezo.biz_webview.util;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.cydezo.biz.sharepanel.dialog.ShareDialog;
import com.cydezo.biz.sharepanel.share.ShareUtils;
import com.cydezo.biz_webview.R;
import com.cydezo.biz_webview.bridge.business.model.ShareModel;
import com.cydezo.bridge.message.BridgeMessage;
import com.cydezo.ushare.ShareContent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Shares what a page asks to share through the share panel, and answers the page: data 1 when
 * shared, 0 when it failed or was cancelled.
 */
public class WebShareUtil {

    public static void share(Activity activity, BridgeMessage<ShareModel> message) {
        ShareModel model = message.data;
        // An activity that is not a FragmentActivity is answered like missing data, with null and
        // code 300, because the dialog needs a support fragment manager.
        if (model == null || !(activity instanceof FragmentActivity)) {
            message.callback.onResult(null, 300, "data empty");
            return;
        }
        ShareContent content = ShareUtils.buildShareInfo(model.title, model.desc, model.link, model.imgUrl, R.drawable.logo);
        // The lambda returns the one content object built above, not a new one for each request.
        new ShareDialog.Builder().setContentProvider(() -> content).setShareListener(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                // Success, failure and cancel all use code 200, so a page must read the data (1 or
                // 0) or the message to tell them apart.
                message.callback.onResult(1, 200, "success");
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                message.callback.onResult(0, 200, "fail");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                message.callback.onResult(0, 200, "cancel");
            }
        }).build().show(((FragmentActivity) activity).getSupportFragmentManager(), "share");
    }

    public static void shareApp(Activity activity, BridgeMessage<ShareModel> message) {
        // Takes the same path as share, with the same answers.
        share(activity, message);
    }
}
