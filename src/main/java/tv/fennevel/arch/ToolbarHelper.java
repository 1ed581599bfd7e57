/*
 * Configures an AppCompat Toolbar as an activity's support action bar through a fluent builder
 * whose setters only record values until apply pushes them to the toolbar. The three static setup
 * methods are shortcuts that always turn on the up button, one also setting a custom up icon and
 * one an action button. apply prefers a TextView with id title inside the toolbar over the action
 * bar's own title, and shows the btn_action button only when action text is set. For the up
 * indicator it uses, in order, an explicit drawable, then a drawable resource tinted with
 * textColorPrimary, then a generated arrow.
 */
package tv.fennevel.arch;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.cydezo.biz.core.R;

public class ToolbarHelper {

    /**
     * Each call returns a fresh builder, and nothing reaches the toolbar until apply is called.
     */
    public static ToolbarBuilder builder(Toolbar toolbar) {
        return new ToolbarBuilder(toolbar);
    }

    public static void setup(AppCompatActivity activity, Toolbar toolbar, CharSequence title) {
        ToolbarHelper.builder(toolbar)
                .title(title)
                .homeAsUp(true)
                .apply(activity);
    }

    public static void setupWithDrawable(AppCompatActivity activity, Toolbar toolbar, CharSequence title, Drawable homeIcon) {
        ToolbarHelper.builder(toolbar)
                .title(title)
                .homeAsUp(true)
                .homeIcon(homeIcon)
                .apply(activity);
    }

    public static void setupWithAction(AppCompatActivity activity, Toolbar toolbar, CharSequence title, CharSequence action, View.OnClickListener clickListener) {
        ToolbarHelper.builder(toolbar)
                .title(title)
                .actionText(action)
                .actionClickListener(clickListener)
                .homeAsUp(true)
                .apply(activity);
    }

    public static class ToolbarBuilder {
        private Toolbar toolbar;
        private CharSequence title;
        /**
         * Zero means unset, and it is consulted only when homeIcon is null.
         */
        @DrawableRes
        private int homeIconRes;
        private Drawable homeIcon;
        /**
         * Zero leaves the generated arrow in DrawerArrowDrawable's default color.
         */
        private int arrowColor;
        private boolean homeAsUp;
        /**
         * When left null, apply makes the navigation button call the activity's onBackPressed.
         */
        private View.OnClickListener navigationClickListener;
        private CharSequence actionText;
        private View.OnClickListener actionClickListener;
        /**
         * Zero keeps the button's existing text color.
         */
        private int actionTextColor;

        ToolbarBuilder(Toolbar toolbar) {
            this.toolbar = toolbar;
        }

        public ToolbarBuilder actionText(CharSequence actionText) {
            this.actionText = actionText;
            return this;
        }

        public ToolbarBuilder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public ToolbarBuilder homeIconRes(int homeIconRes) {
            this.homeIconRes = homeIconRes;
            return this;
        }

        public ToolbarBuilder homeAsUp(boolean showHome) {
            this.homeAsUp = showHome;
            return this;
        }

        public ToolbarBuilder arrowColor(int arrowColor) {
            this.arrowColor = arrowColor;
            return this;
        }

        public ToolbarBuilder homeIcon(Drawable homeIcon) {
            this.homeIcon = homeIcon;
            return this;
        }

        public ToolbarBuilder navigationClickListener(View.OnClickListener listener) {
            this.navigationClickListener = listener;
            return this;
        }

        /**
         * Progress 0 draws the three-line menu shape, and a color of 0 keeps the default color.
         */
        private DrawerArrowDrawable createMenuDrawable(Context context, int color) {
            DrawerArrowDrawable drawable = new DrawerArrowDrawable(context);
            if (color != 0)
                drawable.setColor(color);
            drawable.setProgress(0f);
            return drawable;
        }

        public ToolbarBuilder actionTextColor(int actionTextColor) {
            this.actionTextColor = actionTextColor;
            return this;
        }

        public ToolbarBuilder actionClickListener(View.OnClickListener actionClickListener) {
            this.actionClickListener = actionClickListener;
            return this;
        }

        /**
         * Progress 1 draws the fully morphed back arrow, and a color of 0 keeps the default color.
         */
        private DrawerArrowDrawable createArrowDrawable(Context context, int color) {
            DrawerArrowDrawable drawable = new DrawerArrowDrawable(context);
            if (color != 0)
                drawable.setColor(color);
            drawable.setProgress(1f);
            return drawable;
        }

        public void apply(AppCompatActivity context) {
            // A null activity or toolbar makes apply return without touching anything.
            if (context == null) return;
            if (toolbar == null) return;
            // A null title becomes empty so that setTitle below never receives null.
            if (title == null) title = "";
            // The toolbar must be installed before getSupportActionBar so that the returned action
            // bar wraps this toolbar.
            context.setSupportActionBar(toolbar);
            ActionBar actionBar = context.getSupportActionBar();
            if (actionBar != null) {
                TextView titleTextView = toolbar.findViewById(R.id.title);
                if (titleTextView != null) {
                    // The built-in title is turned off so the text is not shown twice, and an
                    // empty title leaves the custom view's existing text as it is.
                    actionBar.setDisplayShowTitleEnabled(false);
                    if (!TextUtils.isEmpty(title))
                        titleTextView.setText(title);
                } else {
                    actionBar.setDisplayShowTitleEnabled(true);
                    actionBar.setTitle(title);
                }
                // The button is only ever made visible here, never hidden, and a layout without
                // btn_action silently skips this step.
                if (!TextUtils.isEmpty(actionText)) {
                    Button actionButton = toolbar.findViewById(R.id.btn_action);
                    if (actionButton != null) {
                        actionButton.setVisibility(View.VISIBLE);
                        actionButton.setText(actionText);
                        actionButton.setOnClickListener(actionClickListener);
                        if (actionTextColor != 0)
                            actionButton.setTextColor(actionTextColor);
                    }
                }
                // When homeAsUp is false, the icon and navigation-listener steps below are skipped
                // entirely.
                actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
                if (homeAsUp) {
                    if (homeIcon != null) {
                        actionBar.setHomeAsUpIndicator(homeIcon);
                    } else {
                        if (homeIconRes != 0) {
                            Drawable arrowDrawable = ContextCompat.getDrawable(context, homeIconRes);
                            // mutate gives this drawable its own state, so the color filter does
                            // not tint other drawables loaded from the same resource.
                            arrowDrawable.mutate();
                            arrowDrawable.setColorFilter(ContextCompat.getColor(context, R.color.textColorPrimary), PorterDuff.Mode.SRC_ATOP);
                            actionBar.setHomeAsUpIndicator(arrowDrawable);
                        } else {
                            // The generated arrow is used only when the toolbar has no navigation
                            // icon yet, so an icon already set on the toolbar is kept.
                            if (toolbar.getNavigationIcon() == null) {
                                actionBar.setHomeAsUpIndicator(createArrowDrawable(context, arrowColor));
                            }
                        }
                    }
                    if (navigationClickListener != null) {
                        // This replaces any navigation click handler the toolbar already had.
                        toolbar.setNavigationOnClickListener(navigationClickListener);
                    } else {
                        toolbar.setNavigationOnClickListener(v -> context.onBackPressed());
                    }
                }

            }
        }
    }
}
