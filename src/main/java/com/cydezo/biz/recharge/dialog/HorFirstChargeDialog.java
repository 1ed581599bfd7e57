/*
 * Shows a first-recharge panel as a dialog fragment, with a two-page ViewPager of child fragments,
 * dot indicators, a close button and a pay button. The room id and honor name/URL arrive as
 * arguments in onCreate and are passed on to the first page. The window is sized in onStart,
 * because the dialog's window only exists once the fragment has started. Tapping pay either sends
 * the user to login or posts a PayClickEvent on the default EventBus for a subscriber elsewhere to
 * handle payment. The panel closes in both cases.
 */
package com.cydezo.biz.recharge.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;

import com.cydezo.biz.core.model2.PayClickEvent;
import com.cydezo.biz.live.R;
import com.cydezo.biz.recharge.adapter.FirstRechargeVPAdapter;
import com.cydezo.biz.recharge.fragment.FirstRechargeOneFragment;
import com.cydezo.biz.recharge.fragment.FirstRechargeTwoFragment;
import com.cydezo.lib.util.DimenUtil;

import account.UserInfoCache;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class HorFirstChargeDialog extends DialogFragment implements View.OnClickListener {

    private String honorUrl, honorName;
    private int roomId;

    /**
     * Page list handed to the adapter. It is cleared and refilled on every onViewCreated, so a
     * recreated view never holds duplicate pages.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Kept across view recreation so the same page instances are reused. It is created lazily in
     * onViewCreated.
     */
    private FirstRechargeOneFragment oneFragment;
    private FirstRechargeTwoFragment twoFragment;
    ViewPager viewPager;
    ImageView indicatorOne, indicatorTwo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Missing keys fall back to room 1 and empty honor strings. The arguments bundle must
        // already be set before the dialog is created.
        roomId = bundle.getInt("room_id", 1);
        honorName = bundle.getString("honor_name", "");
        honorUrl = bundle.getString("honor_url", "");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.biz_recharge_dialog_hor_first_charge_layout, container, false);
        viewPager = view.findViewById(R.id.vp_firstcharge);
        indicatorOne = view.findViewById(R.id.iv_firstcharge_vp_indicator_1);
        indicatorTwo = view.findViewById(R.id.iv_firstcharge_vp_indicator_2);
        view.findViewById(R.id.iv_firstcharge_close).setOnClickListener(this::onClick);
        view.findViewById(R.id.iv_firstcharge_pay).setOnClickListener(this::onClick);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWindowAnimations(R.style.BottomToTopAnim);
        WindowManager.LayoutParams wl = window.getAttributes();
        // The window is a fixed 345dp wide and full height, pinned to the bottom-right corner to
        // form a side panel. A dimAmount of 0 leaves the content behind it undimmed.
        wl.width = DimenUtil.dip2px(345.0F);
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        wl.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        wl.dimAmount = 0f;
        window.setAttributes(wl);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragments.clear();
        // Arguments are attached only when the first page is created, so later changes to the
        // honor fields do not reach an existing instance.
        if (oneFragment == null) {
            Bundle bundle = new Bundle();
            bundle.putString("honor_url", honorUrl);
            bundle.putString("honor_name", honorName);
            bundle.putInt("room_id", roomId);
            oneFragment = new FirstRechargeOneFragment();
            oneFragment.setArguments(bundle);
        }
        fragments.add(oneFragment);
        if (twoFragment == null) {
            twoFragment = new FirstRechargeTwoFragment();
        }
        fragments.add(twoFragment);

        // The child fragment manager ties the pages' lifecycle to this dialog rather than to the
        // host activity.
        viewPager.setAdapter(new FirstRechargeVPAdapter(getChildFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Position 0 highlights the first dot, and any other position highlights the
                // second, which covers both pages of this two-item pager.
                if (position == 0) {
                    indicatorOne.setImageResource(R.drawable.biz_recharge_shape_selected);
                    indicatorTwo.setImageResource(R.drawable.biz_recharge_shape_normal);
                } else {
                    indicatorOne.setImageResource(R.drawable.biz_recharge_shape_normal);
                    indicatorTwo.setImageResource(R.drawable.biz_recharge_shape_selected);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        if (R.id.iv_firstcharge_close == v.getId()) {
            dismiss();
        } else if (R.id.iv_firstcharge_pay == v.getId()) {
            // Logged-out users are routed to the phone login screen, and no PayClickEvent is
            // posted.
            if (!UserInfoCache.isLoggedIn()) {
                ARouter.getInstance().build("/login/phone/on").navigation();
                dismiss();
                return;
            }
            EventBus.getDefault().post(new PayClickEvent());
            dismiss();
        }
    }
}
