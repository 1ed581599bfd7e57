/*
 * Drives the user-page module's dynamic pages under Robolectric against an AppServer started once
 * for the class, then reads the results back from the server's Store. Each test makes its own
 * accounts in that store. It starts the app logged in through Pages.start and reaches pages with
 * ARouter postcards or Robolectric directly. A picture pick is answered by sending the picker's
 * Intent a Boxing result list that holds a freshly written PNG. The third test holds the server's
 * answer on a latch until the page is destroyed, then checks that no success toast follows.
 */
package com.cydezo.module.userpage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.google.gson.JsonObject;
import com.dravavik.live.friend.Pages;
import com.cydezo.module.userpage.R;
import com.dravavik.live.mintv.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.server.AppServer;
import stubs.server.Store;

/** Dynamics: publishing one with a picture from one's page, and the likes and comments others leave. */
@RunWith(RobolectricTestRunner.class)
public class DynamicTest {
    /**
     * One server for all tests of the class; nothing here resets its store, so each test works
     * with accounts it made itself.
     */
    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppServer.start();
    }

    @Test
    public void dynamicWithAPictureIsUploadedAndPublished() throws Exception {
        Store.Account me = server.store.newAccount();
        AppRunner runner = Pages.start(server, me);
        // Granted before the publisher opens, so a check for this permission during the picture
        // pick passes with no prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Passing one's own uid opens one's own page, the one the test expects to hold the
        // publish_lbtn button.
        Activity page = Pages.open(runner, ARouter.getInstance().build("/userpage/user/page").withInt("UserPageActivity:uid", me.uid));
        page.findViewById(R.id.publish_lbtn).performClick();
        // The button starts an activity; Pages.next polls up to 50 times 100 ms for its Intent,
        // and runner.open brings it up.
        Activity publish = runner.open(Pages.next(runner));
        assertTrue(publish instanceof UserPublishDynamicActivity);

        ((EditText) publish.findViewById(R.id.edt_fb_content)).setText("a day at the sea");
        RecyclerView pictures = publish.findViewById(R.id.recycler);
        // The picture list fills after layout, so this waits for a holder at position 0, whose fiv
        // view starts the picker.
        Pages.waitFor(runner::texts, () -> pictures.findViewHolderForAdapterPosition(0) != null);
        pictures.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fiv).performClick();
        // The picker's Intent is kept so its result can be delivered back to the publisher as the
        // answer to that request.
        Intent picker = Pages.next(runner);
        File picture = new File(publish.getCacheDir(), "sea.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 40x30 bitmap compressed to PNG gives the file real bytes; the final check needs
            // the server's copy of the upload to be non-empty.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<BaseMedia> picked = new ArrayList<>();
        // The size comes from picture.length() after the stream has closed, so it counts every
        // written byte.
        picked.add(new BaseMedia("1", picture.getPath(), picture.length()));
        shadowOf(publish).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(Boxing.EXTRA_RESULT, picked));

        publish.findViewById(R.id.submit).performClick();
        // Since && binds tighter than ||, this waits until the page finishes or a dialog is
        // showing, whichever comes first.
        Pages.waitFor(runner::texts, () -> publish.isFinishing()
                || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog mobileData = ShadowDialog.getLatestDialog();
        // The dialog is pressed through only when it showed; if the page finished without asking,
        // this is skipped.
        if (mobileData != null && mobileData.isShowing()) {
            mobileData.findViewById(R.id.tv_sure).performClick();
        }
        Pages.waitFor(runner::texts, publish::isFinishing);

        // The account is new, so its only dynamic is the one just published; if none exists, null
        // makes the next line fail.
        Store.Dynamic published = server.store.dynamics.values().stream().filter(d -> d.uid == me.uid).findFirst().orElse(null);
        assertEquals("a day at the sea", published.content);
        assertEquals(1, published.pictures.size());
        String url = published.pictures.get(0);
        // The URL must point under the server's files path, e.g. "<url>files/abc", whose key "abc"
        // is looked up next.
        assertTrue(url, url.startsWith(server.url() + "files/"));
        // Cutting off the prefix leaves the key under which the store keeps the uploaded bytes.
        assertTrue(server.store.files.get(url.substring((server.url() + "files/").length())).length > 0);
        // back on one's page, which shows the new dynamic
        Activity back = runner.open(Pages.next(runner));
        assertTrue(back instanceof UserPageActivity);
    }

    @Test
    public void likesAndCommentsOfOthersAreListed() throws Exception {
        Store.Account me = server.store.newAccount();
        Store.Account fan = server.store.newAccount();
        fan.nickname = "Kind Fan";
        // The form carries the URL-encoded JSON {"content":"my post"}.
        String added = Pages.call(server, me, "user/dynamic/add", "params=%7B%22content%22%3A%22my%20post%22%7D");
        // Keeps only the digits of the answer's "id" string; if nothing matches, replaceAll leaves
        // the whole answer, which would then be sent as the id.
        String id = added.replaceAll(".*\"id\":\"(\\d+)\".*", "$1");
        Pages.call(server, fan, "g/zone/like", "dynamicId=" + id);
        Pages.call(server, fan, "g/zone/comment/add", "dynamicId=" + id + "&content=lovely%20post");
        // A comment by the owner on his own dynamic; the comments list must leave it out.
        Pages.call(server, me, "g/zone/comment/add", "dynamicId=" + id + "&content=my%20own%20reply");
        // The app starts after the seeding, so its first load already sees the like and both
        // comments.
        AppRunner runner = Pages.start(server, me);

        // A liketype of 1 opens the comments list; the like string is awaited below with liketype
        // 0.
        Activity comments = Pages.open(runner, ARouter.getInstance().build("/userpage/user/likeandcomments").withInt("UserPageActivity:liketype", 1));
        assertTrue(comments instanceof LikeAndCommentsActivity);
        Pages.waitFor(runner::texts, () -> runner.texts().contains("lovely post"));
        assertTrue(runner.texts().toString(), runner.texts().contains("lovely post"));
        assertTrue(!runner.texts().contains("my own reply"));

        Activity likes = Pages.open(runner, ARouter.getInstance().build("/userpage/user/likeandcomments").withInt("UserPageActivity:liketype", 0));
        Pages.waitFor(runner::texts, () -> runner.texts().contains("点赞了您的动态"));
        assertTrue(runner.texts().toString(), runner.texts().contains("点赞了您的动态"));
        assertTrue(runner.texts().stream().anyMatch(t -> t.contains("Kind Fan")));
    }

    @Test
    public void dataEntryPostAnsweredAfterItsPageClosedReportsNothing() throws Exception {
        Store.Account me = server.store.newAccount();
        AppRunner runner = Pages.start(server, me);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Counted down by the server thread once the post has reached it.
        CountDownLatch asked = new CountDownLatch(1);
        // Holds the server's answer back until the test releases it, for 5 s at most.
        CountDownLatch answer = new CountDownLatch(1);
        // Replaces the handler for this path on the shared server; it runs on the server's thread
        // and blocks there.
        server.on("user/beibei/add", call -> {
            asked.countDown();
            try {
                answer.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return new JsonObject();
        });
        try {
            // Built directly instead of through ARouter, so the controller can drive the page's
            // lifecycle later.
            ActivityController<UserDataEntryActivity> controller = Robolectric.buildActivity(UserDataEntryActivity.class).setup();
            UserDataEntryActivity entry = controller.get();
            ((EditText) entry.findViewById(R.id.edt_fb_content)).setText("my skills");
            RecyclerView pictures = entry.findViewById(R.id.recycler);
            Pages.waitFor(runner::texts, () -> pictures.findViewHolderForAdapterPosition(0) != null);
            pictures.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fiv).performClick();
            Intent picker = Pages.next(runner);
            File picture = new File(entry.getCacheDir(), "skill.png");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ArrayList<BaseMedia> picked = new ArrayList<>();
            picked.add(new BaseMedia("1", picture.getPath(), picture.length()));
            shadowOf(entry).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(Boxing.EXTRA_RESULT, picked));

            entry.findViewById(R.id.submit).performClick();
            // Waits until the post has arrived or a dialog stands in its way, the same pattern as
            // the publishing test.
            Pages.waitFor(runner::texts, () -> asked.getCount() == 0
                    || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog mobileData = ShadowDialog.getLatestDialog();
            // Pressed only while the post has not been sent, since only then can the dialog be
            // what holds it back.
            if (asked.getCount() > 0 && mobileData != null && mobileData.isShowing()) {
                mobileData.findViewById(R.id.tv_sure).performClick();
            }
            Pages.waitFor(runner::texts, () -> asked.getCount() == 0);
            // the user leaves the page while the post is on its way; its answer comes after
            controller.pause().stop().destroy();
            answer.countDown();
            // Runs the looper as long as waitFor would wait at most, so a late toast would have
            // had the time to show.
            Pages.settle();
            assertFalse(ShadowToast.showedToast("提交成功"));
        } finally {
            answer.countDown();
            // Takes this test's handler off the shared server, so later calls to the path do not
            // block on the latch.
            Pages.handlers(server).remove("user/beibei/add");
        }
    }
}
