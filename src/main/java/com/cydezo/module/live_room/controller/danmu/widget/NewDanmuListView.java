/*
 * Wraps NewBarrageRecyclerView with a tappable new-message tip inflated from
 * layout_danmu_list_view, and answers its BarrageCallback. When the list reports new messages
 * during a pause, the tip is shown. Tapping the tip or scrolling to the bottom hides it and
 * resumes the list by enabling appends, flushing pending messages and stopping the poll. Showing
 * and tapping the tip each record an analytics event.
 */
package com.cydezo.module.live_room.controller.danmu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydezo.biz.widget.broad.ReceiveBroadFrameLayout;
import com.cydezo.module.live_room.controller.danmu.adapter.BaseDanmuAdapter;
import com.cydezo.module_live_room.R;
import com.dravavik.live.mintv.model.NewDanmuSocketModel;

import tv.fennevel.analytics.Analytics;

/**
 * 描述：新的弹幕类
 */

public class NewDanmuListView extends ReceiveBroadFrameLayout implements View.OnClickListener, NewBarrageRecyclerView.BarrageCallback {

    private NewBarrageRecyclerView barrageView;
    private TextView messageTip;

    public NewDanmuListView(Context context) {
        super(context);
        // In the layout editor preview nothing is inflated, so barrageView and messageTip stay
        // null.
        if (isInEditMode()) {
            return;
        }
        initViews(context);
    }

    public NewDanmuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }
        initViews(context);
    }

    public NewDanmuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) {
            return;
        }
        initViews(context);
    }

    /**
     * 初始化
     *
     * @param context
     */
    public void initViews(Context context) {
        View rootView = View.inflate(context, R.layout.layout_danmu_list_view, null);
        barrageView = (NewBarrageRecyclerView) rootView.findViewById(R.id.new_barrage_recycle_view);
        messageTip = (TextView) rootView.findViewById(R.id.tx_mes);

        //添加接口到barrageView
        barrageView.setOnCallBackListener(this);
        messageTip.setOnClickListener(this);
        addView(rootView);
    }

    /**
     * 弹幕初始化
     */
    public void reloadSystemMessages() {
        // Registers the broadcast receiver and adds the system messages; call it after setAdapter
        // so those messages reach an adapter.
        barrageView.initialize();
    }

    public void scrollToBottom(){
        RecyclerView recyclerView = barrageView;
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
        }
    }

    //内容高度是否超出可视区域
    public boolean getIsBottom(){
        // Example: a scroll range of 1200 and an extent of 800 give 400, so the result is true;
        // when the content fits, range equals extent and it is false.
        int temp = barrageView.computeVerticalScrollRange()
                - barrageView.computeVerticalScrollExtent();
        if (temp >0){
            return true;
        }
        return false;
    }
    @Override
    public void onClick(View v) {
        // Follows the same order as the list's delayed resume: enable appends before flushing,
        // then stop the poll, which also resets the new-message count.
        if (v.getId() == R.id.tx_mes) {
            messageTip.setVisibility(GONE);
            barrageView.setAllowNotify(true);
            barrageView.flushPendingDanmu();
            barrageView.stopScheduler();
            Analytics.getInstance().trackEvent(4704);
        }
    }

    public void setAdapter(BaseDanmuAdapter adapter){
        barrageView.setAdapter(adapter);
    }

    /**
     * 设置弹幕
     * @param model
     */
    public void setDanmuData(NewDanmuSocketModel model) {
        barrageView.setDanmuData(model);
    }


    /**
     * 通过接口回调设置消息状态
     * @param state 1 显示提示条
     */
    @Override
    public void setMesState(int state) {
        // State 1 only acts while the tip is hidden, so the 100 ms poll records one analytics
        // event per showing; it also keeps appends paused.
        if (state == 1) {
            if (messageTip.getVisibility() == GONE) {
                messageTip.setVisibility(VISIBLE);
                barrageView.setAllowNotify(false);
                Analytics.getInstance().trackEvent(4705);
            }
        }else if(state == 2) {
            messageTip.setVisibility(GONE);
        }
    }

    @Override
    public void onReachBottom() {
        // Reaching the bottom ends a pause only while the tip is shown; a pause without a tip ends
        // through the delayed resume.
        if (messageTip.getVisibility() == VISIBLE) {
            messageTip.setVisibility(GONE);
            barrageView.setAllowNotify(true);
            barrageView.flushPendingDanmu();
            barrageView.stopScheduler();
        }
    }

    @Override
    public void setVerticalFadingEdgeEnabled(boolean verticalFadingEdgeEnabled) {
        // Forwarded so the inner list's edges fade, not this frame's.
        barrageView.setVerticalFadingEdgeEnabled(verticalFadingEdgeEnabled);
    }

}
