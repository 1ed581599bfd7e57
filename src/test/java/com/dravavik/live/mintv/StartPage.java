package com.dravavik.live.mintv;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import stubs.server.AppServer;

/**
 * The start command (scripts/start.sh): starts the replacement of the app's servers and the app, then
 * opens the page given as -Dpage (an ARouter path or an activity class), writes a PNG of the screen and
 * prints the visible texts, on a phone of 360 by 740 dp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class StartPage {
    @Test
    public void start() throws Exception {
        AppServer.start();
        AppRunner runner = new AppRunner();
        Activity activity = runner.start();
        String page = System.getProperty("page", "");
        if (page.startsWith("/")) {
            ARouter.getInstance().build(page).navigation(activity);
            runner.open(runner.waitForNext(Duration.ofSeconds(1)));
        } else if (!page.isEmpty()) {
            runner.open(new Intent(activity, Class.forName(page)));
        }
        // Android gives the page in front window focus once it shows (a live room sets itself up then)
        runner.front().onWindowFocusChanged(true);
        runner.waitForNext(Duration.ofSeconds(2));
        String png = System.getProperty("screen", "target/screen.png");
        runner.screenshot(png);
        System.out.println("== " + runner.front().getClass().getName() + " (screenshot: " + png + ")");
        for (String text : runner.texts()) {
            System.out.println(text);
        }
    }
}
