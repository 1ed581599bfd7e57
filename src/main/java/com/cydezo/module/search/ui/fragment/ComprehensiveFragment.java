/*
 * Shows the combined search page for the keyword taken from the "content" argument. initView
 * starts a searchAll for page 0, and SearchResultPresenter answers through the show callbacks. Of
 * these, showUsersAndSkills fills the one RecyclerView set up here with a flat list of title rows,
 * up to five users and up to five skills. userList is shared with liveAdapter, so each update
 * clears and refills that same list and then notifies the adapter. Taps on section "more" rows
 * post a SearchSkipEvent on EventBus naming the section to open.
 */
package com.cydezo.module.search.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydezo.biz.core.base.fragment.BaseCommFragment;
import com.cydezo.lib.widget.MultiStateView;
import com.cydezo.lib.widget.swipeLayout.PullLoadMoreListener;
import com.cydezo.module.search.R;
import com.cydezo.module.search.adapter.ComPreLiveListRecyclerAdapter;
import com.cydezo.module.search.adapter.ComPreVideoListRecyclerAdapter;
import com.cydezo.module.search.adapter.HorSearchAnchorAdapter;
import com.cydezo.module.search.adapter.HorSearchSoftAdapter;
import com.cydezo.module.search.model.SearchHotAnchor;
import com.cydezo.module.search.model.SearchResultCate;
import com.cydezo.module.search.model.SearchResultLive;
import com.cydezo.module.search.model.SearchResultUser;
import com.cydezo.module.search.model.SearchResultVideo;
import com.cydezo.module.search.model.event.SearchSkipEvent;
import com.cydezo.module.search.presenter.SearchResultPresenter;
import com.cydezo.module.search.view.SearchResultView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 综合搜索接口数据显示
 */

public class ComprehensiveFragment extends BaseCommFragment<SearchResultPresenter> implements SearchResultView, PullLoadMoreListener, MultiStateView.OnReloadClickListener {
    MultiStateView multiStateView;
    private FrameLayout container;
    private RelativeLayout noDataLayout;
    private ComPreLiveListRecyclerAdapter liveAdapter;
    private ComPreVideoListRecyclerAdapter videoAdapter;
    @Nullable
    private String keyword;
    private RecyclerView liveRecycler;
    private RecyclerView anchorRecycler;
    private RecyclerView skillRecycler;
    private RecyclerView cateRecycler;
    /**
     * Passed to liveAdapter in initView and only ever changed in place, with clear and addAll,
     * each time followed by a notify call.
     */
    @NonNull
    private List<SearchResultUser> userList = new ArrayList<>();
    private LinearLayout userSection;
    private LinearLayout userListLayout;
    private LinearLayout anchorSection;
    private View anchorDivider;
    private RelativeLayout skillSection;
    private HorSearchSoftAdapter cateAdapter;
    private LinearLayout cateSection;
    private View videoSection;
    private LinearLayout videoMoreLayout;
    private HorSearchAnchorAdapter anchorAdapter;
    @NonNull
    private List<SearchHotAnchor> hotAnchorList = new ArrayList<>();
    @NonNull
    private List<SearchResultCate> cateList = new ArrayList<>();
    @NonNull
    private List<SearchResultLive> liveList = new ArrayList<>();
    @NonNull
    private List<SearchResultVideo> videoList = new ArrayList<>();

