/*
 * Shows one cross-server banner at a time inside a RelativeLayout, fed by local broadcasts that
 * carry a serialized NewDanmuSocketModel. Each model goes through enqueue; show builds colored
 * text with buildMessage, picks either a long-picture layout or an icon-plus-user-text layout,
 * loads images through Glide or frame lists from the caches, then calls slideIn. slideIn ends by
 * scheduling dismissTask, whose slideOut clears busy and currentModel and calls showNextQueued for
 * the next waiting model. The fields busy, currentModel and queue are shared by all these steps,
 * and every failure path resets them and moves the queue on. Clicks turn the current model's
 * target into a jump broadcast and an EventBus JumpEvent.
 */
package com.cydezo.biz.widget.giftbanner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.StyleRes;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.cydezo.biz.core.model2.JumpEvent;
import com.cydezo.biz.strategy.cache.AcrossArticleCache;
import com.cydezo.biz.strategy.cache.AcrossLongPicCache;
import com.cydezo.biz.strategy.cache.AcrossTagCache;
import com.cydezo.biz.strategy.location.FrameDirLoader;
import com.cydezo.biz.widget.R;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.ScreenUtil2;
import com.cydezo.lib.widget.FrameAnimImageView;
import com.cydezo.lib.widget.HorizontalTextView;
import com.dravavik.live.mintv.boradcast.BroadcastHelper;
import com.dravavik.live.mintv.boradcast.BroadcastListener;
import com.dravavik.live.mintv.boradcast.ListBroadCastReceiver;
import com.dravavik.live.mintv.model.ColorModel;
import com.dravavik.live.mintv.model.NewDanmuSocketModel;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import la.shanggou.live.proto.gateway.MapEntry;

/**
 * 跨服横幅
 */
public class QmSpecailBannerView extends RelativeLayout implements BroadcastListener, View.OnClickListener {

    /**
     * Holds the long picture, the article image or the article frames. Its frame playback is
     * stopped before each new banner.
     */
    private FrameAnimImageView backgroundView;

    /**
     * Used by the icon layout, while bannerText is used by the long-picture layout; show makes
     * only one of the two visible.
     */
    private TextView userText;
    private TextView bannerText;

    /**
     * Shows the tag, either as a Glide image or as a frame list read from AcrossTagCache.
     */
    private FrameAnimImageView iconView;
    /**
     * Set at the start of show and cleared when slideOut ends or a failure path runs. While it is
     * true, enqueue queues models and showNextQueued does nothing.
     */
    private boolean busy;

    /**
     * Created in initViews, unregistered on detach and registered again on reattach.
     */
    private ListBroadCastReceiver broadcastReceiver;
    /**
     * Matches each {{...}} lazily, and [\s\S] lets the inner text span newlines. In "{{a}}x{{b}}"
     * it finds two matches instead of one run from the first {{ to the last }}.
     */
    private Pattern placeholderPattern = Pattern.compile("(\\{\\{[\\s\\S]+?\\}\\})");

    /**
     * Both widths are converted from dp once, when the view is built, and are applied by
     * adjustBannerWidth.
     */
    protected final int wideWidth = DimenUtil.dpToPx(130f);
    protected final int narrowWidth = DimenUtil.dpToPx(100f);

    /**
     * setBannerBackground and adjustBannerWidth test these in order A, B, C, and the first one
     * found in the text decides the result.
     */
    public static final String TITLE_KEYWORD_A = "大帝";
    public static final String TITLE_KEYWORD_B = "国王";
    public static final String TITLE_KEYWORD_C = "公爵";

    /**
     * Each constructor skips initViews in edit mode, so the layout preview neither registers a
     * receiver nor inflates the child views.
     */
    public QmSpecailBannerView(@NonNull Context context) {
        super(context);
        if (isInEditMode()) return;
        initViews();
    }

