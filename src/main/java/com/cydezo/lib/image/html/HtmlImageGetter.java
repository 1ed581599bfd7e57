/*
 * Supplies drawables for images in HTML shown in a TextView. getDrawable returns an empty
 * DelegateDrawable at once and starts a Glide load whose target fills it in when the image
 * arrives. The getter stores itself in a tag on the TextView, and targets look it up there to
 * route animation invalidations back to the view. Every target it creates is kept in a set so
 * cancelAll can clear their loads.
 */
package com.cydezo.lib.image.html;

import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cydezo.lib_image.R;

import java.util.HashSet;
import java.util.Set;

public class HtmlImageGetter implements Html.ImageGetter, Drawable.Callback {

    private final TextView textView;
    private final Set<DrawableTarget> targets;

    private int width;
    private int height;

    public HtmlImageGetter(TextView textView, int width, int height) {
        this.textView = textView;
        this.targets = new HashSet<>();
        // fromView reads this tag, and a later getter built on the same TextView replaces it.
        this.textView.setTag(R.id.lib_image_drawable_callback_tag, this);
        this.width = width;
        this.height = height;
    }

    @Override
    public Drawable getDrawable(String source) {
        // The placeholder is returned with zero intrinsic size and no content; the target sets its
        // delegate and bounds once Glide delivers the image.
        DelegateDrawable drawable = new DelegateDrawable();
        Glide.with(textView.getContext())
                .load(source)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new DrawableTarget(textView, drawable, width, height));
        return drawable;
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        // An animated resource reaches this through DelegateDrawable's callback, and redrawing the
        // TextView shows its next frame.
        textView.invalidate();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
    }

    public static HtmlImageGetter fromView(View view) {
        return (HtmlImageGetter) view.getTag(R.id.lib_image_drawable_callback_tag);
    }

    public void cancelAll() {
        HtmlImageGetter getter = HtmlImageGetter.fromView(textView);
        // Nothing is cleared when the TextView carries no getter tag.
        if (getter == null) {
            return;
        }

        // This walks the targets started by this instance only.
        for (DrawableTarget target : targets) {
            Glide.with(textView.getContext()).clear(target);
        }
    }

    /**
     * A Glide target bound to one placeholder; a width or height of 0 means the size is taken from
     * the image.
     */
    private class DrawableTarget extends ViewTarget<TextView, Drawable> {

        private final DelegateDrawable drawable;
        private Request request;
        private int width;
        private int height;

        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            Rect bounds;
            // The fixed size is used only when both values are nonzero; otherwise the image's
            // intrinsic size is doubled, so a 50x40 image gets bounds of 100x80.
            if (width != 0 && height != 0) {
                bounds = new Rect(0, 0, width, height);
            } else {
                bounds = new Rect(0, 0, resource.getIntrinsicWidth() * 2, resource.getIntrinsicHeight() * 2);
            }
            String message = "W  " + width + "  height" + height;
            resource.setBounds(bounds);
            drawable.setBounds(bounds);
            drawable.setDelegate(resource, width, height);
            if (resource instanceof Animatable) {
                // Frame invalidations from the animated resource then travel through the
                // placeholder to the getter on the view tag, which invalidates the TextView.
                drawable.setCallback(HtmlImageGetter.fromView(getView()));
                ((Animatable) resource).start();
            }
            // Setting the same text again makes the TextView lay out anew with the placeholder's
            // new bounds, while invalidate alone only redraws.
            getView().setText(getView().getText());
            getView().invalidate();
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            super.onLoadCleared(placeholder);
            // Glide takes the image back once its load is cleared, so the placeholder stops drawing it.
            drawable.setDelegate(null, width, height);
        }

        /**
         * The request is held in a field rather than in ViewTarget's usual view-tag storage, so
         * several targets can share one TextView.
         */
        @Override
        public Request getRequest() {
            return request;
        }

        @Override
        public void setRequest(Request request) {
            this.request = request;
        }

        private DrawableTarget(TextView view, DelegateDrawable drawable, int width, int height) {
            super(view);
            // Registering at construction lets cancelAll reach this target.
            targets.add(this);
            this.drawable = drawable;
            this.width = width;
            this.height = height;
        }
    }
}
