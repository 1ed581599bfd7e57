/*
 * Builds a confirmation dialog whose title and message depend on two optional arguments, read once
 * in onCreateView. onStart makes the window background transparent, so only the inflated layout's
 * own shape shows.
 */
package com.cydezo.biz.recharge.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.cydezo.biz.live.R;

/**
 * Shown after a recharge is paid. Arguments: "first_charge", the amount recharged, and
 * "isFirstCharge", whether it was the first recharge (which brings the first-charge gift pack).
 */
public class RechargeSuccessDialog extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.biz_recharge_dialog_success, container, false);
        Bundle args = getArguments();
        // Missing arguments fall back to 0 yuan and a plain recharge. Example: first_charge 30
        // with isFirstCharge true reads "已充值30元，首充礼包已发放".
        int amount = args == null ? 0 : args.getInt("first_charge", 0);
        boolean isFirstCharge = args != null && args.getBoolean("isFirstCharge", false);
        TextView titleView = view.findViewById(R.id.tv_title);
        TextView contentView = view.findViewById(R.id.tv_content);
        titleView.setText(isFirstCharge ? "首充成功" : "充值成功");
        contentView.setText(isFirstCharge ? "已充值" + amount + "元，首充礼包已发放" : "已充值" + amount + "元");
        // dismissAllowingStateLoss lets the confirm tap close the dialog even after the host's
        // state has been saved, where plain dismiss would throw.
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Dialog and window exist only once the dialog has been created, hence the null checks; by
        // onStart they are in place.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
