/*
 * Draws a level badge as a replacement span: a drawable chosen by level in blocks of 16, scaled to
 * the span's size, with the level number in bold white over its right part. initialize fixes the
 * height, 14 dp by default, and derives the width from a 120 × 48 source size. It then posts the
 * drawable decode, and the TextView is invalidated when the bitmap is ready. getSize measures the
 * strings once. draw paints nothing until the bitmap exists, grays it when asked, and restores the
 * paint's alpha, colour filter and shader afterwards.
 */
package com.cydezo.biz.spannable.span;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.spannable.R;
import com.cydezo.lib.util.DensityUtil;

import java.lang.ref.WeakReference;

/**
 * 等级徽章Span
 */
public class LevelBadgeSpan extends ReplacementSpan {

    /**
     * Weak so a posted decode does not keep the view alive; it is only used for invalidate.
     */
    private WeakReference<TextView> textViewRef;
    /**
     * alignment
     */
    public static final int ALIGN_BOTTOM = 0;
    public static final int ALIGN_BASELINE = 1;
    public static final int ALIGN_TOP = 2;
    public static final int ALIGN_CENTER = 3;
    private Bitmap bitmap;
    private Context context;
    /**
     * An ALIGN_ constant; unknown values fall through to bottom alignment.
     */
    private int alignMode;
    /**
     * Derived in initialize as sourceWidth × height / sourceHeight; this is what getSize reports.
     */
    private int width;
    private int height;
    //尺寸
    private int textHeight = 0;          //文字高度
    private float textWidth = 0;           //文字宽度
    private int levelTextHeight = 0;     //等级文字高度
    private float levelTextWidth = 0;      //等级文字宽度

    private int color = Color.WHITE;     //字体颜色
    private float textSize = 9;          //字体大小

    private String text;                 //文字
    private String levelText;            //等级

    /**
     * Cleared on the first getSize, so text widths are measured once with that call's paint.
     */
    private boolean needsMeasure = true;
    private boolean gray;                //灰色徽章


    public LevelBadgeSpan(Context context, int level, boolean gray, TextView textView) {
        initialize(context, level, gray, textView, 0, ALIGN_CENTER);
    }

