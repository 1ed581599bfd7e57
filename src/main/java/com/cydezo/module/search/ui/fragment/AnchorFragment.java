/*
 * Shows a paged list of user results for one keyword, read from the "content" argument, in a
 * pull-to-load list. The first page is requested on lazy load. Each later pull increments
 * pageIndex and asks UserSearchPresenter for that page, and the loading flag keeps requests from
 * overlapping. The presenter replies through showResultList, showNoResult and setTotalPage, which
 * end the pull state and either replace the rows (page 0) or append to them. Follow changes posted
 * on EventBus as BoolIntHolder update matching rows in place.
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
import com.cydezo.biz.core.model2.BoolIntHolder;
import com.cydezo.lib.widget.MultiStateView;
import com.cydezo.lib.widget.recyclerview.PaddingDecoration;
import com.cydezo.lib.widget.swipeLayout.NewPullLoadMoreRecycleView;
import com.cydezo.lib.widget.swipeLayout.PullLoadMoreListener;
import com.cydezo.module.search.R;
import com.cydezo.module.search.adapter.UserListRecyclerAdapter;
import com.cydezo.module.search.model.SearchResultUser;
import com.cydezo.module.search.presenter.UserSearchPresenter;
import com.cydezo.module.search.view.AnchorSearchView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主播
 */
public class AnchorFragment extends BaseCommFragment<UserSearchPresenter> implements AnchorSearchView, PullLoadMoreListener, MultiStateView.OnReloadClickListener {
    NewPullLoadMoreRecycleView pullRecyclerView;
    UserListRecyclerAdapter adapter;
    MultiStateView multiStateView;
    private FrameLayout container;
    /**
     * Zero-based page of the latest request. While it is 0, showResultList replaces the rows
     * instead of appending.
     */
    private int pageIndex;
    /**
     * Blocks a second next-page request while one is pending. Only showResultList or showNoResult
     * clear it, so a reply that never arrives leaves paging stopped.
     */
    private boolean loading = false;
    /**
     * Page count from setTotalPage. Until that arrives it is 0, so the first pull only stops the
     * indicator.
     */
    int totalPages;
    private RelativeLayout noDataLayout;
    @Nullable
    private String keyword;
    private TextView moreTextView;

    @NonNull
    public static AnchorFragment newInstance(Bundle bundle) {
        AnchorFragment fragment = new AnchorFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Inflates the footer without attaching it and gives it to the adapter. It reads adapter, so
     * it must run after the adapter is built in initView.
     */
    private void setFooterView(NewPullLoadMoreRecycleView pullRecyclerView) {
        View view = LayoutInflater.from(getHostActivity()).inflate(R.layout.search_item_search_tv_footer, pullRecyclerView, false);
        moreTextView = view.findViewById(R.id.tv_compre_search_more);
        adapter.setFooterView(view);
    }

    @Override
    protected void initView(@NonNull View view) {
        pullRecyclerView = view.findViewById(R.id.pull_recyclerview);
        pullRecyclerView.getRecyclerView().addItemDecoration(new PaddingDecoration(getContext(), 0, 58, 2));
        container = view.findViewById(R.id.lay_container);
        noDataLayout = view.findViewById(R.id.layout_search_no_data);
        multiStateView = MultiStateView.createInto(container);
        // The loading overlay stays until a presenter callback calls showContent.
        showLoading();
        multiStateView.setOnClickReloadListener(this);
        List<SearchResultUser> list = new ArrayList<>();
        adapter = new UserListRecyclerAdapter(list, getHostActivity(), "user");
        pullRecyclerView.setPullLoadMoreListener(this);
        pullRecyclerView.setLinearLayout(adapter);
        pullRecyclerView.setOnRefresh(false);

        setFooterView(pullRecyclerView);
    }

    @Override
    public void onRefresh() {
        pageIndex = 0;
        presenter.searchUsers(pageIndex, keyword);
    }

    @Override
    public void onLoadMore() {
        if (pageIndex <= totalPages - 1) {// 未超过总页数时加载下一页
            if (pageIndex == totalPages - 1) {
                moreTextView.setVisibility(View.VISIBLE);
            }
            if (!loading) {
                loading = true;
                pageIndex++;
                presenter.searchUsers(pageIndex, keyword);
            }
        } else {
            // 到底
            pullRecyclerView.setPullLoadMoreCompleted();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(BoolIntHolder holder) {
        List<SearchResultUser> list = adapter.getList();
        for (SearchResultUser user : list) {
            if (holder.count == user.getUid()) {
                user.setIs_follow(holder.enabled ? 1 : 0);
                adapter.notifyUserChanged(user);
            }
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
    public void showNoResult() {
        showContent();
        if (loading && pageIndex > 0) {
            pageIndex--;
        }
        loading = false;
        showContent();
        pullRecyclerView.setPullLoadMoreCompleted();
        if (pullRecyclerView.getRecyclerView().getAdapter().getItemCount() <= 1) {
            multiStateView.showCustomReload(true, 2);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_fragment_anchor;
    }

    @Override
    protected void onItemClick(View view) {

    }

    @Override
    protected void onLazyLoad() {
        // Passes 0 without touching pageIndex, which is still 0 here, so showResultList treats the
        // reply as the first page and clears the list.
        presenter.searchUsers(0, keyword);
        super.onLazyLoad();
    }

    @Override
    public void onClickReload() {
        onRefresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Relies on the bundle set through newInstance. The isRegistered check matters because
        // EventBus throws when one subscriber is registered twice, and onCreateView can run more
        // than once for one instance.
        keyword = getArguments().getString("content");
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showResultList(@Nullable List<SearchResultUser> list) {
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
        if (pageIndex == totalPage) {
            moreTextView.setVisibility(View.VISIBLE);
        }
    }
}
