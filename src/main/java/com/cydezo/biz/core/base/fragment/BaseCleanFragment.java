/*
 * Base fragment that inflates a plain XML layout from getLayoutId, runs the subclass's initView
 * once per created view, and reports page view and leave events to Analytics on resume and pause.
 * With view caching on, which is the default, the first inflated rootView is returned again on
 * later onCreateView calls, and initView runs only the first time, so that cached view is not set
 * up twice.
 */
package com.cydezo.biz.core.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.analytics.engine.AnalyticsFragment;

/**
 * 与{@link BindingFragment}的区别在于不强制使用viewDataBinding，使用传统的inflate加载xml布局
 */
public abstract class BaseCleanFragment extends AnalyticsFragment {

    /**
     * Defaults to true; when false, every onCreateView inflates a new layout and every
     * onViewCreated reruns initView.
     */
    private boolean cacheView = true;
    /**
     * Set after the first initView; together with cacheView it keeps initView from running again
     * on a reused rootView.
     */
    private boolean dataLoaded;
    protected View rootView;
    public String pageName;

    /**
     * Looks up through getView, so it returns null before onCreateView has run and after the view
     * is destroyed.
     */
    public <T extends View> T findView(@IdRes int targetViewId) {
        View view = getView();
        if (view != null) {
            return view.findViewById(targetViewId);
        }
        return null;
    }

    public void setCacheView(boolean cacheView) {
        this.cacheView = cacheView;
    }

    public boolean isCacheView() {
        return cacheView;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Only the first inflation is kept while caching is on; turning caching off later makes
        // the next call inflate again and replace rootView.
        if (cacheView && rootView != null) {
            return rootView;
        }

        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onPause() {
        // 判断是否有统计日志 uv
        LogEventModel mode = getLogModel();
        // Both the switch and a model are needed; with the defaults (false and null) nothing is
        // sent, so subclasses override isLogEnabled and getLogModel together.
        if (isLogEnabled() && mode != null) {
            mode.c = "page";
            mode.a = "leave";
            Analytics.getInstance().trackEvent(mode);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // pv
        LogEventModel mode = getLogModel();
        if (isLogEnabled() && mode != null) {
            mode.c = "page";
            mode.a = "view";
            Analytics.getInstance().trackEvent(mode);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (cacheView && dataLoaded) return;

        initView();
        dataLoaded = true;

    }

    /**
     * 返回该页面对应的日志模型
     *
     * @return 默认 null，由子类重写
     */
    @SuppressWarnings("unused") //由子类重新build
    public LogEventModel getLogModel() {
        return null;
    }

    protected abstract void initView();

    protected abstract int getLayoutId();

    @SuppressWarnings("SameReturnValue")
    public boolean isLogEnabled() {
        return false;
    }
}
