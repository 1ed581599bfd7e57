/*
 * Draws a fan medal inline in text: a badge image at a fixed aspect ratio, a level icon near its
 * left end, and the medal name centered in the rest. The constructors all funnel into init, which
 * fixes the height and width and starts loading the badge and level bitmaps; those loads finish
 * later and invalidate the weakly held TextView, so the span is redrawn once the images exist.
 * getSize reports the computed width without touching font metrics, and draw paints nothing until
 * a badge bitmap is present. The badge comes from bundled drawables when the medal is local and
 * from the medal's picture URL otherwise.
 */
package com.cydezo.biz.spannable.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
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
 * 自定义粉丝牌 ReplacementSpan
 */

public class FansMedalSpan extends ReplacementSpan {
    /**
     * Values for align, which chooses where draw places the badge vertically; TILE_NOTHING and any
     * unlisted value fall to the default case, which sits the badge on the line bottom.
     */
    public static final int TILE_NOTHING = 0;
    public static final int TILE_BOTTOM = 1;   // 文字底部
    public static final int TILE_TOP = 2;      // 文字顶部
    public static final int TILE_VCENTER = 3;  // 垂直居中

    /**
     * Held weakly so a pending image load does not keep the view alive; each finished load
     * invalidates the view only if it still exists.
     */
    private WeakReference<TextView> textViewRef;
    private String levelText;  // 粉丝牌级别
    private String nameText;   // 粉丝牌名称

    private int width;  // 粉丝牌尺寸
    private int height;
    private int align;

    private Context context;
    private Bitmap badgeBitmap;   // 粉丝牌图片
    private Bitmap levelBitmap;   // 粉丝牌级别图标
    /**
     * Filled once by getSize through measureBounds and measureText; draw reads levelWidth to
     * center the name.
     */
    private int nameHeight = 0;
    private float nameWidth = 0;
    private int levelHeight = 0;
    private float levelWidth = 0;
    private int textColor = Color.WHITE;
    private float minTextSize = 8;
    private float textSize = 9;
    private int levelIconWidth = 10;
    private int levelIconHeight = 6;

    /**
     * Cleared on the first getSize so text is measured only once; later changes to the paint size
     * do not update these cached measurements.
     */
    private boolean needsMeasure = true;
    private boolean grayscale;

    /**
     * @param badge        粉丝牌名称
     * @param level        粉丝牌级别
     * @param grayscale    灰度
     * @param medal        勋章信息
     */
    public FansMedalSpan(Context context, String badge, int level, boolean grayscale, boolean autoSize, TextView textView, int levelIconWidth, int levelIconHeight, float nameTextSize, FansMedalBean medal) {
        // Passes height 0, which init turns into 19dp, and vertical centering.
        init(context, badge, level, grayscale, autoSize, textView, levelIconWidth, levelIconHeight, nameTextSize, 0, TILE_VCENTER, medal);
    }

    public FansMedalSpan(Context context, String badge, int level, boolean grayscale, TextView textView, int levelIconWidth, int levelIconHeight, float nameTextSize, FansMedalBean medal) {
        init(context, badge, level, grayscale, false, textView, levelIconWidth, levelIconHeight, nameTextSize, 0, TILE_VCENTER, medal);
    }

    public FansMedalSpan(Context context, String badge, int level, boolean grayscale, TextView textView, int levelIconWidth, int levelIconHeight, float nameTextSize, int height, FansMedalBean medal) {
        init(context, badge, level, grayscale, false, textView, levelIconWidth, levelIconHeight, nameTextSize, height, TILE_VCENTER, medal);
    }

    public FansMedalSpan(Context context, String badge, int level, boolean grayscale, TextView textView, int levelIconWidth, int levelIconHeight, float nameTextSize, int height, int align, FansMedalBean medal) {
        init(context, badge, level, grayscale, false, textView, levelIconWidth, levelIconHeight, nameTextSize, height, align, medal);
    }

