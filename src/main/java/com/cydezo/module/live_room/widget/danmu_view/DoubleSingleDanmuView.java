/*
 * Shows chat danmu in two stacked single-line ColorDanmuView rows, each 36dp high, and sends every
 * incoming danmu either to one row or into a FIFO queue. dispatch picks the row from the swapped
 * flag, the primary flag and an alternating toggle. A row whose shown flag is set counts as busy,
 * so its danmu waits in the queue until a row reports onDanmuOut, which drains one queued item.
 * swapViews slides the rows past each other; row state is pushed to CanShowAcrossListener and can
 * also be polled through getShowAcrossState, while row clicks go to SingleDanmuClickListener.
 */
package com.cydezo.module.live_room.widget.danmu_view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.cydezo.lib.util.DensityUtil;
import com.cydezo.lib.util.logger.Logger;
import com.dravavik.live.mintv.model.NewDanmuSocketModel;

import java.util.concurrent.LinkedBlockingQueue;

public class DoubleSingleDanmuView extends FrameLayout {
    // 弹幕显示状态
    public static final int POSITION_NONE = 0; // 不跨行
    public static final int POSITION_FIRST = 1; // 跨到第一行
    public static final int POSITION_SECOND = 2; // 跨到第二行
    /**
     * Returned when both rows report a shown danmu, and also when the rows do not exist, since
     * getShowAcrossState counts a missing row as true.
     */
    public static final int POSITION_ANY = -1; // 跨行模式均可用

    /**
     * firstView starts at translationY 0 and secondView one row lower; swapViews exchanges these
     * offsets, so which field is the upper row depends on swapped.
     */
    private ColorDanmuView firstView, secondView;
    /**
     * Holds danmu whose target row was busy or missing; each onDanmuOut takes at most one item
     * from here.
     */
    private LinkedBlockingQueue<NewDanmuSocketModel> danmuQueue = new LinkedBlockingQueue<>();
    private CanShowAcrossListener canShowAcrossListener;
    private SingleDanmuClickListener singleClickListener;

    /**
     * Alternation bit for non-primary danmu, flipped before each one is routed; a primary dispatch
     * pins it to true when swapped and false otherwise.
     */
    private boolean toggleState = false;
    private boolean swapped = false;
    /**
     * Primary flag of the latest dispatch; drainQueue reuses it for the queued item, whatever flag
     * that item arrived with.
     */
    private boolean isPrimary = false;
    /**
     * firstShown and secondShown are set from the rows' shown callbacks and cleared on onDanmuOut;
     * dispatch treats a set flag as a busy row.
     */
    private boolean firstShown = false;
    private boolean secondShown = false;

    /**
     * Serves as both the row height and the vertical distance between rows, so the lower row sits
     * exactly under the upper one.
     */
    private final int slideOffset = DensityUtil.dp2px(36.0F);

    public DoubleSingleDanmuView(Context context) {
        super(context);
        // Edit mode returns before the rows are created, leaving firstView and secondView null;
        // the null checks in dispatch, releaseViews and getShowAcrossState cover that state.
        if (isInEditMode()) {
            return;
        }
        firstView = new ColorDanmuView(context);
        secondView = new ColorDanmuView(context);
        initViews();
    }

