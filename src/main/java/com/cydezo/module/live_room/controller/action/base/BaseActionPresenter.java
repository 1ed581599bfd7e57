/*
 * Drives the interaction icons, floating ad and first-charge prompt shown over the live room in
 * either orientation. refreshAll renders a cached icon list. On first use it instead refreshes
 * first-charge and user data and takes the icon list from AppConfigManager. renderActions then
 * narrows that list by activity, by screen location and to five items before passing it to the
 * view. Event-bus messages, received on the main thread between create and destroy, trigger
 * refreshes or hide the icons. position and adType, set by view callbacks, are read when a height
 * change requests floating ads.
 */
package com.cydezo.module.live_room.controller.action.base;

import android.content.res.Configuration;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import account.UserInfoCache;

import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.base.filter.ActiveLocationFilter;
import com.cydezo.biz.core.base.filter.OnlyActivityFilter;
import com.cydezo.biz.core.model2.FlagHolder;
import com.cydezo.biz.core.model2.LuckyGiftEvent;
import com.cydezo.biz.core.model2.ValueHolder;
import com.cydezo.biz.core.util.CrashLogger;
import com.cydezo.biz.recharge.event.RechargeSuccessEvent;
import com.cydezo.biz.strategy.config.AppConfigManager;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.module.live_room.RoomViewModel;
import com.dravavik.live.mintv.model.ActionBean;
import com.dravavik.live.mintv.model.FloatAdsModel;
import com.dravavik.live.mintv.model.PayGiftModel;
import com.dravavik.live.mintv.model.bean.AdsBean;

import java.util.List;

import la.shanggou.live.models.RoomFansMedalBean;
import la.shanggou.live.models.User;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.arch.LifecyclePresenter;

/**
 * 横竖屏弹出的互动内容的基类
 */
public class BaseActionPresenter<T extends ActionContract.View2> extends LifecyclePresenter<T> implements ActionContract.Presenter2 {

    /**
     * Runtime subclass name, used as the log tag for user-info responses.
     */
    private final String tag = getClass().getSimpleName();
    private static final int MAX_ACTION_COUNT = 5;
    /**
     * Cached on the first refreshAll that finds AppConfigManager.appIcons non-null; a later
     * reassignment of appIcons is not seen.
     */
    private List<ActionBean> actionList;
    private ActionViewModel actionViewModel;
    private RoomViewModel roomViewModel;

    public BaseActionPresenter(@NonNull T contract) {
        super(contract);
        // Both view models are scoped to the activity, so other components using the same activity
        // share these instances.
        actionViewModel = ViewModelProviders.of(contract.getActivity()).get(ActionViewModel.class);
        roomViewModel = ViewModelProviders.of(contract.getActivity()).get(RoomViewModel.class);
    }

