/*
 * Shows one user's posts as a paged list that loads more on scroll, with an empty layout when
 * there are none. The uid and expected total count come from the constructor or from arguments
 * that newInstance writes and onCreate reads back. initView wires the views and listeners and
 * loads page 1, and onResume requests page 1 again. loadPage is the only method here that calls
 * the server: page 1 replaces the items, later pages append, and reaching totalCount turns
 * load-more off. Tapping a photo logs an analytics event and opens a background page for result,
 * and CommentUpdateEvent posts update comment data while the fragment is registered between
 * onCreate and onDestroy.
 */
package com.cydezo.module.userpage.fragment;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.alibaba.android.arouter.launcher.ARouter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;


import com.cydezo.biz.strategy.event.CommentUpdateEvent;
import com.cydezo.lib.util.JsonUtils;
import com.cydezo.lib.widget.MultiStateView;
import com.cydezo.lib.widget.PreLoadMoreRecyclerView;
import com.cydezo.module.userpage.ApiServiceSY;
import com.cydezo.module.userpage.R;
import com.cydezo.module.userpage.activity.UserPageActivity;
import com.cydezo.module.userpage.adapter.DynamicAdapter;
import com.cydezo.module.userpage.model.DynamicBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import account.UserInfoCache;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.model.ListData;
import tv.fennevel.api.migration.ApiMigrater;

public class DynamicFragment extends BaseTabFragment implements View.OnClickListener {

    /**
     * Argument keys that newInstance writes and onCreate reads back.
     */
    private static final String KEY_TITLE = "dynamic_title";
    private static final String KEY_UID = "dynamic_uid";
    private static final String KEY_COUNTS = "dynamic_counts";

    /**
     * Request code for the background page opened by a photo tap; onActivityResult reacts only
     * when this code comes back together with RESULT_CODE.
     */
    private static final int REQUEST_CODE = 101;
    public static final int RESULT_CODE = 201;

    private DynamicAdapter adapter;

    private String title;

    private int uid;

    /**
     * Expected number of posts; loadPage stops load-more once items reaches it, but only when the
     * count is above zero.
     */
    private int totalCount;

    private SmartRefreshLayout refreshLayout;

    private PreLoadMoreRecyclerView recyclerView;

    private final int pageSize = 20;

    /**
     * Last page requested, starting at 1; onLoadMore advances it and every reload path resets it
     * to 1.
     */
    private int page = 1;

    /**
     * Posts accumulated across pages, handed whole to the adapter after each success; it can end
     * with one blank footer item once everything is loaded.
     */
    private List<DynamicBean.DataBean.ListBean> items = new ArrayList<>();


    /**
     * Set to true after page 1 succeeds and to false after a later page succeeds.
     */
    private boolean refreshing = true;

    private MultiStateView stateView;

    private RelativeLayout emptyLayout;

    private NestedScrollView scrollParent;

    /**
     * No arguments Bundle is set here, so onCreate keeps these values; only newInstance stores
     * them in arguments.
     */
    public DynamicFragment(int uid, int totalCount) {
        this.totalCount = totalCount;
        this.uid = uid;
    }

