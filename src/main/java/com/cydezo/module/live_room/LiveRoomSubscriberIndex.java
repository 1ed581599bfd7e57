/*
 * Gives EventBus a prebuilt table of subscriber methods for the live room's presenters,
 * controllers, views, dialog and activity, so registration can find handlers without scanning each
 * class by reflection. The static block builds the table once, when the class is initialized. Each
 * entry names a subscriber class and lists the method name, event type and thread mode of each
 * handler. After that, getSubscriberInfo only reads the table. When this index is added to an
 * EventBus builder, register looks up the registering class here. Every listed method must exist
 * in its class with exactly that name and parameter type, or registration throws.
 */
package com.cydezo.module.live_room;

import com.netease.nim.uikit.event.P2pMessagePanelCloseEvent;
import com.cydezo.biz.core.model2.ActivityEvent;
import com.cydezo.biz.core.model2.BoolIntHolder;
import com.cydezo.biz.core.model2.CommonEvent;
import com.cydezo.biz.core.model2.CountHolder;
import com.cydezo.biz.core.model2.DanmuEvent;
import com.cydezo.biz.core.model2.DanmuNoticeEvent;
import com.cydezo.biz.core.model2.FirstChargeCloseEvent;
import com.cydezo.biz.core.model2.FlagHolder;
import com.cydezo.biz.core.model2.GiftAmountEvent;
import com.cydezo.biz.core.model2.GiftNotifyEvent;
import com.cydezo.biz.core.model2.GiftRefreshEvent;
import com.cydezo.biz.core.model2.LuckyGiftEvent;
import com.cydezo.biz.core.model2.MedalChangeEvent;
import com.cydezo.biz.core.model2.MenuUpdateEvent;
import com.cydezo.biz.core.model2.RangeHolder;
import com.cydezo.biz.core.model2.RecreationEvent;
import com.cydezo.biz.core.model2.RefreshEvent;
import com.cydezo.biz.core.model2.ResultInfo;
import com.cydezo.biz.core.model2.RoomMessageEvent;
import com.cydezo.biz.core.model2.RoomRefreshEvent;
import com.cydezo.biz.core.model2.UserClickEvent;
import com.cydezo.biz.core.model2.ValueHolder;
import com.cydezo.biz.giftpk.event.LinkerEvent;
import com.cydezo.biz.recharge.event.FansMedalNameEvent;
import com.cydezo.biz.recharge.event.RechargeFailEvent;
import com.cydezo.biz.recharge.event.RechargeRefreshEvent;
import com.cydezo.biz.recharge.event.RechargeStateEvent;
import com.cydezo.biz.recharge.event.RechargeSuccessEvent;
import com.cydezo.biz.usercard.event.UserCardCloseEvent;
import com.cydezo.biz.usercard.event.UserCardEvent;
import com.cydezo.biz.usercard.event.UserCardEvent2;
import com.cydezo.biz.usercard.event.UserCardOpenEvent;
import com.cydezo.biz_webview.event.WebViewEvent;
import com.cydezo.module.live_room.activity.RecreationLiveActivity;
import com.cydezo.module.live_room.controller.action.base.BaseActionPresenter;
import com.cydezo.module.live_room.controller.action.base.BaseActionUIC;
import com.cydezo.module.live_room.controller.action.recreation_or_voice.ActionPresenter;
import com.cydezo.module.live_room.controller.activity.base.BaseActivityP;
import com.cydezo.module.live_room.controller.bottommenu.base.BaseBottomMenuP;
import com.cydezo.module.live_room.controller.bottommenu.game_or_recreation.BottomLMenuPresenter;
import com.cydezo.module.live_room.controller.bottommenu.game_or_recreation.BottomMenuController;
import com.cydezo.module.live_room.controller.bottommenu.game_or_recreation.BottomMenuPresenter;
import com.cydezo.module.live_room.controller.danmu.base.BaseDanmuListPresenter;
import com.cydezo.module.live_room.controller.danmu.widget.NewSendBarrageView;
import com.cydezo.module.live_room.controller.danmu.widget.RecreationSendDanmuView;
import com.cydezo.module.live_room.controller.gift_across.base.BaseGiftAcrossPresenter;
import com.cydezo.module.live_room.controller.gift_anim.GiftAnimView;
import com.cydezo.module.live_room.controller.gift_bag_list_new.GiftBagPresenter;
import com.cydezo.module.live_room.controller.gift_bag_list_new.GiftListPresenter;
import com.cydezo.module.live_room.controller.gift_bag_list_new.HorGiftPanelController;
import com.cydezo.module.live_room.controller.gift_pk.GiftPKPresenter;
import com.cydezo.module.live_room.controller.guess.widget.GuessView;
import com.cydezo.module.live_room.controller.live_top.LiveTopPresenter;
import com.cydezo.module.live_room.controller.lotto.LottoPresenter;
import com.cydezo.module.live_room.controller.lucky_redpacket.LuckyRedPacketController;
import com.cydezo.module.live_room.controller.more_function.SecondMoreFunctionPresenter;
import com.cydezo.module.live_room.controller.player.recreation.RecreationPlayerP;
import com.cydezo.module.live_room.controller.player_float.PlayerFloatPresenter;
import com.cydezo.module.live_room.controller.red_packet.RedPacketPresenter;
import com.cydezo.module.live_room.controller.screenshot.ScreenShotPresenter;
import com.cydezo.module.live_room.controller.seed.SeedPresenter;
import com.cydezo.module.live_room.controller.taskEnter.TaskEnterPresenter;
import com.cydezo.module.live_room.dialog.LotteryAnimDialog;
import com.cydezo.module.live_room.event.GiftEvent;
import com.cydezo.module.live_room.event.GuessBetEvent;
import com.cydezo.module.live_room.event.LiveRoomEvent;
import com.cydezo.module.live_room.event.LotteryDetailEvent;
import com.cydezo.module.live_room.event.PanelStateEvent;
import com.cydezo.module.live_room.event.PlayerStatusEvent;
import com.cydezo.module.live_room.event.RoomPanelEvent;
import com.cydezo.module.live_room.event.RoomStateEvent;
import com.cydezo.module.live_room.event.ShowPanelEvent;
import com.cydezo.module.live_room.model.LotteryAnimBean;
import com.cydezo.module.live_room.model.bean.LottoOpenResultCloseEntry;
import com.cydezo.module.live_room.widget.send_barrage.FansMedalSendView;
import com.cydezo.module.live_room.widget.send_gift_combo.GiftComboView;
import com.dravavik.live.luckyredpacket.events.JumpRoomLuckyRedPacketEvent;
import com.dravavik.live.mintv.model.RPMessageInfo;

