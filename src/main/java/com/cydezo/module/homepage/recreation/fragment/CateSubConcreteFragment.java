/*
 * Shows one sub-category page: a header with an image banner, a vertically scrolling strip of
 * recommended anchors and a horizontal tag row, above a two-column grid of rooms. loadData zips
 * the category request with the recommended-anchor request. CateSubLoadObserver then rebuilds
 * cateSubItems and the adapter and calls setupHeader, and bindAnchorData fills the header parts in
 * a fixed order. Tapping a tag switches loadMode to 2, and loadNextPage then pages through that
 * tag's rooms. A scroll listener hides the search bar and shows a floating copy of the tag row
 * once the inline row scrolls past. exposedIds keeps each exposure event to one send per id,
 * across this class, the load observer and the page listener.
 */
package com.cydezo.module.homepage.recreation.fragment;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cydezo.biz.core.util.DeviceUtils;
import com.cydezo.biz.strategy.route.DiamondDialogHelper;
import com.cydezo.biz_webview.holder.TextHolder;
import com.cydezo.lib.util.DensityUtil;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.widget.MultiStateView;
import com.cydezo.lib.widget.PreLoadMoreRecyclerView;
import com.cydezo.lib.widget.smartrefresh.QMHeader;
import com.cydezo.module.homepage.HomeViewModel;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.config.HomePageConstants;
import com.cydezo.module.homepage.dialog.OpenNotificationDialog;
import com.cydezo.module.homepage.entity.CateBanner;
import com.cydezo.module.homepage.entity.CateSubAndRecommendAnchor;
import com.cydezo.module.homepage.entity.CategorySubBean;
import com.cydezo.module.homepage.entity.LiveRoomInfoBean;
import com.cydezo.module.homepage.entity.RecommendAnchorBean;
import com.cydezo.module.homepage.entity.Tag;
import com.cydezo.module.homepage.entity.TagRoomListBean;
import com.cydezo.module.homepage.event.HotSearchEvent;
import com.cydezo.module.homepage.event.TabChangeEvent;
import com.cydezo.module.homepage.fragment.BaseTabFragment;
import com.cydezo.module.homepage.recreation.GlideImageLoader;
import com.cydezo.module.homepage.recreation.RecreationViewModel;
import com.cydezo.module.homepage.recreation.adapter.CateSubAdapter;
import com.cydezo.module.homepage.recreation.adapter.HorTagAdapter;
import com.cydezo.module.homepage.recreation.adapter.UltraVerPagerAdapter;
import com.cydezo.module.homepage.recreation.entity.CateSubMultipleItem;
import com.cydezo.module.homepage.recreation.helper.CateSubItemFactory;
import com.cydezo.module.homepage.util.ListUtils;
import com.cydezo.module.homepage.util.UrlUtils;
import com.cydezo.module.homepage.widget.VerInfoBanner;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tmall.ultraviewpager.UltraViewPager;
import com.youth.banner.Banner;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.observer.ResponseObserver;

/**
 * 分区子页：顶部banner、竖滚推荐主播、标签和房间列表
 */
public class CateSubConcreteFragment extends BaseTabFragment implements UltraVerPagerAdapter.AnchorClickListener, BaseQuickAdapter.OnItemClickListener, View.OnClickListener {

    PreLoadMoreRecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    /**
     * Replaced by a new instance on every successful load in CateSubLoadObserver, so the header,
     * click, span and exposure listeners are attached again each time.
     */
    CateSubAdapter cateSubAdapter;
    /**
     * 是否自动加载数据
     */
    public boolean autoLoad = true;
    private RecreationViewModel recreationViewModel;

    // 判断是否已初始化完毕，保证在viewpager中懒加载的时候不会空指针
    private boolean viewInitialized;
    /**
     * 判断UI是否可见
     */
    private boolean userVisible;
    /**
     * Sent with the category request and with every tag page request, and passed to the item
     * factory that builds grid items.
     */
    public String categoryId;
    /**
     * 子分区id
     */
    public String subCategoryId;
    /**
     * 分区标识(页面来源)
     */
    public String markId;

    public String pageType;  //页面类型: index、game、pastime

    /**
     * When true, initView adds 64dp of top padding to the root view.
     */
    public boolean hasTopPadding;

    private Banner banner;
    VerInfoBanner verInfoBanner;
    private RelativeLayout verInfoContainer;
    private RecyclerView tagRecycler;
    private HorTagAdapter tagAdapter;
    /**
     * Backing list of the inline tag adapter; tag taps clear and refill it in place so the same
     * adapter shows the new selection.
     */
    private List<Tag> selectedTags;

    private RecyclerView fixedTagRecycler;
    private HorTagAdapter fixedTagAdapter;
    /**
     * Backing list of the floating tag adapter, refilled in place alongside selectedTags on every
     * tag tap.
     */
    private List<Tag> fixedTags;

    /**
     * Page number the next tag request asks for in loadMode 2; loadByTag and pull-to-refresh set
     * it to 1, and a successful page moves it forward only while pages remain.
     */
    private int currentPage;
    private int totalPages;
    /**
     * Running sum of vertical scroll deltas, used as the list's scroll position; reset to 0 on
     * refresh, scrollToTop and whenever room items are replaced.
     */
    private int scrollOffset;

