/*
 * Supplies EventBus with a prebuilt table of this module's subscriber handlers, so registering a
 * class can look up its handler methods instead of scanning the class. The static initializer
 * creates the map and then adds one SimpleSubscriberInfo per subscriber class through
 * putSubscriberInfo. Each entry lists a method name, the event parameter type and the thread it is
 * delivered on. getSubscriberInfo is the read side that EventBus calls for a class being
 * registered. The map is written only during class initialization, so every later lookup sees the
 * same fixed table.
 */
package com.cydezo.module.homepage;

import com.cydezo.biz.core.model2.AccountChangeEvent;
import com.cydezo.biz.core.model2.BoolIntHolder;
import com.cydezo.biz.core.model2.CommonEvent;
import com.cydezo.biz.core.model2.CountHolder;
import com.cydezo.biz.core.model2.EmptyModelD;
import com.cydezo.biz.core.model2.FlagHolder;
import com.cydezo.biz.core.model2.FloatWindowStateEvent;
import com.cydezo.biz.core.model2.LiveRoomEvent;
import com.cydezo.biz.core.model2.LuckyGiftEvent;
import com.cydezo.biz.core.model2.MessageStateEvent;
import com.cydezo.biz.core.model2.NetworkStateEvent;
import com.cydezo.biz.core.model2.SigninHolder;
import com.cydezo.biz.core.model2.TextHolder;
import com.cydezo.biz.strategy.event.StrategyUpdateEvent;
import com.cydezo.biz_webview.event.WebViewMessageEvent;
import com.cydezo.module.homepage.activity.HomepageActivity;
import com.cydezo.module.homepage.activity.JuvenilePasswordActivity;
import com.cydezo.module.homepage.activity.YoungModeHintActivity;
import com.cydezo.module.homepage.activity.YoungModeLiveListActivity;
import com.cydezo.module.homepage.event.AdolescentModelStateEvent;
import com.cydezo.module.homepage.event.BackgroundEvent;
import com.cydezo.module.homepage.event.BottomBarEvent;
import com.cydezo.module.homepage.event.DarkModeEvent;
import com.cydezo.module.homepage.event.GotoIndexEvent;
import com.cydezo.module.homepage.event.HotSearchEvent;
import com.cydezo.module.homepage.event.IndexMessageEvent;
import com.cydezo.module.homepage.event.ListRefreshEvent;
import com.cydezo.module.homepage.event.RecommendMessageEvent;
import com.cydezo.module.homepage.event.RecommendTabEvent;
import com.cydezo.module.homepage.event.TabChangeEvent;
import com.cydezo.module.homepage.find.FindFragment;
import com.cydezo.module.homepage.fragment.AllLiveFragment;
import com.cydezo.module.homepage.fragment.FirstLevelFragment;
import com.cydezo.module.homepage.fragment.HomeH5Fragment;
import com.cydezo.module.homepage.index.fragment.IndexFollowFragment;
import com.cydezo.module.homepage.index.fragment.IndexFragment;
import com.cydezo.module.homepage.index.fragment.RecommendTabFragment;
import com.cydezo.module.homepage.presenter.HomePagePresenter;
import com.cydezo.module.homepage.recreation.RecreationConcreteActivity;
import com.cydezo.module.homepage.recreation.fragment.CateSubConcreteFragment;
import com.cydezo.module.homepage.recreation.fragment.RecreationFragment;
import com.cydezo.module.homepage.recreation.fragment.RecreationRecommendFragment;
import com.cydezo.module.homepage.widget.HomepageBottomBar;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/** Maps each subscriber class of this module to its event handler methods. */
public class HomepageEventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact subscriber class; putSubscriberInfo uses a plain put, so a second entry
     * for the same class would replace the first.
     */
    private static final Map<Class<?>, SubscriberInfo> subscriberInfoIndex;

    static {
        // Must be assigned before the putSubscriberInfo calls below, because they write into it;
        // otherwise class initialization would fail with a NullPointerException.
        subscriberInfoIndex = new HashMap<Class<?>, SubscriberInfo>();

        // The true flag tells EventBus to go on and look up the superclass as well. Each
        // SubscriberMethodInfo must name a method that exists on the class with exactly that
        // parameter type, here onEvent(AdolescentModelStateEvent). EventBus resolves the method by
        // name at registration and fails if it is renamed or its parameter type changes.
        putSubscriberInfo(new SimpleSubscriberInfo(YoungModeHintActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", AdolescentModelStateEvent.class, ThreadMode.MAIN),
        }));

        // BackgroundEvent is the only BACKGROUND entry in the table: when it is posted from the
        // main thread, EventBus runs the handler on a background thread, so that handler must not
        // touch views. FlagHolder is listed twice, under onMessage and under onEvent, so one
        // FlagHolder post invokes both methods on this activity.
        putSubscriberInfo(new SimpleSubscriberInfo(HomepageActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", BackgroundEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", AccountChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", StrategyUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessage", SigninHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessage", CountHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessage", FlagHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessage", NetworkStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessage", DarkModeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", FloatWindowStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", LuckyGiftEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", FlagHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessage", TextHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", LiveRoomEvent.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(YoungModeLiveListActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", AdolescentModelStateEvent.class, ThreadMode.MAIN),
        }));

        // WebViewMessageEvent and TabChangeEvent are also listed for several other fragments; a
        // single post reaches every registered instance of each of them.
        putSubscriberInfo(new SimpleSubscriberInfo(RecommendTabFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessage", RecommendTabEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessage", RecommendMessageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessage", WebViewMessageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessage", TabChangeEvent.class, ThreadMode.MAIN),
        }));

        // A String parameter means that any String posted on the bus, whatever its content,
        // reaches this presenter and JuvenilePasswordActivity alike.
        putSubscriberInfo(new SimpleSubscriberInfo(HomePagePresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", String.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(RecreationRecommendFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessage", WebViewMessageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessage", TabChangeEvent.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(FindFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", EmptyModelD.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", FloatWindowStateEvent.class, ThreadMode.MAIN),
        }));

        // The same HotSearchEvent arrives at differently named methods in different classes
        // (onHotSearchTextMessage here, onMessage in IndexFollowFragment, onHotSearchEvent in
        // AllLiveFragment), so each entry must use its own class's method name.
        putSubscriberInfo(new SimpleSubscriberInfo(FirstLevelFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onHotSearchTextMessage", HotSearchEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessage", TabChangeEvent.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(CateSubConcreteFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessage", WebViewMessageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHotSearchTextMessage", HotSearchEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessage", TabChangeEvent.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(HomepageBottomBar.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessage", BottomBarEvent.class, ThreadMode.MAIN),
        }));

        // Matches the empty onEvent(String) in JuvenilePasswordActivity, which is the only handler
        // that activity declares and which it registers in onCreate.
        putSubscriberInfo(new SimpleSubscriberInfo(JuvenilePasswordActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", String.class, ThreadMode.MAIN),
        }));

        // BottomBarEvent goes both to this fragment and to HomepageBottomBar, and
        // AccountChangeEvent goes both here and to HomepageActivity.
        putSubscriberInfo(new SimpleSubscriberInfo(IndexFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessage", GotoIndexEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessage", BottomBarEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessage", ListRefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessage", IndexMessageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessage", DarkModeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", FloatWindowStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", AccountChangeEvent.class, ThreadMode.MAIN),
        }));

        // Here ListRefreshEvent arrives at a method named listRefreshEvent, not onMessage as in
        // IndexFragment.
        putSubscriberInfo(new SimpleSubscriberInfo(RecreationFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("listRefreshEvent", ListRefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", FloatWindowStateEvent.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(IndexFollowFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessage", BoolIntHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessage", HotSearchEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessage", TabChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessage", MessageStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessage", FlagHolder.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(AllLiveFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onHotSearchEvent", HotSearchEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", CommonEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessage", SigninHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessage", TabChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessage", MessageStateEvent.class, ThreadMode.MAIN),
        }));

        // Five classes receive FloatWindowStateEvent: HomepageActivity, FindFragment,
        // IndexFragment, RecreationFragment and this activity.
        putSubscriberInfo(new SimpleSubscriberInfo(RecreationConcreteActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", FloatWindowStateEvent.class, ThreadMode.MAIN),
        }));

        // MessageStateEvent reaches IndexFollowFragment, AllLiveFragment and this fragment.
        putSubscriberInfo(new SimpleSubscriberInfo(HomeH5Fragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessage", MessageStateEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Keys each entry by the class the info itself reports, so the map key and the entry always
     * agree.
     */
    private static void putSubscriberInfo(SubscriberInfo subscriberInfo) {
        subscriberInfoIndex.put(subscriberInfo.getSubscriberClass(), subscriberInfo);
    }

    /**
     * Returns an entry only for an exact class match. A subclass of a listed class, or any class
     * not listed, gets null, and EventBus then finds that class's handlers by reflection.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = subscriberInfoIndex.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
