/*
 * Shows video results for the keyword from the "content" argument in a two-column grid that loads
 * more pages on pull. onLazyLoad shows the loading overlay and requests page 0. Each pull then
 * asks VideoSearchPresenter for the next page, while the loading flag blocks overlapping requests.
 * Replies come back through showVideos, showError and setTotalPage, where page 0 replaces the grid
 * and later pages are appended.
 */
package com.cydezo.module.search.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydezo.biz.core.base.fragment.BaseCommFragment;
import com.cydezo.lib.widget.MultiStateView;
import com.cydezo.lib.widget.recyclerview.PaddingDecoration;
import com.cydezo.lib.widget.swipeLayout.NewPullLoadMoreRecycleView;
import com.cydezo.lib.widget.swipeLayout.PullLoadMoreListener;
import com.cydezo.module.search.R;
import com.cydezo.module.search.adapter.VideoListRecyclerAdapter;
import com.cydezo.module.search.model.SearchResultVideo;
import com.cydezo.module.search.presenter.VideoSearchPresenter;
import com.cydezo.module.search.view.VideoSearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * 综合搜索中视频搜索数据显示
 */

public class SearchVideoFragment extends BaseCommFragment<VideoSearchPresenter> implements VideoSearchView, PullLoadMoreListener {
    private NewPullLoadMoreRecycleView pullRecyclerView;
    private MultiStateView multiStateView;
    private FrameLayout container;

    private VideoListRecyclerAdapter adapter;
    private RelativeLayout noDataLayout;
    /**
     * Zero-based page of the latest request. Only while it is 0 does showVideos clear the grid
     * before adding.
     */
    private int pageIndex;
    /**
     * Set by setTotalPage. A value of 0 or 1 means onLoadMore never requests a page.
     */
    private int totalPages;
    /**
     * Set when a load-more request starts and cleared by showVideos or showError. If neither is
     * called, later pulls stay blocked.
     */
    private boolean loading = false;
    @Nullable
    private String keyword;
    private TextView moreTextView;

    @NonNull
    public static SearchVideoFragment newInstance(Bundle bundle) {
        SearchVideoFragment fragment = new SearchVideoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Inflates the footer unattached and passes it to the adapter, so it must follow adapter
     * creation in initView.
     */
    private void setFooterView(NewPullLoadMoreRecycleView pullRecyclerView) {
        View view = LayoutInflater.from(getHostActivity()).inflate(R.layout.search_item_search_tv_footer, pullRecyclerView, false);
        moreTextView = view.findViewById(R.id.tv_compre_search_more);
        adapter.setFooterView(view);
    }

    @Override
    protected void initView(@NonNull View view) {
        pullRecyclerView = view.findViewById(R.id.pull_recyclerview);
        noDataLayout = view.findViewById(R.id.layout_search_no_data);
        pullRecyclerView.getRecyclerView().addItemDecoration(new PaddingDecoration(getContext(), 0, 58, 2));
        container = view.findViewById(R.id.lay_container);
        multiStateView = MultiStateView.createInto(container);
        List<SearchResultVideo> list = new ArrayList<>();
        adapter = new VideoListRecyclerAdapter(list);
        pullRecyclerView.setPullLoadMoreListener(this);
        pullRecyclerView.setGridLayout(adapter, 2);

        setFooterView(pullRecyclerView);
    }

    @Override
    public void onRefresh() {
        // Going back to page 0 makes showVideos replace the grid. The loading flag is not reset
        // here.
        pageIndex = 0;
        presenter.searchVideos(pageIndex, keyword);
    }

    @Override
    public void onLoadMore() {
        // With totalPages 3, requests continue while pageIndex is 0 or 1, and at 1 the footer
        // text is shown first. From 2 upward only the pull indicator stops.
        if (pageIndex < totalPages - 1) {// 未超过总页数时加载下一页
            if (pageIndex == totalPages - 2) {
                moreTextView.setVisibility(View.VISIBLE);
            }
            if (!loading) {
                loading = true;
                pageIndex++;
                presenter.searchVideos(pageIndex, keyword);
            }
        } else {
            // 到底
            pullRecyclerView.setPullLoadMoreCompleted();
        }
    }

    @Override
    public void showLoading() {
        multiStateView.showLoadingState(0);
    }

    @Override
    public void showContent() {
        multiStateView.hideAll(0);
    }

    @Override
    public void showError() {
        showContent();
        if (loading && pageIndex > 0) {
            pageIndex--;
        }
        loading = false;
        showContent();
        pullRecyclerView.setPullLoadMoreCompleted();
        if (pullRecyclerView.getRecyclerView().getAdapter().getItemCount() < 1) {
            multiStateView.showCustomReload(true, 2);
        }
    }

    @Override
    protected int getLayoutId() {
        // Uses the same layout resource as SearchLiveFragment, so the view ids looked up in
        // initView come from that layout.
        return R.layout.search_fragment_search_live;
    }

    @Override
    protected void onItemClick(View view) {

    }

    @Override
    protected void onLazyLoad() {
        // The loading overlay is shown here because initView never shows it.
        showLoading();
        presenter.searchVideos(0, keyword);
        super.onLazyLoad();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Relies on the bundle set through newInstance.
        keyword = getArguments().getString("content");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void showVideos(List<SearchResultVideo> list) {
        showContent();
        loading = false;
        showContent();
        pullRecyclerView.setPullLoadMoreCompleted();
        if (list != null && list.size() > 0) {
            noDataLayout.setVisibility(View.GONE);
            if (pageIndex == 0) {
                pullRecyclerView.clearData();
            }
            pullRecyclerView.addData(list);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setTotalPage(int totalPage) {
        totalPages = totalPage;
        // Shows the footer text when the total arrives after pageIndex has already reached the last page.
        if (pageIndex == totalPage - 1) {
            moreTextView.setVisibility(View.VISIBLE);
        }
    }
}
