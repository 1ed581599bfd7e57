/*
 * Shows live-room chat messages as single-line, right-to-left scrolling danmaku on top of the
 * DanmakuFlameMaster view. onRoomChatReceived queues a task on a three-thread executor for each
 * display type. The task marks the view busy and loads the sender's portrait on the UI thread
 * through ImageLoader with an AvatarLoadCallback. addDanmakuWithBitmap builds an item with
 * createDanmaku and adds it. createDanmaku packs text, colors, bitmaps and user id into a tag map,
 * which the click listener reads back to report the sender. Draw callbacks keep the lock-guarded
 * shown flag and the last-shown item current, and attach/detach shut down and rebuild the executor
 * and playback.
 */
package com.cydezo.module.live_room.widget.danmu_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;

import account.UserInfoCache;
import com.cydezo.biz.spannable.span.ColorSizeSpan;
import com.cydezo.biz.strategy.config.NobleConfig;
import com.cydezo.lib.image.ImageUrls;
import com.cydezo.lib.image.ImageLoader;
import com.cydezo.lib.util.BitmapUtil;
import com.cydezo.lib.util.ColorUtil;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.ThreadUtil;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.lib.util.thread.NamedThreadFactoryBuilder;
import com.dravavik.live.mintv.model.DanmuSettingModel;
import com.dravavik.live.mintv.model.NewDanmuSocketModel;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import la.shanggou.live.proto.gateway.User;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

public class ColorDanmuView extends DanmakuView {

    /**
     * Core and maximum size are both this value, and the queue is unbounded, so extra messages
     * wait instead of being rejected while the pool is running.
     */
    private static final int THREAD_POOL_SIZE = 3;
    private ExecutorService executor;

    private static float DEFAULT_RATIO = 0.20f;
    /**
     * The most recent item reported by danmakuShown. It is cleared after onDanmuOut fires, so that
     * callback fires once per such item.
     */
    private BaseDanmaku lastShownDanmaku;
    private DanmakuContext danmakuContext;

    private DanmuSettingModel settingModel;
    private boolean danmuShown;
    private DanmuClickCallback danmuClickCallback;
    private DanmuShownListener shownListener;
    /**
     * When the library releases a cached item, Spanned text is replaced with an empty string so
     * the span objects are no longer held. Plain string text is left as is.
     */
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
     * Guards danmuShown, which executor threads and drawing callbacks write and isDanmuShown
     * reads.
     */
    private Object lock = new Object();

    public ColorDanmuView(Context context) {
        this(context, null);
    }

    /**
     * The executor is created in initDanmaku and created again on attach after a shutdown, since
     * any execute call on a shut-down pool is rejected with RejectedExecutionException under
     * AbortPolicy. Playback is prepared again then too.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On first attach the executor is not shut down, so nothing is rebuilt. Only a reattach
        // after onDetachedFromWindow gets here.
        if (executor != null && executor.isShutdown()) {
            executor = newExecutor();
            prepare(new BaseDanmakuParser() {
                @Override
                protected IDanmakus parse() {
                    return new Danmakus();
                }
            }, danmakuContext);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Playback is paused, stopped and cleared before the executor shuts down. Shutdown still
        // runs tasks already queued but refuses new ones.
        pause();
        stop();
        clear();

        if (executor != null) {
            executor.shutdown();
        }
    }

    /**
     * 代码修改弹幕透明度
     *
     * @param value 透明度
     */
    public void setDanmakuTransparency(float value) {
        danmakuContext.setDanmakuTransparency(value);
    }

    public void setDanmuClickCallBack(DanmuClickCallback callback) {
        this.danmuClickCallback = callback;
    }

    public void setDanmuShown(boolean danmuShown) {
        synchronized (lock) {
            this.danmuShown = danmuShown;
        }
    }

    public void setOnDanmuShownListener(DanmuShownListener listener) {
        this.shownListener = listener;
    }

    public void setScaleTextSize(float size) {
        danmakuContext.setScaleTextSize(size);
    }

    public interface DanmuClickCallback {
        void onDanmuClick(int uid, boolean isNoble);
    }

    public interface DanmuShownListener {
        void onDanmuOut();

        void onDanmuShownChanged(boolean shown);
    }

    public ColorDanmuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private float textSize = 17;

    /**
     * The keep-alive of 0 has no effect, because core size equals maximum. Under AbortPolicy with
     * an unbounded queue, rejection happens only after shutdown.
     */
    private ThreadPoolExecutor newExecutor() {
        ThreadFactory danmakuFactory = new NamedThreadFactoryBuilder().setNameFormat("json" + "-pool-%d").build();
        return new ThreadPoolExecutor(
                THREAD_POOL_SIZE, THREAD_POOL_SIZE,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(), danmakuFactory, new ThreadPoolExecutor.AbortPolicy());
    }

    private void initDanmaku() {
        this.executor = newExecutor();

        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        // Limits scrolling danmaku to one line.
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 1); // 滚动弹幕最大显示1行

