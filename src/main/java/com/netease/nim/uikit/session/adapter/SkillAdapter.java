/*
 * Feeds a ViewPager one page per SkillItemInfo. setData swaps the list and refreshes,
 * instantiateItem inflates a fresh page and fills it through bindData, and destroyItem removes it
 * again. Each page shows the skill icon, name and trait, and a price line; for example, price 20
 * with unit "小时" gives "20钻石/小时". The order button's label, colour and action follow skill_type.
 * Tapping the price opens SkillDetailDialogFragment on the supplied fragment manager. The button
 * either hands the item to the OnItemListener for a voice call or routes to the order screen with
 * the user id given to the constructor.
 */
package com.netease.nim.uikit.session.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.android.arouter.launcher.ARouter;

import com.cydezo.lib.image.ImageLoader;
import com.cydezo.lib.image.ImageOptions;
import com.cydezo.lib.util.JsonUtil;
import com.cydezo.lib.util.StringUtils;
import com.cydezo.module.nim.R;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.dravavik.live.friend.model.SkillItemInfo;
import com.dravavik.live.friend.ui.fragment.SkillDetailDialogFragment;

import java.util.List;

/**
 * 技能列表的adapter
 *
 */
public class SkillAdapter extends PagerAdapter {

    /**
     * Null until setData runs; getCount then reports 0, so no page is built.
     */
    private List<SkillItemInfo> dataList;
    /**
     * Holds the uid passed to the constructor; it is sent to the detail dialog and as the USER_ID
     * route extra.
     */
    private int sessionid;
    /**
     * Used only by the price click listener, so it must still be able to show a dialog when the
     * tap happens.
     */
    private FragmentManager childFragmentManager;

    public SkillAdapter(int uid, FragmentManager childFragmentManager) {
        this.sessionid = uid;
        this.childFragmentManager = childFragmentManager;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == o;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A new view is inflated for every position, so button text, colour and visibility set in
        // bindData never carry over from another item.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.module_nim_item_skill_layout, null);
        // A null item leaves the page unfilled, but the page is still added and returned.
        bindData(view, dataList.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    private void bindData(View contentView, final SkillItemInfo skillItemInfo) {
        if (skillItemInfo == null) {
            return;
        }
        // 数据
        ImageView iv_skill_icon = (ImageView) contentView.findViewById(R.id.iv_skill_icon);
        TextView tv_skill_name = (TextView) contentView.findViewById(R.id.tv_skill_name);
        TextView tv_skill_trait = (TextView) contentView.findViewById(R.id.tv_skill_trait);
        TextView tv_skill_price = (TextView) contentView.findViewById(R.id.tv_skill_price);
        TextView tv_skill_type = (TextView) contentView.findViewById(R.id.tv_skill_type);

        TextView bt_place_order = (TextView) contentView.findViewById(R.id.bt_place_order);
        ImageView iv_skill_order_wait = (ImageView) contentView.findViewById(R.id.iv_skill_order_wait);
        iv_skill_order_wait.setVisibility(View.GONE);//隐藏等待接单标志

        ImageOptions options = new ImageOptions();
        options.setSampleSize(DensityUtil.dp2px(5));
        options.setPlaceholder(R.mipmap.module_friend_icon_skill_placeholder);
        ImageLoader.load(skillItemInfo.icon, iv_skill_icon, options);

        // 名称
        tv_skill_name.setText(
                StringUtils.isEmpty(skillItemInfo.name) ? "" : skillItemInfo.name);
        // 特长
        tv_skill_trait.setText(
                StringUtils.isEmpty(skillItemInfo.trait) ? "" : skillItemInfo.trait);

        // 价格
        tv_skill_price.setText(skillItemInfo.price + "钻石/" + skillItemInfo.unit);


        // 0.默认不显示 1.预约时间 2.语音通话 3.暂未开放
        int skillType = skillItemInfo.skill_type;
        // 按钮状态显示
        if (skillType == 2) {
            bt_place_order.setText("语音通话");
            bt_place_order.setTextColor(Color.parseColor("#000000"));
            bt_place_order.setBackgroundResource(R.drawable.module_friend1v1_shape_cashout_bg);
        } else if (skillType == 1) {
            bt_place_order.setText("预约时间");
            bt_place_order.setTextColor(Color.parseColor("#000000"));
            bt_place_order.setBackgroundResource(R.drawable.module_friend1v1_shape_cashout_bg);
        } else if (skillType == 3) {
            bt_place_order.setText("暂未开放");//暂未开放
            bt_place_order.setTextColor(Color.parseColor("#ffffff"));
            bt_place_order.setBackgroundResource(R.drawable.module_friend1v1_shape_place_order_none);
        } else {
            // Type 0 and any value outside 1..3 hide the button entirely.
            bt_place_order.setVisibility(View.GONE);
        }

        // The price text, not the whole page, opens the detail dialog.
        tv_skill_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SkillDetailDialogFragment.newInstance(skillItemInfo, sessionid)
                        .show(childFragmentManager, "skillDetail");
            }
        });

        bt_place_order.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Reads skill_type from the item at tap time. Type 3 shows the button but matches
                // neither branch, so its tap does nothing.
                if (skillItemInfo.skill_type == 2) {
                    // Without a registered listener the voice-call tap is ignored.
                    if (mListener != null) {
                        mListener.onAudioCallListener(skillItemInfo);
                    }
                    return;
                }

                // 点击跳转预约
                if (skillItemInfo.skill_type == 1) {
                    // The whole item travels as a JSON string under SKILL_INFO, with the
                    // constructor uid as USER_ID.
                    ARouter.getInstance().build("/friend/placeorder")
                            .withString("SKILL_INFO", JsonUtil.toJson(skillItemInfo))
                            .withInt("USER_ID", sessionid)
                            .navigation();
                }
            }
        });

    }

    public void setData(List<SkillItemInfo> list) {
        this.dataList = list;
        // Replaces the list reference and makes the pager recount its pages; later changes made
        // through the same list need another setData or notify call.
        notifyDataSetChanged();
    }

    /**
     * Optional; only a tap on a type-2 button uses it.
     */
    private OnItemListener mListener;

    public void setOnItemListener(OnItemListener mListener) {
        this.mListener = mListener;
    }

    public interface OnItemListener {
        void onAudioCallListener(SkillItemInfo skillItemInfo);
    }

}
