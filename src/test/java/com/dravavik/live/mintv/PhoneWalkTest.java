package com.dravavik.live.mintv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cydezo.module.homepage.R;
import com.cydezo.module.login.activity.LoginActivity;
import com.dravavik.live.friend.Pages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.AppServer;

/**
 * A user's walk from the start on a phone of 360 by 740 dp, by touches: the main page's tabs, its
 * search and the login page. On each page every control that shows has a size, lies on the screen and
 * takes a touch at its centre (no other view covers it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneWalkTest {
    private final List<String> faults = new ArrayList<>();
    private AppRunner runner;

    @Test
    public void everyControlOnTheWayFromTheStartTakesATouch() throws Exception {
        AppServer.start();
        runner = new AppRunner();
        Pages.start(runner);
        check("home");
        if (touch(R.id.iv_search)) {
            check("search");
            runner.back();
        } else {
            faults.add("home: the touch on iv_search opened no page");
        }
        for (int tab : new int[]{R.id.ll_tab_game, R.id.ll_tab_recreation, R.id.ll_tab_find, R.id.ll_tab_me}) {
            touch(tab);
            check(runner.front().getResources().getResourceEntryName(tab));
        }
        if (touch(com.dravavik.live.mintv.R.id.tv_my_login) && runner.front() instanceof LoginActivity) {
            check("login");
        } else {
            faults.add("ll_tab_me: the touch on tv_my_login opened no login page");
        }
        assertEquals(String.join("\n", faults), 0, faults.size());
    }

    /** Touches the shown view with the id at its centre, as a finger does; true when it opened a page, then in front. */
    private boolean touch(int id) {
        View root = runner.front().getWindow().getDecorView();
        View view = shown(root, id);
        if (view == null) {
            // 0 px or off the screen: check() names it
            return false;
        }
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent next = runner.waitForNext(Duration.ofMillis(500));
        if (next != null) {
            runner.open(next);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return next != null;
    }

    private static View shown(View view, int id) {
        // a pager's other pages are shown too, beside the screen
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Notes each shown control of the page in front that is 0 px, off the screen or covered. */
    private void check(String page) {
        View root = runner.front().getWindow().getDecorView();
        check(page, root, root, false);
    }

    private void check(String page, View root, View view, boolean scrolls) {
        if (!view.isShown()) {
            return;
        }
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        boolean onScreen = at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= root.getWidth() && at[1] + view.getHeight() <= root.getHeight();
        Rect shown = new Rect();
        boolean whole = view.getGlobalVisibleRect(shown) && shown.width() == view.getWidth() && shown.height() == view.getHeight();
        // a list or pager holds rows and pages beyond its edges on purpose: those are scrolled to
        boolean control = view.isClickable() && view.getId() != View.NO_ID && (whole || !scrolls);
        // a link that the code gives no text this time, or a list with no rows, has nothing to show
        boolean empty = view.getBackground() == null && (view instanceof TextView ? ((TextView) view).length() == 0
                : view instanceof ViewGroup && ((ViewGroup) view).getChildCount() == 0);
        if (control && !empty) {
            String fault = null;
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                fault = "0 px";
            } else if (!onScreen) {
                fault = "off the screen at " + at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight();
            } else {
                View hit = hit(root, at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
                if (!within(hit, view)) {
                    fault = "covered by " + (hit == null ? "nothing that takes a touch" : name(hit.getId()) + " " + hit.getClass().getSimpleName());
                }
            }
            if (fault != null) {
                faults.add(page + ": " + name(view.getId()) + " " + fault);
            }
        }
        if (view instanceof ViewGroup) {
            boolean holdsMore = scrolls || view instanceof RecyclerView || view instanceof AbsListView
                    || view instanceof ScrollView || view instanceof NestedScrollView
                    || view instanceof HorizontalScrollView || view instanceof ViewPager;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                check(page, root, ((ViewGroup) view).getChildAt(i), holdsMore);
            }
        }
    }

    /** The view a touch at the point goes to: the topmost shown view there that takes touches. */
    private static View hit(View view, int x, int y) {
        Rect shown = new Rect();
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(shown) || !shown.contains(x, y)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View hit = hit(((ViewGroup) view).getChildAt(i), x, y);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return view.isClickable() || view.isLongClickable() ? view : null;
    }

    private static boolean within(View view, View ancestor) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == ancestor) {
                return true;
            }
        }
        return false;
    }

    private static String name(int id) {
        return id == View.NO_ID ? "(no id)" : RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
    }
}
