/*
 * Renders chat danmaku of types 11 to 14 for the flame danmaku library from a HashMap stored in
 * danmaku.tag, with keys such as "danmuType", "name", "txt", "atUser", "nickColor", "userId", the
 * bitmaps and "nobleColor". measure sizes each tagged danmaku from the width of its name, message
 * and @-user text plus fixed padding for its type. drawBackground then picks one of three painters
 * by type; each recomputes the size, draws the background and images, then draws the coloured
 * name, @-user and message text itself. Danmaku without a tag fall back to SimpleTextCacheStuffer.
 * All painters share the Paint fields, so colour, style and shader set in one call carry over to
 * the next unless reset.
 */
package com.cydezo.module.live_room.widget.danmu_view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.TextUtils;

import com.cydezo.biz.widget.danmu.DanmuConfig;
import com.cydezo.lib.util.BitmapUtil;
import com.cydezo.lib.util.ColorUtils;
import com.cydezo.lib.util.DensityUtil;

import account.UserInfoCache;

import java.util.HashMap;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.SimpleTextCacheStuffer;

public class ChatDanmuStuffer extends SimpleTextCacheStuffer {
    private Paint headPaint;
    /**
     * Bold 14dp text with a drop shadow; every painter measures all three strings with it, and it
     * draws the @-user and message text (and the name in badge danmaku).
     */
    private Paint textPaint;
    private Rect nameBounds;
    private Rect atUserBounds;
    private static final String TAG = DanmuConfig.class.getSimpleName();
    /**
     * Reused for the badge icon rectangle so drawing it allocates nothing.
     */
    private RectF bitmapRect;
    /**
     * 弹幕高度
     */
    private final int bubbleHeight;
    /**
     * 渐变偏移
     */
    private final int gradientOffset;
    /**
     * 圆角大小
     */
    private final int cornerRadius = 8;
    /**
     * 渐变区域顶部距离
     */
    private final int gradientTopMargin;
    /**
     * 勋章图标的高度
     */
    private final int iconSize;
    /**
     * 文字大小
     */
    private final int textSize;
    /**
     * 头像区域的宽度
     */
    private final int headAreaWidth;
    /**
     * 头像描边的宽度
     */
    private final int strokeWidth;
    /**
     * 其他元素到 文字区域 边距距离
     */
    private final int textGap;
    /**
     * 文字与边缘 距离
     */
    private final int endPadding;
    /**
     * 文字末尾边距长度
     */
    private int trailingPadding;
    /**
     * Extra width added to gradient danmaku, both in measure and in drawGradientDanmu.
     */
    private final int nameOffset;

    private Paint strokePaint;
    private Paint fillPaint;
    /**
     * Draws the name in noble and gradient danmaku; it has the same size, bold face and shadow as
     * textPaint but keeps its own colour.
     */
    private Paint nameTextPaint;

    private final int verticalGap;
    private final int horizontalGap;
    private final int horizontalPadding;
    private final int avatarWidth;
    /**
     * Added to the badge width and used as the gap between the icon and the name.
     */
    private final int extraWidth;
    private final int guardBgColor;
    private final int guardStrokeColor;
    private final int nobleBgColor;
    private final int nobleStrokeColor;
    /**
     * Badge danmaku use this 33dp row; the other two types use the 30dp bubbleHeight.
     */
    private final int rowHeight;
    private final int defaultNameColor;
    private final int messageTextColor;
    private final int selfNameColor;
    private final int atUserColor;
    private final int shadowColor;

