/*
 * Shows one top-level category tab: a two-column list of live rooms and banners fetched through
 * HomeViewModel, plus a short row of second-level categories that can drop down into a full grid.
 * initView wires the views, adapters and analytics callbacks, and reads the tab type and TabBean
 * from the arguments. The first load runs through tryLoadData once the view exists, the tab is
 * visible and the feed is empty. loadData stores a per-tab timestamp in prefs and refills the
 * feedItems list, and a failed load is retried on a matching TabChangeEvent once five minutes have
 * passed. The collapsed flag and up to four animators drive the drop-down, which back press,
 * hiding the tab and list clicks all close.
 */
package com.cydezo.module.homepage.fragment;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import org.greenrobot.eventbus.EventBus;
import com.alibaba.android.arouter.launcher.ARouter;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cydezo.biz.strategy.route.DiamondDialogHelper;
import com.cydezo.lib.util.DensityUtil;
import com.cydezo.lib.util.LogUtil;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.widget.MultiStateView;
import com.cydezo.lib.widget.smartrefresh.QMHeader;
import com.cydezo.module.homepage.HomeViewModel;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.adapter.FirstLevelAdapter;
import com.cydezo.module.homepage.adapter.SecondLevelTabAdapter;
import com.cydezo.module.homepage.entity.CateBanner;
import com.cydezo.module.homepage.entity.Group;
import com.cydezo.module.homepage.entity.ItemLiveInfoHeader;
import com.cydezo.module.homepage.entity.ItemRecommend;
import com.cydezo.module.homepage.entity.LiveRoomInfoBean;
import com.cydezo.module.homepage.entity.TabBean;
import com.cydezo.module.homepage.index.items.ExposureTracker;
import com.cydezo.module.homepage.index.items.RecommendItemBuilder;
import com.cydezo.module.homepage.util.ListUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.arch.BackPressHandler;

/**
 * 分类的一级fragment，包含直播列表和二级分类标签
 */
public class FirstLevelFragment extends BaseTabFragment implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, BackPressHandler {

    private RecyclerView liveRoomList;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout searchLayout;
    private FrameLayout searchParent;
    private FirstLevelAdapter adapter;
    private final int spanCount = 4;

    /**
     * Attached to the live room list and the search parent in initView; scrollToTop resets it.
     */
    private ExposureTracker listHelper;
    private MultiStateView multiStateView;
    private HomeViewModel viewModel;
    private boolean viewCreated;
    /**
     * Handed to the adapter in initView. loadData clears and refills this same list, and the item
     * click handler reads clicked entries from it by position.
     */
    private List<ItemRecommend> feedItems = new ArrayList<>();
    /**
     * Compared with "index", "game" and "pastime" to choose analytics events and the category
     * type. setTabType sets it, and initView overwrites it from the "tab" argument when arguments
     * exist.
     */
    private String tabType;
    private TabBean tabBean;
    private TextView searchText;

    private RelativeLayout topContainer;
    private RecyclerView secondLevelTabList;
    private RelativeLayout secondLevelTabLayout;

    /**
     * Grid of every second-level category. It is made visible when the expand animation starts and
     * set to GONE when the collapse animation ends.
     */
    RecyclerView secondLevelTabFullList;
    /**
     * Column count of both category grids, and the number of categories shown before the drop-down
     * arrow is needed.
     */
    private final int tabSpanCount = 4;

    private ImageView arrowView;
    /**
     * Overlay faded in on expand. Tapping it collapses the grid, just as the arrow does.
     */
    View coverView;
    /**
     * These animators are created only when there are more than tabSpanCount categories, so with
     * fewer they stay null and expand or collapse only change backgrounds. translationAnimator is
     * built inside a post, so it can still be null straight after initView.
     */
    private ObjectAnimator arrowRotateAnimator;
    private ObjectAnimator coverAnimator;
    private ObjectAnimator secondLevelTabAlphaAnimator;
    private ObjectAnimator translationAnimator;

    /**
     * Last value passed to setUserVisibleHint; one of the three gates in tryLoadData.
     */
    private boolean userVisible;

