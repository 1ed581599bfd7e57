package com.dravavik.live.mintv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app under Robolectric the way Android does: the application from the manifest, then the
 * LAUNCHER activity, then each activity that the one in front starts.
 */
public final class AppRunner {
    private final List<Activity> opened = new ArrayList<>();
    private Activity front;

    /** Starts the launcher activity named in the manifest and follows what it opens. */
    public Activity start() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(launch);
    }

    /** Starts the activity of the intent, lets time pass, and follows each activity it starts. */
    public Activity open(Intent intent) {
        for (int hops = 0; intent != null && hops < 10; hops++) {
            try {
                Class<? extends Activity> type =
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
                front = controller.setup().get();
                opened.add(front);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            intent = waitForNext(Duration.ofSeconds(5));
        }
        return front;
    }

    /** Presses back on the page in front, as a user does, and returns the page under it, which is then in front. */
    public Activity back() {
        front.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = opened.size() - 1; i >= 0 && front.isFinishing(); i--) {
            front = opened.get(i);
        }
        return front;
    }

    /** Lets the main looper run for the given time and returns the next activity started, if any. */
    public Intent waitForNext(Duration time) {
        Application app = RuntimeEnvironment.getApplication();
        for (long waited = 0; waited < time.toMillis(); waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
        }
        return null;
    }

    /** Every activity started so far, in order. */
    public List<Activity> opened() {
        return opened;
    }

    public Activity front() {
        return front;
    }

    /** The texts of the visible text views of the front activity, top to bottom. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        collect(front.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * Copies the front activity's window into a PNG file as the screen shows it (PixelCopy, which renders
     * as the device does). A software draw would not: there a video's opaque TextureView, which has no
     * frame, is drawn as an opaque empty bitmap that wipes out all drawn beneath it (the live rooms).
     */
    public void screenshot(String path) throws IOException {
        View root = front.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        PixelCopy.request(front.getWindow(), bitmap, result -> { }, new Handler(Looper.getMainLooper()));
        shadowOf(Looper.getMainLooper()).idle();
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
