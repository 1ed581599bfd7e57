/*
 * Hosts one view in one of two places: as a system overlay added through the window manager, or as
 * a child of the front activity's content frame. show moves the view between the two. The
 * builder-style setters store size, gravity and offsets, and show, update and updateOffsetY turn
 * them into window or frame layout params. A lifecycle tracker registered on the application
 * records the resumed activity. While in-app mode is wanted, the tracker re-attaches the view
 * there, and it releases the view when the host activity is destroyed. onDesktop and inAppParent
 * record where the view sits, and detach resets both.
 */
package com.cydezo.biz.floatwindow;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * The small window of a live room. On the desktop it is a system overlay (which needs the overlay
 * permission); in the app it sits on top of the content of the activity in front, and follows it
 * from activity to activity. A tap on it goes to the permission listener's onClick.
 */
public class FloatWindow {

    /**
     * The application context serves the window manager, the permission checks and the lifecycle
     * registration, so no activity is held here.
     */
    private final Context context;
    private final WindowManager windowManager;
    private View view;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int gravity = Gravity.CENTER;
    /**
     * In the app, offsetX becomes the left margin, and offsetY becomes the bottom margin under
     * bottom gravity or the top margin otherwise. On the desktop they become the window's x and y.
     */
    private int offsetX;
    private int offsetY;
    private boolean desktopShow;
    private PermissionRequestListener permissionListener;

    /** Where the view is now: the window manager (desktop), an activity's content, or nowhere. */
    private boolean onDesktop;
    private FrameLayout inAppParent;
    /** Set while the window is wanted in the app; it then follows the activity in front. */
    private boolean inAppWanted;
    /**
     * The last resumed activity. It is null before any resume and after that activity is
     * destroyed, and show attaches the in-app view to it.
     */
    private Activity frontActivity;

    public FloatWindow(Context context) {
        this.context = context.getApplicationContext();
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        if (this.context instanceof Application) {
            ((Application) this.context).registerActivityLifecycleCallbacks(new FrontActivityTracker());
        }
    }

    public FloatWindow setView(View view) {
        // Replacing the view takes the old one down first, so it does not linger in the window
        // manager or in a content frame.
        if (this.view != null && this.view != view) {
            detach();
        }
        this.view = view;
        if (view != null) {
            // Every tap goes to the listener's onClick. The field is read at tap time, so a later
            // setPermissionListener still takes effect.
            view.setOnClickListener(v -> {
                if (permissionListener != null) permissionListener.onClick();
            });
        }
        return this;
    }

    public FloatWindow setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public FloatWindow setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public FloatWindow setOffset(int x, int y) {
        this.offsetX = x;
        this.offsetY = y;
        return this;
    }

    public FloatWindow setOffsetY(int y) {
        this.offsetY = y;
        return this;
    }

    public FloatWindow setDesktopShow(boolean desktopShow) {
        this.desktopShow = desktopShow;
        return this;
    }

    public FloatWindow setPermissionListener(PermissionRequestListener listener) {
        this.permissionListener = listener;
        return this;
    }

    /** Puts the view up, on the desktop or in the app as set, and makes it visible. */
    public void show() {
        if (view == null) return;
        // Without the overlay permission, a desktop show only reports onFailure and leaves
        // placement and visibility unchanged.
        if (desktopShow && !FloatWindowPermissions.hasPermission(context)) {
            if (permissionListener != null) permissionListener.onFailure();
            return;
        }
        view.setVisibility(View.VISIBLE);
        // A desktop show clears the in-app wish, so the tracker stops re-attaching the view on
        // resume.
        inAppWanted = !desktopShow;
        if (desktopShow) {
            // onSuccess fires only when the view is newly added to the window manager. A repeated
            // desktop show just re-applies the layout.
            if (!onDesktop) {
                detach();
                windowManager.addView(view, windowParams());
                onDesktop = true;
                if (permissionListener != null) permissionListener.onSuccess();
            } else {
                update();
            }
        } else {
            if (onDesktop) detach();
            // If no activity has resumed yet, frontActivity is null and nothing is attached.
            // inAppWanted is already set, so the next resume attaches the view.
            attachInApp(frontActivity);
        }
    }

    /** Keeps the window but hides its view. */
    public void hide() {
        // Only visibility changes and the view stays attached, so isShowing stays true while
        // isVisible becomes false.
        if (view != null) view.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return onDesktop || inAppParent != null;
    }

    public boolean isVisible() {
        return isShowing() && view != null && view.getVisibility() == View.VISIBLE;
    }

    /** Applies the current size, gravity and offsets to the shown view. */
    public void update() {
        if (view == null) return;
        if (onDesktop) {
            windowManager.updateViewLayout(view, windowParams());
        } else if (inAppParent != null) {
            view.setLayoutParams(inAppParams());
        }
    }

    public void updateOffsetY(int y) {
        offsetY = y;
        update();
    }

    /** Takes the view down for good. */
    public void destroy() {
        // Clearing inAppWanted before detaching keeps a later resume from putting the view back.
        inAppWanted = false;
        detach();
        view = null;
    }

    private void detach() {
        if (view == null) return;
        if (onDesktop) {
            try {
                // A view the window manager does not hold throws IllegalArgumentException. It is
                // ignored, and onDesktop is still reset.
                windowManager.removeViewImmediate(view);
            } catch (IllegalArgumentException ignored) {
            }
            onDesktop = false;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        inAppParent = null;
    }

    private void attachInApp(Activity activity) {
        if (view == null || activity == null) return;
        FrameLayout content = activity.findViewById(android.R.id.content);
        if (content == null) return;
        // When the view is already in this frame, only its params are refreshed and no remove and
        // re-add takes place.
        if (inAppParent == content && view.getParent() == content) {
            view.setLayoutParams(inAppParams());
            return;
        }
        detach();
        content.addView(view, inAppParams());
        inAppParent = content;
    }

    private FrameLayout.LayoutParams inAppParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, gravity);
        params.leftMargin = offsetX;
        // Example: with BOTTOM|END gravity and offsetY 100 the view gets bottomMargin 100, while
        // with CENTER it gets topMargin 100. leftMargin is set whatever the horizontal gravity.
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            params.bottomMargin = offsetY;
        } else {
            params.topMargin = offsetY;
        }
        return params;
    }

    private WindowManager.LayoutParams windowParams() {
        // From Android O, overlays must use TYPE_APPLICATION_OVERLAY, and TYPE_PHONE serves older
        // releases.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // Not focusable, so key input still reaches the app below. FLAG_LAYOUT_NO_LIMITS lets the
        // window extend past the screen edges.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        params.gravity = gravity;
        params.x = offsetX;
        params.y = offsetY;
        return params;
    }

    /** Keeps the in-app window on the activity in front. */
    private class FrontActivityTracker implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityResumed(Activity activity) {
            frontActivity = activity;
            // While in-app mode is wanted, the view follows each newly resumed activity, and
            // attachInApp takes it out of the previous frame.
            if (inAppWanted && !onDesktop) {
                attachInApp(activity);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (frontActivity == activity) frontActivity = null;
            // The host is matched by the frame's context, so the view is released from the frame
            // of the activity being destroyed.
            if (inAppParent != null && inAppParent.getContext() == activity) {
                detach();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
