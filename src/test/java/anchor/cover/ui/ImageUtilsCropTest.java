/*
 * Checks ImageUtils.cropTo16x9, which hands a source picture to a system crop activity and returns
 * whether one could be started. The requested output is the largest 16:9 box that fits inside the
 * picture. A picture taller than 16:9 keeps its width and loses height, and a wider one keeps its
 * height and loses width. Both tests read the outputX and outputY extras of the intent that was
 * started.
 */
package anchor.cover.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;

import androidx.core.content.FileProvider;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The cover crop step: the chosen picture goes to the system cropper with a 16:9 or square frame. */
@RunWith(RobolectricTestRunner.class)
public class ImageUtilsCropTest {

    /**
     * Writes a blank JPEG of the given size to the cache folder. Every call uses the same name, so
     * a later call overwrites the earlier file.
     */
    private static File picture(Activity activity, int width, int height) throws Exception {
        File file = new File(activity.getCacheDir(), "chosen.jpg");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    @Before
    public void fileProviderOnThisApplication() throws Exception {
        // FileProvider keeps the first test's folders in a static; each test has its own.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void chosenPictureGoesToTheCropperWithA16by9Frame() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File src = picture(activity, 1600, 1000);
        File dest = new File(activity.getCacheDir(), "cover.jpg");

        // With no activity resolving the crop intent, the method returns false and starts nothing.
        assertFalse(ImageUtils.cropTo16x9(activity, src, dest, 7));

        // A gallery app that crops pictures is installed.
        ComponentName cropper = new ComponentName("com.android.gallery3d", "com.android.gallery3d.CropActivity");
        IntentFilter filter = new IntentFilter("com.android.camera.action.CROP");
        filter.addDataType("image/*");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(cropper);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(cropper, filter);
        // 1600x1000 is taller than 16:9, so the width stays 1600 and the height becomes 1600 * 9 /
        // 16 = 900.
        assertTrue(ImageUtils.cropTo16x9(activity, src, dest, 7));
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(1600, started.getIntExtra("outputX", 0));
        assertEquals(900, started.getIntExtra("outputY", 0));
    }

    @Test
    public void pictureWiderThan16by9LosesItsSides() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ComponentName cropper = new ComponentName("com.android.gallery3d", "com.android.gallery3d.CropActivity");
        IntentFilter filter = new IntentFilter("com.android.camera.action.CROP");
        filter.addDataType("image/*");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(cropper);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(cropper, filter);

        // 1900x1000 is wider than 16:9, so the height stays 1000 and the width becomes 1000 * 16 /
        // 9 = 1777.7, truncated to 1777.
        assertTrue(ImageUtils.cropTo16x9(activity, picture(activity, 1900, 1000), new File(activity.getCacheDir(), "cover.jpg"), 7));
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(1777, started.getIntExtra("outputX", 0));
        assertEquals(1000, started.getIntExtra("outputY", 0));
    }
}
