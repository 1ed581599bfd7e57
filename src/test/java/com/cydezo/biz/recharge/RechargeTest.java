/*
 * Exercises the recharge and VIP purchase dialogs against the stub server, whose billing never
 * marks an order paid. One server serves the class. Before each test a new account named Buyer
 * logs in, PayManager is initialised and a themed AppCompat host is built for the dialogs. Tests
 * count the store's orders before acting and read the account's diamond balance on the server side
 * afterwards. Where a success event matters, this object is registered with EventBus so onCharged
 * records each RechargeSuccessEvent. One test wraps the order handler to capture the room id sent
 * with an order and puts the original back in finally.
 */
package com.cydezo.biz.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cydezo.biz.live.R;
import com.cydezo.biz.recharge.dialog.HorRechargeSelectDialog;
import com.cydezo.biz.recharge.dialog.VerFirstChargeDialog;
import com.cydezo.biz.recharge.dialog.VerFirstChargePayDialog;
import com.cydezo.biz.recharge.event.RechargeSuccessEvent;
import com.cydezo.biz.recharge.fragment.InputDialogFragment;
import com.cydezo.biz.recharge.fragment.RechargeDialogFragment;
import com.cydezo.biz.recharge.fragment.VipBuyDialogFragment;
import com.cydezo.biz.recharge.pay.PayManager;
import com.cydezo.biz.recharge.popup.RechargePopupDialog;
import com.dravavik.live.friend.Pages;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;


import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.server.AppServer;
import stubs.server.Store;
import tv.fennevel.analytics.Analytics;

