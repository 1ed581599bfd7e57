/*
 * Portrait top-up page, shown as a full-screen dialog with the BottomDialog style and bottom
 * gravity. Two toggles show the chosen payment method, and the rows holding them switch payType.
 * The pay button records an analytics event and calls the base requestPay. onCreateView binds the
 * views before onActivityCreated sets needAmount and fills the balance and shortfall texts.
 * Showing the page records a separate analytics event.
 */
package com.cydezo.biz.redpacket.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.cydezo.biz.live.R;
import com.cydezo.lib.util.MoneyFormatter2;

import tv.fennevel.analytics.Analytics;

// 竖版充值页
public class RedPacketPayVerFragment extends RedPacketPayBaseFragment implements View.OnClickListener {

    private ToggleButton alipayToggle;
    private ToggleButton wechatToggle;
    private TextView balanceText;
    private TextView needText;

    /**
     * As on the landscape page, the values go both into the arguments Bundle and straight into the
     * fields.
     */
    public static RedPacketPayVerFragment newInstance(int amount, long balance, int packetType, int packetCount, String roomId) {
        RedPacketPayVerFragment fragment = new RedPacketPayVerFragment();
        fragment.setArguments(arguments(amount, balance, packetType, packetCount, roomId));
        fragment.balance = balance;
        fragment.amount = amount;
        fragment.packetType = packetType;
        fragment.packetCount = packetCount;
        fragment.roomId = roomId;
        return fragment;
    }

    @androidx.annotation.NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Replaces the default dialog with the one that buildDialog configures.
        return buildDialog();
    }

    private Dialog buildDialog() {
        FragmentActivity activity = getActivity();
        // Returns null when the fragment is detached or the dialog has no window. Otherwise the
        // window is pinned to the bottom, has no decor padding, and matches its parent in both
        // width and height.
        if (activity == null) return null;
        Dialog dialog = new Dialog(activity, R.style.BottomDialog);
        Window window = dialog.getWindow();
        if (window == null) return null;
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        balanceText.setText(String.format("%s元", MoneyFormatter2.format(balance)));
        // Same rule as the landscape page: amount 3 with balance 500 gives -200. That is displayed
        // as 0 while needAmount stays negative.
        needAmount = amount * 100 - balance;
        needText.setText(String.format("%s元", MoneyFormatter2.format(needAmount < 0 ? 0 : needAmount)));
        // The toggles are set in code so the initial choice matches payType, which starts at
        // PAY_TYPE_ALIPAY.
        if (TextUtils.equals(payType, PAY_TYPE_ALIPAY)) {
            alipayToggle.setChecked(true);
            wechatToggle.setChecked(false);
        } else if (TextUtils.equals(payType, PAY_TYPE_WX)) {
            wechatToggle.setChecked(true);
            alipayToggle.setChecked(false);
        }
    }

    @Override
    public View onCreateView(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.biz_redpacket_fragment_pay_ver, container, false);
        balanceText = rootView.findViewById(R.id.tv_balance);
        needText = rootView.findViewById(R.id.tv_need);
        alipayToggle = rootView.findViewById(R.id.tb_alipay);
        wechatToggle = rootView.findViewById(R.id.tb_wechat);
        // The rows, not the toggles, receive the clicks. onClick then sets both toggles so that
        // exactly one is checked.
        rootView.findViewById(R.id.ll_alipay).setOnClickListener(this);
        rootView.findViewById(R.id.ll_wechat).setOnClickListener(this);
        rootView.findViewById(R.id.tv_pay).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_wechat) {
            payType = PAY_TYPE_WX;
            wechatToggle.setChecked(true);
            alipayToggle.setChecked(false);
        } else if (id == R.id.ll_alipay) {
            payType = PAY_TYPE_ALIPAY;
            alipayToggle.setChecked(true);
            wechatToggle.setChecked(false);
        } else if (id == R.id.tv_pay) {
            // Event 3606 is tracked before requestPay, so it is recorded even when requestPay
            // returns early.
            Analytics.getInstance().trackEvent(3606);
            requestPay();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // Event 3605 is tracked after super.show has committed the dialog transaction.
        Analytics.getInstance().trackEvent(3605);
    }
}
