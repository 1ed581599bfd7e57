/*
 * Renders landscape chat danmu as right-to-left scrolling items on a DanmakuFlameMaster view.
 * submitDanmu classifies each message by the sender's role, then a three-thread pool runs
 * showDanmu, which applies the text scale from stored settings and posts to the UI thread either
 * an avatar load for member and noble types or a direct addBuiltDanmaku. buildDanmaku turns the
 * message into a live BaseDanmaku whose tag map carries name, text, colors and badge bitmaps. The
 * pool and playback follow the window: detaching stops, clears and shuts the pool, a later attach
 * builds a new pool and prepares again, and the prepared callback starts playback.
 */
package com.cydezo.module.live_room.widget.danmu_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.cydezo.biz.strategy.config.NobleConfig;
import com.cydezo.lib.image.ImageLoader;
import com.cydezo.lib.image.ImageUrls;
import com.cydezo.lib.util.BitmapUtil;
import com.cydezo.lib.util.ColorUtil;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ThreadUtil;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.lib.util.thread.NamedThreadFactoryBuilder;
import com.cydezo.module_live_room.R;
import com.dravavik.live.mintv.model.DanmuSettingModel;
import com.dravavik.live.mintv.model.NewChatNotify;
import com.dravavik.live.mintv.model.NewDanmuSocketModel;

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
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

public class GameHorDanmuView extends DanmakuView {
    private static final int NOBLE_WEIGHT_LIMIT = 3;

    /**
     * Type codes assigned in submitDanmu: 11 for the super host role, 12 for the host, 13 for
     * members and 14 for nobles, with 10 for everything else.
     */
    public static final int GOLD_GUARD_LEVEL_11 = 11;
    public static final int LEVEL_12 = 12;
    public static final int LEVEL_13 = 13;
    public static final int LEVEL_14 = 14;

    /**
     * getWeightBitmap gives a badge for 600 down to 50; 10 and any other weight, including the 0
     * from getNobleWeight, get none.
     */
    public static final int WEIGHT_600 = 600; // 贵族系统权重，代表不同的贵族级别
    public static final int WEIGHT_500 = 500;
    public static final int WEIGHT_400 = 400;
    public static final int WEIGHT_300 = 300;
    public static final int WEIGHT_200 = 200;
    public static final int WEIGHT_100 = 100;
    public static final int WEIGHT_50 = 50;
    public static final int WEIGHT_10 = 10;

    private static final int GOLD_GUARD_MEDAL_ID = R.drawable.br_guard_chat_medal_gold; // 弹幕守护勋章图标
    private static final int SILVER_GUARD_MEDAL_ID = R.drawable.br_guard_chat_medal_silver;
    private static final int CG_ROLE_ICON_ID = R.drawable.br_user_role_img_cg; // 弹幕 cg 和 zb 图标
    private static final int ZB_ROLE_ICON_ID = R.drawable.br_user_role_img_zb;
    private DanmakuContext danmakuContext;

    /**
     * Badge bitmaps are decoded once per view instance during construction and shared by every
     * danmu built here.
     */
    private final Bitmap goldGuardBitmap = BitmapUtil.drawableToBitmap(ContextCompat.getDrawable(getContext(), GOLD_GUARD_MEDAL_ID));         // 金守护
    private final Bitmap silverGuardBitmap = BitmapUtil.drawableToBitmap(ContextCompat.getDrawable(getContext(), SILVER_GUARD_MEDAL_ID));      // 银守护
    private final Bitmap cgRoleBitmap = BitmapUtil.drawableToBitmap(ContextCompat.getDrawable(getContext(), CG_ROLE_ICON_ID));               // 内容管理者
    private final Bitmap zbRoleBitmap = BitmapUtil.drawableToBitmap(ContextCompat.getDrawable(getContext(), ZB_ROLE_ICON_ID));               // 主播
    private final Bitmap dadiBitmap = BitmapUtil.drawableToBitmap(ContextCompat.getDrawable(getContext(), R.drawable.br_guizu_dadi_small)); // 大帝
    private final Bitmap guowangBitmap = BitmapUtil.drawableToBitmap(ContextCompat.getDrawable(getContext(), R.drawable.br_guizu_guowang_small));  // 国王
    private final Bitmap gongjueBitmap = BitmapUtil.drawableToBitmap(ContextCompat.getDrawable(getContext(), R.drawable.br_guizu_gongjue_small));  // 公爵
    private final Bitmap bojueBitmap = BitmapUtil.drawableToBitmap(ContextCompat.getDrawable(getContext(), R.drawable.br_guizu_bojue_small));     // 伯爵
    private final Bitmap houjueBitmap = BitmapUtil.drawableToBitmap(ContextCompat.getDrawable(getContext(), R.drawable.br_guizu_houjue_small));   // 侯爵
    private final Bitmap zijueBitmap = BitmapUtil.drawableToBitmap(ContextCompat.getDrawable(getContext(), R.drawable.br_guizu_zijue_small));     // 子爵
    private final Bitmap qishiBitmap = BitmapUtil.drawableToBitmap(ContextCompat.getDrawable(getContext(), R.drawable.br_guizu_qishi_small));     // 骑士

