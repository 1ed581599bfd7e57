/*
 * Drives the danmu input bar of the landscape half-screen player: a text box, an emoji toggle
 * button, a send button, and an emoji panel hosted in fl_emoji_container. The panel fragment
 * reports picks back through emojiSelect and emojiSend. Every send path hands the trimmed text and
 * the edit box to the IHorVodControllerInterface given to setOnEventListener, which does the
 * actual sending. Showing or hiding the panel moves rl_bottom and switches the window's soft-input
 * mode, and onClick reads the emoji button's selected state to decide which way to toggle.
 */
package com.dravavik.live.friend.controller;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import account.UserInfoCache;

import com.alibaba.android.arouter.launcher.ARouter;

import com.cydezo.biz.sendpanel.emoji.EmojiCommentsListener;
import com.cydezo.biz.sendpanel.emoji.EmojiCommentsPageFragment;
import com.cydezo.lib.util.KeyboardUtils;
import com.dravavik.live.friend.R;
import com.dravavik.live.friend.controller.iview.IHorVodControllerInterface;

import io.github.rockerhieu.emojicon.EmojiconEditText;

/**
 * 横屏半屏播放页弹幕发送
 */

public class HorHalfSendDanmuController implements View.OnClickListener, TextView.OnEditorActionListener, EmojiCommentsListener {

    private RelativeLayout mHorHalfSendDanmuView;   //弹幕发送的父布局
    private ImageView mIvEmoji;                 //表情按钮
    private EmojiconEditText mEtEmoji;          //发送表情输入框
    private ImageView mIvSend;                  //发送按钮
    private FrameLayout mFlEmojiContainer;      //表情界面的父容器布局
    /**
     * Mirrors mIvEmoji's selected state; only showEmojiLayout and hideEmojiLayout change it.
     */
    private boolean emojiLayoutIsShow = false;
    private FragmentActivity mHorVodActivity;   //横屏播放的Activtiy对象
    private FragmentManager childFragmentManager; //Fragment子类的管理器
    /**
     * Null until setOnEventListener runs; every use checks it, so sends and focus events before
     * then are dropped.
     */
    private IHorVodControllerInterface mHorVodControllerInterface; // 逻辑代理类，处理发送等事件
    private RelativeLayout mRlBottom;

