/*
 * Shows a centered first-recharge dialog with a two-page ViewPager, dot indicators, a close
 * button, a pay button and a rules button. The room id and honor name/URL are read from the
 * arguments in onCreate and passed to the first page each time the view is built. When a logged-in
 * user taps pay, the dialog records an analytics event, notifies StrategyManager and opens
 * VerFirstChargePayDialog with the room id on the host activity's fragment manager. It then
 * dismisses itself, leaving the pay sheet showing on its own.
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;

import com.cydezo.biz.live.R;
import com.cydezo.biz.recharge.adapter.FirstRechargeVPAdapter;
import com.cydezo.biz.recharge.fragment.FirstRechargeOneFragment;
import com.cydezo.biz.recharge.fragment.FirstRechargeTwoFragment;
import com.cydezo.biz.strategy.share.StrategyManager;

import account.UserInfoCache;

import tv.fennevel.analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

public class VerFirstChargeDialog extends DialogFragment implements View.OnClickListener {

    private String honorUrl, honorName;
    private int roomId;

    private List<Fragment> fragments = new ArrayList<>();
    private FirstRechargeOneFragment oneFragment;
    private FirstRechargeTwoFragment twoFragment;
    private VerFirstChargePayDialog payDialog;
    ViewPager viewPager;
    ImageView indicatorOne, indicatorTwo, ruleView;

    /**
     * Index of the page last selected by swiping. It starts at 0 and is updated only by the page
     * change listener.
     */
    private int selectedIndex = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the fields keep their Java defaults: room 0 and null honor strings.
        if (bundle != null) {
            roomId = bundle.getInt("room_id", 1);
            honorName = bundle.getString("honor_name", "");
            honorUrl = bundle.getString("honor_url", "");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ver_first_charge_layout, container, false);
        viewPager = view.findViewById(R.id.vp_firstcharge);
        indicatorOne = view.findViewById(R.id.iv_firstcharge_vp_indicator_1);
        indicatorTwo = view.findViewById(R.id.iv_firstcharge_vp_indicator_2);
        ruleView = view.findViewById(R.id.tv_firstcharge_rule);
        view.findViewById(R.id.iv_firstcharge_close).setOnClickListener(this::onClick);
        view.findViewById(R.id.iv_firstcharge_pay).setOnClickListener(this::onClick);
        ruleView.setOnClickListener(this::onClick);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Full width, content height and centered. This is set in onStart because the dialog
        // window exists only once the fragment has started.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWindowAnimations(R.style.BottomToTopAnim);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragments.clear();
        // A fresh bundle is built and set on the first page on every view creation, unlike the
        // page instances themselves, which are reused.
        Bundle bundle = new Bundle();
        bundle.putString("honor_url", honorUrl);
        bundle.putString("honor_name", honorName);
        bundle.putInt("room_id", roomId);
        if (oneFragment == null) {
            oneFragment = new FirstRechargeOneFragment();
        }
        oneFragment.setArguments(bundle);
        fragments.add(oneFragment);
        if (twoFragment == null) {
            twoFragment = new FirstRechargeTwoFragment();
        }
        fragments.add(twoFragment);

        // Pages are hosted by the child fragment manager, so they live and die with this dialog.
        viewPager.setAdapter(new FirstRechargeVPAdapter(getChildFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    indicatorOne.setImageResource(R.drawable.biz_recharge_shape_selected);
                    indicatorTwo.setImageResource(R.drawable.biz_recharge_shape_normal);
                    selectedIndex = 0;
                } else {
                    indicatorOne.setImageResource(R.drawable.biz_recharge_shape_normal);
                    indicatorTwo.setImageResource(R.drawable.biz_recharge_shape_selected);
                    selectedIndex = 1;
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
        if (v.getId() == R.id.iv_firstcharge_close) {
            dismiss();
        } else if (v.getId() == R.id.iv_firstcharge_pay) {
            // Logged-out users are sent to phone login, and the dialog closes without tracking or
            // opening the pay sheet.
            if (!UserInfoCache.isLoggedIn()) {
                ARouter.getInstance().build("/login/phone/on").navigation();
                dismiss();
                return;
            }
            Analytics.getInstance().trackEvent(638);
            StrategyManager.onFirstChargePay();
            // The pay dialog is reused from the field and is shown only while getDialog() returns
            // null, which keeps the same instance from being shown twice.
            if (payDialog == null) {
                payDialog = new VerFirstChargePayDialog();
            }
            if (payDialog.getDialog() == null) {
                Bundle bundle = new Bundle();
                bundle.putInt("room_id", roomId);
                payDialog.setArguments(bundle);
                // getContext() must be an AppCompatActivity. Attaching to the activity's fragment
                // manager keeps the pay sheet up after this dialog dismisses itself below.
                payDialog.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "");
            }
            dismiss();
        } else if (v.getId() == R.id.tv_firstcharge_rule) {
            // The rules button only navigates, so this dialog stays open.
            ARouter.getInstance().build("/first/charge/rule").navigation();
        }
    }
}
