/*
 * An IntentService receives a list of gift banner models as a Serializable extra and refreshes
 * three caches from it: articles, tags and long pictures, each called with true. start packs the
 * list into the intent and starts the service. onHandleIntent runs on the service's worker thread
 * but posts the refreshes to the main thread, so they run after the handler returns.
 */
package com.cydezo.module.live_room.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.cydezo.biz.strategy.cache.AcrossArticleCache;
import com.cydezo.biz.strategy.cache.AcrossLongPicCache;
import com.cydezo.biz.strategy.cache.AcrossTagCache;
import com.cydezo.lib.util.ThreadUtil;
import com.dravavik.live.mintv.model.GiftBannerModel;

import java.io.Serializable;
import java.util.List;

/**
 * 按礼物横幅列表下载对应资源
 */
public class DownloadResourceService extends IntentService {

    public DownloadResourceService() {
        super("DownloadResourceService");
    }

    public static void start(Context context, List<GiftBannerModel> list) {
        Intent intent = new Intent(context, DownloadResourceService.class);
        // The cast requires a Serializable List, such as an ArrayList. Any other List
        // implementation throws ClassCastException here.
        intent.putExtra("list", (Serializable) list);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // A null intent or a missing list does nothing.
        if (intent == null) return;
        List<GiftBannerModel> list = (List<GiftBannerModel>) intent.getSerializableExtra("list");
        if (list != null) {
            // Posted as one runnable, so the three refreshes run in order on the main thread.
            ThreadUtil.runOnMainThreadAsync(() -> {
                AcrossArticleCache.refreshArticles(list, true);
                AcrossTagCache.refreshTags(list, true);
                AcrossLongPicCache.refreshLongPics(list, true);
            });
        }
    }
}
