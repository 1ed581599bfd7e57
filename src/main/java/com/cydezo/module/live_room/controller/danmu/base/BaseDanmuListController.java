/*
 * Drives a live room's danmu (chat) list. It inflates the list view lazily from a ViewStub, passes
 * each NewDanmuSocketModel to that list, and forwards gifts, banners, notices and lotto prompts to
 * sibling components found through getComponent or getController. A presenter, chosen by the
 * @Presenter annotation, receives lifecycle calls and the components bound here. On init it
 * observes the room's history LiveData and replays past chats and gifts through showDanmu at one
 * item every 500 ms, so history reaches the same list and overlays as live messages. The hidden
 * flag decides which overlay gets each message.
 */
package com.cydezo.module.live_room.controller.danmu.base;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.cydezo.biz.strategy.config.GiftConfigManager;
import com.cydezo.biz.usercard.UserCardDialog;
import com.cydezo.lib.util.LogUtil;
import com.cydezo.module.live_room.RoomViewModel;
import com.cydezo.module.live_room.controller.bottommenu.base.BottomMenuContract;
import com.cydezo.module.live_room.controller.color_danmu.ColorDanmuContract;
import com.cydezo.module.live_room.controller.danmu.DanmuViewModel;
import com.cydezo.module.live_room.controller.danmu.adapter.BaseDanmuAdapter;
import com.cydezo.module.live_room.controller.danmu.widget.NewDanmuListView;
import com.cydezo.module.live_room.controller.gift_anim.GiftAnimContract;
import com.cydezo.module.live_room.controller.gift_card.base.GiftCardContract;
import com.cydezo.module.live_room.controller.hor_screen_danmu.HorDanmuContract;
import com.cydezo.module.live_room.controller.lotto.LottoContract;
import com.cydezo.module.live_room.room_info.RoomInfoContract;
import com.cydezo.module_live_room.R;
import com.dravavik.live.mintv.model.NewChatNotify;
import com.dravavik.live.mintv.model.NewDanmuSocketModel;
import com.dravavik.live.mintv.model.bean.ComparableGif;
import com.dravavik.live.mintv.model.bean.NewDanmuHistoryModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import la.shanggou.live.models.GiftConfig;
import la.shanggou.live.models.User;
import la.shanggou.live.proto.gateway.CashPacketSend;
import la.shanggou.live.proto.gateway.GiftNotify;

import tv.fennevel.arch.BaseController;
import tv.fennevel.arch.ControllerActivity;
import tv.fennevel.arch.annotation.Presenter;

/**
 * T lets subclasses narrow the presenter to their own contract, as RecreationDanmuController does.
 */
