/*
 * Gives EventBus a prebuilt lookup of subscriber methods, so registering the three listed classes
 * needs no reflective scan of their methods. Each entry maps a subscriber class to its handler
 * name, event type and main-thread delivery; the static block fills the map once and it is only
 * read afterwards.
 */
package com.cydezo.biz.live;

import com.cydezo.biz.recharge.event.PaymentSelectEvent;
import com.cydezo.biz.recharge.event.VipPriceSelectEvent;
import com.cydezo.biz.recharge.fragment.RechargeDialogFragment;
import com.cydezo.biz.recharge.fragment.VipBuyDialogFragment;
import com.cydezo.biz.sendpanel.SendBarrageView;
import com.cydezo.biz.usercard.event.UserCardEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class LiveEventBusIndex implements SubscriberInfoIndex {

    private static final Map<Class<?>, SubscriberInfo> subscriberInfoMap;

    static {
        subscriberInfoMap = new HashMap<Class<?>, SubscriberInfo>();

        // The true flag tells EventBus to check the subscriber's superclasses for handlers as
        // well.
        putIndex(new SimpleSubscriberInfo(RechargeDialogFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onMessageEvent", PaymentSelectEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(VipBuyDialogFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onMessageEvent", VipPriceSelectEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(SendBarrageView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEvent", UserCardEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * The map is keyed by subscriber class, so a second entry for the same class would replace the
     * first.
     */
    private static void putIndex(SubscriberInfo info) {
        subscriberInfoMap.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Any class not listed yields null, which EventBus takes as having no entry in this index.
        SubscriberInfo info = subscriberInfoMap.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