    /**
     * The decode runs from a Handler on the calling thread's Looper after the constructor has
     * returned, so that thread needs a Looper. Once decoded, the view is invalidated so draw runs
     * with the bitmap.
     */
    private void loadLevelIcon(int level, boolean gray) {
        new Handler().post(() -> {
            if (context != null) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), getLevelIconRes(level, gray));
            }
            if (textViewRef != null && textViewRef.get() != null) {
                textViewRef.get().invalidate();
            }
        });
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        //暂存透明度
        int mAlpha = paint.getAlpha();
        if (bitmap != null && !bitmap.isRecycled()) {
            // extractThumbnail scales and crops to width × height; if it returns a new bitmap the
            // old one is recycled and replaced, so later draws start from the resized copy.
            Bitmap temp = ThumbnailUtils.extractThumbnail(bitmap, width, height);
            if (temp != null && bitmap != temp) {
                bitmap.recycle();
                bitmap = temp;
            }
            float transformationY;
            switch (alignMode) {
                case ALIGN_BASELINE:
                    transformationY = y - height;
                    break;
                case ALIGN_TOP:
                    transformationY = top;
                    break;
                case ALIGN_CENTER:
                    // Centres on the middle of the ascent–descent box in integer maths, e.g. y =
                    // 40, ascent = −30, descent = 8, height = 35: (8 + 80 − 30) / 2 − 17 = 12.
                    transformationY = (fm.descent + y + y + fm.ascent) / 2 - height / 2;
                    break;
                case ALIGN_BOTTOM:
                default:
                    transformationY = bottom - height;
                    break;
            }
            paint.setAntiAlias(true);
            // The icon is drawn opaque regardless of the text alpha, and a gray badge with zero
            // saturation; alpha and colour filter are restored right after.
            paint.setAlpha(255);
            ColorFilter filter = paint.getColorFilter();
            if (gray) {
                ColorMatrix cm = new ColorMatrix();
                cm.setSaturation(0);
                paint.setColorFilter(new ColorMatrixColorFilter(cm));
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, x, transformationY, paint);
            }
            //恢复透明度
            paint.setAlpha(mAlpha);
            paint.setColorFilter(filter);

            float mTextSizeFlip = dpToPx(textSize);
            if (mTextSizeFlip > 0 && mTextSizeFlip != paint.getTextSize()) {
                paint.setTextSize(mTextSizeFlip);
            }
            // The level is centred in the part right of 45/120 of the width; for width 120 and
            // levelTextWidth 14: 45 + (120 − 45 − 14) / 2 = 75.5, rounded to 76.
            float levelStart = width * 45 / 120f ;
            float levelX = Math.round(levelStart + (width - levelStart - levelTextWidth) / 2f);
            Paint.FontMetricsInt nfontFm = paint.getFontMetricsInt();
            // Vertically centres the font's top–bottom box in the badge, with integer division
            // truncating toward zero, e.g. height 35, top −30, bottom 8, transformationY 12: 12 +
            // (−3 / 2 = −1) + 30 = 41.
            int levelY = (int) transformationY + (height - nfontFm.bottom + nfontFm.top) / 2 - nfontFm.top;
            paint.setColor(Color.WHITE);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            // A 1 dp blur with no offset, so the glow sits evenly around the digits.
            paint.setShadowLayer(DensityUtil.dp2px(1f), 0f, 0f, ContextCompat.getColor(BaseApplication.getContext(), R.color.white_20));
            // 此处需要设置进行渐变Shader的清除，不然会影响字的颜色（如果之前有设置的话）
            Shader shader = paint.getShader();
            paint.setShader(null);
            canvas.drawText(levelText, x + levelX, levelY, paint);
            // 恢复shader
            paint.setShader(shader);
        }
    }

    /**
     * fm is not changed, so only the horizontal advance is set and the line height comes from the
     * text.
     */
    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (needsMeasure) {
            needsMeasure = false;
            measureTextBounds(paint);
            measureText(paint);
        }
        return width;
    }

    /**
     * Rounds to the nearest pixel, e.g. 9 dp at density 3 gives 27 + 0.5 → 27.
     */
    private float dpToPx(float dp) {
        Resources r = context.getResources();
        return (int) (dp * r.getDisplayMetrics().density + 0.5f);
    }

    private float measureText(Paint paint) {
        float mTextSizeFlip = dpToPx(textSize);
        if (mTextSizeFlip > 0 && mTextSizeFlip != paint.getTextSize()) {
            paint.setTextSize(mTextSizeFlip);
        }
        textWidth = paint.measureText(text, 0, text.length());
        levelTextWidth = paint.measureText(levelText, 0, levelText.length());
        return width;
    }

    public LevelBadgeSpan(Context context, int level, TextView textView) {
        initialize(context, level, false, textView, 0, ALIGN_CENTER);
    }

    /**
     * Each drawable covers 16 consecutive levels. Levels outside 1..256 return 0. A gray badge
     * uses the same art, which draw paints without colour.
     */
    public int getLevelIconRes(int level, boolean gray) {
        int iconRes = 0;
        if (level >= 1 && level <= 16) {
            iconRes = R.drawable.br_level_1_16;
        } else if (level >= 17 && level <= 32) {
            iconRes = R.drawable.br_level_17_32;
        } else if (level >= 33 && level <= 48) {
            iconRes = R.drawable.br_level_33_48;
        } else if (level >= 49 && level <= 64) {
            iconRes = R.drawable.br_level_49_64;
        } else if (level >= 65 && level <= 80) {
            iconRes = R.drawable.br_level_65_80;
        } else if (level >= 81 && level <= 96) {
            iconRes = R.drawable.br_level_81_96;
        } else if (level >= 97 && level <= 112) {
            iconRes = R.drawable.br_level_97_112;
        } else if (level >= 113 && level <= 128) {
            iconRes = R.drawable.br_level_113_128;
        } else if (level >= 129 && level <= 144) {
            iconRes = R.drawable.br_level_129_144;
        } else if (level >= 145 && level <= 160) {
            iconRes = R.drawable.br_level_145_160;
        } else if (level >= 161 && level <= 176) {
            iconRes = R.drawable.br_level_161_176;
        } else if (level >= 177 && level <= 192) {
            iconRes = R.drawable.br_level_177_192;
        } else if (level >= 193 && level <= 208) {
            iconRes = R.drawable.br_level_193_208;
        } else if (level >= 209 && level <= 224) {
            iconRes = R.drawable.br_level_209_224;
        } else if (level >= 225 && level <= 240) {
            iconRes = R.drawable.br_level_225_240;
        } else if (level >= 241 && level <= 256) {
            iconRes = R.drawable.br_level_241_256;
        }
        return iconRes;
    }

    public LevelBadgeSpan(Context context, int level, TextView textView, int height) {
        initialize(context, level, false, textView, height, ALIGN_CENTER);
    }

    public LevelBadgeSpan(Context context, int level, TextView textView, int height, int alignMode) {
        initialize(context, level, false, textView, height, alignMode);
    }


    public int toPixels(float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Records the pixel heights of both strings after applying the same text size that draw uses.
     */
    private float measureTextBounds(Paint paint) {

        Rect mHeightRect = new Rect();        //文字矩形
        float mTextSizeFlip = dpToPx(textSize);
        if (mTextSizeFlip > 0 && mTextSizeFlip != paint.getTextSize()) {
            paint.setTextSize(mTextSizeFlip);
        }
        paint.getTextBounds(text, 0, text.length(), mHeightRect);
        textHeight = mHeightRect.height();

        paint.getTextBounds(levelText, 0, levelText.length(), mHeightRect);
        levelTextHeight = mHeightRect.height();
        return height;
    }

    /**
     * text and levelText both hold the level number; only levelText is drawn.
     */
    private void initialize(Context context, int level, boolean gray, TextView textView, int height, int alignMode) {
        this.context = context;
        this.text = String.valueOf(level);
        this.levelText = String.valueOf(level);
        if (height == 0) {
            // A height of 0 means the default 14 dp, e.g. 14 × 2.5 + 0.5 → 35 px at density 2.5.
            height = toPixels(14);
        }
        this.height = height;
        this.alignMode = alignMode;
        this.gray = gray;
        textViewRef = new WeakReference<TextView>(textView);
        int sourceWidth = getSourceWidth();
        int sourceHeight = getSourceHeight();
        // With the fixed 120 × 48 source the width is 2.5 × height, e.g. 35 px gives (int)(120 ×
        // 35 / 48.0) = 87.
        if (sourceHeight > 0) {
            width = (int) (sourceWidth * ((float) this.height / sourceHeight));
        }
        this.color = getLevelIconRes(level, gray);
        loadLevelIcon(level, gray);
    }

    /**
     * Reference size of the badge art; initialize uses only the ratio of width to height.
     */
    public int getSourceWidth() {
        return 120;
    }

    public int getSourceHeight() {
        return 48;
    }
}
