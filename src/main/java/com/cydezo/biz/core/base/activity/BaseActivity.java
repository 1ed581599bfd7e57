/*
 * Base activity that feeds every touch event to an analytics touch helper, reports resume and
 * pause to Analytics, and tracks whether the page is showing. It also offers a lazily made
 * RxPermissions, a typed findViewById shortcut, a toast helper, and a status-bar hook that runs
 * during onCreate.
 */
package com.cydezo.biz.core.base.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.engine.LayoutExempt;
import tv.fennevel.analytics.engine.TouchEventHelper;

@Deprecated
public abstract class BaseActivity extends AppCompatActivity implements LayoutExempt {
    protected String TAG;
    private RxPermissions rxPermissions;

    @Override
    public void dispatchTouch(MotionEvent ev) {
        if (mTouchEventDelegate == null) {
            // The helper is made on the first touch, not in onCreate.
            mTouchEventDelegate = new TouchEventHelper(this);
        }
        mTouchEventDelegate.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Analytics sees the event before normal dispatch, even if that dispatch later throws.
        dispatchTouch(ev);
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            Logger.tagException("BaseActivity", e);
        }
        // Reached only when dispatch threw. The exception is logged and the event is reported as
        // handled.
        return true;
    }

    protected final <T extends View> T $(int id) {
        return findViewById(id);
    }

    public RxPermissions getRxPermissions() {
        // Created on first use and then reused. The second null check inside the lock stops two
        // instances from being made.
        if (rxPermissions == null) {
            synchronized (this) {
                if (rxPermissions == null) {
                    rxPermissions = new RxPermissions(this);
                }
            }
        }
        return rxPermissions;
    }
    public boolean isVisible() {
        // True from onResume until onStop, so a paused but still visible page still counts as
        // visible.
        return pageIsResume;
    }

    private boolean pageIsResume = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the runtime subclass name, so each page logs under its own tag.
        TAG = this.getClass().getSimpleName();
        setLightStatusBarForDevice();
    }

    /**
     * Status-bar hook called from onCreate, before the layout is set; does nothing here. Pages
     * that want dark status-bar icons override it.
     */
    protected void setLightStatusBarForDevice() {
    }

    @Override
    protected void onResume() {
        pageIsResume = true;
        super.onResume();
        Analytics.onResume(this);
    }

    @Override
    protected void onStop() {
        pageIsResume = false;
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    protected final void showToast(CharSequence msg) {
        ToastUtil.show(this, msg);
    }

    TouchEventHelper mTouchEventDelegate;
}
