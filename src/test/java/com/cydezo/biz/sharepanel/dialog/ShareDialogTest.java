/*
 * Shows a ShareDialog built by ShareDialog.Builder in a themed AppCompatActivity, using its
 * fragment manager, then taps the copy-link view or the dismiss view. The UMShareListener adds one
 * word to calls per callback, so the tests can assert which callbacks ran and in what order. One
 * test checks ShareUtils.buildRoomShareInfoWithFile alone, with no dialog. Clipboard and toast
 * checks read Robolectric's shadows after the main looper is idled.
 */
package com.cydezo.biz.sharepanel.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.cydezo.biz.core.model.NewRoomInfoModel;
import com.cydezo.biz.live.R;
import com.cydezo.biz.sharepanel.share.ShareUtils;
import com.cydezo.ushare.ShareContent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The share panel: the link is copied with the share parameters, also from a panel given only a provider; closing the panel reports a cancel. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {
    /**
     * Written only by the listener and fresh for each test, so an empty list means no share
     * callback ran.
     */
    private final List<String> calls = new ArrayList<>();

    private final UMShareListener listener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            calls.add("start");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            calls.add("result");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            calls.add("error");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            calls.add("cancel");
        }
    };

    /**
     * Builds the content from a title, a text and a loopback room url. The fragment transaction
     * commits on the looper, so the looper is idled before getView can return the panel's view.
     */
    private ShareDialog show(AppCompatActivity activity) {
        ShareContent content = ShareUtils.buildShareInfo("Live", "Come in", "http://127.0.0.1/room/7", null, 0);
        ShareDialog dialog = new ShareDialog.Builder().setShareContent(content).setShareListener(listener).build();
        dialog.show(activity.getSupportFragmentManager(), "share");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static AppCompatActivity activity() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The panel's views are inflated under this AppCompat light theme without an action bar.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return activity;
    }

    @Test
    public void copyLinkPutsTheRoomLinkWithShareParamsOnTheClipboard() {
        AppCompatActivity activity = activity();
        ShareDialog dialog = show(activity);
        // The room link is copied by tapping the shareLink view.
        dialog.getView().findViewById(R.id.shareLink).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // Only the prefix is checked: the url followed by "?&sType=2&sCome=" and a value after it.
        // The copied string is the failure message.
        assertTrue(copied, copied.startsWith("http://127.0.0.1/room/7?&sType=2&sCome="));
        assertEquals("链接复制成功", ShadowToast.getTextOfLatestToast());
        // Copying closes the panel without any listener callback, so a copy is not reported as a
        // start, result or cancel.
        assertFalse(dialog.isAdded());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void copyLinkOfAPanelGivenOnlyAProviderCopiesTheProvidersLink() {
        AppCompatActivity activity = activity();
        ShareContent content = ShareUtils.buildShareInfo("Live", "Come in", "http://127.0.0.1/room/7", null, 0);
        // Here the panel gets only a provider, with no ShareContent and no listener. The copy must
        // still take its url from the provider.
        ShareDialog dialog = new ShareDialog.Builder().setContentProvider(() -> content).build();
        dialog.show(activity.getSupportFragmentManager(), "share");
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getView().findViewById(R.id.shareLink).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("链接复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must equal the content's url field exactly as buildShareInfo set it.
        assertEquals(content.url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aFileShareOfARoomWithoutItsUserStillLinksTheRoom() {
        NewRoomInfoModel room = new NewRoomInfoModel();
        room.uid = 7;
        // A null first argument and a room whose only field set is uid 7. The text must still
        // carry "uid=7&".
        ShareContent content = ShareUtils.buildRoomShareInfoWithFile(null, "微信", 0, room, "cover.png");
        assertTrue(content.text, content.text.contains("uid=7&"));
    }

    @Test
    public void closingThePanelReportsACancel() {
        ShareDialog dialog = show(activity());
        dialog.getView().findViewById(R.id.dismissView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A close gives exactly one callback, a cancel, and no start or result before it.
        assertEquals(List.of("cancel"), calls);
    }
}
