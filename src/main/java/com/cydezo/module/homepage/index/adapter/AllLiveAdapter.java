/*
 * Feeds a home-page RecyclerView with several row types, each bound by a new binder object on
 * every bind, and spans each row over one or two grid columns. It can also add header views: a
 * horizontal strip of entry shortcuts built from the app config, a nested two-column live grid
 * driven by a second instance of this same adapter, and an auto-playing image banner whose scroll
 * offset drives a fading background view. Callers hand in listeners through setters. Row listeners
 * are read at bind time, and the banner page listener is read when a page is selected. So a
 * listener affects only what is bound or selected after it is set.
 */
package com.cydezo.module.homepage.index.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cydezo.biz.strategy.config.AppConfigManager;
import com.cydezo.biz.strategy.route.DiamondDialogHelper;
import com.cydezo.lib.image.ImageHelper;
import com.cydezo.lib.util.ClickGuard;
import com.cydezo.lib.widget.PreLoadMoreRecyclerView;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.adapter.MyBaseMultiItemAdapter;
import com.cydezo.module.homepage.entity.BannerData;
import com.cydezo.module.homepage.entity.BaseTypeItem;
import com.cydezo.module.homepage.entity.ItemRecommend;
import com.cydezo.module.homepage.entity.LiveRoomInfoBean;
import com.cydezo.module.homepage.game.viewholder.BannerViewHolder;
import com.cydezo.module.homepage.listener.AnchorSelectListener;
import com.cydezo.module.homepage.listener.BannerPageListener;
import com.cydezo.module.homepage.listener.LiveInfoListener;
import com.cydezo.module.homepage.recreation.FadeImageView;
import com.cydezo.module.homepage.recreation.GlideImageLoader;
import com.cydezo.module.homepage.recreation.adapter.UltraVerPagerAdapter;
import com.cydezo.module.homepage.util.UrlUtils;
import com.cydezo.module.homepage.view.HomeViewHelper;
import com.cydezo.module.homepage.viewholderbinder.AdsBinder;
import com.cydezo.module.homepage.viewholderbinder.DynamicPoolInfoBinder;
import com.cydezo.module.homepage.viewholderbinder.LiveInfoBinder;
import com.cydezo.module.homepage.viewholderbinder.LivePoolInfoBinder;
import com.cydezo.module.homepage.viewholderbinder.VideoInfoBinder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dravavik.live.mintv.model.bean.HomeEntryConfig;
import com.youth.banner.Banner;

import account.UserInfoCache;

import java.util.ArrayList;
import java.util.List;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

/**
 * 首页直播列表
 */

public class AllLiveAdapter extends MyBaseMultiItemAdapter<BaseTypeItem, BaseViewHolder> {

    private int itemCount = 0;
    private LiveInfoListener liveInfoListener;

    /**
     * Background behind the banner; onPageScrolled feeds it the current page and offset so it can
     * blend between pictures.
     */
    private FadeImageView bannerBgView;
    private Banner banner;
    /**
     * Only checked as a guard: the background fade runs while this list is non-null and non-empty.
     */
    private List<Drawable> bannerDrawables;
    private List<Drawable> bannerDrawableCache;
    /**
     * One picture URL per banner entry, in the same order as the banners list, handed to
     * Banner.setImages.
     */
    private List<String> bannerPics;
    private List<String> bannerPicsCopy;
    /**
     * Parallel to the banners list: true when the entry's ad_log is non-empty and not "0".
     */
    private List<Boolean> bannerAdFlags;
    private UltraVerPagerAdapter.AnchorClickListener pagerChangeListener;

    private BannerPageListener bannerPageListener;
    private AnchorSelectListener homeActionListener;
    private Context context;
    private LivePoolInfoBinder.LiveRoomClickListener livePoolClickListener;
    private HomeViewHelper homeViewHelper;

