package com.cydezo.biz.core.base.popup;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

import com.cydezo.biz.core.R;
import com.cydezo.lib.util.KeyboardUtils;

/**
 * A convenient class to develop popups
 */
public abstract class BasePopup implements PopupHandler {
    private static final String TAG = "BasePopup";

    protected PopupWindow popupWindow;

    protected Activity activity;

    protected View rootView;

    protected View maskView;

    protected View animView;

    private boolean focusOnShow = false;        //  whether to focus on show

    // animation
    protected Animation showAnimation;          //  set 1: View Animation

    protected Animator showAnimator;            //  set 2: Property Animation

    protected Animation dismissAnimation;       //  set 1: View Animation

    protected Animator dismissAnimator;         //  set 2: Property Animation

    private DismissListener dismissListener;    //  dismiss callback

    /**
     * Set when a dismiss animation starts and cleared by the listeners below. While true,
     * dismissWithAnimation ignores repeat calls.
     */
    private boolean animating = false;          //  whether the animation is running, true means is

    private boolean fadeEnabled = true;         //  fade enabled or not, default true

    /**
     * dismiss callback
     */
    public interface DismissListener {
        void onDismiss();
    }

    /**
     * cancel or dismiss the popup immediately
     */
    public void dismissImmediately() {
        // Removing the animator's listeners keeps its end callback from dismissing a second time.
        // Any exception is swallowed, so a failed dismiss is silent.
        try {
            if (showAnimation != null && animView != null) {
                animView.clearAnimation();
            }
            if (showAnimator != null) {
                showAnimator.removeAllListeners();
                showAnimator.cancel();
            }
            animating = false;
            popupWindow.dismiss();
        } catch (Exception e) {
            // none
        }
    }

    /**
     * specify that the soft input method (an IME (Input Method Editor) soft keyboard)
     * is to be displayed pending the popup window
     *
     * @param focusOnShow whether to focus on show
     */
    public void setFocusOnShow(boolean focusOnShow) {
        this.focusOnShow = focusOnShow;
        if (focusOnShow) {
            setSoftInputMode(true);
        } else {
            setSoftInputMode(false);
        }
    }

    /**
     * Do NOT invoke this method paired with {@link #setFadeEnabled(boolean)} function. It has no effect !
     */
    public void setAnimationStyle(int styleResId) {
        // Ids of zero or below are ignored and the current style stays.
        if (styleResId > 0) {
            this.popupWindow.setAnimationStyle(styleResId);
        }
    }

    /**
     * Enabled or disable fade animation
     */
    public void setFadeEnabled(boolean fadeEnabled) {
        this.fadeEnabled = fadeEnabled;
        // A style of 0 turns off the window animation. Passing false also replaces any style set
        // through setAnimationStyle.
        this.popupWindow.setAnimationStyle(fadeEnabled ? R.style.PopupAnimFade : 0);
    }

    protected Animation createFadeAnimation() {
        Animation mFadeAnimation = new AlphaAnimation(0.0f, 1.0f);

        // Fades from 0 to 1 alpha over 300 ms. Fill-after keeps the final, fully visible state.
        long defaultDuration = 300;
        mFadeAnimation.setDuration(defaultDuration);
        mFadeAnimation.setInterpolator(new AccelerateInterpolator());
        mFadeAnimation.setFillEnabled(true);
        mFadeAnimation.setFillAfter(true);

        return mFadeAnimation;
    }

    protected Animation createScaleAnimation() {
        // Grows from 0 to full size around the view's own centre (pivot 0.5, 0.5).
        Animation mScaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        long defaultDuration = 300;
        mScaleAnimation.setDuration(defaultDuration);
        mScaleAnimation.setInterpolator(new AccelerateInterpolator());
        mScaleAnimation.setFillEnabled(true);
        mScaleAnimation.setFillAfter(true);

        return mScaleAnimation;
    }

    protected AnimatorSet createSlideAnimator() {
        AnimatorSet set = new AnimatorSet();
        // Without an anim view the set is empty. Otherwise it slides up from 250 px below to 0
        // over 400 ms while alpha goes 0.4 to 1 over 375 ms.
        if (animView != null) {
            ObjectAnimator show = ObjectAnimator.ofFloat(animView, "translationY", 250, 0)
                    .setDuration(400);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(animView, "alpha", 0.4f, 1f)
                    .setDuration(375);
            set.playTogether(show, alpha);
        }
        return set;
    }

