/*
 * Follows a skill's pictures from the user page into the full-screen preview. A seller adds a
 * skill with three picture URLs, a second account logs in, and with the "my_skills" switch on it
 * opens the seller's user page. Tapping the skill row shows its detail dialog, and tapping the
 * second picture there opens the preview at "2/3". Paging to index 2 shows "3/3", and a tap on a
 * picture closes the preview. The switch is turned back to "0" after the test.
 */
package com.dravavik.live.friend.ui.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dravavik.live.friend.Pages;
import com.dravavik.live.friend.R;
import com.dravavik.live.friend.api.ApiServiceSY;
import com.dravavik.live.mintv.AppRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import account.UserInfoCache;
import stubs.server.AppServer;
import stubs.server.Store;
import tv.fennevel.api.impl.ApiFactory;

/** The pictures of a skill, from its detail on the user's page, in the full-screen preview. */
@RunWith(RobolectricTestRunner.class)
public class SkillPhotoPreviewTest {
    private final AppRunner runner = new AppRunner();

    @After
    public void logOut() throws Exception {
        // Restores the switch so later tests see it off.
        Pages.serveSwitch(Pages.server(), "my_skills", "0");
        UserInfoCache.logout();
    }

    @Test
    public void aTappedPictureOpensThePreviewAtItsPlace() throws Exception {
        AppServer server = Pages.server();
        Store.Account seller = Pages.login(server);
        String files = server.url() + "files/";
        // Here the pictures are passed as one comma-joined string, not as a JSON list as in the
        // edit tests.
        ApiFactory.create(ApiServiceSY.class).addMySkill(1, "Photo skill", "three pictures",
                files + "a.png," + files + "b.png," + files + "c.png", "").blockingFirst();
        // A second login, so the user page is viewed by another account.
        Pages.login(server);
        // the "my_skills" switch of the app's config
        Pages.serveSwitch(server, "my_skills", "1");

        Pages.start(runner);
        Activity page = Pages.open(runner, ARouter.getInstance().build("/userpage/user/page").withInt("UserPageActivity:uid", seller.uid));
        Pages.waitFor(runner::texts, () -> runner.texts().contains("Photo skill"));
        RecyclerView skills = page.findViewById(R.id.rv_skill_list);
        skills.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The detail is a dialog, not a page, so it is taken from ShadowDialog.
        Pages.waitFor(ShadowDialog::getLatestDialog, () -> ShadowDialog.getLatestDialog() != null);
        Dialog detail = ShadowDialog.getLatestDialog();
        RecyclerView pictures = detail.findViewById(R.id.skill_pic_rv);
        // Polls until the second picture's holder is bound before tapping it.
        Pages.waitFor(() -> pictures.getChildCount(), () -> pictures.findViewHolderForAdapterPosition(1) != null);
        pictures.findViewHolderForAdapterPosition(1).itemView.performClick();

        Activity preview = runner.open(Pages.next(runner));
        assertTrue(String.valueOf(preview), preview instanceof SkillPhotoPreviewActivity);
        // Positions are 0-based and the counter is 1-based, so tapping position 1 shows "2/3".
        Pages.waitFor(runner::texts, () -> runner.texts().contains("2/3"));
        ViewPager pager = preview.findViewById(R.id.img_viewpager);
        pager.setCurrentItem(2);
        Pages.waitFor(runner::texts, () -> runner.texts().contains("3/3"));
        // A tap on a shown picture must finish the preview.
        pager.getChildAt(0).performClick();
        assertTrue(preview.isFinishing());
    }
}
