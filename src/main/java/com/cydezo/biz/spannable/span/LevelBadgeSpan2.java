/*
 * Draws a level badge inline in TextView text: a bitmap scaled to a fixed width, with a short
 * label painted over it. Construction works out the width, text size, colour and left padding from
 * the height, level and text length. It also loads a font and starts building the badge bitmap on
 * an IO thread, then invalidates the TextView (held through a weak reference) once the bitmap is
 * ready. getSize reserves the width and, on its first call, measures the label to get the
 * short-text offset. draw places the bitmap by the chosen alignment and the text on top, and
 * paints nothing until the bitmap exists.
 */
package com.cydezo.biz.spannable.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.style.ReplacementSpan;
import android.util.Pair;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.spannable.R;
import com.cydezo.lib.util.DensityUtil;
import com.cydezo.lib.util.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

/**
 * 级别快速创建Span
 */
public class LevelBadgeSpan2 extends ReplacementSpan {

    /**
     * Alignment values for draw; any other value falls into the default case and draws like
     * ALIGN_BOTTOM.
     */
    public static final int ALIGN_BOTTOM = 0;   //底部对齐
    public static final int ALIGN_TOP = 1;
    public static final int ALIGN_START = 2;
    public static final int ALIGN_CENTER = 3;   //居中对齐(默认)

    private Context context;
    private String text;
    private WeakReference<TextView> textViewRef;
    private int height; // 徽章的高度
    private int textHeight = 0; // 文字测试高度
    private float textWidth = 0;
    /**
     * Extra x shift for labels under six characters, set once by updateOffset from getSize.
     */
    private float textOffset;
    /**
     * Guards the one-time measurement in getSize, so later calls only return width.
     */
    private boolean firstMeasure = true;
    /**
     * Written by the IO-thread load and swapped for a rescaled copy in draw; draw skips all
     * painting while it is null or recycled.
     */
    private Bitmap bitmap; //缓存bitmap

    private int align = ALIGN_CENTER;
    private Typeface typeface;

    private static final String TAG = LevelBadgeSpan2.class.getSimpleName();

    /**
     * Default badge height in pixels, also the default left text padding and the reference height
     * that textSize is scaled against.
     */
    private static final int DEFAULT_SIZE = DensityUtil.dp2px(19f);
    private int width;

    private int textColor = Color.WHITE;

    //默认文字边距
    private int paddingLeft = DEFAULT_SIZE;
    private float textSize = 11;
    /**
     * @param align 选择的对齐方式， 可以选择顶部，底部，高度居中
     */
    public LevelBadgeSpan2(Context context, String text, int level, TextView tv, int width, int height, int align) {
        init(context, text, level, tv, width, height, align);
    }

    /**
     * 默认居中
     */
    public LevelBadgeSpan2(Context context, String text, int level, TextView tv, int width, int height) {
        init(context, text, level, tv, width, height, ALIGN_CENTER);

    }

    /**
     * 默认高度, 居中
     */
    public LevelBadgeSpan2(Context context, String text, int level, TextView tv) {
        init(context, text, level, tv, 0, 0, ALIGN_CENTER);
    }

    private void init(Context context, String text, int level, TextView tv, int width, int height, int align) {
        this.context = context;
        this.text = text;
        this.height = height;
        this.align = align;

        textViewRef = new WeakReference<>(tv);
        // A height of 0 means the default; a negative height skips the block below, leaving width
        // 0 and the default text size and padding.
        if (this.height == 0) {
            this.height = DEFAULT_SIZE;
        }

        if (this.height > 0) {
            this.width = computeWidth(this.height, level, text.length());
            this.paddingLeft = this.height;
            // Text size scales with height against DEFAULT_SIZE and is capped at 10, so at the
            // default height 11 becomes 10.
            textSize = (textSize * this.height / DEFAULT_SIZE);

            if (textSize > 10) {
                textSize = 10;
            }
        }
        // Level 5 gets a fixed colour for the label; every other level draws white.
        if (level == 5) {
            textColor = Color.parseColor("#FFDB48");
        } else {
            textColor = Color.WHITE;
        }


        //加载字体
        loadTypeface(context);

        //加载徽章，这里异步，可立即返回
        loadBitmap(text, level);
    }

