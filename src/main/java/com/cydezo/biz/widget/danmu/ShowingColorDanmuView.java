/*
 * Shows live chat messages as right-to-left scrolling danmaku on the DanmakuView engine, each
 * drawn with the sender's avatar. A message enters through showChatDanmu and goes to the worker
 * pool, which posts the avatar load back to the UI thread. DanmuAvatarCallback then calls
 * showWithAvatar, which builds the item in buildDanmaku and adds it. Each item carries a HashMap
 * tag holding its text, bitmaps, colors and user id, and the click listener reads the user id back
 * from that tag. The pool follows window attachment: detaching shuts it down and reattaching
 * builds a new one.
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

import com.cydezo.biz.spannable.span.ColorSizeSpan;
import com.cydezo.module.live_room.widget.danmu_view.DanmuStyleStuffer;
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

import account.UserInfoCache;
import la.shanggou.live.proto.gateway.User;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

public class ShowingColorDanmuView extends DanmakuView {

    /**
     * Replaced by onAttachedToWindow after onDetachedFromWindow shuts it down. It stays null when
     * the view is built in edit mode.
     */
    private ExecutorService executor;
    private static final int POOL_SIZE = 3;// 线程的最大的并行数
    private static float DEFAULT_RATIO = 0.2f;

    private final BaseCacheStuffer.Proxy cacheStufferProxy = new BaseCacheStuffer.Proxy() {
        @Override
        public void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread) {
        }
        @Override
        public void releaseResource(BaseDanmaku danmaku) {
            // When the engine releases an item whose text is a Spanned, the text is replaced with
            // an empty string so the item stops referencing the span objects.
            if (danmaku.text instanceof Spanned) {
                danmaku.text = "";
            }
        }
    };
    /**
     * Starts as 17 in the units DimenUtil.toPixels takes, and initDanmakuView overwrites it with
     * the pixel value, so it holds pixels from then on.
     */
    private float textSize = 17f;
    private float danmakuTransparency = 1.0f;
    private float scaleTextSize = 1.0f;
    private DanmakuContext danmakuContext;

    private DanmuClickListener clickListener;
    private DanmuSettingModel settingModel;

    /**
     * Receives the uid stored under the userId tag of a clicked item. It is not called when that
     * uid is 0 or no listener is set.
     */
    public interface DanmuClickListener {
        void onDanmuClick(int userId);
    }

    public ShowingColorDanmuView(Context context) {
        this(context,null);
    }

    public ShowingColorDanmuView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Queues up to two danmaku per message: one in style 1 when roomChatDown.type is 1, and one in
     * noble style 2 when asNobleman is set. A message with both flags gets two items. A message
     * with neither, a null model, a null roomChatDown, or a view that is not shown gets none.
     */
    public void showChatDanmu(NewDanmuSocketModel danmuModel) {
        if(danmuModel == null || !isShown()){
            return;
        }
        if(danmuModel.roomChatDown == null){
            return;
        }

        if(danmuModel.roomChatDown.type == 1){
            executor.execute(()->{
                loadAvatarThenShow(danmuModel,1);
            });
        }

        if(danmuModel.roomChatDown.asNobleman){
            executor.execute(()->{
                loadAvatarThenShow(danmuModel,2);
            });
        }
    }

    public ShowingColorDanmuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // In the layout editor nothing is set up, so executor and danmakuContext stay null.
        if (isInEditMode())
            return;
        // setTextDirection exists from API 17, and left-to-right is forced here regardless of
        // locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setTextDirection(View.TEXT_DIRECTION_LTR);
        }
        initDanmakuView();

    }

    /**
     * Fixed pool of POOL_SIZE (3) threads with an unbounded queue, so AbortPolicy rejects nothing
     * while the pool runs. onDetachedFromWindow shuts the pool down, and onAttachedToWindow
     * creates a new one when the view is attached again.
     */
    private static ExecutorService newPool() {
        ThreadFactory guard = new NamedThreadFactoryBuilder().setNameFormat("json-pool-%d").build();
        return new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), guard, new ThreadPoolExecutor.AbortPolicy());
    }

    private void initDanmakuView() {
        executor = newPool();

        textSize = DimenUtil.toPixels(null, textSize);
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        // Right-to-left scrolling items are capped at 16 lines through setMaximumLines below.
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 16);
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, false);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, false);
        danmakuContext = DanmakuContext.create();
        danmakuContext.updateMethod = 2;
        // Stroke style with width 3. Duplicate merging is off, so identical messages each appear.
        // Speed factor is 1.5. The style stuffer is given the proxy above.
        danmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3).setDuplicateMergingEnabled(false).setScrollSpeedFactor(1.5f).setScaleTextSize(1.0f).setCacheStuffer(new DanmuStyleStuffer(), cacheStufferProxy)  // 绘制背景使用
                .setMaximumLines(maxLinesPair);
        // The parser returns an empty Danmakus, so playback starts with no items and every item
        // arrives later through addDanmaku.
        prepare(new BaseDanmakuParser() {  // 解析，设置如何解析
            @Override
            protected IDanmakus parse() {
                return new Danmakus();
            }
        }, danmakuContext);
        setCallback(new DrawHandler.Callback() { // 设置回调
            @Override
            public void prepared() {
                // Playback is started from this callback, once the engine reports prepare is done,
                // rather than right after prepare returns.
                ShowingColorDanmuView.this.start();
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

        showFPS(false);
        enableDanmakuDrawingCache(true);

        setOnDanmakuClickListener(new IDanmakuView.OnDanmakuClickListener() {
            @Override
            public boolean onViewClick(IDanmakuView view) {
                return false;
            }

            @Override
            public boolean onDanmakuClick(IDanmakus danmakus) {
                // When several items lie under the touch, only the last one in the set is used.
                BaseDanmaku item = danmakus.last();
                if(item == null){
                    return false;
                }
                try {
                    // A tag that is not a HashMap throws ClassCastException, and a missing userId
                    // key throws on unboxing null to int. The catch below swallows both, so such
                    // items are treated as having no click target.
                    HashMap<String,Object> tagObject = (HashMap<String,Object>)item.tag;
                    if(tagObject == null){
                        return false;
                    }
                    int userId = (int)tagObject.get("userId");
                    // buildDanmaku leaves uid at 0 when the message has no user, so 0 means there
                    // is no user to report.
                    if(userId == 0){
                        Logger.tagObject("DanmakuView", "can't find uid");
                        return false;
                    }
                    if(clickListener!=null){
                        clickListener.onDanmuClick(userId);
                    }
                }catch (Exception exception){

                }
                // Every path returns false, so the click is reported as not consumed even after
                // the listener runs.
                return false;
            }

            @Override
            public boolean onDanmakuLongClick(IDanmakus danmakus) {
                return false;
            }
        });

    }

    private void loadAvatarThenShow(NewDanmuSocketModel danmuModel,int type){
        // The pool thread only hands off, and the image request itself is issued on the UI thread.
        ThreadUtil.runOnUiThread(()-> {
            // The portrait URL goes through ImageUrls.normalizeUrl first. The callback captures
            // this view, the model and the style type for showWithAvatar.
            ImageLoader.loadBitmap(getContext(), ImageUrls.normalizeUrl(danmuModel.roomChatDown.user.portrait), new DanmuAvatarCallback(this,danmuModel,type));
        });

    }

    public void setDanmakuTransparency(float value) {
        danmakuContext.setDanmakuTransparency(value);
    }

    public void setDanmuClickCallBack(DanmuClickListener listener){
        this.clickListener = listener;
    }

    public void setScaleTextSize(float size) {
        danmakuContext.setScaleTextSize(size);
    }

    /**
     * Entry point for DanmuAvatarCallback on both the success and fallback paths. A null result
     * from buildDanmaku means the message is dropped.
     */
    final void showWithAvatar(NewDanmuSocketModel danmuModel,Bitmap iconBitmap,int type){
        BaseDanmaku danmaku = buildDanmaku(danmuModel,iconBitmap,type);
        if(danmaku == null){
            return;
        }
        addDanmaku(danmaku);
    }

    /**
     * Returns a right-to-left scrolling item, or null. Any exception, including Color.parseColor
     * rejecting a color string, is caught and yields null.
     */
    private BaseDanmaku buildDanmaku(NewDanmuSocketModel danmuModel,Bitmap iconBitmap,int type) {
        try {
            if (danmuModel == null || danmuModel.roomChatDown == null) {
                return null;
            }

            BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
            if (danmaku == null) {
                return null;
            }

            String nickname = "";
            String nickColor = "";
            int uid = 0;
            List<User> atUsers = danmuModel.roomChatDown.toUsers;
            String atUserString = "";
            // Collects the non-empty nicknames of mentioned users, each followed by a comma. For
            // nicknames "A", "" and "B" the buffer becomes "A,B,".
            if(atUsers != null && danmuModel.roomChatDown.toUsers.size() > 0){
                int atUserLen = atUsers.size();
                StringBuffer stringBuffer = new StringBuffer();
                for(int i = 0;i < atUserLen;i++){
                    String atNickname = atUsers.get(i).nickname;
                    if(!TextUtils.isEmpty(atNickname)){
                        stringBuffer.append(atNickname);
                        stringBuffer.append(",");
                    }
                }
                atUserString = stringBuffer.toString();
            }

            if(!TextUtils.isEmpty(atUserString)){
                // Drops the trailing comma and prefixes @, turning "A,B," into "@A,B". With no
                // usable nickname the string stays empty and this is skipped.
                atUserString = "@" + atUserString.substring(0,atUserString.length() - 1);
            }

            danmaku.text = danmuModel.roomChatDown.txt;
            danmaku.padding = 7;
            danmaku.priority = 1;
            danmaku.isLive = true;
            // The item is timed at the engine's current playback time instead of a parsed offset.
            danmaku.setTime(getCurrentTime());
            danmaku.textSize = textSize;
            String nobleColor = "";
            int nobleLevel = 0;
            // The noble weight defaults to 0 when the message has no nobleman or no weight.
            if(danmuModel.roomChatDown.nobleman != null && danmuModel.roomChatDown.nobleman.weight != null){
                nobleLevel = danmuModel.roomChatDown.nobleman.weight;
            }
            // Style 2 takes its color from the noble level. Any other style uses barrageColor as a
            // hex string with a # prefix.
            if(type == 2){
                nobleColor = NobleConfig.getNobleColor(nobleLevel);
            }else {
                String colorString = ColorUtil.toHexString(danmuModel.roomChatDown.barrageColor);
                nobleColor = "#" + colorString;
            }
            Drawable nobleDrawable = NobleConfig.getNobleIcon(nobleLevel, getContext());
            Bitmap nobleIcon = BitmapUtil.drawableToBitmap(nobleDrawable);
            // For styles other than 2 the color string is never empty because it starts with #. So
            // the else branch is reached only in style 2, when getNobleColor returns an empty
            // string.
            if(!TextUtils.isEmpty(nobleColor)){
                int color = Color.parseColor(nobleColor);
                if(danmuModel.roomChatDown.user != null){
                    uid = danmuModel.roomChatDown.user.uid;
                    nickname = !TextUtils.isEmpty(danmuModel.roomChatDown.user.nickname) ? danmuModel.roomChatDown.user.nickname : "";
                    nickColor = danmuModel.roomChatDown.user.nickColor;
                }
                String msg = danmuModel.roomChatDown.txt;
                if(!TextUtils.isEmpty(msg)){
                    // Removes the exact mention text from the body: with atUserString "@A,B", the
                    // text "@A,B hello" becomes " hello". Mentions written in another order or
                    // spacing stay in place.
                    msg = msg.replace(atUserString,"");
                }
                danmaku.textColor = Color.WHITE;
                // The click listener reads userId from this tag. Items built in the else branch
                // get no tag, so clicks on them are ignored.
                HashMap<String, Object> danmuTags = new HashMap<>();
                danmuTags.put("txt",msg);
                danmuTags.put("headBitmap",iconBitmap);
                danmuTags.put("nobleBitmap",nobleIcon);
                danmuTags.put("nobleColor",nobleColor);
                danmuTags.put("danmuType",type);
                danmuTags.put("userId",uid);
                danmuTags.put("atUser",atUserString);
                danmuTags.put("nickColor","#"+nickColor);
                danmaku.setTag(danmuTags);
            }else {
                // Messages whose sender uid matches the logged-in uid from UserInfoCache get a
                // border color.
                if(danmuModel.roomChatDown.user.uid == UserInfoCache.getUidOrZero()){
                    danmaku.borderColor = Color.parseColor("#62CAE4");
                }
                danmaku.textShadowColor = Color.BLACK;
            }
            return danmaku;
        } catch (Exception e) {

        }
        return null;
    }

    private SpannableStringBuilder buildSpannableText(String text, int textColor) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        spannable.setSpan(new ColorSizeSpan(textColor, DimenUtil.toPixelSize(15F)), 0, spannable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannable;
    }

    /**
     * Doubles the input; for example 8.5 becomes 17.0.
     */
    public float scaleByTwo(float inValue){
        return inValue * 2.0f;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Builds a new pool only if a detach shut the old one down. A null executor, as in edit
        // mode, is left alone.
        if (executor != null && executor.isShutdown()) {
            executor = newPool();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Playback is paused, stopped and cleared of items before the pool is shut down.
        pause();
        stop();
        clear();
        if (executor != null) {
            // shutdown lets already queued avatar tasks run. Under AbortPolicy, further execute
            // calls throw RejectedExecutionException until onAttachedToWindow replaces the pool.
            executor.shutdown();
        }
    }

}
