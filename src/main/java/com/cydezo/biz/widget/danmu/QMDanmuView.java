/*
 * Turns incoming live-room chat socket messages into right-to-left scrolling danmaku, shown only
 * while the view is visible and marked landscape. postDanmu filters each message and hands it to a
 * six-thread pool. There prepareDanmu applies the stored size and transparency settings to the
 * shared DanmakuContext and picks an avatar path. showDanmu then builds either an avatar danmaku
 * or a text danmaku and adds it to the running view. The pool is shut down when the view is
 * detached and rebuilt on attach, and the view starts playback itself once preparation finishes.
 */
package com.cydezo.biz.widget.danmu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import account.UserInfoCache;

import com.cydezo.biz.core.config.DebugConfig;
import com.cydezo.biz.spannable.Spannable;
import com.cydezo.biz.spannable.span.ColorSizeSpan;
import com.cydezo.biz.strategy.config.NobleConfig;
import com.cydezo.biz.widget.R;
import com.cydezo.lib.image.BitmapLoader;
import com.cydezo.lib.image.ImageUrls;
import com.cydezo.lib.util.BitmapUtil;
import com.cydezo.lib.util.ColorUtil;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ScreenUtil2;
import com.cydezo.lib.util.ThreadUtil;
import com.cydezo.lib.util.thread.NamedThreadFactoryBuilder;
import com.dravavik.live.mintv.model.DanmuSettingModel;
import com.dravavik.live.mintv.model.NewDanmuSocketModel;

import tv.fennevel.api.impl.env.EnvironmentConfig;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * Desc: 自定义弹幕View
 */
public class QMDanmuView extends DanmakuView {

    /**
     * Core and maximum thread count of the pool built by newPool, so at most six messages are
     * prepared at once while the rest wait in its unbounded queue.
     */
    private static final int POOL_SIZE = 6;

    /**
     * Worker pool for prepareDanmu. onDetachedFromWindow shuts it down, and onAttachedToWindow
     * replaces it whenever it is missing or shut down.
     */
    private ExecutorService executor;

    /**
     * Shared rendering settings: init sets style, speed, line limits and cache stuffer, and
     * prepareDanmu then changes transparency and text scale for each message.
     */
    private DanmakuContext danmakuContext;
    /**
     * Last DanmuSettingModel read from the object store, overwritten from pool threads on every
     * prepared message.
     */
    private DanmuSettingModel settings;
    /**
     * Hooks the cache stuffer calls around drawing; prepareDrawing does nothing.
     */
    private final BaseCacheStuffer.Proxy cacheProxy = new BaseCacheStuffer.Proxy() {
        @Override
        public void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread) {
        }

