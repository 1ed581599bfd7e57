/*
 * Shows a chat-ban tip popup anchored to a view. Type 2 shows a short message. Type 1 shows a
 * longer one whose red middle part is tappable and opens a web page. show asks shouldShow whether
 * the tip applies, closes any tip still on screen, and builds a new BanTipsWindow. Its background
 * drawable comes from a caller's provider or a default one chosen by type. popup holds at most one
 * window at a time.
 */
package com.cydezo.biz.widget.popup;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import account.UserInfoCache;

import com.alibaba.android.arouter.launcher.ARouter;

import com.cydezo.biz.spannable.Spannable;
import com.cydezo.biz.spannable.span.ClickableMovement;
import com.cydezo.biz.strategy.StrategyUrls;
import com.cydezo.biz.widget.R;

public class ChatBanPopup {

    private BanTipsWindow popup;


    /**
     * Returns without showing when context or params is null, or when the anchor is null after any
     * visible tip has been closed.
     */
    public void show(Context context, ShowParams params) {
        if (params == null || context == null) {
            return;
        }
        boolean isShow = shouldShow(params.getType(), params.forceShow);
        if (!isShow) {
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
            }
            return;
        }
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        if (params.anchor == null) {
            return;
        }
        // The default provider is built for each show and not stored on params, so it follows the
        // current type. It reads the orientation on each get(), so every show picks the current
        // landscape or portrait background.
        ValueProvider<Integer> iconProvider = params.iconProvider;
        if (iconProvider == null) {
            iconProvider = createIconProvider(context, params.type);
        }
        // Only types 1 and 2 reach this point, since shouldShow rejects every other type.
        popup = new BanTipsWindow(context, params.type, iconProvider.get());
        popup.showAtLocation(params.anchor, params.gravity, params.x, params.y);
    }

    public static class BanTipsWindow extends PopupWindow {

        public BanTipsWindow(Context context, int type, @DrawableRes int icon) {
            super(context);
            setupView(icon, context, type);
            applyWindowStyle();
        }

        private void setupView(@DrawableRes int icon, Context context, final int type) {
            View view = LayoutInflater.from(context).inflate(R.layout.chat_ban_tips, null);
            // The layout's root view itself is used as the TextView.
            TextView tvMsg = (TextView) view;
            tvMsg.setBackgroundResource(icon);
            tvMsg.setText(buildTipText(context, type, v -> this.openFanPage()));
            setContentView(view);
            // ClickableMovement lets the clickable span in the type 1 text receive taps.
            tvMsg.setMovementMethod(ClickableMovement.getInstance());
        }

        // 打开粉丝勋章页
        private void openFanPage() {
            // Called from the clickable text's listener; opens the page through ARouter, then
            // closes the tip.
            ARouter.getInstance().build("/h5/common/webview")
                    .withString("title", "粉丝勋章")
                    .withString("web", StrategyUrls.ActivityUrls.FANS_URL)
                    .withBoolean("shareable", false)
                    .navigation();
            dismiss();
        }


        private void applyWindowStyle() {
            this.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
            this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            // Focusable lets the back key reach the window, and outside touches close it.
            this.setFocusable(true);
            this.setTouchable(true);
            this.setOutsideTouchable(true);

            // PopupWindow needs a background drawable for outside touches and back to dismiss it;
            // a transparent color keeps it unseen.
            this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        /**
         * Type 2 gives one white short string. Type 1 joins white, clickable red and white parts.
         * Any other type returns null, which leaves the TextView empty.
         */
        private CharSequence buildTipText(Context context, int type, View.OnClickListener listener) {
            Spannable.Builder builder = new Spannable.Builder(context);
            switch (type) {
                case 2:
                    builder.appendColoredText(context.getString(R.string.str_chat_ban_short), ContextCompat.getColor(context, R.color.white));
                    break;
                case 1:
                    builder.appendColoredText(context.getString(R.string.str_chat_ban_long_1), ContextCompat.getColor(context, R.color.white));
                    builder.appendClickableForegroundText(context.getString(R.string.str_chat_ban_long_2), R.color.chat_ban_tips_red, listener);
                    builder.appendColoredText(context.getString(R.string.str_chat_ban_long_3), ContextCompat.getColor(context, R.color.white));
                    break;
                default:
                    return null;
            }
            return builder.build();
        }
    }

    // 传递类型、图标、位置参数
    public static class ShowParams {
        /**
         * 1 selects the long tip and 2 the short tip; other values never pass shouldShow.
         */
        private int type;
        private int gravity;
        private int x, y;

        /**
         * Makes shouldShow return false for type 1; it has no effect for type 2.
         */
        private boolean forceShow;
        private View anchor;

        /**
         * Optional; when null, show builds a default provider from the type.
         */
        private ValueProvider<Integer> iconProvider;

        public int getType() {
            return type;
        }

        public ShowParams setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public ShowParams setX(int x) {
            this.x = x;
            return this;
        }

        public ShowParams setY(int y) {
            this.y = y;
            return this;
        }

        public ShowParams setType(int type) {
            this.type = type;
            return this;
        }

        public ShowParams setForceShow(boolean forceShow) {
            this.forceShow = forceShow;
            return this;
        }

        public ShowParams setAnchor(View anchor) {
            this.anchor = anchor;
            return this;
        }

        public ShowParams setIconProvider(ValueProvider<Integer> iconProvider) {
            this.iconProvider = iconProvider;
            return this;
        }
    }


    /**
     * User flag 4 suppresses every tip. Otherwise type 2 always shows, type 1 shows only without
     * forceShow, and any other type never shows; for example, type 1 with forceShow true returns
     * false.
     */
    public static boolean shouldShow(int type, boolean forceShow) {
        if (UserInfoCache.hasUserFlag(4)) {
            return false;
        } else if (type == 2) {
            return true;
        } else {
            if (forceShow) {
                return false;
            } else {
                return type == 1;
            }
        }
    }

    public void dismiss() {
        // Only a showing window is dismissed and cleared from the field; a window that is already
        // closed stays referenced.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            popup = null;
        }
    }

    /**
     * Type 1 maps to long backgrounds and type 2 to short ones, each in a landscape or portrait
     * variant; other types give resource id 0.
     */
    private static ValueProvider<Integer> createIconProvider(Context context, final int type) {
        return () -> {
            switch (type) {
                case 2:
                    return isLandscape(context) ? R.drawable.bg_chat_ban_landscape_short : R.drawable.bg_chat_ban_portrait_short;

                case 1:
                    return isLandscape(context) ? R.drawable.bg_chat_ban_landscape_long : R.drawable.bg_chat_ban_portrait_long;

                default:
                    return 0;
            }
        };
    }

    private static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Lets callers supply the background resource through setIconProvider, read once per show.
     */
    public interface ValueProvider<V> {
        V get();
    }

    public interface Condition {
        boolean isTrue();
    }
}
