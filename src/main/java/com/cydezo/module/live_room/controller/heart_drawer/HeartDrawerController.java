/*
 * Shows floating hearts in a drawer that is inflated from a ViewStub on first use and hidden in
 * landscape. A local like tap sends at most one ZanUp for the room over the socket, and only if
 * ZanSender allows it, and it always adds hearts locally. The presenter calls showZanCount for
 * likes from other users.
 */
package com.cydezo.module.live_room.controller.heart_drawer;

import android.view.View;
import android.view.ViewStub;

import androidx.lifecycle.ViewModelProviders;

import com.cydezo.biz.widget.drawer.HeartDrawerView;
import com.cydezo.module.live_room.RoomViewModel;
import com.cydezo.module.live_room.controller.heart_drawer.util.ZanSender;
import com.cydezo.module_live_room.R;

import la.shanggou.live.proto.gateway.ZanUp;
import la.shanggou.live.socket.SocketMessages;

import tv.fennevel.arch.BaseController;
import tv.fennevel.arch.ControllerActivity;

/**
 * 心动屏幕Controller
 */
public class HeartDrawerController extends BaseController<HeartDrawerContract.Presenter2> implements HeartDrawerContract.View2 {

    private static final String TAG = "b";
    private ViewStub drawerStub;
    private HeartDrawerView drawerView;
    private int zanCount;
    private int roomId;
    private RoomViewModel viewModel;
    private boolean zanSent = false;
    private ZanSender zanSender = new ZanSender();

    public HeartDrawerController(ControllerActivity controllerActivity) {
        super(controllerActivity);
        // Math.random() is in [0, 1), so the count is 0 to 9; for example 0.73 gives 7. The same
        // value is sent in ZanUp and used for the local hearts.
        this.zanCount = (int) (Math.random() * 10.0);
    }

    @Override
    public void onVisibilityChanged(boolean isLand) {
        if (drawerView == null) {
            return;
        }
        drawerView.setVisibility(isLand ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void init() {
        // autoInject passes roomId to the presenter, which registers for that room on resume, so
        // roomId is read from the view model first.
        viewModel = ViewModelProviders.of(getActivity3()).get(RoomViewModel.class);
        roomId = viewModel.getRoomId();
        super.init();
    }

    @Override
    protected void autoInject() {
        new HeartDrawerPresenter(this)
                .setRoomId(roomId);
    }


    @Override
    public void initialize() {
        drawerStub = (ViewStub) findViewById(R.id.vs_heart_drawer_view);
    }

    @Override
    public void showZanCount(Integer zanCount) {
        inflateDrawer();
        drawerView.addHeart(zanCount);
    }

    @Override
    public void inflateDrawer() {
        // A ViewStub can be inflated only once, so the stub is cleared afterward and later calls
        // do nothing. showZanCount relies on this to create drawerView before it adds hearts.
        if (drawerStub != null) {
            drawerStub.inflate();
            drawerView = (HeartDrawerView) findViewById(R.id.drawer_view);
            drawerStub = null;
        }
    }

    @Override
    public void onZanClick() {
        inflateDrawer();
        if (!zanSent) {
            ZanUp zanUp = new ZanUp.Builder().owid(roomId).count(zanCount).build();
            // zanSent stays false when the first element of canSend's result is false, so a later
            // tap tries to send again.
            Boolean value = zanSender.canSend(zanUp).first;
            if (value) {
                zanSent = true;
                SocketMessages.send(zanUp);
            }
        }
        showZanCount(zanCount);
    }

}