@Presenter(value = BaseDanmuListPresenter.class)
public class BaseDanmuListController<T extends DanmuListContract.DanmuPresenter> extends
        BaseController<T>
        implements DanmuListContract.DanmuView<T> {

    /**
     * 弹幕列表
     */
    private ViewStub danmuStub;

    /**
     * 弹幕列表 adapter
     */
    private BaseDanmuAdapter adapter;

    /**
     * 弹幕列表
     */
    protected NewDanmuListView danmuListView;

    /**
     * 底部布局
     */
    protected BottomMenuContract.View2 bottomMenu;

    /**
     * Set by bindMessageView only when the looked-up component implements
     * RoomInfoContractPresenter, and passed on to the presenter at the same time.
     */
    private RoomInfoContract.RoomInfoContractPresenter messageView;


    /**
     * 礼物卡片展示
     */
    private GiftCardContract.GiftCardView giftCardView;

    /**
     * 是否隐藏弹幕
     */
    protected boolean hidden;
    /**
     * Activity-scoped RoomViewModel obtained in init; it is null before init, so showUserCard and
     * getRoomViewModel depend on init having run.
     */
    protected RoomViewModel roomViewModel;

    @Override
    public void refreshList() {
        // Does nothing until setAdapter has supplied an adapter; otherwise it redraws the whole
        // list.
        if (adapter != null) {
            LogUtil.tagObject("jdoe", (Object) "refreshList");
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public RoomViewModel getRoomViewModel() {
        return roomViewModel;
    }

    public BaseDanmuListController(ControllerActivity activity) {
        super(activity);
    }

    @Override
    protected void init() {
        super.init();
        // Both view models come from ViewModelProviders.of(activity), so other controllers of the
        // same activity share them.
        roomViewModel = ViewModelProviders.of(getActivity3()).get(RoomViewModel.class);
        // Each history delivery merges chats and gifts into one list of ComparableGif markers.
        // Each marker holds the item's ts, its index in its source list and a tag ("chats" or
        // "gif") that later picks the source list. A null model yields an empty list, and a null
        // sublist is simply skipped.
        roomViewModel.getDanmuHistoryLiveData().observe(getActivity3(), new Observer<NewDanmuHistoryModel>() {
            @Override
            public void onChanged(@Nullable NewDanmuHistoryModel newDanmuHistoryModel) {
                List<ComparableGif> list = new ArrayList<>();
                if (null != newDanmuHistoryModel && null != newDanmuHistoryModel.listChats) {
                    for (int i = 0; i < newDanmuHistoryModel.listChats.size(); i++) {
                        list.add(new ComparableGif(newDanmuHistoryModel.listChats.get(i).ts, i, "chats"));
                    }
                }
                if (null != newDanmuHistoryModel && null != newDanmuHistoryModel.listGifts) {
                    for (int i = 0; i < newDanmuHistoryModel.listGifts.size(); i++) {
                        list.add(new ComparableGif(newDanmuHistoryModel.listGifts.get(i).ts, i, "gif"));
                    }
                }
                // Sorting uses ComparableGif's own ordering, which is built from each item's ts,
                // so chats and gifts can interleave rather than replay as two blocks.
                Collections.sort(list);
                // Resetting index before replayHistory swaps replayList means a new history starts
                // at its first item, while pending ticks of the old list return on the identity
                // check.
                index = 0;
                replayHistory(list,newDanmuHistoryModel);
            }
        });
        presenter.bindViewModel(ViewModelProviders.of(getActivity3()).get(DanmuViewModel.class));
    }

    @Override
    public void initialize() {
        // Only looks up the stub; the list view is created later by inflateDanmuList.
        danmuStub = (ViewStub) findViewById(R.id.vs_danmu_list);
    }

    @Override
    public void onResume() {
        super.onResume2();
        presenter.onResume();
    }


    @Override
    public void bindBottomMenu(Class<?> clazz) {
        Object component = getComponent(clazz);
        // The instanceof check makes a component of the wrong type be ignored silently, leaving
        // bottomMenu unchanged.
        if (component instanceof BottomMenuContract.View2) {
            bottomMenu = (BottomMenuContract.View2) component;
            presenter.bindBottomMenu(bottomMenu);
        }
    }

    @Override
    public void bindMessageView(Class<?> clazz) {
        Object component = getComponent(clazz);
        if (component instanceof RoomInfoContract.RoomInfoContractPresenter) {
            messageView = (RoomInfoContract.RoomInfoContractPresenter) component;
            presenter.bindRoomInfo(messageView);
        }
    }

    @Override
    public <V extends GiftCardContract.GiftCardView> void bindGiftCard(Class<V> clazz) {
        // Stored without a type check and possibly null; showGiftCard skips the call when it is
        // null.
        giftCardView = getComponent(clazz);
    }

    @Override
    public ControllerActivity getActivity() {
        return getActivity3();
    }

    @Override
    public void hideDanmuList() {
        // INVISIBLE keeps the list's layout space, unlike onVisibilityChanged, which uses GONE.
        if (danmuListView != null) {
            danmuListView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showDanmuList() {
        if (danmuListView != null) {
            danmuListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void notifyLotto() {
        LottoContract.View2 view2 = getComponent(LottoContract.View2.class);
        if (view2 != null) {
            view2.showPopup();
        }
    }

    @Override
    public void inflateDanmuList() {
        // Returns early before initialize has run and on every call after the first, because
        // danmuStub is cleared once inflated and a ViewStub can inflate only once.
        if (danmuStub == null) {
            return;
        }
        danmuStub.inflate();
        // The list view exists only after inflate; setAdapter must already have been called for an
        // adapter to be attached here.
        danmuListView = (NewDanmuListView) findViewById(R.id.danmu_list_view);
        danmuListView.setAdapter(adapter);
        danmuListView.reloadSystemMessages();
        // The presenter gets onBindView, onShowList, onShow and onReady in this order, all after
        // the list view has its adapter.
        presenter.onBindView();
        presenter.onShowList();
        presenter.onShow();
        presenter.onReady();
        danmuStub = null;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Stores the flag as passed: true makes the list GONE and routes showDanmu to the
        // horizontal danmu controller.
        hidden = visible;
        if (danmuListView != null) {
            danmuListView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void showGiftNotify(GiftNotify notify) {
        GiftAnimContract.GiftAnimView view = getComponent(GiftAnimContract.GiftAnimView.class);
        if (view != null) {
            view.showGift(notify);
        }
    }

    @Override
    public void showUserCard(User user) {
        // Needs roomViewModel from init; the room id goes in as the anchor uid and the voice-link
        // state as flags.
        new UserCardDialog.Builder(getActivity(), user)
                .setAnchorUid(roomViewModel.getRoomId())
                .setFlags(roomViewModel.getVoiceLinkState())
                .setVertical(false)
                .build()
                .show();
    }


    /**
     * Position of the next history item to replay. It is reset each time a new history list
     * arrives.
     */
    int index = 0;
    /**
     * The list currently being replayed; ticks for any older list stop.
     */
    private List<ComparableGif> replayList;
    /**
     * Posts one tick 500 ms later on a Handler tied to the calling thread's Looper. A tick shows
     * the item at index, schedules the next tick and then increments index, so items appear one
     * every 500 ms. With three items they show at about 500, 1000 and 1500 ms; the tick at 2000 ms
     * finds index 3 not below size 3 and stops.
     */
    public void replayHistory(final List<ComparableGif> list, final NewDanmuHistoryModel newDanmuHistoryModel) {
        // Recording the newest list lets ticks from an earlier list see that they were superseded.
        replayList = list;

        new Handler().postDelayed(new Runnable() {

            public void run() {
                if (list != replayList) {
                    return;
                }
                if (index < list.size()) {
                    // The tag decides which source list getContent indexes into: listChats for
                    // "chats", listGifts otherwise.
                    if (list.get(index).getMsg().equals("chats")){

                        showChatHistory(newDanmuHistoryModel.listChats.get(list.get(index).getContent()));
                    }else {
                        showGiftHistory(newDanmuHistoryModel.listGifts.get(list.get(index).getContent()));

                    }
                    replayHistory(list,newDanmuHistoryModel);
                }
                index++;
            }
        }, 500);

    }
    /**
     * Rebuilds a stored chat as a live message by copying its content into a NewChatNotify and
     * running chatNotify, then sends it through showDanmu.
     */
    public void showChatHistory(NewDanmuHistoryModel.ListChats  listChats) {
        NewDanmuSocketModel model = new NewDanmuSocketModel();
        model.roomChatDown = new NewChatNotify();
        model.roomChatDown.setDataIntoModel(listChats.content);
        model.chatNotify(model.roomChatDown);

        showDanmu(model);
    }
    public void showGiftHistory(NewDanmuHistoryModel.ListGifts listGifts) {
        // Resolves the gift config from the gift id and attribute id, then typeGiftNotify combines
        // it with the stored notify.
        GiftConfig mGiftConfig = GiftConfigManager.getInstance().findByAttrId(listGifts.content.gid, listGifts.content.attrId);
        NewDanmuSocketModel model = new NewDanmuSocketModel();
        model.typeGiftNotify(listGifts.content, mGiftConfig);

        showDanmu(model);
    }



    @Override
    public void showDanmu(NewDanmuSocketModel model) {
        // The item is added to the list only once it has been inflated; the overlay dispatch below
        // runs either way.
        if (danmuListView != null) {
            danmuListView.setDanmuData(model);
        }
        // hidden picks exactly one overlay, horizontal danmu when set and colour danmu otherwise;
        // the call is skipped if the activity has no such controller.
        if (hidden) {
            HorDanmuContract.View2 horDanmuView = getActivity().getController(HorDanmuContract.View2.class);
            if (horDanmuView != null) {
                horDanmuView.showGeneralDanmu(model);
            }
        } else {
            ColorDanmuContract.View2 view2 = getActivity().getController(ColorDanmuContract.View2.class);
            if (view2 != null) {
                view2.showDanmu(model);
            }
        }
    }

    @Override
    public void showCashPacket(CashPacketSend cashPacketSend) {
        // Cash packets go to the presenter instead of being drawn here.
        presenter.onCashPacket(cashPacketSend);
    }

    @Override
    public void setAdapter(BaseDanmuAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void handleIntent(Intent intent) {
        presenter.handleIntent(intent);
    }

    @Override
    public void showGift(GiftConfig giftConfig, String bloggerName) {
        GiftAnimContract.GiftAnimView animView = getComponent(GiftAnimContract.GiftAnimView.class);
        if (animView != null) {
            animView.showGiftConfig(giftConfig, bloggerName);
        }
    }

    @Override
    public void showGiftCard(GiftNotify giftNotify) {
        if (giftCardView != null) {
            giftCardView.showGiftNotify(giftNotify);
        }
    }

    @Override
    public void showNotice(String notify) {
        GiftAnimContract.GiftAnimView animView = getComponent(GiftAnimContract.GiftAnimView.class);
        if (animView != null) {
            animView.showGiftBanner(notify);
        }
    }

    @Override
    public void showTextMessage(int type, String content, int targetUid) {
        GiftAnimContract.GiftAnimView animView = getComponent(GiftAnimContract.GiftAnimView.class);
        if (animView != null) {
            animView.playGiftAnim(type,content,targetUid);
        }
    }
}
