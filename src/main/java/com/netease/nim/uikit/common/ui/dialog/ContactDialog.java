/*
 * A dialog fragment that shows recent NIM conversations in its frameLayout and routes clicks on
 * them. onCreate asks NimLoginManager to ensure login. onViewCreated then requests user info for
 * recent P2P contacts, builds a RecentContactsFragment from the current liveInfo, wires the
 * ignore-unread button and contact clicks, sizes the panel and attaches the list. Item clicks on
 * fixed notification ids open the likes-and-comments page and log an analytics event. Other item
 * clicks open an ImMessageDialog as a child dialog. setLiveInfo must run before onViewCreated for
 * the list fragment to receive liveInfo, though item clicks read liveInfo at click time.
 */
package com.netease.nim.uikit.common.ui.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;

import com.netease.nim.uikit.contact.core.item.LiveInfo;
import com.netease.nim.uikit.im.ImMessageDialog;
import com.netease.nim.uikit.recent.RecentContactsFragment;
import com.netease.nim.uikit.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.cydezo.biz.core.base.dialog.BaseDialogFragment;
import com.cydezo.biz.strategy.nimlogin.NimLoginManager;
import com.cydezo.lib.util.ScreenUtil2;
import com.cydezo.lib.util.Logger;
import com.cydezo.module.nim.R;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public class ContactDialog extends BaseDialogFragment {
    /**
     * Created anew in each onViewCreated and null before the first one, which the ignore-unread
     * handler checks.
     */
    private RecentContactsFragment fragment;
    /**
     * Stays null unless setLiveInfo was called. It is handed to the list fragment and supplies the
     * room id for message dialogs.
     */
    private LiveInfo liveInfo;

    /**
     * 调整消息列表的高度
     */
    private void adjustMsgPanelHeight(View view) {
        // Guards against a null view, in which case the panel keeps its layout height.
        if (view == null) {
            return;
        }
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.frameLayout);
        // The cast needs frameLayout's parent in the layout to be a LinearLayout; any other parent
        // type throws ClassCastException here.
        LinearLayout.LayoutParams newParams = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
        int screenHeight = ScreenUtil2.getScreenHeight();
        int statusHeight = getStatusBarHeight(view.getContext());
        // The list panel gets half of the height below the status bar, less DensityUtil.dp2px(48.0f). For
        // example, screen 1920 and status bar 72 give 924 before that subtraction.
        newParams.height = (screenHeight - statusHeight) / 2 - DensityUtil.dp2px(48.0f);
        frameLayout.setLayoutParams(newParams);
    }

    /**
     * Looks up the platform status_bar_height dimension by name. If no such resource exists, the
     * id is 0 and getDimensionPixelSize throws Resources.NotFoundException.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Login is ensured here, before onViewCreated starts querying MsgService and UserService.
        NimLoginManager.getInstance().ensureLogin();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contacts_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 拉取最近单聊联系人的用户资料
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallback<List<RecentContact>>() {
            @Override
            public void onSuccess(List<RecentContact> recents) {
                // Only P2P sessions are collected and team sessions are skipped. An empty recents
                // list still sends an empty request.
                List<String> requestList = new ArrayList<>();
                for (RecentContact recent : recents) {
                    if (recent.getSessionType() == SessionTypeEnum.P2P) {
                        requestList.add(recent.getContactId());
                    }
                }

                // The fetched profiles are not read in this class; the request is fire-and-forget.
                NIMClient.getService(UserService.class).fetchUserInfo(requestList);
            }

            // Query failures and exceptions are ignored. The list fragment below is built whether
            // or not this query succeeds.
            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable exception) {

            }
        });
        // Built from liveInfo as it stands now, so later setLiveInfo calls do not reach this
        // fragment instance.
        fragment = RecentContactsFragment.newInstance(liveInfo);
        view.findViewById(R.id.ignore_unread).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != fragment) {
                    // Marks every conversation in the list as read through the list fragment.
                    fragment.markAllReaded();
                }
            }
        });
        // Set before the fragment is committed, so the listener is already in place when the list
        // first shows.
        fragment.setContactClickListener(new RecentContactsFragment.ContactClickListener() {
            @Override
            public void onAvatarClick(RecentContact recent) {
                // Team sessions and these ids never open a user page. Every other contact id is
                // parsed as a numeric uid, and an id that does not parse opens nothing.
                if (recent.getSessionType() == SessionTypeEnum.P2P &&
                    !"15000021".equals(recent.getContactId()) &&
                    !"15000020".equals(recent.getContactId()) &&
                    !"15000015".equals(recent.getContactId()) &&
                    !"15000016".equals(recent.getContactId()) &&
                    !"15000002".equals(recent.getContactId()) &&
                        !"15000003".equals(recent.getContactId()) &&
                        !"15000010".equals(recent.getContactId()) &&
                        !"15000011".equals(recent.getContactId())
                ) {
                    int uid;
                    try {
                        uid = Integer.parseInt(recent.getContactId());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // Opens the user page with the parsed uid under the UserPageActivity:uid
                    // extra.
                    ARouter.getInstance().build("/userpage/user/page").withInt("UserPageActivity:uid", uid).navigation();
                }
            }

            @Override
            public void onItemClick(RecentContact recent) {
                // A null contact is ignored.
                if (recent == null) {
                    return;
                }

                //收到的评论
                if ("15000021".equals(recent.getContactId()) || "15000016".equals(recent.getContactId())) {
                    // liketype 1 selects the comments tab. After navigating, the click is logged
                    // and the contact's unread count cleared, and the return keeps the message
                    // dialog from opening.
                    ARouter.getInstance().build("/userpage/user/likeandcomments").withInt("UserPageActivity:liketype", 1).navigation();
                    LogEventModel logEvent = new LogEventModel();
                    logEvent.type = "s";
                    logEvent.evid = 18000;
                    logEvent.evname = "user_analysis";
                    logEvent.new_flag = 1;
                    logEvent.extra = null;
                    logEvent.block = "private_letter";
                    logEvent.zone = "message_list";
                    logEvent.carrier = "received_comment";
                    logEvent.action = "click";
                    logEvent.verify = "18000_083";
                    Analytics.getInstance().trackEvent(logEvent);
                    NIMClient.getService(MsgService.class).clearUnreadCount(recent.getContactId(), recent.getSessionType());
                    return;
                }

                //收到的赞
                if ("15000020".equals(recent.getContactId()) || "15000015".equals(recent.getContactId())) {
                    // liketype 0 selects the likes tab. The steps mirror the comments branch, but
                    // carrier and verify differ so the two clicks stay distinguishable in
                    // analytics.
                    ARouter.getInstance().build("/userpage/user/likeandcomments").withInt("UserPageActivity:liketype", 0).navigation();
                    LogEventModel logEvent = new LogEventModel();
                    logEvent.type = "s";
                    logEvent.evid = 18000;
                    logEvent.evname = "user_analysis";
                    logEvent.new_flag = 1;
                    logEvent.extra = null;
                    logEvent.block = "private_letter";
                    logEvent.zone = "message_list";
                    logEvent.carrier = "received_support";
                    logEvent.action = "click";
                    logEvent.verify = "18000_082";
                    Analytics.getInstance().trackEvent(logEvent);
                    NIMClient.getService(MsgService.class).clearUnreadCount(recent.getContactId(), recent.getSessionType());
                    return;
                }


                Logger.tagWarn("ContactDialog", "onItemClick:" + recent, new Object[0]);
                // The dialog title comes from UserInfoHelper for the contact id and session type.
                // The false flag is passed through as given.
                ImMessageDialog dialog = ImMessageDialog.newInstance(
                        recent.getContactId()
                        , UserInfoHelper.getUserTitleName(recent.getContactId(), recent.getSessionType())
                        , recent.getSessionType(), false);
                // The room id is attached only when liveInfo was set. It is read at click time, so
                // a setLiveInfo after view creation still applies here.
                if (liveInfo != null) {
                    dialog.setRoomId(liveInfo.uid);
                }
                // Shown on the child fragment manager, so the message dialog belongs to this
                // dialog's fragment hierarchy.
                dialog.show(getChildFragmentManager(), "");
            }
        });
        // The panel height is fixed before the list fragment is placed into frameLayout.
        adjustMsgPanelHeight(view);
        // The fragment was just created, so this check normally passes and replace swaps out any
        // earlier list in frameLayout.
        if (!fragment.isAdded()) {
            getChildFragmentManager().beginTransaction().replace(R.id.frameLayout, fragment).commit();
        }
    }

    /**
     * Replaces liveInfo with a new object on each call rather than editing the old one.
     */
    public void setLiveInfo(int uid, String nickname, String avator, int gender, int level) {
        liveInfo = new LiveInfo();
        liveInfo.uid = uid;
        liveInfo.nickname = nickname;
        liveInfo.avator = avator;
        liveInfo.gender = gender;
        liveInfo.level = level;
    }

}
