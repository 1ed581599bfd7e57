/*
 * Caches medal pictures in two process-wide maps: medal id to picture URL, and picture URL to
 * decoded bitmap size. init replaces the id map synchronously and then starts one image load per
 * medal on the UI thread; each successful load adds its size later. All map reads and writes lock
 * on the class object, so callers on any thread see a consistent map. A caller resolves a size in
 * two steps, getPicUrl(id) then getBitmapSize(url), and has to allow for a null size while loads
 * are still pending or after a load fails.
 */
package com.cydezo.biz.strategy.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.lib.image.TujiImage;
import com.cydezo.lib.image.LoadCallback;
import com.cydezo.lib.util.ThreadUtil;
import com.cydezo.lib.util.logger.Logger;
import com.dravavik.live.mintv.model.MedalConfigBean;

import java.util.HashMap;
import java.util.List;

/**
 * 勋章配置缓存：勋章id对应的图片地址，以及图片地址对应的图片尺寸
 */

public class MedalConfigManager2 {
    private static final String TAG = "MedalConfigManager";
    /**
     * Created lazily by getInstance with the application context; there is one instance per
     * process.
     */
    private static MedalConfigManager2 instance;
    private Context context;
    // Medal urls
    private HashMap<String, String> picUrls;
    /**
     * Keyed by picture URL, not medal id, so medals that share a picture share one entry.
     */
    private HashMap<String, BitmapSize> bitmapSizes;

    public static MedalConfigManager2 getInstance() {
        if (instance == null) {
            synchronized (MedalConfigManager2.class) {
                if (instance == null) {
                    instance = new MedalConfigManager2(BaseApplication.getContext());
                }
            }
        }
        return instance;
    }

    private MedalConfigManager2(Context context) {
        // Stores the application context rather than the passed one, so the singleton does not
        // hold on to a shorter-lived context.
        this.context = context.getApplicationContext();
        picUrls = new HashMap<>();
        bitmapSizes = new HashMap<>();

    }

    public void init(List<MedalConfigBean> list) {
        Logger.tagWarn(TAG, "init");
        // An empty or null list returns early and leaves the previous cache untouched.
        if (list == null || list.isEmpty()) {
            Logger.tagError(TAG, "configs == null");
            return;
        }
        buildCache(list);
    }

    public boolean isCacheEmpty() {
        synchronized (MedalConfigManager2.class) {
            // True only when both maps are empty; a filled id map with no sizes loaded yet counts
            // as not empty.
            return picUrls.isEmpty() && bitmapSizes.isEmpty();
        }
    }

    private void buildCache(List<MedalConfigBean> configs) {
        if (configs == null || configs.isEmpty()) {
            Logger.tagError(TAG, "buildCache failed: configs == null");
            return;
        }
        synchronized (MedalConfigManager2.class) {
            // Only the id map is cleared; sizes from earlier builds stay and are overwritten per
            // URL as new loads succeed. With duplicate ids, the last config in the list wins.
            picUrls.clear();
            for (MedalConfigBean config : configs) {
                picUrls.put(config.getId(), config.getPic());
                loadMedalPic(config);
            }
        }
        Logger.tagWarn(TAG, "buildCache finished! p=" + configs.size() + "q=" + picUrls.size());
    }

    private void loadMedalPic(final MedalConfigBean config) {
        if (config == null || TextUtils.isEmpty(config.getPic())) {
            return;
        }
        // The load is posted to the UI thread, so buildCache returns before any size is known.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TujiImage.loadBitmap(BaseApplication.getContext(), config.getPic(), new LoadCallback<Bitmap>() {
                    @Override
                    public void onSuccess(Bitmap data) {
                        synchronized (MedalConfigManager2.class) {
                            // Records the decoded dimensions under the URL, for example a 48x16
                            // bitmap gives width 48, height 16.
                            bitmapSizes.put(config.getPic(), new BitmapSize(data.getWidth(), data.getHeight()));
                        }
                        Logger.tagError(TAG, "buildCache success for Url: " + config.getPic());
                    }

                    @Override
                    public void onFailure() {
                    }
                });
            }
        });

    }

    public BitmapSize getBitmapSize(String urlKey) {
        synchronized (MedalConfigManager2.class) {
            return bitmapSizes.get(urlKey);
        }
    }

    public String getPicUrl(String id) {
        synchronized (MedalConfigManager2.class) {
            return picUrls.get(id);
        }
    }

    public static class BitmapSize {
        public int width;
        public int height;

        public BitmapSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
