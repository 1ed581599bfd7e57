/*
 * Bottom dialog shown after a successful first recharge. On creation it clears the stored
 * first-charge flag, posts two refresh events on the default EventBus and refetches the current
 * user into UserInfoCache. Each onStart it styles the window and fills the title, the reward icon
 * and, when the room has a medal config, the honor name as a medal tag. Its two close buttons
 * differ only in that the second also posts a close event on the top event bus.
 */
package com.cydezo.biz.recharge.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.model2.FirstChargeCloseEvent;
import com.cydezo.biz.live.R;
import com.cydezo.biz.recharge.event.FirstChargeEvent;
import com.cydezo.biz.recharge.event.RechargeRefreshEvent;
import com.cydezo.biz.sendpanel.SendPanelApi;
import com.cydezo.biz.spannable.FansMedalConfigManager;
import com.cydezo.biz.spannable.Spannable;
import com.cydezo.biz.spannable.span.FansMedalSpan;
import com.cydezo.lib.image.ImageLoader;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.biz.core.util.CrashLogger;
import com.dravavik.live.mintv.model.FansMedalBean;

import account.UserInfoCache;

import la.shanggou.live.models.User;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;

public class FirstRechargePaySuccessDialogFragment extends DialogFragment implements View.OnClickListener {
    private int roomId;
    private String honorName;
    private String honorUrl;
    private int status;
    TextView titleView;
    ImageView iconView;
    TextView honorView;


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close) {
            dismiss();
        } else if (view.getId() == R.id.iv_close_two) {
            dismiss();
            BaseApplication.getTopEventBus().post(new FirstChargeCloseEvent(1));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is cleared before the arguments check, so it is written false even when the
        // dialog has no arguments. RechargePopupDialog reads this flag and passes it on as
        // isFirstCharge.
        PrefsUtil.getInstance().putBoolean("is_first_charge", false);
        Bundle args = getArguments();
        // Without arguments the method returns here, so neither event is posted and the user is
        // not refetched.
        if (args == null) {
            return;
        }
        roomId = args.getInt("room_id", 1);
        honorName = args.getString("honor_name", "");
        honorUrl = args.getString("honor_url", "");
        // Both events go out as soon as the dialog is created, before it is shown.
        EventBus.getDefault().post(new FirstChargeEvent());
        EventBus.getDefault().post(new RechargeRefreshEvent());

        // The reply is observed on the main thread and replaces the cached current user. A failure
        // is only logged with code 9029 and leaves the cache as it was.
        ApiFactory.create(SendPanelApi.class)
                .getMyUserInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<GeneralResponse<User>>() {
                    @Override
                    public void onFail(Throwable t) {
                        CrashLogger.getInstance().logEventWithThrowable(9029, "获取我的信息",
                                "MineFragPresenter $ getUserInfo() $ getMyUserInfo()", t);
                    }

                    @Override
                    public void onSuccess(@NonNull GeneralResponse<User> response) {
                        //更改user
                        UserInfoCache.setCurrentUser(response.data);
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.biz_recharge_dialog_first_recharge_success, container, false);
        titleView = view.findViewById(R.id.first_charge_title);
        iconView = view.findViewById(R.id.iv_firstcharge);
        honorView = view.findViewById(R.id.tv_firstcharge);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.iv_close_two).setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is transparent, slides in from the bottom, sits at the bottom at full width
        // and content height, and dims nothing behind it.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWindowAnimations(R.style.BottomToTopAnim);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.dimAmount = 0f;
        window.setAttributes(wlp);
        // Content is filled here rather than in onCreateView. The views are already bound because
        // onCreateView runs before onStart, and this code repeats every time the dialog starts
        // again.
        titleView.setText(Spannable.highlightColorText(getContext(), getString(R.string.biz_first_charge_title), getString(R.string.biz_first_charge_medal), R.color.biz_live_first_charge_title));
        ImageLoader.loadWithPlaceholder(honorUrl, R.drawable.ic_mengxin_vertical, iconView);
        // The medal follows the same rule as the first-recharge page: it needs both a medal config
        // for the room and a non-empty honorName. Otherwise honorView keeps its layout text.
        FansMedalBean model = FansMedalConfigManager.getInstance().getMedal(roomId, 1);
        if (model != null && !TextUtils.isEmpty(honorName)) {
            Spannable.Builder builder = new Spannable.Builder(getContext());
            FansMedalSpan titlespan = new FansMedalSpan(BaseApplication.getContext(), honorName, 1, false, honorView, 12, 8, (float) 12, DimenUtil.dp2px(25.0F), model);
            builder.appendTagSpan(titlespan);
            builder.appendText(" ");
            honorView.setText(builder.build());
        }
    }
}
