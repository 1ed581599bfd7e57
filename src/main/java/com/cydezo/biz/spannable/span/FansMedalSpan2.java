/*
 * Draws a fan medal as a replacement span: a background bitmap scaled to a fixed height, with the
 * name and the level number drawn over it at positions scaled from a 57-unit reference height.
 * initialize derives the width from FansMedalConfigManager's reference width and height. It then
 * starts loading the bitmap, either as a local resource chosen by level or from the bean's picture
 * URL, with the font colour taken from the config or from the bean. getSize measures both strings
 * once and reports the width. draw paints nothing until the bitmap has arrived, and each load
 * invalidates the TextView so draw runs again.
 */
package com.cydezo.biz.spannable.span;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.spannable.FansMedalConfigManager;
import com.cydezo.biz.spannable.R;
import com.cydezo.lib.image.ImageLoader;
import com.cydezo.lib.image.LoadCallback;
import com.cydezo.lib.util.DensityUtil;
import com.dravavik.live.mintv.model.FansMedalBean;

import java.lang.ref.WeakReference;

/**
 * 新粉丝勋章Span
 */
public class FansMedalSpan2 extends ReplacementSpan {

    /**
     * Held weakly so a pending load does not keep the TextView alive; it is only used to
     * invalidate the view once a bitmap arrives.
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
     * One of the ALIGN_ constants; any other value is drawn as ALIGN_BOTTOM.
     */
    private int alignMode;
    /**
     * Span width in pixels, derived in initialize from the reference aspect ratio; it stays 0 when
     * the reference height is not positive, and getSize then reports 0.
     */
    private int width;
    private int height;
    //尺寸
    private static final int DEFAULT_SIZE = DensityUtil.dp2px(19.0f);
    private int textHeight = 0;          //文字高度
    private float textWidth = 0;           //文字宽度
    private int levelTextHeight = 0;     //等级文字高度
    private float levelTextWidth = 0;      //等级文字宽度

    private int color = Color.BLACK;     //字体颜色
    private float textSize = 9;          //字体大小

    private String text;                 //文字
    private String levelText;            //等级

    /**
     * Cleared by the first getSize, so the text widths are measured only once, with whatever paint
     * that call received.
     */
    private boolean needsMeasure = true;
    //是否置灰
    private boolean grayscale;

    public FansMedalSpan2(Context context, String text, int level, boolean grayscale, FansMedalBean bean, TextView textView) {
        initialize(context, text, level, grayscale, bean, textView, 0, ALIGN_CENTER);
    }


