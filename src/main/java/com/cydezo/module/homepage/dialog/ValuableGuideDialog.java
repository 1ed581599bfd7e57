/*
 * Shows an image-based guide notice two seconds after it is requested, sized from its downloaded
 * picture and given a row of configured buttons. The constructor registers the dismiss callback,
 * turns `showTime` seconds into an auto-hide delay, and loads the picture. A successful load sizes
 * the image and builds the buttons across 70% of its width; a failed load dismisses the dialog.
 * `show()` skips configs with no picture and, when a delay is set, posts `hideRunnable` on the
 * activity's decor view. Every dismissal reaches `DismissCallback`. Clicking a button may first
 * require login, then runs its action, closes the dialog, and logs the config's analytics key.
 */
package com.cydezo.module.homepage.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.fragment.app.FragmentActivity;

import account.UserInfoCache;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.core.base.dialog.BaseDialog;
import com.cydezo.biz.strategy.route.UrlRouter;
import com.cydezo.lib.image.BitmapLoader;
import com.cydezo.lib.image.LoadCallback;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.ScreenUtil2;
import com.cydezo.lib.util.ThreadUtil;
import com.cydezo.lib.widget.CustomButton;
import com.cydezo.module.homepage.ApiServiceSY;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.databinding.IncludeDialogLiangGuideNoticeBinding;
import com.cydezo.module.homepage.util.AvatarDrawables;
import com.dravavik.live.mintv.model.DialogButtonModel;
import com.dravavik.live.mintv.model.DialogConfig;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.List;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.observer.BaseViewModelObserver;
import tv.fennevel.arch.BaseViewModel;

public class ValuableGuideDialog extends BaseDialog<IncludeDialogLiangGuideNoticeBinding> {

    /**
     * Auto-hide delay in milliseconds; 0 keeps the dialog open until it is dismissed some other
     * way.
     */
    private long delayMillis = 0;
    private Activity activity;
    private DialogConfig config;
    private final ValuableGuideDialog.DismissCallback dismissCallback;

