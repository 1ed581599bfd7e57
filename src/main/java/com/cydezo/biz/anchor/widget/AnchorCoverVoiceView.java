/*
 * A second AnchorCoverView on another layout, in which the status label shows a state by swapping
 * its background drawable rather than its text. Construction matches the upload view: inflate into
 * this frame unless in the editor, cache the children, and forward avatar-frame taps to the
 * listener set later. The setters that take a state load state.square through ImageLoader, and the
 * modify icon is hidden only while a cover is being verified.
 */
package com.cydezo.biz.anchor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import anchor.cover.AnchorCoverView;
import com.alibaba.android.arouter.launcher.ARouter;

import com.cydezo.biz.core.model.AnchorCoverState;
import com.cydezo.biz.live.R;
import com.cydezo.lib.image.ImageLoader;

public class AnchorCoverVoiceView extends FrameLayout implements AnchorCoverView {
    private TextView stateText;
    private ImageView coverImage;
    private ImageView modifyImage;
    private OnClickListener clickListener;
    private static final String TAG = "AnchorCoverVoiceView";

    public AnchorCoverVoiceView(@NonNull Context context) {
        super(context);
        // In the editor the layout is not inflated and the view fields stay null.
        if (isInEditMode()) return;
        inflateLayout(context);
    }

    public AnchorCoverVoiceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) return;
        inflateLayout(context);
    }


    public AnchorCoverVoiceView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) return;
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.biz_anchor_layout_anchor_cover_voice, this);
        stateText = rootView.findViewById(R.id.anchor_cover_state_tv);
        coverImage = rootView.findViewById(R.id.anchor_cover_iv);
        // The lookup runs on this view. inflate with this as root returns this same view, so the
        // result is the same as looking it up on rootView.
        modifyImage = findViewById(R.id.anchor_cover_modify_iv);
        FrameLayout frameLayout = rootView.findViewById(R.id.anchorAvatar_fl);
        // The lambda reads clickListener at tap time and does nothing while it is null.
        frameLayout.setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.onClick(view);
            }
        });
    }

    // Opens the cover guidelines page in the web view.
    @Override
    public void showUploadCover() {
        ARouter.getInstance()
                .build("/h5/common/webview")
                .withString("title", "封面规范")
                .withString("web", "https://m.live.example/article/2180")
                .withBoolean("shareable", false)
                .navigation();
    }

    @Override
    public void setAnchorClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void setVerifyConverState(AnchorCoverState state) {
        modifyImage.setVisibility(View.GONE);
        ImageLoader.load(state.square, coverImage);
        stateText.setVisibility(View.VISIBLE);
        // The verifying look comes from the label's background drawable alone; this class never
        // sets the label's text.
        stateText.setBackgroundResource(R.drawable.biz_anchor_anchor_cover_verifying);
    }

    @Override
    public void setVerifyFailConverState(AnchorCoverState state) {
        modifyImage.setVisibility(View.VISIBLE);
        ImageLoader.load(state.square, coverImage);
        stateText.setVisibility(View.VISIBLE);
        // The same label switches to the failure drawable, and the modify icon shows again.
        stateText.setBackgroundResource(R.drawable.biz_anchor_anchor_cover_verify_fail);
    }

    @Override
    public void setVerifySuccessCoverState(AnchorCoverState state) {
        modifyImage.setVisibility(View.VISIBLE);
        ImageLoader.load(state.square, coverImage);
        // Only hides the label. Its last background stays set, but it is not visible.
        stateText.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyCover() {
        // coverImage is neither cleared nor hidden here, so any cover loaded earlier stays on
        // screen.
        modifyImage.setVisibility(View.VISIBLE);
        stateText.setVisibility(View.GONE);
    }

}