    private HomeViewModel homeViewModel;

    /**
     * 娱乐主页搜索条外层布局，控制搜索条是否显示
     */
    private FrameLayout searchParent;
    private LinearLayout searchLayout;
    private TextView searchText;
    private boolean searchCollapsed; //搜索条是否隐藏
    /**
     * Tag id the load-more listener pages with; it starts at 0, the same id given to the "全部直播"
     * tag that setupTags inserts.
     */
    private int selectedTagId;
    private boolean loadPending;
    /**
     * Non-null only while the search bar is collapsed by scrolling; restoreSearchBar reverses it
     * and sets it back to null.
     */
    private ObjectAnimator searchAnimator;

    /**
     * When true, click, banner and exposure analytics send one event per action whatever pageType
     * is, instead of a per-page-type event.
     */
    public boolean specialMode;
    public String subtitle;
    public boolean visibleFlag;

    /**
     * 1 means the list came from loadData and has no further pages; 2 means rooms of a chosen tag
     * are being paged by loadNextPage.
     */
    private int loadMode = 1;
    List<CateSubMultipleItem> cateSubItems = new ArrayList<>();
    /**
     * Shared de-duplication set for exposure events: room uids from the observer and anchor rids
     * from the pager share it, so an id fires once until a pull-to-refresh clears it.
     */
    HashSet<String> exposedIds = new HashSet<>();
    MultiStateView multiStateView;
    private List<RecommendAnchorBean> recommendAnchors = new ArrayList<>();
    private UltraVerPagerAdapter verPagerAdapter;
    /**
     * Sent as url_add with each room exposure event, so exposures are attributed to the tag shown
     * at the time.
     */
    String selectedTagName = "全部直播";

    boolean firstLoad = true; //首次进页面 非下拉刷新

    @Override
    public int getLayoutId() {
        return R.layout.module_homepage_fragment_recreation_concrete;
    }

    @Override
    protected void initView() {
        // Views are looked up here, so every method that touches them depends on initView having
        // run; viewInitialized records that.
        recyclerView = (PreLoadMoreRecyclerView) findView(R.id.recycleview);
        refreshLayout = (SmartRefreshLayout) findView(R.id.refresh_layout);
        refreshLayout.setRefreshHeader(new QMHeader(getContext()));
        refreshLayout.setDragRate(0.4f);
        refreshLayout.setHeaderTriggerRate(0.5f);
        searchParent = (FrameLayout) findView(R.id.fl_search_parent);
        searchLayout = (LinearLayout) findView(R.id.ll_search);
        searchText = (TextView) findView(R.id.tv_search);
        searchLayout.setOnClickListener(this);

        // The search bar is only shown on the index page; loadData applies the same rule again on
        // every load.
        if (!"index".equals(pageType)) {
            searchParent.setVisibility(View.GONE);
        }

        fixedTagRecycler = (RecyclerView) findView(R.id.hor_tag_fixed);

        // Two columns; CateSubLoadObserver's span lookup makes type 3 items take both spans and
        // all other items one.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);

        // searchParent is the view the scroll listener slides up and hides.
        setupScrollListener(searchParent);

        // Pull-to-refresh resets paging and scroll tracking and loads without the full-screen
        // loading view, since the refresh header already shows progress.
        refreshLayout.setOnRefreshListener((OnRefreshListener) refreshLayout1 -> {
            scrollOffset = 0;
            loadMode = 1;
            currentPage = 1;
            recyclerView.setNoMoreData(false);
            loadData(false);
            // Clearing exposures lets every room and anchor visible after the refresh be reported
            // again.
            exposedIds.clear();
        });
        // Load-more always pages the last chosen tag; in loadMode 1 it only marks the list as
        // finished.
        recyclerView.setOnLoadMoreListener(moreView -> loadNextPage(selectedTagId));
        if (hasTopPadding) {
            rootView.setPadding(0, DensityUtil.dp2px(64.0F), 0, 0);
        }
        // 给根布局设置多状态视图
        multiStateView = MultiStateView.createInto((ViewGroup) rootView);
        // The reload button starts a fresh load with the loading view, going back to loadMode 1 on
        // page 1.
        multiStateView.setOnClickReloadListener(() -> {
            loadMode = 1;
            currentPage = 1;
            loadData(true);
        });
        // Must be set before tryLoadData, which only loads once both this flag and userVisible are
        // true.
        viewInitialized = true;
        // With autoLoad off the page loads at once whether or not it is visible; otherwise loading
        // waits for the fragment to become visible with an empty list.
        if (!autoLoad) {
            loadData(true);
        } else {
            tryLoadData();
        }
    }