    /**
     * Every dimension is converted from dp to pixels once here, so all later layout arithmetic is
     * in pixels.
     */
    public ChatDanmuStuffer() {
        shadowColor = 0xFF11003B;
        selfNameColor = 0xFFF04442;
        messageTextColor = 0xFFEEEEEE;
        atUserColor = 0xFFF77311;
        defaultNameColor = 0xFFBBBBBB;
        textSize = DensityUtil.dp2px(14f);
        gradientOffset = DensityUtil.dp2px(22f);
        gradientTopMargin = DensityUtil.dp2px(4f);
        nameOffset = DensityUtil.dp2px(18f);
        headAreaWidth = DensityUtil.dp2px(26f);
        strokeWidth = DensityUtil.dp2px(2f);
        textGap = DensityUtil.dp2px(12f);
        endPadding = DensityUtil.dp2px(6f);
        trailingPadding = DensityUtil.dp2px(16f);
        bubbleHeight = DensityUtil.dp2px(30f);
        iconSize = DensityUtil.dp2px(19f);
        avatarWidth = DensityUtil.dp2px(28f);
        verticalGap = DensityUtil.dp2px(4f);
        horizontalGap = DensityUtil.dp2px(2f);
        horizontalPadding = DensityUtil.dp2px(12f);
        extraWidth = DensityUtil.dp2px(3f);
        guardBgColor = 0x7A005C2A;
        guardStrokeColor = 0xFF00602D;
        nobleBgColor = 0x7A001B80;
        nobleStrokeColor = 0xFF7491FF;
        rowHeight = DensityUtil.dp2px(33f);
        headPaint = new Paint();
        textPaint = new Paint();
        strokePaint = new Paint();
        fillPaint = new Paint();
        nameTextPaint = new Paint();
        nameBounds = new Rect();
        atUserBounds = new Rect();
        bitmapRect = new RectF();
        headPaint.setAntiAlias(true); //抗锯齿
        textPaint.setAntiAlias(true); //抗锯齿
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(android.graphics.Typeface.DEFAULT_BOLD);
        // Shadow with radius 2 and offset 2px downward, in shadowColor, behind every glyph drawn
        // with this paint.
        textPaint.setShadowLayer(2f, 0f, 2f, shadowColor);

        nameTextPaint.setAntiAlias(true); //抗锯齿
        nameTextPaint.setTextSize(textSize);
        nameTextPaint.setTypeface(android.graphics.Typeface.DEFAULT_BOLD);
        nameTextPaint.setShadowLayer(2f, 0f, 2f, shadowColor);

        fillPaint.setAntiAlias(true); //抗锯齿
        strokePaint.setAntiAlias(true); //抗锯齿

    }

