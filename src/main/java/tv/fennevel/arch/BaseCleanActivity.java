/*
 * Base activity that inflates the layout from getLayoutId, then runs init, which sets a light
 * status bar and then calls initView. Every touch first goes to a TouchEventHelper and then
 * through an optional one-shot "click outside" check before normal dispatch. Lifecycle callbacks
 * report to Analytics and keep an isActive flag, which is true from onResume until onStop.
 * Subclasses get two empty hooks: onContentViewPreDraw runs once per start, before the layout is
 * first drawn, and onFinish runs from onStop when the activity is finishing.
 */
package tv.fennevel.arch;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.cydezo.biz.core.R;
import com.cydezo.lib.util.StatusBarUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.engine.LayoutExempt;
import tv.fennevel.analytics.engine.TouchEventHelper;

/**
 * Activity基类，里面主要对 Activity 基础事件进行分发
 */
public abstract class BaseCleanActivity extends AppCompatActivity implements LayoutExempt {
    private TouchEventHelper mTouchEventDelegate;
    private OutsideClickListener mOnOutsideClickListener;
    private View mInsideView;
    private boolean mNeedIntercept;
    private RxPermissions rxPermissions;
    private boolean isActive;

    @Override
    public void dispatchTouch(MotionEvent ev) {
        // The helper is created on the first touch, so nothing is built for activities that are
        // never touched.
        if (mTouchEventDelegate == null) {
            mTouchEventDelegate = new TouchEventHelper(this);
        }
        mTouchEventDelegate.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        dispatchTouch(ev);

        // The outside check runs only on ACTION_DOWN, and only while a view and a listener are
        // registered. If the view is not shown, the registration stays in place for a later touch.
        if (mInsideView != null && mOnOutsideClickListener != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (mInsideView.isShown()) {
                //判断触摸区域是否在控件内
                int[] location = {0, 0};
                mInsideView.getLocationInWindow(location);//获取点击控件在窗口中的位置(x,y)
                int left = location[0], top = location[1], right = left + mInsideView.getWidth(), bottom = top + mInsideView.getHeight(); //获取控件的位置信息（左，上，右，下）
                // The bounds are strict. For a view at (100, 200) that is 50 by 40, a touch counts
                // as inside only when 100 < x < 150 and 200 < y < 240; a touch exactly on an edge
                // counts as outside.
                if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
                    return super.dispatchTouchEvent(ev);
                }
                // The registration is one-shot. After firing, the view and listener are cleared,
                // so a caller must call setOnOutsideClickListener again to watch the next touch.
                mOnOutsideClickListener.onOutsideClick();
                mInsideView = null;
                mOnOutsideClickListener = null;
                // Returning true consumes this down event, so no view receives it. The flag is
                // reset so that later touches are not intercepted.
                if (mNeedIntercept) {
                    mNeedIntercept = false;
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Builds the RxPermissions instance on the first call, inside a lock on the activity, and
     * returns the same instance after that.
     */
    protected RxPermissions getRxPermissions() {
        if (rxPermissions == null) {
            synchronized (BaseCleanActivity.this) {
                if (rxPermissions == null) {
                    rxPermissions = new RxPermissions(BaseCleanActivity.this);
                }
            }
        }
        return rxPermissions;
    }

    /**
     * Runs from onCreate after setContentView, so initView can look up views in the inflated
     * layout.
     */
    protected void init() {
        setLightStatusBarForDevice();
        initView();
    }

    public boolean isActive() {
        return isActive;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Each icon is mutated before tinting so the color filter applies to this drawable only,
        // not to others that share its state. SRC_ATOP recolors the icon's visible pixels with
        // textColorPrimary.
        if (menu.size() > 0) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                if (item != null) {
                    Drawable drawable = item.getIcon();
                    if (drawable != null) {
                        drawable.mutate();
                        drawable.setColorFilter(ContextCompat.getColor(this, R.color.textColorPrimary), PorterDuff.Mode.SRC_ATOP);
                    }
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
        // The flag stays true through onPause and is only cleared in onStop.
        isActive = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window == null) {
            return;
        }
        View contentView = window.findViewById(Window.ID_ANDROID_CONTENT);
        if (contentView == null) {
            return;
        }
        // The first child of the content frame is the root view inflated by setContentView. Each
        // early return skips the pre-draw hook for this start.
        contentView = ((ViewGroup) contentView).getChildAt(0);
        if (contentView == null) {
            return;
        }
        final View firstChild = contentView;

        contentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself on its first call, so onContentViewPreDraw runs once
                // for each onStart, since every start adds a new listener. Returning true lets
                // this frame draw.
                firstChild.getViewTreeObserver().removeOnPreDrawListener(this);
                onContentViewPreDraw();
                return true;
            }
        });
    }

    protected void onContentViewPreDraw() {

    }

    @Override
    protected void onStop() {
        super.onStop();
        // onFinish is only reached when the stop comes from finishing, not when the activity
        // merely goes into the background.
        if (isFinishing()) {
            onFinish();
        }
        isActive = false;
    }

    protected void onFinish() {

    }

    protected void setLightStatusBarForDevice() {
        StatusBarUtil.setLightStatusBar(this);
    }

    /**
     * 设置点击非指定控件区域的监听
     *
     * @param v                   可点击的触摸区域，即非OutsideClickListener触发区域。
     * @param needIntercept       触发OutsideClickListener时是否拦截本次触摸事件
     * @param onOutsideClickListener OutsideClickListener
     */
    public void setOnOutsideClickListener(View v, boolean needIntercept, OutsideClickListener onOutsideClickListener) {
        mInsideView = v;
        mOnOutsideClickListener = onOutsideClickListener;
        mNeedIntercept = needIntercept;
    }

    /**
     * Both casts are unchecked; a wrong T at the call site throws ClassCastException where the
     * result is used, not here.
     */
    public <T extends BaseCleanActivity> T getBaseActivity() {
        return (T) this;
    }

    public <T extends Activity> T getActivity() {
        return (T) this;
    }

    public Context getContext(){
        return this;
    }

    protected abstract int getLayoutId();
    protected abstract void initView();
}