    public QmSpecailBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) return;
        initViews();
    }

    public QmSpecailBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) return;
        initViews();
    }

    /**
     * The four-argument RelativeLayout constructor exists only from API 21, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public QmSpecailBannerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (isInEditMode()) return;
        initViews();
    }

    /**
     * Stores the receiver in broadcastReceiver, which the attach and detach callbacks later use,
     * and listens only for the banner action.
     */
    private void registerReceiver(Context context) {
        broadcastReceiver = ListBroadCastReceiver.create(context, this);
        broadcastReceiver.addAction("BROAD_SPECAIL_BANNER");
        broadcastReceiver.register();
    }

    /**
     * The banner now on screen. It is read by onClick and scheduleSlideOut and is null while idle.
     */
    private NewDanmuSocketModel currentModel;

    /**
     * Target "1" jumps to a room given by the anchor uid, and target "2" jumps to target_url. Each
     * case is sent both as a local broadcast and as an EventBus JumpEvent, and any other target
     * does nothing. A missing nested field throws, the catch takes it, and the click has no
     * effect.
     */
    @Override
    public void onClick(View v) {
        try {
            if (currentModel == null) {
                return;
            }
            // A null target throws here, so no jump is sent at all. The "1".equals checks below
            // would accept null.
            if (currentModel.giftBannerModel.target.equals("1")) {
                Intent sendIntent = new Intent("BROAD_JUMP_ID");
                sendIntent.putExtra("room_id", "" + currentModel.bannerNotify.anchor.uid);
                BroadcastHelper.sendIntent(sendIntent);
            } else if (currentModel.giftBannerModel.target.equals("2")) {
                Intent sendIntent = new Intent("BROAD_ACTION_JUMP");
                sendIntent.putExtra("jump_url", currentModel.giftBannerModel.target_url);
                BroadcastHelper.sendIntent(sendIntent);
            }
            if ("1".equals(currentModel.giftBannerModel.target)) {
                JumpEvent jumpEvent = new JumpEvent(1);
                jumpEvent.setRoomId(currentModel.bannerNotify.anchor.uid + "");
                org.greenrobot.eventbus.EventBus.getDefault().post(jumpEvent);
            } else if ("2".equals(currentModel.giftBannerModel.target)) {
                JumpEvent jumpEvent = new JumpEvent(2);
                jumpEvent.setJumpUrl(currentModel.giftBannerModel.target_url);
                org.greenrobot.eventbus.EventBus.getDefault().post(jumpEvent);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Only one banner is shown at a time: busy is set here and cleared when slideOut finishes
     * or when the banner cannot be shown. Callers should go through enqueue so that later models wait
     * instead of being dropped.
     */
    public void show(NewDanmuSocketModel model) {
        if (model == null) {
            return;
        }
        if (busy) return;
        try {
            busy = true;
            currentModel = model;
            // Starts one screen width to the right, so slideIn moves it from there to 0.
            setTranslationX(ScreenUtil2.getScreenWidth());
            setVisibility(View.VISIBLE);
            setOnClickListener(this);
            SpannableStringBuilder builder = buildMessage(model);
            // buildMessage returns null on any exception. The model is then skipped and the next
            // queued one is tried.
            if (builder == null) {
                currentModel = null;
                busy = false;
                showNextQueued();
                return;
            }
            // No loading or sliding starts while the host activity is finishing.
            if (getContext() instanceof Activity) {
                if (((Activity) getContext()).isFinishing()) {
                    return;
                }
            }
            //停止播放序列帧
            if (null != backgroundView) {
                // Stops any frames still playing from the previous banner before new content is
                // set.
                backgroundView.stopAnimation();
            }
            //长图
            if (!TextUtils.isEmpty(model.giftBannerModel.longPic)) {
                iconView.setVisibility(GONE);
                userText.setVisibility(GONE);
                bannerText.setVisibility(VISIBLE);
                bannerText.setText(builder);
                //是一个zip包
                if (model.giftBannerModel.longPic.endsWith("zip")) {
                    // A longPic ending in "zip" is shown as frames read from AcrossLongPicCache
                    // under the model id. The slide starts at once, with no load to wait for.
                    String path = AcrossLongPicCache.getCachedPath(getContext(), String.valueOf(model.giftBannerModel.id));
                    List<String> frameList = FrameDirLoader.loadFrames(new File(path));
                    backgroundView.setFrameDir(frameList);
                    //这里处理下如果没有背景图加个默认的
                    if (frameList != null && frameList.size() == 0) {
                        setBannerBackground(model.giftBannerModel.bannerType, builder.toString(), backgroundView);
                    }
                    backgroundView.playFramesWithDelay(false, 84, 0);
                    slideIn();
                } else {//是图片
                    // Any other longPic is loaded as an image, and the slide waits for it. If the
                    // load fails, the state is reset and the queue moves on. Returning false
                    // leaves Glide's normal handling, such as setting the drawable, in place.
                    com.bumptech.glide.Glide.with(getContext()).load(model.giftBannerModel.longPic).listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                            currentModel = null;
                            busy = false;
                            showNextQueued();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                            // Once the view has left its window, a load that finishes late does
                            // not start the slide.
                            if (!detached)
                                slideIn();
                            return false;
                        }
                    }).into(backgroundView);
                }
            } else {
                iconView.setVisibility(VISIBLE);
                userText.setVisibility(VISIBLE);
                bannerText.setVisibility(GONE);
                userText.setText(builder);
                //获取的是横幅素材
                if (model.giftBannerModel.bannerArticleType == 4) {
                    //获取素材地址
                    String bannerArticle = model.giftBannerModel.bannerArticle;
                    //标签类型
                    if (model.giftBannerModel.bannerTagType == 1) {//图片
                        String bannerTag = model.giftBannerModel.bannerTag;
                        // With tag type 1, both images are requested and the slide starts at once,
                        // without waiting for either load.
                        com.bumptech.glide.Glide.with(getContext()).load(bannerTag).into(iconView);
                        com.bumptech.glide.Glide.with(getContext()).load(bannerArticle).into(backgroundView);
                        slideIn();
                    } else if (model.giftBannerModel.bannerTagType == 2) {//gif

                    } else if (model.giftBannerModel.bannerTagType == 3) {//序列帧
                        // With tag type 3, the tag frames come from AcrossTagCache under the same
                        // model id.
                        String path = AcrossTagCache.getFrameCachedPath(getContext(), String.valueOf(model.giftBannerModel.id));
                        List<String> frameList = FrameDirLoader.loadFrames(new File(path));
                        iconView.setFrameDir(frameList);
                        slideIn();
                    }
                } else if (model.giftBannerModel.bannerArticleType == 5) {
                    //素材 是序列帧
                    String path = AcrossArticleCache.getCachedPath(getContext(), String.valueOf(model.giftBannerModel.id));
                    List<String> frameList = FrameDirLoader.loadFrames(new File(path));
                    //标签类型
                    if (model.giftBannerModel.bannerTagType == 1) {//图片
                        String bannerTag = model.giftBannerModel.bannerTag;
                        backgroundView.setFrameDir(frameList);
                        // Here the slide waits for the tag image instead of the background, and a
                        // failed tag load skips the banner.
                        com.bumptech.glide.Glide.with(getContext()).load(bannerTag).listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                                currentModel = null;
                                busy = false;
                                showNextQueued();
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                                if (!detached)
                                    slideIn();
                                return false;
                            }
                        }).into(iconView);
                    } else if (model.giftBannerModel.bannerTagType == 2) {//gif
                    } else if (model.giftBannerModel.bannerTagType == 3) {//序列帧
                        String pathTag = com.cydezo.biz.strategy.cache.AcrossTagCache.getFrameCachedPath(getContext(), String.valueOf(model.giftBannerModel.id));
                        List<String> frameListTag = FrameDirLoader.loadFrames(new File(pathTag));
                        backgroundView.setFrameDir(frameList);
                        iconView.setFrameDir(frameListTag);
                        slideIn();
                    }
                } else {
                    String bannerArticle = model.giftBannerModel.bannerArticle;
                    String bannerTag = model.giftBannerModel.bannerTag;
                    com.bumptech.glide.Glide.with(getContext()).load(bannerTag).into(iconView);
                    com.bumptech.glide.Glide.with(getContext()).load(bannerArticle).listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                            currentModel = null;
                            busy = false;
                            showNextQueued();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                            if (!detached) {
                                slideIn();
                            }
                            return false;
                        }
                    }).into(backgroundView);
                }
            }
        } catch (NullPointerException e) {
            currentModel = null;
            busy = false;
            showNextQueued();
        }
    }

    /**
     * FIFO with no size limit: enqueue appends at the tail and showNextQueued takes from the head.
     */
    private List<NewDanmuSocketModel> queue = new LinkedList<>();

    /**
     * True from detach until the next attach. Glide callbacks check it before sliding in, and
     * onAttachedToWindow uses it to tell a reattach from the first attach.
     */
    private boolean detached;

    /**
     * Joins the text of every color segment into one string with a space at each end, then runs a
     * second pass that recomputes the same texts to place one ForegroundColorSpan per segment. The
     * two loops must produce identical text, or the spans shift. Example: segments "A" (red) and
     * "BC" (blue) with empty txt give " ABC ", a red span over [1,2) and a blue span over [2,4).
     */
    private SpannableStringBuilder buildMessage(NewDanmuSocketModel model) {
        try {
            SpannableStringBuilder spannableStringBuilder = null;

            List<ColorModel> mColorModel = model.giftBannerModel.colorModel;

            // The leading space is why the span pass starts at index 1.
            String srcStr = " ";

            //这里要重新处理富文本替换结果
            for (int i = 0; i < mColorModel.size(); i++) {
                // For the last segment, template 44 or a non-empty txt makes bannerNotify.txt
                // replace the segment's own text, and that segment's placeholders are not
                // resolved.
                if (model.bannerNotify.templateId == 44 && i == mColorModel.size() - 1) {
                    srcStr += ColorModel.getRealText(model.bannerNotify, model.bannerNotify.txt);
                } else if (!TextUtils.isEmpty(model.bannerNotify.txt) && i == mColorModel.size() - 1) {
                    srcStr +=ColorModel.getRealText(model.bannerNotify, model.bannerNotify.txt);
                } else {
                    String s = mColorModel.get(i).text;
                    // The exact text "{{luckMultiple}}" becomes luckyMulti before placeholder
                    // matching, so it never reaches params.
                    if ("{{luckMultiple}}".equals(mColorModel.get(i).text)) {
                        s = String.valueOf(model.bannerNotify.luckyMulti);
                    }
                    // Each placeholder is matched and replaced on its own.
                    Matcher matcher = placeholderPattern.matcher(s);
                    while (matcher.find()) {
                        // The matcher scans the original s, so replacements do not disturb the
                        // search. A param matches by its bare key or by the key wrapped in braces.
                        // replace swaps every copy of the placeholder, and placeholders with no
                        // matching param stay as literal text.
                        String placeholder = matcher.group();
                        if (model.bannerNotify.params != null && !model.bannerNotify.params.isEmpty()) {
                            for (MapEntry mapEntry : model.bannerNotify.params) {
                                if (placeholder.equals(mapEntry.key) || placeholder.equals("{{" + mapEntry.key + "}}")) {
                                    s = s.replace(placeholder, mapEntry.value);
                                }
                            }
                        }
                    }
                    // Span lengths below are measured on this same getRealText result, not on the
                    // raw segment text.
                    srcStr += ColorModel.getRealText(model.bannerNotify, s);
                }
            }
            // The trailing space lies outside every span.
            srcStr += " ";

            spannableStringBuilder = new SpannableStringBuilder(srcStr);

            // mLen and startIndex track each segment's span as [startIndex - mLen, startIndex).
            int mLen = 1;
            int startIndex = 1;
            for (int i = 0; i < mColorModel.size(); i++) {
                if (model.bannerNotify.templateId == 44 && i == mColorModel.size() - 1) {
                    mLen = ColorModel.getRealText(model.bannerNotify, model.bannerNotify.txt).length();
                } else if (!TextUtils.isEmpty(model.bannerNotify.txt) && i == mColorModel.size() - 1) {
                    mLen =ColorModel.getRealText(model.bannerNotify, model.bannerNotify.txt).length();
                } else {
                    String s = mColorModel.get(i).text;
                    if ("{{luckMultiple}}".equals(mColorModel.get(i).text)) {
                        s = String.valueOf(model.bannerNotify.luckyMulti);
                    }
                    Matcher elementMatcher = placeholderPattern.matcher(s);
                    while (elementMatcher.find()) {
                        String group = elementMatcher.group();
                        if (model.bannerNotify.params != null && !model.bannerNotify.params.isEmpty()) {
                            for (int i1 = 0; i1 < model.bannerNotify.params.size(); i1++) {
                                if (group.equals(model.bannerNotify.params.get(i1).key) || group.equals("{{" + model.bannerNotify.params.get(i1).key + "}}")) {
                                    s = s.replace(group, model.bannerNotify.params.get(i1).value);
                                }
                            }
                        }

                    }
                    mLen = ColorModel.getRealText(model.bannerNotify, s).length();
                }
                // startIndex moves before setSpan, so the span covers exactly the segment just
                // measured.
                startIndex += mLen;
                // An unparseable color string throws, and the whole message becomes null through
                // the catch below. INCLUSIVE_EXCLUSIVE makes text inserted at a span's start take
                // its color.
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(mColorModel.get(i).color)), startIndex - mLen,
                        startIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            return spannableStringBuilder;
        } catch (Exception ex) {

        }
        // show treats null as a banner that cannot be shown.
        return null;
    }

    /**
     * When idle, the model is shown directly. Otherwise it waits in the queue until slideOut or a
     * failure path calls showNextQueued.
     */
    public void enqueue(NewDanmuSocketModel model) {
        if (!busy) {
            show(model);
        } else {
            queue.add(model);
        }
    }

    /**
     * 根据背景类型（开通以及续期），设置不同的背景。
     *
     * @param type
     */
    private void setBannerBackground(int type, String text, FrameAnimImageView ImageView) {
        //1是续费，2是开通
        if (type == 2) {
            if (text.contains(TITLE_KEYWORD_A)) {
                ImageView.setImageResource(R.drawable.across_dadi_open_bg_default);
            } else if (text.contains(TITLE_KEYWORD_B)) {
                ImageView.setImageResource(R.drawable.across_guowang_open_bg_default);
            } else if (text.contains(TITLE_KEYWORD_C)) {
                ImageView.setImageResource(R.drawable.across_gongjue_open_bg_default);
            } else {
                ImageView.setImageResource(R.drawable.across_qishi_open_bg_default);
            }
        } else {
            if (text.contains(TITLE_KEYWORD_A)) {
                ImageView.setImageResource(R.drawable.across_dadi_renew_bg_default);
            } else if (text.contains(TITLE_KEYWORD_B)) {
                ImageView.setImageResource(R.drawable.across_guowang_renew_bg_default);
            } else if (text.contains(TITLE_KEYWORD_C)) {
                ImageView.setImageResource(R.drawable.across_gongjue_renew_bg_default);
            } else {
                ImageView.setImageResource(R.drawable.across_qishi_renew_bg_default);
            }
        }
    }

    /**
     * Only the banner action is handled. A missing model or a null bannerNotify is dropped before
     * reaching the queue.
     */
    @Override
    public void onBroadcast(String action, Intent intent) {
        if (action.equals("BROAD_SPECAIL_BANNER")) {
            NewDanmuSocketModel model = (NewDanmuSocketModel) intent.getSerializableExtra("intent_new_danmu_model");
            if (model != null && model.bannerNotify != null) {
                enqueue(model);
            }
        }
    }

    protected final int defaultDelay = 500;

    /**
     * The posted Runnable reaches the view only through a WeakReference, so a pending dismissal
     * does not by itself keep the view reachable.
     */
    private Runnable dismissTask = new WeakRunnable(this);

    /**
     * The delay is in seconds and is taken from delayTime. A null model or a value of 0 or less
     * gives 10 seconds, and delayTime 5 posts after 5000 ms. removeCallbacks first ensures that
     * only one dismissal is pending.
     */
    private void scheduleSlideOut() {
        int delay = 10;
        if (currentModel != null) {
            delay = currentModel.giftBannerModel.delayTime;
        }
        if (delay <= 0) {
            delay = 10;
        }
        removeCallbacks(dismissTask);
        postDelayed(dismissTask, delay * 1000);
    }

    /**
     * Types 2 and 3 keep the current width. Other types get wideWidth when the content holds any
     * keyword and narrowWidth otherwise, and the params are set again in every case.
     */
    private void adjustBannerWidth(int type, String content, HorizontalTextView bannerText) {
        ViewGroup.LayoutParams params = bannerText.getLayoutParams();
        if (type != 2 && type != 3) {
            if (content.contains(TITLE_KEYWORD_A) || content.contains(TITLE_KEYWORD_B) || content.contains(TITLE_KEYWORD_C)) {
                params.width = wideWidth;
            } else {
                params.width = narrowWidth;
            }
        }
        bannerText.setLayoutParams(params);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a reattach re-registers the receiver. A banner still in progress gets its dismissal
        // posted again, because detach removed it.
        if (detached) {
            broadcastReceiver.register();
            if (busy) {
                scheduleSlideOut();
            }
        }
        detached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
        // Removing the pending dismissal here stops slideOut from running while detached.
        // onAttachedToWindow posts it again.
        removeCallbacks(dismissTask);
        // The receiver is registered in initViews and again on each later attach, and unregistered
        // here.
        broadcastReceiver.unregister();
        // clearAnimation does not cancel the animate() animator, so a running slide can still
        // finish and call its listener.
        clearAnimation();
    }

    private void initViews() {
        // Registration happens before inflation, and the view stays INVISIBLE until show makes it
        // visible.
        registerReceiver(getContext());
        setWillNotDraw(false);
        setVisibility(INVISIBLE);
        // inflate attaches the layout to this view and returns it, so view.findViewById and
        // findViewById search the same tree.
        View view = inflate(getContext(), R.layout.view_special_banner, this);
        bannerText = view.findViewById(R.id.text_special_banner);
        backgroundView = view.findViewById(R.id.background_special_banner);
        iconView = view.findViewById(R.id.iv_open_across_icon);
        userText = findViewById(R.id.tv_open_across_user);
    }

    /**
     * A linear 3000 ms move to translationX 0 that schedules the dismissal when it ends. Setting
     * the listener on each call replaces the one slideOut left on the shared animator.
     */
    private void slideIn() {
        animate().setInterpolator(new LinearInterpolator()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                scheduleSlideOut();
            }
        }).translationX(0).setDuration(3000).start();
    }

    /**
     * Moves one screen width past the left edge in 3000 ms, then hides the view and frees it for
     * the next model. The next show sets the view visible and places it back on the right.
     */
    private void slideOut() {
        animate().setInterpolator(new LinearInterpolator()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                currentModel = null;
                busy = false;
                setVisibility(GONE);
                showNextQueued();
            }
        }).translationX(-ScreenUtil2.getScreenWidth()).setDuration(3000).start();
    }

    /**
     * Does nothing while a banner is up or the queue is empty. Before showing the next model, it
     * stops frame playback and clears animations on both image views.
     */
    private void showNextQueued() {
        if (queue.isEmpty() || busy) return;
        // The head is removed from the queue before show runs, so it is dropped even if show
        // gave up on it.
        NewDanmuSocketModel next = queue.remove(0);
        if (null != backgroundView) {
            backgroundView.stopAnimation();
        }
        if (null != backgroundView) {
            backgroundView.clearAnimation();
        }
        if (null != iconView) {
            iconView.stopAnimation();
        }
        if (null != iconView) {
            iconView.clearAnimation();
        }
        show(next);
    }

    /**
     * Runs slideOut only while the view is still referenced and does nothing once it has been
     * collected.
     */
    private static class WeakRunnable implements Runnable {
        private WeakReference<QmSpecailBannerView> viewRef;

        public WeakRunnable(QmSpecailBannerView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().slideOut();
            }
        }
    }
}
