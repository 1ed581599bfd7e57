/*
 * Drives an anchor's room-management pages end to end against a local stub AppServer. Each test
 * sets up state with Pages.call requests made as an account, starts the app as that account with
 * Pages.start and opens pages by ARouter route. Results are checked both in the on-screen texts
 * and by asking the server again. The server is started once for the class, so each test creates
 * its own accounts to keep the tests' data apart. removeFirst is the shared step for deleting a
 * row through its long-press confirmation dialog.
 */
package com.cydezo.module.awesome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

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

import stubs.server.AppServer;
import stubs.server.Store;

/** An anchor's room management: its managers, its silenced users, and taking a topic for the room. */
@RunWith(RobolectricTestRunner.class)
public class ManagerSilenceTest {
    /**
     * Shared by all tests in the class and started once in startServer.
     */
    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppServer.start();
    }

    /** Long-presses the first row and confirms the dialog it opens. */
    private static void removeFirst(RecyclerView list) throws InterruptedException {
        // Row 0 has no bound view holder until the list's data has loaded, so the long press waits
        // for it.
        Pages.waitFor(() -> list.getAdapter().getItemCount(), () -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        // The dialog opens in response to the long press, so the test waits for one to be showing
        // before pressing its positive button.
        Pages.waitFor(ShadowDialog::getLatestDialog, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void anchorTakesBackAManager() throws Exception {
        Store.Account anchor = server.store.newAccount();
        Store.Account first = server.store.newAccount();
        first.nickname = "Manager One";
        Store.Account second = server.store.newAccount();
        second.nickname = "Manager Two";
        // Both managers are registered on the server before the app starts, so the list page gets
        // them from its first request.
        Pages.call(server, anchor, "user/inform/room/manage", "toUid=" + first.uid + "&owid=" + anchor.uid + "&type=4");
        Pages.call(server, anchor, "user/inform/room/manage", "toUid=" + second.uid + "&owid=" + anchor.uid + "&type=4");
        AppRunner runner = Pages.start(server, anchor);
        Activity page = Pages.open(runner, ARouter.getInstance().build("/awesome/manage_list").withInt("anchorUid", anchor.uid));
        assertTrue(page instanceof ManagerListActivity);
        // Waiting for one name and then asserting the other covers both rows once the list has
        // loaded; on failure the message prints every text on screen.
        Pages.waitFor(runner::texts, () -> runner.texts().contains("Manager Two"));
        assertTrue(runner.texts().toString(), runner.texts().contains("Manager One"));
        // the empty text shows only with the empty view, not beside rows
        assertFalse(runner.texts().contains("暂无数据"));

        // Row 0 is expected to be Manager One, the first one registered, so its removal is what
        // the next checks look for.
        removeFirst(page.findViewById(R.id.recycler_view));
        Pages.waitFor(runner::texts, () -> !runner.texts().contains("Manager One"));
        assertFalse(runner.texts().contains("Manager One"));
        assertTrue(runner.texts().contains("Manager Two"));
        // Asking the server for the manager list confirms that the removal reached the server, not
        // only the screen.
        String managers = Pages.call(server, anchor, "user/room/manager_list", "owid=" + anchor.uid);
        assertTrue(managers, managers.contains("Manager Two") && !managers.contains("Manager One"));
    }

    @Test
    public void silencedUserIsListedAndReleased() throws Exception {
        Store.Account anchor = server.store.newAccount();
        anchor.nickname = "Strict Anchor";
        Store.Account noisy = server.store.newAccount();
        noisy.nickname = "Noisy Viewer";
        // The viewer is silenced on the server before the app starts, so the record page lists the
        // viewer on opening.
        Pages.call(server, anchor, "user/inform/room/manage", "toUid=" + noisy.uid + "&owid=" + anchor.uid + "&type=2");
        AppRunner runner = Pages.start(server, anchor);
        Activity page = Pages.open(runner, ARouter.getInstance().build("/awesome/silenced").withInt("anchorUid", anchor.uid));
        assertTrue(page instanceof SilencedRecordActivity);
        Pages.waitFor(runner::texts, () -> runner.texts().contains("Noisy Viewer"));
        assertTrue(runner.texts().toString(), runner.texts().contains("Strict Anchor"));
        assertFalse(runner.texts().contains("暂无数据"));

        removeFirst(page.findViewById(R.id.recycler_view));
        Pages.waitFor(runner::texts, () -> !runner.texts().contains("Noisy Viewer"));
        assertFalse(runner.texts().contains("Noisy Viewer"));
        // The server's gag list no longer holds the viewer, so the release was sent.
        assertFalse(Pages.call(server, anchor, "user/room/gag_list", "owid=" + anchor.uid).contains("Noisy Viewer"));
    }

    @Test
    public void topicIsTakenFromTheLiveRoomsOrTyped() throws Exception {
        AppRunner runner = Pages.start(server, server.store.newAccount());
        Activity page = Pages.open(runner, ARouter.getInstance().build("/awesome/take/topic"));
        assertTrue(page instanceof TakeTopicActivity);
        // The topics come from the server's live rooms, shown wrapped in # signs; #Live 1# and
        // #Live 3# appear, but #Live 4# does not.
        Pages.waitFor(runner::texts, () -> runner.texts().contains("#Live 3#"));
        assertTrue(runner.texts().toString(), runner.texts().contains("#Live 1#"));
        assertFalse(runner.texts().contains("#Live 4#"));

        Pages.text(page.getWindow().getDecorView(), "#Live 2#").performClick();
        // Tapping a topic finishes the page at once with RESULT_OK and the topic without its #
        // signs under the extra TakeTopicActivity:RESULT_KEY.
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("Live 2", shadowOf(page).getResultIntent().getStringExtra("TakeTopicActivity:RESULT_KEY"));

        // A second page is opened for the typed case, since the first one has finished.
        Activity typed = Pages.open(runner, ARouter.getInstance().build("/awesome/take/topic"));
        EditText own = typed.findViewById(R.id.edittext);
        own.setText("My own topic");
        // Pressing done on the keyboard returns the typed text under the same extra.
        own.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("My own topic", shadowOf(typed).getResultIntent().getStringExtra("TakeTopicActivity:RESULT_KEY"));
    }
}
