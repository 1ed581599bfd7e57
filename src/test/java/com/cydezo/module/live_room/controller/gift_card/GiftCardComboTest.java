package com.cydezo.module.live_room.controller.gift_card;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.cydezo.biz.giftcard.widget.RecreationGiftCardView;
import com.cydezo.biz.strategy.config.GiftConfigManager;
import com.cydezo.biz.strategy.route.DiamondDialogHelper;
import com.cydezo.module_live_room.R;
import com.dravavik.live.friend.Pages;
import com.dravavik.live.mintv.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import la.shanggou.live.proto.gateway.GiftNotify;
import la.shanggou.live.proto.gateway.RoomAttr;
import la.shanggou.live.proto.gateway.User;
import stubs.server.AppServer;
import stubs.server.Store;

/**
 * The room's gift cards (the combo display): a gift from the gateway shows its sender, gift and
 * count; further hits of the same sender's gift count up on the same card, other gifts take the
 * other card or wait for one, and a card leaves when its time is up.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftCardComboTest {

    private static final int HEART = 2;
    private static final int FLOWER = 1;

    private AppServer server;
    private int owid;
    private Activity room;

    /** Logs a new viewer in, starts the app and enters the second live room by the app's room route. */
    private void enter() throws Exception {
        server = Pages.server();
        owid = server.store.liveRooms().get(1).owid;
        Store.Account me = Pages.login(server, account("Viewer"));
        AppRunner runner = new AppRunner();
        Pages.start(runner);
        new DiamondDialogHelper.LiveRoomRouter().setAnchorUid(owid).launch(runner.front(), false);
        room = runner.open(Pages.next(runner));
        room.onWindowFocusChanged(true);
        Pages.waitFor(() -> server.gateway.members(owid), () -> server.gateway.members(owid).contains(me.uid)
                && GiftConfigManager.getInstance().findByAttrId(HEART, HEART) != null);
    }

    private Store.Account account(String name) {
        Store.Account a = server.store.newAccount();
        a.nickname = name + a.uid;
        return a;
    }

    /**
     * The n-th hit of a combo as the gateway pushes it: count gifts this time, count * n so far;
     * without a chat line, whose scrolling in the danmu list would run the looper's clock on.
     */
    private void hit(Store.Account from, int gift, int count, int n) {
        User user = new User.Builder().setUid(from.uid).setNickname(from.nickname).setPortrait(from.portrait)
                .setGender(from.gender).setLevel(1).setExp(0).setVerified(0).setAuthed(0).setStatus(0).setRider(0)
                .setNo(from.uid).setNoType(0).setHonorOwid(0).setHonorLevel(0).setHonorLevelNew(0).setHonorName("")
                .setHonorOwIsGray(false).setNickColor("").setCashBalance(0).setPaymentMedal(0)
                .setGuardArray(new ArrayList<>()).setGuardList(new ArrayList<>()).build();
        server.gateway.push(owid, "Gateway.Gift.Notify", new GiftNotify.Builder().setUser(user)
                .setRoomAttr(new RoomAttr.Builder().setMedalList(new ArrayList<>()).setMedal(0).setPriv(0).setGuard(0).build())
                .setGid(gift).setAttrId(gift).setGiftType(0).setConsumeType(0).setSendType(0).setTimeShow(0)
                .setIsFilterChatMessage(true).setCount(count).setCombo(n).setTotal(count * n)
                .setMsgId(System.nanoTime()).build());
    }

    private RecreationGiftCardView card(int id) {
        return room.findViewById(id);
    }

    /** What a card shows: "nick gift xCount", or "-" when it holds no gift or is not on screen. */
    public static String shown(RecreationGiftCardView card) {
        if (card == null || card.isShowing() || !card.isShown()) {
            return "-";
        }
        return ((TextView) card.findViewById(R.id.tv_nick_name)).getText() + " "
                + ((TextView) card.findViewById(R.id.tv_gift_name)).getText() + " x" + count(card);
    }

    /** The count drawn by the card: one digit drawable per decimal digit, named ..._n_DIGIT. */
    private static String count(RecreationGiftCardView card) {
        StringBuilder digits = new StringBuilder();
        CharSequence text = ((TextView) card.findViewById(R.id.iv_gift_card_count)).getText();
        if (text instanceof Spanned) {
            for (ImageSpan span : ((Spanned) text).getSpans(0, text.length(), ImageSpan.class)) {
                String name = card.getResources().getResourceEntryName(shadowOf(span.getDrawable()).getCreatedFromResId());
                digits.append(name.charAt(name.length() - 1));
            }
        }
        return digits.toString();
    }

    private String cards() {
        return shown(card(R.id.vGiftCardItemUp)) + " | " + shown(card(R.id.vGiftCardItemDown));
    }

    /**
     * Waits (at most 5 s) for what the gateway pushed to reach the cards, running the main looper
     * one frame (16 ms) at a time, so the cards' time windows run in {@link #pass}.
     */
    private void waitShown(String expected) throws InterruptedException {
        for (int i = 0; i < 250 && !expected.equals(cards()); i++) {
            runUntil(SystemClock.uptimeMillis() + 16);
            Thread.sleep(20);
        }
        assertEquals(expected, cards());
    }

    /** Lets the main looper's clock run on by ms (card windows, slides). */
    private static void pass(long ms) {
        runUntil(SystemClock.uptimeMillis() + ms);
    }

    /**
     * Runs the main looper's tasks due by the given time one by one, then sets its clock there.
     * (An idle() would go on as long as any animation of the app asks for frames, as each frame
     * moves the clock on.)
     */
    private static void runUntil(long end) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 10000; i++) {
            long next = main.getNextScheduledTaskTime().toMillis();
            if (next == 0 || next > end) {
                break;
            }
            SystemClock.setCurrentTimeMillis(Math.max(next, SystemClock.uptimeMillis()));
            main.runOneTask();
        }
        SystemClock.setCurrentTimeMillis(Math.max(end, SystemClock.uptimeMillis()));
    }

    @Test
    public void gatewayGiftShowsOnACardAndTheNextHitCountsUp() throws Exception {
        enter();
        Store.Account other = account("Sender");

        server.gateway.pushGift(owid, other, HEART, 3);
        waitShown(other.nickname + " Heart x3 | -");

        hit(other, HEART, 3, 2);
        waitShown(other.nickname + " Heart x6 | -");
    }

    @Test
    public void anotherSenderOrGiftTakesTheOtherCardOrWaitsForOne() throws Exception {
        enter();
        Store.Account a = account("Sender");
        Store.Account b = account("Sender");

        hit(a, HEART, 1, 1);
        waitShown(a.nickname + " Heart x1 | -");
        hit(b, HEART, 1, 1);
        waitShown(a.nickname + " Heart x1 | " + b.nickname + " Heart x1");
        pass(1500);
        // both cards are taken: a's other gift waits, a's Heart still counts up on its card
        hit(a, FLOWER, 5, 1);
        hit(a, HEART, 1, 2);
        waitShown(a.nickname + " Heart x2 | " + b.nickname + " Heart x1");

        // b's card leaves first (a's Heart restarted its time); the waiting gift takes it
        pass(2300);
        assertEquals(a.nickname + " Heart x2 | " + a.nickname + " Flower x5", cards());
    }

    @Test
    public void aCardStaysWhileHitsComeAndLeavesWhenItsTimeIsUp() throws Exception {
        enter();
        Store.Account a = account("Sender");

        hit(a, FLOWER, 1, 1);
        waitShown(a.nickname + " Flower x1 | -");
        pass(2000);
        hit(a, FLOWER, 1, 2);
        waitShown(a.nickname + " Flower x2 | -");
        pass(1800);
        assertEquals(a.nickname + " Flower x2 | -", cards());
        // three seconds after the last hit the card has slid out; a new combo starts on a fresh card
        pass(1700);
        assertEquals("- | -", cards());
        hit(a, FLOWER, 1, 1);
        waitShown(a.nickname + " Flower x1 | -");
    }
}
