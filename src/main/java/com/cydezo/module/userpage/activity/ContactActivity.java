/*
 * Hosts the recent contacts list as a page of its own. onCreate builds a bare FrameLayout and
 * fetches the fragment from the router by path, adding it only on a first start. onResume and
 * onPause track an analytics event with the same id for arriving at and leaving the page.
 */
package com.cydezo.module.userpage.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.core.base.activity.BaseActivity;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

/**
 * The user's private chats: the recent contacts list of the message tab in a page of its own.
 */
@Route(path = "/userpage/contact")
public class ContactActivity extends BaseActivity {
    private static final int EVENT_ID = 3330;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The container needs an id for the fragment transaction; content plus one gives it one of
        // its own.
        container.setId(android.R.id.content + 1);
        setContentView(container);
        setTitle("私信");
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would show two lists.
        if (savedInstanceState == null) {
            Object fragment = ARouter.getInstance().build("/homepage/recentContactsFragment").navigation();
            // navigation returns an Object that is null or another type when the path does not
            // give a Fragment; the page then stays empty.
            if (fragment instanceof Fragment) {
                getSupportFragmentManager().beginTransaction()
                        .add(container.getId(), (Fragment) fragment)
                        .commit();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same EVENT_ID is used for view and leave; the logger passed in is what differs.
        Analytics.getInstance().trackEvent(EVENT_ID, ContactViewLogger.INSTANCE);
    }

    @Override
    protected void onPause() {
        // Tracked before super.onPause, while the activity is still in its resumed state.
        Analytics.getInstance().trackEvent(EVENT_ID, ContactLeaveLogger.INSTANCE);
        super.onPause();
    }

    static LogEventModel fillViewEvent(LogEventModel model) {
        model.category = "page";
        model.action = "view";
        return model;
    }

    static LogEventModel fillLeaveEvent(LogEventModel model) {
        model.category = "page";
        model.action = "leave";
        return model;
    }

    /** Click on one recent contact. */
    static class ContactActivityClickListener {
        static LogEventModel fillContactEvent(RecentContact contact, LogEventModel model) {
            model.category = "page";
            model.action = "click";
            // A null contact yields a null v1, so the event is still sent.
            model.v1 = contact == null ? null : contact.getContactId();
            return model;
        }
    }
}
