/*
 * Shows incoming gift animations on two stacked sliding cards and queues the gifts that cannot be
 * shown yet. addGift and displayGift first sort each model into a showType, then pick a card.
 * displayGift may take over a busy card, while addGift only reuses a matching busy card or a free
 * one. The chosen card either continues its combo, gets the new gift placed on it, or the gift is
 * queued. The waiting list is kept in priority order and capped, and showNextWaiting drains it,
 * rescheduling itself after each placement; queue and placement work runs while holding the shared
 * lock object.
 */
package com.cydezo.biz.widget.giftcard;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import account.UserInfoCache;
import com.cydezo.biz.widget.R;
import com.cydezo.lib.util.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class SlidingGiftContainer extends FrameLayout implements GiftContainer {
    /**
     * Holds the two cards inflated in init, in layout order; placeGift and the eviction fallback
     * refer to index 0 and 1 directly, so the order matters.
     */
    protected List<SlidGiftCard> cards;
    /**
     * Models waiting for a card, ordered by priority; its head is what showNextWaiting and
     * getNextCard look at.
     */
    protected List<SlidGiftModel> waitingList;
    /**
     * Static, so hide on one container marks every instance hidden until show is called.
     */
    protected static boolean hidden;

    /**
     * showType for gifts with no diamond value; 1 marks big, multi-number or long-combo gifts and
     * 0 the rest.
     */
    protected static final int TYPE_LOW_VALUE = 2;
    /**
     * Pause between two consecutive placements taken from the waiting list.
     */
    protected static final int DELAY_MS = 300;
    /**
     * Cap on the waiting list; going past it drops the tail entry.
     */
    private static final int MAX_WAITING = 200;
    /**
     * Result of the latest classification in addGift or displayGift, read later by card lookups
     * and bindGift; in showNextWaiting it belongs to the last arriving gift, not the queued one.
     */
    protected int showType = 0;

    /**
     * Guards the card and waiting lists; Java monitors are reentrant, so nested locked calls such
     * as getFreeCards inside findCardFor do not block themselves.
     */
    protected final Object lock = new Object();

    public SlidingGiftContainer(@NonNull Context context) {
        super(context);
        // In the layout editor preview nothing is inflated, and cards and waitingList stay null.
        if (isInEditMode()) {
            return;
        }
        init(context);
    }

    public SlidingGiftContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }
        init(context);
    }

    public SlidingGiftContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) {
            return;
        }
        init(context);
    }

    private void init(Context context) {
        setClickable(false);
        cards = new ArrayList<>();
        waitingList = new ArrayList<>();
        // Inflates both card views into this container; each gets a back reference before being
        // added, card 1 first so it becomes index 0.
        LayoutInflater.from(context).inflate(R.layout.biz_widget_view_sliding_gift_container, this);
        SlidGiftCard card1 = findViewById(R.id.sliding_gift_card_1);
        card1.setContainerView(this);
        cards.add(card1);
        SlidGiftCard card2 = findViewById(R.id.sliding_gift_card_2);
        card2.setContainerView(this);
        cards.add(card2);
    }

    /**
     * 判断已用的卡片数量
     */
    private int countBusyCards() {
        // A card counts as busy when isModelEmpty is false; with the two inflated cards the result
        // is 0, 1 or 2, which picks the branch in findCanUseLocalCard.
        int count = 0;
        for (SlidGiftCard card : cards) {
            if (!card.isModelEmpty()) {
                ++count;
            }
        }
        return count;
    }

    /**
     * 获取没有用的卡片
     */
    @NonNull
    private List<SlidGiftCard> getFreeCards() {
        // Builds a fresh list under the lock, so callers may keep it afterwards; it is empty when
        // every card is busy.
        List<SlidGiftCard> list = null;
        synchronized (lock) {
            list = new ArrayList<>();
            for (int i = 0; i < cards.size(); ++i) {
                if (getCard(i).isModelEmpty()) {
                    list.add(getCard(i));
                }
            }
        }
        return list;
    }

    /**
     * 获取使用中的卡片
     */
    @NonNull
    private List<SlidGiftCard> getBusyCards() {
        // Same test as countBusyCards, returning the cards in list order, so index 0 is the
        // lower-indexed busy card.
        List<SlidGiftCard> list = new ArrayList<>();
        for (int i = 0; i < cards.size(); ++i) {
            if (!getCard(i).isModelEmpty()) {
                list.add(getCard(i));
            }
        }
        return list;
    }

    private SlidGiftCard getCard(int index) {
        return cards.get(index);
    }

    @Override
    @Nullable
    public SlidGiftCard getCurrentCard() {
        // First busy card in list order, or null when every card is empty.
        synchronized (lock) {
            for (SlidGiftCard card : cards) {
                if (!card.isModelEmpty()) {
                    return card;
                }
            }
            return null;
        }
    }

    public static boolean getHidden() {
        return hidden;
    }

    @Nullable
    protected SlidGiftCard findCanUseLocalCard(@NonNull SlidGiftModel model) {
        // With no busy card this is card 0; with one, the busy card is reused only for equal
        // giftId, userid and number, else the first free card is taken; with two, a card is
        // evicted by the rules below. Any exception is logged and whatever was found so far is
        // returned, possibly null.
        SlidGiftCard findCard = null;
        try {
            if (countBusyCards() == 0) {
                //        如果没有一个卡片正在使用，使用第一张卡片，
                findCard=cards.get(0);
                Logger.tagError("findCanUseLocalCard","11111");
            } else if (countBusyCards() == 1) {
                //        如果已经有一张卡片正在使用

                if(getBusyCards()==null||getBusyCards().size()<0) return null;

                SlidGiftCard busyCard=getBusyCards().get(0);
                // Both showType branches apply the same test here; only the logging differs.
                if(showType==0){
//                    如果送礼赠送的是相同userid  giftid number
                    if(busyCard.model.giftId==model.giftId&&busyCard.model.userid==model.userid&&busyCard.model.number==model.number){
                        Logger.tagError("findCanUseLocalCard", "正在显示的，覆盖", new Object[0]);
//                        使用原卡片
                        findCard=busyCard;
                    }else {
                        if(getFreeCards()!=null&&getFreeCards().size()>=1){
                            Logger.tagError("findCanUseLocalCard", "空闲的", new Object[0]);

                            findCard=getFreeCards().get(0);
//                            使用新卡片
                        }
                    }

                }else {
//                    如果送礼赠送的是相同userid  giftid number
                    if(busyCard.model.giftId==model.giftId&&busyCard.model.userid==model.userid&&busyCard.model.number==model.number){
//                        使用原卡片
                        findCard=busyCard;
                    }else {
                        if(getFreeCards()!=null&&getFreeCards().size()>=1){
//                            使用新卡片
                            findCard=getFreeCards().get(0);
                        }
                    }
                }

            }else{
//        两个卡片都在使用，需要干掉一个等级低的使用
                for (SlidGiftCard card : cards) {
                    // showType 0 reuses a card on giftId and userid alone, other types also need
                    // an equal number. Otherwise a different user's card with newLevel above -1
                    // becomes the candidate, and since the loop goes on, the later such card wins.
                    // Example: cards from user 5 and user 7, both at level 0; a gift from user 8
                    // takes the user 7 card.
                    if (showType==0) {
//                        踢低的原则是 最后一次打赏 例如171显示打赏171个，下一个是172，如果是同人送，就覆盖，如果是不同人要清除其他人的
                        if (card.model.giftId == model.giftId&&card.model.userid == model.userid) {
                            findCard=card;
//                            覆盖原来的
                            Logger.tagError("findCanUseLocalCard", "正在显示的，覆盖", new Object[0]);
                            break;
                        }else {
                            if(card.model.getNewLevel()> -1&&card.model.userid!=model.userid){
//                                其他人显示的优先级小于这个人本身
                                findCard=card;
                                Logger.tagError("findCanUseLocalCard","干掉一个level低的");
                            }
                        }



                    } else{

                        if (card.model.giftId == model.giftId&&card.model.userid == model.userid&&card.model.number == model.number) {
//                            覆盖原来的
                            findCard=card;
                            break;
                        } else  {
                            if(card.model.getNewLevel()> -1&&card.model.userid!=model.userid){
//                                其他人显示的优先级小于这个人本身
                                findCard=card;
                            }
                        }
                    }
                }
                // No match or candidate: the busy card with the higher getLevel is taken, and on
                // equal levels the second busy card.
                if(findCard==null){
                    if(getBusyCards().get(0).model.getLevel()>getBusyCards().get(1).model.getLevel()){
                        findCard=getBusyCards().get(0);
                    }else{
                        findCard=getBusyCards().get(1);
                    }
                }
            }
        }catch (Exception ex){
            Logger.tagError("findCanUseLocalCard",ex.toString());
            ex.printStackTrace();
        }
        return findCard;
    }

    public void reset() {
        try {
            // Cards are reset and hidden before the queue is cleared in a separate locked block;
            // an exception from a card stops the loop and skips clearing the queue.
            synchronized (lock) {
                if (cards != null) {
                    for (int i = 0; i < cards.size(); ++i) {
                        SlidGiftCard card = cards.get(i);
                        card.reset();
                        card.setVisibility(INVISIBLE);
                    }
                }
            }
            synchronized (lock) {
                if (waitingList != null) {
                    waitingList.clear();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 更新幸运倍数（本地送礼）
     */
    public synchronized void updateLuckyMulti(@NonNull SlidGiftModel slidGiftModel) {
        // A busy card showing the same gift by isSameGift gets the new luckyMulti and is refreshed
        // with updateGift. Only when no card matches does the queue get it: the first entry with
        // equal userid and giftId and no multiplier yet (luckyMulti at most 0). Queued entries are
        // not matched on number.
        boolean isMarch = false;
        for (SlidGiftCard card : cards) {
            if (card.isModelEmpty()) {
                continue;
            }
            SlidGiftModel cardGiftModel = card.getModel();
            if (!isSameGift(slidGiftModel, cardGiftModel)) {
                continue;
            }
            isMarch = true;
            cardGiftModel.luckyMulti = slidGiftModel.luckyMulti;
            card.updateGift(cardGiftModel);
            break;
        }

        if (isMarch) {
            return;
        }
        if (waitingList == null || waitingList.isEmpty()) {
            return;
        }
        for (SlidGiftModel model : waitingList) {
            if (model.userid == slidGiftModel.userid
                    && model.giftId == slidGiftModel.giftId
                    && model.luckyMulti <= 0) {
                model.luckyMulti = slidGiftModel.luckyMulti;
                break;
            }
        }
    }

    public void stopCards() {
        for (SlidGiftCard card : cards) {
            card.updateCardStyle();
        }
    }

    public void displayGift(@NonNull SlidGiftModel model){
        synchronized (lock) {
            // Big gifts give 1 and zero-diamond gifts TYPE_LOW_VALUE; combos above 1 give 1 once
            // newCount reaches 10; otherwise multi-number gifts give 1 and single ones 0. Example:
            // diamond 20, newCombo 3, newCount 12 gives 1; newCount 4 gives 0; newCombo 1 with
            // number 5 gives 1.
            if (model.isBigGift()) {
                showType = 1;
            } else {
                if (model.diamond <= 0) {
                    showType = TYPE_LOW_VALUE;
                } else if (model.newCombo > 1) {
                    if (model.newCount >= 10) {
                        showType = 1;
                    } else {
                        showType = 0;
                    }
                } else if (model.number > 1) {
                    showType = 1;
                } else {
                    showType = 0;
                }
            }

            model.showType = showType;
            // Unlike addGift, this lookup can take over a card already showing another gift
            // instead of queueing.
            SlidGiftCard card = findCanUseLocalCard(model);
//                没有地方显示
            if (card == null) {
                queueModel(model);
//                有地方显示，占用他
            } else if (card.model == null) {
                placeGift(card, model, showType);

            } else {


                // Equal gift, user and newCount on the chosen card means the same combo goes on,
                // so only the combo is updated; any other difference replaces the card's content.
                if (card.model.giftId == model.giftId
                        && card.model.userid == model.userid
                        && card.model.newCount == model.newCount) {
                    bindGift(card, model);
//                    这三个不一样，就是不同的组合，需要用新的一个
                } else {
                    placeGift(card, model, showType);
                }
            }
        }
    }

    public void clearAll() {
        synchronized (lock) {
            if (cards != null) {
                // Unlike reset, card visibility is left as is, and the queue is cleared only when
                // cards exists.
                waitingList.clear();
                for (SlidGiftCard card : cards) {
                    card.reset();
                }
            }
        }
    }

    @Override
    @Nullable
    public SlidGiftModel getFirstWattingModel() {
        // Peeks without removing; showNextWaiting is what takes the head off the list.
        synchronized (lock) {
            if (waitingList == null || waitingList.size() == 0) {
                return null;
            }
            return waitingList.get(0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void addGift(@Nullable SlidGiftModel model) {
        if (model == null) {
            return;
        }
        synchronized (lock) {

            if (model.isBigGift()) {
                showType = 1;
            } else {
                if (model.diamond <= 0) {
                    showType = TYPE_LOW_VALUE;
                } else if (model.newCombo > 1) {
                    if (model.newCount >= 10) {
                        showType = 1;
                    } else {
                        showType = 0;
                    }
                } else if (model.number > 1) {
                    showType = 1;
                } else {
                    showType = 0;
                }
            }

            model.showType = showType;


            // Local gifts whose userid equals UserInfoCache.getUid() and that carry diamonds are
            // not placed here: a positive criticismGift.multiple is passed to updateLuckyMulti,
            // and otherwise the gift is dropped.
            if (model.userid == UserInfoCache.getUid() && model.isLocal && model.diamond > 0) {
                if (model.criticismGift.multiple > 0) {
                    updateLuckyMulti(model);
                }

                return;
            }
            // findCardFor never evicts: it reuses a busy card only for equal giftId, userid and
            // number, else takes a free card, and with both cards busy the gift is queued.
            SlidGiftCard card = findCardFor(model);
//                没有地方显示
            if (card == null) {
                queueModel(model);
//                有地方显示，占用他
            } else if (card.model == null) {
                placeGift(card, model, showType);

            } else {


                if (card.model.giftId == model.giftId
                        && card.model.userid == model.userid
                        && card.model.newCount == model.newCount) {
                    bindGift(card, model);
//                    这三个不一样，就是不同的组合，需要用新的一个
                } else {
                    placeGift(card, model, showType);
                }
            }
        }
    }

    /**
     * Continues the combo on a card already showing this gift, with the container's current
     * showType.
     */
    protected void bindGift(@NonNull SlidGiftCard card, @NonNull SlidGiftModel model) {
        card.updateCombo(model, showType);
    }

    public void hide() {
        synchronized (lock) {
            // Sets the shared static flag and drops every queued gift; cards become GONE, and show
            // does not make them visible again.
            hidden = true;
            waitingList.clear();
            if (cards != null) {
                for (SlidGiftCard card : cards) {
                    card.setVisibility(GONE);
                }
            }
        }
    }

    public boolean isSameGift(@Nullable SlidGiftModel model1, @Nullable SlidGiftModel model2) {
        // Both models must be present with equal giftId, userid and number, so another count from
        // the same user is a different gift.
        return model2 != null
                && model1 != null
                && model1.giftId == model2.giftId
                && model1.userid == model2.userid
                && model1.number == model2.number;
    }

    protected void queueModel(@NonNull SlidGiftModel model) {
        synchronized (lock) {
            // The first entry goes straight in; later ones are placed by the rules below.
            if (waitingList.size() == 0) {
                waitingList.add(model);

            } else if (UserInfoCache.isLoggedIn() &&
                    model.userid > 0 &&
                    UserInfoCache.getUidOrZero() == model.userid) {
                // A gift whose userid matches the logged-in uid goes right after that user's last
                // queued entry, or at index 0 when none is queued; newLevel is not consulted.
                // Example: with uid 9 and queue [u3, u9, u3], index is 2, giving [u3, u9, new,
                // u3].
                int index = 0;
                for (int i = 0; i < waitingList.size(); i++) {
                    if (waitingList.get(i).userid == model.userid) {
                        index = i + 1;
                    }
                }
                waitingList.add(index, model);
                // Trimming drops the tail entry, which is the new model only if it was inserted
                // last.
                if (waitingList.size() > MAX_WAITING) {
                    waitingList.remove(waitingList.size() - 1);
                }
            } else {
                // Other gifts are ordered by newLevel, highest first: the model goes before the
                // first entry with a lower level. Example: levels [3, 1] and a new level-2 gift
                // give [3, 2, 1]; if that sender's same gift already sits at the end, the new one
                // goes after it instead.
                for (int i = 0; i < waitingList.size(); i++) {
                    int pos = i;
                    if (waitingList.get(pos).getNewLevel() < model.getNewLevel()) {
                        int index = -1;
                        // The model goes after the last queued entry with the same user and
                        // gift; if there is none, it goes at pos.
                        for (int i2 = 0; i2 < waitingList.size(); i2++) {
                            if (waitingList.get(i2).userid == model.userid
                                    && waitingList.get(i2).giftId == model.giftId) {
                                index = i2 + 1;
                            } else if (index < 0) {
                                index = pos;
                            }
                        }
                        waitingList.add(index, model);
                        if (waitingList.size() > MAX_WAITING) {
                            waitingList.remove(waitingList.size() - 1);
                        }
                        break;
                    } else {
                        // Reaching the last entry without finding a lower level appends the model,
                        // so equal levels keep arrival order.
                        if (pos == waitingList.size() - 1) {
                            if (waitingList.size() > MAX_WAITING) {
                                waitingList.remove(waitingList.size() - 1);
                            }
                            waitingList.add(waitingList.size(), model);
                            break;
                        }
                    }
                }


            }
        }
    }

    protected void placeGift(@NonNull SlidGiftCard card, @NonNull SlidGiftModel model, int showType) {
        synchronized (lock) {
            try {
                // A card that already holds a model either continues for the same giftId and
                // number or is reset before binding; a card with no model is bound directly.
                if (card.model != null) {

                    if (card.model.giftId == model.giftId
                            && card.model.number == model.number) {

                        // A same-gift update on a card other than card 0 is bound at once while
                        // card 0 shows a lower newLevel.
                        if (!card.equals(getCard(0))) {
                            if (!getCard(0).isModelEmpty() && getCard(0).model.getNewLevel() < model.getNewLevel()) {
                                card.setVisibility(VISIBLE);
                                card.bindGift(model);

                                return;
                            }
                        }

                        if (cards.size() > 1) {
                            if (card.isModelEmpty()) {
                                if (!getCard(1).isModelEmpty()) {
                                    // Card 0 with an empty model, while card 1 holds a higher
                                    // newLevel, is reset and rebound, hidden before the bind and
                                    // shown after it.
                                    if (card.equals(getCard(0)) && model.getNewLevel() < getCard(1).model.getNewLevel()) {

                                        card.reset();
                                        card.setVisibility(INVISIBLE);
                                        card.bindGift(model);
                                        card.setVisibility(VISIBLE);
                                        return;
                                    }


                                }
                            }
                        }

                        if (cards.size() > 1) {
                            // On card 1 the card is set invisible and then visible again before
                            // the bind.
                            if (card.equals(getCard(1))) {
                                card.setVisibility(INVISIBLE);
                                getCard(0);
                                card.setVisibility(VISIBLE);
                                card.bindGift(model);
                                return;
                            }


                        }


                        card.bindGift(model);
                    } else {
                        // A different giftId or number restarts the card from a clean state before
                        // binding.
                        card.reset();
                        card.setVisibility(VISIBLE);
                        card.bindGift(model);
                    }

                } else {
                    card.bindGift(model);
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    public void show() {
        // Clears the flag only; card visibility and the queue are not touched.
        hidden = false;
    }

    @Override
    @Nullable
    public SlidGiftCard getNextCard() {
        synchronized (lock) {
            // Reports which card the head of the queue would go to, using the non-evicting lookup;
            // null when the queue is empty or no card fits.
            SlidGiftModel model = getFirstWattingModel();
            if (model == null) {
                return null;
            } else {
                return findCardFor(model);
            }
        }
    }

    @Nullable
    protected SlidGiftCard findCardFor(@NonNull SlidGiftModel model) {
        SlidGiftCard findCard = null;
        synchronized (lock) {
            // An empty cards list also enters this branch, where both lists are empty and null is
            // returned.
            if (countBusyCards() != 0 || cards.isEmpty()) {

                for (SlidGiftCard card : getBusyCards()) {
                    // Both showType branches test the same giftId, userid and number, so the match
                    // is found the same way for any type.
                    if (showType == 0) {
//                        如果送礼赠送的是相同userid  giftid number
                        if(card.model.giftId==model.giftId&&card.model.userid==model.userid&&card.model.number==model.number){
//                        使用原卡片 覆盖结束
                            return card;
                        }

                    } else {
                        //                    如果送礼赠送的是相同userid  giftid number
                        if(card.model.giftId==model.giftId&&card.model.userid==model.userid&&card.model.number==model.number){
//                        使用原卡片 覆盖结束
                            return card;
                        }
                    }
                }
                // No busy card matched: the first free card in list order, or null when both are
                // busy.
                List<SlidGiftCard> freeListCard = getFreeCards();//所有空闲卡片
                if (freeListCard.size() > 0) {
                    return freeListCard.get(0);

                }
            } else {
//               没有卡片正在使用，使用第一张卡片
                return getCard(0);
            }

        }

        return findCard;
    }

    @Nullable
    private SlidGiftCard findOldestCard(@NonNull List<SlidGiftCard> list) {
        // Picks the card whose getRefreshTimeMS lies furthest behind the current reading; ties
        // keep the earlier card, and an empty list gives null.
        long duration = -1;
        SlidGiftCard oldest = null;
        long currentTime = SystemClock.currentThreadTimeMillis();
        for (int i = 0; i < list.size(); i++) {
            if (currentTime - list.get(i).getRefreshTimeMS() > duration) {
                oldest = list.get(i);
                duration = currentTime - list.get(i).getRefreshTimeMS();
            }
        }
        return oldest;
    }

    @Override
    public void showNextWaiting() {
        synchronized (lock) {
            if (waitingList == null || waitingList.size() == 0) {
                // An empty queue ends the delayed chain until showNextWaiting is called again.
                waitingList = new ArrayList<SlidGiftModel>();
                return;
            }
            final SlidGiftModel model = waitingList.get(0);
            // If no card fits, the head stays queued and the chain stops here.
            SlidGiftCard card = findCardFor(model);
            if (card != null) {
                // The model leaves the queue before placing, and placeGift gets the container's
                // showType from the last arriving gift, not the model's own field.
                waitingList.remove(model);
                placeGift(card, model, showType);
            } else {
                return;
            }
            // Each placement schedules the next one DELAY_MS later on the view's message queue, so
            // queued gifts appear one at a time and the lock is not held while waiting.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    showNextWaiting();
                }
            }, DELAY_MS);
        }
    }

    public void setCardsEnabled(boolean enabled) {
        // Passes the flag to every card through setSpecialMode, without taking the lock.
        for (int i = 0; i < cards.size(); i++) {
            cards.get(i).setSpecialMode(enabled);
        }
    }

}
