/*
 * Checks the profile editing pages under Robolectric against an AppServer shared by the class,
 * reading what was saved from the Store's account objects. fieldEditor opens the profile editor by
 * ARouter and taps one field to reach that field's own editor. save types into edit_text and
 * clicks the action_finish menu item. backgroundEditor opens one's own page and taps the last slot
 * of the background strip, and the caller gives the strip's expected item count. Picture picks are
 * answered with a Boxing result list, and a deletion is checked by listing the backgrounds through
 * a server call.
 */
package com.cydezo.module.userpage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.dravavik.live.friend.Pages;
import com.cydezo.module.userpage.R;
import com.dravavik.live.mintv.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import stubs.server.AppServer;
import stubs.server.Store;

/** Editing one's profile: nickname (one free rename), signature, and the page backgrounds. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {
    /**
     * One server for all tests of the class; each test makes a fresh account, so the tests do not
     * see each other's changes.
     */
    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppServer.start();
    }

    /** Opens the profile editor from the start, then the editor of one field by tapping it. */
    private static Activity fieldEditor(AppRunner runner, int field) throws Exception {
        Activity profile = Pages.open(runner, ARouter.getInstance().build("/userpage/profile/edit"));
        assertTrue(profile instanceof ProfileEditActivity);
        profile.findViewById(field).performClick();
        return runner.open(Pages.next(runner));
    }

    /**
     * Settles before typing so the editor's posted start-up work has run, and after the click so
     * the caller finds the dialog or account change in place.
     */
    private static void save(Activity editor, String text) throws InterruptedException {
        Pages.settle();
        ((EditText) editor.findViewById(R.id.edit_text)).setText(text);
        shadowOf(editor).clickMenuItem(R.id.action_finish);
        Pages.settle();
    }

    @Test
    public void nicknameFreeRenameIsSavedThenNeedsACard() throws Exception {
        Store.Account me = server.store.newAccount();
        AppRunner runner = Pages.start(server, me);
        Activity editor = fieldEditor(runner, R.id.tv_nickname);
        assertTrue(editor instanceof InfoEditActivity);
        save(editor, "NickOne");
        // The first rename asks for confirmation; its tv_sure button is what sends the new name.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_sure).performClick();
        // me is the store's own account object, so it changes once the server has handled the
        // rename.
        Pages.waitFor(runner::texts, () -> "NickOne".equals(me.nickname));
        assertEquals("NickOne", me.nickname);

        // the free rename is used and there is no rename card: the second asks to buy one, nothing is sent
        save(editor, "NickTwo");
        // save settled the looper for about 5 s, long enough for a sent rename to have landed.
        assertEquals("NickOne", me.nickname);
    }

    @Test
    public void signatureIsSavedAndShownOnTheProfile() throws Exception {
        Store.Account me = server.store.newAccount();
        AppRunner runner = Pages.start(server, me);
        Activity editor = fieldEditor(runner, R.id.tv_desc);
        assertTrue(editor instanceof UserSignatureActivity);
        save(editor, "my new signature");
        // The signature editor finishes once its save is answered.
        Pages.waitFor(runner::texts, () -> editor.isFinishing());

        assertEquals("my new signature", me.description);
        assertTrue(editor.isFinishing());
        // The editor is the last activity opened, so the profile editor below it is the one before
        // last.
        Activity profile = runner.opened().get(runner.opened().size() - 2);
        // Hands the editor's result code and intent to the profile editor, keyed by the editor's
        // own starting Intent, as onActivityResult would get them.
        shadowOf(profile).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("my new signature", ((TextView) profile.findViewById(R.id.tv_desc)).getText().toString());
    }

    @Test
    public void pickingTheStoredEmotionLeavesTheEditorOpen() throws Exception {
        Store.Account me = server.store.newAccount();
        AppRunner runner = Pages.start(server, me);
        Activity profile = Pages.open(runner, ARouter.getInstance().build("/userpage/profile/edit"));
        assertTrue(profile instanceof ProfileEditActivity);
        profile.findViewById(R.id.tv_emotion).performClick();
        // a new user's stored emotion is 0, shown as EMOTION0
        Pages.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), profile.getString(R.string.EMOTION0)).performClick();
        Pages.settle();
        // Picking the value already stored must not close the profile editor.
        assertTrue(!profile.isFinishing());
    }

    /** Opens one's own page from the start, then the background editor by the strip's last (add) slot. */
    private static Activity backgroundEditor(AppRunner runner, Store.Account me, int strip) throws Exception {
        Activity page = Pages.open(runner, ARouter.getInstance().build("/userpage/user/page").withInt("UserPageActivity:uid", me.uid));
        RecyclerView thumbnails = page.findViewById(R.id.recycler_bgphoto);
        // Waiting for the exact count makes sure the server's backgrounds have loaded before the
        // last slot is chosen.
        Pages.waitFor(runner::texts, () -> thumbnails.getAdapter().getItemCount() == strip);
        // Scrolling first lets the RecyclerView build a holder for the last position, so the
        // lookup below finds it.
        thumbnails.scrollToPosition(strip - 1);
        Pages.waitFor(runner::texts, () -> thumbnails.findViewHolderForAdapterPosition(strip - 1) != null);
        thumbnails.findViewHolderForAdapterPosition(strip - 1).itemView.performClick();
        Activity editor = runner.open(Pages.next(runner));
        assertTrue(editor instanceof EditUserBgActivity);
        RecyclerView grid = editor.findViewById(R.id.user_bg_recyclerview);
        Pages.waitFor(runner::texts, () -> grid.findViewHolderForAdapterPosition(0) != null);
        return editor;
    }

    @Test
    public void backgroundPictureAddedInTheEditorShowsInItsSlot() throws Exception {
        Store.Account me = server.store.newAccount();
        AppRunner runner = Pages.start(server, me);
        // A new account has no backgrounds, so the strip holds only the add slot: a count of 1.
        Activity editor = backgroundEditor(runner, me, 1);
        // Granted on the editor's application so the photo choice can open the picker without a
        // permission prompt.
        shadowOf(editor.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        RecyclerView grid = editor.findViewById(R.id.user_bg_recyclerview);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Pages.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "选择或拍摄照片").performClick();
        Intent picker = Pages.next(runner);
        File picture = new File(editor.getCacheDir(), "bg.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<BaseMedia> picked = new ArrayList<>();
        picked.add(new BaseMedia("1", picture.getPath(), picture.length()));
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(Boxing.EXTRA_RESULT, picked));
        Pages.settle();
        View slot = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.edit_bg);
        // The editor tags the edit_bg view of slot 0 with the picked file's path, which is what
        // shows the pick landed there.
        assertEquals(picture.getPath(), slot.getTag(R.id.edit_bg));
    }

    @Test
    public void backgroundDeletedInTheEditorIsSaved() throws Exception {
        Store.Account me = server.store.newAccount();
        String first = server.url() + "files/bg-one";
        String second = server.url() + "files/bg-two";
        // Seeds two backgrounds sorted 1 and 2 as a URL-encoded JSON array before the app starts.
        Pages.call(server, me, "user/background/modify", "params=" + java.net.URLEncoder.encode(
                "[{\"cover\":\"" + first + "\",\"sort\":1},{\"cover\":\"" + second + "\",\"sort\":2}]", "UTF-8"));
        AppRunner runner = Pages.start(server, me);
        // the strip holds the second background and the add slot
        Activity editor = backgroundEditor(runner, me, 2);
        RecyclerView grid = editor.findViewById(R.id.user_bg_recyclerview);
        // Slot 0 of the editor's grid holds the first background; the dialog it opens offers the
        // deletion.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Pages.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        Pages.text(editor.getWindow().getDecorView(), "完成").performClick();
        Pages.waitFor(runner::texts, editor::isFinishing);

        // The editor finishes with the result code 200 after saving.
        assertEquals(200, shadowOf(editor).getResultCode());
        String saved = Pages.call(server, me, "user/background/list", "");
        // The saved list must keep the second background and drop the first.
        assertTrue(saved, saved.contains(second) && !saved.contains(first));
    }
}
