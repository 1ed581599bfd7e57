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
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.cydezo.biz.anchor.widget.AnchorCoverUploadView;
import com.cydezo.biz.live.R;
import com.cydezo.lib.util.PathUtils;
import com.dravavik.live.mintv.AppRunner;
import com.dravavik.live.mintv.model.LoginData;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import account.UserInfoCache;
import la.shanggou.live.models.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubs.server.AppServer;
import stubs.server.Store;

/** The anchor's cover: its state loaded from the server, a picture chosen from the album and sent to be cropped square. */
@RunWith(RobolectricTestRunner.class)
public class AnchorManagerTest {

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Before
    public void fileProviderOnThisApplication() throws Exception {
        // FileProvider keeps the first test's folders in a static; each test has its own.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void anEmptyCoverLetsTheAnchorChooseAPictureThatGoesToTheCropper() throws Exception {
        AppServer server = AppServer.start();
        Store.Account me = server.store.newAccount();
        me.anchor = true;
        LoginData login = new LoginData();
        login.userInfo = new User(me.uid, "Anchor");
        login.token = server.store.login(me);
        login.sid = login.token;
        // What the app's start should do before a login (MinTvApplication does not call it yet).
        UserInfoCache.init(RuntimeEnvironment.getApplication());
        try {
            UserInfoCache.onLogin(login);
            FragmentActivity host = (FragmentActivity) new AppRunner().start();
            shadowOf(host.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            ComponentName cropper = new ComponentName("com.android.gallery3d", "com.android.gallery3d.CropActivity");
            IntentFilter filter = new IntentFilter("com.android.camera.action.CROP");
            filter.addDataType("image/*");
            shadowOf(host.getPackageManager()).addActivityIfNotPresent(cropper);
            shadowOf(host.getPackageManager()).addIntentFilterForActivity(cropper, filter);

            AnchorCoverUploadView view = new AnchorCoverUploadView(host);
            AnchorManager manager = new AnchorManager(host, view);
            TextView add = view.findViewById(R.id.tvAnchorCover);
            waitFor(() -> "添加封面".contentEquals(add.getText()));

            // Choose: the picker's album entry opens the gallery.
            view.findViewById(R.id.fl_Anchor_Avatar).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            host.getSupportFragmentManager().findFragmentByTag("AnchorManager").getView()
                    .findViewById(R.id.tvChoiceAlbum).performClick();
            ShadowActivity shadow = shadowOf(host);
            assertEquals(Intent.ACTION_PICK, shadow.getNextStartedActivityForResult().intent.getAction());

            // The gallery hands back a picture; it goes to the cropper for a square kept in the app's image folder.
            File picked = new File(host.getCacheDir(), "picked.jpg");
            ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", picked);
            assertTrue(manager.onActivityResult(3001, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked))));
            ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
            assertEquals(3003, crop.requestCode);
            assertEquals(1, crop.intent.getIntExtra("aspectX", 0));
            assertEquals(1, crop.intent.getIntExtra("aspectY", 0));
            Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            assertEquals(PathUtils.getImageDir(host), new File(output.getPath()).getParentFile());
            // The upload that follows the crop is left out: the signing interceptor of the app's API
            // client turns the multipart request into a form body (reported to the lead).
        } finally {
            UserInfoCache.logout();
        }
    }
}