        // 是否禁止重叠（未传给 DanmakuContext）
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);

        // The 17 sp default is converted to pixels once, because initDanmaku runs only from the
        // constructor.
        textSize = DimenUtil.spToPx(null, textSize);
        danmakuContext = DanmakuContext.create();
        danmakuContext.setDanmakuStyle(2, 3)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.5f)
                .setScaleTextSize(1)
                .setCacheStuffer(new DanmuStyleStuffer(), cacheProxy)
                .setMaximumLines(maxLinesPair);


        // The parser yields an empty set, so nothing is preloaded and every item is added live.
        BaseDanmakuParser parser = new BaseDanmakuParser() {
            @Override
            protected IDanmakus parse() {
                return new Danmakus();
            }
        };
        prepare(parser, danmakuContext);
        // Playback starts as soon as preparation finishes, including after the re-prepare on
        // reattach.
        setCallback(new DrawHandler.Callback() {
            @Override
            public void prepared() {
                start();
            }

            @Override
            public void updateTimer(DanmakuTimer timer) {
                if (shownListener != null && lastShownDanmaku != null) {
                    // For right-to-left scrolling, a right edge inside the display width means the
                    // item has fully entered the screen. That is when onDanmuOut fires.
                    if (lastShownDanmaku.getRight() < danmakuContext.getDisplayer().getWidth()) {
                        shownListener.onDanmuOut();
                        lastShownDanmaku = null;
                    }
                }
            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {
                lastShownDanmaku = danmaku;
                // The shown flag is true whenever an item appears and goes false when drawing
                // finishes.
                setDanmuShown(true);
                if (shownListener != null) {
                    shownListener.onDanmuShownChanged(true);
                }
            }

            @Override
            public void drawingFinished() {
                setDanmuShown(false);
                if (shownListener != null) {
                    shownListener.onDanmuShownChanged(false);
                }
            }

        });

        showFPS(false);
        enableDanmakuDrawingCache(true);
        setOnDanmakuClickListener(new OnDanmakuClickListener() {
            @Override
            public boolean onDanmakuClick(IDanmakus danmakus) {
                // Only the last item of the clicked set is considered. A missing tag or user id 0
                // gives false, and a danmuType of 2 is reported as noble. A wrong tag type or
                // missing key throws, and the catch swallows it. Every path returns false.
                BaseDanmaku latest = danmakus.last();
                if (null != latest) {

                    try {
                        HashMap<String, Object> userMap = (HashMap<String, Object>) latest.tag;
                        if (null == userMap) {
                            return false;
                        }
                        int uid = (int) userMap.get("userId");
                        if (uid == 0) {
                            Logger.tagVerbose("DanmakuView", "can't find uid");
                            return false;
                        }
                        if (null != danmuClickCallback) {
                            int danmuType = (int) userMap.get("danmuType");
                            if (2 == danmuType) {
                                danmuClickCallback.onDanmuClick(uid, true);
                            } else {
                                danmuClickCallback.onDanmuClick(uid, false);
                            }
                            return false;
                        }
                    } catch (Exception e) {
                    }
                }
                return false;
            }

            @Override
            public boolean onDanmakuLongClick(IDanmakus danmakus) {
                return false;
            }

            @Override
            public boolean onViewClick(IDanmakuView view) {
                return false;
            }
        });

    }

    public ColorDanmuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // In the layout editor, setup stops here and the library is never configured.
        if (isInEditMode()) {
            return;
        }
        // Forces left-to-right text direction on API 17 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setTextDirection(TEXT_DIRECTION_LTR);
        }
        initDanmaku();
    }

    private float mTitleHeight = 1.0f;
    private float mEndedHeight = 1.0f;

    /**
     * Returns null when the model or roomChatDown is missing, when the factory gives no item, or
     * when any step throws; thrown errors are logged.
     */
    private BaseDanmaku createDanmaku(NewDanmuSocketModel danmuSocketModel, Bitmap topBitmap, int danmuType) {
        if (danmuSocketModel == null) {
            return null;
        }
        try {
            if (danmuSocketModel.roomChatDown == null) {
                return null;
            }
            BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
            if (danmaku == null) {
                return null;
            }
            // Non-empty nicknames of the mentioned users are joined with commas and prefixed with
            // "@". For example, users a, (empty), b give "a,b," and then "@a,b".
            String atUsers = "";
            if (danmuSocketModel.roomChatDown.toUsers != null && danmuSocketModel.roomChatDown.toUsers.size() > 0) {
                List<User> users = danmuSocketModel.roomChatDown.toUsers;
                int length = users.size();
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < length; i++) {
                    User user = users.get(i);
                    String name = user.nickname;
                    if (!TextUtils.isEmpty(name)) {
                        sb.append(name).append(",");
                    }
                }
                atUsers = sb.toString();
            }
            if (!TextUtils.isEmpty(atUsers)) {
                atUsers = "@" + atUsers.substring(0, atUsers.length() - 1);
            }
            // The item keeps the raw text. The tag's txt has the mention string removed, so "@a,b
            // hello" becomes " hello".
            danmaku.text = danmuSocketModel.roomChatDown.txt;

            danmaku.padding = 7;
            danmaku.priority = 1;
            danmaku.isLive = true;
            danmaku.setTime(getCurrentTime());
            danmaku.textSize = textSize;
            int weight = 0;
            // Weight stays 0 when the message carries no nobleman data, and it selects both the
            // noble color and the noble icon.
            if (danmuSocketModel.roomChatDown.nobleman != null && danmuSocketModel.roomChatDown.nobleman.weight != null) {
                weight = danmuSocketModel.roomChatDown.nobleman.weight;
            }

            String textColor;
            // Type 2 takes the color from the noble weight, and other types format barrageColor as
            // a "#" hex string.
            if (danmuType == 2) {
                textColor = NobleConfig.getNobleColor(weight);
            } else {
                textColor = "#" + ColorUtil.toHexString(danmuSocketModel.roomChatDown.barrageColor);
            }

            Bitmap nobleBitmap = BitmapUtil.toBitmap(NobleConfig.getNobleIcon(weight, getContext()));
            if (!TextUtils.isEmpty(textColor)) {
                // an unparsable color throws here and the danmaku is dropped by the catch below
                Color.parseColor(textColor);
                int uid = 0;

                String nickname = "";
                String nickColor = "";
                if (danmuSocketModel.roomChatDown.user != null) {
                    uid = danmuSocketModel.roomChatDown.user.uid;
                    if (!TextUtils.isEmpty(danmuSocketModel.roomChatDown.user.nickname)) {
                        nickname = danmuSocketModel.roomChatDown.user.nickname;
                    }
                    nickColor = danmuSocketModel.roomChatDown.user.nickColor;
                }

                String txt = danmuSocketModel.roomChatDown.txt;
                if (!TextUtils.isEmpty(txt)) {
                    txt = txt.replace(atUsers, "");
                }

                // The item's own color is plain white. The colors used for drawing travel in the
                // tag map.
                danmaku.textColor = Color.WHITE;

                HashMap<String, Object> tagMap = new HashMap<>();
                tagMap.put("txt", txt);
                tagMap.put("headBitmap", topBitmap);

                tagMap.put("nobleBitmap", nobleBitmap);

                tagMap.put("nobleColor", textColor);
                tagMap.put("danmuType", danmuType);
                tagMap.put("userId", uid);
                tagMap.put("atUser", atUsers);
                tagMap.put("nickColor", "#" + nickColor);
                danmaku.setTag(tagMap);
            } else {
                // This path runs only when textColor is empty and adds no tag. It gives a border
                // to the current user's own message and sets a black shadow.
                if (danmuSocketModel.roomChatDown.user.uid == UserInfoCache.getUidOrZero()) {
                    danmaku.borderColor = Color.parseColor("#62CAE4");
                }
                danmaku.textShadowColor = Color.BLACK;
            }

            return danmaku;
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    /**
     * Applies a color-and-size span to the whole nickname at 15 dp. INCLUSIVE_INCLUSIVE extends
     * the span to text inserted at either end.
     */
    private SpannableStringBuilder buildNobleSpannedText(String nickname, int nobleColor) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(nickname);
        spannableStringBuilder.setSpan(new ColorSizeSpan(nobleColor, DimenUtil.dpToPx(15)), 0, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * Messages are dropped while the view is not shown. One message that is type 1 and also
     * asNobleman queues two tasks and so yields two danmaku.
     */
    public void onRoomChatReceived(final NewDanmuSocketModel socketModel) {
        if (socketModel == null || !isShown()) {
            return;
        }
        if (socketModel.roomChatDown == null) {
            return;
        }
        //1-普通弹幕 2-贵族弹幕
        if (socketModel.roomChatDown.type == 1) {
            // The pool thread does no drawing; the task only flags the view and posts the image
            // load to the UI thread.
            executor.execute(() -> this.loadPortraitThenShow(socketModel, 1));
        }
        if (socketModel.roomChatDown.asNobleman) {
            executor.execute(() -> loadPortraitThenShow(socketModel, 2));
        }


    }

    public boolean isDanmuShown() {
        synchronized (lock) {
            return danmuShown;
        }
    }

    private void loadPortraitThenShow(NewDanmuSocketModel socketModel, int danmuType) {
        // The flag turns true before the portrait loads, so isDanmuShown already reports true
        // while an item is pending.
        setDanmuShown(true);
        String portrait = socketModel.roomChatDown.user != null ? socketModel.roomChatDown.user.portrait : null;
        // A message without a user gets a null portrait. The callback is given this view, the
        // model and the display type.
        ThreadUtil.runOnUiThread(() -> ImageLoader.loadBitmap(getContext(), ImageUrls.normalizeUrl(portrait), new AvatarLoadCallback(this, socketModel, danmuType)));
    }

    public float doubleValue(float value) {
        return value * 2;
    }

    /**
     * Package-private, so code in this package can add an item once a bitmap is ready. Items that
     * fail to build are skipped silently.
     */
    final void addDanmakuWithBitmap(NewDanmuSocketModel danmuModel, Bitmap topBitmap, int danmuType) {
        final BaseDanmaku danmaku = createDanmaku(danmuModel, topBitmap, danmuType);
        if (danmaku == null) {
            return;
        }
        addDanmaku(danmaku);
    }

}