    /**
     * Compares seconds, not milliseconds, with the value loadData stores. For example, a stored
     * 1000 against a current 1299 gives 299 and false, while a current 1300 gives exactly 300 and
     * true.
     */
    private boolean isRefreshTimeout() { return System.currentTimeMillis() / 1000 - PrefsUtil.getInstance("timeout_refresh").getLong(getCacheKey()) >= 5 * 60; }
    /**
     * For tabType "game", cateType 3 and tabId "7" this yields "game_3_7". With no TabBean the key
     * is an empty string, shared by every such fragment.
     */
    private String getCacheKey() { return tabBean != null? String.format(Locale.getDefault(), "%s_%d_%s", tabType, tabBean.cateType, tabBean.tabId) : ""; }

    /**
     * Holds keys already reported to analytics, so each banner title, header link and anchor uid
     * is tracked once. Pull-to-refresh clears it so exposures are reported again.
     */
    private HashSet<String> reportedKeys = new HashSet<>();

    /**
     * True while only the short row shows. The translation listener reads it at animation start
     * and end, so it must be set before the animators start or reverse.
     */
    boolean collapsed = true;
    /**
     * Set by loadData's callbacks; onMessage retries only after a failure.
     */
    private boolean lastLoadOk = true;

    /**
     * Reverses each animator back to its start values. The white top background is restored after
     * 300 ms, the same length as the animations, so it returns once the grid has slid away.
     */
    private void collapseCateList() {
        collapsed = true;
        if (arrowRotateAnimator != null) arrowRotateAnimator.reverse();
        if (coverAnimator != null) coverAnimator.reverse();
        if (secondLevelTabAlphaAnimator != null) secondLevelTabAlphaAnimator.reverse();
        if (translationAnimator != null) translationAnimator.reverse();
        if (secondLevelTabLayout != null) {
            secondLevelTabLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.module_homepage_white));
        }
        topContainer.postDelayed(() -> {
            topContainer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.module_homepage_white));
        }, 300);
    }

    private void expandCateList() {
        collapsed = false;
        if (arrowRotateAnimator != null) arrowRotateAnimator.start();
        if (coverAnimator != null) coverAnimator.start();
        if (secondLevelTabAlphaAnimator != null) secondLevelTabAlphaAnimator.start();
        if (translationAnimator != null) translationAnimator.start();
        if (secondLevelTabLayout != null) {
            secondLevelTabLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.module_homepage_f1f1f1));
        }
        // Colour 0 is fully transparent, cleared immediately on expand, whereas collapse restores
        // white only after a delay.
        topContainer.setBackgroundColor(0);
    }

    /**
     * Called from both onViewCreated and setUserVisibleHint, so whichever of the two happens last
     * triggers the first load. A non-empty feed blocks further automatic loads.
     */
    private void tryLoadData() {
        if (viewCreated && userVisible && ListUtils.isEmpty(feedItems)) {
            loadData(true);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.module_homepage_fragment_first_level;
    }

    @Override
    @SuppressLint("ObjectAnimatorBinding")
    protected void initView() {
        liveRoomList = (RecyclerView) findView(R.id.rv_live_room);
        refreshLayout = (SmartRefreshLayout) findView(R.id.refresh_layout);
        refreshLayout.setRefreshHeader(new QMHeader(getContext())); // 加入自定义header
        refreshLayout.setDragRate(0.4f);
        refreshLayout.setHeaderTriggerRate(.5f);
        searchParent = (FrameLayout) findView(R.id.fl_search_parent);
        searchLayout = (LinearLayout) findView(R.id.ll_search);
        searchText = (TextView) findView(R.id.tv_search);
        searchLayout.setOnClickListener(this);

        // Must be attached to the list and the search parent before scrollToTop can reset it.
        listHelper = new ExposureTracker();
        listHelper.attach(liveRoomList, searchParent);
        topContainer = (RelativeLayout) findView(R.id.recycler_view_top);
        secondLevelTabList = (RecyclerView) findView(R.id.rv_second_level_tab);
        secondLevelTabLayout = (RelativeLayout) findView(R.id.rl_second_level_tab);
        secondLevelTabFullList = (RecyclerView) findView(R.id.rv_second_level_tab_full);
        arrowView = (ImageView) findView(R.id.iv_arrow);
        coverView = findView(R.id.cover);

        // A reload tap calls loadData(true), so the full loading state shows again.
        multiStateView = MultiStateView.createInto((ViewGroup)rootView);
        multiStateView.setOnClickReloadListener(()-> {
            loadData(true);
        });
        // Passing false keeps the multi-state loading view hidden, because the refresh header
        // already shows progress.
        refreshLayout.setOnRefreshListener((OnRefreshListener) refresh -> {
            loadData(false);
            reportedKeys.clear();
        });
        adapter = new FirstLevelAdapter(getContext(), feedItems);
        // tabType is read from the arguments only further down, so it may still be unset here.
        // loadData sets the tag again on each successful response.
        adapter.setTag(tabType);
        // Every tap first closes the drop-down. Only live room items and the info footer act on
        // the tap; other item types do nothing else.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            collapseCateList();
            ItemRecommend item = feedItems.get(position);
            // The three live room item types share one path, and each tab type has its own
            // analytics event keyed by the anchor uid.
            if (ItemRecommend.TYPE_LIVE_ROOM == item.type
                    || ItemRecommend.TYPE_LIVE_ROOM_SHOWING == item.type
                    || ItemRecommend.TYPE_LIVE_ROOM_SPECIAL == item.type) {
                LiveRoomInfoBean infoBean = ((LiveRoomInfoBean) item.data);
                if ("index".equals(tabType)) {
                    Analytics.getInstance().trackEvent(2632, model -> {
                        model.evtname = String.valueOf(infoBean.uid);
                        return model;
                    });
                } else if ("game".equals(tabType)) {
                    Analytics.getInstance().trackEvent(2641, model -> {
                        model.evtname = String.valueOf(infoBean.uid);
                        return model;
                    });
                } else if ("pastime".equals(tabType)) {
                    Analytics.getInstance().trackEvent(2650, model -> {
                        model.evtname = String.valueOf(infoBean.uid);
                        return model;
                    });
                }

                // getLineEncryptSrc supplies two entries: index 0 becomes the play URL and index 1
                // the encrypted URL.
                new DiamondDialogHelper.LiveRoomRouter()
                        .setAnchorUid(infoBean.uid)
                        .setSerialNo(infoBean.no)
                        .setLiveRoomCategoryId(infoBean.category_id)
                        .setPlayUrl(infoBean.getLineEncryptSrc()[0])
                        .setEncryptUrl(infoBean.getLineEncryptSrc()[1])
                        .setPortrait(infoBean.beauty_cover)
                        .setFromHome(true)
                        .launchDirect();
            } else if (ItemRecommend.TYPE_LIVE_INFO_FOOTER == item.type) {
                if ("index".equals(tabType)) {
                    Analytics.getInstance().trackEvent(2705);
                } else if ("game".equals(tabType)) {
                    Analytics.getInstance().trackEvent(2706);
                } else if ("pastime".equals(tabType)) {
                    Analytics.getInstance().trackEvent(2707);
                }
                // Footer items carry an ItemLiveInfoHeader. Its category page always opens with
                // type "1", unlike onItemClick, which maps the type from the tab.
                ItemLiveInfoHeader bean = (ItemLiveInfoHeader) item.data;
                ARouter.getInstance().build("/homepage/recreation/concrete")
                        .withString("title", bean.name)
                        .withString("slug", bean.slug)
                        .withString("type", "1")
                        .withString("cateId", bean.id + "")
                        .navigation();
            }
        });
        // Banner exposures are deduplicated by title, so two banners with the same title report
        // only once.
        adapter.setBannerPageListener(bean -> {
            if (!reportedKeys.contains(bean.title)) {
                reportedKeys.add(bean.title);
                if ("index".equals(tabType)) {
                    Analytics.getInstance().trackEvent(2628, model -> {
                        model.imgid = bean.unique_id;
                        return model;
                    });
                } else if ("game".equals(tabType)) {
                    Analytics.getInstance().trackEvent(2637, model -> {
                        model.imgid = bean.unique_id;
                        return model;
                    });
                } else if ("pastime".equals(tabType)) {
                    Analytics.getInstance().trackEvent(2646, model -> {
                        model.imgid = bean.unique_id;
                        return model;
                    });
                }
            }
        });
        // Headers with no bean or an empty link are ignored, and the rest are deduplicated by
        // link. Ad headers are reported only on the game tab.
        adapter.setHeaderListener((isAds, bean) -> {
            if (bean == null || TextUtils.isEmpty(bean.link) || reportedKeys.contains(bean.link)) return;
            reportedKeys.add(bean.link);
            if (isAds) {
                if ("game".equals(tabType)) {
                    Analytics.getInstance().trackEvent(1899, model -> {
                        model.evtname = bean.text;
                        return model;
                    });
                }
            } else {
                if ("index".equals(tabType)) {
                    Analytics.getInstance().trackEvent(2635, model -> {
                        model.evtname = bean.text;
                        return model;
                    });
                } else if ("game".equals(tabType)) {
                    Analytics.getInstance().trackEvent(2644, model -> {
                        model.evtname = bean.text;
                        return model;
                    });
                } else if ("pastime".equals(tabType)) {
                    Analytics.getInstance().trackEvent(2653, model -> {
                        model.evtname = bean.text;
                        return model;
                    });
                }
            }
        });
        adapter.setLiveClickListener((follow, live, position) -> {
            // The "first_level_" prefix keeps uid keys apart from banner titles and header links
            // in the shared set.
            if (!reportedKeys.contains("first_level_" + String.valueOf(live.uid))) {
                reportedKeys.add("first_level_" + String.valueOf(live.uid));
                if ("index".equals(tabType)) {
                    Analytics.getInstance().trackEvent(2633, model -> {
                        model.evtname = String.valueOf(live.uid);
                        return model;
                    });
                } else if ("game".equals(tabType)) {
                    Analytics.getInstance().trackEvent(2642, model -> {
                        model.evtname = String.valueOf(live.uid);
                        return model;
                    });
                } else if ("pastime".equals(tabType)) {
                    Analytics.getInstance().trackEvent(2651, model -> {
                        model.evtname = String.valueOf(live.uid);
                        return model;
                    });
                }
            }
        });
        // The live room list always uses two columns, whatever spanCount holds.
        liveRoomList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        liveRoomList.setAdapter(adapter);

        Bundle data = getArguments();
        // Without arguments, tabType and tabBean keep their current values and no second-level
        // categories are set up.
        if (data == null) return;
        tabType = data.getString("tab");
        tabBean = data.getParcelable("title");

        if ("index".equals(tabType)) {
            // Only the index tab gets a 64 dp top padding.
            rootView.setPadding(0, DensityUtil.dp2px(64f), 0, 0);
        }

        // The category row is set up only when the TabBean has at least one category; otherwise
        // its views are left as the layout defines them.
        if (tabBean != null && tabBean.cateList != null && tabBean.cateList.size() > 0) {
            List<TabBean.CateListBean> fullList = tabBean.cateList;
            List<TabBean.CateListBean> tabBeanList = new ArrayList<>();
            int n = fullList.size();
            // With more than four categories, the row shows the first four and the arrow opens the
            // full grid. With four or fewer, the row shows them all and the arrow is hidden.
            if (tabSpanCount < n) {
                tabBeanList.addAll(fullList.subList(0, tabSpanCount));
                arrowRotateAnimator = ObjectAnimator
                        .ofFloat(arrowView, "rotation", 0, 180);
                arrowRotateAnimator.setDuration(300);

                coverAnimator = ObjectAnimator
                        .ofFloat(coverView, "alpha", 0, 1);
                coverAnimator.setDuration(300);

                secondLevelTabAlphaAnimator = ObjectAnimator
                        .ofFloat(secondLevelTabList, "alpha", 1, 0);
                secondLevelTabAlphaAnimator.setDuration(300);

                int itemHeight = DensityUtil.dp2px(49f);
                int last = n % tabSpanCount; // 不是4的整数倍时多占一行
                int divide = n / tabSpanCount;
                // The full grid starts shifted up by its own height. For 10 categories, last is 2
                // and divide is 2, so it slides over 3 rows of 49 dp; for 8 categories it slides
                // over 2 rows.
                int translationY = itemHeight * (last != 0 ? divide + 1 : divide);
                // Posting delays creating the animator until the message queue runs. Until then,
                // expand and collapse skip the translation.
                secondLevelTabFullList.post(()-> {
                    translationAnimator = ObjectAnimator
                            .ofFloat(secondLevelTabFullList, "translationY", -translationY, 0);
                    translationAnimator.setDuration(300);
                    translationAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // A collapse reverses this animator, and the grid is hidden only once
                            // it has slid fully away.
                            if (collapsed) {
                                secondLevelTabFullList.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            // An expand runs this animator forward, so the grid becomes visible
                            // before it starts sliding in.
                            if (!collapsed) {
                                secondLevelTabFullList.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                });

                // The arrow and the cover get click handlers only in this branch, so with four or
                // fewer categories neither can expand the grid.
                arrowView.setOnClickListener(this);
                coverView.setOnClickListener(this);
            } else {
                tabBeanList.addAll(fullList);
                arrowView.setVisibility(View.GONE);
            }


            // Both grids report taps to onItemClick. The short list is the first four entries of
            // the full list, so one position indexes tabBean.cateList correctly for either grid.
            SecondLevelTabAdapter tabAdapter = new SecondLevelTabAdapter(tabBeanList);
            tabAdapter.setOnItemClickListener(this);
            secondLevelTabList.setLayoutManager(new GridLayoutManager(getContext(), tabSpanCount));
            secondLevelTabList.setAdapter(tabAdapter);

            SecondLevelTabAdapter fullTabAdapter = new SecondLevelTabAdapter(fullList);
            fullTabAdapter.setOnItemClickListener(this);
            secondLevelTabFullList.setLayoutManager(new GridLayoutManager(getContext(), tabSpanCount));
            secondLevelTabFullList.setAdapter(fullTabAdapter);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Consumes the back press only to close an open drop-down; otherwise the caller handles
        // it.
        if (!collapsed) {
            collapseCateList();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (R.id.iv_arrow == v.getId()
            || R.id.cover == v.getId()) {
            // The expand analytics event is sent only when opening; closing sends nothing.
            if (collapsed) {
                if ("game".equals(tabType)) {
                    Analytics.getInstance().trackEvent(2639);
                } else if ("index".equals(tabType)) {
                    Analytics.getInstance().trackEvent(2630);
                } else if ("pastime".equals(tabType)) {
                    Analytics.getInstance().trackEvent(2648);
                }
                expandCateList();
            } else {
                collapseCateList();
            }
        } else if (v.getId() == R.id.ll_search) {
            // The search box tracks one event and opens global search, whatever the tab type.
            Analytics.getInstance().trackEvent(2629);
            ARouter.getInstance().build("/search/all")
                    .navigation();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so each category tab has its own HomeViewModel.
        viewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
    }

    @Override
    public void onDestroyView() {
        if (multiStateView != null) {
            multiStateView.clearState();
        }
        // Pairs with the register in onViewCreated, so events stop reaching a fragment whose view
        // is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotSearchTextMessage(com.cydezo.module.homepage.event.HotSearchEvent event) {
        // Null or empty hot-search text clears the search hint to an empty string.
        this.searchText.setText(TextUtils.isEmpty(event.text) ? "" : event.text);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Taps are ignored when there is no TabBean or no categories.
        if (tabBean == null) return;
        List<TabBean.CateListBean> list = tabBean.cateList;
        if (list == null || list.size() <= 0) return;
        TabBean.CateListBean cateBean = tabBean.cateList.get(position);
        // Category type 1, 2 or 3 follows the tab type; any other tab type keeps the default "1".
        String type = "1";
        if ("index".equals(tabType)) {
            type = "1";
        } else if ("game".equals(tabType)) {
            type = "2";
        } else if ("pastime".equals(tabType)) {
            type = "3";
        }
        Analytics.getInstance().trackEvent(2654);
        ARouter.getInstance().build("/homepage/recreation/concrete")
                .withString("title", cateBean.name)
                .withString("slug", cateBean.slug)
                .withString("type", type)
                .withString("cateId", cateBean.cateId + "")
                .navigation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(com.cydezo.module.homepage.event.TabChangeEvent event) {
        // Only the event whose key equals this fragment's cache key is handled, so other tabs
        // ignore it.
        if (!getCacheKey().equals(event.key)) {
            return;
        }
        // Reloads silently only after a failed load and at least five minutes after the last
        // attempt, counted from when loadData stored its timestamp.
        if (!lastLoadOk && isRefreshTimeout()) {
            loadData(false);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registering here means hot-search and tab-change events arrive only while the view
        // exists.
        EventBus.getDefault().register(this);
        viewCreated = true;
        // viewCreated is set before this call, so the load can start now if the tab is already
        // visible.
        tryLoadData();
    }

    @Override
    public void scrollToTop() {
        // Both the list and the helper can be null if this runs before initView.
        if (liveRoomList != null) {
            liveRoomList.scrollToPosition(0);
        }
        if (listHelper != null) {
            listHelper.reset();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // Hiding the tab closes an open drop-down, so it does not stay open when the user returns.
        if (!isVisibleToUser && !collapsed) {
            collapseCateList();
        }
        tryLoadData();
    }

    /**
     * The argument keys "title" and "tab" are the ones initView reads back.
     */
    public static FirstLevelFragment newInstance(String tabTag, TabBean title) {
        FirstLevelFragment fragment = new FirstLevelFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("title", title);
        bundle.putString("tab", tabTag);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 加载分类数据，isRefresh 为 true 时显示加载中
     */
    private void loadData(boolean isRefresh) {
        // Without a TabBean there is nothing to request, so the reload state is shown straight
        // away.
        if (tabBean == null) {
            multiStateView.setShowReload(true);
            return;
        }
        // The timestamp is stored when the request starts, whatever its result, and
        // isRefreshTimeout measures from it.
        PrefsUtil.getInstance("timeout_refresh").putLong(getCacheKey(), System.currentTimeMillis() / 1000);
        viewModel.fetchGroup(tabType, tabBean.tabId, tabBean.cateId)
                .subscribe(new ResponseObserver<GeneralResponse<Group>>() {

                    @Override
                    public void onBefore() {
                        super.onBefore();
                        // Only initial loads and reloads show the full loading view;
                        // pull-to-refresh relies on its header.
                        if (isRefresh) {
                            multiStateView.setShowLoading(true);
                        }
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        super.onFail(throwable);
                        // Marks the failure so a later matching TabChangeEvent can retry, and ends
                        // any pull-to-refresh before showing the reload state.
                        lastLoadOk = false;
                        refreshLayout.finishRefresh();
                        multiStateView.setShowReload(true);
                    }

                    @Override
                    public void onSuccess(@NonNull GeneralResponse<Group> group) {
                        LogUtil.Logger.tagObject("Group", (Object) group.toString());
                        // Success resets the retry gate in onMessage even when the response
                        // carries no data.
                        lastLoadOk = true;

                        refreshLayout.finishRefresh();
                        Group data = group.data;
                        if (data != null) {
                            // The old feed is replaced, not appended to, so repeated loads do not
                            // duplicate items.
                            feedItems.clear();
                            feedItems.addAll(RecommendItemBuilder.buildFeedItems(data.feed));
                            List<CateBanner> banner = group.data.banner;

                            adapter.setTag(tabType);
                            // The banner header is applied before the empty-feed check, so banners
                            // are passed to the adapter even when there are no live rooms.
                            adapter.addBannerHeader(banner);
                            // An empty feed notifies the adapter, shows the no-data state and
                            // returns before the footer is added.
                            if (feedItems.size() <= 0) {
                                adapter.notifyDataSetChanged();
                                multiStateView.showNoData("暂时还没有直播内容", true);
                                return;
                            }

                            // The footer is added only when the feed has items.
                            adapter.addNoMoreFooter(getContext());
                            adapter.notifyDataSetChanged();
                            multiStateView.hide();
                        } else {
                            // A null payload leaves the existing feed untouched; the state view is
                            // hidden only for initial loads and reloads.
                            if (isRefresh) multiStateView.hide();
                        }
                    }
                });
    }

    /**
     * Takes effect only if initView finds no arguments, because the "tab" argument otherwise
     * overwrites it.
     */
    public void setTabType(String tab) {
        tabType = tab;
    }
}
