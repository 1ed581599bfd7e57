/*
 * Holder for the add-skill tile in the skill grid: it sizes the tile as a half-width cell and
 * reports taps to the adapter's listener with a null skill and the position from the last bind.
 */
package com.dravavik.live.friend.ui.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydezo.lib.util.ScreenUtil2;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.dravavik.live.friend.model.SkillItemInfo;
import com.dravavik.live.friend.ui.adapter.MySkillAdapter;

import java.lang.ref.WeakReference;

/**
 * 添加技能
 */
public class MySkillAddViewHolder extends BaseSkillHolder<SkillItemInfo> {

    private final WeakReference<MySkillAdapter.OnSkillItemClickListener> weakReference;
    private int mPosition = -1;
    private int mType;

    public MySkillAddViewHolder(@NonNull View itemView, int type, MySkillAdapter.OnSkillItemClickListener itemclick) {
        super(itemView);
        this.mType = type;
        // The listener is held weakly, so taps are dropped once it has been garbage-collected.
        weakReference = new WeakReference<>(itemclick);
        //设置整个条目的属性（宽度，marging）
        int itemViewWidth = (ScreenUtil2.getScreenWidth() - DensityUtil.dp2px(50)) / 2 - DensityUtil.dp2px(10);
        // Height is two thirds of width. For example, if dp2px gave 150 and 30 on a 1080-pixel
        // screen, width is (1080-150)/2-30 = 435 and height is 290.
        int itemViewHeight = itemViewWidth * 2 / 3;

        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(itemViewWidth,itemViewHeight);
        layoutParams.leftMargin = DensityUtil.dp2px(5);
        layoutParams.topMargin = layoutParams.leftMargin;
        layoutParams.rightMargin = layoutParams.leftMargin;
        layoutParams.bottomMargin = layoutParams.leftMargin;
        itemView.setLayoutParams(layoutParams);
        itemView.setOnClickListener(v -> {
            if (weakReference != null && weakReference.get() != null) {
                weakReference.get().onItemClick(null,mPosition,mType);
            }
        });
    }

    @Override
    public void bindData(SkillItemInfo mSkill, int position) {
        // Only the position is kept; the skill argument is ignored.
        mPosition = position;
    }


}
