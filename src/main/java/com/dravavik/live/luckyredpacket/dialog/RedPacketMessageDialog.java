/*
 * A transparent dialog fragment that hosts a RedPacketMessageFragment inside root_frame. Callers
 * set the room id, an optional pending message and a popup window before the view is created.
 * onViewCreated builds the child with the room id, passes the pending message once, and wires back
 * to dismiss and settings to the push page. Between onCreate and onDestroyView it listens on
 * EventBus, and a JumpRoomLuckyRedPacketEvent of type 0 closes the fragment's rank and rules, the
 * popup and the dialog.
 */
package com.dravavik.live.luckyredpacket.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import app.brivatia.BrivaTiaWindow;

import com.cydezo.biz.core.base.dialog.BaseDialogFragment;
import com.cydezo.lib.util.ScreenUtil2;
import com.dravavik.live.luckyredpacket.R;
import com.dravavik.live.luckyredpacket.beans.LuckyRedPacketMessageInfo;
import com.dravavik.live.luckyredpacket.events.JumpRoomLuckyRedPacketEvent;
import com.dravavik.live.luckyredpacket.fragments.RedPacketMessageFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public class RedPacketMessageDialog extends BaseDialogFragment {
    /**
     * Read only in onViewCreated, so setRoomId must come before the view exists; if it is never
     * set, it stays 0.
     */
    private int mRid;
    private RedPacketMessageFragment redPacketMessageFragment;
    /**
     * Held only until onViewCreated hands it to the child fragment, then cleared, so a later view
     * creation does not send it again.
     */
    private LuckyRedPacketMessageInfo packetMessage;
    private BrivaTiaWindow mWeeklyStarWindow;

    @Override
    protected Drawable getBackgroundDrawable() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    @Override
    protected int getLayoutParamsHeight() {
        // Height is 1.38 times the screen width, truncated; a 1080 px wide screen gives 1490 px,
        // from 1490.4.
        return (int) ((double) ScreenUtil2.getScreenWidth() * 1.38);
    }

    public static RedPacketMessageDialog newInstance() {
        return new RedPacketMessageDialog();
    }


    /**
     * The steps run in order: the child's rank and rules close first, then the popup, then the
     * dialog itself.
     */
    public void hideSomeThings() {
        if (redPacketMessageFragment != null) {
            redPacketMessageFragment.hideRnakAndRules();
        }
        if (mWeeklyStarWindow != null) {
            mWeeklyStarWindow.dismiss();
        }
        // Allowing state loss lets this run even after the host has saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_rp_message_layout, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JumpRoomLuckyRedPacketEvent event) {
        if (event == null) return;
        // Only mType 0 triggers an action; every other value is ignored.
        switch (event.mType) {
            case 0:
                hideSomeThings();
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        redPacketMessageFragment = RedPacketMessageFragment.getInstance(true, mRid);
        if (packetMessage != null) {
            // A message set after this point is stored but never reaches the child in the code
            // shown.
            redPacketMessageFragment.setLiveRoomLuckyRpMsg(packetMessage);
            packetMessage = null;
        }
        redPacketMessageFragment.setOnTopClickListener(new RedPacketMessageFragment.OnTopClickListener() {
            @Override
            public void onBack() {
                dismissAllowingStateLoss();
            }

            @Override
            public void onSetting() {
                ARouter.getInstance().build("/luckyredpacket/push").navigation();
            }
        });
        // replace rather than add, so a second onViewCreated swaps in the new child instead of
        // stacking a second one.
        getChildFragmentManager().beginTransaction().replace(R.id.root_frame, redPacketMessageFragment).commitAllowingStateLoss();
    }

    public void setLiveRoomLuckyRpMsg(LuckyRedPacketMessageInfo messageInfo) {
        this.packetMessage = messageInfo;
    }

    public void setMWeekStarWindow(BrivaTiaWindow popupWindow) {
        mWeeklyStarWindow = popupWindow;
    }

    public void setRoomId(int roomId) {
        mRid = roomId;
    }

}
