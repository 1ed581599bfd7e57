/*
 * Queues gift notifications and releases each one on the main thread when it falls due. Each added
 * gift gets an absolute due time: now, plus the display time of everything already queued, plus a
 * fixed ten-second delay. A single handler message covers the queue head. When that message fires,
 * or when a gift is removed by message id, the gift is dismissed by posting a GiftNotifyEvent on
 * the EventBus. Once the queue is empty, a CardListEmptyEvent is posted and the listener is told
 * there is no card.
 */
package com.cydezo.module.live_room.controller.gift_anim;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cydezo.biz.core.model2.GiftNotifyEvent;
import com.cydezo.lib.util.LogUtil;
import com.cydezo.module.live_room.event.CardListEmptyEvent;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

import la.shanggou.live.proto.gateway.GiftNotify;

import org.greenrobot.eventbus.EventBus;

public class GiftCardManager {
    /**
     * Added to every due time, so even the first gift in an empty queue waits ten seconds.
     */
    private static final int CARD_DELAY_MS = 10000;
    private static final int MSG_SHOW_NEXT = 100;
    private static final String TAG = "ARGiftCardManger";

    public interface StateListener {
        void onStateChanged(boolean hasCard);
    }

    private StateListener listener;
    private final Object lock = new Object();
    // LinkedHashMap能够保证插入顺序
    private volatile LinkedHashMap<GiftNotify, Long> pendingGifts = new LinkedHashMap<>();
    private boolean isShowing;
    private Map.Entry<GiftNotify, Long> currentEntry;
    /**
     * Sum of timeShow seconds, in milliseconds, for gifts added and not yet dismissed since the
     * last reset; it pushes back the due time of new gifts.
     */
    private long totalDurationMs;
    private CardHandler handler = new CardHandler(this);

    private synchronized void dismissGift(GiftNotify data) {
        EventBus.getDefault().post(new GiftNotifyEvent(data));
        // For a gift with timeShow 5 this subtracts 5000 ms, undoing what addGift added for it.
        totalDurationMs -= data.timeShow * 1000;//总时间减去展示时间
    }

    public void addGift(GiftNotify data) {
        synchronized (lock) {
            // Example: at time T with an empty queue, gift A with timeShow 5 is due at T+10000 and
            // the total becomes 5000; gift B with timeShow 3, added at T, is due at T+15000 and
            // the total becomes 8000.
            pendingGifts.put(data, System.currentTimeMillis() + totalDurationMs + CARD_DELAY_MS);
            totalDurationMs += data.timeShow * 1000;//总时间增加展示时间
            LogUtil.d(TAG, Long.valueOf(totalDurationMs));
            // Scheduling starts only when nothing is pending; otherwise the new gift waits until
            // the handler or removeGiftById reschedules.
            if (!isShowing) {
                scheduleNext();
            }
        }
    }

    private void scheduleNext() {
        synchronized (lock) {
            if (!pendingGifts.isEmpty()) {
                // 取队列头
                isShowing = true;
                // The head stays in the map until its message fires; currentEntry remembers it for
                // the handler.
                currentEntry = pendingGifts.entrySet().iterator().next();

                // A due time already in the past, for example after a long wait behind earlier
                // gifts, is sent at once instead of with a negative delay.
                long delayTime = currentEntry.getValue() - System.currentTimeMillis();
                if (delayTime > 0) {
                    handler.sendEmptyMessageDelayed(MSG_SHOW_NEXT, delayTime);
                } else {
                    handler.sendEmptyMessage(MSG_SHOW_NEXT);
                }
            } else {
                // Reached only with an empty queue, so the event carries true and the listener
                // gets false.
                EventBus.getDefault().post(new CardListEmptyEvent(pendingGifts.isEmpty()));
                notifyStateChanged(!pendingGifts.isEmpty());
            }
        }
    }

    // 通过MsgID移除礼物
    public void removeGiftById(long msgId) {
        synchronized (lock) {
            // Any queued gift can be removed, not only the head; the matching one is dismissed
            // immediately.
            for (Map.Entry<GiftNotify, Long> temp : pendingGifts.entrySet()) {
                if (temp.getKey().msgId != msgId) {
                    continue;
                }
                // 移除礼物时立刻发送dismissGift事件
                GiftNotify data = temp.getKey();
                // The pending message is cleared even when a later gift is removed; scheduleNext
                // then re-arms the head from its stored absolute due time, so its timing does not
                // shift.
                handler.removeCallbacksAndMessages(null);
                pendingGifts.remove(data);
                LogUtil.d(TAG, (Object) ("plaCard0-msgID" + msgId));
                dismissGift(data);
                isShowing = false;
                scheduleNext();
                // Leaving the loop right after changing the map avoids continuing to iterate over
                // a modified LinkedHashMap.
                break;
            }
        }
    }

    private static class CardHandler extends Handler {
        /**
         * Held weakly, so a delayed message waiting in the queue does not keep the manager
         * reachable.
         */
        private final WeakReference<GiftCardManager> owner;

        private CardHandler(GiftCardManager manager) {
            // Messages are handled on the main thread, whichever thread added the gift.
            super(Looper.getMainLooper());
            owner = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (owner == null) {
                return;
            }
            GiftCardManager manager = owner.get();
            if (manager == null) {
                return;
            }
            if (msg.what == MSG_SHOW_NEXT) {
                synchronized (manager.lock) {
                    // If the queue ends up empty, isShowing stays false, so the next addGift
                    // starts scheduling again.
                    manager.isShowing = false;
                    GiftNotify data = manager.currentEntry.getKey();
                    manager.pendingGifts.remove(data);
                    manager.dismissGift(data);
                    if (!manager.pendingGifts.isEmpty()) {
                        manager.scheduleNext();
                    } else {
                        EventBus.getDefault().post(new CardListEmptyEvent(manager.pendingGifts.isEmpty()));
                        manager.notifyStateChanged(!manager.pendingGifts.isEmpty());
                    }
                }
            }
        }
    }

    private void notifyStateChanged(boolean hasCard) {
        if (listener != null) {
            listener.onStateChanged(hasCard);
        }
    }

    /**
     * Drops the pending message, the queue, the accumulated duration and the listener without
     * posting any events.
     */
    public void reset() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        isShowing = false;
        if (pendingGifts != null) {
            pendingGifts.clear();
            totalDurationMs = 0L;
        }
        listener = null;
    }

    public void setListener(StateListener listener) {
        this.listener = listener;
    }
}
