/*
 * Shows a lucky red packet in a dialog whose controls are switched between several states by
 * public change methods. The states are waiting to open, a condition with an enter button and tip,
 * a to-do task, "all grabbed" and expired. initView binds the views, reads the avatar, title,
 * description, id and live-room flag from the arguments, and always starts in the waiting state.
 * Clicks on open, enter and see-all are forwarded to the LuckyClickListener. onStart calls its
 * onInitViewFinish so the host can then choose a state. settingWindow places the dialog at the
 * bottom with a computed margin when it is shown inside a live room.
 */
package com.dravavik.live.luckyredpacket.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cydezo.lib.image.TujiImage;
import com.cydezo.lib.util.ScreenUtil2;
import com.cydezo.lib.util.StringUtils;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.dravavik.live.luckyredpacket.R;

public class LuckyRedPacketDialogFragment extends BaseRedPacketDialogFragment {

    /**
     * Bundle keys shared by newInstance and initView.
     */
    private static final String ARGUMENTS_PACKET_ID = "pakage_id";
    private static final String ARGUMENTS_PACKET_AVATAR = "pakage_acatar";
    private static final String ARGUMENTS_PACKET_TILE = "pakage_title";
    private static final String ARGUMENTS_PACKET_DEC = "pakage_dex";
    private static final String ARGUMENTS_PACKET_POSITION = "pakage_position";
    private String mPacketID;

    private ImageView mClose;
    private LuckyClickListener mLuckyClickListener;
    private Button mEnterBtn;
    private TextView mEnterTip;
    private ImageView mAvatar;
    private TextView mTitle;
    private TextView mDec;
    private ImageView mOpenBtn;
    private RelativeLayout mRootView;
    private View loadingContainerView;
    private ProgressBar loadingView;
    private TextView mSeeAll;
    /**
     * Filled from the position argument in initView, and false until then. settingWindow branches
     * on it.
     */
    private boolean isLiveRoom;

