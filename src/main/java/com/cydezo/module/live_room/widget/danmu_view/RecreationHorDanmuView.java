/*
 * Shows chat messages as right-to-left scrolling danmaku for the horizontal layout, carrying each
 * item's parts in a tag map instead of spanned text. postDanmaku sorts a model into a type from 10
 * to 14 and queues dispatchDanmaku on a three-thread pool. That worker moves to the UI thread and
 * either starts a portrait load for noble types or adds the item at once with no head bitmap.
 * buildDanmaku sets plain text and priority, plus a HashMap tag with name, message, icon bitmaps,
 * colors, type, uid and at-text; the context uses TaggedDanmuStuffer as its cache stuffer. Detach
 * shuts the pool down, and a later attach builds a fresh one and prepares playback again.
 */
package com.cydezo.module.live_room.widget.danmu_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.cydezo.biz.strategy.config.NobleConfig;
import com.cydezo.lib.image.ImageUrls;
import com.cydezo.lib.image.ImageLoader;
import com.cydezo.lib.util.BitmapUtil;
import com.cydezo.lib.util.ColorUtil;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.ThreadUtil;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.lib.util.thread.NamedThreadFactoryBuilder;
import com.cydezo.module_live_room.R;
import com.dravavik.live.mintv.model.NewChatNotify;
import com.dravavik.live.mintv.model.NewDanmuSocketModel;
import com.dravavik.live.mintv.model.NewUser;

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
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * 横屏弹幕消息视图
 */

public class RecreationHorDanmuView extends DanmakuView {

    /**
     * Types chosen in postDanmaku; a plain message keeps type 10. They pick role icons, noble
     * color and priority, and decide whether a portrait is loaded.
     */
    public static final int TYPE_SUPER_HOST = 11;  //超管弹幕
    public static final int TYPE_HOST = 12;  //主播弹幕
    public static final int TYPE_NOBLE_ONE = 13;  //普通贵族弹幕
    public static final int TYPE_NOBLE_TWO = 14;  //特殊贵族弹幕

    private static final int POOL_SIZE = 3;
    /**
     * Exact weights matched by getNobleBitmap; the 0 from getNobleWeight when no weight is set
     * matches none.
     */
    public static final int WEIGHT_DADI = 600;
    public static final int WEIGHT_GUOWANG = 500;
    public static final int WEIGHT_GONGJUE = 400;
    public static final int WEIGHT_HOUJUE = 300;
    public static final int WEIGHT_BOJUE = 200;
    public static final int WEIGHT_ZIJUE = 100;
    public static final int WEIGHT_QISHI = 50;
    public static final int WEIGHT_MIN = 10;
    private static final int GOLD_MEDAL_RES = R.drawable.br_guard_chat_medal_gold;
    private static final int SILVER_MEDAL_RES = R.drawable.br_guard_chat_medal_silver;
    private static final int CG_ROLE_RES = R.drawable.br_user_role_img_cg;
    private static final int ZB_ROLE_RES = R.drawable.br_user_role_img_zb;

    private ExecutorService executor;
    private DanmakuContext danmakuContext;

    /**
     * Drawables are converted to bitmaps once at construction, and the same instances go into
     * every item's tag. getContext() works here because the super constructor has already run.
     */
    private final Bitmap goldGuardBitmap = BitmapUtil.drawableToBitmap(ContextCompat.getDrawable(getContext(), GOLD_MEDAL_RES));
    private final Bitmap silverGuardBitmap = BitmapUtil.drawableToBitmap(ContextCompat.getDrawable(getContext(), SILVER_MEDAL_RES));

    /**
     * Role icons that getRoleBitmap returns for the super-host and host types only.
     */
    private final Bitmap cgRoleBitmap = BitmapUtil.drawableToBitmap(ContextCompat.getDrawable(getContext(), CG_ROLE_RES));
    private final Bitmap zbRoleBitmap = BitmapUtil.drawableToBitmap(ContextCompat.getDrawable(getContext(), ZB_ROLE_RES));

    private final Bitmap dadiBitmap = BitmapUtil.drawableToBitmap(ContextCompat.getDrawable(getContext(), R.drawable.br_guizu_dadi_small));
    private final Bitmap guowangBitmap = BitmapUtil.drawableToBitmap(ContextCompat.getDrawable(getContext(), R.drawable.br_guizu_guowang_small));
    private final Bitmap gongjueBitmap = BitmapUtil.drawableToBitmap(ContextCompat.getDrawable(getContext(), R.drawable.br_guizu_gongjue_small));
    private final Bitmap bojueBitmap = BitmapUtil.drawableToBitmap(ContextCompat.getDrawable(getContext(), R.drawable.br_guizu_bojue_small));
    private final Bitmap houjueBitmap = BitmapUtil.drawableToBitmap(ContextCompat.getDrawable(getContext(), R.drawable.br_guizu_houjue_small));
    private final Bitmap zijueBitmap = BitmapUtil.drawableToBitmap(ContextCompat.getDrawable(getContext(), R.drawable.br_guizu_zijue_small));
    private final Bitmap qishiBitmap = BitmapUtil.drawableToBitmap(ContextCompat.getDrawable(getContext(), R.drawable.br_guizu_qishi_small));