    private void loadTypeface(Context context) {
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/valuable.otf");
    }

    private void invalidateView() {
        Logger.tagObject(TAG, (Object) ("invalidateNext ... " + System.currentTimeMillis()));
        // The weak reference lets the TextView be collected; if it is gone the refresh is skipped.
        if (textViewRef != null && textViewRef.get() != null) {
            textViewRef.get().invalidate();
        }
    }

    private void updateOffset(Paint paint) {

        float textSizePx = scaleDensity(textSize);
        if (textSizePx > 0 && textSizePx != paint.getTextSize()) {
            paint.setTextSize(textSizePx);
        }
        // Shift is the shortfall from six characters times half the average character width, e.g.
        // a 4-character label 40 px wide gives (6-4)*40/2/4 = 10 px.
        if (text.length() < 6) {
            //计算某些短数字需要偏移的距离
            textOffset = (6 - text.length()) * paint.measureText(text, 0, text.length()) / 2f / text.length();
        }
    }

    private void setupPaint(Paint paint) {
        paint.setColor(Color.WHITE);
        // Mutates the paint passed to draw: falls back to the default bold face when no typeface
        // was loaded, and adds a shadow offset 1dp right and down; these are not reset afterwards.
        paint.setTypeface(typeface != null ? typeface
                : Typeface.DEFAULT_BOLD);
        paint.setShadowLayer(0, DensityUtil.dp2px(1f), DensityUtil.dp2px(1f),
                ContextCompat.getColor(BaseApplication.getContext(), R.color.white_16));
    }

