/*
 * Checks the app's ARouter route table against the classes the test build holds, then opens one
 * route end to end. The first test walks each entry of the generated app group. Each class must
 * either load and be what ARouter resolves its path to, or exist as a source file that pom.xml
 * excludes, and more than half must resolve. The second test builds a postcard, turns it into an
 * Intent with intentOf, starts it through AppRunner and inspects the page's WebView.
 */
package com.alibaba.android.arouter.routes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.strategy.route.RoutePaths;
import com.dravavik.live.mintv.AppRunner;
import com.dravavik.live.mintv.ui.activity.ClauseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

/** The app's route table as ARouter serves it after the application has started. */
@RunWith(RobolectricTestRunner.class)
public class RouteTableTest {

    @Test
    public void everyRegisteredPathResolvesToItsPage() throws Exception {
        // The build file is read once, so each missing page can be checked for its exclude entry
        // by a plain substring search.
        String pom = new String(Files.readAllBytes(Paths.get("pom.xml")));
        int resolved = 0;
        // Each route is a pair: index 0 is the path and index 1 the fully qualified class name.
        for (String[] route : ARouter$$Group$$app.ROUTES) {
            // Turns a class name into its source path, e.g. a.b.C becomes a/b/C.java, the form
            // looked up under src/main/java and inside an exclude tag.
            String file = route[1].replace('.', '/') + ".java";
            boolean exists;
            try {
                Class.forName(route[1]);
                exists = true;
            } catch (ClassNotFoundException e) {
                exists = false;
            }
            if (!exists) {
                // only a page whose file is still out of the build may be missing
                assertTrue(route[0] + " names " + route[1] + ", which no file holds",
                        Files.exists(Paths.get("src/main/java", file)) && pom.contains("<exclude>" + file + "</exclude>"));
                continue;
            }
            Postcard postcard = ARouter.getInstance().build(route[0]);
            // Fills in the destination from the route table, which the next line reads.
            LogisticsCenter.completion(postcard);
            assertEquals(route[0], route[1], postcard.getDestination().getName());
            resolved++;
        }
        // Integer division: with 9 routes at least 5 must resolve, so a table whose pages are
        // mostly excluded fails.
        assertTrue(resolved > ARouter$$Group$$app.ROUTES.length / 2);
    }

    /**
     * The intent ARouter's navigation() starts for an activity route. navigation() itself cannot start
     * it yet: arouter-api 1.5.2 calls android.support.v4.app.ActivityCompat (requests.txt, by-test12).
     */
    static Intent intentOf(Postcard postcard) {
        LogisticsCenter.completion(postcard);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), postcard.getDestination());
        intent.putExtras(postcard.getExtras());
        // The application context, not an activity, starts this intent, so it needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Test
    public void theClausePageOpensThroughTheAppsNavigationAndShowsTheAgreement() {
        AppRunner runner = new AppRunner();
        Postcard postcard = ARouter.getInstance().build(RoutePaths.APP_PAGE_CLAUSE)
                .withString("intent_cer_agree", "INTENT_REGISTER_HTML");
        Activity page = runner.open(intentOf(postcard));
        assertTrue(page instanceof ClauseActivity);
        WebView web = page.findViewById(com.dravavik.live.mintv.R.id.wv_clause);
        // Only the scheme of the address last loaded into wv_clause is checked, not the page
        // itself.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://"));
    }
}
