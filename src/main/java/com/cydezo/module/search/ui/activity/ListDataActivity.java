/*
 * Base activity for search screens that puts SearchBaseView into effect by driving one
 * MultiStateView overlay inside the content layout. initViews must run before any view callback,
 * since each one uses multiStateView. Every callback first calls hideAll(0); loading, error and
 * content also turn on reload.
 */
package com.cydezo.module.search.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;

import com.cydezo.biz.core.base.activity.BaseCommActivity;
import com.cydezo.biz.core.base.presenter.BasePresenter;
import com.cydezo.lib.widget.MultiStateView;
import com.cydezo.module.search.R;
import com.cydezo.module.search.model.SearchResultBean;
import com.cydezo.module.search.view.SearchBaseView;

import java.util.List;

/**
 * Abstract: subclasses handle reload clicks, since this class is the overlay's
 * OnReloadClickListener.
 */
public abstract class ListDataActivity<P extends BasePresenter> extends BaseCommActivity<P> implements SearchBaseView, MultiStateView.OnReloadClickListener {

    private MultiStateView multiStateView;

    @Override
    public void showSearchKey(String key, int i) {
        multiStateView.hideAll(0);
        // Shows custom content built from the key, passing i through unchanged.
        multiStateView.showCustomContent(key, true, i);
    }
    @Override
    public void showResults(List<SearchResultBean> results) {
        multiStateView.hideAll(0);
    }

    @Override
    public void showLoading() {
        multiStateView.hideAll(0);
        multiStateView.setShowReload(true);
    }

    @Override
    protected void initViews() {
        // The overlay is built inside R.id.content with this activity as its listener, and it
        // starts hidden.
        multiStateView = MultiStateView.createInto((RelativeLayout) findViewById(R.id.content), this);
        multiStateView.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        multiStateView.hideAll(0);
    }

    @Override
    public void showError() {
        multiStateView.hideAll(0);
        multiStateView.setShowReload(true);
    }

    @Override
    public void showContent() {
        multiStateView.hideAll(0);
        multiStateView.setShowReload(true);
    }
}
