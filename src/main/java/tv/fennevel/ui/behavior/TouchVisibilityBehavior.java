/*
 * CoordinatorLayout behavior that shows or hides every child of its parent layout together,
 * animated by a Transition that is a fade unless replaced. A down touch outside all children flips
 * the state, and setVisible applies a chosen state. With auto-hide on, children that become shown
 * are hidden again by a five-second RxJava timer observed on the main thread. The field visible
 * holds the state the next toggle will apply, and toggleVisibility flips it after applying it, so
 * it is the opposite of what is on screen. The parent is captured during layout or touch handling
 * and reused by the public methods.
 */
package tv.fennevel.ui.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.transition.Fade;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.cydezo.lib.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 触摸子视图以外的区域时切换布局中子视图的可见性
 * <p>
 * 用 {@link #setVisible(boolean)} 来显示隐藏视图
 */
public class TouchVisibilityBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    /**
     * 监听
     */
    private List<VisibilityListener> listeners;
    /**
     * 下一次切换时是否显示子视图
     */
    private boolean visible;
    /**
     * 布局
     */
    private CoordinatorLayout layout;
    /**
     * 是否在子视图显示5秒后自动隐藏
     */
    private boolean autoHide;
    /**
     * 取消
     */
    private boolean cancelled;
    /**
     * 隐藏计时
     */
    private Disposable hideTimer;
    /**
     * 动画
     */
    private Transition transition = new Fade();

    public TouchVisibilityBehavior() {
        super();
    }

    public TouchVisibilityBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchVisibilityBehavior setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
        return this;
    }

    /**
     * The list is created on first use; registering the same listener twice makes it notified
     * twice per toggle.
     */
    public TouchVisibilityBehavior addListener(VisibilityListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
        return this;
    }

    /**
     * Restarts the five-second countdown; does nothing before the layout is known, and the timer
     * hides only if the children are still shown when it fires.
     */
    public void rescheduleHide() {
        if (layout == null) {
            return;
        }
        cancelHideTimer();

        scheduleHide(layout);
    }

    /**
     * 设置隐藏或出现
     *
     * @param visible 是否显示子视图
     */
    public void setVisible(boolean visible) {
        // layout is set only in onLayoutChild or onTouchEvent, so a call before the first layout
        // pass is dropped with just a debug log.
        if (layout == null) {
            LogUtil.debug("Ops~ do not invoke it before layout children, fuck you~ gay~");
            return;
        }
        // toggleVisibility applies this value and then flips it, so setVisible(true) shows the
        // children and leaves isVisible() returning false.
        this.visible = visible;

        cancelHideTimer();

        toggleVisibility(layout);
    }

    @Override
    public void onDetachedFromLayoutParams() {
        cancelHideTimer();
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        layout = parent;

        // cancelled turns true on the first cancelHideTimer call and is never reset, so after any
        // touch toggle, setVisible or rescheduleHide, layout passes start no more timers.
        if (autoHide && !cancelled) {
            hideTimer = Observable.timer(5, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(tick -> {
                        // Hides only if the children are still shown and nothing cancelled
                        // meanwhile; setting cancelled keeps later layout passes from starting
                        // this timer again.
                        if (!visible && !cancelled) {
                            cancelled = true;
                            toggleVisibility(parent);
                        }
                    });
        }

        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent ev) {
        layout = parent;
        int x = (int) ev.getX();
        int y = (int) ev.getY();

        // Hit-tests every child of the parent, not only the child this behavior is attached to; a
        // touch on any child passes through unchanged.
        boolean inside = false;
        for (int i = 0; i < parent.getChildCount(); ++i) {
            View itemView = parent.getChildAt(i);
            if (parent.isPointInChildBounds(itemView, x, y)) {
                inside = true;
                break;
            }
        }

        if (inside) {
            return super.onTouchEvent(parent, child, ev);
        }

        // Only ACTION_DOWN toggles, so a tap flips the state once rather than on every move or up
        // event.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            cancelHideTimer();

            toggleVisibility(parent);
        }

        return super.onTouchEvent(parent, child, ev);
    }

    private void toggleVisibility(CoordinatorLayout parent) {
        if (listeners != null && listeners.size() > 0) {
            for (VisibilityListener listener : listeners) {
                listener.onVisibilityChanged(visible);
            }
        }

        // Must run before the visibility changes below so the transition records the start state
        // and animates to the new one.
        TransitionManager.beginDelayedTransition(parent, transition);

        for (int i = 0; i < parent.getChildCount(); ++i) {
            View itemView = parent.getChildAt(i);

            if (visible) {
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.GONE);
            }
        }

        visible = !visible;

        // After the flip, !visible means the children were just shown, so only showing starts a
        // new five-second countdown.
        if (autoHide && !visible) {
            cancelHideTimer();

            scheduleHide(parent);
        }
    }

    private void scheduleHide(CoordinatorLayout parent) {
        hideTimer = Observable.timer(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    // Re-checks at fire time so children already hidden by a touch or setVisible
                    // are not shown again.
                    if (!visible) {
                        toggleVisibility(parent);
                    }
                });
    }

    private void cancelHideTimer() {
        if (!cancelled) {
            cancelled = true;
        }

        if (hideTimer == null || hideTimer.isDisposed()) {
            return;
        }

        hideTimer.dispose();
    }

    public void setTransition(Transition transition) {
        this.transition = transition;
    }

    /**
     * Returns the state the next toggle applies: true when the children were last hidden, false
     * when last shown.
     */
    public boolean isVisible() {
        return visible;
    }

    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

}
