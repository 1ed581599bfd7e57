/*
 * Drives the recreation live room's start-up and two overlay layouts. Once the page is first
 * visible it watches the player's loading LiveData and, on the first delivered value, queues the
 * room's components on a main-thread Handler so they initialise one after another in posting
 * order. The enter step is delayed by 200 ms. After the page is ready, danmu events from the game
 * menu and the L menu hide the enter-room and gift-across layouts while danmu runs and bring them
 * back on pause. The roomFlag set from outside is read only when the queued live-switch step runs.
 */
package com.cydezo.module.live_room.controller.activity.recreation;

import android.os.Handler;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cydezo.biz.strategy.config.AppConfigManager;
import com.cydezo.lib.util.LogUtil;
import com.cydezo.module.live_room.controller.activity.base.BaseActivityContract;
import com.cydezo.module.live_room.controller.activity.base.BaseActivityView;
import com.cydezo.module.live_room.controller.bottommenu.base.BottomMenuContract;
import com.cydezo.module.live_room.controller.bottommenu.game_or_recreation.GameMenuContract;
import com.cydezo.module.live_room.controller.bottommenu.game_or_recreation.LMenuContract;
import com.cydezo.module.live_room.controller.danmu.base.DanmuListContract;
import com.cydezo.module.live_room.controller.danmu.recreation.RecreationDanmuContract;
import com.cydezo.module.live_room.controller.danmu.widget.DanmuEventListener;
import com.cydezo.module.live_room.controller.gift_across.base.GiftAcrossContract;
import com.cydezo.module.live_room.controller.gift_across.recreation.RecreationGiftAcrossContract;
import com.cydezo.module.live_room.controller.gift_bag_list_new.GiftListContract;
import com.cydezo.module.live_room.controller.gift_bag_list_new.GiftListRouter;
import com.cydezo.module.live_room.controller.live_switch.LiveSwitchContract;
import com.cydezo.module.live_room.controller.live_top.LiveTopContract;
import com.cydezo.module.live_room.controller.lotto.LottoContract;
import com.cydezo.module.live_room.controller.other_event.OtherEventContract;
import com.cydezo.module.live_room.controller.player.recreation.RecreationPlayerContract;
import com.cydezo.module.live_room.controller.portal.PortalContract;
import com.cydezo.module.live_room.controller.red_packet.RedPacketContract;
import com.cydezo.module.live_room.controller.taskEnter.TaskEnterContract;
import com.cydezo.module_live_room.R;

import tv.fennevel.arch.ControllerActivity;
import tv.fennevel.arch.annotation.Presenter;

/**
 * 娱乐直播间的Activity控制器
 */

@Presenter(RecreationActivityP.class)
public class RecreationActivityPresenter extends BaseActivityView<RecreationContract.RecreationView> implements RecreationContract.RecreationPresenter {
    /**
     * 进场
     */
    private ConstraintLayout enterRoomLayout;
    /**
     * 礼物特效
     */
    private ConstraintLayout acrossGiftLayout;
    /**
     * Whether the live switch is enabled; false until setRoomFlag is called, and read only when
     * the queued live-switch step in onFirstRender executes, so a value set before that step runs
     * still applies.
     */
    private boolean roomFlag;

    public RecreationActivityPresenter(ControllerActivity activity) {
        super(activity);
    }


