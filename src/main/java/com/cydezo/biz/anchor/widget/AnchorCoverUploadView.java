/*
 * A frame layout that shows an anchor's cover in one of four states through the AnchorCoverView
 * methods: empty, verifying, verification failed and verification succeeded. Each constructor
 * inflates the layout into this view and caches the child views. In the layout editor it returns
 * early and leaves those fields null. The three setters that take a state load state.square
 * through Glide as a square with rounded corners. They then toggle the placeholder, the image, the
 * status label and the action text so that only the views for that state show. Taps on the avatar
 * frame go to the listener from setAnchorClickListener.
 */
package com.cydezo.biz.anchor.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import anchor.cover.AnchorCoverView;
import com.alibaba.android.arouter.launcher.ARouter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.cydezo.biz.core.model.AnchorCoverState;
import com.cydezo.biz.live.R;
import com.scwang.smartrefresh.layout.util.SmartUtil;

public class AnchorCoverUploadView extends FrameLayout implements AnchorCoverView {
    private RelativeLayout addCoverLayout;
    private ImageView coverImage;
    private TextView stateText;
    private TextView addCoverText;
    /**
     * Converted from dp to pixels once, at construction, and used as both width and height of the
     * Glide override. At a density of 3 this gives 420 by 420 pixels.
     */
    private int coverSize = SmartUtil.dp2px(140);
    /**
     * A corner radius of 20dp in pixels. It is passed as three of the four radius arguments of the
     * rounding transform.
     */
    private float coverRadius = SmartUtil.dp2px(20);
    private static final String TAG = "AnchorCoverUploadView";

    /**
     * Read inside the avatar-frame lambda on each tap, so a listener set after inflation still
     * takes effect.
     */
    private OnClickListener clickListener;

    public AnchorCoverUploadView(@NonNull Context context) {
        super(context);
        // In the editor preview the layout is not inflated. Every view field stays null there, so
        // the state methods must not be called.
        if (isInEditMode()) return;
        inflateLayout(context);
    }

    public AnchorCoverUploadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) return;
        inflateLayout(context);
    }


    public AnchorCoverUploadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) return;
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        // Passing this as the root attaches the layout's children to this view, and the call
        // returns this view. That is why the lookup on this for addCoverText finds the same child.
        View rootView = LayoutInflater.from(context).inflate(R.layout.biz_anchor_layout_anchor_cover, this);
        addCoverLayout = rootView.findViewById(R.id.rl_add_cover);
        coverImage = rootView.findViewById(R.id.ivAnchorCover);
        stateText = rootView.findViewById(R.id.tvAnchorCoverState);
        addCoverText = findViewById(R.id.tvAnchorCover);
        FrameLayout frameLayout = rootView.findViewById(R.id.fl_Anchor_Avatar);
        frameLayout.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        });
    }

    // Opens the cover guidelines page in the web view.
    @Override
    public void showUploadCover() {
        // Navigates by route with a title, a page address and the share flag turned off. No
        // Context is passed, so ARouter falls back to its own.
        ARouter.getInstance()
                .build("/h5/common/webview")
                .withString("title", "封面规范")
                .withString("web", "https://m.live.example//article/2180")
                .withBoolean("shareable", false)
                .navigation();
    }

    @Override
    public void setAnchorClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void setVerifyConverState(AnchorCoverState state) {
        // CenterCrop runs first and fills the square. The rounding transform then gets coverRadius
        // for three corner arguments and 0 for the other.
        RequestBuilder<Drawable> requestBuilder =
                Glide.with(getContext())
                        .load(state.square)
                        .override(coverSize, coverSize)
                        .transform(new CenterCrop(),
                                new com.cydezo.lib.image.RoundedCornersTransform(getContext(), coverRadius, coverRadius, 0, coverRadius));
        requestBuilder.into(coverImage);
        stateText.setText("审核中");
        // Verifying shows the image and the status label and hides both the add placeholder and
        // the action text.
        addCoverLayout.setVisibility(View.GONE);
        coverImage.setVisibility(View.VISIBLE);
        stateText.setVisibility(View.VISIBLE);
        addCoverText.setVisibility(View.GONE);
    }

    @Override
    public void setVerifyFailConverState(AnchorCoverState state) {
        RequestBuilder<Drawable> requestBuilder =
                Glide.with(getContext())
                        .load(state.square)
                        .override(coverSize, coverSize)
                        .transform(new CenterCrop(),
                                new com.cydezo.lib.image.RoundedCornersTransform(getContext(), coverRadius, coverRadius, 0, coverRadius));
        requestBuilder.into(coverImage);
        stateText.setText("照片不合规");
        // The failed state shows the image, the label and the action text together. The action
        // text gets new wording here.
        addCoverText.setText("重新添加");
        addCoverLayout.setVisibility(View.GONE);
        coverImage.setVisibility(View.VISIBLE);
        stateText.setVisibility(View.VISIBLE);
        addCoverText.setVisibility(View.VISIBLE);
    }

    @Override
    public void setVerifySuccessCoverState(AnchorCoverState state) {
        RequestBuilder<Drawable> requestBuilder =
                Glide.with(getContext())
                        .load(state.square)
                        .override(coverSize, coverSize)
                        .transform(new CenterCrop(),
                                new com.cydezo.lib.image.RoundedCornersTransform(getContext(), coverRadius, coverRadius, 0, coverRadius));
        requestBuilder.into(coverImage);
        addCoverText.setText("更换封面");
        addCoverLayout.setVisibility(View.GONE);
        coverImage.setVisibility(View.VISIBLE);
        // The success state hides the status label and keeps the action text visible with its own
        // wording.
        stateText.setVisibility(View.GONE);
        addCoverText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmptyCover() {
        // Only hides coverImage without clearing it, so a previously loaded cover remains in the
        // view while hidden.
        addCoverText.setText("添加封面");
        addCoverLayout.setVisibility(View.VISIBLE);
        coverImage.setVisibility(View.GONE);
        stateText.setVisibility(View.GONE);
        addCoverText.setVisibility(View.VISIBLE);
    }

}
