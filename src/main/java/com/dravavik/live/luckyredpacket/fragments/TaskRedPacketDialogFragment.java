/*
 * Dialog for a red packet earned by watching a live stream. Its arguments carry the seconds left,
 * whether the host is already followed, and whether the packet can be claimed now. If it can, the
 * open button calls enterClick at once. Otherwise a one-per-second countdown rewrites the text
 * and, when it completes, switches the button to the claimable image and the same click. The
 * follow row shows only when the host is not followed, and its button calls attentionClick. Both
 * clicks do nothing until setTaskClickListener has been called.
 */
package com.dravavik.live.luckyredpacket.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dravavik.live.luckyredpacket.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;

import java.util.concurrent.TimeUnit;

public class TaskRedPacketDialogFragment extends BaseRedPacketDialogFragment {

    private static final String ARGUMENTS_TASK_TIME = "time";
    private static final String ARGUMENTS_TASK_ATTENTION = "attention";
    private static final String ARGUMENTS_TASK_STATUS = "status";

    private ImageView ivTaskClose;
    private ImageView ivOpenTaskRedenvelope;
    private LinearLayout llAttention;
    private TextView moduleLiveAttention;
    private TextView tvDec;
    /**
     * Countdown subscription. It is created only in the not-yet-claimable branch, and is disposed
     * on dismiss and in onDestroyView.
     */
    private Disposable mdDisposable;

    @Override
    protected int getLayoutId() {
        return R.layout.module_luckyredpacket_fragment_type_task;
    }

    @Override
    protected void initView(@NonNull View rootView) {
        ivTaskClose = rootView.findViewById(R.id.iv_task_close);
        ivOpenTaskRedenvelope = rootView.findViewById(R.id.iv_open_task_redenvelope);
        llAttention = rootView.findViewById(R.id.ll_attention);
        moduleLiveAttention = rootView.findViewById(R.id.module_live_attention);
        tvDec = rootView.findViewById(R.id.tv_dec);

        ivTaskClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        if (getArguments() != null) {
            // Bundle.getInt returns 0 when the key is absent, as with newInstance(boolean).
            int time = getArguments().getInt(ARGUMENTS_TASK_TIME);
            Boolean attention = getArguments().getBoolean(ARGUMENTS_TASK_ATTENTION,false);
            Boolean status = getArguments().getBoolean(ARGUMENTS_TASK_STATUS,false);
            if (status) {
                tvDec.setText("已观看直播60秒\n立即领取金币红包");
                ivOpenTaskRedenvelope.setImageResource(R.mipmap.module_luckyredpacket_task_satisfy_open);
                ivOpenTaskRedenvelope.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mTaskClickListener != null){
                            mTaskClickListener.enterClick();
                        }
                    }
                });
            } else {
                tvDec.setText("继续观看直播"+time+"秒后\n就能领取金币红包");
                ivOpenTaskRedenvelope.setImageResource(R.mipmap.module_luckyredpacket_task_open);
                // intervalRange emits ticks 1 through time, the first immediately and then one
                // each second, and the text shows time minus tick. For time 5 it shows 4, 3, 2, 1,
                // 0, then switches to claimable about 4 seconds in. With time 0 there are no ticks
                // and it completes at once. Ticks are observed on the main thread because they
                // change views.
                mdDisposable = Flowable.intervalRange(1, time, 0, 1, TimeUnit.SECONDS)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(tick -> tvDec.setText("继续观看直播" + (int) (time - tick) + "秒后\n就能领取金币红包"))
                        .doOnComplete(() -> {
                            tvDec.setText("已观看直播60秒\n立即领取金币红包");
                            ivOpenTaskRedenvelope.setImageResource(R.mipmap.module_luckyredpacket_task_satisfy_open);
                            ivOpenTaskRedenvelope.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(mTaskClickListener != null){
                                        mTaskClickListener.enterClick();
                                    }
                                }
                            });
                        })
                        .subscribe();
            }

            // successAttention can change the follow row's visibility later, after a follow
            // succeeds.
            if (attention) {
                llAttention.setVisibility(View.GONE);
            } else {
                llAttention.setVisibility(View.VISIBLE);
                moduleLiveAttention.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mTaskClickListener != null){
                            mTaskClickListener.attentionClick();
                        }
                    }
                });
            }
        }
    }

    public void setTaskClickListener(TaskClickListener taskClickListener){
        this.mTaskClickListener=taskClickListener;
    }

    /*消失之后取消订阅*/
    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        if (mdDisposable != null&&!mdDisposable.isDisposed()) {
            mdDisposable.dispose();
        }
    }

    @Override
    public void onDestroyView() {
        // The countdown is disposed before super.onDestroyView, so no tick can reach the views
        // after they are released.
        if (mdDisposable != null && !mdDisposable.isDisposed()) {
            mdDisposable.dispose();
        }
        super.onDestroyView();
    }

    /**
     * Claimable at once with no countdown. The time argument is left out and reads as 0.
     */
    public static TaskRedPacketDialogFragment newInstance(boolean attention) {
        TaskRedPacketDialogFragment fragment = new TaskRedPacketDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARGUMENTS_TASK_ATTENTION, attention);
        args.putBoolean(ARGUMENTS_TASK_STATUS,true);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     *
     * @param time 时间
     * @param attention 是否关注
     * @param status 是否可领取红包
     * @return TaskRedPacketDialogFragment
     */
    public static TaskRedPacketDialogFragment newInstance(int time,boolean attention,boolean status) {
        TaskRedPacketDialogFragment fragment = new TaskRedPacketDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARGUMENTS_TASK_TIME, time);
        args.putBoolean(ARGUMENTS_TASK_ATTENTION, attention);
        args.putBoolean(ARGUMENTS_TASK_STATUS,status);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Always starts with the countdown, since status is stored as false.
     */
    public static TaskRedPacketDialogFragment newInstance(int time,boolean attention) {
        TaskRedPacketDialogFragment fragment = new TaskRedPacketDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARGUMENTS_TASK_TIME, time);
        args.putBoolean(ARGUMENTS_TASK_ATTENTION, attention);
        args.putBoolean(ARGUMENTS_TASK_STATUS,false);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs the view created first, because llAttention is only assigned in initView.
     */
    public void successAttention(boolean attention) {
        llAttention.setVisibility(attention ? View.GONE : View.VISIBLE);
    }

    /**
     * May be null. Every click checks it before calling it.
     */
    TaskClickListener mTaskClickListener;

    public interface TaskClickListener{
        void attentionClick();
        void enterClick();

    }
}
