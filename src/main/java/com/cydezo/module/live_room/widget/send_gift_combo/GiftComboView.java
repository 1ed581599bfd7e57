/*
 * Shows a gift combo button whose ring counts down the time left to repeat a gift, with the gift
 * image, combo count and the user's diamond balance. start() makes the view visible and runs one
 * Handler loop: MSG_GROW raises comboCount to at least MAX_COMBO, then MSG_SHRINK lowers it tick
 * by tick into progressView until it runs out, resets and hides the view. Balance and gift details
 * arrive through EventBus subscriptions made in the constructor and through a getRich request.
 * release() stops the loop, cancels the request and unregisters.
 */
package com.cydezo.module.live_room.widget.send_gift_combo;

import android.animation.AnimatorSet;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cydezo.biz.core.model2.GiftCardShowEvent;
import com.cydezo.biz.core.model2.ResultInfo;
import com.cydezo.lib.image.TujiImage;
import com.cydezo.lib.util.NumberFormatUtils;
import com.cydezo.module.live_room.api_service.ApiServiceSY;
import com.cydezo.module.live_room.widget.StrokeTextView;
import com.cydezo.module_live_room.R;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import la.shanggou.live.models.User;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.model.GeneralResponse;

public class GiftComboView extends RelativeLayout implements View.OnClickListener {


    private RelativeLayout container;
    private GradientRoundProgress progressView;
    private StrokeTextView numberText;
    private TextView amountText; // 用户账户余额

    private ImageView giftImageView;
    private ImageView amountTagView; // 类型 为 钻石还是萤石
    /**
     * 总进度 Max ， 退出连击模式的倒计时
     */
    private static final int MAX_COMBO = 600;
    public static final int MSG_GROW = 2019;

    /**
     * 进度收缩
     */
    private static final int MSG_SHRINK = 2018;

    public static final int ANIMATION_DURATION = 700;

    /**
     * Set true by start() and by each shrink tick, false when the countdown ends or
     * hide()/release() stop it; volatile so isRunning() reads the latest value.
     */
    private volatile boolean running;

    /**
     * Units left before the combo ends: grow ticks add 35 and shrink ticks remove 2. It can pass
     * MAX_COMBO; starting at 100, growing stops after 15 steps at 625.
     */
    public int comboCount = MAX_COMBO;

    private AnimatorSet animatorSet;

    private OnDismissListener dismissListener;

    /**
     * Holds only the latest getRich subscription; each fetch overwrites it.
     */
    private Disposable disposable;

