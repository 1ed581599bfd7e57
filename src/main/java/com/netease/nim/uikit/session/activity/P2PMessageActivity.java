/*
 * Builds a one-to-one chat page from its intent extras. The title text and VIP mark come from the
 * extras, the settings button opens the settings page for the same account, and a MessageFragment
 * gets the account, session type and customization as arguments. While the page lives it listens
 * on EventBus for VIP changes of the other party. Activity results and the back key go to the
 * fragment first.
 */
package com.netease.nim.uikit.session.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;

import com.cydezo.module.nim.R;
import com.netease.nim.uikit.event.P2pUserIsVip;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.fragment.MessageFragment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The page of a one-to-one chat: the other party's name (with a VIP mark), the settings button and
 * the chat itself (MessageFragment). Opened by start(...) or by its route with the extras account,
 * nickname and isvip.
 */
@Route(path = "/nim/p2pMessageActivity")
public class P2PMessageActivity extends AppCompatActivity {

    private static final String EXTRA_ACCOUNT = "account";
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_TITLE = "nickname";
    private static final String EXTRA_CUSTOMIZATION = "customization";
    private static final String EXTRA_IS_VIP = "isvip";

    private MessageFragment messageFragment;
    private View settingView;
    private View vipTagView;

    /**
     * Without the flag, the VIP mark starts hidden.
     */
    public static void start(Context context, String account, String title, SessionCustomization customization) {
        start(context, account, title, customization, false);
    }

    public static void start(Context context, String account, String title, SessionCustomization customization, boolean isVip) {
        Intent intent = new Intent(context, P2PMessageActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, account);
        intent.putExtra(EXTRA_TYPE, SessionTypeEnum.P2P);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CUSTOMIZATION, customization);
        intent.putExtra(EXTRA_IS_VIP, isVip);
        // Android refuses to start an activity from a context that is not an Activity unless it
        // runs in a new task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_message_activity);
        Intent intent = getIntent();
        // Kept in a local because the settings button's lambda captures it and the fragment's
        // arguments need it too.
        String account = intent.getStringExtra(EXTRA_ACCOUNT);
        ((TextView) findViewById(R.id.tv_title)).setText(intent.getStringExtra(EXTRA_TITLE));
        vipTagView = findViewById(R.id.iv_vip_tag);
        // A missing isvip extra, as when the route is opened without it, hides the mark.
        vipTagView.setVisibility(intent.getBooleanExtra(EXTRA_IS_VIP, false) ? View.VISIBLE : View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
        settingView = findViewById(R.id.iv_setting);
        settingView.setOnClickListener(v -> {
            Intent setting = new Intent(this, P2pMessageSettingActivity.class);
            setting.putExtra(EXTRA_ACCOUNT, account);
            setting.putExtra(EXTRA_TYPE, SessionTypeEnum.P2P);
            startActivity(setting);
        });

        // The session type is fixed to P2P here, whatever the type extra holds, and the
        // customization is passed through as is, possibly null.
        messageFragment = new MessageFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_ACCOUNT, account);
        args.putSerializable(EXTRA_TYPE, SessionTypeEnum.P2P);
        args.putSerializable(EXTRA_CUSTOMIZATION, intent.getSerializableExtra(EXTRA_CUSTOMIZATION));
        messageFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.message_fragment_container, messageFragment).commit();
        // Registered after vipTagView is found, so an event delivered at once finds the view set;
        // the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** The settings button (hidden in chats with official accounts). */
    public void showSettingView(int visibility) {
        // settingView is found in onCreate, so this must not be called before it.
        settingView.setVisibility(visibility);
    }

    /**
     * Delivered on the main thread because it changes a view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(P2pUserIsVip event) {
        vipTagView.setVisibility(event.isVip ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Action requests are started from this page, so their results arrive here and must be
        // passed on to the fragment to reach the action that asked.
        if (messageFragment != null) {
            messageFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // When the fragment reports that it handled the key, the page stays open; otherwise it
        // closes as usual.
        if (messageFragment != null && messageFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
