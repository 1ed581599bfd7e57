/*
 * Tests the comment dialog of a dynamic on a user page. The author's post and first comment are
 * created by direct calls to the stub server, then a second account opens the author's page, opens
 * the comment dialog from the first dynamic and sends a second comment through a separate input
 * dialog. The outcome is checked in the dialog's texts, in the server store and in the input
 * dialog being closed.
 */
package com.dravavik.live.friend.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dravavik.live.friend.Pages;
import com.dravavik.live.friend.R;
import com.dravavik.live.mintv.AppRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import account.UserInfoCache;
import stubs.server.AppServer;
import stubs.server.Store;

/** The comments of a dynamic on a user's page: the list, and a comment added from its input bar. */
@RunWith(RobolectricTestRunner.class)
public class SkillCommentsTest {
    private final AppRunner runner = new AppRunner();

    @After
    public void logOut() {
        UserInfoCache.logout();
    }

    @Test
    public void aCommentAddedJoinsTheList() throws Exception {
        AppServer server = Pages.server();
        Store.Account author = server.store.newAccount();
        Store.Account fan = server.store.newAccount();
        // The params value is URL-encoded JSON whose content is "comments post", the text the page
        // is later waited for.
        String added = Pages.call(server, author, "user/dynamic/add", "params=%7B%22content%22%3A%22comments%20post%22%7D");
        // Pulls the digits of "id" out of the JSON reply; if the pattern does not match, the whole
        // reply stays and the parseInt further down fails.
        String id = added.replaceAll(".*\"id\":\"(\\d+)\".*", "$1");
        Pages.call(server, author, "g/zone/comment/add", "dynamicId=" + id + "&content=first%20word");
        // The fan views the page, so the comments are seen by someone other than their author.
        Pages.login(server, fan);

        Pages.start(runner);
        Pages.open(runner, ARouter.getInstance().build("/userpage/user/page").withInt("UserPageActivity:uid", author.uid));
        Pages.waitFor(runner::texts, () -> runner.texts().contains("comments post"));
        RecyclerView dynamics = runner.front().findViewById(R.id.rv_dynamic);
        // Position 0 is the author's only dynamic, and ll_comments on it opens the comment dialog.
        dynamics.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_comments).performClick();
        Dialog comments = ShadowDialog.getLatestDialog();
        Pages.waitFor(() -> Pages.texts(comments.getWindow().getDecorView()),
                () -> Pages.texts(comments.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("1条评论", "first word")));

        // taps closer than the app's click guard (0.5 s, 1 s for sending) are dropped
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        comments.findViewById(R.id.rl_comment_et).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        // The input bar opens a dialog of its own, and the text is typed and sent there.
        assertTrue(input != comments);
        ((EditText) input.findViewById(R.id.et_content)).setText("second word");
        // 1100 ms passes the one-second guard on sending.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        input.findViewById(R.id.iv_send).performClick();
        Pages.waitFor(() -> Pages.texts(comments.getWindow().getDecorView()),
                () -> Pages.texts(comments.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("2条评论", "second word")));
        // The store must hold both comments, the one added directly and the one sent from the app.
        assertEquals(2, server.store.dynamics.get(Integer.parseInt(id)).comments.size());
        // Sending closes the input dialog.
        assertTrue(!input.isShowing());
    }
}
