package com.cydezo.module.homepage.find;

import com.cydezo.module.homepage.ApiServiceUData;
import com.cydezo.module.homepage.entity.TabBean;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.query.QueryBuilder;

/**
 * The configured web tabs of the find (game) page, read from the udata config under
 * TAB_CONFIG_KEY. The first getTabs() starts the load and answers with what is cached; the page
 * rebuilds its tabs on every resume, so it picks them up once they have arrived.
 */
public class TabConfigManager {
    public static final String TAB_CONFIG_KEY = "game_tab";
    private static final TabConfigManager INSTANCE = new TabConfigManager();

    private final List<TabBean> tabs = new ArrayList<>();
    private boolean loading;
    private boolean loaded;

    public static TabConfigManager getInstance() {
        return INSTANCE;
    }

    public List<TabBean> getTabs() {
        if (!loaded && !loading) {
            load();
        }
        return tabs;
    }

    /** Drops the cached tabs and reads the configuration again. */
    public void reset() {
        tabs.clear();
        loaded = false;
        load();
    }

    private void load() {
        loading = true;
        ApiFactory.create(ApiServiceUData.class)
                .fetchTabData(new QueryBuilder().add(TAB_CONFIG_KEY).build())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    loading = false;
                    loaded = true;
                    tabs.clear();
                    if (response.data != null) {
                        tabs.addAll(response.data);
                    }
                }, error -> loading = false);
    }
}
