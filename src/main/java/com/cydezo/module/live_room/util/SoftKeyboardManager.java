/*
 * Detects the soft keyboard showing or hiding by watching global layout passes of the activity's
 * decor view. On each change it reports an estimated keyboard height to the registered listeners.
 * The constructor records the bar heights and installs the layout listener. Each pass compares the
 * visible window frame with the root view height and notifies listeners only when the shown state
 * flips.
 */
package com.cydezo.module.live_room.util;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.FragmentActivity;

import com.cydezo.lib.util.StatusBarUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SoftKeyboardManager {

    private static final String TAG = "SoftKeyboardManager";

    private WeakReference<FragmentActivity> activityRef;// Activity弱引用
    private int navigationBarHeight;// 导航栏高度
    private int statusBarHeight;// 状态栏高度
    private int keyboardHeight;// 上一次计算出的非零键盘高度
    private boolean keyboardShowing;// 键盘是否显示
    private ArrayList<KeyboardListener> listeners;// 键盘监听器
    private Resources resources;// 屏幕资源
    private int orientation;// 当前屏幕方向

    /**
     * The status bar height is subtracted only in immersive mode; otherwise it stays 0.
     */
    public SoftKeyboardManager(FragmentActivity activity, boolean isImersiveMode) {
        activityRef = new WeakReference<>(activity);
        this.navigationBarHeight = StatusBarUtil.getNavigationBarHeight();

        if (isImersiveMode) {
            this.statusBarHeight = StatusBarUtil.getStatusBarHeight(activity);
        }

        keyboardShowing = false;
        keyboardHeight = 0;

        listeners = new ArrayList<>();
        addLayoutListener();
    }

    /**
     * This is initialized as a field, so it already exists when the constructor calls
     * addLayoutListener.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = () -> {
        final Configuration config = resources.getConfiguration();
        if (config.orientation != orientation) {
            // 如果屏幕方向不等于之前记录的Activity的屏幕方向， 不做键盘高度计算
        } else {
            final View appViewRoot = activityRef.get().getWindow().getDecorView();// 获取放置整个Window内容的最外层View
            final Rect screenBounds = new Rect();// Window窗口的大小分布情况
            appViewRoot.getWindowVisibleDisplayFrame(screenBounds);
            final int rootHeight = appViewRoot.getHeight();
            final int visibleHeight = screenBounds.bottom - screenBounds.top;
            // Example: a root of 2000 px with 1200 px visible gives 0.6, which is under 0.8, so
            // the keyboard counts as shown.
            final boolean isVisible = (((double) visibleHeight / rootHeight) < 0.8);// 可见区域小于根视图高度的0.8就认为键盘是显示的

            boolean isStateChange = false;
            if (keyboardShowing && !isVisible) isStateChange = true;// Soft keyboard was previously displayed, now it is not.
            if (!keyboardShowing && isVisible) isStateChange = true;// Soft keyboard was not previously displayed, now it is.

            if (isStateChange) {
                this.keyboardShowing = isVisible;
                // 键盘高度
                int thisSoftKeyboardHeight = rootHeight - visibleHeight - navigationBarHeight;
                if (thisSoftKeyboardHeight == 0) {
                    thisSoftKeyboardHeight = keyboardHeight;
                } else {
                    keyboardHeight = thisSoftKeyboardHeight;
                }
                // With a 60 px status bar in immersive mode, listeners receive 640 in both cases.
                thisSoftKeyboardHeight = thisSoftKeyboardHeight - statusBarHeight;

                String resultString = "isKeyboardShowing = " + isVisible + ", isKeyboardHeight = " + thisSoftKeyboardHeight;

                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onKeyboardChanged(isVisible, thisSoftKeyboardHeight);
                }
            }
        }
        // The orientation is recorded after every pass. The pass that follows a rotation is
        // therefore skipped, and later passes compare against the new orientation.
        orientation = config.orientation;
    };

    /**
     * 添加布局监听
     */
    private void addLayoutListener() {
        if (activityRef == null || activityRef.get() == null) {
        } else {
            final FragmentActivity activity = activityRef.get();
            final View appViewRoot = activity.getWindow().getDecorView();
            if (appViewRoot != null) {
                appViewRoot.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            }
            resources = activity.getResources();
            // Sets the baseline orientation and the resources that the layout listener needs
            // before its first pass runs.
            orientation = resources.getConfiguration().orientation;
        }
    }

    /**
     * 键盘状态监听
     */
    public interface KeyboardListener {
        /**
         * 键盘状态改变的代理方法
         *
         * @param isKeyboardShowing 键盘是否显示
         * @param keyboardHeight    键盘高度
         */
        void onKeyboardChanged(boolean isKeyboardShowing, int keyboardHeight);
    }

    /**
     * 设置键盘监听器
     *
     * @param listener 键盘的监听器
     */
    public void addKeyboardListener(KeyboardListener listener) {
        // Listeners are kept for the manager's lifetime and called in the order they were added. A
        // listener added twice is called twice.
        listeners.add(listener);
    }
}