    /**
     * Registers one layout per row type; rows of any other type are inflated by the base adapter
     * but left unbound by convert.
     */
    public AllLiveAdapter(Context context, List<BaseTypeItem> data) {
        super(data);
        this.context = context;
        addItemType(ItemRecommend.TYPE_LIVE_ROOM, R.layout.module_homepage_item_live_info);
        addItemType(ItemRecommend.TYPE_ALLLIVE_ADS, R.layout.module_homepage_item_live_ads_adapter);
        addItemType(ItemRecommend.TYPE_VIDEO_HUIFANG, R.layout.module_homepage_item_video_info);
        addItemType(ItemRecommend.TYPE_LIVE_ROOM_POOL, R.layout.module_homepage_item_live_info_pool);
        addItemType(ItemRecommend.TYPE_FRIEND_DYNAMIC_POOL, R.layout.module_homepage_item_live_dynamic_pool);
        // Live rooms, replays, live pools and dynamic pools take one span each; ads, unknown types
        // and null items take two. In the two-column grid used by bindLiveHeader, that gives two
        // cards per row and an ad across a full row.
        super.setSpanSizeLookup((gridLayoutManager, i) -> {
            BaseTypeItem item = getItem(i);
            if (item != null && item.type == ItemRecommend.TYPE_LIVE_ROOM) {
                return 1;
            } else if (item != null && ItemRecommend.TYPE_VIDEO_HUIFANG == item.type) {
                return 1;
            } else if (item != null && ItemRecommend.TYPE_LIVE_ROOM_POOL == item.type) {
                return 1;
            } else if (item != null && ItemRecommend.TYPE_FRIEND_DYNAMIC_POOL == item.type) {
                return 1;
            } else {
                return 2;
            }
        });
    }

    public Banner getBanner() {
        return banner;
    }

    /**
     * Counts a context as usable unless it is an Activity that reports itself destroyed. A null
     * context, a non-Activity context, or an API level below 17 (where isDestroyed does not exist)
     * all count as alive.
     */
    private boolean isContextAlive(Context context) {
        return (context == null) || !(context instanceof Activity)
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
                || !((Activity) context).isDestroyed();
    }