    /**
     * All timing goes through this one handler, so removeCallbacksAndMessages(null) cancels
     * growing, shrinking and the delayed dismiss together.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case MSG_GROW:
                    if (comboCount < MAX_COMBO){
                        // Grow ticks leave progressView alone; the ring redraws only once
                        // shrinking starts.
                        comboCount += 35;
                        handler.sendEmptyMessageDelayed(MSG_GROW, 20);
                    }else {
                        handler.sendEmptyMessage(MSG_SHRINK);
                    }
                    break;

                case MSG_SHRINK:
                    if (comboCount > 1){
                        running = true;
                        // At 2 units per 25 ms, a count of 600 empties after 300 ticks, about 7.5
                        // seconds.
                        comboCount -= 2;
                        handler.sendEmptyMessageDelayed(MSG_SHRINK, 25);
                        progressView.setProgress(comboCount);
                    }else {
                        running = false;
                        // Reset so that the next start() sends MSG_GROW, which finds a full count
                        // and goes straight to shrinking.
                        comboCount = MAX_COMBO;
                        dismiss();
                        if ( disposable != null ) disposable.dispose();
                    }
                    return true;
            }
            return false;
        }
    });
    @Nullable
    private View.OnClickListener clickListener;

    public boolean isRunning() {
        return running;
    }

    private boolean wasHidden = true;

    public GiftComboView(Context context) {
        this(context, null);
    }

    private void dismiss() {
        // Hiding waits 300 ms on the same handler, so a start() or hide() in that window cancels
        // the pending hide and listener call.
        handler.postDelayed(() -> {
            setVisibility(View.GONE);
            if (dismissListener != null) dismissListener.onDismiss();
        }, 300);
    }


    public GiftComboView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftComboView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registration is undone only in release(), which owners must call when discarding the
        // view.
        EventBus.getDefault().register(this);
        initViews();
        // 拉取用户钻石数
        fetchRichAmount();
    }

    private void initViews() {
        //Add child view
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.module_live_room_send_gift_combo_view, null);

        container = (RelativeLayout) contentView.findViewById(R.id.rl_container);

        progressView = (GradientRoundProgress) contentView.findViewById(R.id.srp_stroke_0);
        numberText = (StrokeTextView) contentView.findViewById(R.id.tv_number);
        amountText = (TextView) contentView.findViewById(R.id.txt_amount);
        giftImageView = (ImageView) contentView.findViewById(R.id.img_gift);
        amountTagView = (ImageView) contentView.findViewById(R.id.img_amount_tag);
        container.setOnClickListener(this);
        addView(contentView);
    }

    private void fetchRichAmount() {
        // 拉取用户钻石数
        ApiFactory.create(ApiServiceSY.class).getRich().observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<GeneralResponse<User.Rich>>() {
            @Override
            public void onSubscribe(@NotNull Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(@NotNull GeneralResponse<User.Rich> richGeneralResponse) {
                long diamond = richGeneralResponse.data.diamond;
                if (amountText != null) {
                    amountText.setText(NumberFormatUtils.formatWCount(diamond));
                }
            }

            @Override
            public void onError(@NotNull Throwable t) {
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only clicks on the inner container reach the listener, because setOnClickListener below
        // stores it here instead of attaching it to this layout.
        if (v.getId() == R.id.rl_container) {
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        }
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        clickListener = l;
    }

    /**
     * 礼物连击动画结束监听
     */
    public interface OnDismissListener {
        void onDismiss();
    }

    public void setOnDissMissListener(OnDismissListener listener) {
        dismissListener = listener;
    }



    /**
     * 收到钻石数量变化事件，为0时重新拉取
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateAmount(GiftCardShowEvent cardShowEvent) {
        long amount = cardShowEvent.amount;
        if (amount == 0) {
            fetchRichAmount();
        } else {
            if (amountText != null ) {
                amountText.setText(NumberFormatUtils.formatWCount(amount));
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateGiftInfo(ResultInfo resultInfo) {
        // message is loaded as the gift image source and code is shown as the count, so code 5
        // shows "x5"; an empty message leaves both unchanged.
        if (!TextUtils.isEmpty(resultInfo.message) && giftImageView != null && numberText != null) {
            TujiImage.load(resultInfo.message, giftImageView);
            numberText.setText("x" + resultInfo.code);
        }

        if (amountTagView != null) {
            if (resultInfo.success) { // 萤石
                amountTagView.setImageResource(R.drawable.gift_icon_coin_small);
            } else {
                amountTagView.setImageResource(R.drawable.diamond_ic);
            }
        }
    }


    public void release(){
        running = false;
        // Also drops any pending dismiss, so dismissListener is not called afterwards.
        handler.removeCallbacksAndMessages(null);
        if (disposable != null) disposable.dispose();
        EventBus.getDefault().unregister(this);
    }

    //停止计时并隐藏自己
    public void hide() {
        running = false;
        handler.removeCallbacksAndMessages(null);
        // Hides at once, leaves comboCount where it stopped and does not call dismissListener.
        setVisibility(GONE);
    }

    public void start() {
        if (getVisibility() == View.GONE) {
            wasHidden = true;
        } else {
            wasHidden = false;
        }
        running = true;
        setVisibility(View.VISIBLE);
        // Clearing first keeps a repeated start() from running two loops; a start() during a
        // countdown regrows from the current count.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(MSG_GROW);
    }


}
