/*
 * Base presenter for the live room's bottom menu. It loads the viewer's fan medal status and the
 * room's fan medal name, and it keeps the view's room info in step with the room data. initMenu
 * must run first, because it takes the danmu and room view models from the activity, and the later
 * loads use them. Medal status reaches the view through showMedalStatus, which is null when logged
 * out or on failure. A found medal name is stored on the room view model and posted as a
 * FansMedalNameEvent. A RoomRefreshEvent of type 1 repeats both loads.
 */
package com.cydezo.module.live_room.controller.bottommenu.base;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import account.UserInfoCache;

import com.cydezo.biz.core.model.MedalStatusModel;
import com.cydezo.biz.core.model2.RoomRefreshEvent;
import com.cydezo.biz.recharge.event.FansMedalNameEvent;
import com.cydezo.lib.util.LogUtil;
import com.cydezo.module.live_room.RoomViewModel;
import com.cydezo.module.live_room.controller.danmu.DanmuViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;

import la.shanggou.live.models.RoomFansMedalBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.arch.LifecyclePresenter;

public class BaseBottomMenuP<T extends BottomMenuContract.View2> extends LifecyclePresenter<T> implements BottomMenuContract.Presenter2 {
    /**
     * 日志打印标记
     */
    private final String tag = this.getClass().getSimpleName();

    public boolean menuShown;

    public boolean medalEnabled;

    /**
     * 弹幕ViewModel
     */
    public DanmuViewModel danmuViewModel;

    /**
     * 直播间数据ViewModel
     */
    public RoomViewModel roomViewModel;

    public BaseBottomMenuP(@NonNull T t) {
        super(t);
    }

    @Override
    public boolean isMenuEnabled() {
        return false;
    }

    @Override
    public void onMenuShown() {

    }

    @Override
    public void initMenu() {
        // Both view models are scoped to the activity, so other parts of the room that ask the
        // same activity get the same instances. The loads below depend on these fields being set
        // first.
        danmuViewModel = ViewModelProviders.of(view.getActivity()).get(DanmuViewModel.class);
        roomViewModel = ViewModelProviders.of(view.getActivity()).get(RoomViewModel.class);

        loadMedalStatus();
        observeRoomData();

        loadFansMedal();
    }

    /**
     * 获取粉丝徽章的信息
     */
    private void loadFansMedal() {
        roomViewModel.fetchFansMedal(roomViewModel.getRoomId())
                .subscribe(new ResponseObserver<RoomFansMedalBean>() {
                    @Override
                    public void onSuccess(@NonNull RoomFansMedalBean roomFansMedalBean) {
                        // TextUtils.isEmpty also covers null, so a room with no medal name neither
                        // overwrites the stored value nor posts an event.
                        if (!TextUtils.isEmpty(roomFansMedalBean.name)) {
                            roomViewModel.setRoomPassword(roomFansMedalBean.name);
                            // 发送更新粉丝徽章的事件
                            EventBus.getDefault().post(new FansMedalNameEvent(roomFansMedalBean.name));
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        super.onFail(e);
                        LogUtil.tagException(tag, e);
                    }
                });
    }

    /**
     * 加载粉丝徽章状态信息
     */
    protected void loadMedalStatus() {
        // Logged-out viewers skip the request, and the view gets null at once, the same value it
        // gets on failure.
        if (!UserInfoCache.isLoggedIn()) {
            view.showMedalStatus(null);
            return;
        }
        danmuViewModel
                .requestMedalStatus()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<MedalStatusModel>() {
                    @Override
                    public void onSuccess(@NonNull MedalStatusModel medalStatusModel) {
                        // postValue hands the model to the LiveData for later delivery on the main
                        // thread, so other observers of medal status receive it as well as this
                        // view.
                        danmuViewModel.getMedalStatusLiveData().postValue(medalStatusModel);
                        view.showMedalStatus(medalStatusModel);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        super.onFail(e);
                        LogUtil.exception(e);
                        view.showMedalStatus(null);
                    }
                });
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * 订阅直播间信息数据，并更新到视图
     */
    protected void observeRoomData() {
        roomViewModel.getRoomInfoLiveData().observe(view.getActivity(), view::showRoomInfo);
    }

    /**
     * 直播间相关刷新事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(RoomRefreshEvent event) {
        if (event.type == 1) {
            loadMedalStatus();
            loadFansMedal();
        }
    }

}
