/*
 * Drives the live room's gift overlay: gift notifications go to a GiftCardManager, gift configs go
 * to a GiftPlayController, scene banners play as SVGA or MP4 inside the gift layout, and
 * noble-open animations run through a private one-at-a-time queue. The gift layout comes from a
 * ViewStub that hideGiftAnim inflates on first use, so each playback entry point calls it before
 * touching giftAnimLayout, giftPlayer or sceneSvgaView. Layer visibility is recomputed by
 * updateVisibility from the paused and visible flags plus whether the caller reports a gift. Noble
 * tasks flow enqueue, playNext, playTask, and each task ends in finishNobleTask, which clears
 * playing and pulls the next task.
 */
package com.cydezo.module.live_room.controller.gift_anim;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.model2.GiftNotifyEvent;
import com.cydezo.biz.giftplay.GiftPlayController;
import com.cydezo.biz.giftplay.GiftPlayRequest;
import com.cydezo.biz.strategy.cache.NobleOpenCache;
import com.cydezo.biz.strategy.cache.SceneAnimationCache;
import com.cydezo.biz.strategy.config.UserResourcesManager;
import com.cydezo.biz.widget.animate.Game;
import com.cydezo.biz.widget.gift.GiftView;
import com.cydezo.biz.widget.mp4.Mp4AnimView;
import com.cydezo.biz.widget.noble.NobleOpenIntroWithFrameView;
import com.cydezo.biz.widget.svg.SvgPlayer;
import com.cydezo.lib.util.LogUtil;
import com.cydezo.module.live_room.controller.bottommenu.base.BottomMenuContract;
import com.cydezo.module.live_room.controller.danmu.widget.DanmuEventListener;
import com.cydezo.module.live_room.controller.live_switch.LiveSwitchContract;
import com.cydezo.module.live_room.controller.player.recreation.RecreationPlayerContract;
import com.cydezo.module.live_room.event.GiftEvent;
import com.cydezo.module.live_room.util.DisplayModeConfig;
import com.cydezo.module_live_room.R;
import com.dravavik.live.mintv.model.NobleOpenAnimationBean;
import com.dravavik.live.mintv.model.SceneAnimationConfigBean;

import java.io.File;
import java.io.FileInputStream;
import java.util.LinkedList;
import java.util.List;

import la.shanggou.live.models.GiftConfig;
import la.shanggou.live.proto.gateway.GiftNotify;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fennevel.arch.BaseController;
import tv.fennevel.arch.ControllerActivity;

/**
 * 礼物动画
 */
public class GiftAnimView extends BaseController<GiftAnimContract.GiftAnimPresenter> implements GiftAnimContract.GiftAnimView, GiftCardManager.StateListener {

     private final String tag = GiftAnimView.class.getSimpleName();

    /**
     * Pending noble-open tasks in arrival order; read and changed only while holding lock, and the
     * head is removed just before it plays.
     */
    private List<GiftTask> taskQueue = new LinkedList<>();
    private final Object lock = new Object();
    /**
     * Describes the noble task now playing; written together by setCurrent at the start of each
     * task.
     */
    @Nullable
    private volatile String currentId = null;
    @Nullable
    private volatile String currentName = null;
    @Nullable
    private volatile String currentUrl = null;
    @Nullable
    private volatile Game currentGame = null;
    // 标记，确定当前动画是否正在播放
    private boolean playing = false;

    private ViewStub nobleStub;
    private ViewStub giftStub;
    private FrameLayout giftAnimLayout;
    private GiftPlayController giftPlayer;
    private SimpleDraweeView nobleImageView;
    private FrameLayout nobleParentLayout; // 贵族开通
    private NobleOpenIntroWithFrameView nobleIntroView; // 贵族开通
    private SVGAImageView sceneSvgaView;

    private String webpPath;
    /**
     * Display time in milliseconds for the current noble animation, used as the postDelayed delay;
     * it keeps the previous task's value when no animation entry matches the new task's id.
     */
    private long nobleDuration;
    private String giftTitle;
    private String giftSubtitle;
    private Handler handler;
    /**
     * Kept in fields so onDestroy can cancel a pending end-of-animation callback; each new final
     * image replaces both.
     */
    private Runnable animationEndTask;

    /**
     * Held so onDestroy can drop the reference to the latest MP4 listener.
     */
    private Mp4AnimView.PlayerListener mp4Listener;

    /**
     * Set by openActivity; when still null at the moment the gift stub is inflated, no danmu
     * listener is added.
     */
    private BottomMenuContract.View2 bottomMenuCallback;

    // false hides the gift layer.
    private boolean visible = true;

    // true while the controller is hidden; the gift layer stays hidden
    private boolean paused;
    /**
     * Set in onDestroy; showGift and showGiftConfig return early once it is true.
     */
    private boolean released;