    /**
     * Posts the decode to a Handler on the calling thread's Looper, so the constructor returns
     * first; that thread must have a Looper. The config manager maps the level to a background
     * resource, and the view is then invalidated so draw runs with the bitmap.
     */
    private void loadLevelIcon(int level) {
        new Handler().post(() -> {
            bitmap = BitmapFactory.decodeResource(context.getResources(), FansMedalConfigManager.getInstance().getBackgroundRes(level));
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
        // The filter goes on the caller's paint before anything is drawn, so the bitmap and both
        // texts are desaturated.
        if (grayscale) {
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
            paint.setColorFilter(filter);
        }
        // Nothing, not even the text, is drawn until a bitmap exists; this also covers a failed
        // URL load.
        if (bitmap != null && !bitmap.isRecycled()) {
            // extractThumbnail scales and crops to width × height; when it returns a new bitmap
            // the old one is recycled and replaced, so later draws start from the resized copy.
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
                    // Centres the badge on the middle of the font's ascent–descent box in integer
                    // maths, e.g. y = 40, ascent = −30, descent = 8, height = 57: (8 + 80 − 30) /
                    // 2 − 28 = 1.
                    transformationY = (fm.descent + y + y + fm.ascent) / 2 - height / 2;
                    break;
                case ALIGN_BOTTOM:
                default:
                    transformationY = bottom - height;
                    break;
            }
            paint.setAlpha(255);
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, x, transformationY, paint);
            }
            //恢复透明度
            paint.setAlpha(mAlpha);

            // The text size is set in pixels on the shared paint, matching the size used in
            // measureText, so textWidth fits what is drawn.
            float mTextSizeFlip = dpToPx(textSize);
            if (mTextSizeFlip > 0 && mTextSizeFlip != paint.getTextSize()) {
                paint.setTextSize(mTextSizeFlip);
            }
            // The name is centred on a point 94.5 reference units from the right edge, scaled by
            // height / 57; for height 57, width 200 and textWidth 30: round(200 − 94.5 − 15) = 91.
            float levelTextStart = height * 94.5f / 57f;
            float levelTextX = Math.round(width - levelTextStart - textWidth / 2f);
            Paint.FontMetricsInt lfontFm = paint.getFontMetricsInt();
            // Centres the font's top–bottom box inside the badge: for height 57, top −30, bottom 8
            // and transformationY 1, the baseline is 1 + (57 − 8 − 30) / 2 + 30 = 40.
            int levelTextY = (int) transformationY + (height - lfontFm.bottom + lfontFm.top) / 2 - lfontFm.top;
            paint.setColor(color);
            // Scales the text colour's alpha by the incoming paint alpha, e.g. 255 × 128 / 255 =
            // 128, so a faded TextView also fades the text.
            paint.setAlpha(Color.alpha(color) * mAlpha / 255);
            paint.setShadowLayer(0f, 0, DensityUtil.dp2px(1f), ContextCompat.getColor(BaseApplication.getContext(), R.color.white_30));
            // 此处需要设置进行渐变Shader的清除，不然会影响字的颜色（如果之前有设置的话）
            Shader shader = paint.getShader();
            paint.setShader(null);
            canvas.drawText(this.text, x + levelTextX, (float) levelTextY, paint);

            //等级文本
            float mTextSizeFlip1 = dpToPx(textSize);
            if (mTextSizeFlip1 > 0 && mTextSizeFlip1 != paint.getTextSize()) {
                paint.setTextSize(mTextSizeFlip1);
            }
            // The level number is centred 23.5 reference units from the right edge, e.g. height
            // 57, width 200, levelTextWidth 10: round(200 − 23.5 − 5) = 172.
            float levelStart = height * 23.5f / 57f;
            float levelX = Math.round(width - levelStart - levelTextWidth / 2f);
            Paint.FontMetricsInt nfontFm = paint.getFontMetricsInt();
            int levelY = (int) transformationY + (height - nfontFm.bottom + nfontFm.top) / 2 - nfontFm.top;
            paint.setColor(color);
            paint.setAlpha(Color.alpha(color) * mAlpha / 255);
            paint.setShadowLayer(0f, 0f, DensityUtil.dp2px(1f), ContextCompat.getColor(BaseApplication.getContext(), R.color.white_20));
            canvas.drawText(levelText, x + levelX, (float) levelY, paint);

            // 恢复shader
            paint.setShader(shader);
        }
    }

    /**
     * fm is left untouched, so the span sets only the horizontal advance and not the line height.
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
     * Rounds to the nearest whole pixel, e.g. 9 dp at density 2.75 gives 24.75 + 0.5 → 25.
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

    public FansMedalSpan2(Context context, String text, int level, boolean grayscale, FansMedalBean bean, TextView textView, int height) {
        initialize(context, text, level, grayscale, bean, textView, height, ALIGN_CENTER);
    }

    public FansMedalSpan2(int textFont, Context context, String text, int level, boolean grayscale, FansMedalBean bean, TextView textView, int height) {
        initialize(context, text, level, grayscale, bean, textView, height, ALIGN_CENTER);
        // textFont replaces the default dp size after initialize; it still takes effect because
        // measuring and drawing happen later.
        textSize = textFont;
    }

    public FansMedalSpan2(Context context, String text, int level, boolean grayscale, FansMedalBean bean, TextView textView, int height, int alignMode) {
        initialize(context, text, level, grayscale, bean, textView, height, alignMode);
    }


    /**
     * On success a mutable copy is kept, so recycling in draw acts on the copy and not on the
     * loader's bitmap; an exception while copying is dropped and the bitmap stays as it was.
     * onFailure does nothing, so the span stays blank.
     */
    private void loadImage(String backgroundUrl) {
        ImageLoader.loadBitmap(context, backgroundUrl, new LoadCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bm) {
                try {
                    Bitmap b = null;
                    if (bm != null) {
                        b = bm.copy(bm.getConfig(), true);
                    }
                    FansMedalSpan2.this.bitmap = b;
                    if (textViewRef != null && textViewRef.get() != null) {
                        textViewRef.get().invalidate();
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    public int toPixels(float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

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

    private void initialize(Context context, String text, int level, boolean grayscale, FansMedalBean bean, TextView textView, int height, int alignMode) {
        this.context = context;
        this.text = text;
        this.levelText = String.valueOf(level);
        this.height = height;
        if (this.height == 0) {
            this.height = DEFAULT_SIZE;
        }
        this.alignMode = alignMode;
        this.grayscale = grayscale;
        textViewRef = new WeakReference<TextView>(textView);
        // bean must be non-null. Both branches size the span the same way, e.g. reference 100 × 50
        // and height 57 give (int)(100 × 1.14) = 114; they differ only in where the colour and
        // background come from.
        if (bean.isLocal) {
            int sourceWidth = FansMedalConfigManager.getInstance().getRefWidth();
            int sourceHeight = FansMedalConfigManager.getInstance().getRefHeight();
            if (sourceHeight > 0) {
                width = (int) (sourceWidth * ((float) this.height / sourceHeight));
            }
            // getFontColorRes gives a colour resource, or 0 for a level of 0 or less.
            int fontColorRes = FansMedalConfigManager.getInstance().getFontColorRes(level);
            color = fontColorRes != 0 ? ContextCompat.getColor(context, fontColorRes) : Color.WHITE;
            loadLevelIcon(level);
        } else {
            int sourceWidth = FansMedalConfigManager.getInstance().getRefWidth();
            int sourceHeight = FansMedalConfigManager.getInstance().getRefHeight();
            if (sourceHeight > 0) {
                width = (int) (sourceWidth * ((float) this.height / sourceHeight));
            }
            // Color.parseColor throws IllegalArgumentException for an unparsable colour string,
            // and that propagates out of the constructor.
            color = Color.parseColor(bean.color);
            loadImage(bean.pic);
        }
    }

}