    public DynamicFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dynamic;
    }

    @Override
    protected void initView() {
        refreshLayout = findView(R.id.refresh_layout_dynamic);
        // Pull-to-refresh is off; paging is driven only by load-more at the bottom, which triggers
        // automatically.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableOverScrollBounce(true);
        scrollParent = findView(R.id.scroll_parent);
        // The state overlay is added into the root view; its reload click restarts from page 1.
        stateView = MultiStateView.createInto((ViewGroup) rootView);
        emptyLayout = findView(R.id.layout_not_dynamic);
        // The adapter receives the viewed uid, so uid must already be set by the constructor or by
        // onCreate.
        adapter = new DynamicAdapter(getContext(), uid, getActivity(), getChildFragmentManager());
        recyclerView = findView(R.id.rv_dynamic);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // Nested scrolling is switched off on the list; the layout also contains a
        // NestedScrollView (scroll_parent).
        recyclerView.setNestedScrollingEnabled(false);
        // When the adapter reports a data change, the host's user info is reloaded; the cast
        // requires the host activity to be a UserPageActivity.
        adapter.setDataChangeListener(new DynamicAdapter.DataChangeListener() {
            @Override
            public void onDataChanged() {
                ((UserPageActivity) getActivity()).loadUserInfo();
            }
        });
        adapter.setPhotoClickListener(new DynamicAdapter.PhotoClickListener() {
            @Override
            public void onPhotoClick(DynamicBean.DataBean.ListBean listBean, int position) {

                LogEventModel logEventModel = new LogEventModel();
                logEventModel.new_flag = 1;
                logEventModel.zone = "activities";
                logEventModel.carrier = "activitiy_item";
                logEventModel.action = "click";
                logEventModel.extra = null;

                // Viewing your own page logs under personal_home and another user's page under
                // user_home, each with its own verify code.
                if (UserInfoCache.getUid() == uid) {
                    logEventModel.block = "personal_home";
                    logEventModel.verify = "pcd-31";
                } else {
                    logEventModel.block = "user_home";
                    logEventModel.verify = "pcd-110";
                }
                Analytics.getInstance().trackEvent(logEventModel);
                // The tapped bean is sent serialized as JSON, together with bg_type 1 and its
                // index.
                ARouter.getInstance().build("/userpage/user/checkuserbg")
                        .withInt("bg_type", 1)
                        .withInt("bg_position", position)
                        .withString("dynamic_bean", JsonUtils.toJson(listBean))
                        .withTransition(R.anim.module_userpage_popup_scale_small_to_big, 0)
                        .navigation(getActivity(), REQUEST_CODE);
            }
        });
        // onRefresh does nothing; paging goes through onLoadMore.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The pre-increment requests the page after the last one requested. The error
                // handler rolls page back.
                loadPage(++page, false);
            }
        });

        // A reload from the state overlay discards paging and requests page 1.
        stateView.setOnClickReloadListener(() -> {
            page = 1;
            loadPage(page, false);
        });
        // First request once the view is built; onResume also requests page 1.
        loadPage(page, false);
    }

    /**
     * Resets paging to page 1, so loadPage replaces the list instead of appending.
     */
    public void loadData() {
        page = 1;
        loadPage(page, false);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this fragment's request code paired with RESULT_CODE triggers a refresh; the null
        // check covers a result that arrives before initView has run.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE) {
            if (refreshLayout != null)
                refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister call in onDestroy, so events can arrive while the view is not
        // built; onEvent guards against the adapter being null before initView.
        EventBus.getDefault().register(this);
        // Arguments come from newInstance, and when present they override values given to the
        // constructor.
        Bundle arguments = getArguments();
        if (arguments != null) {
            title = arguments.getString(KEY_TITLE);
            totalCount = arguments.getInt(KEY_COUNTS);
            uid = arguments.getInt(KEY_UID);
        }
        setCacheView(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The overlay state is cleared along with the view; stateView is null if initView never
        // ran.
        if (stateView != null)
            stateView.clearState();
    }

    /**
     * Delivered on the main thread; hands the new comments for the post with event.dynamicId to
     * the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommentUpdateEvent event) {
        if (adapter != null)
            adapter.updateComments(event.dynamicId, event.comments);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 1, so returning to this tab drops any appended pages and
        // shows fresh first-page data.
        loadData();
    }

    @Override
    public void scrollToTop() {
        if (recyclerView != null)
            recyclerView.scrollToPosition(0);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void setPosition(int position) {
        super.setPosition(position);
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Stores the values in arguments so that onCreate can read them back, including after the
     * fragment is recreated.
     */
    public static DynamicFragment newInstance(String title, int uid, int counts) {

        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putInt(KEY_UID, uid);
        args.putInt(KEY_COUNTS, counts);
        DynamicFragment fragment = new DynamicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Requests one page of posts for uid. The callbacks run on the main thread, and the
     * subscription is added to an ApiMigrater bound to this fragment.
     */
    private void loadPage(final int pageIndex, final boolean isLoadMore) {

        new ApiMigrater(this)
                .<ListData<DynamicBean.DataBean.ListBean>>addDisposable(ApiFactory.create(ApiServiceSY.class).getDynamicList(uid, pageIndex).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<GeneralResponse<ListData<DynamicBean.DataBean.ListBean>>>() {
                    @Override
                    public void accept(GeneralResponse<ListData<DynamicBean.DataBean.ListBean>> response) throws Exception {

                        // Each success first ends the refresh and load-more indicators and the
                        // list's own loading state, whichever of them started the request.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore(true);
                        recyclerView.finishLoading();
                        refreshLayout.setVisibility(View.VISIBLE);
                        // Page 1 starts over: old items are dropped and any no-more-data state
                        // left from an earlier full load is undone.
                        if (1 == pageIndex) {
                            items.clear();
                            refreshing = true;
                            refreshLayout.setNoMoreData(false);
                            refreshLayout.setEnableLoadMore(true);
                            recyclerView.setNoMoreData(false);
                        } else {
                            refreshing = false;
                        }
                        // Items are appended and the whole list is set on the adapter; for page 1
                        // this is just the new page.
                        items.addAll(response.getData().getList());
                        adapter.setData(items);
                        stateView.hide();
                        // Example with totalCount 45 and pages of 20: the sizes go 20, 40, then
                        // 45, which equals totalCount and ends paging. When totalCount is 0 this
                        // branch never runs, so load-more stays on. The footer is appended after
                        // the comparison, so items then holds totalCount plus one.
                        if (items.size() == totalCount && totalCount > 0) {
                            refreshLayout.setNoMoreData(true);
                            refreshLayout.setEnableLoadMore(false);
                            recyclerView.setNoMoreData(true);
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            // Everything is loaded: append an empty footer item
                            items.add(new DynamicBean.DataBean.ListBean(0, 0, "", 0, 0, "", "", false,
                                    "", "", true, new ArrayList<>(), null));
                        } else {
                            // Reached when not every post is loaded or totalCount is 0; an empty
                            // list swaps the list view for the empty layout.
                            if (items.size() <= 0) {
                                emptyLayout.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.INVISIBLE);
                            } else {
                                emptyLayout.setVisibility(View.INVISIBLE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                        }

                    }

                }, e -> {
                    // A failed request updates the refresh layout and steps a failed later page
                    // back. Items keep their previous values.
                    if (pageIndex > 1 && page == pageIndex)
                        page = pageIndex - 1;
                    // Both indicators end with a failure flag, and the list and stateView stay as
                    // they were.
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                }));
    }
}
