/*
 * Places gift events on a set of gift cards. Cards register through onGiftCardItemReady. Gifts
 * come from server notifications (onGiftNotify) or from the local user's own send (onGiftConfig),
 * and both are turned into a SlidGiftModel and passed to place. place tries a combo card first,
 * then a free card, and otherwise queues the gift. Each ready call drains the queue in arrival
 * order.
 */
package com.cydezo.module.live_room.controller.gift_card.base;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import com.cydezo.biz.giftcard.widget.RecreationGiftCardView;
import com.cydezo.biz.strategy.config.GiftConfigManager;
import com.cydezo.biz.widget.giftcard.SlidGiftModel;
import com.cydezo.module.live_room.RoomViewModel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import account.UserInfoCache;

import la.shanggou.live.models.GiftConfig;
import la.shanggou.live.proto.gateway.GiftNotify;

import tv.fennevel.arch.LifecyclePresenter;

/**
 * Puts gifts on the room's gift cards: a gift of the same sender and gift continues the card that
 * shows it (combo), else it takes a free card, else it waits until a card is free.
 */
public class BaseGiftCardPresenter<V extends GiftCardContract.GiftCardView> extends LifecyclePresenter<V> implements GiftCardContract.GiftCardPresenter {

    /**
     * Kept in registration order, which is also the order in which cards are tried for combos and
     * free slots.
     */
    private final List<RecreationGiftCardView> cards = new ArrayList<>();
    /**
     * Gifts that found no card, first in first out.
     */
    private final LinkedList<SlidGiftModel> waiting = new LinkedList<>();

    public BaseGiftCardPresenter(@NonNull V view) {
        super(view);
    }

    @Override
    public void onGiftCardItemReady(RecreationGiftCardView card) {
        // a card is ready when it is inflated and again whenever it has slid out
        if (card != null && !cards.contains(card)) {
            // The contains check keeps a card that reports ready again from being listed twice.
            cards.add(card);
        }
        showWaiting();
    }

    @Override
    public void onGiftNotify(GiftNotify notify) {
        // Notifications without a user are dropped, since sender identity drives combo matching.
        if (notify == null || notify.user == null) {
            return;
        }
        SlidGiftModel model = new SlidGiftModel();
        // Missing fields get defaults: uid and attrId become 0, count and combo become 1, and
        // total falls back to count. For example, count 5 with no total gives number 5 and
        // clickCount 5.
        model.userid = notify.user.uid == null ? 0 : notify.user.uid;
        model.nick = notify.user.nickname;
        model.avatarUrl = notify.user.portrait;
        model.giftId = notify.attrId == null ? 0 : notify.attrId;
        model.number = notify.count == null ? 1 : notify.count;
        model.newCombo = notify.combo == null ? 1 : notify.combo;
        model.clickCount = notify.total == null ? model.number : notify.total;
        // The config is looked up by attrId, gid and the current room; a null result still lets
        // the gift be placed, without config fields.
        place(model, GiftConfigManager.getInstance().getGift(notify.attrId, notify.gid, getRoomId()));
    }

    @Override
    public void onGiftConfig(GiftConfig giftConfig, int giftNum, int continuousBatch, int listSize, int continueTime, int isContinue) {
        if (giftConfig == null) {
            return;
        }
        SlidGiftModel model = new SlidGiftModel();
        // The sender is the signed-in user from UserInfoCache; only giftNum and continuousBatch
        // are used from the count arguments.
        model.userid = UserInfoCache.getUid();
        model.nick = UserInfoCache.getNickname();
        model.giftId = giftConfig.id;
        model.number = giftNum;
        model.clickCount = continuousBatch;
        place(model, giftConfig);
    }

    @Override
    public int getRoomId() {
        // Reads the room id from the activity-scoped RoomViewModel, so the view must return its
        // activity when this is called.
        return ViewModelProviders.of(view.getActivity()).get(RoomViewModel.class).getRoomId();
    }

    private void place(SlidGiftModel model, GiftConfig config) {
        if (config != null) {
            model.giftConfig = config;
            model.diamond = config.diamond;
            model.desc = config.name;
        }
        for (RecreationGiftCardView card : cards) {
            SlidGiftModel shown = card.getModel();
            // A combo target is a card that is busy (isShowing false) and shows the same sender
            // and gift. A card that is free but still holds an old model with the same ids is not
            // used here; it is used by the next loop.
            if (!card.isShowing() && shown != null && shown.userid == model.userid && shown.giftId == model.giftId) {
                card.showGift(model);
                return;
            }
        }
        // isShowing() is true for a card that holds no gift, i.e. a free one
        for (RecreationGiftCardView card : cards) {
            if (card.isShowing()) {
                card.showGift(model);
                return;
            }
        }
        // With no combo card and no free card, the gift waits until some card reports ready.
        waiting.add(model);
    }

    /**
     * Gives waiting gifts to the cards that are free.
     */
    private void showWaiting() {
        // Stops when the queue is empty or no card is free. If showGift leaves a card's isShowing
        // true, the same card is picked again on the next pass.
        while (!waiting.isEmpty()) {
            RecreationGiftCardView free = null;
            for (RecreationGiftCardView card : cards) {
                if (card.isShowing()) {
                    free = card;
                    break;
                }
            }
            if (free == null) {
                return;
            }
            free.showGift(waiting.removeFirst());
        }
    }
}
