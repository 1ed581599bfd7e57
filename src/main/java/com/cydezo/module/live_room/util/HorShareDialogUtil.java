/*
 * Builds share content from a room's title, anchor nickname and anchor number, and shows the share
 * dialog on the activity's support fragment manager. An image path may be attached; the
 * two-argument constructor leaves it null.
 */
package com.cydezo.module.live_room.util;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.cydezo.biz.core.model.NewRoomInfoModel;
import com.cydezo.biz.sharepanel.dialog.ShareDialog;
import com.cydezo.ushare.ShareContent;
import com.cydezo.biz.sharepanel.share.ShareUtils;

/**
 * Opens the share panel for a room, optionally with a screenshot file.
 */
public class HorShareDialogUtil {

    private final Activity activity;
    private final NewRoomInfoModel roomInfo;
    private final String imagePath;

    public HorShareDialogUtil(Activity activity, NewRoomInfoModel roomInfo) {
        this(activity, roomInfo, null);
    }

    public HorShareDialogUtil(Activity activity, NewRoomInfoModel roomInfo, String imagePath) {
        this.activity = activity;
        this.roomInfo = roomInfo;
        this.imagePath = imagePath;
    }

    public void show() {
        // Does nothing unless the activity can host a DialogFragment and the room carries a user,
        // since the nickname and number below are read from that user.
        if (!(activity instanceof FragmentActivity) || roomInfo == null || roomInfo.user == null) {
            return;
        }
        // A null or empty room title falls back to the nickname plus a fixed suffix.
        String title = TextUtils.isEmpty(roomInfo.title) ? roomInfo.user.nickname + "的直播间" : roomInfo.title;
        ShareContent content = ShareUtils.buildShareInfo(title, roomInfo.user.nickname + "正在直播",
                ShareUtils.buildRoomUrl(roomInfo.user.no), imagePath, 0);
        ShareDialog dialog = new ShareDialog.Builder().setShareContent(content).build();
        dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "shareDialog");
    }
}