    @NonNull
    public static ComprehensiveFragment newInstance(Bundle bundle) {
        ComprehensiveFragment fragment = new ComprehensiveFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(@NonNull View view) {
        liveRecycler = view.findViewById(R.id.ver_search_live);
        noDataLayout = view.findViewById(R.id.layout_search_no_data);
        container = view.findViewById(R.id.lay_container);
        multiStateView = MultiStateView.createInto(container);
        // The loading overlay stays until showUsersAndSkills or showError calls showContent.
        showLoading();
        multiStateView.setOnClickReloadListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getHostActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        liveRecycler.setLayoutManager(linearLayoutManager);
        liveAdapter = new ComPreLiveListRecyclerAdapter(getHostActivity(), userList);
        liveRecycler.setAdapter(liveAdapter);
        // Runs with whatever keyword onCreate read, even null. onRefresh, by contrast, skips the
        // request when keyword is null.
        presenter.searchAll(0, keyword);
    }

    @Override
    public void showUsers(@Nullable List<SearchResultUser> list) {
        if (list != null && list.size() > 0) {
            userListLayout.setVisibility(View.VISIBLE);
            userSection.setVisibility(View.VISIBLE);
            userList.clear();
            userList.addAll(list);
            anchorAdapter.notifyDataSetChanged();//更新主播
        } else {
            userSection.setVisibility(View.GONE);
        }
    }

    @Override
    public void showCategories(@Nullable List<SearchResultCate> list) {
        if (list != null && list.size() > 0) {
            cateSection.setVisibility(View.VISIBLE);
            cateList.clear();
            cateList.addAll(list);
            cateAdapter.notifyDataSetChanged();
        } else {
            cateSection.setVisibility(View.GONE);
        }
    }

    @Override
    public void showVideos(List<SearchResultVideo> list) {
        if (list != null && list.size() > 0) {
            videoSection.setVisibility(View.VISIBLE);
            videoList.clear();
            // With 7 videos the more row is shown and only items 0 to 3 are kept. With 4 or fewer,
            // all are kept and the more row is left as it was.
            if (list.size() > 4) {//大于4条以上显示“更多”
                videoMoreLayout.setVisibility(View.VISIBLE);
                list = list.subList(0, 4);
            }
            videoList.addAll(list);
            videoAdapter.notifyDataSetChanged();//更新视频
        } else {
            videoSection.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError() {
        // Hides the loading overlay and offers reload only when liveRecycler has no items, so an
        // error after results were shown leaves them on screen.
        showContent();
        if (liveRecycler.getAdapter().getItemCount() < 1) {
            multiStateView.showCustomReload(true, 2);
        }
    }

    @Override
    public void onRefresh() {
        // Skips the request when no keyword was passed. onClickReload reuses this path.
        if (keyword != null) {
            presenter.searchAll(0, keyword);
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_fragment_comprehensive;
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
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate, which the fragment lifecycle runs before onCreateView, so the keyword
        // is set before the view is built.
        keyword = getArguments().getString("content");
    }

    @Override
    public void onClickReload() {
        onRefresh();
    }

    @Override
    protected void onItemClick(@NonNull View view) {
        int id = view.getId();
        if (id == R.id.ll_search_more_anchor) {
            EventBus.getDefault().post(new SearchSkipEvent("search_anchor_more"));
        } else if (id == R.id.ll_search_live) {
            EventBus.getDefault().post(new SearchSkipEvent("search_live_more"));
        } else if (id == R.id.ll_search_video) {
            EventBus.getDefault().post(new SearchSkipEvent("search_video_more"));
        }
    }

    @Override
    public void showHotAnchors(@Nullable List<SearchHotAnchor> list) {
        if (list != null && list.size() > 0) {
            hotAnchorList.addAll(list);
            anchorAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showUsersAndSkills(@Nullable List<SearchResultUser> users, @NonNull List<SearchResultUser> skills) {
        showContent();
        userList.clear();
        List<SearchResultUser> userlist = new ArrayList<>();
        if (users != null && users.size() > 0) {
            SearchResultUser user = new SearchResultUser();
            user.setItem_type("USER_TITLE_TYPE");
            userlist.add(user);
            int length = users.size() > 5 ? 5 : users.size();
            for (int i = 0; i < length; i++) {
                users.get(i).setItem_type("USER_TYPE");
                userlist.add(users.get(i));
            }
        }

        if (skills != null && skills.size() > 0) {
            SearchResultUser user = new SearchResultUser();
            user.setItem_type("SKILL_TITLE_TYPE");
            userlist.add(user);
            int length = skills.size() > 5 ? 5 : skills.size();
            for (int i = 0; i < length; i++) {
                skills.get(i).setItem_type("SKILL_TYPE");
                userlist.add(skills.get(i));
            }
        }
        userList.addAll(userlist);
        // When both groups are empty there are no rows, so the list is hidden and the no-data
        // layout is shown in its place.
        if (userList.size() < 1) {
            liveRecycler.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            liveRecycler.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }
        liveAdapter.notifyDataSetChanged();
    }
}
