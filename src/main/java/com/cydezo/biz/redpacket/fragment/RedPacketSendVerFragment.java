/*
 * Builds the dialog for sending a code-verified red packet in a live room, where the user sets a
 * command code, an amount and a count, and sees their balance, the limits and the host's share.
 * newInstance stores the room id, nickname, room info and sent flag on a new instance before it is
 * shown. onCreate sets send type 1, onCreateView binds the views and click handlers, and
 * onViewCreated fills the fields and then attaches focus listeners and an amount watcher. Editing
 * the amount refreshes the button label, tips and host share, leaving a field runs the base class
 * checks, and the send button hands the inputs to submitRedPacket.
 */
package com.cydezo.biz.redpacket.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydezo.biz.live.R;
import com.cydezo.biz.redpacket.dialog.RedPacketShareHelper;
import com.cydezo.biz.strategy.config.RedPacketConfigManager;
import com.cydezo.lib.util.KeyboardUtils;
import com.cydezo.lib.util.MoneyFormatter2;
import com.dravavik.live.mintv.model.RedPacketConfigBean;
import com.dravavik.live.mintv.model.RedPacketRoomINormModel;

import tv.fennevel.analytics.Analytics;

/**
 * 验证码红包
 */
public class RedPacketSendVerFragment extends RedPacketSendBaseFragment implements View.OnClickListener, View.OnFocusChangeListener {

    private static final String TAG = "RedPacketSendVerFragment";
    private TextView titleView;
    private EditText commandInput;
    private EditText amountInput;
    private EditText countInput;
    private TextView tipsView;
    private TextView balanceView;
    private TextView zhuboGetView;
    private Button sendButton;
    private View rootLayout;
    /**
     * Set only by newInstance and passed to the share dialog.
     */
    private String nickname;


