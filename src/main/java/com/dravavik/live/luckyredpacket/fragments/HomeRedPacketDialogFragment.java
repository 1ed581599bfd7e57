/*
 * Shows a home-page coin-task dialog in two states, a closed card and an opened panel.
 * checkAndShow asks the server whether the new-user task should be shown and adds this fragment to
 * the FragmentManager only when task_new_show is 1. onResume repeats that query for a user who was
 * logged out at show time and dismisses when the answer is 0. Clicking the closed card either
 * routes to login or claims the task through receiveNewTask. On success it switches to the opened
 * panel, whose buttons open the cash-out and task-center web pages. mIsInitShowLogin, the two root
 * views and the optional HomeClickListener are shared between these paths.
 */
package com.dravavik.live.luckyredpacket.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.biz.strategy.StrategyUrls;
import com.cydezo.biz.strategy.config.AppConfigManager;
import com.cydezo.biz_webview.holder.Placeholder;
import com.cydezo.lib.util.ToastUtil;
import com.dravavik.live.luckyredpacket.R;
import com.dravavik.live.luckyredpacket.api.ApiServiceQM;
import com.dravavik.live.luckyredpacket.beans.RPShowTaskNew;

import account.UserInfoCache;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.observer.ResponseObserver;

/**
 * 大厅首页金币提示
 */
public class HomeRedPacketDialogFragment extends BaseRedPacketDialogFragment {

    /**
     * newInstance always stores -1 under this key, and onCreate copies it into mPacketID.
     */
    private static final String ARGUMENTS_PACKET_ID = "pakage_id";
    private int mPacketID = -1;

    private RelativeLayout mCloseRootView;
    private RelativeLayout mOpenRootView;

    private HomeClickListener mHomeClickListener;

    /**
     * Set in checkAndShow to the login state at the moment the dialog is added. While it is true,
     * onResume skips the server recheck. So the recheck only runs when the user was logged out at
     * show time and is logged in now, for example after clickOpen sent them to login.
     */
    private boolean mIsInitShowLogin = false;

