/*
 * Builds styled CharSequence values for Android TextViews: static helpers colour, highlight, size
 * or style plain strings and assemble user labels from a nickname, gender drawable, noble icon and
 * level badge. The label helpers go through the nested Builder, whose append calls only record
 * Segment objects in call order. build then walks those segments, appends each one's text or a
 * one-character placeholder to a SpannableStringBuilder, and sets its span over the trailing
 * characters just added. Two pieces of Builder state reach across segments: the pixel text size,
 * which scales drawables, and a flag set by any text append, which decides image alignment.
 * Callers chain appends and then call build once; helpers that take a text size read it as dp and
 * convert it before it reaches the Builder.
 */
package com.cydezo.biz.spannable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.StyleRes;
import androidx.core.content.ContextCompat;

import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.spannable.span.AlignImageSpan;
import com.cydezo.biz.spannable.span.ColorSizeSpan;
import com.cydezo.biz.spannable.span.FansMedalSpan;
import com.cydezo.biz.spannable.span.FansMedalSpan2;
import com.cydezo.biz.spannable.span.LevelBadgeSpan;
import com.cydezo.biz.spannable.span.LevelBadgeSpan2;
import com.cydezo.biz.spannable.span.ReleasableSpan;
import com.cydezo.biz.spannable.span.TextSizeSpan;
import com.cydezo.biz.strategy.config.NobleConfig;
import com.cydezo.lib.util.DensityUtil;
import com.cydezo.lib.util.DimenUtil;
import com.dravavik.live.mintv.model.Noble;
import com.dravavik.live.mintv.model.VipBean;

import java.util.ArrayList;
import java.util.List;

import la.shanggou.live.models.User;
import la.shanggou.live.widget.Callback;

/**
 * Spannable文本生成工具，内含用于拼接的Builder
 *
 */
public class Spannable {


    /**
     * 生成强调文本
     *
     * @param context 上下文
     * @param str     待强调文本
     * @return 渲染后的CharSequence
     */
    public static CharSequence accentText(Context context, String str) {
        // Uses R.color.colorAccent; an empty or null str comes back unchanged through colorText.
        return colorText(context, str, R.color.colorAccent);
    }

