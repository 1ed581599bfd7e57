/*
 * Shows a banner that stays hidden until its configured picture loads, then fades in with an
 * optional action button and a close link. bind() inflates the layout, stores the config and
 * listener, and starts the image load. A loaded bitmap goes through showBitmap, which fills the
 * image, styles the button from the first button model and calls displayDialog; displayDialog may
 * post hideRunnable for a timed close. The close link and any confirm click that passes the login
 * check end in dismiss(), which hides the view, calls the listener and removes the pending
 * runnable.
 */
package com.cydezo.module.homepage.widget;

import com.alibaba.android.arouter.launcher.ARouter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;
import androidx.fragment.app.FragmentActivity;


import account.UserInfoCache;

import com.cydezo.biz.strategy.route.UrlRouter;
import com.cydezo.lib.image.ImageLoader;
import com.cydezo.lib.image.LoadCallback;
import com.cydezo.module.homepage.ApiServiceSY;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.util.AvatarDrawables;
import com.dravavik.live.mintv.model.DialogButtonModel;
import com.dravavik.live.mintv.model.DialogConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.observer.BaseViewModelObserver;
import tv.fennevel.arch.BaseViewModel;

public class CustomValuableBottom extends FrameLayout implements View.OnClickListener {

    private static final String TAG = CustomValuableBottom.class.getSimpleName();
    private Button confirmButton;
    private TextView closeText;
    private ImageView bannerImage;
    protected DialogConfig config;

    private boolean showing;
    private OnDismissListener dismissListener;
    private Context context;

    /**
     * Posted by displayDialog for the timed close. dismiss removes it, so closing by hand before
     * the timer runs out does not cause a second onDismiss call.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public CustomValuableBottom(Context context) {
        this(context, null);
    }

    public CustomValuableBottom(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomValuableBottom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * An empty pic returns before any view is inflated, leaving config and listener null and the
     * view with no children. Each call that passes the check inflates and adds another copy of the
     * layout.
     */
    public void bind(Context context, DialogConfig config, OnDismissListener listener) {
        this.context = context;
        if (TextUtils.isEmpty(config.pic))
            return;
        initViews(context);
        this.config = config;
        // Kept hidden while the image loads, so nothing is drawn until showBitmap runs.
        setVisibility(GONE);
        this.dismissListener = listener;
        ImageLoader.loadBitmap(getContext(), config.pic, new LoadCallback<Bitmap>() {

            @Override
            public void onSuccess(Bitmap drawable) {
                // A null bitmap is treated the same as a failed load: the view stays hidden.
                if (drawable != null) {
                    showBitmap(drawable);
                } else {
                    setVisibility(GONE);
                }
            }

            @Override
            public void onFailure() {
                setVisibility(GONE);
            }
        });
    }


    /**
     * The image is set before displayDialog makes the view visible; setContent relies on config,
     * which bind assigned before starting the load.
     */
    private void showBitmap(Bitmap bitmap) {
        bannerImage.setImageBitmap(bitmap);
        setContent(config.buttons);
        displayDialog();
    }


    @ColorInt
    private int getButtonTextColor(DialogButtonModel button) {
        return AvatarDrawables.parseColorOrDefault(button.btnTitleC);
    }

    private GradientDrawable buildButtonBackground(DialogButtonModel button) {
        // The border and background colours come as strings from the model; a null result makes
        // setContent use the bundled btn_bg_celebrate drawable instead.
        return AvatarDrawables.createBorderedBackground(43, button.btnBorderC, button.btnBackC);
    }

    /**
     * Returns true when it has started navigation to the login route, so the caller skips the
     * action and the banner stays open. The Activity cast means the context given to bind must be
     * an Activity when needLogin is set.
     */
    private boolean checkLoginRequired(boolean needLogin) {
        if (needLogin && !UserInfoCache.isLoggedIn()) {
            ARouter.getInstance().build("/login/phone/on").navigation((Activity) context, 1);
            return true;
        }
        return false;
    }


