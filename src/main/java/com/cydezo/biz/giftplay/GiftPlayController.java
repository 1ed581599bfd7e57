/*
 * Plays gift animations one at a time from a queue of GiftPlayRequest objects. enqueue appends a
 * request and calls playNext, which under queueLock looks at the head request: it drops it if
 * canPlay rejects its sender, or starts it through playGift when nothing is playing. playGift
 * picks one renderer: a cached MP4 in the container view, else an SVGA file, else an animated
 * WebP, else the GiftView fallback. All four paths share the playing flag; each completion,
 * failure or WebP timeout clears it and calls playNext again, and a playNext that finds the queue
 * empty tells the OnQueueEmptyListener. release stops the renderers and drops the queue.
 */
package com.cydezo.biz.giftplay;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.strategy.cache.CacheKeys;
import com.cydezo.biz.widget.svg.SvgPlayer;
import com.cydezo.biz.widget.gift.GiftPlayCallback;
import com.cydezo.biz.widget.gift.GiftView;
import com.cydezo.biz.widget.mp4.Mp4AnimView;
import com.cydezo.lib.util.FileUtil;
import com.cydezo.lib.util.ScreenUtil2;
import com.cydezo.lib.util.logger.Logger;

import account.UserInfoCache;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import la.shanggou.live.models.GiftConfig;

public class GiftPlayController implements GiftPlayCallback {
    private final String tag = GiftPlayController.class.getSimpleName();
    private Context context;
    private GiftView giftView;
    private SVGAImageView svgaView;
    private SimpleDraweeView webpView;
    private Mp4AnimView mp4View;
    private ViewGroup container;
    /**
     * FIFO of requests waiting to play, read and changed inside queueLock by enqueue and playNext.
     */
    private List<GiftPlayRequest> pendingTasks;
    /**
     * Set once playGift accepts a request and cleared when its renderer ends, fails or its WebP
     * timer fires; while it is true playNext leaves the head request queued.
     */
    private boolean playing = false;
    /**
     * Java monitors are reentrant, so playNext may recurse and call playGift while enqueue already
     * holds this lock.
     */
    private final Object queueLock = new Object();
    private OnQueueEmptyListener queueListener;
    // 是否只播自己的礼物
    private boolean ownGiftsOnly;
    /**
     * Kept with hideRunnable so release can cancel a pending WebP hide timer.
     */
    private Handler handler;
    private Runnable hideRunnable;
    //控制礼物view的可见性
    private int visibility = View.VISIBLE;

    /**
     * No MP4 view is passed in; one is created per MP4 gift and attached to the container given
     * here as videoView.
     */
    public GiftPlayController(Context context, GiftView giftView, SVGAImageView svgaView, SimpleDraweeView webpView, ViewGroup videoView) {
        this.context = context;
        this.giftView = giftView;
        this.svgaView = svgaView;
        this.webpView = webpView;
        this.container = videoView;
        pendingTasks = new LinkedList<>();
    }

    /**
     * Completion hook registered with GiftView and with the SVGA player wrapper; it frees the slot
     * and pulls the next request.
     */
    @Override
    public void onComplete() {
        playing = false;
        playNext();
    }