    private final BaseCacheStuffer.Proxy cacheProxy = new BaseCacheStuffer.Proxy() {
        @Override
        public void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread) {


        }

        // Blanks Spanned text when the library frees an item. buildDanmaku sets plain text, so
        // this applies only if the text is a Spanned.
        @Override
        public void releaseResource(BaseDanmaku danmaku) {
            if (danmaku.text instanceof Spanned) {
                danmaku.text = "";
            }
        }
    };
    /**
     * In sp until initDanmaku converts it to pixels in place; buildDanmaku copies the pixel value
     * onto each item.
     */
    private float textSize = 17;
    private float scaleFactor = 1.0f;
    private float alpha = 1.0f;

    /**
     * 设置弹幕透明度
     *
     * @param alpha
     */
    public void setDanmakuTransparency(float alpha) {
        // Applied through the shared context, so it affects items on screen too; danmakuContext
        // stays null in edit mode.
        danmakuContext.setDanmakuTransparency(alpha);
    }

    /**
     * 设置弹幕字体大小
     *
     * @param scaleTextSize
     */
    public void setScaleTextSize(float scaleTextSize) {
        // Scales all text through the shared context, on top of the per-item textSize.
        danmakuContext.setScaleTextSize(scaleTextSize);
    }


    public RecreationHorDanmuView(Context context) {
        this(context, null);
    }

    public RecreationHorDanmuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecreationHorDanmuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // In layout preview no pool or context is created.
        if (isInEditMode()) {
            return;
        }
        // Forces left-to-right text direction on API 17 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setTextDirection(TEXT_DIRECTION_LTR);
        }
        initDanmaku();
    }

    /**
     * 初始化弹幕
     */
    private void initDanmaku() {
        // Pool creation lives in newExecutor so onAttachedToWindow can rebuild the pool after a
        // detach shut it down.
        executor = newExecutor();

        // 弹幕字体大小默认17sp * density 密度
        textSize = DimenUtil.spToPx(null, textSize);

        // 可以滚动的弹幕最大行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        // Up to 10 rows of right-to-left scrollers; overlap prevention covers scrolling and
        // top-fixed types.
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 10);
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);

        danmakuContext = DanmakuContext.create();
        // Outline stroke 3, no duplicate merging, scroll speed factor 2.1 and base scale 1.0, with
        // TaggedDanmuStuffer as the cache stuffer paired with cacheProxy.
        danmakuContext
                .setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3f)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(2.1f)
                .setScaleTextSize(1.0f)
                .setCacheStuffer(new TaggedDanmuStuffer(), cacheProxy)
                .preventOverlapping(overlappingEnablePair)
                .setMaximumLines(maxLinesPair);

        danmakuContext.alignBottom(true);

        // Items arrive only through postDanmaku, so the parser yields an empty collection.
        BaseDanmakuParser parser = new BaseDanmakuParser() {
            @Override
            protected IDanmakus parse() {
                return new Danmakus();
            }
        };
        // The prepared callback below calls start() once preparation finishes.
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
    public void postDanmaku(NewDanmuSocketModel model) {
        // A null model or chat payload is ignored before anything is queued.
        if (model == null) {
            return;
        }
        if (model.roomChatDown == null) {
            return;
        }
        // Type 10 is the plain default. Checks run in order, so host wins over super host, which
        // wins over both noble types. Example: roomChatDown.type 1 gives TYPE_NOBLE_ONE; type 0
        // with asNobleman gives TYPE_NOBLE_TWO; type 0 without it stays 10.
        int danmuType = 10;
        // 普通弹幕类型
        if (model.host()) {
            danmuType = TYPE_HOST;
        } else if (model.superHostMan()) {
            danmuType = TYPE_SUPER_HOST;
        } else if (model.roomChatDown.type == 1) {  // 贵族弹幕
            danmuType = TYPE_NOBLE_ONE;
        }
        else if(model.roomChatDown.type == 0&&model.roomChatDown.asNobleman){
            danmuType = TYPE_NOBLE_TWO;
        }


        // Copied into a final local because the lambda cannot capture danmuType, which is
        // reassigned above.
        int finalDanmuType = danmuType;
        // Once onDetachedFromWindow has shut the pool, this throws RejectedExecutionException
        // until onAttachedToWindow creates a new pool.
        executor.execute(() -> dispatchDanmaku(model, finalDanmuType));
    }

    private void dispatchDanmaku(NewDanmuSocketModel model, int finalDanmuType) {
        // 发送贵族弹幕
        if ((finalDanmuType == TYPE_NOBLE_ONE || finalDanmuType == TYPE_NOBLE_TWO) && model.roomChatDown.user != null) {
            ThreadUtil.runOnUiThread(() ->
                    ImageLoader.loadBitmap(getContext(), ImageUrls.normalizeUrl(model.roomChatDown.user.portrait), new AvatarLoadCallback2(this, model, finalDanmuType))
            );
        } else {
            // 空加载不需要显示头像
            ThreadUtil.runOnUiThread(() ->
                    addDanmakuItem(model, null, finalDanmuType)
            );
        }
    }

    /**
     * Builds and adds one item; a null from buildDanmaku drops the message.
     */
    void addDanmakuItem(NewDanmuSocketModel model, Bitmap headBitmap, int danmuType) {
        BaseDanmaku danmaku = buildDanmaku(model, headBitmap, danmuType);
        if (danmaku == null) {
            return;
        }
        addDanmaku(danmaku);
    }

    private BaseDanmaku buildDanmaku(NewDanmuSocketModel model, Bitmap headBitmap, int danmuType) {
        try {
            if (model == null) {
                return null;
            }
            NewChatNotify chatMsg = model.roomChatDown;
            if (chatMsg == null) {
                return null;
            }
            BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
            if (danmaku == null) {
                return null;
            }
            // Defaults used when user is null: empty name, uid 0 and empty nickColor.
            String name = "";
            int uid = 0;
            String nickColor = "";
            NewUser user = chatMsg.user;
            if (user != null) {
                uid = user.uid;
                if (!TextUtils.isEmpty(user.nickname)) {
                    name = user.nickname;
                }
                nickColor = user.nickColor;
            }

            // Text is the raw message including any at-text; the stripped message goes into the
            // tag instead.
            danmaku.text = chatMsg.txt;
            danmaku.padding = 7;  // 弹幕上下左右的间距
            danmaku.priority = 0;  // 可能会被各种过滤器过滤并隐藏显示，默认低，高优先级
            // Flagged live and timed at the current play time so it enters immediately.
            danmaku.isLive = true;
            danmaku.setTime(getCurrentTime());
            danmaku.textSize = textSize;
            // Black shadow and white text for every item; per-type colors travel in the tag.
            danmaku.textShadowColor = Color.parseColor("#000000");
            danmaku.textColor = Color.parseColor("#FFFFFF");
            // 除去@后
            String toUsers = getToUsersText(chatMsg);
            String msg = stripNickname(chatMsg, toUsers);
            int weight = getNobleWeight(chatMsg);
            Bitmap nobleBitmap = getNobleBitmap(weight);
            String nobleColor = getNobleColor(danmuType, chatMsg, weight);
            Bitmap guardBitmap = getGuardBitmap(model);
            Bitmap rollBitmap = getRoleBitmap(danmuType);
            // Priority becomes 1 when at-users are present or the type is 11 to 14, so only a
            // type-10 message without at-users keeps 0. Example: a host message gets 1 even
            // without at-text.
            if (!TextUtils.isEmpty(toUsers)) {
                danmaku.priority = 1;  // 可能会被各种过滤器过滤并隐藏显示，默认低，高优先级
            } else if (danmuType == TYPE_SUPER_HOST) {
                danmaku.priority = 1;  // 可能会被各种过滤器过滤并隐藏显示，默认低，高优先级
            } else if (danmuType == TYPE_HOST) {
                danmaku.priority = 1;  // 可能会被各种过滤器过滤并隐藏显示，默认低，高优先级
            } else if (danmuType == TYPE_NOBLE_ONE) {
                danmaku.priority = 1;  // 可能会被各种过滤器过滤并隐藏显示，默认低，高优先级
            } else if (danmuType == TYPE_NOBLE_TWO) {
                danmaku.priority = 1;  // 可能会被各种过滤器过滤并隐藏显示，默认低，高优先级
            }

            // Everything beyond the plain text travels in this map. name always ends in ":", even
            // when empty. nickColor is "#" plus the raw value, so a missing user gives "#". Bitmap
            // entries may be null.
            HashMap<String, Object> tagMap = new HashMap<>();
            tagMap.put("name", name + ":");
            tagMap.put("txt", msg);
            tagMap.put("headBitmap", headBitmap);
            tagMap.put("guardBitmap", guardBitmap);
            tagMap.put("nobleBitmap", nobleBitmap);
            tagMap.put("nobleColor", nobleColor);
            tagMap.put("cgzbBitmap", rollBitmap);
            tagMap.put("danmuType", danmuType);
            tagMap.put("userId", uid);
            tagMap.put("atUser", toUsers);
            tagMap.put("nickColor", "#" + nickColor);
            danmaku.setTag(tagMap);
            return danmaku;
        } catch (Exception e) {
            // Any exception is logged and the message is dropped.
            Logger.logException(e);
            return null;
        }
    }

    private ThreadPoolExecutor newExecutor() {
        ThreadFactory threadFactory = new NamedThreadFactoryBuilder()
                .setNameFormat("json-pool-%d")
                .build();
        // Three fixed threads with an unbounded queue, so posting never blocks. AbortPolicy
        // rejects tasks only once the pool has been shut down.
        return new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(),
                threadFactory,
                new ThreadPoolExecutor.AbortPolicy());
    }

    /**
     * On a re-attach after a detach, a new pool is created and playback is prepared again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isShutdown check tells a re-attach from the first attach, when initDanmaku's pool is
        // still live. The same danmakuContext is reused with a fresh empty parser.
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
        // Stops and clears playback, then shuts the pool down. Queued tasks still run, while new
        // ones are rejected until a re-attach.
        pause();
        stop();
        clear();
        if (executor != null) {
            executor.shutdown();
        }
    }

    /**
     * 去掉弹幕内容中的@用户
     */
    private String stripNickname(NewChatNotify msg, String atUsersName) {
        // Removes every occurrence of the joined at-text; null or empty txt comes back unchanged.
        // Example: "@A,B hi" minus "@A,B" is " hi".
        String txt = msg.txt;
        String msgText = txt;
        if (!TextUtils.isEmpty(txt)) {
            msgText = txt.replace(atUsersName, "");
        }
        return msgText;
    }

    private Bitmap getRoleBitmap(int danmuType) {
        // The super-host type gets the cg bitmap and the host type the zb bitmap; every other type
        // gets null.
        if (danmuType == TYPE_SUPER_HOST) {
            return cgRoleBitmap;
        } else if (danmuType == TYPE_HOST) {
            return zbRoleBitmap;
        }
        return null;
    }

    /**
     * atText
     */
    private String getToUsersText(NewChatNotify msg) {
        List<User> toUsers = msg.toUsers;
        String atText = "";
        // Joins the non-empty nicknames with commas behind one "@". Example: "A", "", "B" gives
        // "A,B,", then "@A,B,", then "@A,B". If no nickname is usable, the result is "".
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
     * 获取守护徽章
     */
    private Bitmap getGuardBitmap(NewDanmuSocketModel danmuMsg) {
        // Gold is checked before silver, so at most one guard bitmap is returned.
        if (danmuMsg.golden_guard()) {
            return goldGuardBitmap;
        }
        if (danmuMsg.silver_guard()) {
            return silverGuardBitmap;
        }
        return null;
    }

    private int getNobleWeight(NewChatNotify model) {
        // Returns 0 when nobleman or its boxed weight is null, so nothing unboxes null.
        int weight = 0;
        if (model.nobleman != null && model.nobleman.weight != null) {
            weight = model.nobleman.weight;
        }
        return weight;
    }

    /**
     * 获取贵族弹幕颜色
     */
    private String getNobleColor(int danmuType, NewChatNotify chatMsg, int weight) {
        // The special noble type takes its color from NobleConfig by weight. Every other type,
        // non-nobles included, gets "#" plus ColorUtil's hex form of barrageColor.
        if (danmuType == TYPE_NOBLE_TWO) {
            return NobleConfig.getBarrageColor(weight);
        }
        return "#" + ColorUtil.toHexString(chatMsg.barrageColor);
    }

    /**
     * 获取贵族徽章
     *
     * @param weight
     * @return
     */
    private Bitmap getNobleBitmap(int weight) {
        // Exact match only; a weight between tiers or 0 gives null.
        if (weight == WEIGHT_DADI) {
            return dadiBitmap;
        }
        if (weight == WEIGHT_GUOWANG) {
            return guowangBitmap;
        }
        if (weight == WEIGHT_GONGJUE) {
            return gongjueBitmap;
        }
        if (weight == WEIGHT_HOUJUE) {
            return houjueBitmap;
        }
        if (weight == WEIGHT_BOJUE) {
            return bojueBitmap;
        }
        if (weight == WEIGHT_ZIJUE) {
            return zijueBitmap;
        }
        if (weight == WEIGHT_QISHI) {
            return qishiBitmap;
        }

        return null;
    }

    /**
     * Returns twice the argument, e.g. 17 gives 34.
     */
    public float doubleSize(float size) {
        return 2 * size;
    }

}
