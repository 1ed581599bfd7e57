/*
 * Shows the landscape send dialog at the bottom of the screen and feeds its fields into the
 * base-class checks and send path. newInstance sets the room, and onCreate sets the horizontal
 * send type so the horizontal pay dialog is used. onCreateView binds the views, and onViewCreated
 * fills them from the saved config and room info before attaching listeners. Fields are checked
 * again when they lose focus, the amount field refreshes the limits tip as it is typed, and the
 * send button calls submitRedPacket.
 */
package com.cydezo.biz.redpacket.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.cydezo.biz.live.R;
import com.cydezo.biz.redpacket.dialog.RedPacketShareHelper;
import com.cydezo.biz.strategy.config.RedPacketConfigManager;
import com.cydezo.lib.util.KeyboardUtils;
import com.cydezo.lib.util.MoneyFormatter2;
import com.dravavik.live.mintv.model.RedPacketConfigBean;
import com.dravavik.live.mintv.model.RedPacketRoomINormModel;

/**
 * 横屏红包发送弹窗
 */
public class RedPacketSendHorFragment extends RedPacketSendBaseFragment implements View.OnFocusChangeListener, View.OnClickListener {

    TextView balanceText;
    EditText amountField;
    EditText countField;
    EditText commandField;
    View rootLayout;
    TextView tipsText;

    /**
     * Sets roomId and roomInfo straight on the new instance before it is shown.
     */
    public static RedPacketSendHorFragment newInstance(int roomId, RedPacketRoomINormModel roomInfo) {
        RedPacketSendHorFragment fragment = new RedPacketSendHorFragment();
        fragment.roomId = roomId;
        fragment.roomInfo = roomInfo;

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes showPayDialog pick the horizontal pay dialog.
        setSendType(TYPE_HOR);
    }

    private void initData() {
        // The saved config only sets the command hint and empties the field; when roomInfo is
        // present, its default code is written afterwards and replaces that empty text.
        RedPacketConfigBean config = RedPacketConfigManager.getSavedConfig();
        if (config != null) {
            commandField.setHint(config.des);
            commandField.setText("");
        }

        if (roomInfo != null) {
            // The room's cash balance is stored for the pay dialog and shown through
            // MoneyFormatter2 at the end of this block.
            balance = roomInfo.getCashBalance();

            String tipsStr = getResources().getString(R.string.biz_redpacket_create_ver_limits, roomInfo.getMinmoney(), roomInfo.getMinmoney());
            tipsText.setText(tipsStr);

            commandField.setText(String.valueOf(roomInfo.defaultCode));
            // Fields start at the room's minimum amount and roomInfo.num packets, the same values
            // the checks restore on empty input.
            amountField.setText(String.valueOf(roomInfo.getMinmoney()));
            countField.setText(String.valueOf(roomInfo.num));

            maxCount = roomInfo.getMinmoney();

            balanceText.setText(String.format("%s元", MoneyFormatter2.format(balance)));
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createDialog();
    }

    private Dialog createDialog() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return null;
        }

        // Bottom-aligned, full-width, content-height window with no decor padding, so the panel
        // sits flush with the screen edges.
        Dialog dialog = new Dialog(activity, R.style.BottomDialog);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);

        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.biz_redpacket_fragment_send_hor, container, false);

        balanceText = rootView.findViewById(R.id.tv_balance);
        amountField = rootView.findViewById(R.id.et_red_packet_amount);
        countField = rootView.findViewById(R.id.et_red_packet_count);
        commandField = rootView.findViewById(R.id.et_red_packet_command);
        rootLayout = rootView.findViewById(R.id.layout_root);
        tipsText = rootView.findViewById(R.id.tv_tips);

        // The three click targets all route to onClick, which tells them apart by id.
        rootView.findViewById(R.id.tv_red_packet_rank)
                .setOnClickListener(this);
        rootView.findViewById(R.id.tv_red_packet_send)
                .setOnClickListener(this);
        rootLayout.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initData needs the views bound in onCreateView, and it runs before the watcher is added,
        // so its setText calls do not trigger the tip update.
        initData();

        commandField.setOnFocusChangeListener(this);
        countField.setOnFocusChangeListener(this);
        amountField.setOnFocusChangeListener(this);

        // Selecting all text on focus lets a typed value replace the prefilled one.
        commandField.setSelectAllOnFocus(true);
        amountField.setSelectAllOnFocus(true);
        countField.setSelectAllOnFocus(true);

        amountField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The tip is redrawn only for non-empty text with room info loaded; its second
                // figure is the typed value, raised to at least roomInfo.maxnum.
                if (!TextUtils.isEmpty(charSequence) && roomInfo != null) {
                    long inputAmount = Long.parseLong(charSequence.toString());
                    long minAmount = roomInfo.maxnum;
                    if (inputAmount < minAmount) {
                        inputAmount = minAmount;
                    }

                    String tipsStr = getResources().getString(R.string.biz_redpacket_create_ver_limits, roomInfo.getMinmoney(),
                            inputAmount);
                    tipsText.setText(tipsStr);

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onFocusChange(View view, boolean isFocus) {
        // Checks run only when a field loses focus: the count field runs the combined
        // count-and-average check, the amount field runs the range check, and the command field
        // has no check here.
        if (!isFocus) {
            int id = view.getId();
            if (id == R.id.et_red_packet_count) {
                checkCountAndAmount(amountField, countField);
            } else if (id == R.id.et_red_packet_amount) {
                checkAmount(amountField, tipsText);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Send passes rootLayout as the view later used to hide the keyboard; the rank dialog
        // opens only while a fragment manager is available, and tapping the background hides the
        // keyboard.
        if (id == R.id.tv_red_packet_send) {
            submitRedPacket(amountField, countField, commandField, tipsText, rootLayout);
        } else if (id == R.id.tv_red_packet_rank) {
            FragmentManager fm = getFragmentManager();
            if (fm != null) {
                RedPacketShareHelper.showRankDialog(fm);
            }
        } else if (id == R.id.layout_root) {
            KeyboardUtils.hideSoftInput(rootLayout);
        }
    }
}
