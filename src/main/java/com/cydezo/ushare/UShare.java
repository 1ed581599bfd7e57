/*
 * Enum singleton over the share SDK. share builds a web link card from a ShareContent, sends it to
 * one platform and reports through the given listener. onActivityResult passes activity results on
 * to the SDK, and release frees the SDK's hold on an activity.
 */
package com.cydezo.ushare;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Shares a link to a platform through the share SDK.
 */
public enum UShare {
    INSTANCE;

    public void share(Activity activity, ShareContent content, SHARE_MEDIA platform, UMShareListener listener) {
        UMWeb web = new UMWeb(content.url);
        web.setTitle(content.title);
        web.setDescription(content.text);
        // Without a picture, the drawable in iconRes becomes the thumbnail, so the card still gets
        // an image.
        web.setThumb(content.image != null ? content.image : new UMImage(activity, content.iconRes));
        new ShareAction(activity).withMedia(web).setPlatform(platform).setCallback(listener).share();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(null).onActivityResult(requestCode, resultCode, data);
    }

    public void release(Activity activity) {
        UMShareAPI.get(activity).release();
    }
}
