/*
 * Shows recent instant-messaging contacts in a dialog by hosting the SDK's RecentContactsFragment
 * as a child. When the view is created, it queries recent contacts and asks the user service to
 * fetch info for each one-to-one contact. It then wires the back, mark-all-read and contact click
 * actions and adds the list fragment. Tapping an avatar opens a user page through the router, and
 * tapping a row opens an ImMessageDialog for that session in this dialog's child fragment manager.
 */
package com.cydezo.module.live_room.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;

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
import com.cydezo.lib.util.LogUtil;
import com.cydezo.module_live_room.R;

import java.util.ArrayList;
import java.util.List;

public class PrivateLetterDialog extends BaseDialogFragment {

    private RecentContactsFragment contactsFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.module_live_room_fragment_contacts, container, false);
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        // The query is asynchronous, so the contact list below is set up without waiting for it.
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallback<List<RecentContact>>() {
            @Override
            public void onSuccess(List<RecentContact> recentContacts) {
                List<String> accids = new ArrayList<>();
                for (RecentContact recentContact : recentContacts) {
                    // Only one-to-one sessions are collected, because their contact ids are user
                    // accounts. Team sessions are skipped.
                    if (recentContact.getSessionType() == SessionTypeEnum.P2P) {
                        accids.add(recentContact.getContactId());
                    }
                }

                // The result of this fetch is not observed here.
                NIMClient.getService(UserService.class).fetchUserInfo(accids);
            }

            @Override
            public void onFailed(int code) {}

            @Override
            public void onException(Throwable throwable) {}
        });


        // A new list fragment is made each time the view is created, and its click listener is set
        // before the transaction commits.
        contactsFragment = RecentContactsFragment.newInstance(null);
        rootView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allows closing even after the host's state has been saved, where dismiss() would
                // throw.
                dismissAllowingStateLoss();
            }
        });
        rootView.findViewById(R.id.ignore_unread).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contactsFragment != null) {
                    contactsFragment.markAllReaded();
                }
            }
        });
        contactsFragment.setContactClickListener(new RecentContactsFragment.ContactClickListener() {
            @Override
            public void onAvatarClick(RecentContact recentContact) {
                // Team sessions open no user page. Contact ids are parsed as int user ids, and an id
                // that does not parse opens nothing.
                if (recentContact.getSessionType() != SessionTypeEnum.P2P) {
                    return;
                }
                int uid;
                try {
                    uid = Integer.parseInt(recentContact.getContactId());
                } catch (NumberFormatException e) {
                    return;
                }
                // For example, a contact id of "10086" opens the user page with uid 10086.
                ARouter.getInstance().build("/userpage/user/page")
                        .withInt("UserPageActivity:uid", uid)
                        .navigation();
            }

            @Override
            public void onItemClick(RecentContact recentContact) {
                LogUtil.tagWarn("ContactDialog", "onItemClick:" + recentContact, new Object[0]);
                // Opened as a child of this dialog and titled with the session's display name, so
                // it goes away along with this dialog.
                ImMessageDialog.newInstance(recentContact.getContactId(),
                        UserInfoHelper.getUserTitleName(recentContact.getContactId(), recentContact.getSessionType()),
                        recentContact.getSessionType(), false).show(getChildFragmentManager(), "");
            }
        });
        if (!contactsFragment.isAdded()) {
            // commit() is asynchronous, so the list appears in frameLayout after this method
            // returns.
            getChildFragmentManager().beginTransaction().replace(R.id.frameLayout, contactsFragment).commit();
        }
    }
}
