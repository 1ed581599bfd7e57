/*
 * Shows danmu in landscape on two views inflated from a ViewStub when first needed. General danmu
 * go to a general view and all others to a separate hor view. In landscape the presenter is
 * registered for socket danmu and the views are shown; in portrait it is unregistered and the
 * views are hidden. Menu danmu events hide or show both views, hideDanmu and showDanmu toggle the
 * container together with registration, and onDestroy clears and releases the views.
 */
package com.cydezo.module.live_room.controller.hor_screen_danmu;

import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.cydezo.lib.util.DensityUtil;
import com.cydezo.module.live_room.controller.bottommenu.game_or_recreation.LMenuContract;
import com.cydezo.module.live_room.controller.danmu.widget.DanmuEventListener;
import com.cydezo.module.live_room.widget.danmu_view.RecreationGeneralDanmuView;
import com.cydezo.module.live_room.widget.danmu_view.RecreationHorDanmuView;
import com.cydezo.module_live_room.R;
import com.dravavik.live.mintv.model.NewDanmuSocketModel;

import org.greenrobot.eventbus.EventBus;

import tv.fennevel.arch.BaseController;
import tv.fennevel.arch.ControllerActivity;

public class HorScreenDanmuController extends BaseController<HorDanmuContract.Presenter2> implements HorDanmuContract.View2 {
    /**
     * Values returned by classifyDanmu. Only TYPE_GENERAL goes to the general view, and every
     * other value goes to the hor view.
     */
    public static final int TYPE_GENERAL = 10;
    public static final int TYPE_SUPER_HOST = 11;
    public static final int TYPE_HOST = 12;
    public static final int TYPE_CHAT = 13;
    public static final int TYPE_NOBLE = 14;
    /**
     * Makes only the first non-general danmu after construction wait one second.
     */
    private boolean firstDanmu = true;
    private ViewStub viewStub;
    private RecreationHorDanmuView horDanmuView;
    private RecreationGeneralDanmuView generalDanmuView;
    private View danmuContainer;

    public HorScreenDanmuController(ControllerActivity controllerActivity) {
        super(controllerActivity);
    }

    private void inflateIfNeeded() {
        if (viewStub != null) {
            inflateDanmuViews();
        }
    }

