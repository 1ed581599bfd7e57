/*
 * Shows a grabbed red packet as a centered dialog in two stages. First comes a cover with the
 * sender's name, avatar and packet code; after the user taps the open button, it shows the grab
 * result, packet totals and winner list. All data comes from the arguments bundle built by
 * newInstance or createArguments: the CashPacketSend message, the grab result under "mode", and a
 * delivery type. onCreateView runs initData, bindViews and initEvent in that order, because
 * bindViews reads the fields initData fills. When the spin ends on a successful grab,
 * dispatchResult sends the packet code once, either as a room comment or as an EventBus event.
 */
package com.cydezo.biz.redpacket.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydezo.biz.core.model2.CashPacketEvent;
import com.cydezo.biz.live.R;
import com.cydezo.biz.redpacket.adapter.RedPacketWinnerAdapter;
import com.cydezo.biz.redpacket.dialog.RedPacketShareHelper;
import com.cydezo.biz.spannable.Spannable;
import com.cydezo.biz.strategy.config.DanmuNotifier;
import com.cydezo.biz.strategy.config.RedPacketConfigManager;
import com.cydezo.lib.image.ImageLoader;
import com.cydezo.lib.util.MoneyFormatter2;
import com.dravavik.live.mintv.model.GradRedPacketRoomResultModel;

import java.util.Locale;

import la.shanggou.live.proto.gateway.CashPacketSend;

import org.greenrobot.eventbus.EventBus;

import tv.fennevel.arch.ControllerActivity;

/**
 * @description
 * 拆开红包窗口
 */
public class RedPacketOpenDialogFragment extends AppCompatDialogFragment implements View.OnClickListener {
    /**
     * Delivery type that sends the packet code as a live-room comment, through the listener or
     * through DanmuNotifier.
     */
    public static final int TYPE_ROOM_COMMENT = 1;
    /**
     * Delivery type that instead posts a CashPacketEvent on the default EventBus.
     */
    public static final int TYPE_EVENT_BUS = 2;
    /**
     * Sender data from the arguments. bindViews reads its code, nickname, level and portrait, so
     * it and its nickname must be non-null before the view is built.
     */
    public CashPacketSend cashPacket;
    public RedPacketWinnerAdapter winnerAdapter;
    // 抢红包的结果数据
    public GradRedPacketRoomResultModel redPacketResult;
    /**
     * Holds one of the TYPE_ constants. A missing key reads as 0, and any other value makes
     * dispatchResult send nothing but still mark the result as handled.
     */
    public int type;

    private ImageView imgCloseCover;
    private TextView tvCoverCommand;
    private ImageView imgClose;
    private TextView tvGrabNone;
    private TextView tvRedPacketNumber;
    private RecyclerView recyclerWinners;
    private LinearLayout layout;
    private RelativeLayout layoutRoot;
    private RelativeLayout layoutOpenCover;
    private ImageView imgRedPacketOpen;
    private TextView tvCount;
    private TextView tvAnchorShare;
    private LinearLayout layoutGrab;
    private TextView tvNicknameCover;
    private TextView tvNickname;
    private TextView tvRank;
    private TextView tvShareOpenPacket;
    private ImageView imgUserAvatar;
    private ImageView imgUserAvatarCover;

    private View rootView;
    private OnCommentSendListener commentListener;
    /**
     * Guards dispatchResult so the code is sent at most once per view, even if the open animation
     * ends more than once.
     */
    private boolean resultHandled;
    /**
     * Kept so onClick can ignore taps while it runs, and so onDestroyView can stop it.
     */
    private ObjectAnimator openAnimator;

    public interface OnCommentSendListener {
        void onCommentSend(Intent data);
    }

    /**
     * Spins the open button around its Y axis for 100 ms per turn, repeated three more times: four
     * turns in about 400 ms. Only onAnimationEnd does work. It swaps the cover for the result
     * panel, loads the sender avatar and starts playResultAnimation; on a successful grab with a
     * result body, it also calls dispatchResult.
     */
    private void startOpenAnimation() {
        openAnimator = ObjectAnimator.ofFloat(imgRedPacketOpen, "rotationY", 0f, 360f);
        openAnimator.setDuration(100);
        openAnimator.setRepeatCount(3);
        openAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                layoutOpenCover.setVisibility(View.GONE);
                imgClose.setVisibility(View.VISIBLE);
                tvShareOpenPacket.setVisibility(View.VISIBLE);
                layout.setVisibility(View.VISIBLE);
                imgUserAvatar.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(cashPacket.portrait)) {
                    ImageLoader.load(cashPacket.portrait, imgUserAvatar);
                }
                playResultAnimation();