    public HorHalfSendDanmuController(RelativeLayout horHalfDanmuView, FragmentActivity horVodActivity, FragmentManager fragmentManager) {
        mHorHalfSendDanmuView = horHalfDanmuView;
        mHorVodActivity = horVodActivity;
        childFragmentManager = fragmentManager;
        mIvEmoji = mHorHalfSendDanmuView.findViewById(R.id.iv_emoji);
        mEtEmoji = mHorHalfSendDanmuView.findViewById(R.id.et_content);
        mIvSend = mHorHalfSendDanmuView.findViewById(R.id.iv_send);
        mFlEmojiContainer = mHorHalfSendDanmuView.findViewById(R.id.fl_emoji_container);
        mRlBottom = mHorHalfSendDanmuView.findViewById(R.id.rl_bottom);

        mIvEmoji.setOnClickListener(this);
        mIvSend.setOnClickListener(this);
        mEtEmoji.setOnClickListener(this);

        //发送表情的fragment
        EmojiCommentsPageFragment emojiPageFragment = new EmojiCommentsPageFragment();
        Bundle emojiBundle = new Bundle();
        emojiBundle.putBoolean("intent_data", false);
        emojiPageFragment.setArguments(emojiBundle);
        emojiPageFragment.setListener(this);
        // commit is asynchronous, so fl_emoji_container must still be reachable by this
        // FragmentManager when the transaction executes.
        childFragmentManager.beginTransaction().replace(R.id.fl_emoji_container, emojiPageFragment).commit();

        mEtEmoji.setOnEditorActionListener(this);
        mEtEmoji.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (mHorVodControllerInterface != null) {
                        mHorVodControllerInterface.onClickComment();
                    }
                }
            }
        });
    }

    @Override
    public void emojiSelect(String text) {
        // The panel reports its delete key as the text /DEL. That text is turned into a synthetic
        // KEYCODE_DEL key event with action 0, which is ACTION_DOWN, so the box deletes as a
        // backspace would instead of appending the text.
        if ("/DEL".equals(text)) {
            KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, 6);
            mEtEmoji.dispatchKeyEvent(event);
        } else {
            mEtEmoji.append(text);
        }
    }

    @Override
    public void emojiSend() {
        if (mHorVodControllerInterface != null) {
            // Text is trimmed, so a box holding only spaces sends an empty string; rejecting it is
            // left to the interface.
            mHorVodControllerInterface.sendDanmu(mEtEmoji.getText().toString().trim(), mEtEmoji);
        }
    }

    public void hideEmojiLayout() {
        emojiLayoutIsShow = false;
        mIvEmoji.setSelected(false);
        // ABOVE and ALIGN_PARENT_BOTTOM would anchor rl_bottom two ways, so the old rule is
        // removed before the new one is added. setLayoutParams is then called again so the change
        // is laid out.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRlBottom.getLayoutParams();
        params.removeRule(RelativeLayout.ABOVE);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mRlBottom.setLayoutParams(params);
        WindowManager.LayoutParams attrs = mHorVodActivity.getWindow().getAttributes();
        // With the panel gone, ADJUST_RESIZE lets the soft keyboard shrink the window so the input
        // row stays visible above it.
        attrs.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        mHorVodActivity.getWindow().setAttributes(attrs);
        mFlEmojiContainer.setVisibility(View.GONE);
    }

    public boolean isEmojiLayoutIsShow() {
        return emojiLayoutIsShow;
    }

    public void setOnEventListener(IHorVodControllerInterface horVodControllerInterface) {
        mHorVodControllerInterface = horVodControllerInterface;
    }

    public void hideKeyboard() {
        hideEmojiLayout();
        if (mEtEmoji != null) {
            KeyboardUtils.hideSoftInput(mEtEmoji);
        }
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_emoji) {
            if (UserInfoCache.isLoggedIn()) {
                // Unselected means the panel is closed: open it and drop the keyboard. Selected
                // means it is open: bring the keyboard back and close the panel. Either way the
                // panel or the keyboard ends up showing, so both branches report true.
                if (!mIvEmoji.isSelected()) {
                    showEmojiLayout();
                    KeyboardUtils.hideSoftInput(mEtEmoji);
                } else {
                    KeyboardUtils.showSoftInput(mEtEmoji);
                    hideEmojiLayout();
                }
                if (mHorVodControllerInterface != null) {
                    mHorVodControllerInterface.keyBoardOrEmojiViewShow(true);
                }
            } else {
                // Logged-out users are sent to the phone login route, and nothing is toggled.
                ARouter.getInstance().build("/login/phone/on").navigation();
            }
        } else if (id == R.id.iv_send) {
            if (mHorVodControllerInterface != null) {
                mHorVodControllerInterface.sendDanmu(mEtEmoji.getText().toString().trim(), mEtEmoji);
            }
        } else if (id == R.id.et_content) {
            // Tapping the text box closes the panel so the keyboard can take its place; unlike the
            // emoji button, this branch has no login check.
            hideEmojiLayout();
            if (mHorVodControllerInterface != null) {
                mHorVodControllerInterface.keyBoardOrEmojiViewShow(true);
            }
        }
    }

    public void showEmojiLayout() {
        emojiLayoutIsShow = true;
        mIvEmoji.setSelected(true);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRlBottom.getLayoutParams();
        params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ABOVE, R.id.fl_emoji_container);
        mRlBottom.setLayoutParams(params);
        WindowManager.LayoutParams attrs = mHorVodActivity.getWindow().getAttributes();
        attrs.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
        mHorVodActivity.getWindow().setAttributes(attrs);
        mFlEmojiContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEND
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            handled = true;
        }
        // A hardware Enter arrives as a down event and then an up event. Sending only on
        // ACTION_DOWN, or when event is null as with a pure IME action, sends once per press. The
        // up event is still returned as handled, so it is consumed.
        if (handled && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (mHorVodControllerInterface != null) {
                mHorVodControllerInterface.sendDanmu(mEtEmoji.getText().toString().trim(), mEtEmoji);
            }
        }
        return handled;
    }
}
