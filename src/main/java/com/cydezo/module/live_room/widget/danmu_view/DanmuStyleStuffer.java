/*
 * Paints custom danmaku for the danmaku library. A danmaku whose tag is a HashMap gets its whole
 * look painted in drawBackground, and drawStroke and drawText then skip the library's text so
 * nothing is drawn twice. A danmaku with no tag falls back to SpannedCacheStuffer. measure sizes
 * tagged items with the same width and height formulas drawBackground uses, and drawBackground
 * writes paintWidth and paintHeight again while drawing. Type 1 gives a color danmaku 18dp high
 * and type 2 a noble danmaku 26dp high. The paints, rects and paths are fields reused on every
 * call.
 */
package com.cydezo.module.live_room.widget.danmu_view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

import com.cydezo.biz.widget.danmu.DanmuConfig;
import com.cydezo.lib.util.BitmapUtil;
import com.cydezo.lib.util.ColorUtils;
import com.cydezo.lib.util.DensityUtil;
import com.cydezo.lib.util.logger.Logger;

import java.util.HashMap;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;

public class DanmuStyleStuffer extends SpannedCacheStuffer {

    private static final String TAG = DanmuConfig.class.getSimpleName();

    /**
     * Set by drawStroke, drawText and measure to the tag of the danmaku they were last given, and
     * read only right after being set.
     */
    private HashMap tagMap;

    private final int grayColor = 0xFFEEEEEE; //灰白色
    private final int orangeColor = 0xFFF77311; //橘黄色
    private final int defaultNickColor = 0xFFDDDDDD; //浅灰色

    private final int nameTextSize = DensityUtil.dp2px(11f);
    private final int contentTextSize = DensityUtil.dp2px(13f);

    private final int colorDanmuHeight = DensityUtil.dp2px(18f); //彩色弹幕的高是18dp

    private final int nobleHeight = DensityUtil.dp2px(26f); //贵族弹幕的高是26dp

    private final int padding = DensityUtil.dp2px(2f);

    private final int nobleGap = DensityUtil.dp2px(12f);
    private final int gap = DensityUtil.dp2px(6f);
    /**
     * Space added after the text in both width formulas.
     */
    private int rightPadding = DensityUtil.dp2px(16f);

    /**
     * These are reused on every call, so a setting such as the bold typeface stays on textPaint
     * until a later line changes it.
     */
    private Paint strokePaint = new Paint();
    private Paint gradientPaint = new Paint();
    private Paint textPaint = new Paint();

    private Rect nameBounds = new Rect();
    private Rect contentBounds = new Rect();
    private Rect atBounds = new Rect();

    private Path noblePath = new Path();
    private Path colorPath = new Path();

    @Override
    protected void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
        // CLEAR wipes every pixel, so the half-transparent gradient is not blended with whatever
        // the canvas held before.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // The tag carries all display data under string keys. With no tag nothing is painted here,
        // and drawText falls back to the library drawing.
        HashMap tag = (HashMap) danmaku.tag;
        if (tag == null) {
            return;
        }
        String atUser = (String) tag.get("atUser");
        String name = (String) tag.get("name");
        String txt = (String) tag.get("txt");
        String nickColor = (String) tag.get("nickColor");

        // Missing strings become empty so measureText and getTextBounds can run on them; isEmpty
        // also covers null for atUser.
        if (TextUtils.isEmpty(atUser)) {
            atUser = "";
        }

        if (name == null) {
            name = "";
        }

        if (txt == null) {
            txt = "";
        }

        Bitmap headBitmap = (Bitmap) tag.get("headBitmap");
        Bitmap nobleBitmap = (Bitmap) tag.get("nobleBitmap");
        // 底色
        String nobleColor = (String) tag.get("nobleColor");

        textPaint.setTextSize(nameTextSize);
        float nameWidth = textPaint.measureText(name);

        textPaint.setTextSize(contentTextSize);
        // Text width mixes two sizes, the name at 11dp and content plus @user at 13dp, the same
        // way measure computes it.
        float textWidth = nameWidth + textPaint.measureText(txt) + textPaint.measureText(atUser);

        gradientPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);

        // A missing danmuType counts as 0, which matches neither branch, so only the clear above
        // happens for it.
        int type = tag.get("danmuType") == null ? 0 : (Integer) tag.get("danmuType");
        if (type == 2) {
            Logger.tagObject(TAG, "drawBackground__贵族弹幕");

            // Width is the text plus the avatar square, padding on both sides, the gap after the
            // avatar and the right padding. For example, if dp2px gives 2 px per dp, that is
            // textWidth + 52 + 8 + 24 + 32, and the height is 52 + 8 = 60.
            float viewWidth = textWidth + nobleHeight + padding * 2 + nobleGap + rightPadding;
            float viewHeight = nobleHeight + padding * 2;

            danmaku.paintWidth = viewWidth;
            danmaku.paintHeight = viewHeight;

            RectF rectF = new RectF();

            float right = left + viewWidth;
            float bottom = top + viewHeight;
            // Only the last six characters are taken as RGB, so nobleColor must be non-null with
            // at least six characters. Both #RRGGBB and #AARRGGBB work: #80123456 gives #ff123456
            // fading to #00123456.
            String colorRGB = nobleColor.substring(nobleColor.length() - 6, nobleColor.length());
            String start = "#ff" + colorRGB;
            String end = "#00" + colorRGB;

            // The gradient runs along the diagonal from opaque at top-left to clear at
            // bottom-right, and every point of the rect projects inside that span.
            LinearGradient linearGradient = new LinearGradient(left, top, right, bottom, Color.parseColor(start), Color.parseColor(end), android.graphics.Shader.TileMode.MIRROR);
            gradientPaint.setShader(linearGradient);

            rectF.set(left, top, right, bottom);

            // 矩形四个圆角的半径
            float r = (viewHeight / 2.0f) + 0.5f;
            // Eight radii in (x, y) pairs for top-left, top-right, bottom-right and bottom-left,
            // so the left corners are rounded by r and the right corners stay square. With a
            // height of 60, r is 30.5.
            float[] radians = new float[]{
                    r, r,
                    0, 0,
                    0, 0,
                    r, r
            };
            // 将矩形可以写入路径中
            noblePath.reset();
            noblePath.addRoundRect(rectF, radians, Path.Direction.CW);
            canvas.drawPath(noblePath, gradientPaint);

            // The avatar fills a viewHeight square at the left edge, padding included; the white
            // ring drawn next is centered on that square.
            if (headBitmap != null && !headBitmap.isRecycled()) {
                rectF.set(left, top, left + viewHeight, bottom);
                canvas.drawBitmap(BitmapUtil.toRoundBitmap(headBitmap), null, rectF, gradientPaint);
            }
            strokePaint.setColor(Color.WHITE);
            strokePaint.setStrokeWidth((padding / 2) + 0.5f);
            strokePaint.setStyle(Paint.Style.STROKE);
            // stroke在内部绘制, 半径减stroke的宽度
            canvas.drawCircle(left + r, top + r, r - 1.2f, strokePaint);

            if (nobleBitmap != null && !nobleBitmap.isRecycled()) {
                // The noble badge box scales with padding + nobleHeight. With 56 for that sum it
                // spans x from left + 40.32 to left + 80.64 and y from top + 20.16 to the bottom,
                // overlapping the avatar's lower right.
                rectF.set(left + (padding + nobleHeight) * 0.72f, top + (padding + nobleHeight) * 0.36f, (padding + nobleHeight) * 1.44f + left, bottom);
                canvas.drawBitmap(nobleBitmap, null, rectF, gradientPaint);
            }
            textPaint.setColor(defaultNickColor);
            // nickColor is used only when it is non-empty and accepted by ColorUtils.isValidColor;
            // otherwise the default light gray stays.
            if (!TextUtils.isEmpty(nickColor)) {
                if (ColorUtils.isValidColor(nickColor)) {
                    textPaint.setColor(Color.parseColor(nickColor));
                }
            }

            // 阴影效果。 setShadowLayer（float radius ,float dx,float dy,int color）
            textPaint.setShadowLayer(2, 0, 2, Color.parseColor("#11003B"));
            String drawLevel = "" + name;
            textPaint.setTextSize(nameTextSize);
            textPaint.getTextBounds(drawLevel, 0, drawLevel.length(), nameBounds);
            // The baseline is top plus the text height plus half of what is left of the 26dp band
            // (integer division), plus 2. For example, a band of 52 and a name height of 20 give
            // top + 20 + 16 + 2 = top + 38. x starts after the avatar, both paddings and two gaps.
            canvas.drawText(drawLevel, left + nobleHeight + padding * 2 + gap * 2, top + nameBounds.height() + ((nobleHeight - nameBounds.height()) / 2) + 2, textPaint);

            textPaint.setShadowLayer(0, 0, 4, 0xFF000000);
            textPaint.setTextSize(contentTextSize);
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            // With an @user, it is drawn in orange and the content in gray on the same baseline,
            // both in bold. Without one, the content is drawn in regular weight and centered by
            // its own height.
            if (!TextUtils.isEmpty(atUser)) {
                textPaint.getTextBounds(atUser, 0, atUser.length(), atBounds);
                float y = top + atBounds.height() + ((nobleHeight - atBounds.height()) / 2) + 2;
                float x = left + nobleHeight + padding * 2 + gap * 2 + nameBounds.width() + 8.0f;
                textPaint.setColor(orangeColor);
                canvas.drawText(atUser, x, y, textPaint);
                textPaint.setColor(grayColor);

                textPaint.getTextBounds(txt, 0, txt.length(), contentBounds);
                float x1 = left + nobleHeight + padding * 2 + nameBounds.width() + atBounds.width() + gap * 2 + 4.0f;
                float x2 = left + nobleHeight + padding * 2 + nameBounds.width() + gap * 2 + 4.0f;

                canvas.drawText(txt, TextUtils.isEmpty(atUser) ? x2 : x1, y, textPaint);
            } else {
                textPaint.setColor(grayColor); //设置为灰白色
                textPaint.setTypeface(Typeface.DEFAULT); // 清除粗体
                textPaint.getTextBounds(txt, 0, txt.length(), contentBounds);
                float y = top + contentBounds.height() + ((nobleHeight - contentBounds.height()) / 2) + 2;
                float x1 = left + nobleHeight + padding * 2 + nameBounds.width() + atBounds.width() + gap * 2 + 4.0f;
                float x2 = left + nobleHeight + padding * 2 + nameBounds.width() + gap * 2 + 4.0f;
                canvas.drawText(txt, TextUtils.isEmpty(atUser) ? x2 : x1, y, textPaint);
            }
        } else if (type == 1) {
            // 走彩色弹幕的逻辑
            Logger.tagObject(TAG, "drawBackground__彩色弹幕");

            // The color type uses the 18dp height and a single gap. At 2 px per dp it is textWidth
            // + 36 + 8 + 12 + 32 wide and 44 high, so r is 22.5.
            float viewWidth = textWidth + colorDanmuHeight + padding * 2 + gap + rightPadding;
            float viewHeight = colorDanmuHeight + padding * 2;

            danmaku.paintWidth = viewWidth;
            danmaku.paintHeight = viewHeight;

            RectF rectF = new RectF();

            float right = left + viewWidth;
            float bottom = top + viewHeight;
            // substring(1) drops only the leading #, so nobleColor must be #RRGGBB here. #123456
            // becomes #CC123456 fading to #00123456, and any other form makes parseColor throw.
            String start = "#CC" + nobleColor.substring(1);
            String end = "#00" + nobleColor.substring(1);

            LinearGradient linearGradient = new LinearGradient(left, top, right, bottom, Color.parseColor(start), Color.parseColor(end), android.graphics.Shader.TileMode.MIRROR);
            gradientPaint.setShader(linearGradient);

            rectF.set(left, top, right, bottom);

            // 矩形四个圆角的半径
            float r = (viewHeight / 2.0f) + 0.5f;
            float[] radians = new float[]{
                    r, r,
                    0, 0,
                    0, 0,
                    r, r
            };
            // 将矩形可以写入路径中
            colorPath.reset();
            colorPath.addRoundRect(rectF, radians, Path.Direction.CW);
            canvas.drawPath(colorPath, gradientPaint);

            if (headBitmap != null && !headBitmap.isRecycled()) {
                rectF.set(left, top, left + viewHeight, bottom);
                canvas.drawBitmap(BitmapUtil.toRoundBitmap(headBitmap), null, rectF, gradientPaint);
            }
            strokePaint.setColor(Color.WHITE);
            strokePaint.setStrokeWidth((padding / 2) + 0.5f);
            strokePaint.setStyle(Paint.Style.STROKE);
            // stroke在内部绘制, 半径减stroke的宽度
            canvas.drawCircle(left + r, top + r, r - 1.2f, strokePaint);

            textPaint.setColor(defaultNickColor);
            if (!TextUtils.isEmpty(nickColor)) {
                if (ColorUtils.isValidColor(nickColor)) {
                    textPaint.setColor(Color.parseColor(nickColor));
                }
            }

            // 阴影效果。 setShadowLayer（float radius ,float dx,float dy,int color）
            textPaint.setShadowLayer(2, 0, 2, Color.parseColor("#11003B"));
            // Here the name ends with a full-width colon and is centered in the 18dp band, while
            // the noble layout shows the bare name.
            String drawLevel = name + "：";
            textPaint.setTextSize(nameTextSize);
            textPaint.getTextBounds(drawLevel, 0, drawLevel.length(), nameBounds);
            float x = left + colorDanmuHeight + padding * 2 + gap;
            // This baseline, taken from the name bounds, is reused for the @user and the content
            // too.
            float y = top + nameBounds.height() + ((colorDanmuHeight - nameBounds.height()) / 2) + 2;
            canvas.drawText(drawLevel, x, y, textPaint);

            textPaint.setShadowLayer(0, 0, 4, 0xFF000000);
            textPaint.setTextSize(contentTextSize);
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            if (!TextUtils.isEmpty(atUser)) {
                textPaint.setColor(orangeColor);
                textPaint.getTextBounds(atUser, 0, atUser.length(), atBounds);
                // The @user starts 4 px after the name's bounds width, and the content after it
                // shifts right by atBounds.width().
                canvas.drawText(atUser, left + colorDanmuHeight + padding * 2 + gap + nameBounds.width() + 4.0f, y, textPaint);
            }
            textPaint.setColor(grayColor);

            textPaint.getTextBounds(txt, 0, txt.length(), contentBounds);
            float x1 = left + colorDanmuHeight + padding * 2 + nameBounds.width() + atBounds.width() + gap + 4.0f;
            float x2 = left + colorDanmuHeight + padding * 2 + nameBounds.width() + gap + 4.0f;
            canvas.drawText(txt, TextUtils.isEmpty(atUser) ? x2 : x1, y, textPaint);
        }
    }

    /**
     * A tagged danmaku gets no library stroke, since drawBackground has already painted its text
     * with its own paints.
     */
    @Override
    public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
        tagMap = (HashMap) danmaku.tag;
        if (tagMap == null) {
            super.drawStroke(danmaku, lineText, canvas, left, top, paint);
        }
    }

    /**
     * Same rule as drawStroke: the library text is drawn only for untagged danmaku, and
     * fromWorkerThread is passed through.
     */
    @Override
    public void drawText(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, TextPaint paint, boolean fromWorkerThread) {
        tagMap = (HashMap) danmaku.tag;
        if (tagMap == null) {
            super.drawText(danmaku, lineText, canvas, left, top, paint, fromWorkerThread);
        }
    }

    /**
     * Sizes tagged items before drawing with the same formulas as drawBackground. It changes the
     * text size of the passed-in paint, leaving it at 13dp on return.
     */
    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        tagMap = (HashMap) danmaku.tag;
        if (tagMap == null) {
            super.measure(danmaku, paint, fromWorkerThread);
        } else {
            String atUser = (String) tagMap.get("atUser");
            String name = (String) tagMap.get("name");
            String txt = (String) tagMap.get("txt");
            if (TextUtils.isEmpty(atUser)) {
                atUser = "";
            }
            if (name == null) {
                name = "";
            }
            if (txt == null) {
                txt = "";
            }
            paint.setTextSize(nameTextSize);
            float nameWidth = paint.measureText(name);

            paint.setTextSize(contentTextSize);
            float textWidth = nameWidth + paint.measureText(txt) + paint.measureText(atUser);

            Object typeObject = tagMap.get("danmuType");
            int type = typeObject == null ? 0 : (Integer) typeObject;
            // A type other than 1 or 2 leaves paintWidth and paintHeight as they were.
            if (type == 1) {
                Logger.tagObject(TAG, "measure__彩色弹幕");
                danmaku.paintWidth = textWidth + colorDanmuHeight + padding * 2 + gap + rightPadding;
                danmaku.paintHeight = colorDanmuHeight + padding * 2;
            } else if (type == 2) {
                Logger.tagObject(TAG, "measure__贵族弹幕");

                danmaku.paintWidth = textWidth + nobleHeight + padding * 2 + nobleGap + rightPadding;
                danmaku.paintHeight = nobleHeight + padding * 2;
            }
        }
    }

}
