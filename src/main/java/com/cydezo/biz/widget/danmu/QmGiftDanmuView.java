/*
 * Shows gift banners as right-to-left scrolling danmaku, one at a time and at least three seconds
 * apart. enqueue hands a model to a three-thread pool when the view is idle, and otherwise parks
 * it in pendingModels. On a pool thread, showModel reserves a display time through
 * getShowTimeDelay and arms a timer that clears busy and pulls the next pending model on the UI
 * thread. It then starts loading the left and right banner images and, for some templates, a gift
 * icon. addBanner builds the danmaku text with buildBannerText, remembers which model each danmaku
 * came from so clicks can be mapped back, and adds it to the view; BannerCacheStuffer draws the
 * stored gift icon over the cached banner.
 */
package com.cydezo.biz.widget.danmu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import com.cydezo.biz.core.config.AppVariant;
import com.cydezo.biz.spannable.span.DrawableSpan;
import com.cydezo.lib.image.ImageLoader;
import com.cydezo.lib.image.ImageUrls;
import com.cydezo.lib.util.BitmapUtil;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.ThreadUtil;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.lib.util.thread.NamedThreadFactoryBuilder;
import com.dravavik.live.mintv.model.ColorModel;
import com.dravavik.live.mintv.model.NewDanmuSocketModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import la.shanggou.live.proto.gateway.MapEntry;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * 礼物横幅弹幕视图
 */
public class QmGiftDanmuView extends DanmakuView {

    /**
     * Template ids compared with bannerNotify.templateId in showModel to decide whether a gift
     * icon is drawn on the banner; which other ids join these three depends on
     * AppVariant.isAlternate().
     */
    private static final int GIFT_TEMPLATE_A = 66;
    private static final int GIFT_TEMPLATE_B = 67;
    private static final int GIFT_TEMPLATE_C = 102;

    /**
     * Banner template ids that, in the alternate variant, get a gift icon and have it loaded
     * through GiftRightSlotAltCallback.
     */
    protected static final int BANNER_TEMPLATE_E = 14;
    protected static final int BANNER_TEMPLATE_D = 15;

    /**
     * Template ids that, outside the alternate variant, get a gift icon and have it loaded through
     * GiftRightSlotCallback.
     */
    private static final int GIFT_TEMPLATE_F = 27;
    private static final int GIFT_TEMPLATE_G = 28;

    public static final String TYPE_FIRST = "1";
    public static final String TYPE_SECOND = "2";
    /**
     * Minimum gap between the reserved display times of two banners, enforced by getShowTimeDelay.
     */
    private static final long SHOW_INTERVAL_MS = 3000;// 3秒

    /**
     * Lazy match, so two placeholders in one string are found separately rather than as one long
     * match; [\s\S] lets a placeholder span line breaks.
     */
    private Pattern placeholderPattern = Pattern.compile("(\\{\\{[\\s\\S]+?\\}\\})");

    private static final int POOL_SIZE = 3;

    /**
     * Banner size in px, filled from the dp constants by loadDimensions.
     */
    int width, height;

    // ui 尺寸
    private static final int WIDTH_DP = 97;
    private static final int ICON_HEIGHT_DP = 62;
    private static final int PADDING_DP = 24;
    private static final int ICON_PADDING_DP = 25;
    private static final int HEIGHT_DP = 62;
    private static final float TEXT_SIZE_DP = 12.5f;
    private static final int SPACING_DP = 25;//间距

    int iconHeight;
    int paddingStart;
    int iconPadding;
    /**
     * In px; BannerCacheStuffer.drawForeground offsets the icon's top and bottom edges by half and
     * one and a half times this value.
     */
    private int iconSpacing;// 间距
    private float textSize;
    /**
     * Set from the moment a model is handed to the pool until its display slot ends; written from
     * pool threads and the UI thread, hence volatile. While it is set, enqueue queues new models
     * instead of running them.
     */
    private volatile boolean busy; // 是否正在显示
    boolean started = false;