    private void initViews() {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, slideOffset);
        firstView.setLayoutParams(layoutParams);
        secondView.setLayoutParams(layoutParams);
        addView(firstView);
        addView(secondView);
        // Pushes the second row one row height down so the two rows do not overlap.
        secondView.setTranslationY(slideOffset);
        firstView.setOnDanmuShownListener(new ColorDanmuView.DanmuShownListener() {
            @Override
            public void onDanmuShownChanged(boolean isShown) {
                firstShown = isShown;
                boolean other = secondView.isDanmuShown();
                // Reports false only while both rows are shown, reading the other row directly
                // through isDanmuShown; e.g. first becomes shown while second is shown gives
                // false, and either row hiding gives true.
                if (isShown && other) {
                    if (canShowAcrossListener != null) {
                        canShowAcrossListener.onCanShowAcrossChanged(false);
                    }
                } else {
                    if (canShowAcrossListener != null) {
                        canShowAcrossListener.onCanShowAcrossChanged(true);
                    }
                }
            }

            @Override
            public void onDanmuOut() {
                firstShown = false;
                // Once this row has let its danmu go, one waiting danmu gets a chance at a row.
                drainQueue();
            }
        });
        secondView.setOnDanmuShownListener(new ColorDanmuView.DanmuShownListener() {
            @Override
            public void onDanmuShownChanged(boolean isShown) {
                secondShown = isShown;
                boolean other = firstView.isDanmuShown();
                if (isShown && other) {
                    if (canShowAcrossListener != null) {
                        canShowAcrossListener.onCanShowAcrossChanged(false);
                    }
                } else {
                    if (canShowAcrossListener != null) {
                        canShowAcrossListener.onCanShowAcrossChanged(true);
                    }
                }
            }

            @Override
            public void onDanmuOut() {
                secondShown = false;
                drainQueue();
            }
        });
        // Clicks from both rows are forwarded unchanged; without a listener they are ignored.
        firstView.setDanmuClickCallBack((type, nick) -> {
            if (singleClickListener != null) {
                singleClickListener.onClick(type, nick);
            }
        });
        secondView.setDanmuClickCallBack((type, nick) -> {
            if (singleClickListener != null) {
                singleClickListener.onClick(type, nick);
            }
        });
    }

    public void setOnCanShowAcrossListener(CanShowAcrossListener canShowAcrossListener) {
        this.canShowAcrossListener = canShowAcrossListener;
    }

    public void setOnSingleDanmuClickListener(SingleDanmuClickListener singleDanmuClickListener) {
        this.singleClickListener = singleDanmuClickListener;
    }

    /**
     * Takes at most one item per call; the emptiness check keeps take from being reached on an
     * empty queue, and a dispatched item whose row is still busy goes back to the tail.
     */
    private void drainQueue() {
        try {
            if (danmuQueue != null && !danmuQueue.isEmpty()) {
                dispatch(danmuQueue.take(), isPrimary);
            }
        } catch (InterruptedException e) {
        }
    }

    /**
     * swapped flips at once, while the 400 ms animation is still running.
     */
    public void swapViews() {
        if (swapped) {
            animateSwap(secondView, firstView);
        } else {
            animateSwap(firstView, secondView);
        }
        swapped = !swapped;
    }

    /**
     * Routing, traced unswapped with toggleState false: a non-primary danmu flips it to true and
     * goes to firstView, the next flips it to false and goes to secondView. A primary danmu goes
     * to secondView when unswapped and firstView when swapped, in both cases the row currently at
     * slideOffset. There is no fallback to the other row: a busy or null target sends the danmu to
     * the queue.
     */
    public synchronized void dispatch(NewDanmuSocketModel danmu, boolean isPrimary) {
        this.isPrimary = isPrimary;
        if (isPrimary) {
            if (swapped) {
                toggleState = true;
                if (!firstShown && firstView != null) {
                    firstView.onRoomChatReceived(danmu);
                    return;
                }
            } else {
                toggleState = false;
                if (!secondShown && secondView != null) {
                    secondView.onRoomChatReceived(danmu);
                    return;
                }
            }
        } else {
            if (swapped) {
                // With swapped set the toggle mapping is reversed: false picks firstView and true
                // picks secondView.
                toggleState = !toggleState;
                if (!toggleState) {
                    if (!firstShown && firstView != null) {
                        firstView.onRoomChatReceived(danmu);
                        return;
                    }
                } else {
                    if (!secondShown && secondView != null) {
                        secondView.onRoomChatReceived(danmu);
                        return;
                    }
                }
            } else {
                toggleState = !toggleState;
                if (toggleState) {
                    if (!firstShown && firstView != null) {
                        firstView.onRoomChatReceived(danmu);
                        return;
                    }
                } else {
                    if (!secondShown && secondView != null) {
                        secondView.onRoomChatReceived(danmu);
                        return;
                    }
                }
            }
        }
        // The queue is unbounded, so offer does not refuse the danmu.
        danmuQueue.offer(danmu);
    }

    /**
     * After this both rows are null, so every later dispatch only queues and getShowAcrossState
     * treats both rows as true.
     */
    public void releaseViews() {
        if (firstView != null) {
            firstView.clear();
            firstView.release();
            firstView = null;
        }
        if (secondView != null) {
            secondView.clear();
            secondView.release();
            secondView = null;
        }
    }

    public DoubleSingleDanmuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }
        firstView = new ColorDanmuView(context, attrs);
        secondView = new ColorDanmuView(context, attrs);
        initViews();
    }

    public DoubleSingleDanmuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) {
            return;
        }
        firstView = new ColorDanmuView(context, attrs, defStyleAttr);
        secondView = new ColorDanmuView(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * 获取当前的弹幕显示状态
     *
     * @return POSITION_ANY、POSITION_NONE、POSITION_FIRST、POSITION_SECOND 之一
     */
    public int getShowAcrossState() {
        // Each value is the row's isDanmuShown result; a missing row counts as true.
        boolean canShowAcrossFirst = true;
        if (firstView != null) {
            canShowAcrossFirst = firstView.isDanmuShown();
        }
        boolean canShowAcrossSecond = true;
        if (secondView != null) {
            canShowAcrossSecond = secondView.isDanmuShown();
        }

        Logger.tagFatal("sample_dev", "canShowAcross = " + canShowAcrossFirst + "," + canShowAcrossSecond, new Object[0]);

        // The same pair of flags names opposite rows depending on swap state: first true and
        // second false gives POSITION_FIRST when swapped but POSITION_SECOND when not.
        if (swapped) {
            if (canShowAcrossFirst && canShowAcrossSecond) {
                return POSITION_ANY;
            } else if (canShowAcrossFirst && !canShowAcrossSecond) {
                return POSITION_FIRST;
            } else if (!canShowAcrossFirst && canShowAcrossSecond) {
                return POSITION_SECOND;
            } else if (!canShowAcrossFirst && !canShowAcrossSecond) {
                return POSITION_NONE;
            }
        } else {
            if (canShowAcrossFirst && canShowAcrossSecond) {
                return POSITION_ANY;
            } else if (canShowAcrossFirst && !canShowAcrossSecond) {
                return POSITION_SECOND;
            } else if (!canShowAcrossFirst && canShowAcrossSecond) {
                return POSITION_FIRST;
            } else if (!canShowAcrossFirst && !canShowAcrossSecond) {
                return POSITION_NONE;
            }
        }
        // The four branches above cover every combination of the two flags, so no input reaches
        // this return.
        return POSITION_ANY;
    }

    private void animateSwap(View v1, View v2) {
        // v1 slides down from 0 to slideOffset while v2 rises from slideOffset to 0, both over the
        // same 400 ms.
        ObjectAnimator mover1 = ObjectAnimator.ofFloat(v1, "translationY", 0f, slideOffset);
        ObjectAnimator mover2 = ObjectAnimator.ofFloat(v2, "translationY", slideOffset, 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(mover1, mover2);
        animatorSet.setDuration(400);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The listener is told false while the rows move and true when the move ends.
                if (canShowAcrossListener != null) {
                    canShowAcrossListener.onCanShowAcrossChanged(false);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (canShowAcrossListener != null) {
                    canShowAcrossListener.onCanShowAcrossChanged(true);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                if (canShowAcrossListener != null) {
                    canShowAcrossListener.onCanShowAcrossChanged(false);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animatorSet.start();
    }

    public interface SingleDanmuClickListener {
        void onClick(int type, boolean isNick);
    }

    public interface CanShowAcrossListener {
        void onCanShowAcrossChanged(boolean canShowAcross);
    }
}