    /**
     * The height falls back to 19dp when 0 is passed, and the width follows from the manager's
     * 159:58 reference ratio. Example: at density 2 the height is 38px and the width is (int)(159
     * × 38 / 58) = 104.
     */
    private void init(Context context, String badge, int level, boolean grayscale, boolean autoSize, TextView textView, int levelIconWidth, int levelIconHeight, float nameTextSize, int height, int align, FansMedalBean medal) {
        this.context = context;
        this.levelText = String.valueOf(level);
        this.nameText = badge;
        this.height = (height == 0) ? dpToPx(19) : height;
        this.levelIconWidth = levelIconWidth;
        this.levelIconHeight = levelIconHeight;
        this.textSize = nameTextSize;
        this.grayscale = grayscale;
        this.align = align;
        textViewRef = new WeakReference<TextView>(textView);

        int refWidth = FansMedalConfigManager.getInstance().getRefWidth();
        int refHeight = FansMedalConfigManager.getInstance().getRefHeight();
        if (refHeight > 0) {
            this.width = ((int) (refWidth * ((float) this.height / refHeight)));
        }

        // A local medal uses the bundled badge for its level and a fixed text color; otherwise the
        // color string and picture URL come from the medal, so medal.color must be a string
        // Color.parseColor accepts.
        if (medal.isLocal) {
            // 由于某些原因导致粉丝牌配置未加载出来，用本地图代替
            textColor = Color.parseColor("#C8DCDD");
            loadBadge(level, autoSize);
        } else {
            textColor = Color.parseColor(medal.color);
            loadImage(medal.pic);
        }

        // The level icon always comes from bundled resources, whichever badge source is used.
        loadLevelIcon(level);
    }