import java.util.HashMap;
import java.util.Map;

import la.shanggou.live.models.User;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/** EventBus subscriber index for the live room module. */
public class LiveRoomSubscriberIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the subscriber's exact class. It is written only during static initialization and
     * only read afterwards, so concurrent lookups always see the finished map.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;
    
    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();
        
        // The boolean true lets EventBus keep consulting superclass entries as it walks up a
        // registered class's hierarchy. Every entry in this index uses the default priority and is
        // not sticky, so no subscriber receives an event that was posted before it registered.
        // Overloads such as the two onEvent methods are told apart by their event type, because
        // each is resolved by name plus parameter type.
        putIndex(new SimpleSubscriberInfo(GiftListPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", LuckyGiftEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", GiftRefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessage", RoomRefreshEvent.class, ThreadMode.MAIN),
        }));
        
        putIndex(new SimpleSubscriberInfo(RecreationPlayerP.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessage", RecreationEvent.class, ThreadMode.MAIN),
        }));
        
        // Seven classes in this index handle FlagHolder: SeedPresenter, BottomMenuPresenter,
        // LiveTopPresenter, BaseActionPresenter, BaseDanmuListPresenter, BaseActivityP and
        // BaseActionUIC. One post reaches every registered instance of all of them.
        // RoomRefreshEvent likewise goes to seven classes.
        putIndex(new SimpleSubscriberInfo(SeedPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", FlagHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessage", RoomRefreshEvent.class, ThreadMode.MAIN),
        }));
        
        putIndex(new SimpleSubscriberInfo(LuckyRedPacketController.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", RPMessageInfo.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", JumpRoomLuckyRedPacketEvent.class, ThreadMode.MAIN),
        }));
        
        // CountHolder is also handled by BottomMenuPresenter, SecondMoreFunctionPresenter and
        // BottomMenuController, so one post reaches all four classes.
        putIndex(new SimpleSubscriberInfo(BottomLMenuPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessage", MenuUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", CountHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", UserCardEvent.class, ThreadMode.MAIN),
        }));
        
        // BottomMenuPresenter must declare a matching onEvent overload for each of FlagHolder,
        // CountHolder, UserCardEvent, RechargeRefreshEvent and MedalChangeEvent. If one is removed
        // without updating this list, registration fails.
        putIndex(new SimpleSubscriberInfo(BottomMenuPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", FlagHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", CountHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", UserCardEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RechargeRefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MedalChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessage", RoomRefreshEvent.class, ThreadMode.MAIN),
        }));
        
        // BoolIntHolder and RefreshEvent are shared with TaskEnterPresenter, and MenuUpdateEvent
        // goes to six classes in this index. A ValueHolder post also reaches BaseActionPresenter's
        // onGuardBuySuccess.
        putIndex(new SimpleSubscriberInfo(LiveTopPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", BoolIntHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessage", FlagHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessage", ValueHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessage", MenuUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", UserCardEvent2.class, ThreadMode.MAIN),
        }));
        
        putIndex(new SimpleSubscriberInfo(GuessView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", GuessBetEvent.class, ThreadMode.MAIN),
        }));
        
        // GiftNotifyEvent and GiftEvent are separate types, so GiftAnimView needs a separate
        // onEvent overload for each.
        putIndex(new SimpleSubscriberInfo(GiftAnimView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", GiftNotifyEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", GiftEvent.class, ThreadMode.MAIN),
        }));
        
        putIndex(new SimpleSubscriberInfo(SecondMoreFunctionPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", CountHolder.class, ThreadMode.MAIN),
        }));
        
        // Handler names need not be onEvent or onMessage. onGuardBuySuccess is found by its name
        // and ValueHolder parameter in the same way as the others.
        putIndex(new SimpleSubscriberInfo(BaseActionPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", FlagHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessage", LuckyGiftEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessage", RechargeSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGuardBuySuccess", ValueHolder.class, ThreadMode.MAIN),
        }));
        
        // LinkerEvent has no thread mode, so it defaults to POSTING. The handler runs on whatever
        // thread posted the event, so any view work inside it must switch to the main thread
        // itself.
        putIndex(new SimpleSubscriberInfo(GiftPKPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", LinkerEvent.class),
            new SubscriberMethodInfo("onMessage", MenuUpdateEvent.class, ThreadMode.MAIN),
        }));
        
        putIndex(new SimpleSubscriberInfo(HorGiftPanelController.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MenuUpdateEvent.class, ThreadMode.MAIN),
        }));
        
        // Mixes events from other modules, such as P2pMessagePanelCloseEvent and WebViewEvent,
        // with this module's panel events. All eight are delivered on the main thread.
        putIndex(new SimpleSubscriberInfo(BottomMenuController.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", FirstChargeCloseEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", P2pMessagePanelCloseEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", CountHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessage", WebViewEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RoomPanelEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", PanelStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RoomStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ShowPanelEvent.class, ThreadMode.MAIN),
        }));
        
        putIndex(new SimpleSubscriberInfo(GiftBagPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", GiftRefreshEvent.class, ThreadMode.MAIN),
        }));
        
        // With no thread mode, showInputAtUser runs on the posting thread. Because the event type
        // is User, any User posted on the bus reaches both this view and NewSendBarrageView, and
        // with EventBus's default event inheritance that includes User subclasses.
        putIndex(new SimpleSubscriberInfo(RecreationSendDanmuView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("showInputAtUser", User.class),
        }));
        
        // CommonEvent is the only handler here without a thread mode, so it runs on the posting
        // thread while the rest run on main. The String handler receives every String posted to
        // the bus, because the plain type is the event key.
        putIndex(new SimpleSubscriberInfo(BaseDanmuListPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", CommonEvent.class),
            new SubscriberMethodInfo("onEvent", FlagHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", GiftRefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", DanmuEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", UserClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", String.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessage", RoomRefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", DanmuNoticeEvent.class, ThreadMode.MAIN),
        }));
        
        putIndex(new SimpleSubscriberInfo(LottoPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessage", LotteryDetailEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessage", LottoOpenResultCloseEntry.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessage", RoomRefreshEvent.class, ThreadMode.MAIN),
        }));
        
        putIndex(new SimpleSubscriberInfo(PlayerFloatPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessage", MenuUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessage", PlayerStatusEvent.class, ThreadMode.MAIN),
        }));
        
        putIndex(new SimpleSubscriberInfo(RedPacketPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", RoomMessageEvent.class, ThreadMode.MAIN),
        }));
        
        putIndex(new SimpleSubscriberInfo(RecreationLiveActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", RangeHolder.class, ThreadMode.MAIN),
        }));
        
        // GiftComboView names its handlers updateAmount and updateGiftInfo. Because lookup is by
        // name, renaming either method in the view means changing these strings too.
        putIndex(new SimpleSubscriberInfo(GiftComboView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("updateAmount", GiftAmountEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("updateGiftInfo", ResultInfo.class, ThreadMode.MAIN),
        }));
        
        // LuckyGiftEvent also reaches GiftListPresenter and BaseActionPresenter, and
        // RechargeSuccessEvent also reaches BaseActionPresenter.
        putIndex(new SimpleSubscriberInfo(ActionPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessage", LuckyGiftEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessage", RechargeSuccessEvent.class, ThreadMode.MAIN),
        }));
        
        putIndex(new SimpleSubscriberInfo(NewSendBarrageView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("showInputAtUser", User.class),
        }));
        
        // Base classes such as BaseGiftAcrossPresenter and BaseBottomMenuP are indexed under their
        // own class. Their entries are picked up for registered subclasses as EventBus walks up
        // the hierarchy.
        putIndex(new SimpleSubscriberInfo(BaseGiftAcrossPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessage", RoomRefreshEvent.class, ThreadMode.MAIN),
        }));
        
        putIndex(new SimpleSubscriberInfo(BaseBottomMenuP.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessage", RoomRefreshEvent.class, ThreadMode.MAIN),
        }));
        
        putIndex(new SimpleSubscriberInfo(TaskEnterPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", BoolIntHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshEvent.class, ThreadMode.MAIN),
        }));
        
        putIndex(new SimpleSubscriberInfo(ScreenShotPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", LiveRoomEvent.class, ThreadMode.MAIN),
        }));
        
        // RoomPanelEvent is also handled by BottomMenuController. UserCardOpenEvent and
        // UserCardCloseEvent are separate types, so each needs its own overload here.
        putIndex(new SimpleSubscriberInfo(BaseActivityP.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", UserCardOpenEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", UserCardCloseEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", FlagHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ActivityEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RoomPanelEvent.class, ThreadMode.MAIN),
        }));
        
        putIndex(new SimpleSubscriberInfo(LotteryAnimDialog.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessage", LotteryAnimBean.class, ThreadMode.MAIN),
        }));
        
        putIndex(new SimpleSubscriberInfo(FansMedalSendView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", FansMedalNameEvent.class, ThreadMode.MAIN),
        }));
        
        // RechargeStateEvent and RechargeFailEvent use the POSTING default, so their handlers run
        // on the thread that posted them, while FlagHolder and MenuUpdateEvent are delivered on
        // main.
        putIndex(new SimpleSubscriberInfo(BaseActionUIC.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", RechargeStateEvent.class),
            new SubscriberMethodInfo("onEvent", RechargeFailEvent.class),
            new SubscriberMethodInfo("onEvent", FlagHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessage", MenuUpdateEvent.class, ThreadMode.MAIN),
        }));
        
    }
    
    /**
     * The map holds one SubscriberInfo per class, so a second call for the same class would
     * replace the earlier entry. Each class appears only once here.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }
    
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
