/*
 * Horizontal container that decides how each incoming sliding gift is shown and which card it
 * lands on. Both entry points classify the gift into showType 0, 1 or 2 under lock, store that on
 * the gift, and then pick a card. If no card is free, the gift is queued; an empty card gets
 * placeGift. A card already holding the same gift id, user and newCount gets bindGift, and any
 * other card gets placeGift. addGift filters gifts before placing them, while displayGift takes
 * them straight to local cards.
 */
package com.cydezo.biz.widget.giftcard;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import account.UserInfoCache;

/**
 * 水平横向礼物卡片容器
 */
public class HorLiveSlidingGiftContainer extends SlidingGiftContainer {
    public HorLiveSlidingGiftContainer(@NonNull Context context) {
        super(context);
    }

    public HorLiveSlidingGiftContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HorLiveSlidingGiftContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addGift(@Nullable SlidGiftModel gift) {
        if (gift == null) {
            return;
        }

        // 判断礼物卡片类型
        synchronized (lock) {
            // Big gifts get type 1 and gifts with no diamonds type 2. Otherwise, with newCombo 1,
            // a number above 1 gives 1; with any other newCombo, a newCount of 10 or more gives 1;
            // else 0.
            if (gift.isBigGift()) {
                showType = 1;
            } else if (gift.diamond <= 0) {
                showType = 2;
            } else {
                if (gift.newCombo == 1) {
                    if (gift.number > 1) {
                        showType = 1;
                    } else {
                        showType = 0;
                    }
                } else {
                    if (gift.newCount >= 10) {
                        showType = 1;
                    } else {
                        showType = 0;
                    }
                }
            }
            gift.showType = showType;
        }

        // 单独处理自己发送的本地礼物
        if (gift.userid == UserInfoCache.getUid() && gift.isLocal && gift.diamond > 0) {
            if (gift.luckyMulti > 0) {
                updateLuckyMulti(gift);
            }
            return;
        }

        // 隐藏时只摆放自己送出的礼物
        if (hidden) {
            if (UserInfoCache.isLoggedIn() && gift.userid > 0 && UserInfoCache.getUidOrZero() == gift.userid) {
            } else {
                return;
            }
        }

        // 摆放礼物卡片
        synchronized (lock) {
            SlidGiftCard card = findCardFor(gift);

            // 卡片都用完了，则存储到队列中
            if (card == null) {
                queueModel(gift);
                return;
            }

            // 空卡片
            if (card.model == null) {
                placeGift(card, gift, gift.showType);
                return;
            }

            // A matching gift id, user and newCount continues the card's current gift through
            // bindGift; anything else replaces it through placeGift.
            if (card.model.giftId == gift.giftId && card.model.userid == gift.userid && card.model.newCount == gift.newCount) {
                bindGift(card, gift);
            } else {
                placeGift(card, gift, gift.showType);
            }
        }
    }

    @Override
    public void displayGift(@NonNull SlidGiftModel gift) {
        synchronized (lock) {
            if (gift.isBigGift()) {
                showType = 1;
            } else if (gift.diamond <= 0) {
                showType = 2;
            } else {
                // These branches differ from addGift. Here a newCombo above 1 checks newCount and
                // any other value checks number. For example, newCombo 0, number 3, newCount 1
                // gives 1 here but 0 in addGift.
                if (gift.newCombo > 1) {
                    if (gift.newCount >= 10) {
                        showType = 1;
                    } else {
                        showType = 0;
                    }
                } else {
                    if (gift.number > 1) {
                        showType = 1;
                    } else {
                        showType = 0;
                    }
                }
            }
            gift.showType = showType;
            // Unlike addGift, there is no null check, no hidden filter and no own-gift shortcut.
            // The card comes from findCanUseLocalCard instead of findCardFor.
            SlidGiftCard card = findCanUseLocalCard(gift);

            // 卡片都用完了，则存储到队列中
            if (card == null) {
                queueModel(gift);
                return;
            }

            // 空卡片
            if (card.model == null) {
                placeGift(card, gift, showType);
                return;
            }

            if (card.model.giftId == gift.giftId && card.model.userid == gift.userid && card.model.newCount == gift.newCount) {
                bindGift(card, gift);
            } else {
                placeGift(card, gift, showType);
            }
        }
    }
}