        @Override
        public void releaseResource(BaseDanmaku danmaku) {
            // On release, only spanned text is replaced with an empty string, so the danmaku no
            // longer holds the span objects built for it; plain string text is left unchanged.
            if (danmaku.text instanceof Spanned) {
                danmaku.text = "";
            }
        }
    };

    /**
     * Gate for postDanmu and showDanmu. init sets it from the screen, and later only
     * setScreenOrientation changes it; while it is false, messages are dropped.
     */
    boolean landscape = false;

    /**
     * Lowest size progress used for scaling: any stored sizeProgress at or below 0.2 is scaled as
     * 0.2, which gives scale 0.4.
     */
    private static float MIN_SIZE_PROGRESS = 0.2f;
    /**
     * Base text size, 13 until init converts it with DimenUtil.toTextSize; every created danmaku
     * gets the converted value.
     */
    private float textSize = 13f;
    /**
     * Applied instead of stored values when the stored sizeProgress is -1.
     */
    private float defaultTransparency = 1f;
    private float defaultScale = 1f;

    private Context context;

    public QMDanmuView(Context context) {
        this(context, null);
    }

    public QMDanmuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private boolean isLandscapeScreen() {
        return ScreenUtil2.isLandscape();
    }

    /**
     * Both shorter constructors end here. Text direction is forced left-to-right on API 17 and up,
     * where setTextDirection exists, before init builds the context.
     */
    public QMDanmuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setTextDirection(View.TEXT_DIRECTION_LTR);
        }
        init();
    }

    /**
     * Fixed pool of POOL_SIZE threads named json-pool-N with an unbounded queue. AbortPolicy makes
     * execute throw RejectedExecutionException once the pool is shut down.
     */
    private static ExecutorService newPool() {
        ThreadFactory threadFactory = new NamedThreadFactoryBuilder().setNameFormat("json-pool-%d").build();
        return new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(), threadFactory, new ThreadPoolExecutor.AbortPolicy());
    }

    /**
     * Order matters here: the context is fully configured before prepare, the parser yields an
     * empty Danmakus so nothing is preloaded, and the prepared callback starts playback, after
     * which danmaku arrive only through addDanmaku.
     */
    private void init() {
        executor = newPool();
        landscape = isLandscapeScreen();
        textSize = DimenUtil.toTextSize(null, textSize);

        // Only the right-to-left scroll type gets a line limit here.
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        // 设置最大显示行数
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 16);

        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);

        danmakuContext = DanmakuContext.create();
        // Stroke style of width 3, no merging of duplicates, scroll speed factor 1.5 and unscaled
        // text. QMVerCacheStuffer draws each danmaku, with cacheProxy attached for release.
        danmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3f)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.5f)
                .setScaleTextSize(1f)
                .setCacheStuffer(new QMVerCacheStuffer(getContext()), cacheProxy)
                .setMaximumLines(maxLinesPair);

        prepare(new BaseDanmakuParser() {
            @Override
            protected IDanmakus parse() {
                return new Danmakus();
            }
        }, danmakuContext);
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
        // The FPS overlay appears only when all three hold: a non-release build type, a debug
        // environment, and the enable_test_danmu preference set to true.
        showFPS(!"release".equals(DebugConfig.getBuildType()) && EnvironmentConfig.isDebug() && PrefsUtil.getDefault().getBoolean("enable_test_danmu"));
        enableDanmakuDrawingCache(true);
    }

    /**
     * 显示收到的弹幕
     */
    public void postDanmu(NewDanmuSocketModel model) {
        // These checks run on the calling thread before any pool work. A message is dropped, not
        // queued, when the model or roomChatDown is null, the view is not shown, or it is not
        // marked landscape.
        if (model == null) {
            return;
        }
        if (!isShown()) {
            return;
        }
        if (model.roomChatDown == null) {
            return;
        }
        if (!landscape) {
            return;
        }
        // asNobleman is read here and decides in prepareDanmu whether the portrait is loaded.
        executor.execute(() -> {
            prepareDanmu(model, model.roomChatDown.asNobleman);
        });
    }

    /**
     * Runs on a pool thread. Any exception, including a null settings object returned by the
     * store, is swallowed and the message is dropped.
     */
    private void prepareDanmu(NewDanmuSocketModel Model, boolean isNoble) {
        try {
            settings = PrefsUtil.getObjectStore().getObject(DanmuSettingModel.class);
            // Example: sizeProgress 0.5 gives scale 1.0, 0.1 is raised to 0.2 for scale 0.4, and
            // -1 resets to transparency 1 and scale 1.
            if (settings.sizeProgress == -1) {
                setDanmakuTransparency(defaultTransparency);
                setScaleTextSize(defaultScale);
            } else {
                setDanmakuTransparency(settings.alphaProgress);
                if (settings.sizeProgress <= MIN_SIZE_PROGRESS) {
                    setScaleTextSize(scaleSize(MIN_SIZE_PROGRESS));
                } else {
                    setScaleTextSize(scaleSize(settings.sizeProgress));
                }
            }

            if (isNoble && Model.roomChatDown.user != null) {
                // The bitmap load is started on the UI thread; QMDanmuAvatarCallback receives the
                // result.
                ThreadUtil.runOnUiThread(() -> {
                    BitmapLoader.loadBitmap(getContext(), ImageUrls.normalizeUrl(Model.roomChatDown.user.portrait),
                            new QMDanmuAvatarCallback(this, Model, isNoble));

                });
            } else {
                // The default avatar is decoded from the drawable resource for each message; a
                // null drawable or bitmap drops the message.
                Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.img_default_avatar);
                if (drawable != null) {
                    Bitmap avatar = BitmapUtil.drawableToBitmap(drawable);
                    if (avatar != null) {
                        // A noble message without a user gets the default avatar; any other
                        // message becomes a plain text danmaku.
                        showDanmu(Model, avatar, isNoble);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 显示弹幕
     *
     * @param dm       弹幕模型
     * @param avatar   头像
     * @param hasAvatar 是否带头像
     */
    final void showDanmu(NewDanmuSocketModel dm, Bitmap avatar, boolean hasAvatar) {
        // The avatar flag chooses the builder. landscape is checked again because
        // setScreenOrientation may change it between postDanmu and this call.
        BaseDanmaku danmaku;
        if (hasAvatar) {
            danmaku = createAvatarDanmaku(dm, avatar);
        } else {
            danmaku = createTextDanmaku(dm);
        }
        if (danmaku == null) {
            return;
        }
        if (landscape) {
            addDanmaku(danmaku);
        }
    }

    /**
     * Builds a live right-to-left danmaku timed at the current playback position. Any exception
     * yields null, which showDanmu treats as a drop.
     */
    private BaseDanmaku createTextDanmaku(NewDanmuSocketModel dm) {
        try {
            if (dm == null || dm.roomChatDown == null) {
                return null;
            }
            BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
            if (danmaku == null) {
                return null;
            }
            danmaku.text = dm.roomChatDown.txt;
            danmaku.padding = 7;
            danmaku.priority = 0;
            danmaku.isLive = true;
            danmaku.setTime(getCurrentTime());
            danmaku.textSize = textSize;
            // Type 1 with a non-zero barrage color gets its text as "nickname:txt", or just txt
            // without a nickname, sized and colored through Spannable.sizedText over a white base
            // color.
            if (dm.roomChatDown.type == 1 && dm.roomChatDown.barrageColor != 0) {
                int color = Color.parseColor("#" + ColorUtil.toHex(dm.roomChatDown.barrageColor));
                danmaku.text = Spannable.sizedText((dm.roomChatDown.user != null && !TextUtils.isEmpty(dm.roomChatDown.user.nickname)) ? dm.roomChatDown.user.nickname + ":" + dm.roomChatDown.txt : dm.roomChatDown.txt, color);
                danmaku.textColor = Color.WHITE;
            } else {
                // A message whose user uid equals the cached uid gets a border.
                if (dm.roomChatDown.user != null && dm.roomChatDown.user.uid == UserInfoCache.getUidOrZero()) {
                    danmaku.borderColor = Color.parseColor("#62CAE4");
                }
                // 守护
                if (dm.golden_guard()) {
                    danmaku.textColor = ContextCompat.getColor(getContext(), R.color.danmu_guard_name);
                } else {
                    // A non-zero color is formatted as hex digits after '#' for Color.parseColor,
                    // for example 0xFF0000 becomes "#ff0000"; zero means white.
                    danmaku.textColor = dm.roomChatDown.color != 0 ? Color.parseColor(String.format("#%06x", dm.roomChatDown.color)) : Color.WHITE;
                }
                danmaku.textShadowColor = Color.BLACK;
            }
            return danmaku;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Same base fields as createTextDanmaku, then styled by noble weight. A null nobleman throws
     * inside the try and yields null.
     */
    private BaseDanmaku createAvatarDanmaku(NewDanmuSocketModel dm, Bitmap avatar) {
        try {
            if (dm == null || dm.roomChatDown == null) {
                return null;
            }
            BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
            if (danmaku == null) {
                return null;
            }
            danmaku.text = dm.roomChatDown.txt;
            danmaku.padding = 7;
            danmaku.priority = 0;
            danmaku.isLive = true;
            danmaku.setTime(getCurrentTime());
            danmaku.textSize = textSize;
            // A null weight is treated as 0.
            int weight = dm.roomChatDown.nobleman.weight != null ? dm.roomChatDown.nobleman.weight : 0;
            String nobleColor = NobleConfig.getNobleColor(weight);
            Bitmap nobleBitmap = BitmapUtil.drawableToBitmap(NobleConfig.getNobleIcon(weight, getContext()));
            if (!TextUtils.isEmpty(nobleColor)) {
                int noble_color = Color.parseColor(nobleColor);
                danmaku.text = Spannable.sizedDpText((dm.roomChatDown.user != null && !TextUtils.isEmpty(dm.roomChatDown.user.nickname)) ? dm.roomChatDown.user.nickname + ":" + dm.roomChatDown.txt : dm.roomChatDown.txt, noble_color);
                danmaku.textColor = Color.WHITE;
                // The avatar, noble icon and noble color ride on the danmaku's tag as a map under
                // these keys.
                HashMap<String, Object> extraData = new HashMap<>();
                extraData.put("headBitmap", avatar);
                extraData.put("nobleBitmap", nobleBitmap);
                extraData.put("nobleColor", nobleColor);
                danmaku.setTag(extraData);
            } else {
                // Without a noble color, the text stays raw with the default color, and the avatar
                // is not attached.
                if (dm.roomChatDown.user != null && dm.roomChatDown.user.uid == UserInfoCache.getUidOrZero()) {
                    danmaku.borderColor = Color.parseColor("#62CAE4");
                }
                danmaku.textShadowColor = Color.BLACK;
            }
            return danmaku;
        } catch (Exception e) {
        }
        return null;
    }


    private SpannableStringBuilder buildColoredText(String text, int color) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // The whole text is colored and sized at 15 converted to pixels; inclusive flags make text
        // inserted at either end take the span too.
        ssb.setSpan(new ColorSizeSpan(color, DimenUtil.toPixels(15f)), 0, ssb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return ssb;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view reattached after detach gets a fresh pool, since detaching shut the old one down.
        if (executor == null || executor.isShutdown()) {
            executor = newPool();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Playback is paused, stopped and cleared before the pool shuts down. shutdown lets queued
        // tasks finish but rejects new ones.
        pause();
        stop();
        clear();
        if (executor != null) {
            executor.shutdown();
        }
    }

    public void setDanmakuTransparency(float value) {
        danmakuContext.setDanmakuTransparency(value);
    }

    /**
     * Linear map from progress to scale: 0.5 gives 1.0, and 1.0 gives 2.0.
     */
    public float scaleSize(float progress) {
        return 2 * progress;
    }

    public void setScaleTextSize(float value) {
        danmakuContext.setScaleTextSize(value);
    }

    public void setScreenOrientation(boolean isLandscape) {
        // Only the flag changes; danmaku already on screen stay.
        landscape = isLandscape;
    }
}
