/*
 * Walks the skill edit page, opened by route with CONFIG_ID 1, through its child pages for trait,
 * detail and pictures, each closed by its finish button. It then sends the skill for verification
 * and reads the result back through ApiServiceSY. The first test picks two generated PNGs through
 * a faked gallery result and checks that both landed in the stub server's file store. The second
 * seeds a skill with two picture URLs, removes one on the picture page, and checks that only the
 * other is sent. The server is made once per class; each test logs in and starts the runner first
 * and logs out after.
 */
package com.dravavik.live.friend.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.cydezo.lib.util.JsonUtil;
import com.dravavik.live.friend.Pages;
import com.dravavik.live.friend.R;
import com.dravavik.live.friend.api.ApiServiceSY;
import com.dravavik.live.friend.model.SkillItemInfo;
import com.dravavik.live.mintv.AppRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import account.UserInfoCache;
import stubs.server.AppServer;
import tv.fennevel.api.impl.ApiFactory;

/** Edit a skill: its traits, details and pictures edited on their own pages, then sent for verification, which is told. */
@RunWith(RobolectricTestRunner.class)
public class SkillEditTest {
    /**
     * Shared by both tests and set once in startServer.
     */
    private static AppServer server;
    private final AppRunner runner = new AppRunner();

    @BeforeClass
    public static void startServer() throws Exception {
        server = Pages.server();
    }

    @Before
    public void logIn() throws Exception {
        Pages.login(server);
        Pages.start(runner);
    }

    @After
    public void logOut() {
        UserInfoCache.logout();
    }

    /** Under native graphics, as the start command runs the app: the pictures' compression decodes them as Android does. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void traitDetailAndPicturesAreEditedAndTheSkillIsAdded() throws Exception {
        Activity edit = Pages.open(runner, ARouter.getInstance().build("/friend/skilledit").withInt("CONFIG_ID", 1));
        assertTrue(edit instanceof MySkillEditActivity);
        Pages.waitFor(runner::texts, () -> runner.texts().contains("Chat"));

        edit.findViewById(R.id.rl_skill_trait_block).performClick();
        // Each block tap fires an intent that Pages.next returns, and runner.open starts the child
        // page from it.
        Activity trait = runner.open(Pages.next(runner));
        ((EditText) trait.findViewById(R.id.et_trait)).setText("温柔甜美");
        trait.findViewById(R.id.tv_finish).performClick();
        edit.findViewById(R.id.rl_skill_detail_block).performClick();
        Activity detail = runner.open(Pages.next(runner));
        ((EditText) detail.findViewById(R.id.et_detail)).setText("Sings on request");
        detail.findViewById(R.id.tv_finish).performClick();
        // Finish must close both child pages before the pictures are edited.
        assertTrue(trait.isFinishing() && detail.isFinishing());
        // two pictures from the gallery, saved on the picture page
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        edit.findViewById(R.id.rl_skill_pic_block).performClick();
        Activity pictures = runner.open(Pages.next(runner));
        RecyclerView list = pictures.findViewById(R.id.rc_picture_list);
        // With no pictures yet, position 0 holds the add-picture cell.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_add_pic_block).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_picture).performClick();
        // The picker intent is never run; its result is delivered directly below.
        Intent picker = Pages.next(runner);
        ArrayList<BaseMedia> picked = new ArrayList<>();
        for (String name : Arrays.asList("one.png", "two.png")) {
            File picture = new File(pictures.getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(picture)) {
                // A real 40 by 30 PNG is written, so the upload has bytes to decode, compress and
                // send.
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            picked.add(new BaseMedia(name, picture.getPath(), picture.length()));
        }
        // Hands both files back as the gallery's result under Boxing.EXTRA_RESULT, as if they had
        // been picked.
        shadowOf(pictures).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(Boxing.EXTRA_RESULT, picked));
        pictures.findViewById(R.id.tv_finish).performClick();
        // The edit page's picture row must now read "已上传".
        assertEquals("已上传", Pages.text(edit, R.id.tv_skill_pic));

        edit.findViewById(R.id.tv_skill_vefiy_bt).performClick();
        // off Wi-Fi the upload asks first
        Pages.waitFor(runner::texts, () -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure) != null);
        // Confirming the dialog lets the upload and the submit go ahead.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // The edit page finishes on success; the next intent then opens the upload-success page.
        Pages.waitFor(ShadowToast::getTextOfLatestToast, edit::isFinishing);
        Activity done = runner.open(Pages.next(runner));
        assertTrue(done instanceof SkillUploadSuccessActivity);
        assertTrue(runner.texts().contains("技能已提交，等待审核"));
        List<SkillItemInfo> mine = ApiFactory.create(ApiServiceSY.class).getMySkillList().blockingFirst().data.list;
        assertEquals(1, mine.size());
        assertEquals(1, mine.get(0).config_id);
        assertEquals("温柔甜美", mine.get(0).trait);
        assertEquals("Sings on request", mine.get(0).detail);
        assertEquals(2, mine.get(0).pic_data.size());
        for (String url : mine.get(0).pic_data) {
            // Each returned URL is server.url() + "files/" + a key. That key must name a non-empty
            // file in the store, so the picture was uploaded, not only named.
            assertTrue(url, server.store.files.get(url.substring((server.url() + "files/").length())).length > 0);
        }
    }

    /** A skill's pictures: one removed on the picture page is gone from the skill once it is sent again. */
    @Test
    public void aRemovedPictureIsGoneFromTheSkill() {
        String first = server.url() + "files/first.jpg";
        String second = server.url() + "files/second.jpg";
        // Two URLs passed as a JSON list, so the page opens with both pictures already uploaded.
        ApiFactory.create(ApiServiceSY.class).addMySkill(1, "Calm", "Talks", JsonUtil.toJson(Arrays.asList(first, second)), "").blockingFirst();
        Activity edit = Pages.open(runner, ARouter.getInstance().build("/friend/skilledit").withInt("CONFIG_ID", 1));
        Pages.waitFor(runner::texts, () -> runner.texts().contains("已上传"));

        edit.findViewById(R.id.rl_skill_pic_block).performClick();
        Activity pictures = runner.open(Pages.next(runner));
        assertTrue(pictures instanceof SkillPictureEditActivity);
        RecyclerView list = pictures.findViewById(R.id.rc_picture_list);
        // Three cells: the two pictures plus the add cell.
        assertEquals(3, list.getAdapter().getItemCount());
        // Deletes the cell at position 0, the first picture. The count drops to 2, leaving second
        // and the add cell.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete).performClick();
        assertEquals(2, list.getAdapter().getItemCount());
        pictures.findViewById(R.id.tv_finish).performClick();
        assertTrue(pictures.isFinishing());

        edit.findViewById(R.id.tv_skill_vefiy_bt).performClick();
        // The send finishes the edit page, after which only the second URL remains on the skill.
        Pages.waitFor(ShadowToast::getTextOfLatestToast, edit::isFinishing);
        assertEquals(Arrays.asList(second), ApiFactory.create(ApiServiceSY.class).getMySkillList().blockingFirst().data.list.get(0).pic_data);
    }
}