    /**
     * Auto-hide runs only on API 17 and above.
     */
    private Runnable hideRunnable = () -> {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            dismissIfAlive();
        }
    };

    private void dismissIfAlive() {
        // Dismisses only while the activity is present and not finishing. It removes any pending
        // auto-hide first, so a manual close cancels the timer.
        if (activity != null && !activity.isFinishing()) {
            activity.getWindow().getDecorView().removeCallbacks(hideRunnable);
            dismiss();
        }
    }

    private void dismissWithStats() {
        dismissIfAlive();
        // The analytics event is sent only when the config has a non-empty key, and only after the
        // dismiss attempt.
        if (!TextUtils.isEmpty(config.umkey)) {
            MobclickAgent.onEvent(activity, config.umkey);
        }
    }

    private ValuableGuideDialog(Context context, DialogConfig dialogConfig, DismissCallback dismissCallback) {
        this(context, R.style.ValuableGudialog, dialogConfig, dismissCallback);
    }

    private ValuableGuideDialog(Context context, int themeResId, DialogConfig dialogConfig, DismissCallback dismissCallback) {
        super(context, themeResId);
        // The context must be an `Activity`, because of this cast.
        WeakReference<Activity> weakRef = new WeakReference<>((Activity) context);
        activity = weakRef.get();
        this.dismissCallback = dismissCallback;
        this.config = dialogConfig;
        applyConfig(dialogConfig);
    }

    public static void show(Context ctx, DialogConfig dialogConfig, ValuableGuideDialog.DismissCallback dismissCallback) {
        // Waits 2000 ms, then skips creation if the activity is finishing, or has been destroyed
        // on API 17 and above.
        ThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ctx instanceof Activity) {
                    Activity act = (Activity) ctx;
                    if (act.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && act.isDestroyed())) {
                        return;
                    }
                }
                ValuableGuideDialog dialog = new ValuableGuideDialog(ctx, dialogConfig, dismissCallback);
                dialog.show();
            }
        }, 2000);
    }

    private void applyConfig(final DialogConfig dialogConfig) {
        // Without a binding, no listener, delay or image is applied, and `delayMillis` stays 0.
        if (binding == null) {
            return;
        }
        // Every dismissal, whether from auto-hide, a button or a failed load, reaches the
        // callback; a null callback is ignored.
        dialog.setOnDismissListener((dialog) -> DismissCallback.CallbackUtil.invokeIfPresent(dismissCallback));
        // Converts seconds to milliseconds, so a `showTime` of 5 becomes 5000.
        delayMillis = dialogConfig.showTime * 1000;
        final ViewGroup.LayoutParams layoutParams = binding.guideImage.getLayoutParams();
        BitmapLoader.loadBitmap(dialogConfig.pic, new LoadCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                // Scales by density/3. A 900x1200 bitmap at density 2.0 becomes 600x800 px; at
                // density 3.0 it keeps its native size.
                int height = (int) (bitmap.getHeight() * (ScreenUtil2.getDensity() / 3.0f));
                int width = (int) (bitmap.getWidth() * (ScreenUtil2.getDensity() / 3.0f));
                layoutParams.width = width;
                layoutParams.height = height;
                binding.guideImage.setLayoutParams(layoutParams);
                binding.guideImage.setImageBitmap(bitmap);
                showButtons(width);
            }

            @Override
            public void onFailure() {
                // A failed load passes width 0, which `showButtons` treats as a signal to dismiss.
                showButtons(0);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_dialog_liang_guide_notice;
    }

    @Override
    public void show() {
        // With no picture configured, the dialog is never shown and no auto-hide is scheduled.
        if (TextUtils.isEmpty(config.pic)) return;
        super.show();
        dialog.setCanceledOnTouchOutside(false);
        if (delayMillis == 0) return;
        // The timer is posted on the activity's decor view, and `dismissIfAlive` removes it from
        // that same view.
        activity.getWindow().getDecorView().postDelayed(hideRunnable, delayMillis);
    }

    public void hideDialog() {
        dismissIfAlive();
    }

    private void addButtons(int width, List<DialogButtonModel> buttons, LinearLayout buttonLayout) {
        // One `CustomButton` per model, whose view id is its list index.
        final CustomButton[] buttonViews = new CustomButton[buttons.size()];
        for (int i = 0; i < buttonViews.length; i++) {
            DialogButtonModel tmpButton = buttons.get(i);
            buttonViews[i] = new CustomButton(activity);
            buttonViews[i].setTextColori(getButtonTextColor(tmpButton));
            buttonViews[i].setTextSize(14);
            buttonViews[i].setBorderStyle(true, tmpButton.btnBorderC, tmpButton.btnBackC);
            buttonViews[i].setText(tmpButton.button);
            buttonViews[i].setId(i);
            // 70% of the dialog width, shared equally by the buttons
            int mWidth = (int) (width * 0.7) / buttonViews.length;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mWidth, DimenUtil.dpToPx(32), 1);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.setMargins(25, 10, 25, 0);
            buttonViews[i].setLayoutParams(layoutParams);
            buttonViews[i].setOnClickListener(v -> onButtonClicked(tmpButton));
            buttonLayout.addView(buttonViews[i]);
        }
    }

    private void showButtons(int width) {
        // Width 0 means the image did not load, so the dialog closes instead of showing an empty
        // notice.
        if (width == 0) {
            dismissIfAlive();
            return;
        }
        // `config.buttons` must be non-null; old views are cleared so that a repeated call does
        // not duplicate the buttons.
        if (config.buttons.size() > 0) {
            binding.buttonLayout.removeAllViews();
            addButtons(width, config.buttons, binding.buttonLayout);
        }
        binding.contentLayout.setVisibility(View.VISIBLE);
        binding.buttonLayout.setVisibility(View.VISIBLE);
    }

    @ColorInt
    private int getButtonTextColor(DialogButtonModel model) {
        @ColorInt int color = AvatarDrawables.parseColorOrDefault(model.btnTitleC);
        return color;
    }

    public void onButtonClicked(DialogButtonModel button) {
        if (binding == null || button == null) {
            return;
        }
        // When login is required and the user is logged out, the login screen opens and the dialog
        // stays open without running the action.
        if (checkLogin(button.needLogin)) {
            return;
        }
        if (button.action == 1) {
            ApiFactory.create(ApiServiceSY.class)
                    .fetchUrl(button.url)
                    .subscribe(new BaseViewModelObserver(BaseViewModel.get((FragmentActivity) getContext())));
        } else if (button.action == 2) {
            UrlRouter.openUrl(context, button.url);
        }
        // Closes the dialog and logs stats after any action code, including unrecognised ones.
        dismissWithStats();
    }

    private boolean checkLogin(boolean needLogin) {
        if (needLogin && !UserInfoCache.isLoggedIn()) {
            ARouter.getInstance()
                    .build("/login/phone/on")
                    .navigation((Activity) getContext(), 1);
            return true;
        }
        return false;
    }

    /**
     * `CallbackUtil.invokeIfPresent` makes calling the callback null-safe for the dismiss
     * listener.
     */
    public interface DismissCallback {
        void onDismissed();

        final class CallbackUtil {
            public static void invokeIfPresent(ValuableGuideDialog.DismissCallback callback) {
                if (callback == null) {
                    return;
                }
                callback.onDismissed();
            }
        }
    }

}
