/*
 * Precomputed EventBus subscriber index for two activities, which lets EventBus register their
 * subscriber methods from this table instead of scanning their methods. The static block fills the
 * map once at class load, keyed by subscriber class, and getSubscriberInfo answers by lookup.
 */
package com.cydezo.module.h5;

import com.cydezo.biz.core.model2.AppEvent;
import com.cydezo.biz.core.model2.FlagHolder;
import com.cydezo.biz.core.model2.FollowEvent;
import com.cydezo.biz.core.model2.PayEvent;
import com.cydezo.biz.core.model2.ValueHolder;
import com.cydezo.biz.recharge.event.PaySuccessEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class H5SubscriberIndex implements SubscriberInfoIndex {

    private static final Map<Class<?>, SubscriberInfo> subscriberInfoMap = new HashMap<>();

    static {
        // The true argument tells EventBus to also check the subscriber's superclasses, and every
        // method listed in this index is delivered on the main thread.
        putSubscriberInfo(new SimpleSubscriberInfo(com.cydezo.module.h5.BrowserActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", AppEvent.class, ThreadMode.MAIN),
        }));
        // The overloaded onEvent entries are told apart by event type, so each name and event
        // class pair must match a public method declared in VerAdsWebActivity.
        putSubscriberInfo(new SimpleSubscriberInfo(com.cydezo.module.h5.VerAdsWebActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", PaySuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", FollowEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", AppEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGuardBuySuccess", ValueHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", FlagHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", PayEvent.class, ThreadMode.MAIN),
        }));
    }

    private static void putSubscriberInfo(SubscriberInfo subscriberInfo) {
        subscriberInfoMap.put(subscriberInfo.getSubscriberClass(), subscriberInfo);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Any class not in the map gets null.
        SubscriberInfo info = subscriberInfoMap.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
