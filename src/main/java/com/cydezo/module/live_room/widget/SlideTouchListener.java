/*
 * Turns touches on a view into a horizontal slide-open gesture or a vertical drag that is handed
 * to a listener. onTouch waits for the first move past the touch slop to pick an axis. A
 * horizontal drag moves the main view and every linked view to the same x. On release they settle
 * open or back to zero through ViewPropertyAnimator, and slideCallback reports the slide's
 * progress. A vertical drag only reports start, per-move dy and release velocity to dragListener.
 * The state, drag origin, velocity tracker and animating flag carry over between the calls for one
 * gesture, and ACTION_DOWN resets them.
 */
package com.cydezo.module.live_room.widget;

import android.animation.Animator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;

import com.cydezo.lib.util.DimenUtil;

import java.util.ArrayList;
import java.util.List;

public class SlideTouchListener implements View.OnTouchListener {
    private static final int STATE_IDLE = 0;
    private static final int STATE_DRAG_VERTICAL = 1;
    private static final int STATE_DRAG_HORIZONTAL = 2;
    private static final int STATE_SETTLING = 3;

    /**
     * Gesture mode. Each gesture's MOVE slop test sets it once, and only ACTION_DOWN sets it back
     * to idle.
     */
    private int state = STATE_IDLE;
    private float touchSlop;
    /**
     * On release, the main view must be at or past this x for the panel to settle open, and only
     * when the drag began closed. It is converted once from 60 dp, so it scales with screen
     * density.
     */
    private float openThreshold;

    private View mainView;
    private List<View> linkedViews;
    /**
     * downX is the main view's x at ACTION_DOWN, and zero means the gesture started closed.
     * startX/startY are the touch-down point for the slop test, and lastX/lastY are the previous
     * event, used for per-move deltas.
     */
    private float downX, startX, startY;
    private float lastX, lastY;

    /**
     * Obtained lazily by trackVelocity and recycled and nulled at ACTION_UP/CANCEL, so each
     * gesture samples into a fresh tracker.
     */
    private VelocityTracker velocityTracker;

    /**
     * True from a settle animation's start to its end or cancel; ACTION_DOWN is refused while it
     * is set.
     */
    private boolean animating = false;

    /**
     * Changed only when a settle animation ends or by setOpenedInstantly, not while dragging.
     */
    private boolean opened = false;

    private boolean locked;

    public SlideTouchListener(View mainView) {
        this.mainView = mainView;
        linkedViews = new ArrayList<>();

        touchSlop = DimenUtil.dpToPx(6f);
        openThreshold = DimenUtil.dpToPx(60f);
    }