    private GiftCardManager giftCardManager;

    public GiftAnimView(ControllerActivity controller) {
        super(controller);
    }

    /**
     * Shows the layer only when the controller is not paused, the card is visible and the caller
     * passes true; any other combination sets GONE. Does nothing until the gift stub has been
     * inflated.
     */
    private void updateVisibility(boolean gift) {
        if (giftAnimLayout != null) {
            if (paused || !gift || !visible) {
                giftAnimLayout.setVisibility(View.GONE);
            } else {
                giftAnimLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 需要加锁
     */
    private void playNext() {
        // Runs with lock held, also when called from enqueue, which already holds it; synchronized
        // is reentrant so that nesting is allowed. If a task is playing, the head stays queued and
        // finishNobleTask calls back here when it ends.
        synchronized (lock) {
            LogUtil.tagObject("event_tag_gift_anim", (Object) ("checkNext tasks.size(): " + taskQueue.size()));
            if (!taskQueue.isEmpty()) {
                GiftTask task = taskQueue.get(0);
                if (!playing) {
                    // 先移除任务
                    taskQueue.remove(task);
                    // 再播放动画
                    playTask(task);
                }
                // 正在播放时，当前动画结束后会再次检查下一个任务
            }
        }
    }


    /**
     * One queued noble-open request; for noble tasks giftId carries the noble weight as text, name
     * and url are null, and title and subtitle carry the gift name and the type number as text.
     */
    private static class GiftTask {
        /**
         * 礼物id
         */
        String giftId;
        /**
         * 礼物name
         */
        String giftName;
        /**
         * 礼物url
         */
        String giftUrl;

        String title;
        String subtitle;

        public GiftTask(String giftId, String giftName, String giftUrl, String title, String subtitle) {
            this.giftId = giftId;
            this.giftName = giftName;
            this.giftUrl = giftUrl;
            this.title = title;
            this.subtitle = subtitle;
        }
    }

    /**
     * Inflates the noble-open stub once and looks up its views; the stub field stays set
     * afterwards, so later calls skip the inflate that a ViewStub allows only once.
     */
    private void inflateNobleViews() {
        if (nobleStub == null) {
            nobleStub = (ViewStub) findViewById(R.id.vs_noble_open);
            nobleStub.inflate();
            nobleParentLayout = (FrameLayout) findViewById(R.id.view_noble_open_parent);
            nobleImageView = (SimpleDraweeView) findViewById(R.id.view_noble_open);
            nobleIntroView = (NobleOpenIntroWithFrameView) findViewById(R.id.view_noble_open_intro);
        }
    }

    /**
     * True only after the gift stub is inflated and the controller reports it is busy.
     */
    private boolean isGiftPlaying() {
        return giftPlayer != null && giftPlayer.isBusy();
    }

    /**
     * Stores the passed flag as paused. When it is true the layer is hidden; when false the layer
     * is shown again only if a gift is still playing, otherwise it is left as it is.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        paused = visible;
        if (giftAnimLayout != null) {
            if (visible) {
                updateVisibility(false);
            } else if (isGiftPlaying()) {
                updateVisibility(true);
            }
        }
    }

    /**
     * Registers for EventBus events here and unregisters in onDestroy; the card manager reports
     * its state back through onStateChanged.
     */
    @Override
    protected void init() {
        super.init();
        EventBus.getDefault().register(this);
        giftCardManager = new GiftCardManager();
        giftCardManager.setListener(this);
    }

    @Override
    protected void autoInject() {
        new GiftAnimPresenter(this);
    }

    /**
     * Only looks up the stub; inflation waits until hideGiftAnim, so a playback call before this
     * runs finds giftStub null and inflates nothing.
     */
    @Override
    public void initialize() {
        giftStub = (ViewStub) findViewById(R.id.vs_gift_anim);
    }

    /**
     * Marks the controller released, removes a pending noble finish callback so finishNobleTask
     * cannot run afterwards, releases the gift player and resets the card manager.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        released = true;
        if (handler != null && animationEndTask != null) {
            handler.removeCallbacks(animationEndTask);
        }
        if (giftPlayer != null) {
            giftPlayer.release();
        }
        if (giftCardManager != null) {
            giftCardManager.reset();
        }
        mp4Listener = null;
    }

    /**
     * Gift notifications from EventBus go straight to the card manager, without the released check
     * or the AR flag that showGift applies.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GiftNotifyEvent event) {
        if (giftCardManager != null) {
            giftCardManager.addGift(event.notify);
        }
    }

    /**
     * The layer comes back only if a gift is playing when the card is made visible; hiding takes
     * effect at once.
     */
    @Override
    public void setCardVisible(boolean visible) {
        this.visible = visible;
        if (visible && isGiftPlaying()) {
            updateVisibility(true);
        } else {
            updateVisibility(false);
        }
    }

    @Override
    public void onStateChanged(boolean gift) {
        RecreationPlayerContract.RecreationPlayerView playerView = getComponent(RecreationPlayerContract.RecreationPlayerView.class);
        if (playerView != null) {
            playerView.setControlsVisible(gift);
        }
    }

    @Override
    public void showGift(GiftNotify notify) {
        if (released) {
            return;
        }
        if (giftCardManager != null) {
            RecreationPlayerContract.RecreationPlayerView playerView = getComponent(RecreationPlayerContract.RecreationPlayerView.class);
            if (playerView != null && playerView.getVideoView() != null) {
                playerView.getVideoView().setARCheck(true);
            }
            giftCardManager.addGift(notify);
        }
    }

    @Override
    public void hideGiftAnim() {
        if (giftStub == null) {
            return;
        }
        giftStub.inflate();
        SimpleDraweeView giftIconView = (SimpleDraweeView) findViewById(R.id.simpledraweeview_image);
        GiftView giftView = (GiftView) findViewById(R.id.gift_view);

        SVGAImageView giftSvgaView = (SVGAImageView) findViewById(R.id.svg_gift_view);
        sceneSvgaView = (SVGAImageView) findViewById(R.id.svg_scene_animation_view);

        giftAnimLayout = (FrameLayout) findViewById(R.id.fl_gift_anim);

        getActivity().getSupportFragmentManager();

        giftPlayer = new GiftPlayController(getContext(), giftView, giftSvgaView, giftIconView, giftAnimLayout);
        // The gift player's queue callback hides the layer, and the controller starts in
        // own-gifts-only mode when simplify mode is on; a GiftEvent can change that later.
        giftPlayer.setQueueListener(() -> updateVisibility(false));
        giftPlayer.setOwnGiftsOnly(DisplayModeConfig.isSimplifyMode());
        LiveSwitchContract.View2 liveSwitch = getComponent(LiveSwitchContract.View2.class);
        if (liveSwitch != null) {
            liveSwitch.attachTouchView(giftAnimLayout);
        }
        if (bottomMenuCallback != null) {
            // Danmu start hides the gift card and danmu pause shows it again, both through
            // setCardVisible.
            bottomMenuCallback.addMenuListener(new VisibilityListener());
        }

        giftStub = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GiftEvent notifyEvent) {
        if (giftPlayer != null) {
            giftPlayer.setOwnGiftsOnly(notifyEvent.gift);
        }
    }

    @Override
    public synchronized void showGiftConfig(GiftConfig giftConfig, String gift_type) {
        hideGiftAnim();
        if (released) {
            return;
        }
        updateVisibility(true);
        if (giftPlayer != null) {
            giftPlayer.enqueue(new GiftPlayRequest(giftConfig, gift_type));
        }
    }


    class VisibilityListener implements DanmuEventListener {
        @Override
        public void onDanmuStart() {
            setCardVisible(false);
        }

        @Override
        public void onDanmuStop() {

        }

        @Override
        public void onDanmuPause() {
            setCardVisible(true);
        }

        @Override
        public void onDanmuResume() {

        }
    }

    @Override
    public void openActivity(Class<?> clazz) {
        Object comp = getComponent(clazz);
        if (comp instanceof BottomMenuContract.View2) {
            bottomMenuCallback = (BottomMenuContract.View2) comp;
        }
    }

    /**
     * 播放动画
     */
    private void playTask(GiftTask task) {
        // Called while lock is held. Expects inflateNobleViews to have run, since the noble views
        // are used below without null checks.
        if (task == null) return;

        // 按贵族等级查找动画时长
        List<NobleOpenAnimationBean> animationBeanList = UserResourcesManager.getInstance().nobleOpenAnimationList;
        // Compares each entry's weight as text with the task id, and the last match wins. For
        // example weight 3 matching id "3" with timeWebp "4000" gives a 4000 ms delay; a
        // non-numeric timeWebp throws NumberFormatException.
        for (int i = 0; i < animationBeanList.size(); i++) {
            if (("" + animationBeanList.get(i).weight).equals(task.giftId)) {
                nobleDuration = Long.parseLong(animationBeanList.get(i).timeWebp);
            }
        }
        setCurrent(task.giftId, task.giftName, task.giftUrl);
        setGiftInfo(task.title, task.subtitle);
        // Marks the queue busy before the image loads asynchronously, so enqueue calls arriving
        // meanwhile leave their tasks waiting.
        playing = true;

        // 动画开始初始化，展示图片
        nobleImageView.setVisibility(View.VISIBLE);
        nobleParentLayout.setVisibility(View.VISIBLE);

        BaseControllerListener baseControllerListener = new BaseControllerListener<ImageInfo>() {

            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                // Starts the animated image and schedules finishNobleTask after nobleDuration
                // milliseconds on a Handler bound to the calling thread's Looper.
                animatable.start();
                handler = new Handler();
                animationEndTask = new Runnable() {
                    @Override
                    public void run() {
                        String logTag = tag;
                        String logMessage = "onAnimationStart: " + String.valueOf(animationEndTask);
                        finishNobleTask();
                    }
                };
                handler.postDelayed(animationEndTask, nobleDuration);
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                // A failed load ends the task at once so the queue keeps moving.
                finishNobleTask();
            }

        };

        // Takes the first file ending in "webp" from the cached folder for this id; listFiles
        // gives null when the path is not a readable directory, leaving webpPath null.
        String path = NobleOpenCache.getCachedPath(getContext(), task.giftId);
        File filePath = new File(path);
        File[] files = filePath.listFiles();
        webpPath = null;
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith("webp")) {
                    webpPath = file.getAbsolutePath();
                    break;
                }
            }
        }

