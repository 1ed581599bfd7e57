/*
 * Validates red-packet input from a dialog's fields and sends it to a room. A subclass supplies
 * roomId, roomInfo, balance, maxCount and the views. submitRedPacket first refuses a room whose
 * num is 0, then runs checkRoomValid, checkCommand, checkAmount and checkCountAndAmount in turn;
 * each failing check shows a toast, and most also write a corrected value back into the field.
 * Once every check passes, it parses the fields into amount, count and command, calls
 * sendRedPacket and refreshes the cached Rich data. The sending flag blocks a second request until
 * the answer or a failure clears it, and nonzero result codes go to handleSendResult.
 */
package com.cydezo.biz.redpacket.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import account.UserInfoCache;

import com.cydezo.biz.core.base.dialog.BaseDialogFragment;
import com.cydezo.biz.live.R;
import com.cydezo.biz.redpacket.RedPacketApi;
import com.cydezo.biz.redpacket.RedPacketViewModel;
import com.cydezo.lib.util.KeyboardUtils;
import com.cydezo.lib.util.ToastUtil;
import com.dravavik.live.mintv.model.RedPacketRoomINormModel;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;

import la.shanggou.live.models.User;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.ErrorHandler;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.arch.BaseViewModel;

/**
 * 红包发送逻辑基类
 */
public class RedPacketSendBaseFragment extends BaseDialogFragment {

    /**
     * Restricts sendType to TYPE_VER or TYPE_HOR; showPayDialog treats any value other than
     * TYPE_VER as horizontal.
     */
    @IntDef({TYPE_VER, TYPE_HOR})
    public @interface SendType {
    }

    public static final int TYPE_VER = 1;
    public static final int TYPE_HOR = 2;

    /**
     * Balance passed on to the pay dialog; a subclass fills it in.
     */
    protected long balance;
    @SendType
    protected int sendType = TYPE_VER;
    private RedPacketViewModel viewModel;
    /**
     * -1 means no room was set, and checkRoomValid rejects it.
     */
    protected int roomId = -1;
    protected RedPacketRoomINormModel roomInfo;
    // 总面值
    protected int amount;
    // 总个数
    protected int count;
    // 红包口令
    protected String command;
    /**
     * Saved by submitRedPacket and used to hide the soft keyboard on success, on the pay-dialog
     * path and in onDestroy; it stays null until the first submit.
     */
    private View rootView;
    protected boolean sending = false;
    /**
     * Kept so the send callbacks can pass them to handleSendResult.
     */
    private EditText amountInput;
    private EditText countInput;

    //最大个数
    protected int maxCount;

    protected boolean sentFlag = false;

    protected boolean checkRoomValid() {
        if (getRoomId() == -1) {
            ToastUtil.show("房间号有误");
            return false;
        }
        return true;
    }

    /**
     * Hands the parsed amount, count and command, plus balance and room, to the pay dialog that
     * matches sendType, then closes this dialog; getActivity() must be non-null here.
     */
    protected void showPayDialog() {
        if (getSendType() == TYPE_VER) {
            RedPacketPayVerFragment.newInstance(amount, balance, getRoomId(), count, command)
                    .show(getActivity().getSupportFragmentManager(), "RedPacketPayVerFragment");
        } else {
            RedPacketPayHorFragment.newInstance(amount, balance, getRoomId(), count, command)
                    .show(getActivity().getSupportFragmentManager(), "RedPacketPayHorFragment");
        }
        dismissAllowingStateLoss();
    }

