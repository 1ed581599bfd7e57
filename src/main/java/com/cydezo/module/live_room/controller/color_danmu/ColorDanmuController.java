/*
 * Displays color danmu in an across view that is inflated from a ViewStub the first time a danmu
 * is shown. It creates its presenter, registers it for room socket messages in init, and
 * unregisters it while hidden and on destroy. The presenter chooses which danmu reach
 * showColorDanmu and supplies the across state. The inflated view posts whether it can show across
 * into an activity-scoped state view model, and opens a user card when a danmu is tapped.
 */
package com.cydezo.module.live_room.controller.color_danmu;

import android.view.View;
import android.view.ViewStub;

import androidx.lifecycle.ViewModelProviders;

import com.cydezo.biz.usercard.UserCardDialog;
import com.cydezo.module.live_room.RoomViewModel;
import com.cydezo.module.live_room.widget.danmu_view.DoubleSingleDanmuView;
import com.cydezo.module_live_room.R;
import com.dravavik.live.mintv.model.NewDanmuSocketModel;

import la.shanggou.live.models.User;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.arch.BaseController;
import tv.fennevel.arch.ControllerActivity;

/**
 * 彩色弹幕控制器
 */
public class ColorDanmuController extends BaseController<ColorDanmuContract.Presenter2> implements ColorDanmuContract.View2 {
    /**
     * Non-null only until the view is inflated; inflateAcrossView clears it, so it doubles as the
     * "not yet inflated" flag.
     */
    private ViewStub acrossViewStub;
    private int roomId;
    private DoubleSingleDanmuView danmuView;
    private ColorDanmuStateViewModel colorDanmuStateViewModel;
    private RoomViewModel roomViewModel;
    // 是否第一条弹幕
    private boolean firstShow = true;
    // 是否处于隐藏状态
    private boolean hidden;

    public ColorDanmuController(ControllerActivity activity) {
        super(activity);
    }

    @Override
    protected void autoInject() {
        new ColorDanmuPresenter(this);
    }

    @Override
    public ControllerActivity getActivity() {
        return getActivity3();
    }

    private void ensureInflated() {
        if (acrossViewStub != null) {
            inflateAcrossView();
        }
    }


    @Override
    public void onVisibilityChanged(boolean outVisibility) {
        super.onVisibilityChanged(outVisibility);
        // Kept so that showUserCard opens the card in vertical mode while the controller is
        // hidden.
        hidden = outVisibility;
        if (outVisibility) {
            presenter.unregister();
        } else {
            presenter.register();
        }
        if (danmuView != null) {
            danmuView.setVisibility(outVisibility ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void init() {
        super.init();
        this.roomViewModel = ViewModelProviders.of(getActivity3()).get(RoomViewModel.class);
        this.roomId = roomViewModel.getRoomId();
        presenter.register();
        this.colorDanmuStateViewModel = ViewModelProviders.of(getActivity()).get(ColorDanmuStateViewModel.class);
    }


    @Override
    public void initialize() {
        acrossViewStub = (ViewStub) findViewById(R.id.vs_across_color_danmu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.unregister();
        if (danmuView != null) {
            danmuView.releaseViews();
        }
    }

    @Override
    public void inflateAcrossView() {
        if (acrossViewStub == null) {
            return;
        }
        // A ViewStub removes itself from its parent when inflated, so a second inflate would fail;
        // clearing acrossViewStub at the end keeps this to one call.
        acrossViewStub.inflate();
        danmuView = (DoubleSingleDanmuView) findViewById(R.id.scd_across_color_danmu);
        danmuView.setOnCanShowAcrossListener(canShow -> colorDanmuStateViewModel.getCanShowAcross().postValue(canShow));
        danmuView.setOnSingleDanmuClickListener((uid, isPkCard) -> {
            if (isPkCard) {
                // A tap on a PK card and a tap on a plain danmu are logged under separate event
                // ids, each with the tapped uid as the event name.
                Analytics.getInstance().trackEvent(3922, logEventModel -> {
                    logEventModel.evtname = "" + uid;
                    return logEventModel;
                });
            } else {
                Analytics.getInstance().trackEvent(3921, logEventModel -> {
                    logEventModel.evtname = "" + uid;
                    return logEventModel;
                });
            }
            showUserCard(uid);
        });
        acrossViewStub = null;
    }

    private void showUserCard(int uid) {
        // Only the uid is known here, so the card's user starts with an empty name; the room id is
        // passed as the anchor uid.
        User user = new User(uid, "");
        new UserCardDialog.Builder(getActivity(), user)
                .setAnchorUid(roomId)
                .setFlags(roomViewModel.getVoiceLinkState())
                .setVertical(hidden)
                .build()
                .show();
    }

    @Override
    public void onAcrossChanged(boolean hasAcross) {
        if (hasAcross) {
            // Swaps the views only when the danmu view reports across state 2; a false across
            // value never arrives here, since the presenter forwards only true.
            if (danmuView != null && danmuView.getShowAcrossState() == 2) {
                danmuView.swapViews();
            }
        }
    }

    @Override
    public void showColorDanmu(NewDanmuSocketModel msg, boolean hasAcross) {
        ensureInflated();
        // Only the first danmu is delayed, by 1000 ms; later ones dispatch at once. The posted
        // lambda keeps the hasAcross value it was called with.
        if (firstShow) {
            firstShow = false;
            danmuView.postDelayed(() -> danmuView.dispatch(msg, hasAcross), 1000L);
        } else {
            danmuView.dispatch(msg, hasAcross);
        }
    }

    @Override
    public void showDanmu(NewDanmuSocketModel model) {
        // Goes through the presenter, which shows the danmu only if the current user sent it.
        presenter.handleDanmu(model);
    }
}