    private void updateMargins() {
        if (generalDanmuView != null) {
            // The casts require both views to sit in a RelativeLayout. The general view gets 30dp
            // top and 50dp bottom margins, and the hor view gets 30dp and 80dp.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) generalDanmuView.getLayoutParams();
            params.topMargin = DensityUtil.dp2px(30.0F);
            params.bottomMargin = DensityUtil.dp2px(50.0F);
            generalDanmuView.setLayoutParams(params);
        }
        if (horDanmuView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) horDanmuView.getLayoutParams();
            params.topMargin = DensityUtil.dp2px(30.0F);
            params.bottomMargin = DensityUtil.dp2px(80.0F);
            horDanmuView.setLayoutParams(params);
        }
    }

    @Override
    public void onVisibilityChanged(boolean isLand) {
        super.onVisibilityChanged(isLand);
        // Socket danmu are wanted only in landscape, so registration follows the orientation.
        // Views that are not yet inflated are left alone.
        if (isLand) {
            presenter.register();
        } else {
            presenter.unregister();
        }
        if (horDanmuView != null) {
            horDanmuView.setVisibility(isLand ? View.VISIBLE : View.GONE);
        }
        if (generalDanmuView != null) {
            generalDanmuView.setVisibility(isLand ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void init() {
        super.init();
    }


    @Override
    protected void autoInject() {
        new HorDanmuPresenter(this);
    }

    @Override
    public void initialize() {

        viewStub = (ViewStub) findViewById(R.id.vs_recreation_hor_danmu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        presenter.unregister();
        if (horDanmuView != null) {
            horDanmuView.clear();
            horDanmuView.release();
            horDanmuView = null;
        }
        if (generalDanmuView != null) {
            generalDanmuView.clear();
            generalDanmuView.release();
            generalDanmuView = null;
        }
    }

    /**
     * Returns -1 for a null model or payload. Host outranks super host, which outranks the payload
     * type: type 1 is chat, type 0 with asNobleman is noble, and anything else is general. For
     * example, a message of type 0 without asNobleman from a sender who is neither host nor super
     * host yields TYPE_GENERAL (10).
     */
    public int classifyDanmu(NewDanmuSocketModel danmu) {
        if (danmu == null) {
            return -1;
        }
        if (danmu.roomChatDown == null) {
            return -1;
        }
        int type;
        if (danmu.host()) {
            type = TYPE_HOST;
        } else if (danmu.superHostMan()) {
            type = TYPE_SUPER_HOST;
        } else {
            if (danmu.roomChatDown.type == 1) {
                type = TYPE_CHAT;
            } else if (danmu.roomChatDown.type == 0 && danmu.roomChatDown.asNobleman) {
                type = TYPE_NOBLE;
            } else {
                type = TYPE_GENERAL;
            }
        }
        return type;
    }

    @Override
    public void inflateDanmuViews() {
        if (viewStub == null) {
            return;
        }
        // Inflation runs only once, and the stub is cleared last so inflateIfNeeded and later
        // calls skip it. The menu listener is attached only if that component exists.
        viewStub.inflate();
        horDanmuView = (RecreationHorDanmuView) findViewById(R.id.dm_recreation_hor);
        generalDanmuView = (RecreationGeneralDanmuView) findViewById(R.id.dm_recreation_hor_general);
        danmuContainer = findViewById(R.id.rl_recreation_hor);
        LMenuContract.View2 menuView = getComponent(LMenuContract.View2.class);
        if (menuView != null) {
            menuView.addDanmuEventListener(new VisibilityListener());
        }
        updateMargins();
        viewStub = null;
    }

    @Override
    public ControllerActivity getActivity() {
        return getActivity3();
    }

    @Override
    public void hideDanmu() {
        // Before inflation there is no container, so the call does nothing. Otherwise the
        // presenter stops receiving danmu and both views drop what they hold.
        if (danmuContainer == null) {
            return;
        }
        danmuContainer.setVisibility(View.GONE);
        presenter.unregister();
        if (horDanmuView != null) {
            horDanmuView.clear();
        }
        if (generalDanmuView != null) {
            generalDanmuView.clear();
        }
    }

    @Override
    public void showDanmu() {
        if (danmuContainer == null) {
            return;
        }
        // Registration here does not check orientation.
        danmuContainer.setVisibility(View.VISIBLE);
        presenter.register();
    }

    @Override
    public void showHorDanmu(NewDanmuSocketModel danmu) {
        // Views are inflated here because a danmu can arrive before anything else has inflated
        // them. A null model classifies as -1 and so takes the hor view path.
        inflateIfNeeded();
        int type = classifyDanmu(danmu);
        if (type == TYPE_GENERAL) {
            generalDanmuView.sendDanmaku(danmu, type);
        } else {
            // the first one is delayed so the freshly inflated view is ready
            if (firstDanmu) {
                firstDanmu = false;
                // The runnable reads horDanmuView again when it runs, so if onDestroy runs within
                // that second the danmu is skipped.
                horDanmuView.postDelayed(() -> {
                    RecreationHorDanmuView view = horDanmuView;
                    if (view != null) {
                        view.postDanmaku(danmu);
                    }
                }, 1000L);
            } else {
                horDanmuView.postDanmaku(danmu);
            }
        }
    }

    @Override
    public void showGeneralDanmu(NewDanmuSocketModel danmuSocketModel) {
        // The presenter passes this on to showHorDanmu only when the sender is the current user
        // and the type is one that is shown.
        presenter.onDanmuReceived(danmuSocketModel);
    }

    /**
     * Attached in inflateDanmuViews after both views are assigned. Start hides both views, resume
     * shows them, and pause and stop change nothing.
     */
    class VisibilityListener implements DanmuEventListener {
        @Override
        public void onDanmuStart() {
            horDanmuView.hide();
            generalDanmuView.hide();
        }

        @Override
        public void onDanmuResume() {
            horDanmuView.show();
            generalDanmuView.show();
        }

        @Override
        public void onDanmuPause() {

        }

        @Override
        public void onDanmuStop() {

        }
    }
}