    public void setSendType(@SendType int type) {
        this.sendType = type;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getSendType() {
        return sendType;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // rootView is only set by a submit, so the keyboard is hidden here only if one happened.
        if (rootView != null) {
            KeyboardUtils.hideSoftInput(rootView);
        }
    }

    /**
     * 校验口令有效性
     */
    protected boolean checkCommand(EditText editText) {
        // A blank command is rejected and, if the room has a default code, that code is put back
        // into the field; after trimming, a command longer than 20 characters is rejected, e.g.
        // one of 21.
        String command = editText.getText().toString().trim();
        if (TextUtils.isEmpty(command)) {
            ToastUtil.show("红包口令不能为空");
            if (roomInfo != null && !TextUtils.isEmpty(roomInfo.defaultCode)) {
                editText.setText(String.valueOf(roomInfo.defaultCode));
            }
            return false;
        } else if (command.length() > 20) {
            ToastUtil.show("红包口令不能超过20个字哦");
            return false;
        }

        return true;
    }

    protected boolean checkAmount(EditText amountView, TextView tipsView) {
        String amountStr = amountView.getText().toString().trim();
        // Without room limits no amount can pass.
        if (roomInfo == null) {
            return false;
        }

        // Each failure shows a toast, writes the nearest allowed value back into the field and
        // redraws the limits tip; e.g. with a range of 5 to 500, typing 3 resets the field to 5
        // and typing 800 resets it to 500.
        if (TextUtils.isEmpty(amountStr)) {
            ToastUtil.show("红包金额不能为空");
            amountView.setText(String.valueOf(roomInfo.getMinmoney()));
            tipsView.setText(getResources().getString(R.string.biz_redpacket_create_ver_limits, roomInfo.getMinmoney(), roomInfo.getMinmoney()));

            return false;
        }
        // The whole entered amount is parsed as an int and compared with the room's money range.
        int singleAmount = Integer.valueOf(amountStr);

        if (singleAmount < roomInfo.getMinmoney()) {
            ToastUtil.show(String.format(Locale.getDefault(), "红包金额不能少于%d元哦~", roomInfo.getMinmoney()));
            amountView.setText(String.valueOf(roomInfo.getMinmoney()));
            tipsView.setText(getResources().getString(R.string.biz_redpacket_create_ver_limits, roomInfo.getMinmoney(), roomInfo.getMinmoney()));

            return false;
        } else if (singleAmount > roomInfo.getMaxmoney()) {
            ToastUtil.show(String.format(Locale.getDefault(), "红包金额不能多余%d元哦~", roomInfo.getMaxmoney()));
            amountView.setText(String.valueOf(roomInfo.getMaxmoney()));
            tipsView.setText(getResources().getString(R.string.biz_redpacket_create_ver_limits, roomInfo.getMinmoney(), roomInfo.getMaxmoney()));

            return false;
        }

        return true;
    }

    protected boolean checkCountAndAmount(EditText amountView, EditText countView) {
        if (roomInfo == null) {
            return false;
        }
        String amount = amountView.getText().toString().trim(); // 获取红包总金额
        String count = countView.getText().toString().trim(); // 获取红包个数

        // An empty amount is reset to the room minimum and an empty count to roomInfo.num, and the
        // check stops at the first empty field.
        if (TextUtils.isEmpty(amount)) {
            ToastUtil.show("红包金额不能为空");
            amountView.setText(String.valueOf(roomInfo.getMinmoney()));
            return false;
        } else if (TextUtils.isEmpty(count)) {
            ToastUtil.show("红包个数不能为空");
            countView.setText(String.valueOf(roomInfo.num));
            return false;
        }

        int singleCount = Integer.valueOf(count);

        // A zero count is rejected before it can be used as the divisor below.
        if (singleCount == 0) {
            ToastUtil.show(String.format("红包个数不能为0哦~"));
            countView.setText(String.valueOf(roomInfo.num));
            return false;
        }

        // A count above maxCount is rejected and the field is set back to maxCount.
        if (singleCount > maxCount) {
            ToastUtil.show(String.format("红包个数不能多于%d个哦~", maxCount));
            countView.setText(String.valueOf(maxCount));

            return false;
        }

        //校验单个红包金额上限
        float singleAmount = Float.valueOf(amount) / singleCount;

        // Float division of the total by the count gives the average per packet; e.g. 1000 over 4
        // is 250, above 200, so it is rejected, while 1000 over 5 is exactly 200 and passes.
        if (singleAmount > 200) {
            ToastUtil.show(String.format("单个红包金额不能超过200元~"));

            return false;
        }

        return true;
    }

    /**
     * Stores the views so the callbacks and onDestroy can reach them, then runs the checks in
     * order and stops at the first failure.
     */
    protected void submitRedPacket(EditText amountView, EditText countView, EditText commandView, TextView tipsView, View rootView) {
        this.amountInput = amountView;
        this.countInput = countView;
        this.rootView = rootView;

        if (roomInfo != null && roomInfo.num == 0) {
            ToastUtil.show("房间人数为0，无法创建红包");
            return;
        }

        if (!checkRoomValid()) {
            return;
        }

        if (!checkCommand(commandView)) {
            return;
        }

        if (!checkAmount(amountView, tipsView)) {
            return;
        }

        if (!checkCountAndAmount(amountView, countView)) {
            return;
        }

        // The guard comes after validation, so a tap during a request still runs the checks and
        // their toasts. The request's answer, or its failure, clears it.
        if (sending) {
            return;
        }
        sending = true;

        // Fields are re-read only after every check has passed, so amount, count and command hold
        // validated values when sendRedPacket reads them.
        amount = Integer.valueOf(amountView.getText().toString().trim());
        count = Integer.valueOf(countView.getText().toString().trim());
        command = commandView.getText().toString().trim();
        sendRedPacket();

        // Refreshes the cached Rich data alongside the send without waiting for its result; this
        // is skipped when there is no activity.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ApiFactory.create(RedPacketApi.class)
                    .getRich()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<GeneralResponse<User.Rich>>(BaseViewModel.get(activity)) {
                        @Override
                        public void onSuccess(@NonNull GeneralResponse<User.Rich> response) {
                            UserInfoCache.setRich(response.data);
                        }
                    });
        }
    }

    /**
     * 发送红包
     */
    private void sendRedPacket() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // The view model is scoped to the activity, fetched once and reused on later sends.
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(activity)
                    .get(RedPacketViewModel.class);
        }

        // The amount is multiplied by 100 before sending, e.g. 5 goes out as 500.
        viewModel.sendPacket(getRoomId(), command, count, amount * 100)
                .subscribe(new ResponseObserver<GeneralResponse<RedPacketRoomINormModel>>() {
                    // Any failure clears sending so the user can tap send again.
                    @Override
                    public void onFail(Throwable e) {
                        super.onFail(e);
                        sending = false;
                        ErrorHandler.handle(e);
                    }

                    @Override
                    public boolean onAssert(@NonNull GeneralResponse<RedPacketRoomINormModel> result) {
                        if (result.code != 0) {
                            sending = false;
                            return handleSendResult(result, amountInput, countInput);
                        }

                        return super.onAssert(result);
                    }

                    @Override
                    public void onSuccess(@NonNull GeneralResponse<RedPacketRoomINormModel> result) {
                        sending = false;

                        if (result.code != 0) {
                            handleSendResult(result, amountInput, countInput);
                        } else {
                            KeyboardUtils.hideSoftInput(RedPacketSendBaseFragment.this.rootView);

                            ToastUtil.show("红包发送成功");
                            dismissAllowingStateLoss();
                        }
                    }
                });
    }

    /**
     * 处理红包发送结果
     */
    private boolean handleSendResult(GeneralResponse<RedPacketRoomINormModel> result, EditText amountView, EditText countView) {
        // Code 2020 hides the keyboard and opens the pay dialog with the already parsed values;
        // the other listed codes show the server message, and any other code returns false so the
        // caller decides.
        switch (result.code) {
            case 2019:
                ToastUtil.show(result.message);
                return true;
            case 2020:
                KeyboardUtils.hideSoftInput(RedPacketSendBaseFragment.this.rootView);

                showPayDialog();

                return true;
            case 2021:
                ToastUtil.show(result.message);
                return true;
            case 2022:
                ToastUtil.show(result.message);
                return true;
            case 2029:
                ToastUtil.show(result.message);
                return true;
            default:
                return false;
        }
    }
}