    /**
     * Action 1 fetches the url through the API and subscribes an observer tied to the host's view
     * model, which needs getContext() to be a FragmentActivity. Action 2 opens the url through
     * UrlRouter. Any other value performs no action but still dismisses and tracks.
     */
    public void onButtonClick(DialogButtonModel button) {
        if (button != null) {
            if (checkLoginRequired(button.needLogin)) {
                return;
            }
            if (button.action == 1) {
                ApiFactory.create(ApiServiceSY.class)
                        .fetchUrl(button.url)
                        .subscribe(new BaseViewModelObserver(BaseViewModel.get((FragmentActivity) getContext())));
            } else if (button.action == 2) {
                UrlRouter.openUrl(context, button.url);
            }
            trackClick();
        }
    }

    /**
     * Dismisses first; the analytics event is sent only when umkey is non-empty.
     */
    private void trackClick() {
        dismiss();
        if (!TextUtils.isEmpty(config.umkey)) {
            MobclickAgent.onEvent(context, config.umkey);
        }
    }

    /**
     * The layout is inflated without a parent and then added, and both clickable views route to
     * this class's onClick.
     */
    public void initViews(Context context) {
        View view = View.inflate(context, R.layout.include_dialog_liang_no_notice, null);
        confirmButton = view.findViewById(R.id.btn_confirm_bottom);
        closeText = view.findViewById(R.id.txt_close);
        bannerImage = view.findViewById(R.id.simple_draw_bottom);
        confirmButton.setOnClickListener(this);
        closeText.setOnClickListener(this);
        addView(view);
    }


    private void displayDialog() {
        showing = true;
        setVisibility(VISIBLE);

        ViewCompat.animate(this).setDuration(200)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .alphaBy(0).alpha(1).start();

        // A showTime of 0 keeps the banner until it is clicked; otherwise the value is seconds,
        // e.g. showTime 5 posts the dismiss after 5000 ms.
        if (config.showTime == 0) {
            return;
        }
        postDelayed(hideRunnable, config.showTime * 1000);
    }

    /**
     * Only the first button model is used. An empty list leaves the button as inflated, and an
     * empty title hides it.
     */
    private void setContent(List<DialogButtonModel> buttons) {
        if (buttons == null || buttons.size() == 0) {
            return;
        }
        if (TextUtils.isEmpty(buttons.get(0).button)) {
            confirmButton.setVisibility(GONE);
            return;
        }
        Drawable drawable = context.getResources().getDrawable(R.drawable.btn_bg_celebrate);
        // The fallback drawable is used only when buildButtonBackground returns null.
        confirmButton.setBackgroundDrawable(buildButtonBackground(buttons.get(0)) != null ? buildButtonBackground(buttons.get(0)) : drawable);
        confirmButton.setTextColor(getButtonTextColor(buttons.get(0)));
        confirmButton.setText(buttons.get(0).button);
    }

//------------外部调用方法-----------------------------------------------------------------------------------------------//
    public boolean isShowing() {
        // True from displayDialog until dismiss runs.
        return showing;
    }

    // 隐藏
    private void dismiss() {
        // The listener is notified after the view is already gone.
        showing = false;
        clearAnimation();
        setVisibility(GONE);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        if (hideRunnable != null) {
            removeCallbacks(hideRunnable);
        }
    }

    // 动画加隐藏
    private void hideWithAnimation() {
        // Fades to alpha 0 over 100 ms. Both cancel and end call dismiss, so an interrupted fade
        // still leaves the view hidden and notifies the listener.
        ViewCompat.animate(this).setDuration(100).setListener(new ViewPropertyAnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(View view) {
                super.onAnimationCancel(view);
                dismiss();
            }

            @Override
            public void onAnimationEnd(View view) {
                super.onAnimationEnd(view);
                dismiss();
            }
        }).setInterpolator(new AccelerateDecelerateInterpolator()).alphaBy(1).alpha(0).start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm_bottom) {
            // Maps the confirm button to the first entry of config.buttons, when there is one.
            if (config.buttons != null && !config.buttons.isEmpty()) {
                onButtonClick(config.buttons.get(0));
            }
        } else if (v.getId() == R.id.txt_close) {
            hideWithAnimation();
        }
    }

    /**
     * Called from dismiss on every close, whether it comes from the timer, a button action or the
     * close link.
     */
    public interface OnDismissListener {
        void onDismiss();
    }
}