    /**
     * @param canvas canvas.
     * @param x      该值受前面的text的影响
     * @param top    该值是TextView中各行中最上角的坐标，即被修改span所在行的顶部位置，同一行中top相同
     * @param y      该值是baseline,受前面的text的影响，即被修改span所在行的baseline index位置, 默认为最后一行baseline - 底部偏移量descent
     * @param bottom 该值是TextView中各行中最下角的坐标，即被修改span所在行的底部位置，同一行中bottom相同
     * @param paint  {@link Paint}}.
     */
    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, @NonNull Paint paint) {
        // Metrics are read before setupPaint changes the text size, so centring uses the line's
        // own font.
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int oldAlpha = paint.getAlpha();
        if (bitmap != null && !bitmap.isRecycled()) {
            // On each draw the bitmap is rescaled to width by height minus 4 px; a different
            // instance replaces and recycles the old one, and the identity check keeps a returned
            // same instance alive.
            float bottom_padding = height - 4;
            //如果widthnew != width，就回收
            Bitmap destBitmap = scaleBitmap(bitmap, width, (int) bottom_padding);
            if (destBitmap != null && bitmap != destBitmap) {
                bitmap.recycle();
                bitmap = destBitmap;
            }
            // transY positions both the bitmap and the text. Its default, bottom - height, is the
            // ALIGN_BOTTOM case.
            float transY = bottom - height;
            switch (align) {
                case ALIGN_TOP:
                    transY = y - height;
                    break;
                case ALIGN_START:
                    transY = top;
                    break;
                case ALIGN_CENTER:
                    // Centres on the midpoint of ascent and descent around the baseline, e.g. y
                    // 100, ascent -30, descent 8 gives 89, minus 57/2 = 28 for a 57 px badge, so
                    // 61.
                    transY = (y + y + fm.descent + fm.ascent) / 2 - height / 2;
                    break;
                case ALIGN_BOTTOM:
                default:
                    break;
            }

            // The bitmap is drawn fully opaque whatever the paint's alpha, which is then restored.
            paint.setAlpha(255);
            if (!bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, x, transY, paint);
            }
            paint.setAlpha(oldAlpha);
            setupPaint(paint);

            float textSizePx = scaleDensity(textSize);
            if (textSizePx > 0 && textSizePx != paint.getTextSize()) {
                paint.setTextSize(textSizePx);
            }

            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();

            // Centres the label in the badge, e.g. height 57, top -40, bottom 10: padding 47,
            // (47-40)/2 = 3, so the baseline is 3+40-2 = 41 px below transY.
            int padding = height - fontMetrics.bottom;

            int baseLineY = (int) transY + (padding + fontMetrics.top) / 2 - fontMetrics.top - 2;

            // The shader is cleared so the label uses plain textColor, then put back for the rest
            // of the line.
            Shader cp = paint.getShader();
            paint.setShader(null);
            paint.setColor(textColor);
            // The label starts paddingLeft (the badge height when one was given) plus the
            // short-text offset to the right of x.
            canvas.drawText(this.text, x + paddingLeft + textOffset, baseLineY, paint);
            paint.setShader(cp);
        }
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // fm is never filled in, so the badge does not change the line height.
        if (firstMeasure) {
            firstMeasure = false;
            measureHeight(paint);
            measureTextWidth(paint);
            updateOffset(paint);
        }
        return width;
    }

    /**
     * Both measure helpers set the badge text size on the paint and store their result in a field;
     * they return the fixed width or height, not the measurement.
     */
    private float measureTextWidth(Paint paint) {
        float textSizePx = scaleDensity(textSize);
        if (textSizePx > 0 && textSizePx != paint.getTextSize()) {
            paint.setTextSize(textSizePx);
        }
        textWidth = paint.measureText(this.text, 0, this.text.length());
        return width;
    }

    private float measureHeight(Paint paint) {
        Rect rect = new Rect();
        float textSizePx = scaleDensity(textSize);
        if (textSizePx > 0 && textSizePx != paint.getTextSize()) {
            paint.setTextSize(textSizePx);
        }
        paint.getTextBounds(text, 0, text.length(), rect);
        this.textHeight = rect.height();
        return height;
    }

    /**
     * 根据高度来算宽度，切图在设计图中的宽度，和高度都是fix的，所以按照比例计算
     */
    private int computeWidth(int targetHeight, int level, int textCount) {

        // Widths keep the proportions of the 57-unit-high badge art, with the art width picked by
        // level and text length; integer division truncates, e.g. height 38, level 2, 4
        // characters: 38*164/57 = 109.
        if (level == 2 || level == 3) {
            if (textCount >= 8) {
                return targetHeight * 212 / 57;
            } else {
                if (textCount <= 5) {
                    return targetHeight * 164 / 57;
                } else if (textCount == 6) {
                    return targetHeight * 177 / 57;
                } else {
                    return targetHeight * 194 / 57;
                }

            }


        }

        // Level 5 steps 164, 177 for 6-7 characters, 202 for 8, 212 beyond; other levels use 177
        // up to 6, 194 at 7, 212 from 8.
        if (level == 5) {
            if (textCount <= 5) {
                return targetHeight * 164 / 57;
            } else if (textCount == 6 || textCount == 7) {
                return targetHeight * 177 / 57;
            } else if (textCount == 8) {
                return targetHeight * 202 / 57;
            } else {
                return targetHeight * 212 / 57;
            }
        }

        if (textCount >= 8) {
            return targetHeight * 212 / 57;
        } else if (textCount <= 6) {
            return targetHeight * 177 / 57;
        } else {
            return targetHeight * 194 / 57;
        }
    }

    public Bitmap scaleBitmap(Bitmap source, int newWidth, int newHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) newWidth / width, (float) newHeight / height);
        return Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
    }


    /**
     * Only the label length and the level reach the loader; errors are dropped, leaving bitmap
     * null so draw paints nothing.
     */
    private void loadBitmap(String text, int level) {
        Observable.just(new Pair(text, level)).observeOn(Schedulers.io())
                .doOnNext(pair -> {
                    // Assigned off the main thread; the main-thread subscriber then invalidates
                    // the view so draw picks it up.
                    bitmap = BadgeBitmapLoader.createBadgeBitmap(context, pair.first.toString().length(), (Integer) pair.second);
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(stringIntegerPair -> invalidateView(), throwable -> {
                });
    }

    /**
     * Rounds dp times screen density to whole pixels, e.g. 10 at density 3.0 gives 30.
     */
    private float scaleDensity(float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);

    }

    /** Same as {@link #recycleBitmap()}. */
    public void release() {
        recycleBitmap();
    }

    public void recycleBitmap() {
        // The field is nulled after recycling, so draw stops painting until a new bitmap is
        // assigned.
        if (this.bitmap != null && !bitmap.isRecycled()) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
    }

}
