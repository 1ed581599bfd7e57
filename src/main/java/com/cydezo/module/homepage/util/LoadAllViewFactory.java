/*
 * Inflates the "all data loaded" footer; with a null parent, layout_* attributes on the layout's
 * root are not applied.
 */
package com.cydezo.module.homepage.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.cydezo.module.homepage.R;

/**
 * view工厂
 */
public class LoadAllViewFactory {

    /**
     * 创建没有更多数据的view
     *
     * @param context context
     * @return 没有更多数据view
     */
    public static View createLoadAllView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.module_homepage_load_all_adapter, null, false);
    }
}
