/*
 * Paints tagged danmaku, whose tag is a HashMap of fields, in place of the library's plain text
 * rendering. measure sizes an item from its name, text and @user strings and its "danmuType".
 * drawBackground then dispatches on that type to one of three private painters: 13 for the head
 * row, 14 for the noble row, and 11 or 12 for the tag badge. Each painter reads the map,
 * remeasures its strings, overwrites paintWidth and paintHeight, and draws the background, images
 * and coloured text. drawText and drawStroke defer to the superclass only when the tag is null, so
 * tagged items are drawn entirely inside drawBackground.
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
import android.graphics.Typeface;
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

public class TaggedDanmuStuffer extends SimpleTextCacheStuffer
{
    private static final String TAG = DanmuConfig.class.getSimpleName();
    /**
     * Every dp-based size below is converted to pixels once, when the instance is created, and is
     * then reused by each draw and measure call.
     */
    private final int baselineOffset = DensityUtil.dp2px(4.0f);
    private final int smallGap = DensityUtil.dp2px(2.0f);
    private final int horizontalPadding = DensityUtil.dp2px(12.0f);
    private final int iconGap = DensityUtil.dp2px(3.0f);
    /**
     * Packed ARGB colour ints; each painter applies the ones it needs to the shared paints before
     * drawing with them.
     */
    private final int shadowColor = -15663045;
    private final int selfNameColor = -1031102;
    private final int whiteTextColor = -1118482;
    private final int atUserColor = -560367;
    private final int defaultNameColor = -4473925;
    private final int textSize = DensityUtil.dp2px(14.0f);
    private final int headerWidth = DensityUtil.dp2px(18.0f);
    private final int nobleHeaderWidth = DensityUtil.dp2px(26.0f);
    private final int ringWidth = DensityUtil.dp2px(2.0f);
    private final int gapAfterHead = DensityUtil.dp2px(12.0f);
    private final int avatarGap = DensityUtil.dp2px(6.0f);
    /**
     * Added at the right end of head and noble rows, in both measure and the painters, so the text
     * does not touch the rounded end.
     */
    private int trailingPadding = DensityUtil.dp2px(16.0f);
    /**
     * The Paint and Rect fields are shared by all calls, so every painter sets colour, style and
     * shader itself rather than relying on what an earlier call left behind.
     */
    private Paint ringPaint = new Paint();
    private Paint bgPaint = new Paint();
    private Paint nameTextPaint = new Paint();
    private Paint textPaint = new Paint();
    private Rect nameBounds = new Rect();
    private Rect atBounds = new Rect();
    private RectF bitmapRect = new RectF();
    /**
     * Height of head and noble rows; half of it, with integer division, is also the corner radius
     * of their rounded backgrounds.
     */
    private final int rowHeight = DensityUtil.dp2px(30.0f);
    private final int bitmapSize = DensityUtil.dp2px(22.0f);
    private final int topOffset = DensityUtil.dp2px(4.0f);
    private Paint antiAliasPaint = new Paint();
    /**
     * Height, icon height and icon width used by the tag badge painted for types 11 and 12.
     */
    private final int badgeRowHeight = DensityUtil.dp2px(33.0f);
    private final int iconSize = DensityUtil.dp2px(19.0f);
    private final int badgeWidth = DensityUtil.dp2px(28.0f);
    /**
     * The A pair is chosen for type 11 and the B pair for type 12, giving badge fill and border
     * colours.
     */
    private final int bgColorA = 2046843946;
    private final int borderColorA = -16752595;
    private final int bgColorB = 2046827392;
    private final int borderColorB = -9137665;

    /**
     * textPaint and nameTextPaint get identical size, bold typeface and shadow. The head and noble
     * rows colour names through nameTextPaint and the rest through textPaint.
     */
    public TaggedDanmuStuffer() {
        this.antiAliasPaint.setAntiAlias(true);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextSize((float)this.textSize);
        this.textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        this.textPaint.setShadowLayer(2.0f, 0.0f, 2.0f, this.shadowColor);
        this.nameTextPaint.setAntiAlias(true);
        this.nameTextPaint.setTextSize((float)this.textSize);
        this.nameTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        this.nameTextPaint.setShadowLayer(2.0f, 0.0f, 2.0f, this.shadowColor);
        this.bgPaint.setAntiAlias(true);
        this.ringPaint.setAntiAlias(true);
    }

    // Rounded badge with border, optional icon, then name, @user and text (types 11 and 12)
    private void drawTagBadge(final BaseDanmaku baseDanmaku, final Canvas canvas, float left, float top, final HashMap hashMap, final int danmuType) {
        // Stays 0 when the map has no "userId", and is compared with UserInfoCache.getUid() to
        // choose the self name colour.
        int userId = 0;
        int bgColor;
        int borderColor;
        if (danmuType == 11) {
            bgColor = this.bgColorA;
            borderColor = this.borderColorA;
        }
        else if (danmuType == 12) {
            bgColor = this.bgColorB;
            borderColor = this.borderColorB;
        }
        else {
            // drawBackground only passes 11 or 12, so it never reaches this branch.
            bgColor = 0;
            borderColor = 0;
        }
        final Object value = hashMap.get("userId");
        if (value != null) {
            userId = (Integer)value;
        }
        String atUser = (String)hashMap.get("atUser");
        String name = (String)hashMap.get("name");
        String txt = (String)hashMap.get("txt");
        final String nickColor = (String)hashMap.get("nickColor");
        // Missing strings become "" so that measureText and drawText below always receive a
        // non-null value.
        if (TextUtils.isEmpty(atUser)) {
            atUser = "";
        }
        if (name == null) {
            name = "";
        }
        if (txt == null) {
            txt = "";
        }
        final Bitmap bitmap = (Bitmap)hashMap.get("cgzbBitmap");
        // Measured with textPaint at textSize; the width computed from these values replaces the
        // estimate that measure stored.
        final float nameWidth = this.textPaint.measureText(name);
        final float txtWidth = this.textPaint.measureText(txt);
        final float atUserWidth = this.textPaint.measureText(atUser);
        // The icon width and gap are reserved even when no icon is drawn. At density 1 with
        // strings of 40, 60 and 0 px, the width is 100 + 28 + 24 + 3 = 155.
        final float width = txtWidth + nameWidth + atUserWidth + this.badgeWidth + this.horizontalPadding * 2 + this.iconGap;
        final float height = (float)this.badgeRowHeight;
        baseDanmaku.paintWidth = width;
        baseDanmaku.paintHeight = height;
        final RectF badgeRect = new RectF(left, top, left + width, top + height);
        // Head and noble rows leave a LinearGradient on bgPaint. Clearing it here keeps the badge
        // fill a flat colour instead of the previous row's gradient.
        bgPaint.setShader(null);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(bgColor);
        final float cornerRadius = height / 2.0f;
        canvas.drawRoundRect(badgeRect, cornerRadius, cornerRadius, bgPaint);
        // The border is stroked with the same rectangle and radius after the fill, so its 1 px
        // line sits on top of the fill's edge.
        bgPaint.setColor(borderColor);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(1.0f);
        canvas.drawRoundRect(badgeRect, cornerRadius, cornerRadius, bgPaint);
        float textX = left + this.horizontalPadding;
        // Bottom of the vertically centred icon. At density 1, (33 - 19) / 2 = 7, so the icon
        // spans top+7 to top+26.
        final float iconBottom = (this.badgeRowHeight - this.iconSize) / 2.0f + top + this.iconSize;
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmapRect.set(textX, top + (this.badgeRowHeight - this.iconSize) / 2.0f, this.badgeWidth + textX, iconBottom);
            canvas.drawBitmap(bitmap, (Rect)null, this.bitmapRect, bgPaint);
            // Text shifts right past the icon only when a usable bitmap was drawn; otherwise it
            // starts at the left padding.
            textX += (float)(this.badgeWidth + this.iconGap);
        }
        // Colour precedence for the name: default first, then the self colour when userId matches
        // the current uid, and finally a valid nickColor overrides both.
        this.textPaint.setColor(this.defaultNameColor);
        if (userId == UserInfoCache.getUid()) {
            this.textPaint.setColor(this.selfNameColor);
        }
        if (!TextUtils.isEmpty(nickColor) && ColorUtils.isValidColor(nickColor)) {
            this.textPaint.setColor(Color.parseColor(nickColor));
        }
        // The text baseline sits baselineOffset above the icon's bottom, which gives top+22 at
        // density 1.
        final float baseline = iconBottom - this.baselineOffset;
        canvas.drawText(name, textX, baseline, this.textPaint);
        // The 2.0f gaps after the name and @user are raw pixels, not dp.
        float nextX = textX + (nameWidth + 2.0f);
        if (!TextUtils.isEmpty(atUser)) {
            this.textPaint.setColor(this.atUserColor);
            canvas.drawText(atUser, nextX, baseline, this.textPaint);
            nextX += atUserWidth + 2.0f;
        }
        this.textPaint.setColor(this.whiteTextColor);
        canvas.drawText(txt, nextX, baseline, this.textPaint);
    }

    private void drawNobleDanmu(final BaseDanmaku baseDanmaku, final Canvas canvas, float left, float top, final HashMap hashMap) {
        final Object value = hashMap.get("userId");
        final int userId = value != null ? ((Integer)value).intValue() : 0;
        String atUser = (String)hashMap.get("atUser");
        String name;
        if ((name = (String)hashMap.get("name")) == null) {
            name = "";
        }
        String txt;
        if ((txt = (String)hashMap.get("txt")) == null) {
            txt = "";
        }
        final String nickColor = (String)hashMap.get("nickColor");
        if (TextUtils.isEmpty(atUser)) {
            atUser = "";
        }
        final Bitmap headBitmap = (Bitmap)hashMap.get("headBitmap");
        final Bitmap nobleBitmap = (Bitmap)hashMap.get("nobleBitmap");
        final String nobleColor = (String)hashMap.get("nobleColor");
        final float nameWidth = this.textPaint.measureText(name);
        final float txtWidth = this.textPaint.measureText(txt);
        final float atUserWidth = this.textPaint.measureText(atUser);
        // The pixel height of the name's bounds is used to centre the text baseline vertically in
        // the row.
        final Rect rect = new Rect();
        this.textPaint.getTextBounds(name, 0, name.length(), rect);
        final float textHeight = rect.height();
        final int rowHeight = this.rowHeight;
        // At density 1 the width is the text widths plus 26 + 4 + 12 + 16 = 58 px.
        final float width = nameWidth + txtWidth + atUserWidth + this.nobleHeaderWidth + this.ringWidth * 2 + this.gapAfterHead + this.trailingPadding;
        final float height = (float)rowHeight;
        baseDanmaku.paintWidth = width;
        baseDanmaku.paintHeight = height;
        final RectF rectF = new RectF();
        // Last six hex digits of the noble colour, faded from 80% alpha to transparent
        final String colorHex = nobleColor.substring(nobleColor.length() - 6, nobleColor.length());
        final String startColor = "#CC" + colorHex;
        final String endColor = "#00" + colorHex;
        // With rowHeight 90 and textHeight 30, the baseline is top + 90 - 30 - 4 = top + 56. The
        // final 4 is raw pixels.
        final float baseline = rowHeight + top - (rowHeight - textHeight) / 2.0f - 4.0f;
        final float right = left + width;
        final float bottom = top + height;
        // The gradient runs diagonally from the item's top-left corner to its bottom-right corner.
        Shader shader = new LinearGradient(left, top, right, bottom, Color.parseColor(startColor), Color.parseColor(endColor), Shader.TileMode.MIRROR);
        bgPaint.setShader(shader);
        bgPaint.setStyle(Paint.Style.FILL);
        rectF.set(left, top, right, bottom);
        canvas.drawRoundRect(rectF, (float)(this.rowHeight / 2), (float)(this.rowHeight / 2), bgPaint);
        // The avatar is circle-cropped and drawn into a square as wide as the row is tall,
        // starting at the item's left edge.
        if (headBitmap != null && !headBitmap.isRecycled()) {
            rectF.set(left, top, left + height, bottom);
            canvas.drawBitmap(BitmapUtil.toCircleBitmap(headBitmap), (Rect)null, rectF, bgPaint);
        }
        // A white stroked ring centred on the avatar square. Its radius is half the row height
        // plus 0.5, drawn 2 px smaller.
        final float ringRadius = height / 2.0f + 0.5f;
        ringPaint.setColor(-1);
        // ringWidth / 2 is integer division, so 2dp = 6 px at 3x density gives a stroke width of
        // 3.5.
        ringPaint.setStrokeWidth(this.ringWidth / 2 + 0.5f);
        ringPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(left + ringRadius, top + ringRadius, ringRadius - 2.0f, ringPaint);
        if (nobleBitmap != null && !nobleBitmap.isRecycled()) {
            // Overlaps the lower right of the avatar. With rowHeight 90 it spans x from left+64.8
            // to left+129.6 and y from top+32.4 to top+90.
            rectF.set(left + rowHeight * 0.72f, top + rowHeight * 0.36f, rowHeight * 1.44f + left, rowHeight + top);
            canvas.drawBitmap(nobleBitmap, (Rect)null, rectF, bgPaint);
            // The name starts after the noble image plus smallGap. Without the image, the text
            // starts at the item's left edge.
            left = this.rowHeight * 1.44f + this.smallGap + left;
        }
        nameTextPaint.setColor(this.defaultNameColor);
        if (userId == UserInfoCache.getUid()) {
            nameTextPaint.setColor(this.selfNameColor);
        }
        if (!TextUtils.isEmpty(nickColor) && ColorUtils.isValidColor(nickColor)) {
            nameTextPaint.setColor(Color.parseColor(nickColor));
        }
        canvas.drawText(name, left, baseline, nameTextPaint);
        float nextX = left + (nameWidth + this.smallGap);
        if (!TextUtils.isEmpty(atUser)) {
            textPaint.setColor(-560367);
            canvas.drawText(atUser, nextX, baseline, textPaint);
            nextX += atUserWidth + this.smallGap;
        }
        textPaint.setColor(-1118482);
        canvas.drawText(txt, nextX, baseline, textPaint);
    }

    @Override
    protected void drawBackground(final BaseDanmaku baseDanmaku, final Canvas canvas, final float left, final float top) {
        // A null tag marks a plain text danmaku, which the superclass draws through drawText and
        // drawStroke instead.
        final HashMap hashMap = (HashMap)baseDanmaku.tag;
        if (hashMap == null) {
            return;
        }
        canvas.drawColor(0);
        // The ternary yields an Object that the cast unboxes, so a "danmuType" value that is not
        // an Integer throws ClassCastException.
        final int danmuType = (int)(hashMap.get("danmuType") == null ? 0 : hashMap.get("danmuType"));
        // Types other than 11 to 14 draw nothing here, and their text is also skipped because the
        // tag is non-null.
        if (danmuType == 14) {
            this.drawNobleDanmu(baseDanmaku, canvas, left, top, hashMap);
        }
        else if (danmuType == 13) {
            this.drawHeadDanmu(baseDanmaku, canvas, left, top, hashMap);
        }
        else if (danmuType == 11 || danmuType == 12) {
            this.drawTagBadge(baseDanmaku, canvas, left, top, hashMap, danmuType);
        }
    }

    @Override
    public void drawStroke(final BaseDanmaku baseDanmaku, final String lineText, final Canvas canvas, final float left, final float top, final Paint paint) {
        // Tagged items draw their own text in drawBackground, so the library stroke is drawn only
        // for untagged ones.
        if ((HashMap)baseDanmaku.tag == null) {
            super.drawStroke(baseDanmaku, lineText, canvas, left, top, paint);
        }
    }

    @Override
    public void drawText(final BaseDanmaku baseDanmaku, final String lineText, final Canvas canvas, final float left, final float top, final TextPaint textPaint, final boolean fromWorkerThread) {
        if ((HashMap)baseDanmaku.tag == null) {
            super.drawText(baseDanmaku, lineText, canvas, left, top, textPaint, fromWorkerThread);
        }
    }

    @Override
    public void measure(final BaseDanmaku baseDanmaku, final TextPaint paint, final boolean fromWorkerThread) {
        // Gives an initial size before drawing; the painters later replace paintWidth and
        // paintHeight with values computed from textPaint.
        final HashMap hashMap = (HashMap)baseDanmaku.tag;
        if (hashMap == null) {
            super.measure(baseDanmaku, paint, fromWorkerThread);
        }
        else {
            final String atUser = (String)hashMap.get("atUser");
            String content = (String)hashMap.get("name");
            final String txt = (String)hashMap.get("txt");
            // Name, text and @user are joined and measured as one string, with null parts treated
            // as empty.
            final StringBuilder sb = new StringBuilder();
            sb.append(content == null ? "" : content);
            sb.append(txt == null ? "" : txt);
            sb.append(atUser == null ? "" : atUser);
            content = sb.toString();
            if (TextUtils.isEmpty((CharSequence)content)) {
                content = "";
            }
            // The passed paint is set to the painters' text size so the estimate uses the same
            // size they draw with.
            paint.setTextSize((float)this.textSize);
            final int textWidth = (int)paint.measureText(content);
            final Object value = hashMap.get("danmuType");
            int danmuType;
            if (value == null) {
                danmuType = 0;
            }
            else {
                danmuType = (Integer)value;
            }
            if (danmuType == 13) {
                // At density 1 the width is the text width plus 18 + 4 + 6 + 16 = 44 px, against
                // 58 px for type 14 and 55 px for types 11 and 12.
                baseDanmaku.paintWidth = textWidth + this.headerWidth + this.ringWidth * 2 + this.avatarGap + this.trailingPadding;
                baseDanmaku.paintHeight = (float)this.rowHeight;
            }
            else if (danmuType == 14) {
                baseDanmaku.paintWidth = textWidth + this.nobleHeaderWidth + this.ringWidth * 2 + this.gapAfterHead + this.trailingPadding;
                baseDanmaku.paintHeight = (float)this.rowHeight;
            }
            else if (danmuType == 12 || danmuType == 11) {
                // Types 11 and 12 are given badgeRowHeight (33dp) here, matching the height
                // drawTagBadge draws.
                baseDanmaku.paintWidth = textWidth + this.badgeWidth + this.horizontalPadding * 2 + this.iconGap;
                baseDanmaku.paintHeight = (float)this.badgeRowHeight;
            }
        }
    }

    private void drawHeadDanmu(final BaseDanmaku baseDanmaku, final Canvas canvas, float left, float top, final HashMap hashMap) {
        final Object value = hashMap.get("userId");
        final int userId = value != null ? ((Integer)value).intValue() : 0;
        String atUser = (String)hashMap.get("atUser");
        String name;
        if ((name = (String)hashMap.get("name")) == null) {
            name = "";
        }
        String txt;
        if ((txt = (String)hashMap.get("txt")) == null) {
            txt = "";
        }
        final String nickColor = (String)hashMap.get("nickColor");
        if (TextUtils.isEmpty(atUser)) {
            atUser = "";
        }
        final Bitmap headBitmap = (Bitmap)hashMap.get("headBitmap");
        final String nobleColor = (String)hashMap.get("nobleColor");
        final float nameWidth = this.textPaint.measureText(name);
        final float txtWidth = this.textPaint.measureText(txt);
        final float atUserWidth = this.textPaint.measureText(atUser);
        final Rect rect = new Rect();
        this.textPaint.getTextBounds(name, 0, name.length(), rect);
        final float textHeight = rect.height();
        final int rowHeight = this.rowHeight;
        final float baseline = top + rowHeight - (rowHeight - textHeight) / 2.0f - 4.0f;
        // The chained assignment stores the full width in paintWidth and also uses it as the
        // gradient's right edge.
        final float width = baseDanmaku.paintWidth = nameWidth + txtWidth + atUserWidth + this.headerWidth + this.ringWidth * 2 + this.avatarGap + this.trailingPadding;
        baseDanmaku.paintHeight = rowHeight;
        final RectF rectF = new RectF();
        final int topOffset = this.topOffset;
        // The background band starts topOffset below the row top and is bitmapSize tall. At
        // density 1 that is 4 to 26 inside a 30 px row.
        final float bgTop = top + topOffset;
        final float right = left + width;
        final float bgBottom = topOffset + (top + this.bitmapSize);
        // Colour is "#RRGGBB"; drop the '#' and fade from 80% alpha to transparent
        final String colorHex = nobleColor.substring(1);
        final String startColor = "#CC" + colorHex;
        final String endColor = "#00" + colorHex;
        Shader shader = new LinearGradient(left, bgTop, right, bgBottom, Color.parseColor(startColor), Color.parseColor(endColor), Shader.TileMode.MIRROR);
        bgPaint.setShader(shader);
        bgPaint.setStyle(Paint.Style.FILL);
        rectF.set(left, bgTop, right, bgBottom);
        // The corner radius is half the row height, not half the band height.
        canvas.drawRoundRect(rectF, (float)(this.rowHeight / 2), (float)(this.rowHeight / 2), bgPaint);
        float textX;
        // The avatar fills a bitmapSize square aligned with the band. Text then starts after it
        // plus smallGap, or at the left edge when there is no usable avatar.
        if (headBitmap != null && !headBitmap.isRecycled()) {
            rectF.set(left, top + this.topOffset, this.bitmapSize + left, top + this.bitmapSize + this.topOffset);
            canvas.drawBitmap(BitmapUtil.toCircleBitmap(headBitmap), (Rect)null, rectF, bgPaint);
            textX = this.bitmapSize + this.smallGap + left;
        }
        else {
            textX = left;
        }
        // bitmapSize / 2 is integer division. At 22 px the radius is 11.5, and the ring is drawn
        // at 9.5 around the avatar square's centre.
        final float ringRadius = this.bitmapSize / 2 + 0.5f;
        ringPaint.setColor(-1);
        ringPaint.setStrokeWidth(this.ringWidth / 2 + 0.5f);
        ringPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(left + ringRadius, bgTop + ringRadius, ringRadius - 2.0f, ringPaint);
        // The name colour follows the same precedence as the other rows: default, then self
        // colour, then a valid nickColor.
        nameTextPaint.setColor(this.defaultNameColor);
        if (userId == UserInfoCache.getUid()) {
            nameTextPaint.setColor(-1031102);
        }
        if (!TextUtils.isEmpty(nickColor) && ColorUtils.isValidColor(nickColor)) {
            nameTextPaint.setColor(Color.parseColor(nickColor));
        }
        nameTextPaint.getTextBounds(name, 0, name.length(), nameBounds);
        canvas.drawText(name, textX, baseline, nameTextPaint);
        // Each following string starts at the previous one's measured width plus smallGap.
        float nextX = textX + (nameWidth + this.smallGap);
        if (!TextUtils.isEmpty(atUser)) {
            textPaint.setColor(-560367);
            textPaint.getTextBounds(atUser, 0, atUser.length(), atBounds);
            canvas.drawText(atUser, nextX, baseline, textPaint);
            nextX += atUserWidth + this.smallGap;
        }
        textPaint.setColor(-1118482);
        canvas.drawText(txt, nextX, baseline, textPaint);
    }
}
