/*
 * Shows the daily sign-in reward dialog and sends the sign-in request. show() stores the
 * SigninInfo on a new or reused fragment, and the view callbacks then run initView and initData,
 * which pick between an H5 layout and a normal layout based on button_status and fill it in. The
 * normal layout shows the reward gift (looked up in GiftConfigManager by id), an optional coin
 * count and a seven-day strip. Tapping sign-in disables the buttons, logs an analytics event and
 * calls HomeApi.signIn. The response's button_status then decides whether to open a live room, a
 * web page or nothing, and the dialog posts a SigninHolder event and dismisses.
 */
package com.cydezo.biz.strategy.dialog;

import com.alibaba.android.arouter.launcher.ARouter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import account.UserInfoCache;

import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.lib.util.AppUtil;
import com.cydezo.biz.core.base.dialog.BaseDialogFragment;
import com.cydezo.biz.core.model2.SigninHolder;
import com.cydezo.biz.strategy.HomeApi;
import com.cydezo.biz.strategy.R;
import com.cydezo.biz.strategy.config.GiftConfigManager;
import com.cydezo.biz.strategy.route.DiamondDialogHelper;
import com.cydezo.lib.image.TujiImage;
import com.cydezo.lib.util.DeviceUtils;
import com.cydezo.lib.util.DensityUtil;
import com.cydezo.lib.util.JsonUtil;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ScreenUtil2;
import com.cydezo.lib.util.StringUtils;
import com.cydezo.lib.util.ToastUtil;
import com.dravavik.live.mintv.model.SigninInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import la.shanggou.live.models.GiftConfig;

import org.greenrobot.eventbus.EventBus;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;

public class DailySigninDialog extends BaseDialogFragment {

    private View rootView;
    private View h5SigninBlock;
    private View normalSigninBlock;
    private TextView h5SigninButton;
    private ImageView h5ActBg;