    /**
     * Inflates against the list for layout params without attaching, since the adapter attaches
     * it. A ClassCastException from binding is printed, and the header is then not added.
     */
    public void addHeaderIcon(Context context) {
        try {
            View header = LayoutInflater.from(context).inflate(R.layout.module_homepage_fragment_header_icon, getRecyclerView(), false);
            bindHomeEntry(context, header);
            super.setHeaderView(header);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    /**
     * A fresh binder is built on every bind, so listeners are taken from the fields as they are at
     * that moment; the live and pool rows get null listeners until the setters run.
     */
    @Override
    protected void convert(BaseViewHolder baseViewHolder, BaseTypeItem baseTypeItem) {
        switch (baseTypeItem.type) {
            case ItemRecommend.TYPE_LIVE_ROOM:
                LiveInfoBinder infoBinder = new LiveInfoBinder(context);
                infoBinder.setListener(liveInfoListener);
                infoBinder.bindItem(baseViewHolder, baseTypeItem, true);
                break;
            case ItemRecommend.TYPE_ALLLIVE_ADS:
                new AdsBinder().bind(baseViewHolder, baseTypeItem);
                break;
            case ItemRecommend.TYPE_VIDEO_HUIFANG:
                new VideoInfoBinder(context).bindItem(baseViewHolder, baseTypeItem, true, true);
                break;
            case ItemRecommend.TYPE_LIVE_ROOM_POOL:
                LivePoolInfoBinder binder = new LivePoolInfoBinder(context);
                binder.setClickListener(livePoolClickListener);
                binder.bindWithPadding(baseViewHolder, baseTypeItem, true);
                break;
            case ItemRecommend.TYPE_FRIEND_DYNAMIC_POOL:
                new DynamicPoolInfoBinder(context).bindPool(baseViewHolder, baseTypeItem, true);
                break;
            default:
                //do nothing
                break;
        }
    }

    /**
     * Same pattern as addHeaderIcon, but the header is placed at index 2. When useBanner is true,
     * banners must be non-null because bindBanner iterates it.
     */
    public void addBannerHeader(List<BannerData> banners, BannerViewHolder.BannerClickListener bannerClickListener, boolean useBanner) {
        try {
            View header = LayoutInflater.from(context).inflate(R.layout.module_homepage_layout_fade_banner, getRecyclerView(), false);
            bindBanner(header, banners, bannerClickListener, useBanner);
            super.setHeaderView(header, 2);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定顶部菜单
     */
    private void bindHomeEntry(Context context, View view) {
        // A ClassCastException here, when the id is bound to another view type, is caught by
        // addHeaderIcon.
        RecyclerView rvFunctionsShortCut = view.findViewById(R.id.rv_home_entry);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvFunctionsShortCut.setLayoutManager(layoutManager);

        // Read once from the config singleton. The click handler below indexes this same list by
        // adapter position, which matches because the entry adapter has no headers.
        final List<HomeEntryConfig> homeEntries = AppConfigManager.getInstance().homeEntries;
        if (homeEntries != null && homeEntries.size() > 0) {
            HomeEntryAdapter adapter = new HomeEntryAdapter(R.layout.module_homepage_item_entry, homeEntries);
            rvFunctionsShortCut.setAdapter(adapter);
            rvFunctionsShortCut.setVisibility(View.VISIBLE);

            rvFunctionsShortCut.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Fires once when a drag starts, not for every scrolled pixel, so one swipe
                    // gives one slide event.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        //滑动时上报
                        LogEventModel s = new LogEventModel();
                        s.new_flag = 1;
                        s.action = "slide";
                        s.block = "index";
                        s.zone = "function_entrance";
                        s.carrier = "func-zone";
                        s.verify = "16000_075";
                        s.evid = 16000;
                        s.type = "s";
                        s.evname = "wan_bei";
                        Analytics.getInstance().trackEvent(s);
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                }
            });

            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    HomeEntryConfig homeEntry = homeEntries.get(position);
                    // Analytics and navigation both run only when the guard does not block the
                    // click.
                    if (!ClickGuard.isBlocked()) {
                        LogEventModel s = new LogEventModel();
                        s.new_flag = 1;
                        s.action = "click";
                        s.block = "index";
                        s.zone = "function_entrance";
                        // The carrier is 1-based while verify is offset by 55. Position 0 gives
                        // "func-1" and "16000_055"; position 3 gives "func-4" and "16000_058";
                        // position 45 gives "16000_0100".
                        s.carrier = "func-"+(position+1);
                        s.verify = "16000_0" + (position + 55);
                        s.evid = 16000;
                        s.type = "s";
                        s.evname = "wan_bei";
                        Analytics.getInstance().trackEvent(s);
                        // Both branches open the same webview with the session id appended to the
                        // link. Top-bar entries also hide the toolbar and set status bar colour
                        // type 5.
                        if (homeEntry.isTopbar()) {
                            ARouter.getInstance()
                                    .build("/h5/common/webview")
                                    .withString("title", homeEntry.title)
                                    .withString("web", UrlUtils.appendSid(homeEntry.link, UserInfoCache.getSessionIdOrStored()))
                                    .withInt("adsweb_top_bar_type", 1)
                                    .withBoolean("show_tool_bar", false)
                                    .withInt("status_bar_color_type", 5)
                                    .withBoolean("shareable", false)
                                    .navigation();
                        } else {
                            ARouter.getInstance()
                                    .build("/h5/common/webview")
                                    .withString("title", homeEntry.title)
                                    .withString("web", UrlUtils.appendSid(homeEntry.link, UserInfoCache.getSessionIdOrStored()))
                                    .withInt("adsweb_top_bar_type", 1)
                                    .withBoolean("shareable", false)
                                    .navigation();
                        }
                    }
                }
            });
        } else {
            // With no configured entries the strip is hidden, but the header itself is still
            // added.
            rvFunctionsShortCut.setVisibility(View.GONE);
        }

    }

    /**
     * Places the live grid at header index 1; a ClassCastException from the cast in bindLiveHeader
     * is printed and the header is skipped.
     */
    public void addLiveHeader(Context context, List<BaseTypeItem> data) {
        try {
            View header = LayoutInflater.from(context).inflate(R.layout.module_homepage_fragment_header_list, getRecyclerView(), false);
            bindLiveHeader(context, header, data);
            super.setHeaderView(header, 1);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    private void bindLiveHeader(Context context, View header, List<BaseTypeItem> data) {
        SmartRefreshLayout refreshLayout = header.findViewById(R.id.refresh_layout);
        // Throws ClassCastException if the layout's view is not a PreLoadMoreRecyclerView.
        final RecyclerView recyclerView = (PreLoadMoreRecyclerView) header.findViewById(R.id.rv_header_live);
        // The nested adapter gets none of this adapter's listeners, so its live and pool rows bind
        // with null listeners.
        AllLiveAdapter adapter = new AllLiveAdapter(context, data);
        adapter.bindToRecyclerView(recyclerView);
        // Disabling nested scrolling lets the outer list do all scrolling. The two-column grid
        // matches the one- and two-span values from the span lookup.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // Position maps straight into data because the nested adapter has no headers. Items
            // other than live rooms, such as ads or replays, are ignored.
            BaseTypeItem item = data.get(position);
            Object infoBean = item.data;
            if (!(infoBean instanceof LiveRoomInfoBean)) {
                return;
            }
            LiveRoomInfoBean bean = (LiveRoomInfoBean) infoBean;
            // Event 2632 carries the anchor uid; the model is filled in through fillLiveLogEvent.
            Analytics.getInstance()
                    .trackEvent(2632, logEventModel -> fillLiveLogEvent(bean, logEventModel));
            DiamondDialogHelper.LiveRoomRouter router = new DiamondDialogHelper.LiveRoomRouter();
            // getLineEncryptSrc is called twice and must return at least two elements: index 0 is
            // used as the play URL and index 1 as the encrypted URL.
            router.setAnchorUid(bean.uid)
                    .setSerialNo(bean.no)
                    .setLiveRoomCategoryId(bean.category_id)
                    .setPlayUrl(bean.getLineEncryptSrc()[0])
                    .setEncryptUrl(bean.getLineEncryptSrc()[1])
                    .setPortrait(bean.thumb)
                    .setFromHome(true)
                    .setIntoType("1");
            router.launchDirect();
        });
        // Forces the nested grid to bind the data passed in.
        adapter.notifyDataSetChanged();
    }

    /**
     * Writes the uid as text into evtname and returns the same model, so it can serve directly as
     * the trackEvent callback; for example, uid 1024 becomes "1024".
     */
    static LogEventModel fillLiveLogEvent(LiveRoomInfoBean bean, LogEventModel model) {
        model.evtname = String.valueOf(bean.uid);
        return model;
    }

    private void bindBanner(View container, List<BannerData> banners, BannerViewHolder.BannerClickListener listener, boolean useBanner) {
        banner = container.findViewById(R.id.banner);
        //banner背景
        bannerBgView = container.findViewById(R.id.banner_bg);
        // Without the banner only a static background is set; the banner view stays unconfigured
        // and the picture lists stay null.
        if (!useBanner) {
            bannerBgView.setBackgroundResource(R.drawable.module_homepage_img_recommend_banner_bg);
        } else {
            bannerPics = new ArrayList<>();
            bannerPicsCopy = new ArrayList<>();
            bannerAdFlags = new ArrayList<>();
            for (BannerData data : banners) {
                bannerPics.add(data.pic);
                bannerPicsCopy.add(data.pic);
                if (TextUtils.isEmpty(data.ad_log)) {
                    //没有这个字段,默认原来的行为
                    bannerAdFlags.add(false);
                } else {
                    // A missing or empty ad_log gives false, "0" gives false, and any other value,
                    // such as "1", gives true.
                    bannerAdFlags.add(!"0".equals(data.ad_log));
                }
            }
            //设置点击监听
            banner.setOnBannerListener(position -> {
                // Clicks are ignored when there is no listener, no banners, or a null entry at
                // that position.
                if (listener != null && banners.size() > 0) {
                    BannerData bannerInfo = banners.get(position);
                    if (bannerInfo != null) {
                        listener.onBannerClick(bannerInfo);
                    }
                }
            });
            banner.setImageLoader(new GlideImageLoader() {
                @Override
                public void displayImage(Context context, Object object, ImageView imageView) {
                    // The object is one of the bannerPics strings; the default banner background
                    // is shown while it loads.
                    ImageHelper.loadWithPlaceholder(object.toString(), R.drawable.module_homepage_img_recommend_banner_bg, imageView);
                }
            });
            banner.setImages(bannerPics);
            banner.isAutoPlay(true);
            // Autoplay switches pages every 4000 ms.
            banner.setDelayTime(4000);

            // Starts only after the images, loader and click listener are in place.
            banner.start();

            banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    //背景随滑动渐变
                    if (null != bannerDrawables && bannerDrawables.size() > 0) {
                        bannerBgView.setmPosition(position);
                        bannerBgView.setmDegree(positionOffset);
                        bannerBgView.invalidate();
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    // Position is used unchecked, so it must stay within the banners list that
                    // produced bannerPics. Monitors are reported with "start" each time a page
                    // becomes selected, including on every autoplay turn.
                    BannerData bannerData = banners.get(position);
                    if (bannerPageListener != null) {
                        bannerPageListener.onBannerSelected(banners.get(position));
                    }
                    if (bannerData.monitors != null) {
                        UrlUtils.reportMonitors("start", bannerData);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }


    }

    /**
     * Read on each live-room bind, so rows already bound keep the listener they had.
     */
    public void setLiveInfoListener(LiveInfoListener liveInfoListener) {
        this.liveInfoListener = liveInfoListener;
    }

    /**
     * Read on each live-pool bind; rows already bound are not updated.
     */
    public void setLivePoolClickListener(LivePoolInfoBinder.LiveRoomClickListener livePoolClickListener) {
        this.livePoolClickListener = livePoolClickListener;
    }

    /**
     * Read when a banner page is selected, so it can be set after the banner header has been
     * added.
     */
    public void setBannerPageListener(BannerPageListener bannerPageListener) {
        this.bannerPageListener = bannerPageListener;
    }

    public void setHomeActionListener(AnchorSelectListener homeActionListener) {
        this.homeActionListener = homeActionListener;
    }

    public void setPagerChangeListener(UltraVerPagerAdapter.AnchorClickListener pagerChangeListener) {
        this.pagerChangeListener = pagerChangeListener;
    }

}