    /**
     * Return whether fade animation enabled or not
     */
    public boolean isFadeEnabled() {
        return this.fadeEnabled;
    }

    public DismissListener getDismissListener() {
        return dismissListener;
    }

    public boolean isShowing() {
        // Relies on popupWindow, which every constructor creates.
        return popupWindow.isShowing();
    }

    /**
     * View animation played on the anim view when the popup is dismissed
     */
    public Animation createShowAnimation() {
        // The result becomes showAnimation. dismissWithAnimation plays it, and the popup closes
        // only when it ends. Null falls back to the animator or to an immediate dismiss.
        return null;
    }

    /**
     * Property animation played when the popup is dismissed
     */
    public Animator createShowAnimator() {
        return null;
    }

    /**
     * Property animation played when the popup is shown and there is no view animation
     */
    public Animator createDismissAnimator() {
        // The result becomes dismissAnimator. showPopup starts it only when getDismissAnimation
        // returned null and an anim view exists.
        return null;
    }

    /**
     * Show popup at the content view, and play animation if specified
     */
    public void show() {
        try {
            // Exceptions while showing are printed, not rethrown.
            showPopup(0, null);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Whether to use a transparent backdrop
     *
     * @param enabled true is use, or don't
     */
    public void setBackgroundEnabled(boolean enabled) {
        if (enabled) {
            popupWindow.setBackgroundDrawable(new ColorDrawable());
        } else {
            popupWindow.setBackgroundDrawable(null);
        }
    }

    /**
     * Size is LayoutParams.MATCH_PARENT if {@link #isFullScreen()}, else LayoutParams.WRAP_CONTENT
     */
    public BasePopup(Activity activity) {
        // isFullScreen runs during construction, before subclass fields are initialised. Overrides
        // must not read subclass state. The same applies to every create method called from
        // initPopup.
        if (isFullScreen()) {
            initPopup(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            initPopup(activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Init the popup
     */
    public BasePopup(Activity activity, int width, int height) {
        initPopup(activity, width, height);
    }

    /**
     * Do the initialization of popup
     */
    private void initPopup(Activity activity, int width, int height) {
        // The order matters. The root view must exist before the PopupWindow wraps it. Anim and
        // mask views come next. Animations are built last, so their factories (such as
        // createSlideAnimator) can use animView.
        this.activity = activity;

        // create the root view
        rootView = createPopupView();

        // apply the layout
        rootView.setFocusableInTouchMode(true);
        popupWindow = new PopupWindow(rootView, width, height);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // Being focusable lets the popup receive key events such as back. Outside touches can also
        // close it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.PopupAnimFade);

        // init
        animView = createAnimView();
        maskView = createMaskView();

        // init views
        if (maskView != null) {
            // Tapping the mask plays the dismiss animation instead of closing at once.
            maskView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissWithAnimation();
                }
            });

            if (animView != null) {
                // An empty click handler consumes taps on the content, so they are not passed on
                // to the mask.
                animView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // none
                    }
                });
            }
        }

        //  animations played when the popup is shown
        dismissAnimation = getDismissAnimation();
        dismissAnimator = createDismissAnimator();

        //  animations played when the popup is dismissed
        showAnimation = createShowAnimation();
        showAnimator = createShowAnimator();
    }

    /**
     * May return null. Then there is no tap-to-dismiss handler, and animView gets no click handler
     * either.
     */
    protected abstract View createMaskView();


    /**
     * if full screen
     */
    protected boolean isFullScreen(){
        // Default true, so the one-argument constructor sizes the window MATCH_PARENT in both
        // directions.
        return true;
    }

    /**
     * View animation played on the anim view when the popup is shown
     */
    protected abstract Animation getDismissAnimation();


