/*
 * Holder for one skill tile in the skill grid, sized like the add tile as a half-screen cell.
 * bindData stores the skill and its position, fills in the icon, name and price, and sets the
 * switch, the verify-again link and the status text from the review status and the online flag.
 * The switch, the verify-again link and the click area each forward the stored skill, position and
 * type to a weakly held listener, so they report whatever the last bind stored.
 */
package com.dravavik.live.friend.ui.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydezo.lib.image.ImageLoader;
import com.cydezo.lib.util.StringUtils;
import com.cydezo.lib.util.ScreenUtil2;
import com.cydezo.lib.widget.SwitchView;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.dravavik.live.friend.R;
import com.dravavik.live.friend.model.SkillItemInfo;
import com.dravavik.live.friend.ui.adapter.MySkillAdapter;

import java.lang.ref.WeakReference;

/**
 * 技能列表
 */
public class MySkillViewHolder extends BaseSkillHolder<SkillItemInfo> {

    private final ImageView skillIconView;

    private final TextView skillVefiyAgainView, skillNameView, skillStatusView, skillPriceView;
    private final SwitchView skillSwitchView;
    private int mPosition = -1;

    /**
     * Weak reference: listener calls are skipped once the listener has been garbage-collected.
     */
    private WeakReference<MySkillAdapter.OnSkillItemClickListener> weakReference;

    private SkillItemInfo mSkillInfo;

    private int mType;


    public MySkillViewHolder(@NonNull View itemView, int type, MySkillAdapter.OnSkillItemClickListener itemclick) {
        super(itemView);
        this.mType = type;
        weakReference = new WeakReference<>(itemclick);

        //设置整个条目的属性（宽度，marging）
        int itemViewWidth = (ScreenUtil2.getScreenWidth() - DensityUtil.dp2px(50)) / 2 - DensityUtil.dp2px(10);
        // Same sizing as the add tile: two columns with dp2px(5) margins on all four sides, and
        // height two thirds of width using integer arithmetic.
        int itemViewHeight = itemViewWidth * 2 / 3;

        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(itemViewWidth,itemViewHeight);
        layoutParams.leftMargin = DensityUtil.dp2px(5);
        layoutParams.topMargin = layoutParams.leftMargin;
        layoutParams.rightMargin = layoutParams.leftMargin;
        layoutParams.bottomMargin = layoutParams.leftMargin;
        itemView.setLayoutParams(layoutParams);

        skillIconView = itemView.findViewById(R.id.iv_skill_icon);
        skillNameView = itemView.findViewById(R.id.tv_skill_name);
        skillStatusView = itemView.findViewById(R.id.tv_skill_status);
        skillSwitchView = itemView.findViewById(R.id.sv_skill_status);
        skillVefiyAgainView = itemView.findViewById(R.id.tv_skill_vefiy_again);
        skillPriceView = itemView.findViewById(R.id.tv_skill_price);

        skillSwitchView.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOff(View view) {
                // Switch changes are forwarded only after a non-null skill has been bound; the
                // verify-again and item-click handlers below forward mSkillInfo even while it is
                // still null.
                if (mSkillInfo != null && weakReference != null && weakReference.get() != null) {
                    weakReference.get().onSkillClose(mSkillInfo, mPosition,mType);
                }
            }

            @Override
            public void toggleToOn(View view) {
                if (mSkillInfo != null && weakReference != null && weakReference.get() != null) {
                    weakReference.get().onSkillOpen(mSkillInfo, mPosition,mType);
                }
            }
        });


        // 重新验证
        skillVefiyAgainView.setOnClickListener(v -> {
            if (weakReference != null && weakReference.get() != null) {
                weakReference.get().onVefiyAgain(mSkillInfo, mPosition,mType);
            }
        });

        //条目点击
        View clickView = itemView.findViewById(R.id.click_view);
        clickView.setOnClickListener(v -> {
            if (weakReference != null && weakReference.get() != null) {
                weakReference.get().onItemClick(mSkillInfo, mPosition,mType);
            }
        });
    }

    @Override
    public void bindData(SkillItemInfo mSkill, int position) {
        // The base bind runs even when the skill is null.
        super.bindData(mSkill, position);

        // A null skill returns here, leaving the views, the stored skill and the position from the
        // previous bind.
        if (mSkill == null) return;

        this.mSkillInfo = mSkill;

        mPosition = position;

        ImageLoader.loadWithPlaceholder(mSkill.icon, R.mipmap.module_friend_icon_skill_placeholder, skillIconView);
        // A null or empty name is shown as an empty string.
        skillNameView.setText(StringUtils.isEmpty((CharSequence) mSkill.name) ? "" : mSkill.name);
        // The text is the price, a fixed currency label, a slash and the unit, joined by string
        // concatenation, so a null unit prints as null.
        skillPriceView.setText(mSkill.price + "钻石/" + mSkill.unit);

        // Statuses outside 0 to 3 change none of the status views, so the tile keeps whatever it
        // last showed.
        int status = mSkill.status;

        // 审核状态：0审核中，1通过，2不通过，3冻结
        if (status == 1) {
            // For approved skills the switch is enabled and mirrors is_online; values other than 0
            // or 1 leave the views as a recycled tile last had them.
            int is_online = mSkill.is_online;
            if (is_online == 0) {
                skillSwitchView.setOpened(false);
                skillSwitchView.setToggleEnabled(true);
                skillSwitchView.setVisibility(View.VISIBLE);
                skillVefiyAgainView.setVisibility(View.GONE);
                skillStatusView.setText("未开启");
                skillStatusView.setTextColor(Color.parseColor("#999999"));
            } else if (is_online == 1) {
                skillSwitchView.setOpened(true);
                skillSwitchView.setToggleEnabled(true);
                skillSwitchView.setVisibility(View.VISIBLE);
                skillVefiyAgainView.setVisibility(View.GONE);
                skillStatusView.setText("已开启");
                skillStatusView.setTextColor(Color.parseColor("#999999"));
            }
        } else if (status == 0) {
            // Under review: the switch is shown off and cannot be toggled.
            skillSwitchView.setOpened(false);
            skillSwitchView.setToggleEnabled(false);
            skillSwitchView.setVisibility(View.VISIBLE);
            skillVefiyAgainView.setVisibility(View.GONE);
            skillStatusView.setText("审核中");
            skillStatusView.setTextColor(Color.parseColor("#999999"));
        } else if (status == 2) {
            // Rejected: the switch is hidden and the verify-again link is shown in its place.
            skillSwitchView.setOpened(false);
            skillSwitchView.setToggleEnabled(false);
            skillSwitchView.setVisibility(View.GONE);
            skillVefiyAgainView.setVisibility(View.VISIBLE);
            skillStatusView.setText("审核未通过");
            skillStatusView.setTextColor(Color.parseColor("#999999"));
        } else if (status == 3) {
            // Frozen: the switch still shows is_online but cannot be toggled, and the status text
            // is drawn in orange instead of grey.
            int is_online = mSkill.is_online;
            if (is_online == 0) {
                skillSwitchView.setOpened(false);
                skillSwitchView.setToggleEnabled(false);
            } else if (is_online == 1) {
                skillSwitchView.setOpened(true);
                skillSwitchView.setToggleEnabled(false);
            }
            skillSwitchView.setVisibility(View.VISIBLE);
            skillVefiyAgainView.setVisibility(View.GONE);
            skillStatusView.setText("冻结技能");
            skillStatusView.setTextColor(Color.parseColor("#FF6022"));
        }
    }
}