    /**
     * Saved config fills the title and command hint first, and clears the command text. When
     * roomInfo is present, its values then overwrite the command text and fill balance, limits,
     * amount, count and labels. Without roomInfo the method stops after the config part.
     */
    private void initData() {
        RedPacketConfigBean bean = RedPacketConfigManager.getSavedConfig();
        if (bean != null) {
            titleView.setText(bean.title);
            commandInput.setHint(bean.des);
            commandInput.setText("");
        }
        if (roomInfo == null) return;
        balance = roomInfo.getCashBalance();
        tipsView.setText(getResources().getString(R.string.biz_redpacket_create_ver_limits, roomInfo.getMinmoney(), roomInfo.getMinmoney()));
        commandInput.setText(String.valueOf(roomInfo.defaultCode));
        amountInput.setText(String.valueOf(roomInfo.getMinmoney()));
        countInput.setText(String.valueOf(roomInfo.num));
        maxCount = roomInfo.getMinmoney();
        balanceView.setText(String.format("%s元", MoneyFormatter2.format(balance)));
        sendButton.setText(getResources().getString(R.string.biz_redpacket_send, roomInfo.getMinmoney()));
        // sentFlag chooses between the fixed tip and the host share. The share is minmoney times
        // shareRate, truncated by the int cast; for example 5 × 0.3 = 1.5 shows 1.
        zhuboGetView.setText(sentFlag ? getResources().getString(R.string.biz_redpacket_create_ver_tips)
                : getResources().getString(R.string.biz_redpacket_zhubo_get, (int)(roomInfo.getMinmoney() * roomInfo.shareRate)));
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped view; most branches also send a numbered Analytics
        // event.
        int i = v.getId();
        if (i == R.id.img_close) {
            Analytics.getInstance().trackEvent(3597);
            // The keyboard is hidden through rootLayout before the dialog closes, and then a leave
            // event carrying the room id in its url is tracked.
            KeyboardUtils.hideKeyboard(rootLayout);
            dismiss();
            Analytics.getInstance().trackEvent(3596, model -> {
                model.action = "windowleave";
                model.url = "Android::fennevel.mintv/room/" + getRoomId() + "?mdCarrierType=window&mdCarrierName=发红包";
                return model;
            });

        } else if (i == R.id.btn_red_packet_send) {
            Analytics.getInstance().trackEvent(3604);
            // Validation and sending happen in the base class's submitRedPacket, which gets the
            // three inputs plus tipsView and rootLayout.
            submitRedPacket(amountInput, countInput, commandInput, tipsView, rootLayout);

        } else if (i == R.id.layout_root) {
            KeyboardUtils.hideKeyboard(rootLayout);

        } else if (i == R.id.tv_red_packet_share) {
            Analytics.getInstance().trackEvent(3598);
            // getFragmentManager returns null when the fragment is not attached, and the share
            // dialog needs one.
            if (getFragmentManager() != null) {
                RedPacketShareHelper.showShareDialog(getContext(), nickname, getFragmentManager());
            }

        } else if (i == R.id.tv_rank) {
            Analytics.getInstance().trackEvent(3602);
            RedPacketShareHelper.showRankDialog(getFragmentManager());

        } else if (i == R.id.et_red_packet_amount) {
            // Tapping the amount or count field is only tracked here; its value is checked when
            // the field loses focus.
            Analytics.getInstance().trackEvent(3599);

        } else if (i == R.id.et_red_packet_count) {
            Analytics.getInstance().trackEvent(3600);

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets send type 1 for the base class before any view is built.
        setSendType(1);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached to the container, because the fragment returns the view itself.
        View view = inflater.inflate(R.layout.biz_redpacket_fragment_send_ver, container, false);

        titleView = view.findViewById(R.id.tv_red_packet_title);
        amountInput = view.findViewById(R.id.et_red_packet_amount);
        countInput = view.findViewById(R.id.et_red_packet_count);
        commandInput = view.findViewById(R.id.et_red_packet_command);
        tipsView = view.findViewById(R.id.tv_red_packet_tips);
        balanceView = view.findViewById(R.id.tv_balance);
        zhuboGetView = view.findViewById(R.id.tv_zhubo_get);
        sendButton = view.findViewById(R.id.btn_red_packet_send);
        rootLayout = view.findViewById(R.id.layout_root);

        // The amount and count fields get click listeners only for tracking; the command field
        // gets none.
        view.findViewById(R.id.img_close).setOnClickListener(this);
        view.findViewById(R.id.tv_red_packet_share).setOnClickListener(this);
        view.findViewById(R.id.tv_rank).setOnClickListener(this);
        amountInput.setOnClickListener(this);
        countInput.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        rootLayout.setOnClickListener(this);

        return view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Checks run only when focus is lost. Leaving count checks it against amount, and leaving
        // amount checks the amount and may write to tipsView.
        if (!hasFocus) {
            int i = v.getId();
            if (i == R.id.et_red_packet_count) {
                Analytics.getInstance().trackEvent(3601);
                checkCountAndAmount(amountInput, countInput);

            } else if (i == R.id.et_red_packet_amount) {
                checkAmount(amountInput, tipsView);

            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData needs the views bound in onCreateView. It runs before the watcher is added, so
        // the amount it writes does not fire the watcher, and the first labels come from initData.
        initData();
        commandInput.setOnFocusChangeListener(this);
        countInput.setOnFocusChangeListener(this);
        amountInput.setOnFocusChangeListener(this);
        // Selecting all on focus lets typed input replace the old value.
        commandInput.setSelectAllOnFocus(true);
        amountInput.setSelectAllOnFocus(true);
        countInput.setSelectAllOnFocus(true);
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // For non-empty text, the label shows the typed amount, maxCount takes its value,
                // the tips show the minimum and that amount, and the host share becomes amount ×
                // shareRate truncated; for example 20 × 0.25 = 5. For empty text, the label and
                // share show 0, and maxCount and the tips keep their last values.
                if (!TextUtils.isEmpty(sequence)) {
                    if (roomInfo != null) {
                        sendButton.setText(String.format("塞%s元进红包", sequence));
                        maxCount = Integer.parseInt(sequence.toString());
                        String s1 = getResources().getString(R.string.biz_redpacket_create_ver_limits, roomInfo.getMinmoney(), maxCount);
                        tipsView.setText(s1);
                        zhuboGetView.setText(getResources().getString(R.string.biz_redpacket_zhubo_get, (int)(maxCount * roomInfo.shareRate)));
                    }
                } else {
                    sendButton.setText("塞0元进红包");
                    zhuboGetView.setText(getResources().getString(R.string.biz_redpacket_zhubo_get, 0));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void settingWindow() {
        // A transparent background lets the layout's own shape show, and ADJUST_NOTHING keeps the
        // keyboard from resizing or panning the dialog window.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    /**
     * Fields are set directly on the new instance; this variant also sets sentFlag, which initData
     * uses to pick the bottom text.
     */
    public static RedPacketSendVerFragment newInstance(int roomId, String nickname,RedPacketRoomINormModel roomInfo, boolean isSent) {
        RedPacketSendVerFragment f = new RedPacketSendVerFragment();
        f.roomId = roomId;
        f.nickname = nickname;
        f.roomInfo = roomInfo;
        f.sentFlag = isSent;
        return f;
    }

    /**
     * Leaves sentFlag at whatever value the base class gives it.
     */
    public static RedPacketSendVerFragment newInstance(int roomId, String nickname,RedPacketRoomINormModel roomInfo) {
        RedPacketSendVerFragment f = new RedPacketSendVerFragment();
        f.roomId = roomId;
        f.nickname = nickname;
        f.roomInfo = roomInfo;
        return f;
    }
}