    /**
     * Lets a click on a danmaku be turned back into its model; addBanner drops entries whose
     * danmaku has timed out.
     */
    private final HashMap<BaseDanmaku, NewDanmuSocketModel> modelByDanmaku = new HashMap<>();
    /**
     * Models waiting while busy is set, taken from the front in arrival order by showNext.
     */
    private List<NewDanmuSocketModel> pendingModels = new LinkedList<>();

    private DanmakuContext danmakuContext;
    private ExecutorService executor;
    private CompositeDisposable disposables;

    private OnDanmuClickListener clickListener;
    /**
     * Display time reserved for the most recent banner, in getCurrentTime units; it can lie in the
     * future while a banner waits for its slot.
     */
    private volatile long lastShowTime;

    public QmGiftDanmuView(Context context) {
        this(context, null);
    }

    public QmGiftDanmuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    // 计算下一条横幅需要等待的时间, 两条之间至少间隔3秒
    private synchronized long getShowTimeDelay() {
        long currentTime = getCurrentTime();
        // First banner: shown at once, and the spacing starts from now.
        if (lastShowTime == 0) {
            lastShowTime = currentTime;
            return 0;
        }
        long i = currentTime - lastShowTime;
        // The delay is whatever remains of the 3000 ms gap since the last reserved time, and
        // lastShowTime moves to when this banner will show. With last 10000 and now 11000, elapsed
        // is 1000, the delay 2000, and last becomes 13000. At now 15000, elapsed 5000 is capped at
        // 3000, so the delay is 0. If last is still ahead (13000, now 12000), elapsed is -1000 and
        // the delay 4000, putting this banner at 16000, 3 s after the previous one.
        i = SHOW_INTERVAL_MS - (i > SHOW_INTERVAL_MS ? SHOW_INTERVAL_MS : i);
        lastShowTime = currentTime + i;
        return i;
    }

    public QmGiftDanmuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Layout preview gets no executor and no danmaku context; everything below is skipped
        // there.
        if (isInEditMode()) return;

