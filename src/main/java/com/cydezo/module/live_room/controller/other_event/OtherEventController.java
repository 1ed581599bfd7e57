/*
 * Acts as the view side of the other-event contract inside a controller activity. autoInject
 * creates the presenter, and initialize fetches the activity-scoped RoomViewModel. loadPreDanmu
 * asks the presenter for the room's pre-danmu list and adds the returned subscription to the
 * activity's BaseViewModel.
 */
package com.cydezo.module.live_room.controller.other_event;

import androidx.lifecycle.ViewModelProviders;

import com.cydezo.module.live_room.RoomViewModel;

import io.reactivex.disposables.Disposable;

import tv.fennevel.arch.BaseController;
import tv.fennevel.arch.BaseViewModel;
import tv.fennevel.arch.ControllerActivity;

/**
 * 处理其他事件
 */
public class OtherEventController extends BaseController<OtherEventContract.OtherEventPresenterActions>
        implements OtherEventContract.OtherEventView {

    private RoomViewModel roomViewModel;

    public OtherEventController(ControllerActivity activity) {
        super(activity);
    }

    @Override
    protected void init() {
        super.init();
    }


    @Override
    protected void autoInject() {
        new OtherEventPresenter(this);
    }

    @Override
    public void initialize() {
        roomViewModel = ViewModelProviders.of(this.<ControllerActivity>getActivity3()).get(RoomViewModel.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.release();
    }

    @Override
    public void loadPreDanmu() {
        // roomViewModel is set only in initialize, so this throws NullPointerException if called
        // before initialize.
        Disposable pre_danmu = presenter.loadPreDanmuList(roomViewModel.getRoomId());
        BaseViewModel.get(this.<ControllerActivity>getActivity3()).add(pre_danmu);
    }
}
