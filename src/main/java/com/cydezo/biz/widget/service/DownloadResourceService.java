/*
 * Receives a list of GiftBannerModel through a serializable "list" extra and uses it to refresh
 * the article, tag and long-picture caches. startDownload packs the list into an Intent and starts
 * the service. onHandleIntent runs on the service's worker thread, unpacks the list and posts the
 * three refreshes to the main thread.
 */
package com.cydezo.biz.widget.service;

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

public class DownloadResourceService extends IntentService {
    public DownloadResourceService() {
        super("DownloadResourceService");
    }

    public static void startDownload(Context context, List<GiftBannerModel> bannerModelList) {
        Intent service = new Intent(context, DownloadResourceService.class);
        // The cast succeeds only when the list's runtime class implements Serializable, such as
        // ArrayList.
        service.putExtra("list", (Serializable) bannerModelList);
        context.startService(service);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent == null) return;
        //从Intent中取出下载文件
        List<GiftBannerModel> list = (List<GiftBannerModel>) intent.getSerializableExtra("list");
        // A missing extra yields null, and then nothing is refreshed.
        if (list != null)
            ThreadUtil.runOnMainThreadAsync(() -> {
                AcrossArticleCache.refreshArticles(list, true);
                AcrossTagCache.refreshTags(list, true);
                AcrossLongPicCache.refreshLongPics(list, true);
            });
    }
}