    /**
     * position is stored as a boolean. true selects the live-room window layout in settingWindow.
     */
    public static LuckyRedPacketDialogFragment newInstance(
            String id, String avatar, String title, String dec, boolean position) {
        LuckyRedPacketDialogFragment f = new LuckyRedPacketDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARGUMENTS_PACKET_ID, id);
        args.putString(ARGUMENTS_PACKET_AVATAR, avatar);
        args.putString(ARGUMENTS_PACKET_TILE, title);
        args.putString(ARGUMENTS_PACKET_DEC, dec);
        args.putBoolean(ARGUMENTS_PACKET_POSITION, position);
        f.setArguments(args);
        return f;
    }

    /**
     * 普通文字变更
     */
    public void changeConditionView(String btnStr, String tipStr) {
        try {
            mOpenBtn.setVisibility(View.GONE);
            mEnterBtn.setVisibility(View.VISIBLE);
            mEnterBtn.setText(btnStr);
            if (!StringUtils.isBlank(tipStr)) {
                mEnterTip.setText(tipStr);
                mEnterTip.setVisibility(View.VISIBLE);
            } else {
                mEnterTip.setVisibility(View.GONE);
            }
            mSeeAll.setVisibility(View.GONE);
            mSeeAll.setText("看看大家的手气 >");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Overwrites the description with the "all grabbed" text and shows see-all. Exceptions are
     * ignored without logging.
     */
    public void changeHandSlowView(String btnStr) {
        try {
            mDec.setText("手慢了，红包抢完了");
            mOpenBtn.setVisibility(View.GONE);
            mEnterBtn.setVisibility(View.VISIBLE);
            mEnterBtn.setText(btnStr);
            mEnterTip.setVisibility(View.GONE);
            mSeeAll.setVisibility(View.VISIBLE);
            mSeeAll.setText("看看大家的手气 >");
        } catch (Exception e) {
        }
    }

    /**
     * Unlike the other change methods, this has no try block, so it throws if called before
     * initView. The tip is shown even when tipStr is blank, and mSeeAll keeps whatever text it
     * had.
     */
    public void changeToDoTaskView(String btnStr, String tipStr) {
        mOpenBtn.setVisibility(View.GONE);
        mEnterBtn.setVisibility(View.VISIBLE);
        mEnterBtn.setText(btnStr);
        mEnterTip.setVisibility(View.VISIBLE);
        mEnterTip.setText(tipStr);
        mSeeAll.setVisibility(View.VISIBLE);
    }

    /**
     * Swaps the root background to the expired image and hides both action controls, leaving
     * see-all as the only action.
     */
    public void changeToExpireView() {
        try {
            mRootView.setBackgroundResource(R.mipmap.module_luckyredpacket_lucky_expire_bg);
            mDec.setText("该红包已过期");
            mOpenBtn.setVisibility(View.GONE);
            mEnterBtn.setVisibility(View.GONE);
            mEnterTip.setVisibility(View.GONE);
            mSeeAll.setVisibility(View.VISIBLE);
            mSeeAll.setText("看看大家的手气 >");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Waiting state: only the open image is visible. initView ends with this call.
     */
    public void changeToWaitOpenView() {
        try {
            mOpenBtn.setVisibility(View.VISIBLE);
            mEnterBtn.setVisibility(View.GONE);
            mEnterTip.setVisibility(View.GONE);
            mSeeAll.setVisibility(View.GONE);
        } catch (Exception e) {

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.module_luckyredpacket_fragment_type_lucky;
    }

    @Override
    protected void initView(@NonNull View view) {
        loadingContainerView = view.findViewById(R.id.ll_loading_container);
        loadingView = view.findViewById(R.id.progressBar);

        mRootView = view.findViewById(R.id.main_rl);
        mAvatar = view.findViewById(R.id.iv_avatar);
        mTitle = view.findViewById(R.id.tv_title);
        mDec = view.findViewById(R.id.tv_dec);
        mOpenBtn = view.findViewById(R.id.iv_close_open);
        // Hands the loading container to the listener. This fragment never changes that
        // container's visibility itself.
        mOpenBtn.setOnClickListener(v -> {
            if (mLuckyClickListener != null) {
                mLuckyClickListener.openClick(loadingContainerView);
            }
        });
        mEnterBtn = view.findViewById(R.id.btn_enter);
        mEnterBtn.setOnClickListener(v -> {
            if (mLuckyClickListener != null) {
                mLuckyClickListener.enterClick();
            }
        });
        mEnterTip = view.findViewById(R.id.tv_tip);

        mSeeAll = view.findViewById(R.id.tv_see_all);
        mSeeAll.setOnClickListener(v -> {
            if (mLuckyClickListener != null) {
                mLuckyClickListener.seeAllClick();
            }
        });

        mClose = view.findViewById(R.id.iv_close);
        mClose.setOnClickListener(v -> {
            getDialog().dismiss();
        });

        // Missing strings fall back to "" and a missing position falls back to false. mPacketID
        // has no default and may stay null.
        if (getArguments() != null) {
            isLiveRoom = getArguments().getBoolean(ARGUMENTS_PACKET_POSITION, false);
            mPacketID = getArguments().getString(ARGUMENTS_PACKET_ID);
            String ac = getArguments().getString(ARGUMENTS_PACKET_AVATAR, "");
            TujiImage.loadWithPlaceholder2(getContext(), ac, R.mipmap.module_luckyredpacket_lucky_avatar_default, mAvatar);

            String t = getArguments().getString(ARGUMENTS_PACKET_TILE, "");
            mTitle.setText(t);
            String des = getArguments().getString(ARGUMENTS_PACKET_DEC, "");
            mDec.setText(des);
        }
        // The starting state is always waiting, whatever the arguments say; the host changes it
        // later through the change methods.
        changeToWaitOpenView();
    }

    public void setLuckyClickListener(LuckyClickListener luckyClickListener) {
        mLuckyClickListener = luckyClickListener;
    }

    /**
     * Dropping the listener makes late clicks or callbacks after destruction do nothing. The
     * progress bar's animation is cancelled only when one is attached.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mLuckyClickListener = null;
        if(loadingView != null && loadingView.getAnimation() != null){
            loadingView.getAnimation().cancel();
        }
    }

    /**
     * onStart runs again each time the fragment returns to the foreground, so onInitViewFinish can
     * fire more than once.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mLuckyClickListener != null) {
            mLuckyClickListener.onInitViewFinish();
        }
    }

    /**
     * In a live room the dialog is bottom-aligned, wraps its content, dims what lies behind it to
     * 0.5 and closes on an outside touch. Otherwise the base class window settings apply.
     */
    @Override
    protected void settingWindow() {
        if (isLiveRoom) {
            getDialog().setCanceledOnTouchOutside(true);
            Window dialogWindow = getDialog().getWindow();
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.dimAmount = 0.5f;
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;

            //顶部安全距离
            float maxTop = ScreenUtil2.getScreenWidth() * 1.38f - DensityUtil.dp2px(452.0f);
            float maxMargin;
            // A non-positive result gives zero margin, so narrow screens keep the dialog flush
            // with the bottom.
            if (maxTop <= 0.0f) {
                maxMargin = 0.0f;
            } else {
                maxMargin = maxTop / 2;
            }
            //计算比例
            if (maxMargin > 0.0f) {
                // Converts pixels into the fraction that WindowManager.LayoutParams.verticalMargin
                // expects. Continuing the example with a height of 2340, 67.2 / 2340 ≈ 0.0287.
                maxMargin = maxMargin / ScreenUtil2.getScreenHeight();
            }
            params.verticalMargin = maxMargin;

            dialogWindow.setAttributes(params);
            // A ColorDrawable with color 0 is fully transparent, so only the layout's own
            // background shows.
            dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        } else {
            super.settingWindow();
        }
    }

    /**
     * Adds enter and see-all callbacks to the shared red-packet listener.
     */
    public interface LuckyClickListener extends RedPacketClickListener {
        void enterClick();

        void seeAllClick();
    }
}