    @Override
    public void onClick(View v) {
        // The search bar is the only view given this click listener.
        if (v.getId() == R.id.ll_search) {
            Analytics.getInstance().trackEvent(2629);
            ARouter.getInstance().build("/search/all").navigation();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both ViewModels are scoped to this fragment, so each sub-page has its own instances.
        recreationViewModel = ViewModelProviders.of(this).get(RecreationViewModel.class);
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        // Registration here pairs with the unregister in onDestroy; the two @Subscribe methods
        // receive events between them.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotSearchTextMessage(HotSearchEvent event) {
        // A null or empty hot-search text clears the search hint.
        searchText.setText(TextUtils.isEmpty(event.text) ? "" : event.text);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes cateSubItems directly and the item's data is cast to a room, so any
        // clickable item is expected to carry a LiveRoomInfoBean.
        CateSubMultipleItem cateSubMultipleItem = cateSubItems.get(position);
        LiveRoomInfoBean roomInfoBean = (LiveRoomInfoBean) cateSubMultipleItem.data;
        // Each page type has its own click event, all keyed by the anchor uid; in specialMode one
        // event covers all types.
        if (!specialMode) {
            if ("index".equals(pageType)) {
                Analytics.getInstance().trackEvent(2632, model -> {
                    model.evtname = String.valueOf(roomInfoBean.uid);
                    return model;
                });
            } else if ("game".equals(pageType)) {
                Analytics.getInstance().trackEvent(2641, model -> {
                    model.evtname = String.valueOf(roomInfoBean.uid);
                    return model;
                });
            } else if ("pastime".equals(pageType)) {
                Analytics.getInstance().trackEvent(2650, model -> {
                    model.evtname = String.valueOf(roomInfoBean.uid);
                    return model;
                });
            }
        } else {
            Analytics.getInstance().trackEvent(2655, model -> {
                model.evtname = String.valueOf(roomInfoBean.uid);
                return model;
            });
        }

        // Types 4 and 5 are videos: they open the video player instead of the room, horizontal
        // when screen is 0, vertical otherwise.
        if (4 == cateSubMultipleItem.type || 5 == cateSubMultipleItem.type) {
            if (roomInfoBean.screen == 0) {
                new DiamondDialogHelper.LiveRoomRouter().setAnchorUid(roomInfoBean.uid).setVideoId(roomInfoBean.videoId).openHorizontalVod();
            } else {
                new DiamondDialogHelper.LiveRoomRouter().setAnchorUid(roomInfoBean.uid).setVideoId(roomInfoBean.videoId).openVerticalVod();
            }
        } else {
            // Any other item type opens the live room, passing both entries of
            // getLineEncryptSrc(): index 0 as the play URL and index 1 as the encrypted URL.
            new DiamondDialogHelper.LiveRoomRouter()
                    .setAnchorUid(roomInfoBean.uid)
                    .setSerialNo("" + roomInfoBean.no)
                    .setLiveRoomCategoryId(roomInfoBean.category_id)
                    .setPlayUrl(roomInfoBean.getLineEncryptSrc()[0])
                    .setEncryptUrl(roomInfoBean.getLineEncryptSrc()[1])
                    .setPortrait(roomInfoBean.thumb)
                    .setFromHome(true)
                    .launchDirect();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(TextHolder holder) {
        // Another screen can force a reload of this page by posting a TextHolder whose text equals
        // this page's markId.
        if (holder != null && markId.equals(holder.text)) {
            loadData(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // banner stays null until the first successful load builds the header, hence the checks
        // here and in onStop.
        if (banner != null) {
            banner.startAutoPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (banner != null) {
            banner.stopAutoPlay();
        }
        if (multiStateView != null) {
            // Any loading, reload or empty state shown is cleared when the page stops.
            multiStateView.clearState();
        }
    }

    @Override
    public void scrollToTop() {
        scrollOffset = 0;
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
        // Also brings the search bar back if scrolling had hidden it.
        restoreSearchBar();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before initView; tryLoadData waits for viewInitialized, so no view is
        // touched too early.
        userVisible = isVisibleToUser;
        tryLoadData();
    }

    /**
     * 可见、已初始化且列表为空时加载数据
     */
    public void tryLoadData() {
        if (userVisible && viewInitialized) {
            // Loads only while the list is empty, so switching back to a filled tab does not
            // reload it; stale tabs are refreshed through TabChangeEvent instead.
            if (ListUtils.isEmpty(cateSubItems)) {
                loadData(true);
            }
        }
    }

    private void loadData(boolean showLoading) {
        // Search bar visibility is set before the request because setupHeader reads it to size the
        // header's top padding.
        if ("index".equals(pageType)) {
            searchParent.setVisibility(View.VISIBLE);
        } else {
            searchParent.setVisibility(View.GONE);
        }

        //更新刷新时间
        PrefsUtil.of("timeout_refresh").putLong(getCacheKey(), System.currentTimeMillis() / 1000);

        // zip emits once, after both the category and the recommended-anchor requests return, so
        // the header and list are built from one consistent pair; an error from either request
        // goes to the observer's onFail.
        Observable<CateSubAndRecommendAnchor> combineObs = Observable.zip(recreationViewModel.loadCategorySub(categoryId, subCategoryId), recreationViewModel.loadRecommendAnchors(markId), (categorySubBeanGeneralResponse, recommendAnchorListResponse) -> {
            CateSubAndRecommendAnchor cateSubAndRecommendAnchor = new CateSubAndRecommendAnchor();
            cateSubAndRecommendAnchor.categorySubBean = categorySubBeanGeneralResponse.data;
            cateSubAndRecommendAnchor.recommendAnchors = recommendAnchorListResponse.data;
            return cateSubAndRecommendAnchor;
        });
        // Requests run on the IO scheduler and the observer runs on the main thread, where it
        // touches views.
        combineObs.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CateSubLoadObserver(this, showLoading));
    }

    private void loadNextPage(int tagId) {
        // In loadMode 1 the first response already holds all rooms, so load-more just ends the
        // list.
        if (loadMode == 1) {
            recyclerView.setNoMoreData(true);
            cateSubAdapter.showNoMore(getContext());
        } else if (loadMode == 2) {
            // Captured before the request because onSuccess increments currentPage, and the branch
            // below must know which page was asked for.
            final int requestedPage = currentPage;
            recreationViewModel.loadTagRooms("" + tagId, categoryId, "" + currentPage, subCategoryId)
                    .subscribe(new ResponseObserver<GeneralResponse<TagRoomListBean>>() {
                        @Override
                        public void onFail(Throwable e) {
                            super.onFail(e);
                            // On failure both the refresh layout's and the list's load-more states
                            // are closed so the user can try again.
                            refreshLayout.finishLoadMore();
                            recyclerView.loadMoreComplete();
                        }

                        @Override
                        public void onSuccess(@NonNull GeneralResponse<TagRoomListBean> tagRoomListBeanGeneralResponse) {
                            recyclerView.loadMoreComplete();
                            TagRoomListBean tagRoomListBean = tagRoomListBeanGeneralResponse.data;
                            // totalPages is refreshed from each response, so a changed total on
                            // the server takes effect on the next page.
                            totalPages = tagRoomListBean.totalPage;
                            // Paging example with totalPage 3: a response with page 1 moves
                            // currentPage from 1 to 2, which still allows load-more. A response
                            // with page 2 moves it to 3, and a response with page 3 ends paging.
                            if (tagRoomListBean.page <= tagRoomListBean.totalPage - 1) {
                                currentPage++;
                            }
                            // Example: page 3 of totalPage 3 satisfies page >= totalPages, so
                            // load-more is disabled and the footer shows no more.
                            if (tagRoomListBean.page >= totalPages) {
                                recyclerView.setNoMoreData(true);
                                cateSubAdapter.showNoMore(getContext());
                            }
                            List<LiveRoomInfoBean> roomInfoBeans = tagRoomListBean.roomList;
                            // A null room list leaves the grid as it is, though the paging state
                            // above is still updated.
                            if (roomInfoBeans != null) {
                                List<CateSubMultipleItem> multipleItems = CateSubItemFactory.fromRooms(roomInfoBeans, categoryId);
                                // Page 1 of a tag replaces the room items from the previous tag or
                                // from loadData; later pages are appended to the end.
                                if (requestedPage == 1) {
                                    appendItems(multipleItems);
                                } else {
                                    cateSubItems.addAll(multipleItems);
                                    cateSubAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 设置顶部banner信息
     */
    private void setupBanner(List<CateBanner> cateBanners) {
        // The image URLs are collected in the same order as cateBanners, so a banner position
        // indexes straight back into cateBanners.
        List<String> cateBannerUrls = new ArrayList<>();
        // With no banners the banner view is hidden, which setupFixedTags later reads.
        if (cateBanners != null && cateBanners.size() > 0) {
            for (CateBanner cateBanner : cateBanners) {
                cateBannerUrls.add(cateBanner.thumb);
            }
            banner.setOnBannerListener(position -> {
                CateBanner cateBanner = cateBanners.get(position);
                if (cateBanner != null) {
                    // The click event is only sent for banners with a title; navigation below
                    // happens with or without it.
                    if (!TextUtils.isEmpty(cateBanner.title)) {
                        if (!specialMode) {
                            if ("index".equals(pageType)) {
                                Analytics.getInstance().trackEvent(2627, model -> {
                                    model.imgid = cateBanner.unique_id;
                                    return model;
                                });
                            } else if ("game".equals(pageType)) {
                                Analytics.getInstance().trackEvent(2636, model -> {
                                    model.imgid = cateBanner.unique_id;
                                    return model;
                                });
                            } else if ("pastime".equals(pageType)) {
                                Analytics.getInstance().trackEvent(2645, model -> {
                                    model.imgid = cateBanner.unique_id;
                                    return model;
                                });
                            }
                        } else {
                            Analytics.getInstance().trackEvent(2657, model -> {
                                model.imgid = cateBanner.unique_id;
                                return model;
                            });
                        }
                    }
                    // Unknown types fall through the switch and do nothing.
                    switch (cateBanner.type) {
                        case "img": // 无跳转逻辑仅显示图
                            break;
                        case "ad": // 跳转H5页面
                            // The H5 page gets the link with user parameters added by UrlUtils and
                            // is shareable; an empty link does nothing.
                            if (!TextUtils.isEmpty(cateBanner.link)) {
                                ARouter.getInstance().build("/h5/common/webview").withString("title", cateBanner.title).withString("web", UrlUtils.appendUserParams(cateBanner.link, null)).withBoolean("shareable", true).navigation();
                            }
                            break;
                        case "play": // 跳转直播间
                            // Returning here exits only this click callback, so a play banner
                            // without a target is ignored.
                            if (cateBanner.link_object == null) {
                                return;
                            }
                            if (TextUtils.isEmpty(cateBanner.link_object.uid)) {
                                return;
                            }
                            try {
                                // Example: a uid of "12ab" throws NumberFormatException and only a
                                // toast appears; a null category_id becomes -1 while a valid uid
                                // still opens the room.
                                int anchorId = Integer.parseInt(cateBanner.link_object.uid);
                                int cateId = cateBanner.link_object.category_id != null ? Integer.valueOf(cateBanner.link_object.category_id) : -1;
                                new DiamondDialogHelper.LiveRoomRouter()
                                        .setAnchorUid(anchorId)
                                        .setSerialNo("" + cateBanner.link_object.no)
                                        .setLiveRoomCategoryId(cateId)
                                        .setPortrait(cateBanner.link_object.thumb)
                                        .setFromHome(true)
                                        .launchDirect();
                            } catch (NumberFormatException e) {
                                ToastUtil.show("房间信息有误");
                            }
                            break;
                        case "app":
                            try {
                                // The link is opened as an ACTION_VIEW intent; any exception, such
                                // as no app able to handle the URI, is swallowed and the tap does
                                // nothing.
                                Uri uri = Uri.parse(cateBanner.link);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                getActivity().startActivity(intent);
                            } catch (Exception e) {

                            }
                    }
                }
            });
            // The page listener gets the same banner list the images were built from, so positions
            // line up.
            banner.setOnPageChangeListener(new CateSubBannerPageListener(this, cateBanners));
            banner.setImageLoader(new GlideImageLoader());
            banner.setImages(cateBannerUrls);
            //设置自动轮播
            banner.isAutoPlay(true);
            //设置轮播图片间隔时间
            banner.setDelayTime(4000);
            // start() must come after the loader, images and timing settings above are set.
            banner.start();
        } else {
            banner.setVisibility(View.GONE);
        }
    }

    /**
     * 设置顶部滚动标签(浮动)
     */
    private void setupFixedTags(List<Tag> tags) {
        // Relies on bindAnchorData having already run setupBanner, setupVerInfo and setupTags,
        // whose visibility and child count it reads.
        if (banner.getVisibility() == View.GONE && verInfoContainer.getChildCount() == 0 && searchParent.getVisibility() == View.GONE && tagRecycler.getVisibility() == View.VISIBLE) {
            fixedTagRecycler.setVisibility(View.VISIBLE); //banner、竖滚和搜索条都不显示且原有标签栏已显示时，顶部标签栏才显示
        }
        // tags is the same list setupTags has just prefixed with "全部直播", so both rows show
        // identical entries in identical order.
        if (tags != null && tags.size() > 0) {
            fixedTags = new ArrayList<>();
            fixedTags.addAll(tags);
            LinearLayoutManager ms = new LinearLayoutManager(getActivity());
            ms.setOrientation(LinearLayoutManager.HORIZONTAL);
            fixedTagRecycler.setLayoutManager(ms);
            //设置适配器
            fixedTagAdapter = new HorTagAdapter(R.layout.module_homepage_item_hor_tag, fixedTags);
            fixedTagRecycler.setAdapter(fixedTagAdapter);
            // The floating and inline rows share the same Tag objects, so marking isSelected here
            // is seen by both adapters.
            fixedTagAdapter.setOnItemClickListener((adapter, view, position) -> {
                // Both backing lists are emptied and then refilled in the loop below, keeping the
                // two adapters in step.
                selectedTags.clear();
                fixedTags.clear();

                Tag tag = tags.get(position);
                if ("index".equals(pageType)) {
                    Analytics.getInstance().trackEvent(2654, model -> {
                        String name = model.url_add = tag.name;
                        model.c = "page";
                        model.a = "spaview";
                        model.evtname = name;
                        return model;
                    });
                } else if ("game".equals(pageType)) {
                    Analytics.getInstance().trackEvent(2654, model -> {
                        String name = model.url_add = tag.name;
                        model.c = "page";
                        model.a = "spaview";
                        model.evtname = name;
                        return model;
                    });
                } else if ("pastime".equals(pageType)) {
                    Analytics.getInstance().trackEvent(2654, model -> {
                        String name = model.url_add = tag.name;
                        model.c = "page";
                        model.a = "spaview";
                        model.evtname = name;
                        return model;
                    });
                }

                // Example: with tags [全部直播, A, B] and position 2, B becomes selected,
                // selectedTagName becomes B, and each list is refilled with all three tags.
                for (int i = 0; i < tags.size(); i++) {
                    Tag t = tags.get(i);
                    if (i == position) {
                        t.isSelected = true;
                        selectedTagName = t.name;
                    } else {
                        t.isSelected = false;
                    }
                    selectedTags.add(t);
                    fixedTags.add(t);
                }
                tagAdapter.notifyDataSetChanged();
                fixedTagAdapter.notifyDataSetChanged();
                // The floating row is hidden after a choice; the scroll listener shows it again
                // once scrollOffset passes the inline row.
                fixedTagRecycler.setVisibility(View.GONE);
                // On the index page a choice also brings back the search bar if scrolling had
                // hidden it.
                if ("index".equals(pageType)) {
                    restoreSearchBar();
                }
                // Switches to loadMode 2 and requests page 1 of the chosen tag, whose result
                // replaces the current rooms.
                loadByTag(tag.tagId);
            });
        }
    }

    /**
     * 设置顶部滚动标签
     */
    private void setupTags(List<Tag> tags) {
        if (tags != null && tags.size() > 0) {
            // This changes the caller's list in place, so categorySubBean.tagList and
            // setupFixedTags both see the extra leading tag, with id 0 and selected by default.
            tags.add(0, new Tag("全部直播", 0));
            tags.get(0).isSelected = true;
            selectedTagName = "全部直播";

            tagRecycler.setVisibility(View.VISIBLE);
            selectedTags = new ArrayList<>();
            selectedTags.addAll(tags);
            LinearLayoutManager ms = new LinearLayoutManager(getActivity());
            ms.setOrientation(LinearLayoutManager.HORIZONTAL);
            tagRecycler.setLayoutManager(ms);
            //设置适配器
            tagAdapter = new HorTagAdapter(R.layout.module_homepage_item_hor_tag, selectedTags);
            tagRecycler.setAdapter(tagAdapter);
            // The handler also clears and refills fixedTags and notifies fixedTagAdapter, both of
            // which setupFixedTags creates right after this method in bindAnchorData.
            tagAdapter.setOnItemClickListener((adapter, view, position) -> {
                selectedTags.clear();
                fixedTags.clear();
                Tag tag = tags.get(position);
                if ("index".equals(pageType)) {
                    Analytics.getInstance().trackEvent(2654, model -> {
                        String name = model.url_add = tag.name;
                        model.c = "page";
                        model.a = "spaview";
                        model.evtname = name;
                        return model;
                    });
                } else if ("game".equals(pageType)) {
                    Analytics.getInstance().trackEvent(2654, model -> {
                        String name = model.url_add = tag.name;
                        model.c = "page";
                        model.a = "spaview";
                        model.evtname = name;
                        return model;
                    });
                } else if ("pastime".equals(pageType)) {
                    Analytics.getInstance().trackEvent(2654, model -> {
                        String name = model.url_add = tag.name;
                        model.c = "page";
                        model.a = "spaview";
                        model.evtname = name;
                        return model;
                    });
                }

                for (int i = 0; i < tags.size(); i++) {
                    Tag t = tags.get(i);
                    if (i == position) {
                        t.isSelected = true;
                        selectedTagName = t.name;
                    } else {
                        t.isSelected = false;
                    }
                    selectedTags.add(t);
                    fixedTags.add(t);
                }
                tagAdapter.notifyDataSetChanged();
                fixedTagAdapter.notifyDataSetChanged();
                loadByTag(tag.tagId);
            });
        } else {
            // With no tags the inline row is hidden, which also keeps setupFixedTags and the
            // scroll listener from showing the floating row.
            tagRecycler.setVisibility(View.GONE);
        }
    }

    private boolean isTimeout() {
        // Example: last refresh at 1000s and now at 1299s gives 299, not timed out; at 1300s the
        // difference is 300 and the page counts as stale.
        long now = System.currentTimeMillis() / 1000;
        long refreshTime = PrefsUtil.of("timeout_refresh").getLong(getCacheKey());
        return now - refreshTime >= 300L;
    }

    private String getCacheKey() {
        // Example: pageType "game" and markId "m7" give "game_1_m7"; the same key stores the
        // refresh time and is matched against TabChangeEvent.key.
        return String.format(Locale.getDefault(), "%s_%d_%s", pageType, 1, markId);
    }

    /**
     * 显示搜索条
     */
    private void restoreSearchBar() {
        // Does nothing unless the scroll listener collapsed the bar, so repeated calls are
        // harmless; clearing the animator lets the next upward scroll collapse it again.
        if (searchAnimator != null) {
            searchParent.setVisibility(View.VISIBLE);
            searchCollapsed = false;
            searchAnimator.reverse();
            searchAnimator = null;
        }
    }

    /**
     * 设置竖滚推荐主播
     */
    private void setupVerInfo(List<RecommendAnchorBean> datas) {
        // Old views are removed first so a reload does not stack a second strip; an empty list
        // leaves the container empty, which setupFixedTags checks.
        verInfoContainer.removeAllViews();
        if (datas != null && datas.size() > 0) {
            verInfoBanner = new VerInfoBanner(getActivity());
            // The strip is fixed at 72dp high and fills the container's width.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dp2px(72.0F));
            verInfoBanner.setLayoutParams(layoutParams);
            verInfoContainer.addView(verInfoBanner);
            verInfoBanner.setScrollMode(UltraViewPager.ScrollMode.VERTICAL);
            // This fragment is the click listener, receiving onAnchorClick and
            // onAnchorButtonClick.
            verPagerAdapter = new UltraVerPagerAdapter(getActivity(), false, datas, null);
            verInfoBanner.setAdapter(verPagerAdapter);
            verPagerAdapter.setListener(this);
            // More than one anchor loops endlessly and advances every 5000 ms, and each page
            // change reports exposure through CateSubPageListener.
            if (datas.size() > 1) {
                verInfoBanner.setInfiniteLoop(true);
                verInfoBanner.setAutoScroll(5000);
            } else if (datas.size() == 1) {
                RecommendAnchorBean recommendAnchorBean = datas.get(0);
                if (!exposedIds.contains(recommendAnchorBean.rid)) {
                    exposedIds.add(recommendAnchorBean.rid);
                    if (!specialMode) {
                        if ("game".equals(pageType)) {
                            Analytics.getInstance().trackEvent(2505, model -> {
                                model.evtname = recommendAnchorBean.title;
                                return model;
                            });
                        } else if ("pastime".equals(pageType)) {
                            Analytics.getInstance().trackEvent(2563, model -> {
                                model.evtname = recommendAnchorBean.title;
                                return model;
                            });
                        }
                    } else {
                        if ("game".equals(pageType)) {
                            Analytics.getInstance().trackEvent(2514, model -> {
                                model.evtname = recommendAnchorBean.title;
                                return model;
                            });
                        } else if ("pastime".equals(pageType)) {
                            Analytics.getInstance().trackEvent(2590, model -> {
                                model.evtname = recommendAnchorBean.title;
                                return model;
                            });
                        }
                    }
                }
            }
            // The listener reads the same list to map the current item back to an anchor.
            verInfoBanner.setOnPageChangeListener(new CateSubPageListener(this, datas));
        }
    }

    /**
     * 移除旧的房间条目后追加新数据
     */
    private void appendItems(List<CateSubMultipleItem> multipleItems) {
        // Item types 1, 2, 4 and 5 are dropped and all other types, such as full-width type 3
        // items, are kept at their positions ahead of the new rooms.
        List<CateSubMultipleItem> tmps = new ArrayList<>();
        for (CateSubMultipleItem item : cateSubItems) {
            if (2 == item.type || 1 == item.type
                    || 4 == item.type || 5 == item.type) {
                continue;
            } else {
                tmps.add(item);
            }
        }
        // Example: items of types [3, 1, 1] plus three new rooms become [3, 1, 1, 1]; the scroll
        // position is reset along with the contents.
        scrollOffset = 0;
        tmps.addAll(multipleItems);
        cateSubItems.clear();
        cateSubItems.addAll(tmps);
        cateSubAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(TabChangeEvent event) {
        // Reloads quietly only when the event names this page's key, a load has already finished,
        // and at least 300 seconds have passed since the last load started.
        if (getCacheKey().equals(event.key) && !firstLoad) {   //首次不加载
            boolean timeout = isTimeout();
            if (timeout) {
                loadData(false);
            }
        }
    }

    @Override
    public void onAnchorClick(RecommendAnchorBean recommendBean) {
        if ("index".equals(pageType)) {
            Analytics.getInstance().trackEvent(2718);
        } else if ("game".equals(pageType)) {
            Analytics.getInstance().trackEvent(2719);
        } else if ("pastime".equals(pageType)) {
            Analytics.getInstance().trackEvent(2720);
        }

        // Opens the anchor's recommend page in a non-shareable WebView, with device info appended
        // by UrlUtils and markId passed along.
        ARouter.getInstance().build("/h5/common/webview")
                .withString("web", UrlUtils.appendDeviceInfo(HomePageConstants.WebUrls.recommendUrl + recommendBean.rid))
                .withString("markId", markId)
                .withBoolean("shareable", false)
                .navigation();
    }

    @Override
    public void onAnchorButtonClick(RecommendAnchorBean recommendBean) {
        if (!specialMode) {
            if ("index".equals(pageType)) {
                Analytics.getInstance().trackEvent(2631, model -> {
                    model.evtname = recommendBean.title;
                    return model;
                });
            } else if ("game".equals(pageType)) {
                Analytics.getInstance().trackEvent(2640, model -> {
                    model.evtname = recommendBean.title;
                    return model;
                });
            } else if ("pastime".equals(pageType)) {
                Analytics.getInstance().trackEvent(2649, model -> {
                    model.evtname = recommendBean.title;
                    return model;
                });
            }
        } else {
            Analytics.getInstance().trackEvent(2659, model -> {
                model.evtname = recommendBean.title;
                return model;
            });
        }
        // Reserving needs notifications, so when they are off the user is asked to turn them on
        // and no request is sent.
        if (!NotificationManagerCompat.from(getActivity()).areNotificationsEnabled()) {
            new OpenNotificationDialog(getActivity()).show();
        } else {
            // The reserve request carries the anchor rid, the push registration id, the client
            // code 1, the device brand and a device tag.
            Map<String, Object> params = new HashMap<>();
            params.put("rid", recommendBean.rid);
            params.put("dev", UrlUtils.getPushRegId());
            params.put("client", 1);
            params.put("platform", android.os.Build.BRAND);  //获取设备的品牌
            params.put("device", DeviceUtils.getDeviceTag());
            homeViewModel.reserveAnchor(params).subscribe(new ResponseObserver<GeneralResponse>() {
                @Override
                public void onFail(Throwable e) {
                    super.onFail(e);
                    // The failure's message text is shown to the user as it is.
                    ToastUtil.show(e.getMessage());
                }

                @Override
                public void onSuccess(@NonNull GeneralResponse recommendBeanGeneralResponse) {
                    ToastUtil.show("预约成功，主播开播时您将会收到提醒");
                    // recommendAnchors is the list bindAnchorData handed to setupVerInfo, so the
                    // reserved anchor is taken out and the pager's adapter is told to refresh.
                    if (recommendAnchors.contains(recommendBean)) {
                        recommendAnchors.remove(recommendBean);
                        if (verInfoBanner != null) {
                            if (verInfoBanner.getViewPager() != null && verInfoBanner.getViewPager().getAdapter() != null) {
                                verInfoBanner.getViewPager().getAdapter().notifyDataSetChanged();
                            }
                        }
                    }
                    // Once every recommended anchor has been reserved, the whole strip is hidden.
                    if (recommendAnchors.size() == 0) {
                        verInfoContainer.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * 根据标签加载房间列表
     */
    private void loadByTag(int tagId) {
        // Starting a tag always restarts at page 1 with load-more enabled; page 1's rooms replace
        // the current room items.
        loadMode = 2;
        currentPage = 1;
        recyclerView.setNoMoreData(false);
        selectedTagId = tagId;
        loadNextPage(tagId);
    }

    void setupHeader(CateSubAndRecommendAnchor cateSubAndRecommendAnchor) {
        // A new header is inflated on every load, so banner, verInfoContainer and tagRecycler
        // always point at the header of the current adapter.
        View headerView = View.inflate(getContext(), R.layout.module_homepage_header_recreation_concreate, null);
        banner = headerView.findViewById(R.id.banner);
        verInfoContainer = headerView.findViewById(R.id.rl_ver_info);
        tagRecycler = headerView.findViewById(R.id.hor_tag);

        // 37dp leaves room for the search bar; the scroll listener adds the same 37dp on the index
        // page when placing the tag threshold.
        int offset = searchParent.getVisibility() == View.VISIBLE ? DimenUtil.dp2px(37.0F) : 0;
        headerView.setPadding(0, offset, 0, 0); //搜索条显示时留出顶部空间

        // Needs the cateSubAdapter that CateSubLoadObserver has just created.
        cateSubAdapter.setHeaderView(headerView);

        bindAnchorData(cateSubAndRecommendAnchor);
    }

    private void bindAnchorData(CateSubAndRecommendAnchor cateSubAndRecommendAnchor) {
        CategorySubBean categorySubBean = cateSubAndRecommendAnchor.categorySubBean;
        // The field now refers to the response's list, which the pager and the reserve callback
        // share.
        recommendAnchors = cateSubAndRecommendAnchor.recommendAnchors;

        List<CateBanner> cateBanners = categorySubBean.banner;
        List<Tag> tags = categorySubBean.tagList;

        // Order matters: setupFixedTags reads the banner, the strip and the inline tag row set by
        // the three calls before it, and uses the tag list setupTags has extended.
        setupBanner(cateBanners);
        setupVerInfo(recommendAnchors);
        setupTags(tags);
        setupFixedTags(tags);
    }

    /**
     * 添加监听滚动
     */
    private void setupScrollListener(final View header) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only the index page collapses and restores the search bar on scroll.
                if ("index".equals(pageType)) {
                    if (dy > 0 && !searchCollapsed) {
                        //手指向上拖动
                        searchCollapsed = true;
                        //搜索条上移隐藏
                        searchAnimator = ObjectAnimator.ofFloat(header, "translationY", new float[]{0, -header.getHeight()});
                        searchAnimator.setDuration(300);
                        searchAnimator.start();
                        // The bar is set to GONE as soon as the slide-up starts, while
                        // restoreSearchBar later reverses the same animator.
                        header.setVisibility(View.GONE);
                    } else if (dy < 0 && searchCollapsed) {
                        restoreSearchBar();
                    }
                }

                // Scroll offset is tracked on every page type, since the floating tag row is used
                // on all of them.
                scrollOffset += dy;
                if (tagRecycler != null && tagRecycler.getVisibility() == View.VISIBLE) {
                    int tagsOffset = 0;
                    if ("index".equals(pageType)) {   //标签位置差异修正
                        tagsOffset = tagRecycler.getTop() + DimenUtil.dp2px(37.0F);
                    } else {
                        tagsOffset = tagRecycler.getTop();
                    }
                    // Example: an inline row whose top is 400px on the index page, with 37dp equal
                    // to 111px, shows the floating row once scrollOffset reaches 511.
                    if (scrollOffset >= tagsOffset) {
                        fixedTagRecycler.setVisibility(View.VISIBLE);
                    } else {
                        fixedTagRecycler.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    // 以下方法为各埋点事件填充参数
    static LogEventModel addCateBannerEvent(CateBanner banner, LogEventModel model) {
        model.imgid = banner.unique_id;
        return model;
    }

    /**
     * Sets url_add and evtname both to the tag name, as the inline tag-click lambdas do, without
     * setting c and a.
     */
    static LogEventModel addTagEvent(Tag tag, LogEventModel model) {
        model.url_add = tag.name;
        model.evtname = tag.name;
        return model;
    }

    /**
     * Each helper writes onto the given model and returns the same model, so it can be the body of
     * a trackEvent callback.
     */
    static LogEventModel addCateAnchorEvent(RecommendAnchorBean anchor, LogEventModel model) {
        model.evtname = anchor.title;
        return model;
    }

    static LogEventModel addCateSubAdsEvent(RecommendAnchorBean ads, LogEventModel model) {
        model.evtname = ads.title;
        return model;
    }
}