    // 播放
    private void playGift(GiftPlayRequest giftNotify) {
        GiftConfig giftConfig = giftNotify.config;
        // A rejected request resets playing and moves on to the next queued request.
        if (giftConfig == null || (!giftConfig.isBigGift() && !giftConfig.isGuard()) || ScreenUtil2.isGiftAnimDisabled()) {
            Logger.tagException("event_tag_gift_anim", new NullPointerException("play error: GiftPlayNotify contains null"));
            playing = false;
            playNext();
            return;
        } else {
            Logger.tagObject("event_tag_gift_anim", "play: " + giftConfig.attrId + " " + giftConfig.name);
        }
        // Set before the renderer starts, so an enqueue made in the meantime only queues its
        // request.
        playing = true;

        // A non-empty cached MP4 path takes priority over every other format, but only when a
        // container exists to host the view.
        String path = CacheKeys.getMp4Path(context, giftConfig.attrId);
        if (!TextUtils.isEmpty(path)  && container != null) {
            // A fresh view per gift; both end callbacks null the field, so release only stops a
            // view that is still playing.
            mp4View = new Mp4AnimView(context);
            mp4View.attachTo(container);
            // Kept in a field so release can drop it; the stored visibility is applied only once
            // playback starts.
            mp4Listener
                    = new Mp4AnimView.PlayerListener() {
                @Override
                public void onStart() {
                    if (mp4View != null) {
                        mp4View.setVisibility(visibility);
                    }
                }

                @Override
                public void onComplete() {
                    mp4View = null;
                    playing = false;
                    playNext();
                }

                @Override
                public void onDismiss() {
                    mp4View = null;
                    playing = false;
                    playNext();
                }
            };
            mp4View.setIPlayerListener(mp4Listener);
            mp4View.setVideoPath(path);
        } else {
            if (!TextUtils.isEmpty(giftConfig.resourceSvga) && !TextUtils.isEmpty(giftConfig.md5Svga)) {
                // No scheduler is set, so opening the stream and starting the decode run on the
                // thread that called playGift; a null stream throws inside map and reaches the
                // error consumer.
                svgaDisposable = Observable.just(giftConfig.attrId)
                        .map(attrId -> {
                            FileInputStream svaStream = CacheKeys.openSvgaStream(context, String.valueOf(attrId));
                            if (svaStream == null) {
                                throw new NullPointerException("svaStream " + String.valueOf(attrId) + " is null");
                            }
                            return svaStream;
                        })
                        .subscribe(new Consumer<InputStream>() {
                            @Override
                            public void accept(InputStream svaStream) throws Exception {
                                // 把 svga Layout 提到最前面
                                svgaView.bringToFront();
                                // 开始播放礼物
                                SVGAParser svgaParser = new SVGAParser(svgaView.getContext());
                                // The SvgPlayer gets the gift's cached extra data and this
                                // controller as its callback, then serves as the decode callback;
                                // the parser's cache key combines the "gift" prefix with the SVGA
                                // md5.
                                svgaCallback = new SvgPlayer(svgaView,
                                        CacheKeys.getSvgaExtra(BaseApplication.getContext(), String.valueOf(giftConfig.attrId)));
                                svgaCallback.setCallback(GiftPlayController.this);
                                svgaParser.decodeFromInputStream(svaStream, SVGACacheKeyHelp.getKey("gift", String.valueOf(giftConfig.md5Svga)), svgaCallback, true);
                                svgaView.setVisibility(visibility);
                            }
                        }, throwable -> {
                            // Any error, including a missing stream, frees the slot and moves on
                            // so the queue does not stall.
                            playing = false;
                            playNext();
                        });
            } else if (!TextUtils.isEmpty(giftConfig.resourceWebp) && !TextUtils.isEmpty(giftConfig.md5Webp)) {
                webpView.bringToFront();
                webpView.setVisibility(View.VISIBLE);
                // Drives the WebP gift's lifetime: a load failure frees the slot at once, and a
                // successful load starts the timer that ends it.
                BaseControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {

                    @Override
                    public void onRelease(String id) {
                        super.onRelease(id);
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                        playing = false;
                        playNext();
                    }

                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                        if (animatable != null) {
                            animatable.start();
                        }
                        // The end of a WebP gift is timed here: after timeWebp milliseconds the
                        // view is hidden and the slot freed. For example, a timeWebp of 3000 hides
                        // the view three seconds after the final image is set.
                        handler = new Handler();
                        hideRunnable = new Runnable() {
                            @Override
                            public void run() {
                                if (webpView != null) {
                                    webpView.setVisibility(View.INVISIBLE);
                                }
                                playing = false;
                                playNext();
                            }
                        };
                        handler.postDelayed(hideRunnable, Long.valueOf(giftConfig.timeWebp));
                    }
                };
                Uri uri = Uri.parse("file://" + CacheKeys.getWebpPath(context, String.valueOf(giftConfig.attrId)));
                String playLog = "play: " + uri;
                AbstractDraweeController ctrl = Fresco.newDraweeControllerBuilder()
                        .setUri(uri)
                        .setControllerListener(controllerListener)
                        .setAutoPlayAnimations(true)
                        .build();
                FileUtil.prepare(CacheKeys.getWebpExtra(BaseApplication.getContext(), String.valueOf(giftConfig.attrId)));
                webpView.setController(ctrl);
            } else {
                giftView.bringToFront();
                // Fallback when no MP4, SVGA or WebP resource is set; registering this controller
                // lets GiftView report its end through onComplete.
                giftView.setGiftPlayCallback(this);
                giftView.play(String.valueOf(giftConfig.attrId), giftNotify.senderName, giftConfig.desc);
                giftView.setVisibility(visibility);
            }
        }
    }

    // 自己判断状态保证在动画没播完不会突然又开始播另一个
    private void playNext() {
        // Only the head is examined. Example: queue [A from another user, B from the current
        // user], ownGiftsOnly true, nothing playing: A fails canPlay and is removed, and the
        // recursive call starts B. A head that passes canPlay while a gift is playing stays queued
        // until the next completion calls playNext.
        synchronized (queueLock) {
            Logger.tagObject("event_tag_gift_anim", "checkNext tasks.size(): " + pendingTasks.size());
            if (!pendingTasks.isEmpty()) {
                GiftPlayRequest pickedGift = pendingTasks.get(0);
                if (canPlay(pickedGift) && !playing) {
                    pendingTasks.remove(pickedGift);
                    playGift(pickedGift);
                } else if(!canPlay(pickedGift)) {
                    pendingTasks.remove(pickedGift);
                    playNext();
                }
            } else {
                // Fires whenever the queue is empty on entry, including the call made after the
                // last gift ends.
                if (queueListener != null) {
                    queueListener.onQueueEmpty();
                }
            }
        }
    }

    // 判断是否正在播放中
    public boolean isBusy() {
        // Reports the same flag playNext uses to hold back the queue.
        Logger.tagObject("event_tag_gift_anim", "isBusy: " + playing);
        return playing;
    }

    // 判断是否能被播放，根据 '是否只播放自己的礼物'
    private boolean canPlay(GiftPlayRequest giftNotify) {
        // A request with no sender name is never played. With ownGiftsOnly false any named sender
        // passes; with it true only a sender whose name equals the current user's nickname passes.
        if (giftNotify == null) return false;
        if (TextUtils.isEmpty(giftNotify.senderName)) return false;
        return giftNotify.senderName.equals(UserInfoCache.getNickname()) || !ownGiftsOnly;
    }

    /**
     * Null requests and requests without config are still queued after logging; canPlay drops a
     * null one and playGift rejects a missing config.
     */
    public void enqueue(GiftPlayRequest giftNotify) {
        synchronized (queueLock) {
            if (giftNotify != null && giftNotify.config != null) {
                Logger.tagObject("event_tag_gift_anim", "putTask: " + giftNotify.config.attrId + " " + giftNotify.config.name);
            } else {
                Logger.tagException("event_tag_gift_anim", new NullPointerException("giftNotify contains null!"));
            }
            // Appending and checking inside one lock keeps the add and the possible start
            // together.
            pendingTasks.add(giftNotify);
            playNext();
        }
    }

    /**
     * The queue is cleared before the renderers are stopped, so any completion callback that
     * reaches playNext during teardown finds nothing to play.
     */
    public void release() {
        if (svgaDisposable != null && !svgaDisposable.isDisposed()) {
            svgaDisposable.dispose();
        }
        if (pendingTasks != null) {
            pendingTasks.clear();
        }
        if (giftView != null) {
            giftView.reset();
            giftView = null;
        }
       releaseResources();
        if (svgaView != null) {
            svgaView.stopAnimation(true);
            svgaView = null;
        }
        if (webpView != null) {
            webpView.clearAnimation();
            webpView = null;
        }
        // The MP4 view was attached per gift, so it is stopped and also detached from the
        // container.
        if (mp4View != null) {
            mp4View.setLooping(false);
            mp4View.stopPlayer();
            container.removeView(mp4View);
            mp4View = null;
        }
        queueListener = null;
        mp4Listener = null;
        // Cancels a WebP hide timer that has not run yet, so it cannot call playNext after
        // teardown.
        if (handler != null && hideRunnable != null) {
            handler.removeCallbacks(hideRunnable);
        }
    }

    /**
     * Calls FileUtil.release; release calls it too, and playGift calls FileUtil.prepare for WebP
     * gifts.
     */
    public void releaseResources(){
        FileUtil.release();
    }

    public void setQueueListener(OnQueueEmptyListener queueListener) {
        this.queueListener = queueListener;
    }

    public void setOwnGiftsOnly(boolean ownGiftsOnly) {
        this.ownGiftsOnly = ownGiftsOnly;
    }
    //队列空时回调
    public interface OnQueueEmptyListener {
        void onQueueEmpty();
    }

    /**
     * Held so release can dispose an SVGA stream subscription.
     */
    private Disposable svgaDisposable;
    private SvgPlayer svgaCallback;

    private Mp4AnimView.PlayerListener mp4Listener;

}
