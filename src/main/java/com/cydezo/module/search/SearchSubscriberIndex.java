/*
 * Gives EventBus a prebuilt table of handler methods for three search screens, so that registering
 * one of them looks its handlers up by class instead of scanning its methods. The static
 * initializer fills the table once, and after that it is only read.
 */
package com.cydezo.module.search;

import com.cydezo.biz.core.model2.BoolIntHolder;
import com.cydezo.module.search.model.event.SearchSkipEvent;
import com.cydezo.module.search.ui.activity.SearchActivity2;
import com.cydezo.module.search.ui.fragment.AnchorFragment;
import com.cydezo.module.search.ui.fragment.SkillAnchorFragment;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * EventBus index mapping the search module's subscriber classes to their handler methods.
 */
public class SearchSubscriberIndex implements SubscriberInfoIndex {

    /**
     * Keyed by subscriber class, and written only during class initialization.
     */
    private static final Map<Class<?>, SubscriberInfo> subscriberInfoMap;

    static {
        subscriberInfoMap = new HashMap<>();

        // The true flag tells EventBus to also check superclasses. Both anchor fragments get
        // BoolIntHolder follow updates on the main thread, posted after a successful follow in the
        // live list adapter.
        putSubscriberInfo(new SimpleSubscriberInfo(SkillAnchorFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onMessage", BoolIntHolder.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(AnchorFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onMessage", BoolIntHolder.class, ThreadMode.MAIN),
        }));

        // SearchActivity2 gets the SearchSkipEvent posted by the title rows' more buttons.
        putSubscriberInfo(new SimpleSubscriberInfo(SearchActivity2.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onMessage", SearchSkipEvent.class, ThreadMode.MAIN),
        }));

    }

    private static void putSubscriberInfo(SubscriberInfo subscriberInfo) {
        // A second entry for the same class replaces the first.
        subscriberInfoMap.put(subscriberInfo.getSubscriberClass(), subscriberInfo);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // An unlisted class yields null, and EventBus then finds that class's handlers by
        // reflection.
        SubscriberInfo info = subscriberInfoMap.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