    /**
     * 加载徽章图标
     */
    private void loadBadge(final int level, final boolean autoSize) {
        // Posting to a Handler created here defers decoding until after the constructor returns
        // and needs a thread with a Looper; the view is then invalidated so draw runs again with
        // the bitmap.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                badgeBitmap = BitmapFactory.decodeResource(context.getResources(), getBadgeResource(level, autoSize));
                if (textViewRef != null && textViewRef.get() != null) {
                    textViewRef.get().invalidate();
                }
            }
        });
    }

    /**
     * 加载徽章图标
     */
    private void loadImage(String url) {
        ImageLoader.loadBitmap(context, url, new LoadCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                Bitmap temp = null;
                try {
                    // The span keeps its own mutable copy, which draw may later recycle, instead
                    // of the loader's bitmap; a null result leaves the badge empty.
                    temp = bitmap ==null ? null: bitmap.copy(bitmap.getConfig(), true);  // 获取可变副本
                    badgeBitmap = temp;
                    if (textViewRef != null && textViewRef.get() != null) {
                        textViewRef.get().invalidate();
                    }
                } catch (Exception e) {

                }
            }

            // On failure the badge stays null, so draw keeps returning before it paints anything.
            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * 加载粉丝牌级别图标
     */
    private void loadLevelIcon(final int level) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                levelBitmap = BitmapFactory.decodeResource(context.getResources(), getLevelIcon(level));
                if (textViewRef != null && textViewRef.get() != null) {
                    textViewRef.get().invalidate();
                }
            }
        });
    }


    /**
     * Picks the bundled badge for the level's five-level band, so level 12 gets the 11–15 image;
     * levels outside 1–40 return 0.
     */
    public int getBadgeResource(int level, boolean autoSize) {
        if (level >= 1 && level <= 5) {
            return R.drawable.br_fans_1_5;
        } else if (level >= 6 && level <= 10) {
            return R.drawable.br_fans_6_10;
        } else if (level >= 11 && level <= 15) {
            return R.drawable.br_fans_11_15;
        } else if (level >= 16 && level <= 20) {
            return R.drawable.br_fans_16_20;
        } else if (level >= 21 && level <= 25) {
            return R.drawable.br_fans_21_25;
        } else if (level >= 26 && level <= 30) {
            return R.drawable.br_fans_26_30;
        } else if (level >= 31 && level <= 35) {
            return R.drawable.br_fans_31_35;
        } else if (level >= 36 && level <= 40) {
            return R.drawable.br_fans_36_40;
        } else {
            return 0;
        }
    }

    /**
     * One icon per level from 1 to 40; any other level returns 0.
     */
    public int getLevelIcon(int level) {
        switch (level) {
            case 1:
                return R.mipmap.br_fans_level_1;
            case 2:
                return R.mipmap.br_fans_level_2;
            case 3:
                return R.mipmap.br_fans_level_3;
            case 4:
                return R.mipmap.br_fans_level_4;
            case 5:
                return R.mipmap.br_fans_level_5;
            case 6:
                return R.mipmap.br_fans_level_6;
            case 7:
                return R.mipmap.br_fans_level_7;
            case 8:
                return R.mipmap.br_fans_level_8;
            case 9:
                return R.mipmap.br_fans_level_9;
            case 10:
                return R.mipmap.br_fans_level_10;
            case 11:
                return R.mipmap.br_fans_level_11;
            case 12:
                return R.mipmap.br_fans_level_12;
            case 13:
                return R.mipmap.br_fans_level_13;
            case 14:
                return R.mipmap.br_fans_level_14;
            case 15:
                return R.mipmap.br_fans_level_15;
            case 16:
                return R.mipmap.br_fans_level_16;
            case 17:
                return R.mipmap.br_fans_level_17;
            case 18:
                return R.mipmap.br_fans_level_18;
            case 19:
                return R.mipmap.br_fans_level_19;
            case 20:
                return R.mipmap.br_fans_level_20;
            case 21:
                return R.mipmap.br_fans_level_21;
            case 22:
                return R.mipmap.br_fans_level_22;
            case 23:
                return R.mipmap.br_fans_level_23;
            case 24:
                return R.mipmap.br_fans_level_24;
            case 25:
                return R.mipmap.br_fans_level_25;
            case 26:
                return R.mipmap.br_fans_level_26;
            case 27:
                return R.mipmap.br_fans_level_27;
            case 28:
                return R.mipmap.br_fans_level_28;
            case 29:
                return R.mipmap.br_fans_level_29;
            case 30:
                return R.mipmap.br_fans_level_30;
            case 31:
                return R.mipmap.br_fans_level_31;
            case 32:
                return R.mipmap.br_fans_level_32;
            case 33:
                return R.mipmap.br_fans_level_33;
            case 34:
                return R.mipmap.br_fans_level_34;
            case 35:
                return R.mipmap.br_fans_level_35;
            case 36:
                return R.mipmap.br_fans_level_36;
            case 37:
                return R.mipmap.br_fans_level_37;
            case 38:
                return R.mipmap.br_fans_level_38;
            case 39:
                return R.mipmap.br_fans_level_39;
            case 40:
                return R.mipmap.br_fans_level_40;
            default:
                return 0;
        }
    }

    private float dpToPxFloat(float value) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (value * scale + 0.5f);
    }

    /**
     * Converts dp to whole pixels, rounding to nearest by adding 0.5 before truncating. For
     * example, 19dp at density 2.75 is 52.25 + 0.5, which gives 52.
     */
    public int dpToPx(float value) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (value * scale + 0.5f);
    }

    /**
     * Sets the paint to the name text size first, then records the pixel heights of the level and
     * name strings; measureText follows in getSize, so both measurements use the same size.
     */
    private float measureBounds(Paint paint) {
        Rect bounds = new Rect();
        float tempSize = dpToPxFloat(textSize);
        if (tempSize > 0 && tempSize != paint.getTextSize()) {
            paint.setTextSize(tempSize);
        }
        paint.getTextBounds(levelText, 0, levelText.length(), bounds);
        nameHeight = bounds.height();

        paint.getTextBounds(nameText, 0, nameText.length(), bounds);
        levelHeight = bounds.height();
        return height;
    }

    /**
     * Measures both strings at the name text size; levelWidth ends up holding the width of
     * nameText, which draw uses to center the name.
     */
    private float measureText(Paint paint) {
        float tempSize1 = dpToPxFloat(textSize);
        if (tempSize1 > 0 && tempSize1 != paint.getTextSize()) {
            paint.setTextSize(tempSize1);
        }

        nameWidth = paint.measureText(levelText, 0, levelText.length());
        levelWidth = paint.measureText(nameText, 0, nameText.length());
        return width;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {

        // 只在第一次计算时测量文字
        if (needsMeasure) {
            needsMeasure = false;
            measureBounds(paint);
            measureText(paint);
        }

        return width;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int textAlpha = paint.getAlpha();

        // Saturation 0 turns the drawing gray; the filter is set on the paint used for both bitmap
        // draws.
        if (grayscale) {
            ColorMatrix cMatrix = new ColorMatrix();
            cMatrix.setSaturation(0);
            paint.setColorFilter(new ColorMatrixColorFilter(cMatrix));
        }

        // Until a badge bitmap has loaded, nothing is drawn, including the level icon and the
        // name.
        if (badgeBitmap == null || badgeBitmap.isRecycled()) {
            return;
        }

        // Scales the badge to the span width plus 2dp by the span height; when a different bitmap
        // comes back, the old one is recycled and replaced, so later draws start from the scaled
        // copy.
        Bitmap extractThumbnail = ThumbnailUtils.extractThumbnail(badgeBitmap, width + dpToPx(2), height);
        if (extractThumbnail != null && badgeBitmap != extractThumbnail) {
            badgeBitmap.recycle();
            badgeBitmap = extractThumbnail;
        }

        float transY = 0;
        // Vertical placement: bottom puts the badge's lower edge on the baseline, top puts it at
        // the line top, and centering puts it on the midpoint of ascent and descent. Example: y
        // 40, ascent -30 and descent 8 give a midpoint of 29, so with height 38 the badge starts
        // at 10.
        switch (align) {
            case TILE_BOTTOM:
                transY = y - height;
                break;
            case TILE_TOP:
                transY = top;
                break;
            case TILE_VCENTER:
                transY = (y + fm.descent + y + fm.ascent) / 2 - height / 2;
                break;
            default:
                transY = bottom - height;
                break;
        }
        paint.setAntiAlias(true);
        // Bitmaps are drawn fully opaque whatever the text alpha is, and the text alpha is
        // restored right after.
        paint.setAlpha(255);
        if (badgeBitmap != null && !badgeBitmap.isRecycled()) {
            canvas.drawBitmap(badgeBitmap, x, transY, paint);
        }

        paint.setAlpha(textAlpha);

        if (badgeBitmap == null || badgeBitmap.isRecycled()) {
            return;
        }

        // 画粉丝牌级数
        Bitmap levelExtractThumbnail;
        // Single-digit levels get half the icon width before conversion to pixels, and the halving
        // is integer, so 11 becomes 5.
        if (Integer.parseInt(levelText) < 10) {  // 判断是个位数还是两位数
            levelExtractThumbnail = ThumbnailUtils.extractThumbnail(levelBitmap, dpToPx(levelIconWidth / 2), dpToPx(levelIconHeight));
        } else {
            levelExtractThumbnail = ThumbnailUtils.extractThumbnail(levelBitmap, dpToPx(levelIconWidth), dpToPx(levelIconHeight));
        }
        if (levelExtractThumbnail != null && levelBitmap != levelExtractThumbnail) {
            levelBitmap.recycle();
            levelBitmap = levelExtractThumbnail;
        }

        float levelTransX;
        // 绘制位移调整
        if (Integer.parseInt(levelText) < 10) {
            // Places the icon so its right edge is 2dp left of x + height, inside the left square
            // of the badge. Example: height 38px, density 2, icon width 10 and level 7 give x + 38
            // - 10 - 4 = x + 24.
            levelTransX = height + x - dpToPx(levelIconWidth / 2) - dpToPx(2);
        } else {
            levelTransX = height + x - dpToPx(levelIconWidth) - dpToPx(2);
        }

        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // The vertical offset comes from the paint's current font metrics: it centers on the badge
        // and then shifts down by three quarters of the negative top metric.
        float levelTransY = (int) transY + ((height - fontMetricsInt.bottom) + fontMetricsInt.top) / 2 - fontMetricsInt.top * 3 / 4;
        paint.setAntiAlias(true);
        paint.setAlpha(255);
        if (levelBitmap != null && !levelBitmap.isRecycled()) {
            canvas.drawBitmap(levelBitmap, levelTransX, levelTransY, paint);
        }
        paint.setAlpha(textAlpha);

        // 画粉丝牌名称
        float tempSize1 = dpToPxFloat(textSize);
        if (tempSize1 > 0 && tempSize1 != paint.getTextSize()) {
            paint.setTextSize(tempSize1);
        }

        float nameTransX = 0;
        // seg is the badge's left part, scaled as 58 of the 159 reference units, which equals the
        // height at the reference ratio; the name is centered in the width that remains. Example:
        // width 104 and name width 40 give seg 37.94 and an x offset of round(37.94 + 13.03) = 51.
        float seg = width * 58 / 159.0F;
        nameTransX = Math.round(seg + ((width - seg - levelWidth) / 2));

        fontMetricsInt = paint.getFontMetricsInt();
        // Baseline offset that centers the text's top-to-bottom extent within the badge height.
        int levelOffsetY = ((height - fontMetricsInt.bottom) + fontMetricsInt.top) / 2 - fontMetricsInt.top;
        transY = (int) transY;
        float nameTransY = transY + levelOffsetY;
        paint.setColor(textColor);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setShadowLayer(0, 0, DensityUtil.dpToPx(1), ContextCompat.getColor(BaseApplication.getContext(),R.color.white_20));

        // Any shader on the paint is removed so the name is drawn in textColor, then restored for
        // the text that follows.
        Shader shader = paint.getShader();
        paint.setShader(null);

        canvas.drawText(nameText, x + nameTransX, nameTransY, paint);

        paint.setShader(shader);
    }

    /**
     * Same 159:58 reference as the manager; init reads the manager's values, not these.
     */
    public int getRefWidth() {
        return 159;
    }

    public int getRefHeight() {
        return 58;
    }
}