/** Recharge and VIP buy against the server replacement: billing answers unpaid, so nothing is credited. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
    private static AppServer server;
    /**
     * Filled only while this object is registered with EventBus; it must stay empty when an order
     * is left unpaid.
     */
    private final List<RechargeSuccessEvent> charged = new ArrayList<>();
    private Store.Account me;
    private AppCompatActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Pages.server();
    }


    /**
     * Called by EventBus for each RechargeSuccessEvent posted while this test object is
     * registered.
     */
    @Subscribe
    public void onCharged(RechargeSuccessEvent event) {
        charged.add(event);
    }

    @Before
    public void login() {
        // A fresh account per test starts with no diamonds unless a test sets them, as
        // vipByDiamondsIsConfirmedChargedAndGranted does.
        me = server.store.newAccount();
        me.nickname = "Buyer";
        Pages.login(server, me);
        PayManager.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The dialogs shown on this host need an AppCompat theme.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
    }

    @Test
    public void rechargeByAlipayCreatesAnOrderButCreditsNothing() {
        int orders = server.store.orders.size();
        RechargeDialogFragment dialog = RechargeDialogFragment.newInstance(0, "", false, 0);
        dialog.show(activity.getSupportFragmentManager(), "recharge");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView tiers = dialog.getView().findViewById(R.id.recyclerview);
        // The server's four tiers and the custom-amount slot.
        Pages.waitFor(() -> tiers.getAdapter().getItemCount(), () -> tiers.getAdapter().getItemCount() == 5);
        dialog.getView().findViewById(R.id.rb_alipay).performClick();
        dialog.getView().findViewById(R.id.tv_confirm_recharge).performClick();
        Pages.waitFor(server.store.orders::size, () -> server.store.orders.size() == orders + 1);
        // Two more seconds after the order exists give any credit or success toast time to show;
        // neither may appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, me.diamond);
        assertNotEquals("充值成功", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isAdded());
    }

    @Test
    public void theLandscapePopupsOrderNamesTheRoomItIsOpenIn() throws ReflectiveOperationException {
        // Takes any room's owner id and sets it as the rid page parameter of the room page in
        // Analytics, which the order is expected to carry as owid.
        int owid = server.store.rooms.keySet().iterator().next();
        Analytics.getInstance().addPageParam("room", new android.util.Pair<>("rid", owid + ""));
        // The stock handler is kept so the wrapper can delegate to it and finally can restore it
        // for the other tests.
        AppServer.Handler order = Pages.handlers(server).get("user/pay/order");
        List<Integer> owids = new CopyOnWriteArrayList<>();
        server.on("user/pay/order", call -> {
            // -1 records an order that was sent without an owid.
            owids.add(call.getInt("owid", -1));
            return order.handle(call);
        });
        try {
            RechargePopupDialog popup = new RechargePopupDialog(activity, activity.getWindow().getDecorView());
            popup.showDeferred();
            // Draining the looper lets the deferred popup show before the pay option is clicked.
            shadowOf(Looper.getMainLooper()).idle();
            new HorRechargeSelectDialog(activity, "6", 1).findViewById(R.id.tv_alipay).performClick();
            Pages.waitFor(owids::size, () -> owids.size() == 1);
            // Exactly one order went out, and it named the room set above.
            assertEquals(List.of(owid), owids);
            popup.dismiss();
        } finally {
            server.on("user/pay/order", order);
        }
    }

    @Test
    public void aCustomAmountTooLongForANumberIsCappedAtTheMost() {
        InputDialogFragment input = InputDialogFragment.newInstance(0);
        input.show(activity.getSupportFragmentManager(), "input");
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.EditText amount = input.getView().findViewById(R.id.et_nb);
        // Eleven digits exceed Integer.MAX_VALUE (2147483647), and the field shows the cap 1000000
        // instead.
        amount.setText("12345678901");
        assertEquals("1000000", amount.getText().toString());
    }

    @Test
    public void aRenewalKeepsItsWordingWhenTheScreenIsRecreated() {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        VipBuyDialogFragment.newInstance(0, true).show(host.get().getSupportFragmentManager(), "vip");
        shadowOf(Looper.getMainLooper()).idle();
        // Recreation rebuilds the activity, and the dialog comes back from saved state, found
        // again by its tag.
        host.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        VipBuyDialogFragment dialog = (VipBuyDialogFragment) host.get().getSupportFragmentManager().findFragmentByTag("vip");
        // The renewal flag passed to newInstance must survive recreation, so the title still shows
        // the renewal text.
        assertEquals("续费会员", ((android.widget.TextView) dialog.getView().findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void vipByDiamondsWithoutEnoughOpensRechargeInstead() {
        int orders = server.store.orders.size();
        VipBuyDialogFragment dialog = VipBuyDialogFragment.newInstance(0, false);
        dialog.show(activity.getSupportFragmentManager(), "vip");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView prices = dialog.getView().findViewById(R.id.recyclerview);
        // Three price items are loaded from the server before the confirm is pressed.
        Pages.waitFor(() -> prices.getAdapter().getItemCount(), () -> prices.getAdapter().getItemCount() == 3);
        // Diamonds are the default way to pay; the buyer has none.
        dialog.getView().findViewById(R.id.tv_confirm_recharge).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The recharge dialog is found by its tag, the VIP dialog is gone, and no order was
        // created.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("rechargeDialogFragment")
                instanceof RechargeDialogFragment);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("vip"));
        assertEquals(orders, server.store.orders.size());
    }

    @Test
    public void vipByDiamondsIsConfirmedChargedAndGranted() throws InterruptedException {
        // The server-side balance is exactly one month's price, so a full charge leaves 0.
        me.diamond = 300;
        // the balance the app last fetched, once the login's own fetches (with the balance before) have arrived
        AppServer.awaitQuiet();
        shadowOf(Looper.getMainLooper()).idle();
        // The app's cached balance is set to match only after the quiet wait, so no earlier fetch
        // overwrites it.
        account.UserInfoCache.setDiamond(300);
        VipBuyDialogFragment dialog = VipBuyDialogFragment.newInstance(0, false);
        dialog.show(activity.getSupportFragmentManager(), "vip");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView prices = dialog.getView().findViewById(R.id.recyclerview);
        Pages.waitFor(() -> prices.getAdapter().getItemCount(), () -> prices.getAdapter().getItemCount() == 3);
        dialog.getView().findViewById(R.id.tv_confirm_recharge).performClick();
        // The confirm tip is the latest dialog and must name the charge before anything is spent.
        android.app.Dialog tip = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("确认消耗300钻石开通1个月的会员吗?", ((android.widget.TextView) tip.findViewById(R.id.open_tip_content)).getText().toString());
        tip.findViewById(R.id.open_tip_sure).performClick();
        Pages.waitFor(ShadowToast::getTextOfLatestToast, () -> "恭喜您获得1个月VIP会员特权".equals(ShadowToast.getTextOfLatestToast()));
        // The server balance drops from 300 to 0, so the whole price was charged.
        assertEquals(0, me.diamond);
    }

    @Test
    public void firstChargeGoesToItsPayDialogAndStaysUnpaid() throws ReflectiveOperationException {
        // The app's start hands images to this loader (its Fresco part cannot start here).
        java.lang.reflect.Field loader = com.cydezo.lib.image.TujiImage.class.getDeclaredField("loader");
        loader.setAccessible(true);
        // The field is static, so it is set on a null target and stays in place for the rest of
        // the run.
        loader.set(null, new com.cydezo.lib.image.GlideImageLoader2(RuntimeEnvironment.getApplication()));
        int orders = server.store.orders.size();
        VerFirstChargeDialog first = new VerFirstChargeDialog();
        Bundle args = new Bundle();
        args.putInt("room_id", 0);
        first.setArguments(args);
        first.show(activity.getSupportFragmentManager(), "first");
        shadowOf(Looper.getMainLooper()).idle();
        first.getView().findViewById(R.id.iv_firstcharge_pay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The pay dialog is found by type among the host's fragments, since it is not looked up by
        // a tag here.
        VerFirstChargePayDialog pay = (VerFirstChargePayDialog) activity.getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof VerFirstChargePayDialog).findFirst().get();
        // Registered only around the pay, and unregistered in finally, so a failed assert does not
        // leave this test object on the default bus.
        EventBus.getDefault().register(this);
        try {
            pay.getView().findViewById(R.id.ll_first_charge_zfb_pay).performClick();
            pay.getView().findViewById(R.id.iv_first_charge_pay).performClick();
            Pages.waitFor(server.store.orders::size, () -> server.store.orders.size() == orders + 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertTrue(charged.isEmpty());
            assertTrue(pay.isAdded());
            // The order exists but stays unpaid: no success event, the pay dialog remains, and the
            // balance is still 0.
            assertEquals(0, me.diamond);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