    /**
     * 控制礼物飘屏和进场动画的显隐
     */
    private void setLayoutsVisible(boolean visible) {
        // Relies on initialize having already looked up both layouts; GONE rather than INVISIBLE
        // also frees their space in the layout while hidden.
        if (visible) {
            this.enterRoomLayout.setVisibility(View.VISIBLE);
            this.acrossGiftLayout.setVisibility(View.VISIBLE);
        } else {
            this.enterRoomLayout.setVisibility(View.GONE);
            this.acrossGiftLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 等待Player首次渲染后开始初始化其他组件
     * <p>
     * 各组件的初始化通过Handler在主线程排队执行，以控制初始化顺序
     */
    private void onFirstRender() {
        RecreationPlayerContract.RecreationPlayerView playerView = getComponent(RecreationPlayerContract.RecreationPlayerView.class);
        if (playerView != null) {
            // Observed with the activity as lifecycle owner, so updates stop once the activity is
            // destroyed; the loading value itself is never read, and any delivered value triggers
            // the check below.
            playerView.getLoadingLiveData().observe(getActivity(), loading -> {
                // Only the first delivery while active is false runs the setup; setting active
                // right away makes every later loading change skip it.
                if (!active) {
                    active = true;

                    // The Handler created just below binds to the looper of this thread, and
                    // LiveData calls observers on the main thread, so every posted task runs there
                    // later, in posting order, after this callback returns; the start and end
                    // times therefore cover only the posting and the synchronous navigator call,
                    // not the tasks themselves.
                    long startTime = System.currentTimeMillis();
                    //消息队列
                    handler = new Handler();
                    //初始化直播间顶部bar
                    handler.post(() -> {
                        LiveTopContract.View2 liveTop = getComponent(LiveTopContract.View2.class);
                        if (liveTop != null) {
                            liveTop.showEmpty();
                        }
                    });
                    //初始化弹幕List
                    handler.post(() -> {
                        DanmuListContract.DanmuView danmuView = getComponent(RecreationDanmuContract.RecreationDanmuView.class);
                        if (danmuView != null) {
                            danmuView.inflateDanmuList();
                        }
                    });
                    //初始化Enter
                    handler.postDelayed(() -> {
                        // Posted with a 200 ms delay, so entering runs no earlier than that and
                        // after the tasks queued without delay ahead of it; the presenter
                        // component is reached here through its BaseActivityContract.View2 type.
                        BaseActivityContract.View2 presenter = getComponent(RecreationContract.RecreationPresenter.class);
                        if (presenter != null) {
                            presenter.onEnter();
                        }
                    }, 200L);
                    //初始化房间信息请求
                    handler.post(this::getRoomInfo);
                    //礼物特效
                    handler.post(() -> {
                        GiftAcrossContract.View2 giftView = getComponent(RecreationGiftAcrossContract.RecreationView.class);
                        if (giftView != null) {
                            giftView.hideGiftAcross();
                        }
                    });
                    handler.post(() -> {
                        GiftListContract.View2 giftList = getComponent(GiftListContract.View2.class);
                        if (giftList != null) {
                            giftList.refreshGiftList();
                        }
                    });
                    // Unlike its neighbours this call is not posted, so it runs immediately inside
                    // the observer, before any queued task.
                    GiftListRouter.Navigator navigator = getComponent(GiftListRouter.Navigator.class);
                    if (navigator != null) {
                        navigator.showController(LMenuContract.View2.class);
                    }

                    //初始化房间游戏入口menu
                    handler.post(() -> {
                        BottomMenuContract.View2 menu = getComponent(GameMenuContract.View2.class);
                        if (menu != null) {
                            menu.dismissMenu();
                        }
                    });
                    handler.post(() -> {
                        LottoContract.View2 lotto = getComponent(LottoContract.View2.class);
                        if (lotto != null) {
                            lotto.refreshUserDetail();
                        }
                        // Fetched in the same task as the lotto refresh, right after it, whether
                        // or not the lotto component exists.
                        AppConfigManager.getInstance().fetchHomeEntries();
                    });
                    //红包面板入口
                    handler.post(() -> {
                        RedPacketContract.RedPacketContractView redPacketView = getComponent(RedPacketContract.RedPacketContractView.class);
                        if (redPacketView != null) {
                            redPacketView.showRedPacketPanel();
                        }
                    });
                    //飘屏
                    handler.post(() -> {
                        PortalContract.View2 portal = getComponent(PortalContract.View2.class);
                        if (portal != null) {
                            portal.observeRoomChange();
                        }
                    });
                    //初始化一些简单事件
                    handler.post(() -> {
                        OtherEventContract.OtherEventView otherEventView = getComponent(OtherEventContract.OtherEventView.class);
                    });
                    handler.post(() -> presenter.loadResources());

                    long endTime = System.currentTimeMillis();
                    LogUtil.Logger.tagObject("loadTime", (Object) ("onFirstRender: " + (endTime - startTime) + "ms"));

                    handler.post(() -> {
                        LiveSwitchContract.View2 liveSwitch = getComponent(LiveSwitchContract.View2.class);
                        if (liveSwitch != null) {
                            liveSwitch.setSwitchEnabled(roomFlag);
                        }
                    });

                    handler.post(() -> {
                        // 显示任务Icon
                        TaskEnterContract.TaskEnterView taskEnterView = getComponent(TaskEnterContract.TaskEnterView.class);
                        if (taskEnterView != null) {
                            taskEnterView.showTask();
                        }
                    });
                }
            });
        }
    }

    @Override
    public void initialize() {
        super.initialize();

        // Both layouts must be found here before setLayoutsVisible or any VisibilityListener event
        // runs; the casts require that both ids resolve to ConstraintLayouts.
        acrossGiftLayout = (ConstraintLayout) findViewById(R.id.cl_across_gift);
        enterRoomLayout = (ConstraintLayout) findViewById(R.id.cl_enter_room);
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        // Registers the loading observer only now, once the page is first visible, after the base
        // class has handled the event.
        onFirstRender();
    }

    public void setRoomFlag(boolean roomFlag) {
        this.roomFlag = roomFlag;
    }

    /**
     * Gives the game menu and the L menu each their own VisibilityListener; both toggle the same
     * two layouts, so whichever menu reported last decides their state.
     */
    @Override
    public void onPageReady() {
        BottomMenuContract.View2 menu = getComponent(GameMenuContract.View2.class);
        if (menu != null) {
            menu.addMenuListener(new VisibilityListener());
        }

        LMenuContract.View2 lmenu = getComponent(LMenuContract.View2.class);
        if (lmenu != null) {
            lmenu.addDanmuEventListener(new VisibilityListener());
        }
    }

    /**
     * 退出时重置LMenu
     */
    @Override
    public void finishActivity() {
        // Runs the base finish first, then closes the L menu's input panel if that component
        // exists.
        super.finishActivity();
        LMenuContract.View2 lmenu = getComponent(LMenuContract.View2.class);
        if (lmenu != null) {
            lmenu.hideInputPanel();
        }
    }

    /**
     * Inner class so it can reach setLayoutsVisible: danmu start hides the enter-room and
     * gift-across layouts, pause shows them again, and stop and resume leave them as they are.
     */
    class VisibilityListener implements DanmuEventListener {
        @Override
        public void onDanmuStart() {
            setLayoutsVisible(false);
        }

        @Override
        public void onDanmuPause() {
            setLayoutsVisible(true);
        }

        @Override
        public void onDanmuStop() {

        }

        @Override
        public void onDanmuResume() {

        }
    }
}
