/*
 * Runs end-to-end checks of the fans-medal pages and the noble purchase pages against a local stub
 * AppServer. Each test uses fresh accounts on the one server started for the class. Medals come
 * from following anchors through Pages.call, and each change made on screen is checked again
 * through the server's medal list, medal status or user info. The noble tests share buyViscount,
 * which opens the purchase page, picks a pay way and a tier, and confirms. Diamonds lead to the
 * success page and a lower balance, while Alipay leaves the page open and the balance unchanged.
 */
package com.cydezo.module.awesome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.module.awesome.R;
import com.dravavik.live.friend.Pages;
import com.dravavik.live.mintv.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.AppServer;
import stubs.server.Store;

/** Fans medals (list, wear, delete in its dialog, an anchor's medal name) and nobles (open with diamonds, unpaid by Alipay, my noble). */
@RunWith(RobolectricTestRunner.class)
public class MedalNobleTest {
    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppServer.start();
    }

    private static RecyclerView.ViewHolder item(RecyclerView list, int position) throws InterruptedException {
        // Rows get view holders only after the list's data has arrived, so each click on a row
        // goes through this wait.
        Pages.waitFor(() -> list.getAdapter().getItemCount(), () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void medalsOfFollowedAnchorsAreWornAndDeleted() throws Exception {
        Store.Account me = server.store.newAccount();
        // Following the two anchors gives the account the two medals that appear as rows 0 and 1.
        Pages.call(server, me, "user/follow", "fuid=10001");
        Pages.call(server, me, "user/follow", "fuid=10002");
        AppRunner runner = Pages.start(server, me);
        Activity medals = Pages.open(runner, ARouter.getInstance().build("/awesome/my/medal"));
        assertTrue(medals instanceof MyMedalActivity);
        RecyclerView list = medals.findViewById(R.id.recyclerView);
        TextView left = medals.findViewById(R.id.tv_fans_love_medal_size);
        // With two medals held, the remaining-count text shows 18; deleting one raises it to 19
        // further down.
        Pages.waitFor(runner::texts, () -> left.getText().toString().contains("18"));
        assertEquals("还可以拥有18枚勋章", left.getText().toString());

        // The right-hand button of row 0 wears that medal, after which the server's list marks the
        // medal of anchor 10001 as worn.
        item(list, 0).itemView.findViewById(R.id.tv_right).performClick();
        Pages.waitFor(runner::texts, () -> Pages.call(server, me, "user/honor/honorList", "").contains("\"wear\":true"));
        // [^}]* cannot cross the end of a JSON object, so the match needs "wear":true inside the
        // same medal entry as owid 10001.
        assertTrue(Pages.call(server, me, "user/honor/honorList", "").matches(".*\"owid\":10001[^}]*\"wear\":true.*"));
        TextView wear = item(list, 0).itemView.findViewById(R.id.tv_right);
        // The row is fetched again because the list rebinds it once the medal is worn, and the
        // wait holds until the button's label has switched.
        Pages.waitFor(runner::texts, () -> "取消".equals(wear.getText().toString()));
        assertEquals("取消", wear.getText().toString());

        // a long press asks in a dialog whether to delete the medal
        item(list, 1).itemView.findViewById(R.id.parent).performLongClick();
        // The delete confirmation is a view inside the dialog rather than a dialog button, so it
        // is found by id and clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.medal_delete_confirm).performClick();
        Pages.waitFor(runner::texts, () -> left.getText().toString().contains("19"));
        assertEquals("还可以拥有19枚勋章", left.getText().toString());
        // The server's list no longer mentions anchor 10002, so the delete reached the server.
        assertFalse(Pages.call(server, me, "user/honor/honorList", "").contains("10002"));
    }

    @Test
    public void medalOfALiveAnchorShowsTheLiveLabel() throws Exception {
        Store.Account me = server.store.newAccount();
        // Following the owner of the server's first live room gives a medal whose anchor is live,
        // so row 0 shows the live label.
        Pages.call(server, me, "user/follow", "fuid=" + server.store.liveRooms().get(0).owid);
        AppRunner runner = Pages.start(server, me);
        Activity medals = Pages.open(runner, ARouter.getInstance().build("/awesome/my/medal"));
        RecyclerView list = medals.findViewById(R.id.recyclerView);

        assertEquals(View.VISIBLE, item(list, 0).itemView.findViewById(R.id.tv_live).getVisibility());
    }

    @Test
    public void anchorAppliesForHisMedalName() throws Exception {
        Store.Account me = server.store.newAccount();
        // The flag is set on the stored account before the app starts, so the medal page shows the
        // anchor's setting prompt.
        me.anchor = true;
        AppRunner runner = Pages.start(server, me);
        Activity medals = Pages.open(runner, ARouter.getInstance().build("/awesome/my/medal"));
        TextView setting = medals.findViewById(R.id.tv_setting);
        Pages.waitFor(runner::texts, () -> setting.isShown());
        assertEquals("设置自己直播间真爱勋章?", setting.getText().toString());
        medals.findViewById(R.id.btn_setting).performClick();
        // The button starts the form as the runner's next activity, which the test then opens
        // itself.
        Activity form = runner.open(Pages.next(runner));
        assertTrue(form instanceof MyMedalSettingActivity);

        // CJK names may have 3 characters at most: refused before anything is sent
        ((EditText) form.findViewById(R.id.et)).setText("中文ab");
        form.findViewById(R.id.btn_save).performClick();
        assertEquals("输入的名称格式不正确", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.et)).setText("ab12");
        form.findViewById(R.id.btn_save).performClick();
        Pages.waitFor(runner::texts, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Pages.waitFor(runner::texts, form::isFinishing);
        assertTrue(form.isFinishing());
        // The server's medal status afterwards contains "status":0.
        assertTrue(Pages.call(server, me, "user/honor/status", "").contains("\"status\":0"));
    }

    /** Opens the noble page from the start, picks the pay way and the tier 子爵 (1000 diamonds; the page lists the tiers from the highest) and confirms. */
    private static Activity buyViscount(AppRunner runner, int payWay) throws Exception {
        Activity open = Pages.open(runner, ARouter.getInstance().build("/awesome/open/noble"));
        assertTrue(open instanceof OpenNobleActivity);
        RecyclerView tiers = open.findViewById(R.id.noble_recycleview);
        // Waiting for row 5 first ensures the tier list has loaded before the pay way is chosen.
        item(tiers, 5);
        
        // payWay is the id of a pay-way view: noble_pay_niubi for diamonds and noble_pay_zfb for
        // Alipay in the tests below.
        open.findViewById(payWay).performClick();
        item(tiers, 5).itemView.performClick();
        open.findViewById(R.id.noble_open_btn).performClick();
        // The confirmation is a custom view in a dialog, confirmed through its open_noble_tip_sure
        // view.
        ShadowDialog.getLatestDialog().findViewById(R.id.open_noble_tip_sure).performClick();
        return open;
    }

    @Test
    public void nobleBoughtWithDiamondsOpensTheSuccessPageAndMyNoble() throws Exception {
        Store.Account me = server.store.newAccount();
        // 1200 diamonds cover the 1000-diamond tier; 1200 - 1000 leaves the 200 checked below.
        me.diamond = 1200;
        AppRunner runner = Pages.start(server, me);
        Activity open = buyViscount(runner, R.id.noble_pay_niubi);
        Activity success = runner.open(Pages.next(runner));

        assertTrue(success instanceof OpenNobleSuccessActivity);
        assertEquals("已开通子爵贵族", ((TextView) success.findViewById(R.id.open_noble_success_title)).getText().toString());
        assertEquals(200, me.diamond);
        // After a diamond payment the purchase page finishes itself.
        assertTrue(open.isFinishing());

        Activity mine = Pages.open(runner, ARouter.getInstance().build("/awesome/my/noble"));
        assertTrue(mine instanceof MyNobleActivity);
        // The wait is for the last text to load, so the tier-name check that follows sees a filled
        // page.
        Pages.waitFor(runner::texts, () -> runner.texts().contains("专属勋章"));
        assertTrue(runner.texts().toString(), runner.texts().contains("星河·子爵"));
        assertTrue(runner.texts().contains("专属勋章"));
    }

    @Test
    public void nobleByAlipayStaysUnpaid() throws Exception {
        Store.Account me = server.store.newAccount();
        me.diamond = 1200;
        AppRunner runner = Pages.start(server, me);
        Activity open = buyViscount(runner, R.id.noble_pay_zfb);
        // Pages.settle lets pending work run, so the checks below see whatever the Alipay choice
        // led to.
        Pages.settle();

        // No activity follows within 100 ms, the page stays open, the balance is still 1200 and
        // the server's user info shows weight 0, so nothing was bought.
        assertEquals(null, runner.waitForNext(java.time.Duration.ofMillis(100)));
        assertFalse(open.isFinishing());
        assertEquals(1200, me.diamond);
        assertTrue(Pages.call(server, me, "user/info", "").contains("\"weight\":0"));
    }
}
