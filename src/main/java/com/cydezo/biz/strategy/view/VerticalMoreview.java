/*
 * Shows a list of task entries as a vertical ticker built from two banner rows that take turns. A
 * Runnable on a Handler fills the row about to come into view with the next task, slides both rows
 * upward with translationY animations, and reposts itself every five seconds. setTextList supplies
 * the tasks and restarts from the first one; start2 begins the cycle, while stop and detaching
 * from the window cancel it. The state field only records whether start2 or stop ran last.
 */
package com.cydezo.biz.strategy.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydezo.biz.strategy.R;
import com.dravavik.live.mintv.model.RPTaskBean;

import java.util.ArrayList;
import java.util.List;

public class VerticalMoreview extends LinearLayout {

    private Context context;
    private float textSize = 16;
    private int maxLines = 5;
    private int textColor = Color.BLACK;
    private ArrayList<RPTaskBean> taskList;
    private int state = STATE_STOPPED;
    private int scrollDistance = 100;
    /**
     * Index of the next task to show; the runnable wraps it to 0 once it equals the list size, and
     * setTextList resets it.
     */
    private int currentIndex = 0;
    private OnItemClickListener itemClickListener;

    LinearLayout bannerOneLayout, bannerTwoLayout;
    TextView titleOneView, coinOneView;
    ImageView coinIconOne, coinIconTwo;
    TextView titleTwoView, coinTwoView;

    // 控制消息
    private static final int MSG_RESET = 1;
    // 初始化状态
    private static final int STATE_INIT = 0;
    // 进行状态
    private static final int STATE_RUNNING = 3;
    // 停止状态
    private static final int STATE_STOPPED = 2;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Flipped at the start of every tick; it starts false, so the first tick sets it true and
     * loads task 0 into banner one.
     */
    private boolean isBannerOneShown;
    private int bannerOneShownY, bannerOneHiddenY;
    private int bannerTwoShownY, bannerTwoHiddenY;
    private Handler scrollHandler;
    private Runnable scrollRunnable;

    public VerticalMoreview(Context context) {
        this(context, null);
        this.context = context;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scrollHandler != null) {
            // Passing null removes every pending callback and message, which ends the runnable's
            // repost chain so it cannot touch views after detaching.
            scrollHandler.removeCallbacksAndMessages(null);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Copies the entries into the view's own list and restarts at index 0, so a list swapped while
     * running takes effect on the next tick. The list must not be empty when a tick runs, because
     * get(0) on an empty list throws IndexOutOfBoundsException.
     */
    public void setTextList(List<RPTaskBean> list) {
        taskList.clear();
        taskList.addAll(list);
        currentIndex = 0;
    }

    public VerticalMoreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        taskList = new ArrayList<>();
        View view = LayoutInflater.from(context).inflate(R.layout.view_scroll_vertical, this);
        bannerOneLayout = view.findViewById(R.id.ll_banner_one);
        bannerTwoLayout = view.findViewById(R.id.ll_banner_two);
        titleOneView = view.findViewById(R.id.tv_txt_title);
        coinOneView = view.findViewById(R.id.tv_txt_coin);
        coinIconOne = view.findViewById(R.id.iv_coin_icon);
        coinIconTwo = view.findViewById(R.id.iv_coin_icon_two);
        titleTwoView = view.findViewById(R.id.tv_txt_title_two);
        coinTwoView = view.findViewById(R.id.tv_txt_coin_two);

        // The no-argument Handler binds to the Looper of the thread running the constructor, so
        // the view must be built on the UI thread for the runnable to update views there.
        scrollHandler = new Handler();
        scrollRunnable = new Runnable() {
            @Override public void run() {
                isBannerOneShown = !isBannerOneShown;

                // Wraps before reading. With three tasks, ticks use indices 0, 1 and 2; then
                // currentIndex reaches 3, is reset, and the next tick uses 0 again.
                if (currentIndex == taskList.size()) {
                    currentIndex = 0;
                }
                int index = currentIndex++;
                if (isBannerOneShown) {
                    titleOneView.setText(taskList.get(index).getTask_title());
                    coinOneView.setText("x"+taskList.get(index).getCoin_num());

                    // The coin icon is hidden only when both the title and the coin count are
                    // empty; if either is present, the icon stays visible.
                    if(TextUtils.isEmpty(taskList.get(index).getTask_title()) && TextUtils.isEmpty(taskList.get(index).getCoin_num()))  {
                        coinIconOne.setVisibility(View.GONE);
                    } else {
                        coinIconOne.setVisibility(View.VISIBLE);
                    }
                } else {
                    titleTwoView.setText(taskList.get(index).getTask_title());
                    coinTwoView.setText("x"+taskList.get(index).getCoin_num());
                    if(TextUtils.isEmpty(taskList.get(index).getTask_title()) && TextUtils.isEmpty(taskList.get(index).getCoin_num()))  {
                        coinIconTwo.setVisibility(View.GONE);
                    } else {
                        coinIconTwo.setVisibility(View.VISIBLE);
                    }
                }

                // With scrollDistance 100, when banner one is the new row it moves from 100 to 0
                // while banner two moves from 0 to -100. On the next tick banner one goes from 0
                // to -100 while banner two comes up from 100 to 0. Both animations run together
                // for 500 ms.
                bannerOneShownY = isBannerOneShown ? scrollDistance : 0;
                bannerOneHiddenY = isBannerOneShown ? 0 : -scrollDistance;
                ObjectAnimator.ofFloat(bannerOneLayout, "translationY", bannerOneShownY, bannerOneHiddenY).setDuration(500)
                        .start();
                bannerTwoShownY = isBannerOneShown ? 0 : scrollDistance;
                bannerTwoHiddenY = isBannerOneShown ? -scrollDistance : 0;
                ObjectAnimator.ofFloat(bannerTwoLayout, "translationY", bannerTwoShownY, bannerTwoHiddenY).setDuration(500)
                        .start();
                // Reposts itself, so a single post keeps the ticker going until callbacks are
                // removed; the 5000 ms gap lets each 500 ms animation finish before the next tick.
                scrollHandler.postDelayed(this, 5000);
            }
        };
    }

    // 获取当前状态
    public boolean isRunning() {
        return state == STATE_RUNNING;
    }

    /*
     * 重复安全的启动
     */
    public void start2() {
        // Removing any queued run first keeps repeated calls from starting a second chain, which
        // would advance the index twice per period.
        scrollHandler.removeCallbacks(scrollRunnable);
        state = STATE_RUNNING;
        scrollHandler.post(scrollRunnable);
    }

    /**
     * 停止，滚到初始状态
     */
    public void stop() {
        state = STATE_STOPPED;
        scrollHandler.sendEmptyMessage(MSG_RESET);
        // Cancels the pending tick, so the runnable schedules no further text or animation
        // changes; an animation already started runs to its end.
        scrollHandler.removeCallbacks(scrollRunnable);
    }

    /** 设置文本样式 */
    public void setTextStyle(float textSize, int maxLines, int color) {
        this.textSize = textSize;
        this.maxLines = maxLines;
        this.textColor = color;
    }

    public boolean isStopped() {
        return state == STATE_STOPPED;
    }
}
