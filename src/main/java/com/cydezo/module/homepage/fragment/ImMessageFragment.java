/*
 * Hosts the IM recent-contacts list on the home page and reports its visibility. When the view is
 * created it prefetches user info for P2P contacts and embeds RecentContactsFragment as a child,
 * with ContactClickHandler handling taps. pageShown is flipped by onHiddenChanged and
 * pausedWhileShown is set by onPause. Exit event 17000_006 fires on a hide, or on a pause while
 * shown. View event 17000_005 fires on a show, or on a resume after such a pause. Every pause and
 * resume also logs event 589 through MessageLeaveLogger or MessageViewLogger.
 */
package com.cydezo.module.homepage.fragment;

import com.scwang.smartrefresh.layout.util.DensityUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.netease.nim.uikit.recent.RecentContactsFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.cydezo.biz.core.base.fragment.BaseFragment;
import com.cydezo.biz.strategy.nimlogin.NimLoginManager;
import com.cydezo.lib.util.DeviceUtils;
import com.cydezo.lib.util.StatusBarUtil;
import com.cydezo.module.nim.R;

import java.util.ArrayList;
import java.util.List;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

@Route(path = "/homepage/recentContactsFragment")
public class ImMessageFragment extends BaseFragment {
    /**
     * Reread from DeviceUtils in each onResume and sent as uuid on the 17000 events here and the
     * 18000 events in ContactClickHandler; it stays null until the first onResume.
     */
    public String deviceId;
    /**
     * Package-private so ContactClickHandler can set it on a row tap; onResume clears it after
     * logging the person-page leave.
     */
    boolean personPageOpened = false;
    /**
     * Starts false, so the first onHiddenChanged(false) logs a view event.
     */
    private boolean pageShown = false;
    /**
     * Set when a pause happens while the page is shown, so onResume knows to log the matching view
     * event.
     */
    private boolean pausedWhileShown = false;
    private View rootView;
    private RecentContactsFragment contactsFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested in onCreate, which runs before onViewCreated and therefore before
        // initRecentContacts queries NIM.
        NimLoginManager.getInstance().ensureLogin();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout params are not applied against a
        // container.
        rootView = inflater.inflate(com.cydezo.module.homepage.R.layout.fragment_contacts_dialog, null);
        RelativeLayout rlImTop = rootView.findViewById(com.cydezo.module.homepage.R.id.rl_immsg_top);
        // The bar height is fixed at 48dp.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(48.0F));
        // Places the bar below the status bar, pulled up by DensityUtil.dp2px(10.0F).
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight() - DensityUtil.dp2px(10.0F);
        rlImTop.setLayoutParams(layoutParams);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecentContacts();
    }

    private void initRecentContacts() {
        // Asynchronous: the contact list below is embedded without waiting. Failure and exception
        // callbacks are empty, so a failed query only skips the user-info prefetch.
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallback<List<RecentContact>>() {
            @Override
            public void onSuccess(List<RecentContact> recentContacts) {
                List<String> accIds = new ArrayList<>();
                for (RecentContact recentContact : recentContacts) {
                    // Only P2P contact ids are user accounts; team session ids are left out of the
                    // user-info fetch.
                    if (recentContact.getSessionType() == SessionTypeEnum.P2P) {
                        accIds.add(recentContact.getContactId());
                    }
                }
                // Called even when the list is empty, for example when every recent contact is a
                // team session.
                NIMClient.getService(UserService.class).fetchUserInfo(accIds);
            }

            @Override
            public void onFailed(int i) {

            }

            @Override
            public void onException(Throwable throwable) {

            }
        });

        // Created fresh on each initRecentContacts call and handed ContactClickHandler for avatar
        // and row taps.
        contactsFragment = RecentContactsFragment.newInstance(null);
        contactsFragment.setContactClickListener(new ContactClickHandler(this));

        // The ignore-unread button marks every recent contact as read through the child fragment.
        rootView.findViewById(R.id.ignore_unread).setOnClickListener(v -> {
                    if (contactsFragment != null) {
                        contactsFragment.markAllReaded();
                    }
                }
        );
        // The isAdded check keeps the child from being added twice. commitAllowingStateLoss lets
        // the commit go through after the state is saved, where commit() would throw.
        if (contactsFragment != null && !contactsFragment.isAdded()) {
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(com.cydezo.module.homepage.R.id.frameLayout, contactsFragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Trace: a hide while pageShown is true sets it false and logs exit; the next show sets it
     * true and logs view. A repeated hide, or a repeated show, matches neither branch and logs
     * nothing.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden && pageShown) {
            pageShown = false;
            // The flag flips even when the fragment is not added; only the logging is skipped.
            if (isAdded()) {
                LogEventModel model = new LogEventModel();
                model.new_flag = 1;
                model.action = "exit";
                model.verify = "17000_006";
                model.block = "private_message";
                model.zone = "page_bottom";
                model.carrier = "pm_button";
                model.uuid = deviceId;
                model.evid = 17000;
                model.type = "s";
                model.evname = "user_click_statis";
                Analytics.getInstance().trackEvent(model);
            }
        } else if (!hidden && !pageShown) {
            pageShown = true;
            if (isAdded()) {
                LogEventModel model = new LogEventModel();
                model.new_flag = 1;
                model.action = "view";
                model.verify = "17000_005";
                model.block = "private_message";
                model.zone = "page_bottom";
                model.carrier = "pm_button";
                model.uuid = deviceId;
                model.evid = 17000;
                model.type = "s";
                model.evname = "user_click_statis";
                Analytics.getInstance().trackEvent(model);
            }
        }
    }

    /**
     * Fills the url, content and pageAction of the event MessageViewLogger receives, and returns
     * that same instance.
     */
    static LogEventModel applyMessageViewFields(LogEventModel event) {
        event.url = "Android::fennevel.mintv/msg";
        event.content = "page";
        event.pageAction = "view";
        return event;
    }

    /**
     * Same as applyMessageViewFields except pageAction is "leave"; MessageLeaveLogger calls it.
     */
    static LogEventModel applyMessageLeaveFields(LogEventModel event) {
        event.url = "Android::fennevel.mintv/msg";
        event.content = "page";
        event.pageAction = "leave";
        return event;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Logged on every pause, whether or not the page is shown.
        Analytics.getInstance().trackEvent(589, MessageLeaveLogger.INSTANCE);
        if (pageShown) {
            pausedWhileShown = true;
            if (isAdded()) {
                LogEventModel model = new LogEventModel();
                model.new_flag = 1;
                model.action = "exit";
                model.verify = "17000_006";
                model.block = "private_message";
                model.zone = "page_bottom";
                model.carrier = "pm_button";
                model.uuid = deviceId;
                model.evid = 17000;
                model.type = "s";
                model.evname = "user_click_statis";
                Analytics.getInstance().trackEvent(model);
            }
        }
        // A row tap in ContactClickHandler set this before opening another screen, so this pause
        // logs the person page as viewed.
        if (personPageOpened) {
            LogEventModel model = new LogEventModel();
            model.content = "page";
            model.pageAction = "view";
            model.url = "Android::fennevel.mintv/msg/person";
            Analytics.getInstance().trackEvent(model);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Trace: tap a row (flag true), new screen pauses this one (person view logged), return
        // resumes it (person leave logged, flag false).
        if (personPageOpened) {
            LogEventModel model = new LogEventModel();
            model.content = "page";
            model.pageAction = "leave";
            model.url = "Android::fennevel.mintv/msg/person";
            Analytics.getInstance().trackEvent(model);
            personPageOpened = false;
        }
        // Logged on every resume, paired with the 589 leave event in onPause.
        Analytics.getInstance().trackEvent(589, MessageViewLogger.INSTANCE);

        // Refreshed before the view event below, which sends it as uuid.
        deviceId = DeviceUtils.getDeviceId();
        // A view is logged again only if a pause happened while shown and the page is still shown.
        if (pausedWhileShown && pageShown) {
            if (isAdded()) {
                LogEventModel model = new LogEventModel();
                model.new_flag = 1;
                model.action = "view";
                model.verify = "17000_005";
                model.block = "private_message";
                model.zone = "page_bottom";
                model.carrier = "pm_button";
                model.uuid = deviceId;
                model.evid = 17000;
                model.type = "s";
                model.evname = "user_click_statis";
                Analytics.getInstance().trackEvent(model);
            }
        }
    }
}