    private View giftDescLayout;
    private TextView giftNameView;
    private TextView giftExperienceView;
    private TextView giftDescribeView;
    /**
     * Parallel lists of seven views, where index i is day i + 1; initData relies on both having
     * the same size.
     */
    private List<ImageView> dayBoxes;
    private List<TextView> dayTextViews;
    private RelativeLayout coinLayout;
    private TextView giftCountView;
    private TextView coinCountView;
    private ImageView giftIcon;
    private TextView signinButton;
    private View coinLine;
    private ImageView coinIcon;
    /**
     * Gift config matched to gift_info.id; kept between initData calls so the store is scanned
     * again only when the id differs.
     */
    private GiftConfig giftConfig;
    /**
     * Must be set through show before the view is created; initView dismisses the dialog when it
     * is null.
     */
    private SigninInfo signinInfo;
    /**
     * Main-thread handler; onDestroyView uses it to remove hideGiftDescRunnable so that the
     * runnable cannot run against views that have been destroyed.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private int getLayoutId() {
        return R.layout.module_homepage_daily_sigin;
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        // Fully transparent, so the window shows only the inflated layout's own background.
        return new ColorDrawable(Color.parseColor("#00000000"));
    }

    @Override
    protected int getWindowAnimationId() {
        return R.style.BottomToTopAnim;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's XML layout size is ignored; the window settings
        // below decide the size.
        rootView = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(hideGiftDescRunnable);
    }

    @Override
    protected int getLayoutParamsHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected int getLayoutParamsWidth() {
        // Fixed 270dp width applied in settingWindow; onStart sets the window layout again with a
        // width based on the screen.
        return DensityUtil.dp2px(270.0F);
    }

    @Override
    protected int getLayoutGravity() {
        return Gravity.CENTER;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setGravity(Gravity.CENTER);
        // Screen width minus 80dp, about 40dp of margin per side; for example, a 1080px-wide
        // screen at density 3 gives 1080 - 240 = 840px.
        int width = ScreenUtil2.getScreenWidth() -  DensityUtil.dp2px(80.0F);
        getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView has to come first because initData writes into the views it binds; when
        // initView dismisses for null info, initData's own null check skips all work.
        initView();
        initData();
    }

    @Override
    protected void settingWindow() {
        // Touches outside the dialog do not close it; the close button and the sign-in result do.
        getDialog().setCanceledOnTouchOutside(false);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(getBackgroundDrawable());
        window.setWindowAnimations(getWindowAnimationId());
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.5f;
        lp.width = getLayoutParamsWidth();
        lp.height = getLayoutParamsHeight();
        lp.gravity = getLayoutGravity();
        window.setAttributes(lp);
    }

    private void initView() {

        // The close listener is attached before the null check, so the button still works while
        // the dialog is being dismissed.
        rootView.findViewById(R.id.ib_close).setOnClickListener(view ->
                dismissAllowingStateLoss()
        );

        if(signinInfo == null) {
            dismissAllowingStateLoss();
            return;
        }

        h5SigninBlock = rootView.findViewById(R.id.h5_signin_block);
        normalSigninBlock = rootView.findViewById(R.id.normal_signin_block);

        // Only the views of the chosen branch are bound; the other branch's fields stay null,
        // which is why requestSignin null-checks both buttons.
        if(signinInfo.button_status == SigninInfo.JUMP_TYPE_H5) {
            h5SigninButton = (TextView) rootView.findViewById(R.id.h5_signin_bt);
            h5ActBg = (ImageView) rootView.findViewById(R.id.h5_act_bg);
            h5SigninButton.setOnClickListener(v -> {
                requestSignin();
            });
            h5SigninBlock.setVisibility(View.VISIBLE);
            normalSigninBlock.setVisibility(View.GONE);
        } else {
            giftDescLayout = rootView.findViewById(R.id.ll_gift_desc);
            giftNameView = (TextView) rootView.findViewById(R.id.tv_gift_name);
            giftExperienceView = (TextView) rootView.findViewById(R.id.tv_gift_experience);
            giftDescribeView = (TextView) rootView.findViewById(R.id.tv_gift_describe);
            coinLayout = (RelativeLayout) rootView.findViewById(R.id.rl_coin);
            coinLine = rootView.findViewById(R.id.view_line);
            giftIcon = (ImageView) rootView.findViewById(R.id.iv_gift);
            coinIcon = (ImageView) rootView.findViewById(R.id.iv_coin);
            giftCountView = (TextView) rootView.findViewById(R.id.tv_gift_count);
            coinCountView = (TextView) rootView.findViewById(R.id.tv_coin_count);
            // The lists are cleared before filling, so a recreated view still yields exactly seven
            // entries instead of adding to the old ones.
            if (dayBoxes == null) dayBoxes = new ArrayList<>();
            dayBoxes.clear();
            dayBoxes.add((ImageView) rootView.findViewById(R.id.daily_box_1));
            dayBoxes.add((ImageView) rootView.findViewById(R.id.daily_box_2));
            dayBoxes.add((ImageView) rootView.findViewById(R.id.daily_box_3));
            dayBoxes.add((ImageView) rootView.findViewById(R.id.daily_box_4));
            dayBoxes.add((ImageView) rootView.findViewById(R.id.daily_box_5));
            dayBoxes.add((ImageView) rootView.findViewById(R.id.daily_box_6));
            dayBoxes.add((ImageView) rootView.findViewById(R.id.daily_box_7));
            if (dayTextViews == null) dayTextViews = new ArrayList<>();
            dayTextViews.clear();
            dayTextViews.add((TextView) rootView.findViewById(R.id.tv_daily_1));
            dayTextViews.add((TextView) rootView.findViewById(R.id.tv_daily_2));
            dayTextViews.add((TextView) rootView.findViewById(R.id.tv_daily_3));
            dayTextViews.add((TextView) rootView.findViewById(R.id.tv_daily_4));
            dayTextViews.add((TextView) rootView.findViewById(R.id.tv_daily_5));
            dayTextViews.add((TextView) rootView.findViewById(R.id.tv_daily_6));
            dayTextViews.add((TextView) rootView.findViewById(R.id.tv_daily_7));
            signinButton = (TextView) rootView.findViewById(R.id.tv_sigin_button);
            signinButton.setOnClickListener(v -> {
                requestSignin();

            });

            h5SigninBlock.setVisibility(View.GONE);
            normalSigninBlock.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        if (signinInfo != null && signinInfo.gift_info != null) {
            // Branches on the same button_status as initView, so it only touches views that
            // initView bound for that layout.
            if(signinInfo.button_status == SigninInfo.JUMP_TYPE_H5) {
                h5SigninButton.setText(signinInfo.button_msg + "");
            } else {
                // A twice value of "1" doubles the coin shown; for example, coin 50 shows as
                // "x100", while any other value shows "x50".
                int multiple = "1".equals(signinInfo.gift_info.twice) ? 2 : 1;
                // When coin is zero or negative, the coin row, its count and its divider are all
                // hidden.
                if (signinInfo.gift_info.coin > 0) {
                    coinLayout.setVisibility(View.VISIBLE);
                    coinCountView.setVisibility(View.VISIBLE);
                    coinLine.setVisibility(View.VISIBLE);
                } else {
                    coinLayout.setVisibility(View.GONE);
                    coinCountView.setVisibility(View.GONE);
                    coinLine.setVisibility(View.GONE);
                }
                giftCountView.setText(String.format("x%d", signinInfo.gift_info.num));
                coinCountView.setText(String.format("x%s", signinInfo.gift_info.coin * multiple));
                TujiImage.loadWithPlaceholder(signinInfo.gift_info.icon, R.drawable.signin_default_icon, giftIcon);

                // Linear scan for the first config whose attrId equals the gift id; null entries
                // are skipped.
                if (giftConfig == null || giftConfig.attrId != signinInfo.gift_info.id) {
                    GiftConfigManager.GiftConfigStore giftConfigStore = GiftConfigManager.getInstance().store;
                    if (giftConfigStore != null && giftConfigStore.getList() != null) {
                        for (int i = 0; i < giftConfigStore.getList().size(); i++) {
                            GiftConfig g = giftConfigStore.getList().get(i);
                            if (g != null && g.attrId == signinInfo.gift_info.id) {
                                giftConfig = g;
                                break;
                            }
                        }
                    }
                }
                // When no config matches, the name, experience and description views keep their
                // layout text.
                if (giftConfig != null) {
                    giftNameView.setText(giftConfig.name + "");
                    giftExperienceView.setText(String.format("+%d热度值", giftConfig.exp));
                    giftDescribeView.setText(giftConfig.title + "");
                }

                try {
                    // Marks days up to gift_info.day: for example, day 3 gives boxes 1 and 2 the
                    // open style with grey text, and box 3 the awaiting style with orange text. A
                    // day above seven skips the strip, a day of zero or less draws nothing, and
                    // exceptions such as a missing context are swallowed.
                    if (dayBoxes != null && dayTextViews != null && dayBoxes.size() == dayTextViews.size() && signinInfo.gift_info.day <= dayBoxes.size()) {
                        for (int i = 0; i < signinInfo.gift_info.day; i++) {
                            if(i == signinInfo.gift_info.day - 1) {
                                dayBoxes.get(i).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.module_homepage_signin_box_await));
                                dayTextViews.get(i).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.module_homepage_daily_count_will_bg));
                                dayTextViews.get(i).setTextColor(Color.parseColor("#FE8D07"));
                            } else {
                                dayBoxes.get(i).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.module_homepage_signin_box_open));
                                dayTextViews.get(i).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.module_homepage_daily_count_bg));
                                dayTextViews.get(i).setTextColor(Color.parseColor("#D0D0D0"));
                            }
                        }
                    }
                } catch (Exception ex){

                }

                // An empty message keeps the button text from the layout.
                if(!StringUtils.isEmpty(signinInfo.button_msg)) {
                    signinButton.setText(signinInfo.button_msg);
                }
            }

        }
    }

    /**
     * Shows the gift description only when both the layout and a matched gift config exist.
     */
    private Runnable hideGiftDescRunnable = new Runnable() {
        @Override
        public void run() {
            if (giftDescLayout != null && giftConfig != null) {
                giftDescLayout.setVisibility(View.VISIBLE);
            }
        }
    };
    private void requestSignin() {
        if(signinInfo == null) return;
        // Both buttons stay disabled to block repeated requests; every result path dismisses the
        // dialog, so they are never re-enabled.
        if(h5SigninButton != null) {
            h5SigninButton.setClickable(false);
        }
        if(signinButton != null) {
            signinButton.setClickable(false);
        }
        // The click event is tracked before the request, so it is counted even when the request
        // fails.
        LogEventModel logEventModel = new LogEventModel();
        logEventModel.new_flag = 1;
        logEventModel.action = "click";
        logEventModel.verify = "13000_051";
        logEventModel.block = "home_page";
        logEventModel.zone = "popup_frame";
        logEventModel.carrier = "collect_sign_in";
        logEventModel.extra = "领取签到礼物";
        Analytics.getInstance().trackEvent(logEventModel);
        // Sends session id, device id, platform and app version; the subscription is passed to
        // add, and results are delivered on the main thread so the callbacks can update views and
        // dismiss.
        ApiFactory.create(HomeApi.class)
                .signIn(UserInfoCache.getSessionIdOrStored(), DeviceUtils.getDeviceId(), "android", AppUtil.getVersionName())
                .doOnSubscribe(this::add)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<GeneralResponse<SigninInfo>>() {
                    @Override
                    public void onFail(Throwable t) {
                        super.onFail(t);
                        // Posts the same SigninHolder event as a successful response, so listeners
                        // receive it whether or not the request worked.
                        EventBus.getDefault().post(new SigninHolder(1, ""));
                        ToastUtil.show(t.getMessage());
                        dismissAllowingStateLoss();
                    }

                    @Override
                    public void onSuccess(@NonNull GeneralResponse<SigninInfo> status) {
                        if(status != null && status.getData() != null){
                            // Uses the response's SigninInfo, which shadows the field; type 1 only
                            // shows the toast.
                            SigninInfo signinInfo = status.getData();
                            ToastUtil.show(status.message);
                            int type = signinInfo.button_status;
                            if(type == 1){
                            } else if (type == 2) {//直播间
                                try {
                                    // The flag is saved before navigation; when room is not a
                                    // valid integer, parseInt throws, the exception is ignored and
                                    // no live room opens, but the flag stays set.
                                    PrefsUtil.getInstance().putBoolean("has_signin_gift", true);
                                    new DiamondDialogHelper.LiveRoomRouter()
                                            .setAnchorUid(Integer.parseInt(signinInfo.room))
                                            .setSignIn(JsonUtil.toJson(status.data))
                                            .setIntoType("4").launchDirect();
                                }catch (Exception ignore){
                                }

                            } else if (type == 3) {//h5
                                // Opens the common web view with param under the key "web" and
                                // sharing off; an empty param opens nothing.
                                if(!StringUtils.isEmpty(signinInfo.param)){
                                    ARouter.getInstance()
                                            .build("/h5/common/webview")
                                            .withString("web", signinInfo.param)
                                            .withBoolean("shareable", false)
                                            .navigation();
                                }

                            }

                            // Posted only when the response carries data; dismissal below happens
                            // in every case.
                            EventBus.getDefault().post(new SigninHolder(1, ""));
                        }
                        dismissAllowingStateLoss();
                    }

                });
    }

    /** Same as {@link #show(FragmentManager, SigninInfo)}. */
    public static void showDialog(FragmentManager fragmentManager, SigninInfo signinInfo) {
        show(fragmentManager, signinInfo);
    }

    public static void show(FragmentManager fragmentManager, SigninInfo signinInfo) {
        // Reuses a fragment already registered under the tag, so a second call updates its info
        // instead of stacking another dialog.
        DailySigninDialog dailySigninDialog = (DailySigninDialog)fragmentManager.findFragmentByTag("DailySigninDialog");
        if(dailySigninDialog == null) {
            dailySigninDialog = new DailySigninDialog();
        }
        dailySigninDialog.setSigninInfo(signinInfo);
        // If the fragment is already showing, only the stored info changes; the views are not
        // refilled, because initData runs only when the view is created.
        if (!dailySigninDialog.isAdded()) {
            dailySigninDialog.show(fragmentManager, "DailySigninDialog");
            // Runs the show transaction immediately, so the fragment counts as added before this
            // method returns.
            fragmentManager.executePendingTransactions();
        }
    }

    private void setSigninInfo(SigninInfo signinInfo) {
        this.signinInfo = signinInfo;
    }
}
