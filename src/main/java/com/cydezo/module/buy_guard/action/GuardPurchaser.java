/*
 * Buys a guard subscription for the anchor whose id is held in anchorId, then reports the outcome.
 * purchaseGuard sends the request through the API service and observes the reply on the main
 * thread. Response code 10 opens a recharge dialog. A success message logs an analytics event,
 * shows a toast and posts events on two buses, and any other message is shown as a toast. anchorId
 * must hold decimal integer text before purchaseGuard runs, and setAnchorIdIfEmpty lets the first
 * value set win.
 */
package com.cydezo.module.buy_guard.action;

import com.alibaba.android.arouter.launcher.ARouter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.base.dialog.AwesomeDialog;
import com.cydezo.biz.core.base.presenter.BasePresenter;
import com.cydezo.biz.core.model2.BoolIntHolder;
import com.cydezo.biz.core.model2.ValueHolder;
import com.cydezo.biz.strategy.share.StrategyManager;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.module.buy_guard.R;
import com.cydezo.module.buy_guard.api_service.ApiServiceSY;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.ErrorHandler;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.arch.BaseViewModel;

public class GuardPurchaser extends BasePresenter {
    /**
     * GuardView reads this through its activity's presenter and compares it with the logged-in
     * user's id before buying. It stays null until setAnchorIdIfEmpty or a direct assignment fills
     * it.
     */
    public String anchorId;

    /**
     * Both hooks inherited from the base presenter are left empty, so nothing is loaded or handled
     * through them.
     */
    @Override
    public void loadData(Bundle bundle) {

    }

    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * TextUtils.isEmpty treats null and empty text alike, so a later call cannot overwrite an id
     * that is already set.
     */
    public void setAnchorIdIfEmpty(String anchorId) {
        if (TextUtils.isEmpty(this.anchorId)) {
            this.anchorId = anchorId;
        }
    }

    /**
     * 发布送出礼物事件
     */
    private void postGuardEvent(boolean native_broadcast) {
        // Posting is skipped when no anchor is set. Integer.valueOf throws NumberFormatException
        // on non-numeric text.
        if (anchorId != null) {
            EventBus.getDefault().post(new BoolIntHolder(native_broadcast, Integer.valueOf(anchorId)));
        }
    }

    /**
     * 送出房间礼物
     */
    public void purchaseGuard(int guardType, int numberOfMonth) {
        // anchorId is parsed before the request is built, so a null or non-numeric id throws here
        // and nothing is sent. The reply is observed on the main thread because the handlers below
        // touch dialogs and toasts.
        ApiFactory
            .create(ApiServiceSY.class)
            .sendGuard(Integer.parseInt(anchorId), guardType, numberOfMonth, 100)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ResponseObserver<GeneralResponse<Object>>(BaseViewModel.get((FragmentActivity) getActivity())) {

                // For code 10 this shows the recharge dialog and returns true. Every other code is
                // left to super.onAssert.
                @Override
                public boolean onAssert(@NonNull GeneralResponse<Object> data) {
                    // 余额不足，提示充值
                    if (data.code == 10) {
                        FragmentActivity activity = (FragmentActivity) getActivity();
                        showRechargeDialog(activity);
                        return true;
                    }
                    return super.onAssert(data);
                }

                @Override
                public void onSuccess(@NonNull GeneralResponse<Object> objectResponse) {
                    // Success is judged by the exact message text, not by the response code.
                    if (objectResponse.message.equals("送礼成功")) {
                        int consume = 0;
                        // consume is the cost sent to analytics: 9999 per month for type 119 and
                        // 999 per month for type 113. For example, 3 months of type 119 gives
                        // 29997, and any other type leaves it at 0.
                        if (guardType == 119) {
                            consume = numberOfMonth * 9999;
                        } else if (guardType == 113) {
                            consume = numberOfMonth * 999;
                        }
                        // The event carries the page-click label, guard type, month count and
                        // computed cost in v1, v4, v5 and v6.
                        LogEventModel model = new LogEventModel();
                        model.c = "page";
                        model.a = "click";
                        model.v1 = getActivity().getString(R.string.page_click_gift);
                        model.v4 = String.valueOf(guardType);
                        model.v5 = String.valueOf(numberOfMonth);
                        model.v6 = String.valueOf(consume);
                        Analytics.getInstance().trackEvent(model);
                        // Type 34 gets the first wording and every other type gets the second;
                        // both embed the month count.
                        ToastUtil.show(getActivity(), guardType == 34 ? "你已开通" + numberOfMonth + "个月的守护神" : "你已开通" + numberOfMonth + "个月的守护者");
                        // The anchor id goes out on the default EventBus, then the month count in
                        // a ValueHolder on the top-level bus, so listeners on either bus learn of
                        // the purchase.
                        postGuardEvent(true);
                        ValueHolder event = new ValueHolder();
                        event.value = numberOfMonth;
                        BaseApplication.getTopEventBus().post(event);
                    } else {
                        ToastUtil.show(objectResponse.message);

                    }
                }

                @Override
                public void onFail(Throwable t) {
                    // Failures go to the shared error handler, and no local state is changed.
                    ErrorHandler.handle(t);
                }
            });
    }

    /**
     * 显示对话框
     */
    private void showRechargeDialog(final Context context) {
        // The dialog is skipped when the activity is finishing or destroyed, so it is not shown on
        // a window that is going away. Contexts that are not activities fall through and are used
        // as they are.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        // Only one button is set. It runs the recharge entry hook, then routes to the money page
        // path.
        AwesomeDialog.with(context)
            .setMessage("钻石余额不足")
            .setLeftButton("立即充值", (dialog, which) -> {
                StrategyManager.onRechargeEntry();
                ARouter.getInstance().build("/money/my/money").navigation();
            })
            .create().show();
    }
}