    private ExecutorService executor;

    /**
     * Passed to the library together with ChatDanmuStuffer; prepareDrawing does nothing, and
     * releaseResource replaces Spanned text with an empty string so the released danmaku no longer
     * holds its spans.
     */
    private final BaseCacheStuffer.Proxy cacheStufferProxy = new BaseCacheStuffer.Proxy() {
        @Override
        public void prepareDrawing(BaseDanmaku danmaku, boolean fromCache) {
        }

        @Override
        public void releaseResource(BaseDanmaku danmaku) {
            if (danmaku.text instanceof Spanned) {
                danmaku.text = "";
            }
        }
    };

    public GameHorDanmuView(Context context) {
        this(context, null);
    }

    public GameHorDanmuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameHorDanmuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) {
            return;
        }
        // setTextDirection exists only from API 17, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setTextDirection(View.TEXT_DIRECTION_LTR);
        }
        initDanmaku();

    }

    /**
     * Holds 17 sp until initDanmaku converts it to pixels; every built danmaku then uses the pixel
     * value.
     */
    private float textSize = 17f;
    private float defaultAlpha = 1.0f;
    /**
     * Scale used when no setting is stored or its sizeProgress is -1.
     */
    private float scaleTextSize = 1.2f;

    public void setDanmakuTransparency(float alpha) {
        danmakuContext.setDanmakuTransparency(alpha);
    }

    public void setScaleTextSize(float scaleTextSize) {
        danmakuContext.setScaleTextSize(scaleTextSize);
    }

    /**
     * Turns a settings progress into a text scale by doubling it, e.g. 0.5 gives 1.0.
     */
    public float scaleSize(float progress) {
        return progress * 2f;
    }

    /**
     * Lower clamp for sizeProgress: any value at or below it ends up as scale 0.4.
     */
    private static float MIN_SCALE = 0.2f;

    private void showDanmu(NewDanmuSocketModel danmu, int danmuType) {
        // Runs on a pool thread and rereads the setting for every danmu, so a changed size applies
        // from the next danmu. Traces: -1 gives 1.2, 0.7 gives 1.4, 0.1 is clamped to 0.4; the -1
        // check comes first, so -1 is not clamped.
        DanmuSettingModel danmuSettingModel = PrefsUtil.getInstance().getObject(DanmuSettingModel.class);
        if (danmuSettingModel != null) {
            if (danmuSettingModel.sizeProgress == -1) {
                danmakuContext.setScaleTextSize(scaleTextSize);
            } else {
                if (danmuSettingModel.sizeProgress > MIN_SCALE) {
                    danmakuContext.setScaleTextSize(scaleSize(danmuSettingModel.sizeProgress));
                } else {
                    danmakuContext.setScaleTextSize(scaleSize(MIN_SCALE));
                }
            }
        } else {
            danmakuContext.setScaleTextSize(scaleTextSize);
        }
        // Member and noble types load the sender's avatar first and hand it, with the danmu, to
        // DanmuAvatarCallback. Other types, and those without a sender, are added at once without
        // a head bitmap.
        if ((danmuType == LEVEL_13 || danmuType == LEVEL_14) && danmu.roomChatDown.user != null) {
            ThreadUtil.runOnUiThread(() -> ImageLoader.loadBitmap(getContext(), ImageUrls.normalizeUrl(danmu.roomChatDown.user.portrait), new DanmuAvatarCallback(GameHorDanmuView.this, danmu, danmuType)));
        } else {
            ThreadUtil.runOnUiThread(() -> addBuiltDanmaku(danmu, null, danmuType));
        }
    }


    /**
     * On a re-attach after a detach, a new pool is created and playback is prepared again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // True only after onDetachedFromWindow shut the pool; the first attach relies on the pool
        // and preparation done in initDanmaku.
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
        // Playback is paused, stopped and cleared before the pool is shut down.
        pause();
        stop();
        clear();
        if (executor != null) {
            executor.shutdown();
        }
    }

    /**
     * Three fixed threads with an unbounded queue, so tasks wait instead of being rejected while
     * the pool runs; after shutdown, AbortPolicy makes execute throw RejectedExecutionException.
     */
    private ThreadPoolExecutor newExecutor() {
        ThreadFactory threadFactory = new NamedThreadFactoryBuilder().setNameFormat("json-pool-%d").build();
        return new ThreadPoolExecutor(3, 3, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), threadFactory,
                new ThreadPoolExecutor.AbortPolicy());
    }

    private void initDanmaku() {
        executor = newExecutor();
        textSize = DimenUtil.sp2px(null, textSize);
        // Caps right-to-left scrolling at 10 lines and turns on overlap prevention for scrolling
        // and fixed-top danmu.
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 10);

        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);

        danmakuContext = DanmakuContext.create();
        // Duplicate merging is off, so identical messages each appear; the 1.0 scale here is
        // replaced per danmu in showDanmu.
        danmakuContext.setDanmakuStyle(2, 3F)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(2.1f)
                .setScaleTextSize(1.0f)
                .setCacheStuffer(new ChatDanmuStuffer(), cacheStufferProxy)
                .preventOverlapping(overlappingEnablePair)
                .setMaximumLines(maxLinesPair);
        danmakuContext.alignBottom(true);

        // The parser yields an empty collection, so nothing is preloaded and every danmu arrives
        // later through addDanmaku.
        prepare(new BaseDanmakuParser() {
            @Override
            protected IDanmakus parse() {
                return new Danmakus();
            }
        }, danmakuContext);
        setCallback(new DrawHandler.Callback() {
            @Override
            public void prepared() {
                // Playback begins only after prepare has finished.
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
        showFPS(false);
        enableDanmakuDrawingCache(true);
    }

    /**
     * Returns null for a null danmu, a missing roomChatDown, a null result from the factory, or
     * any exception, which is logged.
     */
    private BaseDanmaku buildDanmaku(NewDanmuSocketModel danmu, Bitmap headBitmap, int danmuType) {
        if (danmu == null) {
            return null;
        }
        NewChatNotify newChatNotify;
        try {
            newChatNotify = danmu.roomChatDown;
            if (newChatNotify == null) {
                return null;
            }
            BaseDanmaku baseDanmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
            if (baseDanmaku == null) {
                return null;
            }
            // Defaults kept when the message has no user: empty name, id 0 and empty color.
            String nickname = "";
            int userId = 0;
            String color = "";
            if (newChatNotify.user != null) {
                userId = newChatNotify.user.uid;
                if (!TextUtils.isEmpty(newChatNotify.user.nickname)) {
                    nickname = newChatNotify.user.nickname;
                }
                color = newChatNotify.user.nickColor;
            }
            baseDanmaku.text = newChatNotify.txt;
            baseDanmaku.padding = 7;
            baseDanmaku.priority = 0;  // 0 可能会被过滤器过滤，1 优先显示
            baseDanmaku.isLive = true;
            // Marked live and stamped with the current playback time, so it enters the screen now.
            baseDanmaku.setTime(getCurrentTime());
            baseDanmaku.textSize = textSize;
            baseDanmaku.textShadowColor = Color.BLACK;
            baseDanmaku.textColor = Color.WHITE;
            String atUsers = joinToUserNames(newChatNotify);
            String txt = removeAtUser(newChatNotify, atUsers);   //获取弹幕内容
            int nobleWeight = getNobleWeight(newChatNotify);
            Bitmap nobleBitmap = getWeightBitmap(nobleWeight);
            String barrageColor = getNobleColor(danmuType, newChatNotify, nobleWeight);
            Bitmap guardBitmap = getGuardBitmap(danmu);
            Bitmap cgzbBitmap = getRoleBitmap(danmuType);
            // Only a type 10 danmu without @ mentions keeps priority 0; any @ mention or types 11
            // to 14 get 1.
            if (!TextUtils.isEmpty(atUsers)) {
                // @ 用户为一级
                baseDanmaku.priority = 1;
            } else if (danmuType == GOLD_GUARD_LEVEL_11) {
                // 内容管理者为一级
                baseDanmaku.priority = 1;
            } else if (danmuType == LEVEL_12) {
                // 主播为一级
                baseDanmaku.priority = 1;
            } else if (danmuType == LEVEL_13) {
                // 会员为一级弹幕
                baseDanmaku.priority = 1;
            } else if (danmuType == LEVEL_14) {
                // 贵族为一级弹幕
                baseDanmaku.priority = 1;
            }
            // Drawing data travels in this tag map under fixed string keys; headBitmap is null
            // when no avatar was loaded, and the badge entries are null when no badge applies.
            HashMap<String, Object> danmakuTag = new HashMap<>();
            danmakuTag.put("name", nickname + ":");
            danmakuTag.put("txt", txt);
            danmakuTag.put("headBitmap", headBitmap);
            danmakuTag.put("guardBitmap", guardBitmap);
            danmakuTag.put("nobleBitmap", nobleBitmap);
            danmakuTag.put("nobleColor", barrageColor);
            danmakuTag.put("cgzbBitmap", cgzbBitmap);
            danmakuTag.put("danmuType", danmuType);
            danmakuTag.put("userId", userId);             // 用户id
            danmakuTag.put("atUser", atUsers);            // 被@的用户字符串
            // Without a user the color is empty and the stored value is just "#".
            danmakuTag.put("nickColor", "#" + color);     // 用户名字颜色
            baseDanmaku.setTag(danmakuTag);
            return baseDanmaku;
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    /**
     * 构建弹幕并添加到弹幕视图
     */
    void addBuiltDanmaku(NewDanmuSocketModel danmu, Bitmap headBitmap, int danmuType) {
        // A danmu that could not be built is dropped without notice.
        BaseDanmaku baseDanmaku = buildDanmaku(danmu, headBitmap, danmuType);
        if (baseDanmaku == null) {
            return;
        }
        addDanmaku(baseDanmaku);
    }

    /**
     * 获取弹幕内容 把 @用户的部分都去掉
     * @param newChatNotify
     * @param atUsers
     * @return
     */
    private String removeAtUser(NewChatNotify newChatNotify, String atUsers) {
        // Removes the exact joined mention string, e.g. txt "@a,b hi" with atUsers "@a,b" becomes
        // " hi"; with empty atUsers the text comes back unchanged, and mentions written in any
        // other form stay.
        String txt = newChatNotify.txt;
        if (!TextUtils.isEmpty(txt)) {
            txt = txt.replace(atUsers, "");
        }
        return txt;
    }

    /**
     * 获取内容管理员、主播 标志图
     * @param danmuType
     * @return
     */
    private Bitmap getRoleBitmap(int danmuType) {
        if (danmuType == GOLD_GUARD_LEVEL_11) { // 内容管理者
            return cgRoleBitmap;
        } else if (danmuType == LEVEL_12) { // 主播
            return zbRoleBitmap;
        }
        return null;
    }

    /**
     * 合并@的用户，形成名称字符串
     * @param newChatNotify 弹幕对象
     * @return 拼凑后的字符串
     */
    private String joinToUserNames(NewChatNotify newChatNotify) {
        // Trace for nicknames "a" and "b": the loop builds "a,b,", "@" is prefixed and the
        // trailing comma dropped, giving "@a,b". Users with empty nicknames are skipped, and if
        // none remain, or toUsers is null or empty, the result is "".
        List<User> toUsers = newChatNotify.toUsers;
        if (toUsers != null && toUsers.size() > 0) {
            int size = toUsers.size();
            StringBuffer userStringBuffer = new StringBuffer();
            for (int i = 0; i < size; i++) {
                if (!TextUtils.isEmpty(toUsers.get(i).nickname)) {
                    userStringBuffer.append(toUsers.get(i).nickname);
                    userStringBuffer.append(",");
                }
            }
            if (!TextUtils.isEmpty(userStringBuffer)) {
                userStringBuffer.insert(0, "@");
                userStringBuffer.deleteCharAt(userStringBuffer.length() - 1);
            }
            return userStringBuffer.toString();
        }
        return "";
    }

    /**
     * 判断是否需要显示 守护
     * @param danmu 弹幕对象
     * @return 标志图
     */
    private Bitmap getGuardBitmap(NewDanmuSocketModel danmu) {
        Bitmap medalBitmap = null;
        // Gold is checked first, so a sender flagged for both gets the gold medal.
        if (danmu.golden_guard()) {
            medalBitmap = goldGuardBitmap;
        } else if (danmu.silver_guard()) {
            medalBitmap = silverGuardBitmap;
        }
        return medalBitmap;
    }

    /**
     * 获取贵族级别
     * @param newChatNotify 弹幕对象
     * @return 等级
     */
    private int getNobleWeight(NewChatNotify newChatNotify) {
        // A missing nobleman or weight yields 0, which matches no badge in getWeightBitmap.
        NoblemanExt nobleman = newChatNotify.nobleman;
        if (nobleman != null && nobleman.weight != null) {
            return nobleman.weight;
        } else {
            return 0;
        }
    }

    /**
     * 获取弹幕的颜色
     * @param danmuType 分类
     * @param newChatNotify 弹幕对象
     * @param nobleWeight 贵族权重
     * @return 颜色
     */
    private String getNobleColor(int danmuType, NewChatNotify newChatNotify, int nobleWeight) {
        String barrageColor;
        // 14 is the noble type, whose color comes from NobleConfig by weight; every other type
        // uses the message's barrageColor as "#" plus its hex form.
        if (danmuType == 14) {
            barrageColor = NobleConfig.getNobleColor(nobleWeight);
        } else {
            barrageColor = "#" + ColorUtil.toHexString(newChatNotify.barrageColor);
        }
        return barrageColor;
    }

    /**
     * 获取显示的贵族标志
     * @param nobleWeight 贵族权重
     * @return 贵族标志图
     */
    private Bitmap getWeightBitmap(int nobleWeight) {
        Bitmap nobleBitmap = null;
        if (nobleWeight == WEIGHT_600) {
            nobleBitmap = dadiBitmap;
        } else if (nobleWeight == WEIGHT_500) {
            nobleBitmap = guowangBitmap;
        } else if (nobleWeight == WEIGHT_400) {
            nobleBitmap = gongjueBitmap;
        } else if (nobleWeight == WEIGHT_300) {
            nobleBitmap = houjueBitmap;
        } else if (nobleWeight == WEIGHT_200) {
            nobleBitmap = bojueBitmap;
        } else if (nobleWeight == WEIGHT_100) {
            nobleBitmap = zijueBitmap;
        } else if (nobleWeight == WEIGHT_50) {
            nobleBitmap = qishiBitmap;
        }
        return nobleBitmap;
    }

    /**
     * 提交一条弹幕，按用户身份确定弹幕类型后在线程池中处理
     * @param danmu
     */
    public void submitDanmu(NewDanmuSocketModel danmu) {
        // Dropped when the view is not shown, so hidden danmu are never queued.
        if (danmu == null || !isShown()) {
            return;
        }
        if (danmu.roomChatDown == null) {
            return;
        }
        int danmuType;
        // Role checks run in order, so host wins over the super host role, and both win over
        // member and noble; a noble needs message type 0 with asNobleman set.
        if (danmu.host()) {
            danmuType = LEVEL_12;
        } else if (danmu.superHostMan()) {
            danmuType = GOLD_GUARD_LEVEL_11; // CG 和内容管理者 两个逻辑 显示相同
        } else {
            if (danmu.roomChatDown.type == 1) {
                danmuType = LEVEL_13;  // 会员
            } else if (danmu.roomChatDown.type == 0 && danmu.roomChatDown.asNobleman) {
                danmuType = LEVEL_14;  // 贵族
            } else {
                danmuType = 10;
            }
        }
        // Classification happens on the caller's thread; scaling and the UI post run on the pool.
        executor.execute(() -> showDanmu(danmu, danmuType));
    }
}