    @Override
    public boolean onTouch(View view, MotionEvent ev) {
        // While locked, any offset is snapped back to zero, events are not consumed and velocity
        // is not tracked.
        if (locked) {
            if (mainView.getX() != 0) {
                mainView.setX(0);
                for (View linkedView : linkedViews) {
                    linkedView.setX(0);
                }
            }
            return false;
        }

        // Sampled before the action branches, so the DOWN event is the tracker's first point.
        trackVelocity(ev);

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A new touch during a settle is refused, so the running animation finishes and its
            // end callback still fires.
            if (animating) {
                return false;
            }

            // Stops any pending animation before the current x is taken as the drag origin.
            mainView.animate().cancel();
            for (View linkedView : linkedViews) {
                linkedView.animate().cancel();
            }

            state = STATE_IDLE;
            downX = mainView.getX();
            lastX = ev.getX();
            lastY = ev.getY();
            startX = ev.getX();
            startY = ev.getY();

        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Horizontal movement since the previous event, not since touch-down.
            float deltaX = ev.getX() - lastX;

            if (STATE_DRAG_VERTICAL == state) {
                if (dragListener != null) {
                    float deltaY = ev.getY() - lastY;
                    dragListener.onDrag(deltaY);
                }

                // Recomputed on every vertical move (pixels per second, capped at the system's
                // maximum fling velocity), so getYVelocity at release reads the latest value.
                velocityTracker.computeCurrentVelocity(1000,
                        ViewConfiguration.get(mainView.getContext()).getScaledMaximumFlingVelocity());

                lastX = ev.getX();
                lastY = ev.getY();
                return true;
            } else if (STATE_DRAG_HORIZONTAL == state) {
                // follow the finger, clamped between 0 and one pixel short of the view's width
                float nextX = deltaX + mainView.getX();
                if (nextX < 0) {
                    nextX = 0;
                }
                // Example: width 1080, x 1070 and deltaX +30 gives 1100, which is clamped to 1079,
                // so the view never quite reaches its full width.
                if (nextX > (mainView.getWidth() - 1)) {
                    nextX = mainView.getWidth() - 1;
                }
                mainView.setX(nextX);
                for (View linkedView : linkedViews) {
                    linkedView.setX(nextX);
                }
            }

            // Horizontal is tested first, so a move past slop on both axes becomes horizontal.
            // With an 18 px slop, moving (20, 25) picks horizontal. The new state only drives
            // movement from the next MOVE, because the drag branches above already ran for this
            // event.
            if (state == STATE_IDLE) {
                if (Math.abs(ev.getX() - startX) >= touchSlop) {
                    state = STATE_DRAG_HORIZONTAL;
                } else if (Math.abs(ev.getY() - startY) >= touchSlop) {
                    state = STATE_DRAG_VERTICAL;
                    if (dragListener != null) {
                        dragListener.onStart();
                    }
                }

            }

            lastX = ev.getX();
            lastY = ev.getY();
            return true;
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            if (STATE_DRAG_HORIZONTAL == state) {
                // Example with a 180 px threshold: starting closed and releasing at x 200 animates
                // to width-1, while releasing at 150 returns to 0. A drag that started open (downX
                // not 0) always settles back to 0.
                if (downX == 0 && mainView.getX() >= openThreshold) {
                    mainView.animate().x(mainView.getWidth() - 1)
                            .setInterpolator(new FastOutLinearInInterpolator());
                    for (View linkedView : linkedViews) {
                        linkedView.animate().x(mainView.getWidth() - 1)
                                .setInterpolator(new FastOutLinearInInterpolator()).start();
                    }

                    // The listener is attached only to the main view's animator, so the linked
                    // views move to the same target without callbacks.
                    mainView.animate().setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            animating = true;
                            if (slideCallback != null) {
                                slideCallback.onSlideStart();
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animating = false;
                            opened = true;
                            if (slideCallback != null) {
                                slideCallback.onSlideOpened();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            animating = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                            animating = true;
                        }
                    }).start();
                } else {
                    // The closing path reports onSlideClosed at the end but never onSlideStart.
                    mainView.animate().x(0).setInterpolator(new FastOutLinearInInterpolator());
                    for (View linkedView : linkedViews) {
                        linkedView.animate().x(0).setInterpolator(new FastOutLinearInInterpolator()).start();
                    }

                    mainView.animate().setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            animating = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animating = false;
                            opened = false;
                            if (slideCallback != null) {
                                slideCallback.onSlideClosed();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            animating = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                            animating = true;
                        }
                    }).start();
                }
            } else if (STATE_DRAG_VERTICAL == state) {
                if (dragListener != null) {
                    // Y velocity in pixels per second, as last computed during the vertical moves.
                    dragListener.onRelease(velocityTracker.getYVelocity());
                }
            }

            // The tracker is released at the end of every gesture, and the next event obtains a
            // new one through trackVelocity.
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;

            // A tap that never left idle is not consumed, so the view's own touch handling still
            // gets it.
            return state != STATE_IDLE;
        }

        // Other actions are not consumed and leave state and the velocity
        // tracker as they are.
        return false;
    }

    /**
     * Acts only when asked to open while idle; passing false does nothing. It jumps the views open
     * without animation and leaves state as horizontal drag until the next ACTION_DOWN.
     */
    public void setOpenedInstantly(boolean opened) {
        if (opened && state == STATE_IDLE) {
            state = STATE_DRAG_HORIZONTAL;
            this.opened = opened;
            moveOffscreen();
        }
    }

    private DragListener dragListener;

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    /**
     * Receives vertical drags: onStart once when the axis is chosen, onDrag with each move's dy
     * from the previous event, and onRelease with the Y velocity at release.
     */
    public interface DragListener {
        void onStart();

        void onDrag(float dy);

        void onRelease(float speed);
    }

    private SlideCallback slideCallback;

    public void setSlideCallback(SlideCallback slideCallback) {
        this.slideCallback = slideCallback;
    }

    /**
     * Linked views copy the main view's x and animation target. No duplicate check is done, so a
     * view added twice is driven twice.
     */
    public void addLinkedView(View view) {
        linkedViews.add(view);
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    /**
     * Uses translationX of width-1, which matches the animated open position when the view's left
     * is 0. It then fires onSlideStart and onSlideOpened back to back, on the calling thread.
     */
    private void moveOffscreen() {
        if (mainView != null) {
            mainView.setTranslationX(mainView.getWidth() - 1);
        }
        for (View view : linkedViews) {
            if (view != null) {
                view.setTranslationX(mainView.getWidth() - 1);
            }
        }
        if (slideCallback != null) {
            slideCallback.onSlideStart();
            slideCallback.onSlideOpened();
        }
    }

    /**
     * Checked at the start of every touch event, so it takes effect immediately, even mid-gesture.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isOpened() {
        return opened;
    }

    public interface SlideCallback {
        void onSlideOpened();

        void onSlideClosed();

        void onSlideStart();
    }

}
