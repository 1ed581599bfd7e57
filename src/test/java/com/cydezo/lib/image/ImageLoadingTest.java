/*
 * Checks the app's Glide-based image loader against a MockWebServer on the loopback interface that
 * serves generated PNGs. setUp points EnvironmentConfig's base-URL system property at the server,
 * and tearDown clears it and shuts the server down, so each test has its own server and base URL.
 * Loads finish asynchronously, so tests poll with waitFor, which drains the main looper between
 * checks until a result appears.
 */
package com.cydezo.lib.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydezo.lib.image.html.HtmlImageGetter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.fennevel.api.impl.env.EnvironmentConfig;

/** Image loading with the app's Glide loader (the one TujiImage uses) from a local image server. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoadingTest {

    private MockWebServer server;
    private ImageLoader2 loader;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // Port 0 lets the system pick a free port; server.url builds URLs with whichever port was
        // chosen.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // The base URL points at the server root, so short image names resolve to this server, as
        // the last test checks.
        System.setProperty(EnvironmentConfig.BASE_URL_PROPERTY, server.url("/").toString());
        // TujiImage.initialize hands its loads to this loader; its Fresco part cannot start here
        loader = new GlideImageLoader2(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(EnvironmentConfig.BASE_URL_PROPERTY);
        server.shutdown();
    }

    /** An 8x8 PNG of one colour, written with the JDK's image writer. */
    private static MockResponse png(int color) throws Exception {
        // Every pixel gets the same ARGB colour; the 8-pixel width set here is what the bitmap
        // test checks.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                image.setRGB(x, y, color);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        // MockWebServer serves enqueued responses one per request in order, so each test enqueues
        // one image per load it expects.
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(out.toByteArray()));
    }

    @Test
    public void urlIsLoadedIntoImageView() throws Exception {
        server.enqueue(png(Color.RED));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        FrameLayout root = new FrameLayout(activity);
        // A fixed 40x40 size gives Glide a measured target, since Glide waits for a view's size
        // before loading into it.
        root.addView(view, new ViewGroup.LayoutParams(40, 40));
        activity.setContentView(root);

        loader.load(server.url("/cover/1.png").toString(), view);
        waitFor(() -> view.getDrawable() != null);
        // takeRequest returns the request the server received, proving the image was fetched from
        // the given path.
        assertEquals("/cover/1.png", server.takeRequest().getPath());
    }

    @Test
    public void htmlImageIsNotDrawnOnceItsLoadIsCleared() throws Exception {
        server.enqueue(png(Color.RED));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView text = new TextView(activity);
        activity.setContentView(text);

        HtmlImageGetter getter = new HtmlImageGetter(text, 16, 16);
        Drawable image = getter.getDrawable(server.url("/medal/1.png").toString());
        // The drawable reports itself transparent until its image arrives, so its opacity signals
        // that the load completed.
        waitFor(() -> image.getOpacity() != PixelFormat.TRANSPARENT);
        getter.cancelAll();
        // After cancelAll, the same drawable must report itself transparent again, drawing
        // nothing.
        assertEquals(PixelFormat.TRANSPARENT, image.getOpacity());
    }

    @Test
    public void bitmapAndFileDownloadsReportBack() throws Exception {
        server.enqueue(png(Color.BLUE));
        server.enqueue(png(Color.GREEN));
        AtomicReference<Bitmap> bitmap = new AtomicReference<>();
        AtomicReference<File> file = new AtomicReference<>();
        AtomicInteger failures = new AtomicInteger();
        // Both downloads share the failures counter, so its final zero shows that neither reported
        // a failure.
        loader.downloadBitmap(server.url("/a.png").toString(), callback(bitmap, failures));
        waitFor(() -> bitmap.get() != null);
        // 8 is the width of the PNG built by png().
        assertEquals(8, bitmap.get().getWidth());
        loader.downloadFile(server.url("/b.png").toString(), callback(file, failures));
        waitFor(() -> file.get() != null);
        // The file download is only checked for a non-empty file; its contents are not compared.
        assertTrue(file.get().length() > 0);
        assertEquals(0, failures.get());
    }

    @Test
    public void shortImageNamesResolveToTheConfiguredServer() {
        String base = server.url("/").toString();
        // With the base at the server root, "i:cover/2.png" becomes that root plus "cover/2.png",
        // bigUrl of an "a:" name also starts with the root, and a full https URL passes through
        // unchanged.
        assertEquals(base + "cover/2.png", ImageUrls.normalizeUrl("i:cover/2.png"));
        assertTrue(ImageUrls.bigUrl("a:cover/2.png").startsWith(base));
        assertEquals("https://cdn.example/x.png", ImageUrls.normalizeUrl("https://cdn.example/x.png"));
    }

    /**
     * Adapts LoadCallback for the tests: a success stores the value for waitFor to see, and a
     * failure only increments the counter.
     */
    private static <T> LoadCallback<T> callback(AtomicReference<T> result, AtomicInteger failures) {
        return new LoadCallback<T>() {
            @Override
            public void onSuccess(T value) {
                result.set(value);
            }

            @Override
            public void onFailure() {
                failures.incrementAndGet();
            }
        };
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 300 rounds of 20 ms, about six seconds; each round drains the main looper so the
        // callbacks Glide posts there can run while its loading happens on other threads.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Asserting after the loop turns a timeout into a test failure instead of a silent pass.
        assertTrue(condition.getAsBoolean());
    }
}
