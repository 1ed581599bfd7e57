/*
 * Shows a paged list of users returned by a skill search for the query passed in the fragment
 * arguments, with a presenter calling back through the AnchorSearchView methods. onLazyLoad asks
 * for page 0, pull-to-load-more moves page forward and asks for the next page, and refresh or
 * reload resets page to 0. showResultList and showNoResult then update the rows, the no-data view
 * and the multi-state overlay, and they clear the loading flag. The page, totalPage and loading
 * fields are shared between these request and callback paths. Follow-state events from EventBus
 * update matching rows in place.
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
import com.cydezo.module.search.presenter.SkillSearchPresenter;
import com.cydezo.module.search.view.AnchorSearchView;
import com.cydezo.module.search.model.SearchResultUser;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SkillAnchorFragment extends BaseCommFragment<SkillSearchPresenter> implements
        AnchorSearchView, PullLoadMoreListener, MultiStateView.OnReloadClickListener {

    UserListRecyclerAdapter    adapter;
    NewPullLoadMoreRecycleView pullRecyclerView;
    MultiStateView             multiStateView;
    private FrameLayout container;
    private RelativeLayout        noDataView;
    private TextView              moreTextView;
    /**
     * Zero-based index of the page last requested. showResultList clears the old rows only when
     * this is 0.
     */
    private int page;
    /**
     * Filled in by the presenter through setTotalPage. onLoadMore stops asking for pages once page
     * passes totalPage - 1.
     */
    int totalPage;
    @Nullable
    private String content;
    /**
     * True while a load-more request is in flight. It blocks a second onLoadMore, and it tells
     * showNoResult to roll back the page increment.
     */
    private boolean loading = false;

    @NonNull
    public static SkillAnchorFragment newInstance(Bundle args) {
        SkillAnchorFragment fragment = new SkillAnchorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Inflates the footer against the list so it gets matching layout params, without attaching
     * it, because the adapter adds it. It keeps the "more" text view for setTotalPage and
     * onLoadMore, so it must run after the adapter is created.
     */
    private void setFooterView(NewPullLoadMoreRecycleView pullRecyclerView) {
        View view = LayoutInflater.from(getHostActivity()).inflate(R.layout.search_item_search_tv_footer, pullRecyclerView, false);
        moreTextView = (TextView) view.findViewById(R.id.tv_compre_search_more);
        adapter.setFooterView(view);
    }

    @Override
    protected void initView(@NonNull View root) {
        pullRecyclerView = root.findViewById(R.id.pull_recyclerview);
        pullRecyclerView.getRecyclerView().addItemDecoration(new PaddingDecoration(getContext(), 0, 58, 2));
        container = root.findViewById(R.id.lay_container);
        noDataView = root.findViewById(R.id.layout_search_no_data);
        // The overlay is created inside the container before showLoading runs, because showLoading
        // uses multiStateView.
        multiStateView = MultiStateView.createInto(container);
        showLoading();
        multiStateView.setOnClickReloadListener(this);
        adapter = new UserListRecyclerAdapter(new ArrayList<>(), getHostActivity(), "skill");
        pullRecyclerView.setPullLoadMoreListener(this);
        pullRecyclerView.setLinearLayout(adapter);
        pullRecyclerView.setOnRefresh(false);
        setFooterView(pullRecyclerView);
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
    protected int getLayoutId() {
        return R.layout.search_fragment_anchor;
    }

    protected void onViewBound(View root) {

    }

    @Override
    protected void onLazyLoad() {
        // The first request is page 0. content may be null if the arguments hold no "content"
        // value.
        presenter.searchSkills(0, content);
        super.onLazyLoad();
    }

    @Override
    public void onClickReload() {
        onRefresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // content is read here, before the view exists, so onLazyLoad already has it. The guard
        // stops EventBus from registering the same instance twice when the view is created again,
        // which EventBus would reject.
        content = getArguments().getString("content");
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreateView, so no BoolIntHolder events reach this fragment
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
        // The footer text appears when the page just requested equals the total, for example page
        // 3 with totalPage 3.
        if (page == totalPage) {
            moreTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showNoResult() {
        showContent();
        // Undoes the increment from onLoadMore so the next scroll asks for the same page again.
        // For example, page 2 with no result goes back to 1.
        if (loading && page > 0) {
            page--;
        }
        loading = false;
        pullRecyclerView.setPullLoadMoreCompleted();
        // An adapter count of one or less is treated as an empty list, and the reload state is
        // shown.
        if (pullRecyclerView.getRecyclerView().getAdapter().getItemCount() <= 1)
            multiStateView.showCustomReload(true, 2);
    }

    @Override
    public void onLoadMore() {
        // Traced with totalPage 3: calls move page from 0 to 1, 1 to 2, then 2 to 3 (showing the
        // footer text on that call). Once page is 3 the condition fails and the call only ends the
        // load-more spinner.
        if (page <= totalPage - 1) {
            if (page == totalPage - 1) {
                moreTextView.setVisibility(View.VISIBLE);
            }
            // Ignores the scroll while a request is pending, so page advances by one per completed
            // request.
            if (!loading) {
                loading = true;
                page++;
                presenter.searchSkills(page, content);
            }
        }else{
            pullRecyclerView.setPullLoadMoreCompleted();
        }
    }

    /**
     * Runs on the main thread because it changes adapter rows. The event's count is matched
     * against each user's uid, and enabled maps to is_follow 1 or 0. Every matching row is updated
     * and redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(BoolIntHolder boolIntHolder) {
        for (SearchResultUser user : (List<SearchResultUser>) adapter.getList()) {
            if (boolIntHolder.count == user.getUid()) {
                user.setIs_follow(boolIntHolder.enabled ? 1 : 0);
                adapter.notifyUserChanged(user);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes showResultList clear the old rows before adding new ones.
        page = 0;
        presenter.searchSkills(page, content);
    }

    @Override
    public void showResultList(@Nullable List<SearchResultUser> data) {
        showContent();
        // Clears the flag that onLoadMore set, so the next scroll can request again.
        loading = false;
        pullRecyclerView.setPullLoadMoreCompleted();
        // Null or empty data shows the no-data view and leaves the current rows untouched.
        if (data != null && data.size() > 0) {
            noDataView.setVisibility(View.GONE);
            if (page == 0) {
                pullRecyclerView.clearData();
            }
            pullRecyclerView.addData(data);
        } else {
            noDataView.setVisibility(View.VISIBLE);
        }
    }
}
