/*
 * Caches medal icon URLs by id and the pixel size of each icon image, keyed by URL. init hands a
 * non-empty list to buildCache, which rebuilds the id map and requests every icon's bitmap on the
 * UI thread. Sizes arrive later in the load callback, so getIconSize returns null until a load
 * succeeds and stays null if it fails. Every read and write of both maps locks on the class
 * object, because the callback runs apart from the callers.
 */
package com.cydezo.biz.strategy.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.lib.image.ImageLoader;
import com.cydezo.lib.image.LoadCallback;
import com.cydezo.lib.util.ThreadUtil;
import com.cydezo.lib.util.logger.Logger;
import com.dravavik.live.mintv.model.bean.ActivityCoverIconBean;

import java.util.HashMap;
import java.util.List;

public class MedalConfigManager {
    private static final String TAG = "MedalConfigManager";
    private static MedalConfigManager instance;

    private Context context;

    private HashMap<String, String> iconUrlById;

    private HashMap<String, ImageSize> sizeByUrl;

    private MedalConfigManager(Context context) {
        this.context = context.getApplicationContext();
        iconUrlById = new HashMap<>();
        sizeByUrl = new HashMap<>();
    }

    public static MedalConfigManager getInstance() {
        if (instance == null) {
            synchronized (MedalConfigManager.class) {
                if (instance == null) {
                    instance = new MedalConfigManager(BaseApplication.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * 缓存配置数据
     */
    public void init(List<ActivityCoverIconBean> configs) {
        Logger.tagWarn(TAG, "init");
        if (configs == null || configs.isEmpty()) {
            Logger.tagError(TAG, "configs == null");
            return;
        }
        buildCache(configs);
    }

    /**
     * True only while both maps are empty. A finished buildCache fills the id map at once, so this
     * turns false before any size arrives.
     */
    public boolean isEmpty() {
        synchronized (MedalConfigManager.class) {
            return iconUrlById.isEmpty() && sizeByUrl.isEmpty();
        }
    }

    /**
     * 初始化缓存
     *
     * @param configs 勋章配置
     */
    private void buildCache(List<ActivityCoverIconBean> configs) {
        if (configs == null || configs.isEmpty()) {
            Logger.tagError(TAG, "buildCache failed: configs == null");
            return;
        }
        synchronized (MedalConfigManager.class) {
            // Only the id map is cleared. Sizes from earlier configs stay, keyed by URL, and
            // loading the same URL again overwrites its entry.
            iconUrlById.clear();
            for (ActivityCoverIconBean iconBean : configs) {
                // If an id repeats, the last pic in the list is kept.
                iconUrlById.put(iconBean.getId(), iconBean.getPic());
                loadIconSize(iconBean);
            }
        }
        Logger.tagWarn(TAG, "buildCache finished! p=" + configs.size() + "q=" + iconUrlById.size());
    }

    /**
     * 加载活动勋章icon原始宽高
     */
    private void loadIconSize(final ActivityCoverIconBean iconBean) {
        if (iconBean == null || TextUtils.isEmpty(iconBean.getPic())) {
            return;
        }
        // This only schedules the load, so buildCache returns before any size is known.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageLoader.loadBitmap(BaseApplication.getContext(), iconBean.getPic(), new LoadCallback<Bitmap>() {
                    @Override
                    public void onSuccess(Bitmap o) {
                        synchronized (MedalConfigManager.class) {
                            sizeByUrl.put(iconBean.getPic(), new ImageSize(o.getWidth(), o.getHeight()));
                        }
                        Logger.tagError(TAG, "buildCache success for Url: " + iconBean.getPic());
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }
        });
    }

    /**
     * Null until the bitmap for this exact URL has loaded.
     */
    public ImageSize getIconSize(String pic) {
        synchronized (MedalConfigManager.class) {
            return sizeByUrl.get(pic);
        }
    }

    public String getIconUrl(String code) {
        synchronized (MedalConfigManager.class) {
            return iconUrlById.get(code);
        }
    }

    /**
     * icon原始宽高
     */
    public static class ImageSize {
        public int width;
        public int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