                // Uses the same success test as bindViews, so the code is sent only when a grabbed
                // amount was shown.
                if (redPacketResult != null) {
                    if (redPacketResult.isSuccess() && redPacketResult.result != null) {
                        dispatchResult();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        openAnimator.start();
    }

    /**
     * Looks up every view and puts the dialog in its unopened state: cover shown; close button,
     * share button, result panel and avatar hidden. It then fills both the cover and the result
     * texts from cashPacket and redPacketResult, so both must be non-null, and finally builds the
     * winner list.
     */
    private void bindViews() {
        imgCloseCover = rootView.findViewById(R.id.img_close_cover);
        tvCoverCommand = rootView.findViewById(R.id.tv_red_packet_cover_command);
        imgClose = rootView.findViewById(R.id.img_close);
        tvGrabNone = rootView.findViewById(R.id.tv_grab_none);
        tvRedPacketNumber = rootView.findViewById(R.id.tv_red_packet_number);
        recyclerWinners = rootView.findViewById(R.id.recycler_winners);
        layout = rootView.findViewById(R.id.layout);
        layoutRoot = rootView.findViewById(R.id.layout_root);
        layoutOpenCover = rootView.findViewById(R.id.layout_red_packet_open_cover);
        imgRedPacketOpen = rootView.findViewById(R.id.img_red_packet_open);
        tvCount = rootView.findViewById(R.id.tv_count);
        tvAnchorShare = rootView.findViewById(R.id.tv_anchor_share);
        layoutGrab = rootView.findViewById(R.id.layout_grab);
        tvNicknameCover = rootView.findViewById(R.id.tv_nickname_cover);
        tvNickname = rootView.findViewById(R.id.tv_nickname);
        tvRank = rootView.findViewById(R.id.rankRedPacket);
        tvShareOpenPacket = rootView.findViewById(R.id.tvShareOpenPacket);
        imgUserAvatar = rootView.findViewById(R.id.image_red_packet_user_avatar);
        imgUserAvatarCover = rootView.findViewById(R.id.image_red_packet_user_avatar_cover);

        layoutOpenCover.setVisibility(View.VISIBLE); // 显示拆红包封面
        imgClose.setVisibility(View.GONE);
        tvShareOpenPacket.setVisibility(View.GONE);
        layout.setVisibility(View.GONE);
        imgUserAvatar.setVisibility(View.GONE);

        tvCoverCommand.setText(cashPacket.code);

        // With num 10, the text reads 共有10红包, then the formatted total and 元. Both lines are
        // skipped when the packet info is missing, leaving the layout's own text.
        if (redPacketResult.cashPacketInfo != null) {
            tvCount.setText(String.format(Locale.getDefault(), "共有%d红包%s元", redPacketResult.cashPacketInfo.num, MoneyFormatter2.formatMoney(redPacketResult.cashPacketInfo.money)));
            tvAnchorShare.setText(String.format(Locale.getDefault(), "主播获得%s元", MoneyFormatter2.formatMoney(redPacketResult.cashPacketInfo.anchorTakes)));
        }

        // 是否抢到红包金额
        if (redPacketResult.isSuccess() && redPacketResult.result != null) {
            tvGrabNone.setVisibility(View.GONE);
            layoutGrab.setVisibility(View.VISIBLE);
            tvRedPacketNumber.setText(MoneyFormatter2.formatMoney(redPacketResult.result.grabMoney));
        } else {
            // On failure, the server message is shown in place of the grabbed amount.
            tvGrabNone.setText(redPacketResult.message);
            tvGrabNone.setVisibility(View.VISIBLE);
            layoutGrab.setVisibility(View.GONE);
        }

        String nickname;
        // Names longer than six characters are cut: "abcdefgh" becomes "abcdef...", while "abcdef"
        // stays whole.
        if (cashPacket.nickname.length() <= 6) {
            nickname = cashPacket.nickname;
        } else {
            nickname = cashPacket.nickname.substring(0, 6) + "...";
        }

        // Builds a separate span for each TextView, passing each its own target view.
        CharSequence s1 = Spannable.nameLevelOnlyText(layoutRoot.getContext(), 13f, nickname, cashPacket.level, tvNickname);
        CharSequence s2 = Spannable.nameLevelOnlyText(layoutRoot.getContext(), 13f, nickname, cashPacket.level, tvNicknameCover);

        tvNicknameCover.setText(s2);
        tvNickname.setText(s1);

        if (!TextUtils.isEmpty(cashPacket.portrait)) {
            ImageLoader.load(cashPacket.portrait, imgUserAvatarCover);
        }
        setupWinnerList();

    }

    /**
     * Reads the three arguments and resets resultHandled so that a newly created view can dispatch
     * once. Without arguments, no field is set here.
     */
    private void initData() {
        Bundle data = getArguments();
        if (data != null) {
            resultHandled = false;
            cashPacket = (CashPacketSend) data.getSerializable("cashPacketSend");
            type = data.getInt("type");
            redPacketResult = (GradRedPacketRoomResultModel) data.getSerializable("mode");

            // Records this packet's id in the shared RedPacketConfigManager each time the view is
            // created.
            if (cashPacket != null) {
                //记录红包id
                RedPacketConfigManager.getInstance().idList.add(cashPacket.id);
            }
        }
    }

    private void initEvent() {
        imgCloseCover.setOnClickListener(this);
        imgClose.setOnClickListener(this);
        imgRedPacketOpen.setOnClickListener(this);
        tvRank.setOnClickListener(this);
        tvShareOpenPacket.setOnClickListener(this);
    }

    private void setupWinnerList() {
        // The adapter shows redPacketResult.list as given, and its constructor accepts a null
        // list.
        winnerAdapter = new RedPacketWinnerAdapter(R.layout.biz_redpacket_item_winner, redPacketResult.list);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerWinners.setLayoutManager(manager);
        recyclerWinners.setAdapter(winnerAdapter);
    }

    /**
     * On success, the grab panel pulses to 1.5 times its size and back over one second. In every
     * case, the winner list then slides 500 px up into place over one second.
     */
    private void playResultAnimation() {
        if (redPacketResult.isSuccess()) {
            PropertyValuesHolder p0 = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.5f, 1f);
            PropertyValuesHolder p1 = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.5f, 1f);  //缩放动画
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(layoutGrab, p0, p1);
            animator.setDuration(1000);
            animator.start();
        }
        float y = recyclerWinners.getTranslationX();
        ObjectAnimator animator = ObjectAnimator.ofFloat(recyclerWinners, "translationY", y + 500, y);
        animator.setDuration(1000);
        animator.start();
    }

    /**
     * resultHandled is set after the switch whatever the type, so this runs at most once. For
     * TYPE_ROOM_COMMENT inside a ControllerActivity, the code is wrapped in a
     * BROAD_LIVE_SEND_COMMENT Intent with danmu type 0 and handed to commentListener. If no
     * listener is set, nothing is sent, yet the result still counts as handled.
     */
    private void dispatchResult() {
        if (!resultHandled) {
            switch (type) {
                case TYPE_ROOM_COMMENT:
                    if (getActivity() instanceof ControllerActivity) {
                        Intent data = new Intent("BROAD_LIVE_SEND_COMMENT");
                        data.putExtra("live_comment", cashPacket.code);
                        data.putExtra("INTENT_DANMU_TYPE", 0);
                        if (commentListener != null) {
                            commentListener.onCommentSend(data);
                        }

                    } else {
                        // Outside a ControllerActivity, the code goes through DanmuNotifier
                        // instead of the listener.
                        DanmuNotifier.broadcastComment(cashPacket.code);
                    }
                    break;
                case TYPE_EVENT_BUS:
                    EventBus.getDefault().post(new CashPacketEvent(cashPacket));
                    break;
            }
            resultHandled = true;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_close_cover || id == R.id.img_close) {
            dismiss();
        } else if (id == R.id.img_red_packet_open) {
            // Ignores taps while the spin is running, so the animation is not restarted partway
            // through.
            if (openAnimator != null && openAnimator.isRunning()) {
                return;
            }
            startOpenAnimation();
        } else if (id == R.id.rankRedPacket) {
            // Opens the ranking web dialog, which also logs the view and leave analytics events.
            RedPacketShareHelper.showRankDialog(getFragmentManager());
        } else if (id == R.id.tvShareOpenPacket) {
            if (getFragmentManager() != null) {
                RedPacketShareHelper.showShareDialog(getContext(), cashPacket.nickname, getFragmentManager());
            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.biz_redpacket_dialog_open, container, false);
        initData();
        bindViews();
        initEvent();
        return rootView;
    }

    /**
     * Listeners are removed before cancel, because cancelling fires onAnimationEnd. Otherwise that
     * callback would touch views being destroyed and could dispatch the result.
     */
    @Override
    public void onDestroyView() {
        if (openAnimator != null) {
            openAnimator.removeAllListeners();
            openAnimator.cancel();
            openAnimator = null;
        }
        super.onDestroyView();
    }

    /**
     * Styles the window each time the dialog starts. The transparent background lets only the
     * layout show, the scale style sets the window animation, and the window neither resizes for
     * the keyboard nor fills the screen; it stays centered at its content size.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWindowAnimations(R.style.scale);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    /**
     * Runs bindViews again after the framework restores view state. This resets the dialog to its
     * unopened cover and rebuilds the winner adapter from the arguments.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        bindViews();
    }

    /**
     * Builds the fragment with its arguments. type is stored as a boxed Integer, which getInt in
     * initData reads back.
     */
    public static RedPacketOpenDialogFragment newInstance(CashPacketSend cashPacketSend, GradRedPacketRoomResultModel model, int type) {
        Bundle args = new Bundle();
        args.putSerializable("cashPacketSend", cashPacketSend);
        args.putSerializable("mode", model);
        args.putSerializable("type", type);
        RedPacketOpenDialogFragment fragment = new RedPacketOpenDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the same bundle as newInstance, for callers that set the arguments on an instance
     * themselves.
     */
    public static Bundle createArguments(CashPacketSend cashPacketSend, GradRedPacketRoomResultModel model, int type) {
        Bundle args = new Bundle();
        args.putSerializable("cashPacketSend", cashPacketSend);
        args.putSerializable("mode", model);
        args.putSerializable("type", type);
        return args;
    }

    /**
     * For TYPE_ROOM_COMMENT inside a ControllerActivity, the listener must be set before the open
     * animation ends, or the comment is not sent.
     */
    public void setCommentListener(OnCommentSendListener commentListener) {
        this.commentListener = commentListener;
    }
}