    /**
     * Show popup at the view with the given id
     */
    public void showAtParent(int parentId) {
        try {
            showPopup(parentId, null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * showPopup may call this up to three times, so an override should return the same view each
     * time.
     */
    public View getFocusView() {
        return null;
    }

    /**
     * Show popup at target view, and show animation if specified
     */
    public void showAtView(View anchor) {
        try {
            showPopup(0, anchor);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * showAtLocation uses the given view only for its window token. Gravity.CENTER then centres
     * the popup in that window, not on the view.
     */
    private void showPopup(final int parentId, final View anchor) throws Exception{
        if ((parentId == 0) && (anchor != null)) {
            this.popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }

        if ((parentId != 0) && (anchor == null)) {
            this.popupWindow.showAtLocation((View) this.activity.findViewById(parentId), Gravity.CENTER, 0, 0);
        }

        if ((parentId == 0) && (anchor == null)) {
            this.popupWindow.showAtLocation((View) this.activity.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
        }
        // The view animation takes precedence. The animator below runs only when there is no view
        // animation.
        if (dismissAnimation != null && animView != null) {
            animView.clearAnimation();
            animView.startAnimation(dismissAnimation);
        }

        // property animation when there is no view animation
        if ((dismissAnimation == null) && (dismissAnimator != null) && animView != null) {
            dismissAnimator.start();
        }

        if (focusOnShow && getFocusView() != null) {
            // Focus is requested before the keyboard is shown, so the keyboard attaches to this
            // view.
            getFocusView().requestFocus();
            KeyboardUtils.showSoftInput(getFocusView(), 150L);
        }
    }

    /**
     * Dismiss the popup with animation if specified
     */
    public void dismissWithAnimation() {
        try {
            // On dismiss the view animation wins over the animator. The animator path does not
            // need an anim view.
            if (showAnimation != null && animView != null) {
                if (animating) return;
                showAnimation.setAnimationListener(animationListener);
                animView.clearAnimation();
                animView.startAnimation(showAnimation);
                animating = true;
                return;
            }
            if (showAnimator != null) {
                if (animating) return;
                // Removed before adding, so repeated calls never stack duplicate listeners.
                showAnimator.removeListener(animatorListener);
                showAnimator.addListener(animatorListener);
                showAnimator.start();
                animating = true;
                return;
            }
            // With no dismiss animation of either kind, the popup closes immediately.
            popupWindow.dismiss();
        } catch (Exception e) {
            // none
        }
    }

    /**
     * Use LayoutInflater service to inflate layout
     */
    public View inflateLayout(int layoutId) {
        // sanity check
        if (layoutId == 0) {
            // 0 is never a valid resource id.
            return null;
        }

        // Inflated without a parent, so the layout root's XML layout params are not applied.
        return LayoutInflater.from(activity).inflate(layoutId, null);
    }

    /**
     * Find the view by id
     */
    protected View findViewById(int id) {
        // sanity check
        if (rootView == null || id == 0) {
            return null;
        }

        return rootView.findViewById(id);
    }

    /**
     * Set click listeners of views
     */
    protected void setClickListeners(View.OnClickListener listeners, View... views) {
        // A null view or a null listener is skipped rather than failing.
        for (View view : views) {
            // sanity check
            if (view == null || listeners == null) {
                continue;
            }
            view.setOnClickListener(listeners);
        }
    }

    /**
     * Set the dismiss listener for popup
     */
    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
        if (dismissListener != null) {
            // The platform calls this on every dismiss path, including dismissImmediately and
            // outside touches.
            this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    dismissListener.onDismiss();
                }
            });
        } else {
            this.popupWindow.setOnDismissListener(null);
        }
    }

    /**
     * When soft input method is displayed pending the popup window,
     * it is necessary to adjust the UI or layout of the PopupWindow when invoked
     */
    public void setSoftInputMode(boolean softInputMode) {
        if (softInputMode) {
            this.popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            this.popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }

    protected Animation createTranslateAnimation(int fromYDelta, int toYDelta, int duration) {
        Animation animation = new TranslateAnimation(0, 0, fromYDelta, toYDelta);
        animation.setDuration(duration);
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        return animation;
    }

    protected Animation createScaleAnimation(float fromX, float toX, float fromY, float toY,
                                             int pivotXType, float pivotXValue,
                                             int pivotYType, float pivotYValue) {
        Animation animation = new ScaleAnimation(fromX, toX, fromY, toY, pivotXType, pivotXValue, pivotYType, pivotYValue);
        animation.setDuration(300);
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        return animation;
    }

    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            popupWindow.dismiss();
            animating = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            // none
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            popupWindow.dismiss();
            animating = false;
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            // A cancelled animator only clears the flag. The popup stays shown.
            animating = false;
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
            // none
        }
    };
}
