/*
 * Renders chat messages as right-to-left scrolling danmaku whose text is rich spanned text.
 * sendDanmaku hands each NewDanmuSocketModel to a three-thread pool. A worker then builds a
 * BaseDanmaku in createDanmaku and fills its text in buildSpannedText with optional noble and
 * guard icons, a colored name, an at-users part and the message, before adding it to the view. The
 * DanmakuContext built once in initDanmaku is shared by every item and by the two public setters.
 * onDetachedFromWindow stops playback and shuts the pool down, after which the pool accepts no new
 * tasks.
 */
package com.cydezo.module.live_room.widget.danmu_view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.ColorUtils;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.lib.util.thread.NamedThreadFactoryBuilder;
import com.cydezo.module_live_room.R;
import com.dravavik.live.mintv.model.NewChatNotify;
import com.dravavik.live.mintv.model.NewDanmuSocketModel;
import com.dravavik.live.mintv.model.NewUser;

import account.UserInfoCache;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import la.shanggou.live.proto.gateway.NoblemanExt;
import la.shanggou.live.proto.gateway.User;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * 普通弹幕消息视图
 */

public class RecreationGeneralDanmuView extends DanmakuView {

    /**
     * Fixed worker count for the pool built in initDanmaku. The pool's queue is unbounded, so
     * callers never block and tasks wait their turn when all three threads are busy.
     */
    private static final int POOL_SIZE = 3;
    /**
     * Noble weights matched exactly by getNobleDrawable. Any other value, including the 0 that
     * getNobleWeight returns when no weight is present, shows no noble icon.
     */
    public static final int WEIGHT_DADI = 600;
    public static final int WEIGHT_GUOWANG = 500;
    public static final int WEIGHT_GONGJUE = 400;
    public static final int WEIGHT_HOUJUE = 300;
    public static final int WEIGHT_BOJUE = 200;
    public static final int WEIGHT_ZIJUE = 100;
    public static final int WEIGHT_QISHI = 50;
    private static final int GOLD_MEDAL_RES = R.drawable.br_guard_chat_medal_gold;
    private static final int SILVER_MEDAL_RES = R.drawable.br_guard_chat_medal_silver;
    //弹幕特殊标签的位置
    public static final int TAG_DANMU_INDEX = 1000;

    private ExecutorService executor;
    private DanmakuContext danmakuContext;

    /**
     * ARGB colors for the default name, for the name when the sender's uid equals
     * UserInfoCache.getUid(), for the at-users text, for the message text, and for the shadow
     * applied to each item.
     */
    private final int COLOR_DEFAULT_NAME = 0xffbbbbbb;
    private final int COLOR_SELF_NAME = 0xfff04442;
    private final int COLOR_AT_TEXT = 0xfff77311;
    private final int COLOR_TEXT = 0xffeeeeee;
    private final int COLOR_SHADOW = 0xff11003b;


    /**
     * Loaded once per view; getContext() works here because field initializers run after the super
     * constructor. The same instances are reused by every danmaku, and buildSpannedText sets their
     * bounds to 42x42 each time.
     */
    private final Drawable goldGuardIcon = ContextCompat.getDrawable(getContext(), GOLD_MEDAL_RES);
    private final Drawable silverGuardIcon = ContextCompat.getDrawable(getContext(), SILVER_MEDAL_RES);
    private final Drawable dadiIcon = ContextCompat.getDrawable(getContext(), R.drawable.br_guizu_dadi_small);
    private final Drawable guowangIcon = ContextCompat.getDrawable(getContext(), R.drawable.br_guizu_guowang_small);
    private final Drawable gongjueIcon = ContextCompat.getDrawable(getContext(), R.drawable.br_guizu_gongjue_small);
    private final Drawable bojueIcon = ContextCompat.getDrawable(getContext(), R.drawable.br_guizu_bojue_small);
    private final Drawable houjueIcon = ContextCompat.getDrawable(getContext(), R.drawable.br_guizu_houjue_small);
    private final Drawable zijueIcon = ContextCompat.getDrawable(getContext(), R.drawable.br_guizu_zijue_small);
    private final Drawable qishiIcon = ContextCompat.getDrawable(getContext(), R.drawable.br_guizu_qishi_small);