    /**
     * Colours the whole text and sets a size through ColorSizeSpan with the raw value 15, while
     * sizedDpText passes 15 dp converted to pixels. SPAN_EXCLUSIVE_INCLUSIVE lets text that is
     * later inserted at the end of the returned builder take on the same colour and size.
     */
    public static CharSequence sizedText(String text, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new ColorSizeSpan(color, 15), 0, builder.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    /**
     * 生成色彩文本
     *
     * @param context 上下文
     * @param str     待染色文本
     * @param color   色彩
     * @return 渲染后的CharSequence
     */
    public static CharSequence colorText(Context context, String str, @ColorRes int color) {
        // An empty string is returned as given, so a null str returns null rather than an empty
        // CharSequence.
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        SpannableString spannableString = new SpannableString(str);
        // The span covers the whole string, and the colour resource is resolved through the
        // context's resources at call time.
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(color)), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * user must be non-null, since its fields are read directly. The nickname is drawn in
     * R.color.red only when vip is present with status 0, and in R.color.login_topbar_text
     * otherwise. Gender, level and textView pass through unchanged to nameLevelText, which
     * converts textSize from dp.
     */
    public static CharSequence userInfoText(Context context, float textSize, User user, TextView textView) {
        String nickname = user.nickname;
        int gender = user.gender;
        int weight = user.level;
        VipBean vip = user.vip;
        if (vip != null && vip.status == 0) {
            return nameLevelText(context, textSize, nickname, gender, weight, true, textView);
        } else {
            return nameLevelText(context, textSize, nickname, gender, weight, false, textView);
        }
    }

    public static CharSequence highlightText(Context context, String str, String keywords) {
        // Same as highlightColorText with R.color.colorAccent.
        return highlightColorText(context,str,keywords,R.color.colorAccent);
    }

    public static CharSequence highlightColorText(Context context, String str, String keywords, @ColorRes int color) {
        // If either input is empty, str is returned unchanged, and it may be null.
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(keywords)) {
            return str;
        }
        SpannableString spannableString = new SpannableString(str);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(color));
        // Only the first occurrence is colored. If keywords does not occur in str, the text is
        // returned without a span.
        int pos = str.indexOf(keywords);
        if (pos >= 0) {
            spannableString.setSpan(colorSpan, pos, pos + keywords.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /*
     * 以13号字生成用户昵称、性别、等级文本
     */
    public static CharSequence userText(User user, TextView textView) {
        // Delegates through userLevelText to userInfoText with the application context; the size
        // 13 is read as dp there.
        return userLevelText(user, 13, textView);
    }

    /**
     * Colours the first occurrence of each keyword in the same colour. A new ForegroundColorSpan
     * is made per match because one span object can mark only one range. An empty keywords returns
     * str even when keywords2 is set, while an empty or null keywords2 only skips the second
     * match. Matches may overlap: with str "abcd", keywords "abc" and keywords2 "bcd", ranges 0..3
     * and 1..4 are both coloured.
     */
    public static CharSequence highlightTwoText(Context context, String str, String keywords, String keywords2, @ColorRes int color) {
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(keywords)) {
            return str;
        }
        SpannableStringBuilder spannableString = new SpannableStringBuilder(str);

        int pos = str.indexOf(keywords);
        if (pos >= 0) {
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(color)), pos, pos + keywords.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // 染色第一个关键字

        int pos2 = TextUtils.isEmpty(keywords2) ? -1 : str.indexOf(keywords2);
        if (pos2 >= 0) {
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(color)), pos2, pos2 + keywords2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // 染色第二个关键字

        return spannableString;
    }

    /**
     * Like sizedText, but the size is 15 dp converted to pixels by DimenUtil.
     */
    public static CharSequence sizedDpText(String text, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new ColorSizeSpan(color, DimenUtil.dp2px(15.0F)), 0, builder.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    /**
     * 生成用户性别、等级标识
     *
     * @param user 用户信息
     * @return 显示文本
     */
    public static CharSequence genderLevelText(User user, TextView textView) {
        // Uses the application context instead of one from the caller, so the gender drawable and
        // the badge resolve against application resources.
        Context context = BaseApplication.getContext();
        // The text size is a fixed 14 dp in pixels. In build it becomes the target height to which
        // the gender drawable is scaled.
        Builder builder = new Builder(context).setTextSize(DensityUtil.dp2px(14.0F));

        int gender = user.gender;
        // A negative gender appends no gender drawable.
        if (gender >= 0) {
            builder.appendDrawable(User.getGenderDrawableBy(context, gender));
        }
        // The appended text is empty, so the badge follows the gender drawable directly.
        builder.appendText("").appendLevelSpan(new LevelBadgeSpan(context, user.level, textView));
        return builder.build();

    }

    public static CharSequence genderAndLevelText(int gender, int level, int badgeLevel, TextView textView) {
        Context context = BaseApplication.getContext();
        // Same fixed 14 dp size as genderLevelText, so drawables here are scaled to that height as
        // well.
        Builder builder = new Builder(context).setTextSize(DensityUtil.dp2px(14.0F));
        // With a positive level, the noble icon and the level badge both come from level.
        // Otherwise there is no noble icon and the badge uses badgeLevel.
        if (level > 0) {
            if (gender >= 0) {
                builder.appendDrawable(User.getGenderDrawableBy(context, gender));
            }
            // The order is gender, space, noble icon, space, badge. For example, level 3 builds
            // both the icon and the badge from 3 and ignores badgeLevel.
            builder.appendText(" ").appendDrawable(NobleConfig.getNobleIcon(context, level)).appendText(" ").appendLevelSpan(new LevelBadgeSpan(context, level, textView));
            return builder.build();
        } else {
            if (gender >= 0) {
                builder.appendDrawable(User.getGenderDrawableBy(context, gender));
            }
            // For example, level 0 with badgeLevel 5 gives the gender drawable, a space, then a
            // badge for 5.
            builder.appendText(" ").appendLevelSpan(new LevelBadgeSpan(context, badgeLevel, textView));

            return builder.build();
        }
    }

    /**
     * stype is passed to StyleSpan, so it takes a Typeface style constant such as Typeface.BOLD.
     */
    public static CharSequence styledRangeText(Context context, String str, int start, int end, @ColorRes int color, int stype) {
        // Returns null, not str, for an invalid range. end is exclusive and may equal
        // str.length(). For "abcd", end 3 covers "abc" and end 4 covers "abcd".
        if (TextUtils.isEmpty(str) || start < 0 || end > str.length() || start >= end) {
            return null;
        }

        SpannableString spannableString = new SpannableString(str);
        StyleSpan styleSpan = new StyleSpan(stype);
        spannableString.setSpan(styleSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(color));
        // Style and colour share one range, so the styled part is exactly the coloured part.
        spannableString.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 为文本附加一个小Drawable，Drawable需要自行保证大小
     *
     * @param cs       文本
     * @param drawable Drawble
     * @return 生成文本
     */
    public static CharSequence appendDrawableText(CharSequence cs, Drawable drawable) {
        // A null drawable returns cs untouched, with no placeholder character added.
        if (drawable == null) {
            return cs;
        }
        // Concatenation uses cs in its plain String form, so spans already on cs are not carried
        // into the result. The "^" is a placeholder that the ImageSpan draws over.
        SpannableString ss = new SpannableString(cs + "^");
        // Bounds come from the intrinsic size, so the drawable is not scaled to the text.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // The span covers only the last character, which is the placeholder.
        ss.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), ss.length() - 1, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }


    /**
     * 生成用户性别、等级及贵族标识
     *
     * @param user 用户信息
     * @return 显示文本
     */
    public static CharSequence userBadgeText(Context context, float textSize, User user, TextView textView) {
        // textSize is in dp and is converted to pixels here; the same pixel value scales the
        // gender and noble drawables in build.
        Builder builder = new Builder(context).setTextSize(DimenUtil.dp2px(textSize));
        int gender = user.gender;
        // Either branch leaves a single space before the level badge.
        if (gender >= 0) {
            builder.appendDrawable(User.getGenderDrawableBy(context, gender)).appendText(" ");
        } else {
            builder.appendText(" ");
        }

        // The level badge is always added. The space after it stays even when no noble icon
        // follows.
        builder.appendLevelSpan(new LevelBadgeSpan(context, user.level, textView)).appendText(" ");
        Noble noble = user.noble;
        // The noble icon needs all three conditions: a noble object, a status of 0, and a positive
        // noble weight from the user.
        if (noble != null && noble.status == 0 && user.getNobleWeight() > 0) {
            builder.appendDrawable(NobleConfig.getNobleIcon(context, user.getNobleWeight()));
        }
        return builder.build();
    }


    /**
     * 生成用户昵称、性别、等级文本，昵称超过8个字符时截取前5个
     *
     * @param user 用户信息
     * @return 拼接结果
     */
    public static CharSequence proUserText(Context context, float textSize, la.shanggou.live.proto.gateway.User user) {

        // Nicknames longer than 8 characters keep their first 5 plus "..."; for example,
        // "abcdefghij" becomes "abcde...".
        String nickname = ellipsize(user.nickname, 8, 5);
        // gender and level are boxed on this user type, so intValue() throws NullPointerException
        // if either is null.
        int gender = user.gender.intValue();
        int weight = user.level.intValue();

        // No TextView is available here, so the level badge is built with a null one.
        return nameGenderLevelText(context, textSize, nickname, gender, weight, null);
    }

    /**
     * 生成昵称、性别、等级文本，VIP昵称显示为红色
     */
    public static CharSequence nameLevelText(Context context, float textSize, String nickname, int gender, int level, boolean Isvip, TextView textView) {
        // textSize is read as dp and converted to pixels; the result is also the target height for
        // the gender drawable.
        Builder builder = new Builder(context).setTextSize(DimenUtil.dp2px(textSize));
        // The nickname gets a trailing space so it is separated from the gender icon, or from the
        // extra space below.
        if (Isvip) {
            builder.appendForegroundText(nickname + " ", R.color.red);
        } else {
            builder.appendForegroundText(nickname + " ", R.color.login_topbar_text);
        }
        // With a negative gender only a space is added, so the nickname and the badge are still
        // separated.
        if (gender >= 0) {
            builder.appendDrawable(User.getGenderDrawableBy(context, gender)).appendText(" ");
        } else {
            builder.appendText(" ");
        }
        builder.appendLevelSpan(new LevelBadgeSpan(context, level, textView));

        return builder.build();
    }

    /**
     * 生成昵称、性别、等级文本
     */
    public static CharSequence nameGenderLevelText(Context context, float textSize, String nickname, int gender, int level, TextView textView) {
        // Unlike nameLevelText, the nickname here is plain text with no colour span.
        Builder builder = new Builder(context).setTextSize(DimenUtil.dp2px(textSize)).appendText(nickname + " ");
        if (gender >= 0) {
            builder.appendDrawable(User.getGenderDrawableBy(context, gender)).appendText(" ");
        } else {
            builder.appendText(" ");
        }
        builder.appendLevelSpan(new LevelBadgeSpan(context, level, textView));
        return builder.build();
    }

    /**
     * 生成昵称、等级文本
     */
    public static CharSequence nameLevelOnlyText(Context context, float textSize, String nickname, int level, TextView textView) {
        // Only the nickname and the level badge; no gender or noble drawable is ever added.
        Builder builder = new Builder(context).setTextSize(DimenUtil.dp2px(textSize)).appendText(nickname + " ");
        builder.appendLevelSpan(new LevelBadgeSpan(context, level, textView));
        return builder.build();
    }

    /**
     * 生成昵称、贵族、等级文本
     *
     * @param nickname 昵称
     * @param noble    贵族等级，大于0时显示贵族标识
     * @param weight   用户等级
     * @return 显示文本
     */
    public static CharSequence nameWeightLevelText(Context context, String nickname, float textSize, int noble, int weight, TextView textView) {
        Builder builder = new Builder(context).setTextSize(DimenUtil.dp2px(textSize)).appendText(nickname + " ");
        // noble is both the show flag and the level passed to NobleConfig.getNobleIcon. Zero or a
        // negative value leaves the icon out, while noble 2 adds the icon for 2 and then a space.
        if (noble > 0) {
            builder.appendDrawable(NobleConfig.getNobleIcon(context, noble)).appendText(" ");
        }
        // weight, not noble, decides the level badge.
        builder.appendLevelSpan(new LevelBadgeSpan(context, weight, textView));

        return builder.build();
    }


    /**
     * 生成昵称、性别、贵族、等级文本
     *
     * @param nickname 昵称
     * @param gender   性别
     * @param noble    贵族等级，大于0时显示贵族标识
     * @param weight   用户等级
     * @return 显示文本
     */
    public static CharSequence nameGenderWeightLevelText(Context context, float textSize, String nickname, int gender, int noble, int weight, TextView textView) {
        Builder builder = new Builder(context).setTextSize(DimenUtil.dp2px(textSize)).appendText(nickname + " ");

        // A negative gender adds no drawable and no space here, unlike nameGenderLevelText. For
        // example, gender -1 with noble 0 gives the nickname, one space, then the badge.
        if (gender >= 0) {
            builder.appendDrawable(User.getGenderDrawableBy(context, gender)).appendText(" ");
        } else {
            builder.appendText("");
        }
        // As in nameWeightLevelText, the noble icon and its trailing space appear only for a
        // positive noble.
        if (noble > 0) {
            builder.appendDrawable(NobleConfig.getNobleIcon(context, noble)).appendText(" ");
        }
        builder.appendLevelSpan(new LevelBadgeSpan(context, weight, textView));

        return builder.build();
    }


    /**
     * 当字符串长度大于某个值时，截取前N个字符,后面加...
     *
     * @param str     原字符串
     * @param fromLen 超过该长度时截取
     * @param toLen   截取保留的长度
     * @return 处理后的字符串
     */
    public static String ellipsize(String str, int fromLen, int toLen) {
        // Null or empty input returns "", never null.
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // Strings up to fromLen characters pass unchanged, and longer ones keep their first toLen
        // characters plus "...". toLen must not exceed the string's length, or substring throws.
        // For example, with fromLen 8 and toLen 5, a 9-character string becomes 5 characters plus
        // "..." for 8 in total.
        return str.length() > fromLen ? str.substring(0, toLen) + "..." : str;
    }


    /**
     * 生成用户昵称、性别、等级标识
     *
     * @param user 用户信息
     * @return 显示文本
     */
    public static CharSequence userLevelText(User user, int textSize, TextView textView) {
        // The int textSize is widened to float and read as dp by userInfoText; the context is the
        // application context.
        return userInfoText(BaseApplication.getContext(), textSize, user, textView);
    }


    /**
     * 构造spannable的macro builder
     */
    public static class Builder {

        /**
         * Resolves colour resources at append time and text appearance styles during build.
         */
        private Context context;

        /**
         * Target drawable height in pixels. At -1 the value is unset, so drawables keep their
         * intrinsic size unless their segment carries its own width.
         */
        private float textSize = -1;
        /**
         * Set by every text-appending call, whether it comes before or after a drawable. build
         * reads it only once all appends are done, so it reflects whether the whole result holds
         * any text.
         */
        private boolean textAppended = false;
        /**
         * Target of build. It is null until build when the one-argument constructor is used, or
         * the caller's builder when the two-argument one is.
         */
        private SpannableStringBuilder builder;

        /**
         * Append calls only record segments here, in call order; nothing is written into the
         * SpannableStringBuilder until build.
         */
        private List<Segment> segments;

        public Builder(Context context) {
            this.context = context;
            segments = new ArrayList<>();
        }

        /**
         * Expected in pixels; callers in this class pass dp values that are already converted.
         */
        public Builder setTextSize(float textSize) {
            this.textSize = textSize;
            return this;
        }

        /**
         * Runs the callback at once with this builder, so segments can be added conditionally
         * without breaking a call chain.
         */
        public Builder applyCallback(Callback<Builder> callback) {
            callback.onCall(this);
            return this;
        }

        /**
         * 添加一个在拼接时执行的回调函数
         *
         * @param callback 回调函数
         * @return this
         */
        public Builder appendCallback(Callback<SpannableStringBuilder> callback) {
            // Unlike applyCallback, this callback runs during build. At that point the builder
            // holds every earlier segment's text and spans and none of the later ones, and the
            // callback may edit the builder directly.
            segments.add(new Segment(callback));
            return this;
        }

        /** Same as {@link #appendForegroundText(String, int)}: text in a colour resource. */
        public Builder append(String str, @ColorRes int color) {
            // Same as appendForegroundText: text in a colour resource.
            return appendForegroundText(str, color);
        }

        public Builder appendForegroundText(String str, @ColorRes int color) {
            // The colour resource is resolved now through ContextCompat, so the context must be
            // usable at append time. appendColoredText takes an already resolved colour value
            // instead.
            segments.add(new Segment(str, ContextCompat.getColor(context, color)));
            textAppended = true;
            return this;
        }

        public Builder appendDrawable(Drawable drawable) {
            segments.add(new Segment(drawable));
            return this;
        }

        /**
         * Only the first listener is kept; with none, the drawable is not clickable.
         */
        public Builder appendClickableDrawable(Drawable drawable, View.OnClickListener... listener) {
            segments.add(new Segment(drawable, listener));
            return this;
        }

        /**
         * Append a clickable text Span, also specify it's foreground color
         *
         * @param str     text
         * @param color   color resource
         * @param listener onClick listener
         * @return this
         */
        public Builder appendClickableForegroundText(String str, @ColorRes int color, View.OnClickListener listener) {
            // The click span also paints the text in this colour and turns off the underline.
            segments.add(new Segment(str, ContextCompat.getColor(context, color), listener));
            textAppended = true;
            return this;
        }

        /**
         * 添加一个自定义尺寸的Drawable，按该值作为高度等比缩放
         *
         * @param width 期望尺寸
         * @param drawable Drawable
         * @param listener 点击监听
         * @return this
         */
        public Builder appendSizedDrawable(int width, Drawable drawable, View.OnClickListener... listener) {
            // width becomes the drawable's target height in pixels and overrides the builder's
            // text size for this drawable alone. A width of 0 or less falls back to the text size.
            segments.add(new Segment(width, drawable, listener));
            return this;
        }

        /**
         * Lets build append onto an existing SpannableStringBuilder; build then returns that same
         * object. textSize stays -1 until it is set.
         */
        public Builder(Context context, SpannableStringBuilder builder) {
            this.context = context;
            this.builder = builder;
            segments = new ArrayList<>();
        }

        public Builder appendAlignedDrawable(Drawable drawable, int alignment) {
            // alignment must be 0 to 3, or the Segment constructor throws IllegalArgumentException
            // here, before build runs.
            segments.add(new Segment(drawable, alignment, new View.OnClickListener[0]));
            return this;
        }

        /**
         * Returns the builder passed to the two-argument constructor, or the one build created.
         * With the one-argument constructor it is null before build.
         */
        public SpannableStringBuilder getBuilder() {
            return builder;
        }

        public Builder appendAlignedClickableDrawable(Drawable drawable, int alignment, View.OnClickListener... listener) {
            segments.add(new Segment(drawable, alignment, listener));
            return this;
        }

        /**
         * Plain text with no span; null becomes empty.
         */
        public Builder appendText(String text) {
            segments.add(new Segment(text));
            textAppended = true;
            return this;
        }

        /**
         * color is a colour value, not a resource id.
         */
        public Builder appendColoredText(String text, int color) {
            segments.add(new Segment(text, color));
            textAppended = true;
            return this;
        }

        /**
         * color is a colour value, applied as the text colour through the click span's draw state.
         */
        public Builder appendClickableText(String text, int color, View.OnClickListener listener) {
            segments.add(new Segment(text, color, listener));
            textAppended = true;
            return this;
        }

        /**
         * The style resource is applied in build as a TextAppearanceSpan over this text.
         */
        public Builder appendStyledText(@StyleRes int styleId, String text) {
            segments.add(new Segment(styleId, text));
            textAppended = true;
            return this;
        }

        /**
         * A fontSize above zero adds a TextSizeSpan over the same text after the appearance span;
         * zero or less leaves only the style.
         */
        public Builder appendStyledTextWithSpan(@StyleRes int styleId, String text, int fontSize) {
            segments.add(new Segment(styleId, text, fontSize));
            textAppended = true;
            return this;
        }

        public Builder appendIconSpan(FansMedalSpan2 span) {
            segments.add(new Segment(span));
            return this;
        }

        public Builder appendClickableIconSpan(FansMedalSpan2 span, View.OnClickListener listener) {
            segments.add(new Segment(span, listener));
            return this;
        }

        public Builder appendTagSpan(FansMedalSpan span) {
            segments.add(new Segment(span));
            return this;
        }

        public Builder appendClickableTagSpan(FansMedalSpan span, View.OnClickListener listener) {
            segments.add(new Segment(span, listener));
            return this;
        }

        public Builder appendBadgeSpan(LevelBadgeSpan2 span) {
            segments.add(new Segment(span));
            return this;
        }

        public Builder appendBadgeSpanWithFlag(LevelBadgeSpan2 span, boolean isOfficial) {
            segments.add(new Segment(span, isOfficial));
            return this;
        }

        public Builder appendLevelSpan(LevelBadgeSpan span) {
            segments.add(new Segment(span));
            return this;
        }

        public Builder appendClickableLevelSpan(LevelBadgeSpan span, View.OnClickListener listener) {
            segments.add(new Segment(span, listener));
            return this;
        }

        public Builder appendClickableBadgeSpan(LevelBadgeSpan2 span, View.OnClickListener listener) {
            segments.add(new Segment(span, listener));
            return this;
        }

        /**
         * Two-argument overload of appendTagSpan, identical to appendClickableTagSpan.
         */
        public Builder appendTagSpan(FansMedalSpan span, View.OnClickListener listener) {
            return appendClickableTagSpan(span, listener);
        }

        // appendSpan / appendClickableSpan: the same as the typed appenders above.

        public Builder appendSpan(LevelBadgeSpan span) {
            return appendLevelSpan(span);
        }

        public Builder appendSpan(LevelBadgeSpan2 span) {
            return appendBadgeSpan(span);
        }

        public Builder appendSpan(FansMedalSpan span) {
            return appendTagSpan(span);
        }

        public Builder appendSpan(FansMedalSpan2 span) {
            return appendIconSpan(span);
        }

        public Builder appendClickableSpan(LevelBadgeSpan span, View.OnClickListener listener) {
            return appendClickableLevelSpan(span, listener);
        }

        public Builder appendClickableSpan(LevelBadgeSpan2 span, View.OnClickListener listener) {
            return appendClickableBadgeSpan(span, listener);
        }

        public Builder appendClickableSpan(FansMedalSpan span, View.OnClickListener listener) {
            return appendClickableTagSpan(span, listener);
        }

        public Builder appendClickableSpan(FansMedalSpan2 span, View.OnClickListener listener) {
            return appendClickableIconSpan(span, listener);
        }

        public Builder appendTextSpan(LevelBadgeSpan2 span) {
            return appendBadgeSpan(span);
        }

        /**
         * Any ReleasableSpan is placed over a one-character placeholder in build.
         */
        public Builder appendTextSpan(ReleasableSpan span) {
            segments.add(new Segment(span));
            return this;
        }

        public Builder appendClickableTextSpan(ReleasableSpan span, View.OnClickListener listener) {
            segments.add(new Segment(span, listener));
            return this;
        }

        /**
         * Writes the segments into the target builder and returns it. It is not idempotent: a
         * second call appends every segment again to the same builder.
         */
        public CharSequence build() {
            // Created lazily, so a builder given to the two-argument constructor is used as is.
            if (builder == null) {
                builder = new SpannableStringBuilder();
            }

            for (final Segment s : segments) {
                // Each segment's text goes in first, and spans then cover the last s.length
                // characters, so length must equal the number of characters the segment adds.
                // TYPE_TEXT segments stop here with no span.
                builder.append(s.text);
                if (s.type == Segment.TYPE_CALLBACK) {
                    // Callback segments add no text, so the callback sees the builder exactly as
                    // the earlier segments left it.
                    s.callback.onCall(builder);
                } else if (s.type == Segment.TYPE_COLOR) {
                    ForegroundColorSpan span = new ForegroundColorSpan(s.colorValue);
                    builder.setSpan(span, builder.length() - s.length, builder.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (s.type == Segment.TYPE_STYLE) {
                    // The TextAppearanceSpan reads the style resource through the context on each
                    // build.
                    TextAppearanceSpan span = new TextAppearanceSpan(context, s.styleRes);
                    builder.setSpan(span, builder.length() - s.length, builder.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (s.extraStyle > 0) {
                        builder.setSpan(new TextSizeSpan(s.extraStyle), builder.length() - s.length,
                                builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else if (s.type == Segment.TYPE_CLICK_TEXT) {
                    // As with any ClickableSpan, clicks reach the listener only if the TextView
                    // handles clickable spans.
                    ClickableSpan span = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            s.listener.onClick(widget);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            // Overrides the default link look so the text keeps its segment colour
                            // and shows no underline.
                            ds.setColor(s.colorValue);
                            ds.setUnderlineText(false);
                        }
                    };
                    builder.setSpan(span, builder.length() - s.length, builder.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (s.type == Segment.TYPE_DRAWABLE) {

                    // Worked example: a 40x20 drawable with textSize 42 gives a scale of 2.1, so
                    // its bounds become 84x42; the int casts drop any fractions.
                    int width = s.drawable.getIntrinsicWidth();
                    int height = s.drawable.getIntrinsicHeight();

                    // 按自定义尺寸或文字大小作为目标高度等比缩放
                    int customWidth = s.width;
                    // With neither a custom width nor a text size set, the intrinsic size is used.
                    if (customWidth > 0 || textSize > 0) {
                        float k = customWidth > 0 ? customWidth : textSize;
                        float scale = k / height;
                        height = (int) (height * scale);
                        width = (int) (width * scale);
                    }
                    s.drawable.setBounds(0, 0, width, height);

                    // If no text was appended at all, alignment 0 is used for every drawable,
                    // whatever value the segment holds.
                    AlignImageSpan span = new AlignImageSpan(s.drawable, textAppended ? s.alignment : 0);
                    // The image is drawn over this carriage return. For aligned drawables, the
                    // segment's text, a space, has already gone in, so those drawables also add a
                    // space in front.
                    builder.append("\r");
                    // s.length is 1 for drawables, so the span covers only the placeholder.
                    builder.setSpan(span, builder.length() - s.length, builder.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // A clickable drawable gets a second span over the same character, and this
                    // ClickableSpan keeps the default draw state.
                    if (s.listener != null) {
                        ClickableSpan cs = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                s.listener.onClick(widget);
                            }
                        };
                        builder.setSpan(cs, builder.length() - s.length, builder.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else if (s.type == Segment.TYPE_ICON_SPAN) {
                    // Icon, tag, badge, text and level spans all follow the drawable pattern: a
                    // one-character placeholder, the span over it, then an optional ClickableSpan
                    // on that same character.
                    builder.append("\r");
                    builder.setSpan(s.iconSpan, builder.length() - s.length, builder.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (s.listener != null) {
                        ClickableSpan cs = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                s.listener.onClick(widget);
                            }
                        };
                        builder.setSpan(cs, builder.length() - s.length, builder.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else if (s.type == Segment.TYPE_TAG_SPAN) {
                    builder.append("\r");
                    builder.setSpan(s.tagSpan, builder.length() - s.length, builder.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (s.listener != null) {
                        ClickableSpan cs = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                s.listener.onClick(widget);
                            }
                        };
                        builder.setSpan(cs, builder.length() - s.length, builder.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else if (s.type == Segment.TYPE_BADGE_SPAN) {
                    builder.append("\r");
                    builder.setSpan(s.badgeSpan, builder.length() - s.length, builder.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (s.listener != null) {
                        ClickableSpan cs = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                s.listener.onClick(widget);
                            }
                        };
                        builder.setSpan(cs, builder.length() - s.length, builder.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else if (s.type == Segment.TYPE_TEXT_SPAN) {
                    builder.append("\r");
                    builder.setSpan(s.textSpan, builder.length() - s.length, builder.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (s.listener != null) {
                        ClickableSpan cs = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                s.listener.onClick(widget);
                            }
                        };
                        builder.setSpan(cs, builder.length() - s.length, builder.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else if (s.type == Segment.TYPE_LEVEL_SPAN) {
                    builder.append("\r");
                    builder.setSpan(s.levelSpan, builder.length() - s.length, builder.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (s.listener != null) {
                        ClickableSpan cs = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                s.listener.onClick(widget);
                            }
                        };
                        builder.setSpan(cs, builder.length() - s.length, builder.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            // Returns the builder itself, so later edits by the caller change the value already
            // returned.
            return builder;
        }

        /**
         * One recorded append. type selects which fields build reads, and length is how many
         * trailing characters its spans cover.
         */
        private class Segment {
            /**
             * Type codes compared in build; a type with no branch there only appends its text.
             */
            static final int TYPE_TEXT_SPAN = 7;
            static final int TYPE_STYLE = 8;
            static final int TYPE_LEVEL_SPAN = 9;
            static final int TYPE_CALLBACK = -1;
            static final int TYPE_DRAWABLE = 0;
            static final int TYPE_TEXT = 1;
            static final int TYPE_COLOR = 2;
            static final int TYPE_CLICK_TEXT = 3;
            static final int TYPE_ICON = 4;
            static final int TYPE_ICON_SPAN = 5;
            static final int TYPE_TAG_SPAN = 10;
            static final int TYPE_BADGE_SPAN = 6;

            int type;
            /**
             * Default alignment for drawables appended without one; aligned drawables replace it
             * with their checked value.
             */
            int alignment = 3;
            /**
             * Target height in pixels for sized drawables; -1 means the builder's text size is
             * used.
             */
            int width = -1;

            FansMedalSpan2 iconSpan;
            FansMedalSpan tagSpan;
            LevelBadgeSpan2 badgeSpan;
            LevelBadgeSpan levelSpan;
            ReleasableSpan textSpan;
            Drawable drawable;
            String text;
            int colorValue;
            @StyleRes
            int styleRes;
            /**
             * Font size for the TextSizeSpan; 0 means none is added.
             */
            int extraStyle;
            Callback<SpannableStringBuilder> callback;
            View.OnClickListener listener;
            /**
             * Number of characters this segment's spans cover: 0 for callbacks, 1 for placeholder
             * segments, and the text length for text segments.
             */
            int length;


            private Segment(Drawable drawable, int alignment, View.OnClickListener... listener) {
                // 仅接受AlignImageSpan的四种对齐方式
                if (alignment != 1 && alignment != 0
                        && alignment != 3 && alignment != 2) {
                    throw new IllegalArgumentException("The align can only be AlignImageSpan.ALIGN_BASELINE or " +
                            "AlignImageSpan.ALIGN_BOTTOM or AlignImageSpan.ALIGN_CENTER or AlignImageSpan.ALIGN_TOP");
                }
                // The text is a space, so build appends a space and then the placeholder; only the
                // first listener is kept.
                this.type = TYPE_DRAWABLE;
                this.drawable = drawable;
                this.alignment = alignment;
                this.length = 1;
                this.text = " ";
                if (listener.length != 0) {
                    this.listener = listener[0];
                }
            }

            /**
             * length stays 0 and text is empty, so build adds nothing for this segment beyond
             * running the callback.
             */
            private Segment(Callback<SpannableStringBuilder> callback) {
                this.type = TYPE_CALLBACK;
                this.text = "";
                this.callback = callback;
            }

            private Segment(Drawable drawable) {
                this.type = TYPE_DRAWABLE;
                this.drawable = drawable;
                this.length = 1;
                this.text = "";
            }

            private Segment(Drawable drawable, View.OnClickListener... listener) {
                this.type = TYPE_DRAWABLE;
                this.drawable = drawable;
                this.length = 1;
                this.text = "";
                if (listener.length != 0) {
                    this.listener = listener[0];
                }
            }

            private Segment(int width, Drawable drawable, View.OnClickListener... listener) {
                this.type = TYPE_DRAWABLE;
                this.width = width;
                this.drawable = drawable;
                this.length = 1;
                this.text = "";
                if (listener.length != 0) {
                    this.listener = listener[0];
                }
            }

            /**
             * Null text becomes empty with length 0, so this segment's span range in build is
             * empty rather than misplaced.
             */
            private Segment(String text) {
                if (text == null) {
                    text = "";
                }
                this.type = TYPE_TEXT;
                this.text = text;
                this.length = text.length();
            }

            private Segment(String text, int color) {
                if (text == null) {
                    text = "";
                }
                this.type = TYPE_COLOR;
                this.text = text;
                this.colorValue = color;
                this.length = text.length();
            }

            private Segment(String text, int color, View.OnClickListener listener) {
                if (text == null) {
                    text = "";
                }
                this.type = TYPE_CLICK_TEXT;
                this.text = text;
                this.colorValue = color;
                this.length = text.length();
                this.listener = listener;
            }

            private Segment(@StyleRes int styleRes, String text) {
                if (text == null) {
                    text = "";
                }
                this.type = TYPE_STYLE;
                this.text = text;
                this.styleRes = styleRes;
                this.length = text.length();
            }

            /**
             * Same as the style-only constructor, with fontSize kept for the extra TextSizeSpan.
             */
            private Segment(@StyleRes int styleRes, String text, int fontSize) {
                if (text == null) {
                    text = "";
                }
                this.type = TYPE_STYLE;
                this.text = text;
                this.styleRes = styleRes;
                this.extraStyle = fontSize;
                this.length = text.length();
            }

            private Segment(FansMedalSpan2 span) {
                this.type = TYPE_ICON_SPAN;
                this.length = 1;
                this.text = "";
                this.iconSpan = span;
            }

            private Segment(FansMedalSpan2 span, View.OnClickListener listener) {
                this.type = TYPE_ICON_SPAN;
                this.length = 1;
                this.text = "";
                this.iconSpan = span;
                this.listener = listener;
            }

            private Segment(FansMedalSpan span) {
                this.type = TYPE_TAG_SPAN;
                this.length = 1;
                this.text = "";
                this.tagSpan = span;
            }

            private Segment(FansMedalSpan span, View.OnClickListener listener) {
                this.type = TYPE_TAG_SPAN;
                this.length = 1;
                this.text = "";
                this.tagSpan = span;
                this.listener = listener;
            }

            private Segment(LevelBadgeSpan2 span) {
                this.type = TYPE_BADGE_SPAN;
                this.length = 1;
                this.text = "";
                this.badgeSpan = span;
            }

            private Segment(LevelBadgeSpan2 span, boolean isOfficial) {
                this.type = TYPE_BADGE_SPAN;
                this.length = 1;
                this.text = "";
                this.badgeSpan = span;
            }

            private Segment(LevelBadgeSpan span) {
                this.type = TYPE_LEVEL_SPAN;
                this.length = 1;
                this.text = "";
                this.levelSpan = span;
            }

            /**
             * A missing listener leaves the badge non-clickable; appendClickableLevelSpan passes
             * exactly one.
             */
            private Segment(LevelBadgeSpan span, View.OnClickListener... listener) {
                this.type = TYPE_LEVEL_SPAN;
                this.length = 1;
                this.text = "";
                this.levelSpan = span;
                if (listener.length != 0) {
                    this.listener = listener[0];
                }
            }

            private Segment(LevelBadgeSpan2 span, View.OnClickListener listener) {
                this.type = TYPE_BADGE_SPAN;
                this.length = 1;
                this.text = "";
                this.badgeSpan = span;
                this.listener = listener;
            }

            private Segment(ReleasableSpan span) {
                this.type = TYPE_TEXT_SPAN;
                this.length = 1;
                this.text = "";
                this.textSpan = span;
            }

            private Segment(ReleasableSpan span, View.OnClickListener listener) {
                this.type = TYPE_TEXT_SPAN;
                this.length = 1;
                this.text = "";
                this.textSpan = span;
                this.listener = listener;
            }


        }
    }
}
