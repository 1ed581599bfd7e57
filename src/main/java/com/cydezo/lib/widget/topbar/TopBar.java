/*
 * Builds a page title bar in code as a RelativeLayout of fixed children: back and close images on
 * the left, a centred title with a segment tab layout on the same spot, right text and a right
 * image both pinned to the right edge, and a bottom divider. Only the left image, the title and
 * the divider start visible. setLeftImg, setRightText and setRightImg also show their view, while
 * the close image needs setCloseImgVisiblity. Sizes are dp scaled by the screen density, with 44
 * dp as the bar's height and each image's square.
 */
package com.cydezo.lib.widget.topbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.flyco.tablayout.SegmentTabLayout;

/**
 * The title bar of a page: back (left) and close images, a centred title (or segment tabs),
 * right text and right image, and a thin line at the bottom.
 */
public class TopBar extends RelativeLayout {

    protected final ImageView leftImg;
    protected final ImageView closeImg;
    protected final TextView titleText;
    protected final SegmentTabLayout segmentTabLayout;
    protected final TextView rightText;
    protected final ImageView rightImg;
    protected final View bottomLine;

    public TopBar(Context context) {
        this(context, null);
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        // 44 dp in pixels, truncated: at density 3 this is 132 px, used for the bar's minimum
        // height and each image's width and height.
        int size = (int) (44 * d);
        setMinimumHeight(size);

        leftImg = new ImageView(context);
        // closeImg is placed RIGHT_OF leftImg, so this view needs an id before that rule is added.
        leftImg.setId(View.generateViewId());
        leftImg.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams lp = new LayoutParams(size, size);
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.addRule(CENTER_VERTICAL);
        addView(leftImg, lp);

        closeImg = new ImageView(context);
        closeImg.setId(View.generateViewId());
        closeImg.setScaleType(ImageView.ScaleType.CENTER);
        closeImg.setVisibility(GONE);
        lp = new LayoutParams(size, size);
        lp.addRule(RIGHT_OF, leftImg.getId());
        lp.addRule(CENTER_VERTICAL);
        addView(closeImg, lp);

        titleText = new TextView(context);
        titleText.setId(View.generateViewId());
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleText.setTextColor(Color.BLACK);
        titleText.setSingleLine(true);
        titleText.setGravity(Gravity.CENTER);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(titleText, lp);

        segmentTabLayout = new SegmentTabLayout(context);
        segmentTabLayout.setVisibility(GONE);
        // Both the tab layout and the title are centred in the parent, so choosing which one shows
        // is up to the caller through getSegmentTabLayoutTitle and setTitleVisibility.
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (30 * d));
        lp.addRule(CENTER_IN_PARENT);
        addView(segmentTabLayout, lp);

        rightText = new TextView(context);
        rightText.setId(View.generateViewId());
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rightText.setTextColor(Color.DKGRAY);
        rightText.setGravity(Gravity.CENTER);
        rightText.setPadding((int) (12 * d), 0, (int) (12 * d), 0);
        rightText.setVisibility(GONE);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, size);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(CENTER_VERTICAL);
        addView(rightText, lp);

        rightImg = new ImageView(context);
        rightImg.setScaleType(ImageView.ScaleType.CENTER);
        rightImg.setVisibility(GONE);
        lp = new LayoutParams(size, size);
        // Right text and right image share the same right-edge spot, so showing both lays one over
        // the other.
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(CENTER_VERTICAL);
        addView(rightImg, lp);

        bottomLine = new View(context);
        bottomLine.setBackgroundColor(0xFFEEEEEE);
        // Half a dp but never under 1 px: at density 1.5 it is 0.75, truncated to 0, so the max
        // keeps a 1 px line.
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, (int) (0.5f * d)));
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottomLine, lp);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setTitleTextColor(int color) {
        titleText.setTextColor(color);
    }

    public void setTitleVisibility(int visibility) {
        titleText.setVisibility(visibility);
    }

    public SegmentTabLayout getSegmentTabLayoutTitle() {
        return segmentTabLayout;
    }

    public void setLeftImg(int resId) {
        leftImg.setImageResource(resId);
        leftImg.setVisibility(VISIBLE);
    }

    public void setLeftClickListener(OnClickListener listener) {
        leftImg.setOnClickListener(listener);
    }

    public void setCloseImg(int resId) {
        // Sets the picture only; the close image stays hidden until setCloseImgVisiblity shows it.
        closeImg.setImageResource(resId);
    }

    public void setCloseImgVisiblity(int visibility) {
        closeImg.setVisibility(visibility);
    }

    public void setCloseClickListener(OnClickListener listener) {
        closeImg.setOnClickListener(listener);
    }

    public void setRightText(String text) {
        rightText.setText(text);
        rightText.setVisibility(VISIBLE);
    }

    /** colorRes: a colour resource (R.color.x). */
    public void setRightTextColor(int colorRes) {
        // Unlike setTitleTextColor, this takes a resource id and resolves it against the view's
        // context.
        rightText.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setRightTextVisible(boolean visible) {
        rightText.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightImg(int resId) {
        rightImg.setImageResource(resId);
        rightImg.setVisibility(VISIBLE);
    }

    public void setRightImgVisible(boolean visible) {
        rightImg.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Clicks on the right text and the right image. */
    public void setRightClickListener(OnClickListener listener) {
        rightText.setOnClickListener(listener);
        // Both right views share one listener, so it has to tell them apart by the view it
        // receives if both are shown.
        rightImg.setOnClickListener(listener);
    }

    /** For a bar with its own background colour: no bottom line. */
    public void applyCustomStyle() {
        bottomLine.setVisibility(GONE);
    }

    /** For a dark bar: light right text and no bottom line. */
    public void applyTheme() {
        // Only the right text turns white; the title keeps its colour unless setTitleTextColor
        // changes it.
        rightText.setTextColor(Color.WHITE);
        bottomLine.setVisibility(GONE);
    }
}
