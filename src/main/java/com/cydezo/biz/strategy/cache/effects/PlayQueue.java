/*
 * Runs animation resource jobs one at a time through a single shared instance. enqueue starts a
 * job at once when nothing is playing; otherwise it adds the job to a FIFO queue. play sets the
 * playing flag, reads the payload field that matches the job's type and hands it to that type's
 * cache call with a completion callback. The callback clears the flag and calls playNext, which
 * takes the next queued job. A job whose payload is null clears the flag and moves on at once,
 * without calling any cache.
 */
package com.cydezo.biz.strategy.cache.effects;

import android.text.TextUtils;

import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.strategy.cache.AcrossArticleCache;
import com.cydezo.biz.strategy.cache.AcrossLongPicCache;
import com.cydezo.biz.strategy.cache.AcrossTagCache;
import com.cydezo.biz.strategy.cache.BaoXiangResources;
import com.cydezo.biz.strategy.cache.CacheKeys;
import com.cydezo.biz.strategy.cache.MountResourceCache;
import com.cydezo.biz.strategy.cache.MountSmallResourceCache;
import com.cydezo.biz.strategy.cache.NobleOpenCache;
import com.cydezo.biz.strategy.cache.NobleWelcomeCache;
import com.cydezo.biz.strategy.cache.SceneAnimationCache;
import com.cydezo.biz.strategy.cache.SdkLuckyGiftCache;
import com.cydezo.biz.strategy.cache.SdkNobleApproachCache;
import com.cydezo.biz.strategy.cache.SdkNobleOpenBannerCache;
import com.dravavik.live.mintv.model.BaoXiangConfig;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class PlayQueue {

    /**
     * Holds jobs only while another job is playing; ConcurrentLinkedQueue keeps them in arrival
     * order.
     */
    private Queue<AnimationParams> queue;

    /**
     * Volatile because the completion callbacks may run on other threads and write it outside the
     * instance lock.
     */
    private volatile boolean playing;

    /**
     * Volatile so double-checked locking in getInstance never returns a partly built object.
     */
    private static volatile PlayQueue instance;
    private PlayQueue() {
        super();
        queue = new ConcurrentLinkedQueue<>();
    }

    /**
     * Called only from enqueue and playNext, which hold the instance lock. Setting playing first
     * makes any enqueue that arrives during the job go to the queue.
     */
    private void play(AnimationParams params) {
        playing = true;
        //开始播放
        if (AnimationParams.GIFT_TYPE.equals(params.type)) {
            // Skips a job without a payload: clearing the flag lets playNext start the next job
            // straight away.
            if (params.giftConfig == null) {
                playing = false;
                playNext();
                return;
            }
            // The lambda is the only way this job ends, so the next job waits until the cache call
            // invokes it.
            CacheKeys.buildCacheAsync(
                    BaseApplication.getContext(),
                    params.giftConfig,
                    params.autoPlay,
                    () -> {
                        playing = false;
                        playNext();
                    });
        } else if (AnimationParams.NOBLE_WELCOME_TYPE.equals(params.type)) {
            if (params.nobleWelcome == null) {
                playing = false;
                playNext();
                return;
            }
            NobleWelcomeCache.updateWelcomeAsync(
                    BaseApplication.getContext(),
                    params.nobleWelcome,
                    params.autoPlay,
                    () -> {
                        playing = false;
                        playNext();
                    });
        } else if (AnimationParams.NOBLE_OPEN_TYPE.equals(params.type)) {
            if (params.nobleOpen == null) {
                playing = false;
                playNext();
                return;
            }
            NobleOpenCache.updateOpenAnimationAsync(
                    BaseApplication.getContext(),
                    params.nobleOpen,
                    params.autoPlay,
                    () -> {
                        playing = false;
                        playNext();
                    });
        } else if (AnimationParams.NOBLE_MOUNT_TYPE.equals(params.type)) {
            if (params.mount == null) {
                playing = false;
                playNext();
                return;
            }
            MountResourceCache.cacheAnimation(
                    BaseApplication.getContext(),
                    params.mount,
                    params.autoPlay,
                    () -> {
                        playing = false;
                        playNext();
                    });
        } else if (AnimationParams.NOBLE_MOUNT_SMALL_TYPE.equals(params.type)) {
            // The small mount type reads the same mount field as the large mount type.
            if (params.mount == null) {
                playing = false;
                playNext();
                return;
            }
            MountSmallResourceCache.cacheSmallAnimation(
                    BaseApplication.getContext(),
                    params.mount,
                    params.autoPlay,
                    () -> {
                        playing = false;
                        playNext();
                    });
        } else if (AnimationParams.NOBLE_BAO_XIANG_TYPE.equals(params.type)) {
            BaoXiangConfig.BaoXiangConfigList config = params.baoXiang;
            if (config == null) {
                playing = false;
                playNext();
                return;
            }
            // TextUtils.isEmpty is true for both null and "", so the SVGA preload is requested
            // only when an icon SVGA value is present.
            boolean preloadSvga = !TextUtils.isEmpty(config.appIconSvga);
            BaoXiangResources.prepareCache(
                    BaseApplication.getContext(),
                    config,
                    params.autoPlay,
                    preloadSvga,
                    () -> {
                        playing = false;
                        playNext();
                    });
        } else if (AnimationParams.NOBLE_SCENE_TYPE.equals(params.type)) {
            if (params.scene == null) {
                playing = false;
                playNext();
                return;
            }
            SceneAnimationCache.updateSceneAnimationAsync(
                    BaseApplication.getContext(),
                    params.scene,
                    params.autoPlay,
                    () -> {
                        playing = false;
                        playNext();
                    });
        } else if (AnimationParams.NOBLE_TAG_ACROSS_TYPE.equals(params.type)) {
            // The three across types all read the banner field and differ only in which cache
            // loads it.
            if (params.banner == null) {
                playing = false;
                playNext();
                return;
            }
            AcrossTagCache.loadTag(
                    BaseApplication.getContext(),
                    params.banner,
                    params.autoPlay,
                    () -> {
                        playing = false;
                        playNext();
                    });
        } else if (AnimationParams.NOBLE_ARTICLE_ACROSS_TYPE.equals(params.type)) {
            if (params.banner == null) {
                playing = false;
                playNext();
                return;
            }
            AcrossArticleCache.loadArticle(
                    BaseApplication.getContext(),
                    params.banner,
                    params.autoPlay,
                    () -> {
                        playing = false;
                        playNext();
                    });
        } else if (AnimationParams.NOBLE_LONGPIC_ACROSS_TYPE.equals(params.type)) {
            if (params.banner == null) {
                playing = false;
                playNext();
                return;
            }
            AcrossLongPicCache.loadLongPic(
                    BaseApplication.getContext(),
                    params.banner,
                    params.autoPlay,
                    () -> {
                        playing = false;
                        playNext();
                    });
        } else if (AnimationParams.SDK_LUCKY_GIFT_TYPE.equals(params.type)) {
            // The three SDK types follow the same pattern, each with its own payload field and
            // cache preload.
            if (params.luckyGift == null) {
                playing = false;
                playNext();
                return;
            }
            SdkLuckyGiftCache.preload(
                    BaseApplication.getContext(),
                    params.luckyGift,
                    params.autoPlay,
                    () -> {
                        playing = false;
                        playNext();
                    });
        } else if (AnimationParams.SDK_NOBLE_OPENBANNER_TYPE.equals(params.type)) {
            if (params.openBanner == null) {
                playing = false;
                playNext();
                return;
            }
            SdkNobleOpenBannerCache.preload(
                    BaseApplication.getContext(),
                    params.openBanner,
                    params.autoPlay,
                    () -> {
                        playing = false;
                        playNext();
                    }
            );
        } else if (AnimationParams.SDK_NOBLE_APPROACH_TYPE.equals(params.type)) {
            if (params.approach == null) {
                playing = false;
                playNext();
                return;
            }
            SdkNobleApproachCache.preload(
                    BaseApplication.getContext(),
                    params.approach,
                    params.autoPlay,
                    () -> {
                        playing = false;
                        playNext();
                    }
            );
        }
    }

    /**
     * Does nothing while a job plays or the queue is empty. For example, with A playing and B and
     * C queued, A's callback polls B, and C waits for B's callback.
     */
    private synchronized void playNext() {
        // The playing check keeps a second job from starting before the current one's callback
        // runs.
        if (queue.isEmpty() || playing) {
            return;
        }
        play(queue.poll());
    }

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * from each building one.
     */
    public static PlayQueue getInstance() {
        if (instance == null) {
            synchronized (PlayQueue.class) {
                if (instance == null) {
                    instance = new PlayQueue();
                }
            }
        }
        return instance;
    }

    /**
     * Plays the given params right away when idle, otherwise queues them.
     */
    public synchronized void enqueue(AnimationParams params) {
        // A null job is ignored and leaves the queue unchanged.
        if (params == null) {
            return;
        }
        // When idle, the job goes straight to play and never enters the queue.
        if (!playing) {
            play(params);
        } else {
            queue.add(params);
        }
    }

    /**
     * No-argument callback for the end of a job.
     */
    public interface OnEndListener {
        void onEnd();
    }
}
