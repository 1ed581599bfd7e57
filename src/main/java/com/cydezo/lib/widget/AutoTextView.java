/*
 * TextView that shrinks its paint's text size on each draw until the text, measured as one line,
 * fits the view's inner width. Sizes run from an upper bound taken from the current text size, or
 * the configured max when that is too small, down to the configured min. onDraw records the view's
 * width and height and runs resizeText; unless changeHeight is set, onMeasure then pins the height
 * to the recorded value. An optional TextResizeListener can veto a pass and hears when shrinking
 * happened.
 */
package com.cydezo.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 可以自动调整大小的TextView
 * 根据宽度和指定高度
 */

public class AutoTextView extends AppCompatTextView {
    public interface TextResizeListener {
        boolean shouldResize(View v);

        void onResized(View v, String newText);
    }

    private int viewWidth = 0;
    private int lastWidth = 0;
    private int viewHeight = 0;// 记录textview最大高度用于固定textview最大高度
    private float maxTextSize;
    private float configMaxTextSize;
    private float minTextSize;
    private float configMinTextSize;
    private boolean changeHeight;
    private TextResizeListener resizeListener;
    private View listenerView;


    /**
     * Bounds are read as pixel dimensions, defaulting to 1 and 30 when the attributes are absent.
     */
    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.AutoTextView);
        changeHeight = attributes.getBoolean(R.styleable.AutoTextView_isChangeHeight, false);
        configMinTextSize = attributes.getDimension(R.styleable.AutoTextView_minTextSize, 1);
        configMaxTextSize = attributes.getDimension(R.styleable.AutoTextView_maxTextSize, 30);
        attributes.recycle();
        resetTextSizes();
    }

    /**
     * The upper bound starts at the current text size, e.g. 42 px stays 42; only a size at or
     * below the configured minimum falls back to the configured maximum.
     */
    private void resetTextSizes() {
        maxTextSize = getTextSize();
        if (maxTextSize <= configMinTextSize) {//当前值过小
            maxTextSize = configMaxTextSize;
        }
        minTextSize = configMinTextSize;
    }

    public void setResizeListener(TextResizeListener resizeListener, View listenerView) {
        this.resizeListener = resizeListener;
        this.listenerView = listenerView;
    }

    public boolean isChangeHeight() {
        return changeHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        viewWidth = getWidth();
        // Seeding lastWidth with the first width means the first resize sees no growth.
        if (lastWidth == 0)
            lastWidth = viewWidth;
        // With a known width the text is resized before drawing; otherwise the view draws first
        // and the resize uses the size found afterwards.
        if (getWidth() > 0) {
            viewHeight = getHeight();
            resizeText(getText().toString(), viewWidth, lastWidth);
            super.onDraw(canvas);
            lastWidth = viewWidth;
        } else {
            super.onDraw(canvas);
            viewHeight = getHeight();
            viewWidth = getWidth();
            resizeText(getText().toString(), viewWidth, lastWidth);
            lastWidth = viewWidth;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!changeHeight) {
            // Once a draw has recorded a size, the height is pinned to it unless changeHeight is
            // set; before that, normal measurement applies.
            if (viewHeight > 0 && viewWidth > 0) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                setMeasuredDimension(getMeasuredWidth(), viewHeight);
                return;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setChangeHeight(boolean changeHeight) {
        this.changeHeight = changeHeight;
    }

    private void resizeText(String text, int width, int oldWidth) {
        if (resizeListener != null && !resizeListener.shouldResize(listenerView)) {
            return;
        }
        boolean resized = false;
        if (width > 0) {
            int availableWidth = width - getPaddingLeft() - getPaddingRight();
            float trySize = getPaint().getTextSize();
            // Text that fits at the maximum, or bounds where max is not above min, leave the paint
            // at the maximum.
            getPaint().setTextSize(maxTextSize);
            if (maxTextSize > minTextSize) {
                if (getPaint().measureText(text) > availableWidth) {
                    // If the view widened since the last draw, shrinking restarts from the
                    // maximum; otherwise it resumes from the size in use before this pass, e.g. 20
                    // px, which may already fit.
                    if (oldWidth < width) {
                        trySize = maxTextSize;
                    }
                    getPaint().setTextSize(trySize);
                    // Steps down 1 px at a time, clamping to the minimum; onResized fires only if
                    // at least one step ran.
                    while (trySize > minTextSize && getPaint().measureText(text) > availableWidth) {
                        resized = true;
                        trySize -= 1;
                        if (trySize <= minTextSize) {
                            getPaint().setTextSize(minTextSize);
                            break;
                        }
                        getPaint().setTextSize(trySize);
                    }
                    if (resized && resizeListener != null) {
                        resizeListener.onResized(listenerView, text);
                    }
                }
            }
        }
    }
}