    private boolean isLandscape() {
        // 屏幕方向
        return view.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onRefreshMedal() {
        actionViewModel.loadPayGift().subscribe(new ResponseObserver<GeneralResponse<PayGiftModel>>() {
            @Override
            public void onSuccess(@NonNull GeneralResponse<PayGiftModel> model) {
                // First-charge offer: needs newFirstSwitch 1, at least one reward and firstPayment
                // true. Then the first reward image is toasted, the flag is set true, its URL is
                // stored and the rest is skipped.
                if (model.data != null && model.data.newFirstSwitch == 1
                        && model.data.firstReward != null && model.data.firstReward.size() != 0 && model.data.firstPayment) {
                    view.showToast(model.data.firstReward.get(0).pic);
                    PrefsUtil.getInstance().putBoolean("is_first_charge", true);
                    PrefsUtil.getInstance().putString("first_charge_img_url", model.data.firstReward.get(0).pic);
                    return;
                }
                // Otherwise a logged-out user still sees the first reward image, but the flag
                // becomes false. For example, switch 0, logged in and two rewards gives no toast,
                // flag false and the first URL stored.
                if (!UserInfoCache.isLoggedIn() && model.data != null
                        && model.data.firstReward != null && model.data.firstReward.size() > 0) {
                    view.showToast(model.data.firstReward.get(0).pic);
                }
                PrefsUtil.getInstance().putBoolean("is_first_charge", false);
                if (model.data != null && model.data.firstReward != null && model.data.firstReward.size() > 0) {
                    PrefsUtil.getInstance().putString("first_charge_img_url", model.data.firstReward.get(0).pic);
                }
            }
        });

        // Runs in parallel with the pay-gift request; on success the cached current user is
        // replaced with the returned data, whatever it is.
        actionViewModel.loadUserInfo()
                .subscribe(new ResponseObserver<GeneralResponse<User>>() {
                    @Override
                    public void onFail(Throwable throwable) {
                        super.onFail(throwable);
                        // Failures are logged twice, once as a plain exception and once as a
                        // crash-log event.
                        Logger.logException(throwable);
                        CrashLogger.getInstance().logEventWithThrowable(9022,"获取用户信息","LiveActivity $ getFirstCharge()$getMyUserInfo()", throwable);
                    }

                    @Override
                    public void onSuccess(@NonNull GeneralResponse<User> model) {
                        Logger.tagObject(tag, model.toString());
                        UserInfoCache.setCurrentUser(model.data);
                    }
                });
    }

    @Override
    public RoomFansMedalBean getFansMedal() {
        RoomFansMedalBean data = roomViewModel.getFansMedal();
        if (data != null) {
            return data;
        } else {
            return null;
        }
    }


    /**
     * Pairs with destroy: the default EventBus throws if this object is registered again without
     * first being unregistered.
     */
    @Override
    public void create() {
        super.start();
        EventBus.getDefault().register(this);
        BaseApplication.getTopEventBus().register(this);
    }

    @Override
    public void destroy() {
        super.destroy();
        EventBus.getDefault().unregister(this);
        BaseApplication.getTopEventBus().unregister(this);
    }

    /**
     * All three stay 0 until their setter callbacks run.
     */
    private int position;
    private int adType;
    private int roomType;

    @Override
    public void onHeightChanged(int height) {
        // Each height change sends a new request with the last stored position and adType.
        actionViewModel.loadFloatAds(height,position,adType).subscribe(new ResponseObserver<FloatAdsModel>() {
            @Override
            public void onFail(Throwable throwable) {
                super.onFail(throwable);
            }

            @Override
            public void onSuccess(@NonNull FloatAdsModel model) {
                // The ad is shown only if its first entry has a first material with non-null src
                // and ln; otherwise the view is not called at all.
                if (null == model.getAdsList()
                        || 0 >= model.getAdsList().size()
                        || null == model.getAdsList().get(0).getMaterial()
                        || 0 >= model.getAdsList().get(0).getMaterial().size()
                        || null == model.getAdsList().get(0).getMaterial().get(0).getSrc()
                        || null == model.getAdsList().get(0).getMaterial().get(0).getLn()){
                    return;
                }
                view.showFloatAds(model);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FlagHolder flagHolder) {
        onRefreshMedal();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuardBuySuccess(ValueHolder valueHolder) {
        // Zero or negative values are ignored.
        if (valueHolder.value > 0) {
            view.refreshFloatAds();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(LuckyGiftEvent luckyGiftEvent) {
        view.hideActions();
    }

    @Override
    public void onViewShown() {
    }

    @Override
    public void onViewHidden() {
    }

    @Override
    public void refreshAll() {
        // Once the list is cached, it is rendered again without refreshing first-charge or user
        // data.
        if (actionList != null) {
            renderActions(actionList);
            return;
        }
        // If appIcons is still null here, nothing is rendered and the next call repeats this
        // refresh.
        onRefreshMedal();
        actionList = AppConfigManager.getInstance().appIcons;
        if (actionList != null) {
            renderActions(actionList);
        }
    }

    @Override
    public void onTabSelected(int adType) {
        // Stored as adType for the next floating-ad request.
        this.adType = adType;
    }

    @Override
    public void onBadgeChanged(int roomType) {
        this.roomType = roomType;
    }

    @Override
    public void onRoomTypeChanged(int position) {
        // Stored as position for the next floating-ad request.
        this.position = position;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(RechargeSuccessEvent messageEvent) {
        view.hideActions();
        view.setActionState(messageEvent.type, messageEvent.status);
    }

    private void renderActions(@NonNull List<ActionBean> actions) {
        OnlyActivityFilter activityFilter = new OnlyActivityFilter();

        // Location code passed to the filter: 2 in landscape, 1 in portrait.
        int location = isLandscape() ? 2 : 1;

        ActiveLocationFilter locationIconFilter = new ActiveLocationFilter(location);
        // 如果已经成功过滤出活动项
        List<ActionBean> action2;
        List<ActionBean> action1 = activityFilter.filter(actions);
        // With no activity items, the location filter runs on the full list; otherwise only
        // activity items are kept, so ordinary icons never mix with activities.
        if (action1.isEmpty()) {
            action2 = locationIconFilter.filter(actions);
        } else {
            // 在活动范围中继续 filter
            action2 = locationIconFilter.filter(action1);
        }

        List<ActionBean> action3;

        // For example, eight location matches show the first five in list order, while four
        // matches show all four.
        if (action2.size() > MAX_ACTION_COUNT) {
            // 这里考虑了有活动和无活动两种情况
            // 保留5个活动项 或 保留5个普通项
            action3 = action2.subList(0, MAX_ACTION_COUNT);
        } else {
            action3 = action2;
        }
        view.showActionList(action3);
    }
}
