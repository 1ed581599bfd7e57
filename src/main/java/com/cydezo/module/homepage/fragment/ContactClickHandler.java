/*
 * Handles taps in the recent-contacts list. An avatar tap on a P2P contact opens that user's page
 * through ARouter. A row tap is logged as event 621 and sets imFragment.personPageOpened. It then
 * either opens the like/comment notification list for four fixed ids or opens a P2P chat. For
 * those four ids it also sends a user_analysis click event stamped with the fragment's deviceId
 * and clears the session's unread count. ImMessageFragment reads personPageOpened in onPause and
 * onResume to log the person page.
 */
package com.cydezo.module.homepage.fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.netease.nim.uikit.recent.RecentContactsFragment;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

/**
 * Holds the hosting fragment, which supplies deviceId and the Activity, and receives the
 * personPageOpened flag.
 */
class ContactClickHandler implements RecentContactsFragment.ContactClickListener {
    final ImMessageFragment imFragment;

    ContactClickHandler(ImMessageFragment fragment) {
        this.imFragment = fragment;
    }

    @Override
    public void onAvatarClick(RecentContact contact) {
        // For team sessions and these eight ids an avatar tap does nothing. Any other contact id is
        // parsed as an int, and an id that does not parse opens nothing.
        if (contact.getSessionType() != SessionTypeEnum.P2P ||
                "15000021".equals(contact.getContactId()) ||
                "15000020".equals(contact.getContactId()) ||
                "15000015".equals(contact.getContactId()) ||
                "15000016".equals(contact.getContactId()) ||
                "15000002".equals(contact.getContactId()) ||
                "15000003".equals(contact.getContactId()) ||
                "15000010".equals(contact.getContactId()) ||
                "15000011".equals(contact.getContactId())) {

        } else {
            int uid;
            try {
                // Ids that are not decimal ints throw and return without navigating, for example
                // "abc", or "3000000000", which is above Integer.MAX_VALUE.
                uid = Integer.parseInt(contact.getContactId());
            } catch (NumberFormatException e) {
                return;
            }
            ARouter.getInstance()
                    .build("/userpage/user/page")
                    .withInt("UserPageActivity:uid", uid)
                    .navigation();
        }
    }

    @Override
    public void onItemClick(RecentContact contact) {
        // Logged before any branch, so each row tap is reported, notification accounts included,
        // with evtname set to the contact id by RecentContactLogMapper.
        Analytics.getInstance().trackEvent(621, new RecentContactLogMapper(contact));
        // Set before navigating so that the onPause caused by the new screen logs the person-page
        // view; ImMessageFragment.onResume logs the leave and resets the flag.
        imFragment.personPageOpened = true;
        // Accounts that deliver comment notifications
        if ("15000021".equals(contact.getContactId()) || "15000016".equals(contact.getContactId())) {
            // liketype 1 opens the comments list; the like branch below passes 0 to the same
            // route.
            ARouter.getInstance()
                    .build("/userpage/user/likeandcomments")
                    .withInt("UserPageActivity:liketype", 1)
                    .navigation();
            LogEventModel model = new LogEventModel();
            model.type = "s";
            model.evid = 18000;
            model.evname = "user_analysis";
            model.new_flag = 1;
            model.extra = null;
            model.block = "private_letter";
            model.zone = "message_list";
            model.carrier = "received_comment";
            model.action = "click";
            model.verify = "18000_083";
            model.uuid = imFragment.deviceId;
            Analytics.getInstance().trackEvent(model);
            // Clears the unread count on the spot, because this branch opens the like/comment list
            // instead of the chat screen.
            NIMClient.getService(MsgService.class).clearUnreadCount(contact.getContactId(), contact.getSessionType());
            return;
        }
        // Accounts that deliver like notifications
        if ("15000020".equals(contact.getContactId()) || "15000015".equals(contact.getContactId())) {
            ARouter.getInstance()
                    .build("/userpage/user/likeandcomments")
                    .withInt("UserPageActivity:liketype", 0)
                    .navigation();
            LogEventModel model = new LogEventModel();
            model.type = "s";
            model.evid = 18000;
            model.evname = "user_analysis";
            model.new_flag = 1;
            model.extra = null;
            model.block = "private_letter";
            model.zone = "message_list";
            model.carrier = "received_support";
            model.action = "click";
            model.verify = "18000_082";
            model.uuid = imFragment.deviceId;
            Analytics.getInstance().trackEvent(model);

            NIMClient.getService(MsgService.class).clearUnreadCount(contact.getContactId(), contact.getSessionType());
            return;
        }
        // Default for every other contact: opens the chat with the title from UserInfoHelper and
        // null as the last argument.
        P2PMessageActivity.start(imFragment.getActivity(), contact.getContactId(), UserInfoHelper.getUserTitleName(contact.getContactId(), contact.getSessionType()), null);
    }
}