    public static HomeRedPacketDialogFragment newInstance() {
        HomeRedPacketDialogFragment f = new HomeRedPacketDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARGUMENTS_PACKET_ID, -1);
        f.setArguments(args);
        return f;
    }

    /**
     * Exactly one of the two roots is visible at a time. The fields are bound in initView, so this
     * needs initView to have run first.
     */
    public void changeViewType(boolean isOpen) {
        mCloseRootView.setVisibility(isOpen ? View.GONE : View.VISIBLE);
        mOpenRootView.setVisibility(isOpen ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.module_luckyredpacket_fragment_type_home;
    }

    @Override
    protected void initView(@NonNull View view) {
        mCloseRootView = view.findViewById(R.id.close_root_ry);
        mOpenRootView = view.findViewById(R.id.open_root_ry);

        // The whole closed card acts as the open button.
        mCloseRootView.setOnClickListener(v -> clickOpen());
        view.findViewById(R.id.open_btn_back).setOnClickListener(v -> clickCash());
        view.findViewById(R.id.open_btn_more).setOnClickListener(v -> clickMore());
        view.findViewById(R.id.iv_close).setOnClickListener(v -> clickClose());

        // Every freshly built view starts in the closed state, even if the task was claimed
        // earlier.
        changeViewType(false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment came from newInstance; getArguments() returning null would throw
        // here.
        mPacketID = getArguments().getInt(ARGUMENTS_PACKET_ID);
    }

    @Override
    public void onResume() {
        super.onResume();
        //每次如果弹框还在弹起状态从后台进行前台立即执行一次接口
        if (getShowsDialog() && !mIsInitShowLogin && UserInfoCache.isLoggedIn()) {
            ApiFactory.create(ApiServiceQM.class).getTaskIsNew()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<GeneralResponse<RPShowTaskNew>>() {
                        @Override
                        public void onSuccess(@NonNull GeneralResponse<RPShowTaskNew> response) {
                            // Only an explicit 0 dismisses the dialog. A null data field or any
                            // other value leaves it open. dismissAllowingStateLoss tolerates the
                            // response arriving after the activity saved its state.
                            if (response.data != null && response.data.getTask_new_show() == 0) {
                                dismissAllowingStateLoss();
                            }
                        }
                    });
        }
    }

    /**
     * Call this on an instance that has not been added yet, because the fragment adds itself once
     * the response arrives. Nothing happens when the task center is disabled in the app config or
     * when the flag is not 1. A request failure shows the exception message as a toast.
     */
    public void checkAndShow(FragmentManager fragmentManager, String tag) {
        if (AppConfigManager.getInstance().taskCenterEnabled) {
            ApiFactory.create(ApiServiceQM.class).getTaskIsNew()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<GeneralResponse<RPShowTaskNew>>() {
                        @Override
                        public void onFail(Throwable e) {
                            super.onFail(e);
                            ToastUtil.show(e.getMessage());
                        }

                        @Override
                        public void onSuccess(@NonNull GeneralResponse<RPShowTaskNew> response) {
                            if (response.data != null && response.data.getTask_new_show() == 1) {
                                //login情况
                                mIsInitShowLogin = UserInfoCache.isLoggedIn();
                                // commitAllowingStateLoss is used because this runs asynchronously
                                // and may land after onSaveInstanceState.
                                fragmentManager.beginTransaction().add(HomeRedPacketDialogFragment.this, tag).commitAllowingStateLoss();
                            }

                        }
                    });
        }
    }

    public void clickCash() {
        // Opens the shared web-view route with a toolbar. The cash-out URL gets the user default
        // parameters appended by UrlUtils.
        ARouter.getInstance().build("/h5/common/webview")
                .withString("title", "零钱提现")
                .withBoolean("show_tool_bar", true)
                .withString("web", UrlUtils.appendUserDefaults(StrategyUrls.ActivityUrls.COIN_THREAD_URL))
                .withBoolean("shareable", false)
                .navigation();
    }

    public void clickClose() {
        getDialog().dismiss();
    }

    /**
     * The listener is notified before navigation. The task-center page is opened without the
     * show_tool_bar extra.
     */
    public void clickMore() {
        if (mHomeClickListener != null) {
            mHomeClickListener.moreCoinsClick();
        }

        ARouter.getInstance().build("/h5/common/webview")
                .withString("title", "任务中心")
                .withString("web", UrlUtils.appendUserDefaults(StrategyUrls.ActivityUrls.COIN_TASK_URL))
                .withBoolean("shareable", false)
                .navigation();

    }

    public void clickOpen() {
        if (mHomeClickListener != null) {
            // The listener is notified on every click, before the login check, and gets null
            // because this dialog has no loading view to hand over.
            mHomeClickListener.openClick(null);
        }

        // A logged-out user is sent to login with no request made. On return, onResume may dismiss
        // the dialog if the server no longer offers the task.
        if (!UserInfoCache.isLoggedIn()) {
            ARouter.getInstance().build("/login/phone/on").navigation();
            return;
        }
        ApiFactory.create(ApiServiceQM.class).receiveNewTask()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<GeneralResponse<Object>>(){

                    @Override
                    public void onFail(Throwable e) {
                        super.onFail(e);
                        ToastUtil.show(e.getMessage());
                    }

                    @Override
                    public void onSuccess(@NonNull GeneralResponse<Object> response) {
                        // Only code 0 counts as success. Other codes leave the closed card in
                        // place with no message.
                        if(response.code == 0) {
                            changeViewType(true);
                            // Posts an empty Placeholder to the default EventBus so that any
                            // subscribers can react to the claim.
                            EventBus.getDefault().post(new Placeholder());
                        }
                    }
                });
    }

    public void setHomeClickListener(HomeClickListener homeClickListener) {
        mHomeClickListener = homeClickListener;
    }

    /**
     * Adds a callback for the "more coins" button to the shared red-packet listener.
     */
    public interface HomeClickListener extends RedPacketClickListener {
        void moreCoinsClick();
    }

}