        // With no webp the task finishes right away; because finishNobleTask calls playNext,
        // several such tasks in a row are skipped one after another inside this same call.
        if (webpPath != null && webpPath.length() > 0) {
            Uri uri = Uri.parse("file://" + webpPath);
            String logMessage = "playNobleOpen: " + uri + "+++++id=" + task.giftId;
            AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setControllerListener(baseControllerListener)
                    .setAutoPlayAnimations(true)
                    .build();
            nobleImageView.setController(draweeController);
            nobleIntroView.setVisibility(View.VISIBLE);
            // The intro view shows the title, id and subtitle alongside the animation.
            nobleIntroView.onShowIntro(task.title, task.giftId, task.subtitle);
        } else {
            finishNobleTask();
        }
    }

    private void finishNobleTask() {
        // 先隐藏贵族开通控件
        if (nobleImageView != null) {
            nobleImageView.setVisibility(View.INVISIBLE);
            nobleIntroView.setVisibility(View.INVISIBLE);
            nobleParentLayout.setVisibility(View.INVISIBLE);
        }
        // 再修改播放状态，很重要的一步
        // 如果这步没有完成，就检查下一个任务的话，还是会认为当前任务正在播放
        playing = false;
        playNext();
    }

    @Override
    public void showGiftBanner(String categoryCode) {
        SceneAnimationConfigBean config = SceneAnimationCache.findConfig(categoryCode);
        // Returns without inflating anything when no scene config exists for the category code.
        if (config == null) {
            return;
        }

        hideGiftAnim();

        updateVisibility(true);
        if (config.isNotMp4Source()) {
            // SVGA sources decode from the cached stream with its sound file; decoding errors are
            // only logged, so the banner simply does not appear.
            if (sceneSvgaView != null) {
                FileInputStream stream = SceneAnimationCache.openSvgaStream(BaseApplication.getContext(), categoryCode);
                SVGAParser parser = new SVGAParser(getContext());
                try {
                    parser.decodeFromInputStream(stream, "", new SvgPlayer(sceneSvgaView, SceneAnimationCache.getSoundFile(BaseApplication.getContext(), categoryCode)), true);
                } catch (Exception e) {
                    LogUtil.debug(e.getMessage());
                }
            }
        } else {
            //插入入场动画view
            Mp4AnimView mp4AnimView = new Mp4AnimView(getContext());
            mp4AnimView.attachTo(giftAnimLayout);
            mp4Listener = new Mp4AnimView.PlayerListener() {
                @Override
                public void onStart() {
                    mp4AnimView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onDismiss() {
                }
            };
            mp4AnimView.setIPlayerListener(mp4Listener);

            mp4AnimView.setVideoPath(SceneAnimationCache.getMp4Path(categoryCode, getContext()));
        }
    }

    /**
     * 贵族开通，播放贵族动画
     */
    @Override
    public void playGiftAnim(int weight, String giftName, int type) {
        // Inflates the noble views first, and the task is queued only if they were found. The
        // weight becomes the task id and the type is passed as the subtitle text.
        inflateNobleViews();
        if (nobleImageView != null) {
            enqueue(new GiftTask(String.valueOf(weight), null, null, giftName, String.valueOf(type)));
        }
    }


    /**
     * 添加任务
     */
    public void enqueue(GiftTask task) {
        // Adds under lock and tries to start it at once; if a task is playing it waits for
        // finishNobleTask.
        synchronized (lock) {
            taskQueue.add(task);
            playNext();
        }
    }

    private void setGiftInfo(String title, String subTitle) {
        this.giftTitle = title;
        this.giftSubtitle = subTitle;
    }

    /**
     * 当前正在播放的相关信息
     *
     * @param id   礼物id
     */
    private void setCurrent(String id, String name, String url) {
        currentId = id;
        currentName = name;
        currentUrl = url;
        // Cleared because noble tasks carry no game.
        currentGame = null;

    }

}
