/*
 * Landscape top-up page. It inflates biz_redpacket_fragment_pay_hor, marks the chosen payment
 * method with a check image, and shows the balance and the shortfall. onCreateView binds the views
 * and click listeners first, so onActivityCreated can fill them and set needAmount. The base
 * requestPay reads needAmount when the pay button is tapped. The two method icons switch payType,
 * and the close icon dismisses the page.
 */
package com.cydezo.biz.redpacket.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydezo.biz.live.R;
import com.cydezo.lib.util.MoneyFormatter2;

// 横版充值页
public class RedPacketPayHorFragment extends RedPacketPayBaseFragment implements View.OnClickListener {


    private ImageView alipaySelected;
    private ImageView wechatSelected;
    private TextView balanceText;
    private TextView needText;

    /**
     * The values are stored in fields and also in an arguments Bundle, so they survive recreation.
     */
    public static RedPacketPayHorFragment newInstance(int amount, long balance, int packetType, int packetCount, String roomId) {
        RedPacketPayHorFragment fragment = new RedPacketPayHorFragment();
        fragment.setArguments(arguments(amount, balance, packetType, packetCount, roomId));
        // Fields are also set directly, so the values are present before onCreate reads the same
        // values back from the arguments.
        fragment.balance = balance;
        fragment.amount = amount;
        fragment.packetType = packetType;
        fragment.packetCount = packetCount;
        fragment.roomId = roomId;
        return fragment;
    }

    /**
     * A fully transparent colour, returned to the BaseDialogFragment background hook.
     */
    @Override
    protected Drawable getBackgroundDrawable() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    /**
     * Asks the base dialog for a window as tall as its parent.
     */
    @Override
    protected int getLayoutParamsHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // payType starts at PAY_TYPE_ALIPAY, so a fresh page shows the Alipay mark. A value
        // matching neither type leaves both marks as the layout defines them.
        if (TextUtils.equals(payType, PAY_TYPE_ALIPAY)) {
            alipaySelected.setVisibility(View.VISIBLE);
            wechatSelected.setVisibility(View.GONE);
        } else if (TextUtils.equals(payType, PAY_TYPE_WX)) {
            alipaySelected.setVisibility(View.GONE);
            wechatSelected.setVisibility(View.VISIBLE);
        }
        balanceText.setText(String.format("%s元", MoneyFormatter2.format(balance)));
        // Example: amount 5 with balance 120 gives 500 - 120 = 380. A negative result is displayed
        // as 0 but stays negative in needAmount, so requestPay then refuses it.
        needAmount = amount * 100 - balance;
        needText.setText(String.format("%s元", MoneyFormatter2.format(needAmount < 0 ? 0 : needAmount)));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The pay button uses whichever payType the icons last selected.
        if (id == R.id.tv_pay) {
            requestPay();
        } else if (id == R.id.iv_alipay) {
            // Each icon updates payType and swaps which check mark is visible, so the field and
            // the display stay in step.
            payType = PAY_TYPE_ALIPAY;
            alipaySelected.setVisibility(View.VISIBLE);
            wechatSelected.setVisibility(View.GONE);
        } else if (id == R.id.iv_wechat) {
            payType = PAY_TYPE_WX;
            alipaySelected.setVisibility(View.GONE);
            wechatSelected.setVisibility(View.VISIBLE);
        } else if (id == R.id.iv_pay_close) {
            // The close icon dismisses without starting a payment; a payment already launched
            // still reports to the PayManager callback until onDestroy clears it.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.biz_redpacket_fragment_pay_hor, container, false);
        alipaySelected = rootView.findViewById(R.id.iv_selected_alipay);
        wechatSelected = rootView.findViewById(R.id.iv_selected_wechat);
        balanceText = rootView.findViewById(R.id.tv_balance);
        needText = rootView.findViewById(R.id.tv_need);
        rootView.findViewById(R.id.tv_pay).setOnClickListener(this);
        rootView.findViewById(R.id.iv_alipay).setOnClickListener(this);
        rootView.findViewById(R.id.iv_wechat).setOnClickListener(this);
        rootView.findViewById(R.id.iv_pay_close).setOnClickListener(this);
        return rootView;
    }
}