        // Pins text direction to left-to-right regardless of the locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setTextDirection(View.TEXT_DIRECTION_LTR);
        }

        // 弹幕处理线程池
        ThreadFactory namedThreadFactory =
                new NamedThreadFactoryBuilder().setNameFormat("json-pool-%d").build();

        // Three fixed threads and an unbounded queue, so execute does not reject work while the
        // pool runs; AbortPolicy only throws once the pool is shut down, which is why enqueue and
        // showNext check isShutdown first.
        executor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(), namedThreadFactory, new ThreadPoolExecutor.AbortPolicy());
        /* disposables 定时任务 */
        disposables = new CompositeDisposable();


        loadDimensions();
        // initDanmakuContext reads the cacheProxy field, whose initializer has already run once
        // super() returned.
        initDanmakuContext();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        /* 取消定时任务 */
        if (this.disposables != null) {
            // Cancels pending spacing timers so none of them calls showNext after the view is
            // detached.
            this.disposables.clear();
        }

        this.pause();
        this.stop();
        this.clear();

        if (this.executor != null) {
            // After shutdown, enqueue and showNext check isShutdown and submit nothing.
            this.executor.shutdown();
        }
    }

    /**
     * @describe dp to px conversion function
     */
    private void loadDimensions() {
        width = DimenUtil.dpToPx(getContext(), WIDTH_DP);
        height = DimenUtil.dpToPx(getContext(), HEIGHT_DP);
        iconHeight = DimenUtil.dpToPx(getContext(), ICON_HEIGHT_DP);
        paddingStart = DimenUtil.dpToPx(getContext(), PADDING_DP);
        iconPadding = DimenUtil.dpToPx(getContext(), ICON_PADDING_DP);
        iconSpacing = DimenUtil.dpToPx(getContext(), SPACING_DP);//间距
        textSize = DimenUtil.dpToPxFloat(getContext(), TEXT_SIZE_DP);
    }

    /**
     * listen for danmu clicks
     */
    public void setDanmuClickCallBack(OnDanmuClickListener listener) {
        this.clickListener = listener;
    }

    public void enqueue(final NewDanmuSocketModel barrage) {
        /* judgment parameters must not be null */
        if (barrage == null || !isShown()) return;

        // Idle: claim the slot and render on a pool thread. Busy: park the model, and the timer
        // armed in showModel later feeds it through showNext.
        if (!busy) {
            busy = true;
            if (executor.isShutdown()) return;
            executor.execute(() -> showModel(barrage));
        } else {
            pendingModels.add(barrage);
        }
    }

    /**
     * Runs on a pool thread. It reserves this banner's display time, arms a timer that releases
     * the slot when that time comes, decides whether a gift icon is needed, then posts the image
     * loads to the UI thread. The branches with no image to load show that addBanner waits until
     * every needed drawable reports isLoaded.
     */
    private void showModel(final NewDanmuSocketModel barrage) {
        /* model is empty*/
        if (barrage == null) {
            // Nothing to show: the slot is released on the UI thread, where showNext reads
            // pendingModels.
            ThreadUtil.runOnUiThread(() -> {
                busy = false;
                showNext();
            });
            return;
        }
        /* no image to show */
        if (!barrage.isShowImg()) {
            // Models flagged not to show an image are skipped the same way, without reserving a
            // display time.
            ThreadUtil.runOnUiThread(() -> {
                busy = false;
                showNext();
            });
            return;
        }

        busy = true;

        // Calling getShowTimeDelay also advances lastShowTime. The timer fires on RxJava's
        // computation scheduler, so clearing busy and starting the next model is posted to the UI
        // thread; errors are ignored. The timer releases the slot whether or not the images have
        // loaded.
        Disposable schedule = io.reactivex.Observable.timer(getShowTimeDelay(), TimeUnit.MILLISECONDS).subscribe(aLong ->
                ThreadUtil.runOnUiThread(() -> {
                    busy = false;
                    showNext();
                }), throwable -> {
        });
        disposables.add(schedule);

        // Read after getShowTimeDelay, so this is the banner's reserved time; createDanmaku uses
        // it as the danmaku start time.
        barrage.showTime = lastShowTime;
        final boolean imageHasGiftIconShowAtStart;

        // The icon is wanted only for the listed template ids and only when the gift config names
        // an icon; both variants share 66, 67 and 102 and differ in the other two ids.
        if (AppVariant.isAlternate()) {
            if ((barrage.bannerNotify.templateId == GIFT_TEMPLATE_A ||
                    barrage.bannerNotify.templateId == GIFT_TEMPLATE_B ||
                    barrage.bannerNotify.templateId == GIFT_TEMPLATE_C ||
                    barrage.bannerNotify.templateId == BANNER_TEMPLATE_E ||
                    barrage.bannerNotify.templateId == BANNER_TEMPLATE_D) &&
                    barrage.giftConfig != null && !TextUtils.isEmpty(barrage.giftConfig.icon)) {
                imageHasGiftIconShowAtStart = true;
            } else {
                // We don't need icon
                imageHasGiftIconShowAtStart = false;
            }
        } else {
            if ((barrage.bannerNotify.templateId == GIFT_TEMPLATE_A ||
                    barrage.bannerNotify.templateId == GIFT_TEMPLATE_B ||
                    barrage.bannerNotify.templateId == GIFT_TEMPLATE_C ||
                    barrage.bannerNotify.templateId == GIFT_TEMPLATE_F ||
                    barrage.bannerNotify.templateId == GIFT_TEMPLATE_G) &&
                    barrage.giftConfig != null && !TextUtils.isEmpty(barrage.giftConfig.icon)) {
                imageHasGiftIconShowAtStart = true;
            } else {
                // We don't need icon
                imageHasGiftIconShowAtStart = false;
            }
        }

        // Each drawable starts unloaded. A branch with no image to load marks its own drawable
        // loaded and builds the banner only if the others are loaded too, so whichever finishes
        // last triggers addBanner.
        final AsyncBitmapDrawable left = new AsyncBitmapDrawable();
        final AsyncBitmapDrawable right = new AsyncBitmapDrawable();
        final AsyncBitmapDrawable icon = new AsyncBitmapDrawable();


        // 加载banner左图
        ThreadUtil.runOnUiThread(() -> {
            // Without banner images, the icon's state is checked only when an icon is wanted;
            // otherwise null is passed in its place.
            if (barrage == null || barrage.giftBannerModel == null) {
                left.setLoaded(true);
                if (imageHasGiftIconShowAtStart) {
                    if (right.isLoaded() && icon.isLoaded())
                        addBanner(barrage, left, right, icon);
                } else {
                    if (right.isLoaded()) addBanner(barrage, left, right, null);
                }
                return;
            }
            // The URL is normalized before loading, and the callback receives all three drawables,
            // the icon decision and the model.
            ImageLoader.loadBitmap(getContext(), ImageUrls.normalizeUrl(barrage.giftBannerModel.bannerLeft),
                    new GiftImageCallback(this, left, imageHasGiftIconShowAtStart, right, icon, barrage));
        });

        // 加载banner右图
        ThreadUtil.runOnUiThread(() -> {
            if (barrage == null || barrage.giftBannerModel == null) {
                right.setLoaded(true);
                if (imageHasGiftIconShowAtStart) {
                    if (left.isLoaded() && icon.isLoaded()) addBanner(barrage, left, right, icon);
                } else {
                    if (left.isLoaded()) addBanner(barrage, left, right, null);
                }
                return;
            }
            // Mirrors the left side, with the left and right drawables swapped in the callback's
            // arguments.
            ImageLoader.loadBitmap(getContext(), ImageUrls.normalizeUrl(barrage.giftBannerModel.bannerRight),
                    new GiftSwapImageCallback(this, right, imageHasGiftIconShowAtStart, left, icon, barrage));
        });

        // 加载礼物icon
        if (imageHasGiftIconShowAtStart) {
            if (barrage == null || barrage.giftConfig == null) {
                icon.setLoaded(true);
                if (left.isLoaded() && right.isLoaded()) addBanner(barrage, left, right, icon);
                return;
            }
            ThreadUtil.runOnUiThread(() -> {
                // The icon callback is chosen by variant and template: in the alternate variant
                // ids 15 and 14 use the right-slot alt callback, outside it ids 27 and 28 use the
                // right-slot callback, and all other templates use the matching left-slot
                // callback.
                if (AppVariant.isAlternate()) {
                    if(barrage.bannerNotify.templateId == BANNER_TEMPLATE_D || barrage.bannerNotify.templateId == BANNER_TEMPLATE_E){
                        ImageLoader.loadBitmap(getContext(), barrage.giftConfig.getAppIconSmall(),
                                new GiftRightSlotAltCallback(this, icon, left, right, barrage));
                    }else {
                        ImageLoader.loadBitmap(getContext(), barrage.giftConfig.getAppIconSmall(),
                                new GiftLeftSlotAltCallback(this, icon, left, right, barrage));
                    }
                } else {
                    if (barrage.bannerNotify.templateId == GIFT_TEMPLATE_F || barrage.bannerNotify.templateId == GIFT_TEMPLATE_G) {
                        ImageLoader.loadBitmap(getContext(), barrage.giftConfig.getAppIconSmall(),
                                new GiftRightSlotCallback(this, icon, left, right, barrage));
                    } else {
                        ImageLoader.loadBitmap(getContext(), barrage.giftConfig.getAppIconSmall(),
                                new GiftLeftSlotCallback(this, icon, left, right, barrage));
                    }
                }
            });
        }
    }

    /**
     * The icon bitmap travels in the danmaku tag under the key that
     * BannerCacheStuffer.drawForeground reads back. If buildBannerText fails it returns null,
     * which TextUtils.isEmpty treats as empty, so nothing is recorded or added.
     */
    final void addBanner(NewDanmuSocketModel barrage, AsyncBitmapDrawable left, AsyncBitmapDrawable right, AsyncBitmapDrawable icon) {
        BaseDanmaku danmaku = createDanmaku(barrage);
        if (danmaku == null) return;
        if (icon != null) {
            HashMap<String, Object> tagMap = new HashMap<>();
            tagMap.put("specialBannerWithGiftIcon", icon.getBitmap());
            danmaku.setTag(tagMap);
        }
        SpannableStringBuilder spannedString = buildBannerText(barrage, left, right);
        if (!TextUtils.isEmpty(spannedString)) {
            danmaku.text = spannedString;
            long now = getCurrentTime();
            // Entries whose danmaku has timed out are dropped before the new one is added, so the
            // map does not keep every banner ever shown; removal goes through the iterator to
            // avoid ConcurrentModificationException.
            Iterator<BaseDanmaku> it = modelByDanmaku.keySet().iterator();
            while (it.hasNext()) {
                if (it.next().isTimeOut(now)) it.remove();
            }
            modelByDanmaku.put(danmaku, barrage);
            addDanmaku(danmaku);
        }
    }

    private BaseDanmaku createDanmaku(NewDanmuSocketModel barrage) {
        if (null == barrage) return null;
        /* 获得Danmaku实例 */
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null) return null;
        // addBanner overwrites this text with the built banner text before the danmaku is added.
        danmaku.text = "sss";
        danmaku.padding = 5;
        danmaku.priority = 0;
        danmaku.isLive = true;
        long startTime = getCurrentTime();
        // Starts at the reserved slot unless that time has already passed. showTime 13000 with now
        // 11000 gives 13000, so the banner enters 2 s later; showTime 9000 with now 11000 gives
        // 11000.
        danmaku.setTime(barrage.showTime > startTime ? barrage.showTime : startTime);
        danmaku.textSize = textSize;
        return danmaku;
    }

    /**
     * @param barrage A {@link NewDanmuSocketModel}
     * @param left    The drawable of the left side of banner
     * @param right   The drawable of the right side of banner
     */
    public SpannableStringBuilder buildBannerText(NewDanmuSocketModel barrage, Drawable left, Drawable right) {
        try {
            // Builds a space, then each colour model's resolved text, then a space; the two spaces
            // later carry the left and right image spans. Any exception, such as a null banner
            // model or an unparsable colour, makes the method return null.
            List<ColorModel> models = barrage.giftBannerModel.colorModel;
            String temp = " ";
            for (int index = 0; index < models.size(); index++) {
                // The last piece is replaced by the notify text when the template id is 44 or the
                // text is non-empty; both branches produce the same string.
                if (barrage.bannerNotify.templateId == 44 && index == models.size() - 1) {
                    temp += ColorModel.getRealText(barrage.bannerNotify, barrage.bannerNotify.txt);
                } else if (!TextUtils.isEmpty(barrage.bannerNotify.txt) && index == models.size() - 1) {
                    temp += ColorModel.getRealText(barrage.bannerNotify, barrage.bannerNotify.txt);
                } else {
                    String modifiableString = models.get(index).text;

                    // A piece that is exactly {{luckMultiple}} becomes the lucky multiplier
                    // number, which leaves no placeholder for the matcher.
                    if ("{{luckMultiple}}".equals(models.get(index).text)) {
                        modifiableString = String.valueOf(barrage.bannerNotify.luckyMulti);
                    }

                    // Each placeholder is matched on its own, and a param replaces it only when
                    // its key names exactly that placeholder.
                    Matcher matcher = placeholderPattern.matcher(modifiableString);
                    // The matcher walks the original piece while replacements go into
                    // modifiableString. String.replace swaps every occurrence, so the first param
                    // whose key matches wins and later matching params find nothing to replace. A
                    // placeholder with no matching param stays as written.
                    while (matcher.find()) {
                        String temp1 = matcher.group();
                        if (barrage.bannerNotify.params != null && !barrage.bannerNotify.params.isEmpty()) {
                            for (MapEntry entry : barrage.bannerNotify.params) {
                                if (temp1.equals(entry.key) || temp1.equals("{{" + entry.key + "}}")) {
                                    modifiableString = modifiableString.replace(temp1, entry.value);
                                }
                            }
                        }
                    }
                    temp += ColorModel.getRealText(barrage.bannerNotify, modifiableString);
                }
            }
            temp += " ";
            // The background colour covers the whole text, including the two edge spaces.
            SpannableStringBuilder ssb = new SpannableStringBuilder(temp);

            // Append background color
            ssb.setSpan(new BackgroundColorSpan(Color.parseColor(barrage.giftBannerModel.bannerColor)),
                    0, ssb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            // Append left and right icons
            DrawableSpan span = new DrawableSpan(left);
            DrawableSpan span2 = new DrawableSpan(right);
            // The left image covers the first character and the right image the last. With pieces
            // "Ann" and " sent", the text " Ann sent " has length 10, so the images sit on [0,1)
            // and [9,10).
            ssb.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.setSpan(span2, ssb.length() - 1, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            // Append colorful texts
            int start = 1;
            int end = 1;
            for (int index = 0; index < models.size(); index++) {

                // Colorful texts
                int verse = 0;
                if (barrage.bannerNotify.templateId == 44 && index == models.size() - 1) {
                    verse = ColorModel.getRealText(barrage.bannerNotify, barrage.bannerNotify.txt).length();
                } else if (!TextUtils.isEmpty(barrage.bannerNotify.txt) && index == models.size() - 1) {
                    verse = ColorModel.getRealText(barrage.bannerNotify, barrage.bannerNotify.txt).length();
                } else {

                    String modifiableString = models.get(index).text;

                    if ("{{luckMultiple}}".equals(models.get(index).text)) {
                        modifiableString = String.valueOf(barrage.bannerNotify.luckyMulti);
                    }

                    Matcher matcher = placeholderPattern.matcher(modifiableString);
                    while (matcher.find()) {
                        String placeholder = matcher.group();
                        if (barrage.bannerNotify.params != null && !barrage.bannerNotify.params.isEmpty()) {
                            for (MapEntry entry : barrage.bannerNotify.params) {
                                if (placeholder.equals(entry.key) || placeholder.equals("{{" + entry.key + "}}")) {
                                    modifiableString = modifiableString.replace(placeholder, entry.value);
                                }

                            }
                        }
                    }

                    verse = ColorModel.getRealText(barrage.bannerNotify, modifiableString).length();
                }
                end += verse;
                ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor(models.get(index).color));
                ssb.setSpan(span1, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                start += verse;
            }
            return ssb;
        } catch (Exception e) {
            return null;
        }
    }

    private void initDanmakuContext() {
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>(16);
        maxLinesPair.put(6, 5); // 最多显示5行
        // 初始化弹幕的配置
        HashMap<Integer, Boolean> ov = new HashMap<>(16);
        ov.put(6, true);
        ov.put(7, true);
        danmakuContext = DanmakuContext.create();
        danmakuContext.updateMethod = 0x2;
        // Scroll speed factor 1.8 and text scale 1.2 apply to every banner. Drawing goes through
        // BannerCacheStuffer, with cacheProxy handling released caches.
        danmakuContext.setDanmakuStyle(0)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.8f)
                .setScaleTextSize(1.2f)
                .setCacheStuffer(new BannerCacheStuffer(), cacheProxy)
                .setMaximumLines(maxLinesPair);
        // Runs only after the context is fully configured, because prepare receives it.
        setupDanmaku();
    }

    private void setupDanmaku() {
        // The parser yields an empty list, so the view starts with no danmaku and shows only those
        // added by addBanner.
        prepare(new BaseDanmakuParser() {
            @Override
            protected Danmakus parse() {
                return new Danmakus();
            }
        }, danmakuContext);
        setCallback(new DrawHandler.Callback() {
            @Override
            public void prepared() {
                // Playback starts as soon as the engine is prepared, with no outside call needed.
                start();
            }

            @Override
            public void updateTimer(DanmakuTimer timer) {
            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {
            }

            @Override
            public void drawingFinished() {
            }

        });
        enableDanmakuDrawingCache(true);
        setOnDanmakuClickListener(new IDanmakuView.OnDanmakuClickListener() {
            @Override
            public boolean onDanmakuClick(IDanmakus danmakus) {
                // Only the last danmaku in the clicked set is considered, and it is mapped back to
                // its model through modelByDanmaku. Every path returns false, and exceptions from
                // the listener are swallowed.
                BaseDanmaku latest = danmakus.last();
                if (null != latest) {
                    try {
                        NewDanmuSocketModel barrage = modelByDanmaku.get(latest);
                        if (barrage == null) {
                            Logger.tagVerbose("DanmakuView", "can't find model in danmakuMap");
                            return false;
                        }
                        if (clickListener != null) {
                            clickListener.onDanmuClick(barrage);
                        }
                    } catch (Exception ignored) {
                    }
                    return false;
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

    private BaseCacheStuffer.Proxy cacheProxy = new BaseCacheStuffer.Proxy() {
        @Override
        public void prepareDrawing(final BaseDanmaku danmaku, boolean fromWorkerThread) {
        }

        @Override
        public void releaseResource(BaseDanmaku danmaku) {
            // When the engine releases a danmaku's cache, spanned text is swapped for a plain
            // string, so the danmaku no longer holds the spans or their drawables.
            if (danmaku.text instanceof Spanned) {
                danmaku.text = "";
            }
        }

    };

    /**
     * Draws banners through SpannedCacheStuffer without a text outline, with 21 dp padding, and
     * with the gift icon from the danmaku tag drawn on top.
     */
    private class BannerCacheStuffer extends SpannedCacheStuffer {
        /**
         * 礼物公告字体大小
         */
        private static final float DEFAULT_TEXT_SIZE = 15f;

        final TextPaint paint = new TextPaint();

        @Override
        public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
            // Draws no background; it only sets the size on this stuffer's own paint, which
            // drawForeground uses for the icon bitmap.
            paint.setTextSize(DEFAULT_TEXT_SIZE);
        }

        @Override
        public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
            super.measure(danmaku, paint, fromWorkerThread);
            // Set after super.measure, replacing the padding of 5 that createDanmaku gave.
            danmaku.padding = DimenUtil.dpToPx(getContext(), 21);
        }

        @Override
        public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
            // Do nothing here
        }

        @Override
        protected void drawForeground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
            // Only danmaku added with an icon carry a tag map; the others get nothing drawn on
            // top.
            if (danmaku.tag == null) return;
            Bitmap bitmap = (Bitmap) ((HashMap) danmaku.tag).get("specialBannerWithGiftIcon");
            if (bitmap == null) return;
            int leftPadding = DimenUtil.dpToPx(getContext(), 50);
            int topPadding = DimenUtil.dpToPx(getContext(), 20);
            float iconLeft = left + leftPadding;
            float iconTop = top + topPadding;
            // Icon rect in dp: x runs from left+50 to left+50+2*25 = left+100, and y from
            // top+20-12.5 = top+7.5 to top+20+37.5 = top+57.5, a 50 by 50 dp square. The bitmap
            // goes through BitmapUtil.processBitmap on every draw.
            canvas.drawBitmap(BitmapUtil.processBitmap(bitmap), null, new RectF(iconLeft, iconTop - (float) (iconSpacing * 0.5), iconPadding * 2 + iconLeft, iconTop + (float) (iconSpacing * 1.5)), paint);
        }
    }

    /**
     * Called on the UI thread when a slot is released. It takes the oldest pending model and runs
     * it the way enqueue does; if busy is already set, the model stays queued.
     */
    private void showNext() {
        if (pendingModels.isEmpty()) return;
        if (!busy) {
            busy = true;
            final NewDanmuSocketModel bannerModel = pendingModels.get(0);
            pendingModels.remove(0);
            if (executor.isShutdown()) return;
            executor.execute(() -> showModel(bannerModel));
        }
    }

    /**
     * Receives the model behind a clicked banner; registered through setDanmuClickCallBack.
     */
    public interface OnDanmuClickListener {
        void onDanmuClick(NewDanmuSocketModel iDanmu);
    }

}
