package com.cydezo.biz.core.base.router;

import android.content.Context;

/**
 * 跳转页面声明
 */
public interface PageRouter extends com.alibaba.android.arouter.facade.template.IProvider {
    /**
     * 使用type 启动页面跳转
     */
    void startPage(Context context, int from, int to);

    /**
     * 跳转web界面
     */
    void openUrl(String url);

    /**
     * 跳转到指定页面
     */
    void navigate(int from, String url);
}