    private final BaseCacheStuffer.Proxy cacheProxy = new BaseCacheStuffer.Proxy() {
        @Override
        public void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread) {

        }

        @Override
        public void releaseResource(BaseDanmaku danmaku) {
            if (danmaku.text instanceof Spanned) {
                danmaku.text = "";
            }
        }
    };
    /**
     * 设置弹幕透明度
     *
     * @param alpha
     */
    public void setDanmakuTransparency(float alpha) {
        // Goes through the shared context, so it applies to items already on screen as well as new
        // ones; danmakuContext is null in edit mode.
        danmakuContext.setDanmakuTransparency(alpha);
    }

    /**
     * 设置弹幕字体大小
     *
     * @param scaleTextSize
     */
    public void setScaleTextSize(float scaleTextSize) {
        // Scales text through the shared context, on top of the per-item textSize set in
        // createDanmaku.
        danmakuContext.setScaleTextSize(scaleTextSize);
    }


    public RecreationGeneralDanmuView(Context context) {
        this(context, null);
    }

    public RecreationGeneralDanmuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecreationGeneralDanmuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // In layout preview no pool or context is created, so executor and danmakuContext stay
        // null.
        if (isInEditMode()) {
            return;
        }
        // Forces left-to-right text direction on API 17 and above so the icon, name and message
        // keep their order.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setTextDirection(TEXT_DIRECTION_LTR);
        }
        initDanmaku();
    }

    /**
     * 初始化弹幕
     */
    private void initDanmaku() {
        // Under AbortPolicy a task offered after shutdown is rejected with
        // RejectedExecutionException rather than run.
        ThreadFactory threadFactory = new NamedThreadFactoryBuilder()
                .setNameFormat("json-pool-%d")
                .build();
        executor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(),
                threadFactory,
                new ThreadPoolExecutor.AbortPolicy());

        // 弹幕字体大小按屏幕密度换算
        textSize = DimenUtil.spToPx(null, textSize);
        //设置10行
        // 可以滚动的弹幕最大行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 10);

        // Overlap prevention is enabled for both scrolling and top-fixed types.
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);

        // Gap in pixels between neighbouring items, passed to setDanmakuMargin.
        int danmuMargin = 40;
        danmakuContext = DanmakuContext.create();
        // Outline style with stroke 3, no merging of equal text, scroll speed factor 2.1 and base
        // scale 1.0. SpannedCacheStuffer is paired with cacheProxy so released items drop their
        // spans.
        danmakuContext
                .setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3f)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(2.1f)
                .setScaleTextSize(1.0f)
                .setCacheStuffer(new SpannedCacheStuffer(), cacheProxy)
                .preventOverlapping(overlappingEnablePair)
                .preventOverlapping(overlappingEnablePair)
                .setDanmakuMargin(danmuMargin)//弹幕之间的间距
                .setMaximumLines(maxLinesPair);

        danmakuContext.alignBottom(true);

        // Items come only from sendDanmaku at run time, so the parser supplies an empty Danmakus
        // collection.
        BaseDanmakuParser parser = new BaseDanmakuParser() {
            @Override
            protected IDanmakus parse() {
                return new Danmakus();
            }
        };
        // The prepared callback below calls start(), so playback begins once preparation
        // completes.
        prepare(parser, danmakuContext);
        setCallback(new DrawHandler.Callback() {
            @Override
            public void updateTimer(DanmakuTimer timer) {

            }

            @Override
            public void drawingFinished() {

            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {

            }

            @Override
            public void prepared() {
                start();
            }
        });

        // 显示fps信息
        showFPS(false);
        // 开启缓存
        enableDanmakuDrawingCache(true);
    }

    /**
     * Thread for danmaku
     */
    private void postDanmaku(NewDanmuSocketModel model, int danmuType) {
        // Runs on a pool thread. A null from createDanmaku, because the factory returned null or
        // building threw, drops the message.
        BaseDanmaku danmaku = createDanmaku(model, danmuType);
        if (danmaku == null) {
            return;
        }
        addDanmaku(danmaku);
    }

    /**
     * 发送弹幕
     *
     * @param model
     * @param danmuType
     */
    public void sendDanmaku(NewDanmuSocketModel model, int danmuType) {
        // Returns at once; with three threads working, messages can be added in a different order
        // than they were sent. After detach this call is rejected with RejectedExecutionException.
        executor.execute(() -> postDanmaku(model, danmuType));
    }

    /**
     * 创建弹幕
     *
     * @param model
     * @param danmuType
     */
    private BaseDanmaku createDanmaku(NewDanmuSocketModel model, int danmuType) {
        try {
            // Every item is a right-to-left scroller regardless of danmuType, which is only stored
            // as a tag.
            BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
            if (danmaku == null) {
                return null;
            }
            danmaku.priority = 0;  // 可能会被各种过滤器过滤并隐藏显示，默认低，高优先级
            // Must follow the priority of 0, because buildSpannedText may raise it to 1. The text
            // is null when the model or its roomChatDown is null.
            danmaku.text = buildSpannedText(danmaku, model);
            danmaku.padding = 7;  // 弹幕上下左右的间距
            danmaku.isLive = false;
            // Timed at the view's current play time so it enters immediately.
            danmaku.setTime(this.getCurrentTime());
            danmaku.textSize = textSize;
            danmaku.textColor = Color.WHITE;
            danmaku.textShadowColor = COLOR_SHADOW;
            danmaku.setTag(TAG_DANMU_INDEX, danmuType);
            return danmaku;
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops and clears playback, then shuts the pool down. Tasks already queued still run, but
        // new ones are rejected.
        super.onDetachedFromWindow();
        pause();
        stop();
        clear();
        if (executor != null) {
            executor.shutdown();
        }
    }

    /**
     * Returns the nobleman weight, or 0 when either nobleman or its boxed weight is null, so
     * nothing unboxes null.
     */
    private int getNobleWeight(NewChatNotify model) {
        int weight = 0;
        if (model.nobleman != null && model.nobleman.weight != null) {
            weight = model.nobleman.weight;
        }
        return weight;
    }

    /**
     * 构建富文本
     */
    private SpannableStringBuilder buildSpannedText(BaseDanmaku danmaku, NewDanmuSocketModel model) {
        // A null model or chat payload gives null text rather than an exception.
        if (model == null) {
            return null;
        }
        NewChatNotify chatDown = model.roomChatDown;
        if (chatDown == null) {
            return null;
        }
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        // start marks where the next span begins, and each icon adds a 6-character placeholder
        // covered by a CenteredImageSpan. Example: with both icons and the name "Tom：", the spans
        // cover 0–6, 6–12 and 12–16.
        int start = 0;
        int end = 0;
        //gongjue
        Drawable nobleIcon = getNobleDrawable(getNobleWeight(chatDown));
        if (nobleIcon != null) {
            nobleIcon.setBounds(0, 0, 42, 42);
            CenteredImageSpan imageSpan = new CenteredImageSpan(nobleIcon);
            String placeholder = "bitmap";
            spanBuilder.append(placeholder);
            end = start + placeholder.length();
            spanBuilder.setSpan(imageSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            start = end;
        }
        // Gold is checked before silver, so at most one guard icon is shown.
        Drawable guardIcon = getGuardDrawable(model);
        if (guardIcon != null) {
            guardIcon.setBounds(0, 0, 42, 42);
            CenteredImageSpan imageSpan = new CenteredImageSpan(guardIcon);
            String placeholder = "bitmap";
            spanBuilder.append(placeholder);
            end = start + placeholder.length();
            spanBuilder.setSpan(imageSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            start = end;
        }
        String name = "";
        // The color is chosen in order: default gray, then the self color for the current user,
        // then any valid nickColor overrides both. Example: nickColor "ff8800" becomes "#ff8800"
        // and, if ColorUtils accepts it, is parsed and used.
        int nameColor = COLOR_DEFAULT_NAME;
        NewUser user = chatDown.user;
        if (user != null) {
            if (user.uid == UserInfoCache.getUid()) {
                nameColor = COLOR_SELF_NAME;
            }
            String color = "#" + user.nickColor;
            boolean legalColor = !TextUtils.isEmpty(user.nickColor) && ColorUtils.isValidColor(color);
            if (legalColor) {
                nameColor = Color.parseColor(color);
            }

            if (!TextUtils.isEmpty(user.nickname)) {
                name = user.nickname + "：";
            }
        }
        // 昵称后面加上"："
        int nameEnd = start + name.length();
        spanBuilder.append(name);
        spanBuilder.setSpan(new RoundTagSpan(nameColor), start, nameEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // at文字颜色：0xfff77311
        String toUsers = getToUsersText(chatDown);
        int toEnd = nameEnd;
        if (!TextUtils.isEmpty(toUsers)) {
            int toStart = nameEnd;
            toEnd = toStart + toUsers.length();
            danmaku.priority = 1;  // 可能会被各种过滤器过滤并隐藏显示，默认低，高优先级
            spanBuilder.append(toUsers);
            spanBuilder.setSpan(new RoundTagSpan(COLOR_AT_TEXT), toStart, toEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        // 去掉@用户后的弹幕内容
        String msg = stripNickname(chatDown, toUsers);
        spanBuilder.append(msg);
        // The message span runs from toEnd to the builder's end, so it covers only the stripped
        // message.
        spanBuilder.setSpan(new RoundTagSpan(COLOR_TEXT), toEnd, spanBuilder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spanBuilder;
    }

    /**
     * 获取贵族徽章
     *
     * @param weight
     * @return
     */
    private Drawable getNobleDrawable(int weight) {
        // Exact equality only: a weight between tiers, such as 250, yields no icon.
        if (weight == WEIGHT_DADI) {
            return dadiIcon;
        }
        if (weight == WEIGHT_GUOWANG) {
            return guowangIcon;
        }
        if (weight == WEIGHT_GONGJUE) {
            return gongjueIcon;
        }
        if (weight == WEIGHT_HOUJUE) {
            return houjueIcon;
        }
        if (weight == WEIGHT_BOJUE) {
            return bojueIcon;
        }
        if (weight == WEIGHT_ZIJUE) {
            return zijueIcon;
        }
        if (weight == WEIGHT_QISHI) {
            return qishiIcon;
        }
        return null;
    }

    /**
     * 去掉@用户后的弹幕内容
     */
    private String stripNickname(NewChatNotify msg, String atUsersName) {
        // Removes every occurrence of the joined at-text; null or empty txt is returned unchanged.
        // Example: "@A,B hello" with "@A,B" becomes " hello".
        String txt = msg.txt;
        String msgText = txt;
        if (!TextUtils.isEmpty(txt)) {
            msgText = txt.replace(atUsersName, "");
        }
        return msgText;
    }

    /**
     * 获取守护徽章
     *
     * @param danmuMsg
     * @return
     */
    private Drawable getGuardDrawable(NewDanmuSocketModel danmuMsg) {
        if (danmuMsg.golden_guard()) {
            return goldGuardIcon;
        }
        if (danmuMsg.silver_guard()) {
            return silverGuardIcon;
        }
        return null;
    }

    /**
     * atText
     */
    private String getToUsersText(NewChatNotify msg) {
        List<User> toUsers = msg.toUsers;
        String atText = "";
        // Builds one "@" followed by the non-empty nicknames joined by commas. Example: "A", "",
        // "B" gives "A,B,", then "@A,B,", then "@A,B" once the trailing comma is deleted. If no
        // nickname is usable, the result is "".
        if (toUsers != null && toUsers.size() > 0) {
            int toSize = toUsers.size();
            StringBuffer toBuffer = new StringBuffer();
            for (int i = 0; i < toSize; i++) {
                if (!TextUtils.isEmpty(toUsers.get(i).nickname)) {
                    toBuffer.append(toUsers.get(i).nickname);
                    toBuffer.append(",");
                }
            }
            if (!TextUtils.isEmpty(toBuffer)) {
                //让@字符串前缀    所拼接字符串每个后缀
                toBuffer.insert(0, "@");
                toBuffer.deleteCharAt(toBuffer.length() - 1);
            }

            atText = toBuffer.toString();
        }
        return atText;
    }

    /**
     * Base size in sp that initDanmaku converts to pixels in place; createDanmaku copies the pixel
     * value onto each item.
     */
    private float textSize = 14;

    /**
     * Returns twice the argument, e.g. 14 gives 28.
     */
    public float doubleSize(float size) {
        return 2 * size;
    }

}