    @Override
    protected void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
        // The tag must be a HashMap or null; any other type throws ClassCastException on this
        // cast.
        HashMap map = (HashMap) danmaku.tag;
        if (map == null) {
            return;
        }
        canvas.drawColor(Color.TRANSPARENT);
        // The stored value must be an Integer. A missing type becomes 0, which matches no branch,
        // so nothing is drawn.
        int danmuType = map.get("danmuType") == null ? 0 : (int) map.get("danmuType");
        if (danmuType == 14) {
            drawNobleDanmu(danmaku, canvas, left, top, map);
        } else if (danmuType == 13) {
            drawGradientDanmu(danmaku, canvas, left, top, map);
        } else if (danmuType == 11 || danmuType == 12) {
            drawBadgeDanmu(danmaku, canvas, left, top, map, danmuType);
        }
    }

    /**
     * 绘制勋章弹幕
     */
    private void drawBadgeDanmu(BaseDanmaku danmaku, Canvas canvas, float left, float top, HashMap map, int danmuType) {
        // Transparent defaults; this method is only called for types 11 and 12, which both replace
        // them.
        int bgStrokeColor = 0x00000000;
        int bgColor = 0x00000000;
        if (danmuType == 11) {
            bgStrokeColor = guardStrokeColor;
            bgColor = guardBgColor;
        } else if (danmuType == 12) {
            bgStrokeColor = nobleStrokeColor;
            bgColor = nobleBgColor;
        }
        // A missing userId becomes 0, so it only gets the self colour if getUid also returns 0.
        int userId = map.get("userId") != null ? (int) map.get("userId") : 0;
        String atUser = (String) map.get("atUser");
        String name = (String) map.get("name");
        String txt = (String) map.get("txt");
        String nickColor = (String) map.get("nickColor");
        // Null or empty strings are turned into "" so that measureText and drawText get non-null
        // input.
        atUser = TextUtils.isEmpty(atUser) ? "" : atUser;
        name = name != null ? name : "";
        txt = txt != null ? txt : "";
        Bitmap cgzbBitmap = (Bitmap) map.get("cgzbBitmap");

        float nameWidth = textPaint.measureText(name);
        float messageWidth = textPaint.measureText(txt);
        float atUserWidth = textPaint.measureText(atUser);
        // Width is the text width plus 28dp + 2 × 12dp + 3dp = 55dp in pixels; measure uses the
        // same padding for types 11 and 12.
        float paintWidth = nameWidth + messageWidth + atUserWidth + avatarWidth + horizontalPadding * 2 + extraWidth;
        float paintHeight = rowHeight;
        danmaku.paintWidth = paintWidth;
        danmaku.paintHeight = paintHeight;

        RectF adapterRect = new RectF(left, top, left + paintWidth, top + paintHeight);
        fillPaint.setStyle(Paint.Style.FILL);
        // fillPaint may still hold a gradient from a noble or gradient danmaku, which would
        // override the solid colour.
        fillPaint.setShader(null);
        fillPaint.setColor(bgColor);
        canvas.drawRoundRect(adapterRect, cornerRadius, cornerRadius, fillPaint);

        // Second pass over the same rounded rectangle draws a 1px outline in the stroke colour.
        fillPaint.setColor(bgStrokeColor);
        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStrokeWidth(1);
        canvas.drawRoundRect(adapterRect, cornerRadius, cornerRadius, fillPaint);

        float drawLeft = left + horizontalPadding;
        // This is the bottom of an icon centred vertically in the row: with rowHeight 33dp and
        // iconSize 19dp it is top + 7dp + 19dp = top + 26dp. The text baseline sits verticalGap
        // above it, at top + 22dp.
        float drawBottom = top + (rowHeight - iconSize) / 2f + iconSize;

        // The icon is 28dp wide and 19dp tall. Text only moves right when the bitmap exists and is
        // not recycled.
        if (cgzbBitmap != null && !cgzbBitmap.isRecycled()) {
            bitmapRect.set(drawLeft, top + (rowHeight - iconSize) / 2f, drawLeft + avatarWidth, drawBottom);
            canvas.drawBitmap(cgzbBitmap, null, bitmapRect, fillPaint);
            drawLeft += avatarWidth + extraWidth;
        }


        // Colour precedence: default grey, then selfNameColor for the current user, then any valid
        // nickColor, which wins over both.
        textPaint.setColor(defaultNameColor);
        if (userId == UserInfoCache.getUid()) {
            textPaint.setColor(selfNameColor);
        }

        if (!TextUtils.isEmpty(nickColor) && ColorUtils.isValidColor(nickColor)) {
            textPaint.setColor(Color.parseColor(nickColor));
        }

        //昵称
        canvas.drawText(name, drawLeft, drawBottom - verticalGap, textPaint);
        // A fixed 2px gap follows the name and the @-user text; it is not part of the measured
        // width.
        drawLeft += nameWidth + 2;

        //艾特
        if (!TextUtils.isEmpty(atUser)) {
            textPaint.setColor(atUserColor);
            canvas.drawText(atUser, drawLeft, drawBottom - verticalGap, textPaint);
            drawLeft += atUserWidth + 2;
        }

        textPaint.setColor(messageTextColor);
        canvas.drawText(txt, drawLeft, drawBottom - verticalGap, textPaint);
    }


    /**
     * 绘制贵族弹幕
     */
    private void drawNobleDanmu(BaseDanmaku danmaku, Canvas canvas, float left, float top, HashMap map) {
        int userId = map.get("userId") != null ? (int) map.get("userId") : 0;
        String atUser = (String) map.get("atUser");
        String name = (String) map.get("name");
        String txt = (String) map.get("txt");
        String nickColor = (String) map.get("nickColor");
        atUser = TextUtils.isEmpty(atUser) ? "" : atUser;
        name = name != null ? name : "";
        txt = txt != null ? txt : "";
        Bitmap headBitmap = (Bitmap) map.get("headBitmap");
        Bitmap nobleBitmap = (Bitmap) map.get("nobleBitmap");
        String nobleColor = (String) map.get("nobleColor");


        //计算文字位置
        float nameWidth = textPaint.measureText(name);
        float messageWidth = textPaint.measureText(txt);
        float atUserWidth = textPaint.measureText(atUser);
        Rect rect = new Rect();
        textPaint.getTextBounds(name, 0, name.length(), rect);
        float textHeight = rect.height();


        float paintWidth = nameWidth + messageWidth + atUserWidth + headAreaWidth + strokeWidth * 2 + textGap + trailingPadding;
        float paintHeight = bubbleHeight;
        danmaku.paintWidth = paintWidth;
        danmaku.paintHeight = paintHeight;

        RectF bgRectF = new RectF();


        // Keeps only the last six hex digits, so "#RRGGBB" and "#AARRGGBB" both give RGB, which is
        // then prefixed with alpha CC and 00. nobleColor must be present and at least six
        // characters long.
        String splitStr = nobleColor.substring(nobleColor.length() - 6, nobleColor.length());
        String start = "#CC" + splitStr;
        String end = "#00" + splitStr;

        // Baseline that centres the name's glyph height in the bubble: for a 30px bubble and 14px
        // text height, y = top + 30 − 8 = top + 22.
        float y = bubbleHeight + top - (bubbleHeight - textHeight) / 2;
        int startColor = Color.parseColor(start);
        int endColor = Color.parseColor(end);
        // Runs diagonally from the top-left to the bottom-right corner, fading from CC to fully
        // transparent alpha.
        LinearGradient linearGradient = new LinearGradient(left, top, left + paintWidth, top + paintHeight,
                startColor, endColor, Shader.TileMode.MIRROR);

        fillPaint.setShader(linearGradient);
        fillPaint.setStyle(Paint.Style.FILL);
        bgRectF.set(left, top, left + paintWidth, top + paintHeight);
        // A corner radius of half the height turns the background into a pill shape.
        canvas.drawRoundRect(bgRectF, bubbleHeight / 2, bubbleHeight / 2, fillPaint);

        //绘制头像
        if (headBitmap != null && !headBitmap.isRecycled()) {
            // The avatar fills a square the height of the bubble at its left edge and is made
            // round before drawing.
            bgRectF.set(left, top, left + bubbleHeight, top + paintHeight);
            canvas.drawBitmap(BitmapUtil.toRoundBitmap(headBitmap), null, bgRectF, fillPaint);
        }

        //绘制白边
        float radius = bubbleHeight / 2f + 0.5f;
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth(strokeWidth / 2 + 0.5f);
        strokePaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(left + radius, top + radius, radius - 2, strokePaint);

        //绘制贵族图标
        if (nobleBitmap != null && !nobleBitmap.isRecycled()) {
            // The icon spans 0.72 to 1.44 bubble heights horizontally and 0.36 to 1.0 vertically,
            // so it sits on the lower-right of the avatar.
            float iconLeft = left + bubbleHeight * 0.72f;
            float iconTop = top + bubbleHeight * 0.36f;
            bgRectF.set(iconLeft, iconTop, left + bubbleHeight * 1.44f, top + bubbleHeight);
            canvas.drawBitmap(nobleBitmap, null, bgRectF, fillPaint);
            // Moves the text start past the icon; without the icon, text starts at the original
            // left.
            left += bubbleHeight * 1.44f + horizontalGap;
        }

        float textLeft = left;
        //昵称
        nameTextPaint.setColor(defaultNameColor);
        if (userId == UserInfoCache.getUid()) {
            nameTextPaint.setColor(selfNameColor);
        }

        if (!TextUtils.isEmpty(nickColor) && ColorUtils.isValidColor(nickColor)) {
            nameTextPaint.setColor(Color.parseColor(nickColor));
        }

        canvas.drawText(name, textLeft, y, nameTextPaint);
        textLeft += nameWidth + horizontalGap;

        //艾特
        if (!TextUtils.isEmpty(atUser)) {
            textPaint.setColor(atUserColor);
            canvas.drawText(atUser, textLeft, y, textPaint);
            textLeft += atUserWidth + horizontalGap;
        }

        textPaint.setColor(messageTextColor);
        canvas.drawText(txt, textLeft, y, textPaint);
    }


    /**
     * 绘制渐变弹幕
     */
    private void drawGradientDanmu(BaseDanmaku danmaku, Canvas canvas, float left, float top, HashMap map) {
        int userId = map.get("userId") != null ? (int) map.get("userId") : 0;
        String atUser = (String) map.get("atUser");
        String name = (String) map.get("name");
        String txt = (String) map.get("txt");
        String nickColor = (String) map.get("nickColor");
        atUser = TextUtils.isEmpty(atUser) ? "" : atUser;
        name = name != null ? name : "";
        txt = txt != null ? txt : "";

        Bitmap bitmap = (Bitmap) map.get("headBitmap");
        String nobleColor = (String) map.get("nobleColor");



        //计算文字位置
        float nameWidth = textPaint.measureText(name);
        float messageWidth = textPaint.measureText(txt);
        float atUserWidth = textPaint.measureText(atUser);

        Rect rect = new Rect();
        textPaint.getTextBounds(name, 0, name.length(), rect);
        float textHeight = rect.height();
        float y = bubbleHeight + top - (bubbleHeight - textHeight) / 2;

        // Width is the text width plus 18dp + 2 × 2dp + 6dp + 16dp = 44dp, matching measure for
        // type 13.
        float paintWidth = nameWidth + messageWidth + atUserWidth + nameOffset + strokeWidth * 2 + endPadding + trailingPadding;
        float paintHeight = bubbleHeight;
        danmaku.paintWidth = paintWidth;
        danmaku.paintHeight = paintHeight;

        RectF bgRectF = new RectF();

        // The background is a band from 4dp to 26dp below the top, so it is 22dp tall inside the
        // 30dp bubble.
        float startY = top + gradientTopMargin;
        float endY = top + gradientOffset + gradientTopMargin;

        // Drops only the leading '#', so the colour must be "#RRGGBB" for "#CC" + digits to form a
        // valid ARGB string.
        String splitStr = nobleColor.substring(1);
        String start = "#CC" + splitStr;
        String end = "#00" + splitStr;

        int startColor = Color.parseColor(start);
        int endColor = Color.parseColor(end);

        LinearGradient linearGradient = new LinearGradient(left, startY, left + paintWidth, endY,
                startColor, endColor, Shader.TileMode.MIRROR);

        fillPaint.setShader(linearGradient);
        bgRectF.set(left, startY, left + paintWidth, endY);
        canvas.drawRoundRect(bgRectF, cornerRadius, cornerRadius, fillPaint);

        // Text starts 4dp in from the left edge of the band.
        float textLeft = left + strokeWidth * 2;
        //昵称
        nameTextPaint.setColor(defaultNameColor);
        if (userId == UserInfoCache.getUid()) {
            nameTextPaint.setColor(selfNameColor);
        }

        if (!TextUtils.isEmpty(nickColor) && ColorUtils.isValidColor(nickColor)) {
            nameTextPaint.setColor(Color.parseColor(nickColor));
        }
        nameTextPaint.getTextBounds(name, 0, name.length(), nameBounds);
        canvas.drawText(name, textLeft, y, nameTextPaint);
        textLeft += nameWidth + horizontalGap;

        //艾特
        if (!TextUtils.isEmpty(atUser)) {
            textPaint.setColor(atUserColor);
            textPaint.getTextBounds(atUser, 0, atUser.length(), atUserBounds);
            canvas.drawText(atUser, textLeft, y, textPaint);
            textLeft += atUserWidth + horizontalGap;
        }

        textPaint.setColor(messageTextColor);
        canvas.drawText(txt, textLeft, y, textPaint);
    }

    @Override
    public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
        // Tagged danmaku skip the library's stroke pass because drawBackground already paints
        // their text.
        HashMap map = (HashMap) danmaku.tag;
        if (map == null) {
            super.drawStroke(danmaku, lineText, canvas, left, top, paint);
        }
    }

    @Override
    public void drawText(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, TextPaint paint, boolean fromWorkerThread) {
        // Tagged danmaku skip the default line text too; only untagged ones use the library
        // drawing.
        HashMap map = (HashMap) danmaku.tag;
        if (map == null) {
            super.drawText(danmaku, lineText, canvas, left, top, paint, fromWorkerThread);
        }
    }

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromViewSizeChanged) {
        HashMap map = (HashMap) danmaku.tag;
        if (map == null) {
            super.measure(danmaku, paint, fromViewSizeChanged);
        } else {
            String atUser = (String) map.get("atUser");
            String name = (String) map.get("name");
            String txt = (String) map.get("txt");
            int danmuType = map.get("danmuType") == null ? 0 : (int) map.get("danmuType");
            // Measures name + txt + atUser as one string with the passed paint. The draw methods
            // later overwrite paintWidth with per-part widths from textPaint.
            String content = (name != null ? name : "") + (txt != null ? txt : "") + (atUser != null ? atUser : "");
            content = TextUtils.isEmpty(content) ? "" : content;
            // The passed paint gets the same 14dp size used for drawing, so widths are comparable.
            paint.setTextSize(textSize);
            int textWidth = (int) paint.measureText(content);
            if (danmuType == 13) {
                //计算gradient-bg的宽度
                float width = textWidth + nameOffset + strokeWidth * 2 + endPadding + trailingPadding;
                danmaku.paintWidth = width;
                danmaku.paintHeight = bubbleHeight;
            } else if (danmuType == 14) {
                //计算gradient-bg的宽度
                float width = textWidth + headAreaWidth + strokeWidth * 2 + textGap + trailingPadding;
                danmaku.paintWidth = width;
                danmaku.paintHeight = bubbleHeight;
            } else if (danmuType == 12 || danmuType == 11) {
                // Other type values leave paintWidth and paintHeight as they were.
                danmaku.paintWidth = textWidth + avatarWidth + horizontalPadding * 2 + extraWidth;
                danmaku.paintHeight = rowHeight;
            }
        }
    }


}
