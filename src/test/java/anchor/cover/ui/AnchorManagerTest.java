/*
 * Drives the anchor cover flow from start to finish against the AppServer stub. A logged-in anchor
 * account opens the cover view and chooses a picture from the album. The test plays the gallery
 * and the cropper itself by passing their results straight to AnchorManager.onActivityResult.
 * Request codes 3001 and 3003 link the album result to the crop result. The test writes the
 * cropped square to the crop intent's output URI before returning the crop result, then checks
 * that the server's file store holds the uploaded square.
 */
package anchor.cover.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.cydezo.biz.anchor.widget.AnchorCoverUploadView;
import com.cydezo.biz.live.R;
import com.cydezo.lib.util.PathUtils;
import com.dravavik.live.friend.Pages;
import com.dravavik.live.mintv.AppRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import javax.imageio.ImageIO;

import account.UserInfoCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.server.AppServer;
import stubs.server.Store;

/** The anchor's cover: its state loaded from the server, a picture chosen from the album, cropped square, uploaded and put under review. */
@RunWith(RobolectricTestRunner.class)
public class AnchorManagerTest {

    /**
     * Runs before each test, reaching the private static map by reflection and clearing it. The
     * next FileProvider lookup then reads this test's provider paths rather than those of an
     * earlier application.
     */
    @Before
    public void fileProviderOnThisApplication() throws Exception {
        // FileProvider keeps the first test's folders in a static; each test has its own.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void anEmptyCoverLetsTheAnchorUploadACroppedPictureForReview() throws Exception {
        AppServer server = AppServer.start();
        Store.Account me = server.store.newAccount();
        // Set before login, so the session the app loads carries the anchor flag.
        me.anchor = true;
        // The finally block logs out, so the cached user does not leak into later tests in the
        // same JVM.
        try {
            Pages.login(server, me);
            FragmentActivity host = (FragmentActivity) new AppRunner().start();
            // Storage permissions are granted up front because the album and crop steps read and
            // write picture files.
            shadowOf(host.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            // Registers an activity that answers the CROP action for images. Without one, the crop
            // intent resolves to nothing and cannot be started.
            ComponentName cropper = new ComponentName("com.android.gallery3d", "com.android.gallery3d.CropActivity");
            IntentFilter filter = new IntentFilter("com.android.camera.action.CROP");
            filter.addDataType("image/*");
            shadowOf(host.getPackageManager()).addActivityIfNotPresent(cropper);
            shadowOf(host.getPackageManager()).addIntentFilterForActivity(cropper, filter);

            AnchorCoverUploadView view = new AnchorCoverUploadView(host);
            AnchorManager manager = new AnchorManager(host, view);
            TextView add = view.findViewById(R.id.tvAnchorCover);
            // Waits until the view has loaded the account's empty cover state from the server and
            // shows the add-cover label.
            Pages.waitFor(add::getText, () -> "添加封面".contentEquals(add.getText()));

            // Choose: the picker's album entry opens the gallery.
            view.findViewById(R.id.fl_Anchor_Avatar).performClick();
            // Idling the main looper lets the picker fragment commit, so it can then be found by
            // its tag.
            shadowOf(Looper.getMainLooper()).idle();
            host.getSupportFragmentManager().findFragmentByTag("AnchorManager").getView()
                    .findViewById(R.id.tvChoiceAlbum).performClick();
            ShadowActivity shadow = shadowOf(host);
            // Only the started intent's action is checked. No gallery ever runs, and its answer is
            // supplied on the next step.
            assertEquals(Intent.ACTION_PICK, shadow.getNextStartedActivityForResult().intent.getAction());

            // The gallery hands back a picture; it goes to the cropper for a square kept in the app's image folder.
            File picked = new File(host.getCacheDir(), "picked.jpg");
            ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", picked);
            // 3001 is the album result. The manager returns true when it handles it and goes on to
            // crop the 800x600 picture.
            assertTrue(manager.onActivityResult(3001, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked))));
            ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
            // The crop request uses code 3003 and asks for a 1:1 frame, even though the picked
            // picture is 4:3.
            assertEquals(3003, crop.requestCode);
            assertEquals(1, crop.intent.getIntExtra("aspectX", 0));
            assertEquals(1, crop.intent.getIntExtra("aspectY", 0));
            Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The cropped file must sit directly in the app's image directory, not in a subfolder.
            assertEquals(PathUtils.getImageDir(host), new File(output.getPath()).getParentFile());

            // The cropper writes the square; the app uploads it and shows the cover under review.
            ImageIO.write(new BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB), "jpg", new File(output.getPath()));
            // Storage is reported as mounted for the upload that follows the crop result.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // The crop result comes with no data intent, so the manager must rely on the output
            // file it chose when starting the crop.
            manager.onActivityResult(3003, Activity.RESULT_OK, null);
            TextView state = view.findViewById(R.id.tvAnchorCoverState);
            // Success shows as the review-state text on a state label that has been made visible.
            Pages.waitFor(state::getText, () -> "审核中".contentEquals(state.getText()) && state.getVisibility() == View.VISIBLE);
            // The upload is found by its key pattern: the uid, a cover marker and a square suffix.
            // It must exist and hold at least one byte.
            String kept = server.store.files.keySet().stream()
                    .filter(k -> k.startsWith(me.uid + "-cover-") && k.endsWith("-square")).findFirst().orElse(null);
            assertTrue(kept != null && server.store.files.get(kept).length > 0);
        } finally {
            UserInfoCache.logout();
        }
    }
}
