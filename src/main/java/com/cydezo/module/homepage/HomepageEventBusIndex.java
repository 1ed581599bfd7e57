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
import org.greenrobot.eventbus.p.b_2;
import org.greenrobot.eventbus.p.c_2;
import org.greenrobot.eventbus.p.d_2;
import org.greenrobot.eventbus.p.e_2;

/** Maps each subscriber class of this module to its event handler methods. */
public class HomepageEventBusIndex implements d_2 {
    private static final Map<Class<?>, c_2> subscriberInfoIndex;

    static {
        subscriberInfoIndex = new HashMap<Class<?>, c_2>();

        putSubscriberInfo(new b_2(YoungModeHintActivity.class, true, new e_2[] {
            new e_2("onEvent", AdolescentModelStateEvent.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new b_2(HomepageActivity.class, true, new e_2[] {
            new e_2("onEvent", BackgroundEvent.class, ThreadMode.BACKGROUND),
            new e_2("onEvent", AccountChangeEvent.class, ThreadMode.MAIN),
            new e_2("onEvent", StrategyUpdateEvent.class, ThreadMode.MAIN),
            new e_2("onMessage", SigninHolder.class, ThreadMode.MAIN),
            new e_2("onMessage", CountHolder.class, ThreadMode.MAIN),
            new e_2("onMessage", FlagHolder.class, ThreadMode.MAIN),
            new e_2("onMessage", NetworkStateEvent.class, ThreadMode.MAIN),
            new e_2("onMessage", DarkModeEvent.class, ThreadMode.MAIN),
            new e_2("onEvent", FloatWindowStateEvent.class, ThreadMode.MAIN),
            new e_2("onEvent", LuckyGiftEvent.class, ThreadMode.MAIN),
            new e_2("onEvent", FlagHolder.class, ThreadMode.MAIN),
            new e_2("onMessage", TextHolder.class, ThreadMode.MAIN),
            new e_2("onEvent", LiveRoomEvent.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new b_2(YoungModeLiveListActivity.class, true, new e_2[] {
            new e_2("onEvent", AdolescentModelStateEvent.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new b_2(RecommendTabFragment.class, true, new e_2[] {
            new e_2("onMessage", RecommendTabEvent.class, ThreadMode.MAIN),
            new e_2("onMessage", RecommendMessageEvent.class, ThreadMode.MAIN),
            new e_2("onMessage", WebViewMessageEvent.class, ThreadMode.MAIN),
            new e_2("onMessage", TabChangeEvent.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new b_2(HomePagePresenter.class, true, new e_2[] {
            new e_2("onEvent", String.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new b_2(RecreationRecommendFragment.class, true, new e_2[] {
            new e_2("onMessage", WebViewMessageEvent.class, ThreadMode.MAIN),
            new e_2("onMessage", TabChangeEvent.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new b_2(FindFragment.class, true, new e_2[] {
            new e_2("onEvent", EmptyModelD.class, ThreadMode.MAIN),
            new e_2("onEvent", FloatWindowStateEvent.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new b_2(FirstLevelFragment.class, true, new e_2[] {
            new e_2("onHotSearchTextMessage", HotSearchEvent.class, ThreadMode.MAIN),
            new e_2("onMessage", TabChangeEvent.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new b_2(CateSubConcreteFragment.class, true, new e_2[] {
            new e_2("onMessage", WebViewMessageEvent.class, ThreadMode.MAIN),
            new e_2("onHotSearchTextMessage", HotSearchEvent.class, ThreadMode.MAIN),
            new e_2("onMessage", TabChangeEvent.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new b_2(HomepageBottomBar.class, true, new e_2[] {
            new e_2("onMessage", BottomBarEvent.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new b_2(JuvenilePasswordActivity.class, true, new e_2[] {
            new e_2("onEvent", String.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new b_2(IndexFragment.class, true, new e_2[] {
            new e_2("onMessage", GotoIndexEvent.class, ThreadMode.MAIN),
            new e_2("onMessage", BottomBarEvent.class, ThreadMode.MAIN),
            new e_2("onMessage", ListRefreshEvent.class, ThreadMode.MAIN),
            new e_2("onMessage", IndexMessageEvent.class, ThreadMode.MAIN),
            new e_2("onMessage", DarkModeEvent.class, ThreadMode.MAIN),
            new e_2("onEvent", FloatWindowStateEvent.class, ThreadMode.MAIN),
            new e_2("onEvent", AccountChangeEvent.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new b_2(RecreationFragment.class, true, new e_2[] {
            new e_2("listRefreshEvent", ListRefreshEvent.class, ThreadMode.MAIN),
            new e_2("onEvent", FloatWindowStateEvent.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new b_2(IndexFollowFragment.class, true, new e_2[] {
            new e_2("onMessage", BoolIntHolder.class, ThreadMode.MAIN),
            new e_2("onMessage", HotSearchEvent.class, ThreadMode.MAIN),
            new e_2("onMessage", TabChangeEvent.class, ThreadMode.MAIN),
            new e_2("onMessage", MessageStateEvent.class, ThreadMode.MAIN),
            new e_2("onMessage", FlagHolder.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new b_2(AllLiveFragment.class, true, new e_2[] {
            new e_2("onHotSearchEvent", HotSearchEvent.class, ThreadMode.MAIN),
            new e_2("onEvent", CommonEvent.class, ThreadMode.MAIN),
            new e_2("onMessage", SigninHolder.class, ThreadMode.MAIN),
            new e_2("onMessage", TabChangeEvent.class, ThreadMode.MAIN),
            new e_2("onMessage", MessageStateEvent.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new b_2(RecreationConcreteActivity.class, true, new e_2[] {
            new e_2("onEvent", FloatWindowStateEvent.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new b_2(HomeH5Fragment.class, true, new e_2[] {
            new e_2("onMessage", MessageStateEvent.class, ThreadMode.MAIN),
        }));

    }

    private static void putSubscriberInfo(c_2 subscriberInfo) {
        subscriberInfoIndex.put(subscriberInfo.b(), subscriberInfo);
    }

    @Override
    public c_2 a(Class<?> subscriberClass) {
        c_2 info = subscriberInfoIndex.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
