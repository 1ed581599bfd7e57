/*
 * Feeds a recommendation list made of several item types into a grid: the constructor maps each
 * type to a layout and a span width, and convert builds a fresh binder per row, passing it
 * whatever listener fields the setters stored. An optional header holds a fading banner:
 * addBannerHeader inflates it, and bindBanner fills the Banner widget with front images and starts
 * loading back images for the background. Those load callbacks and the banner's page-change
 * listener share bannerBg, drawableLists and loadedCount. Listeners must be set before rows are
 * bound, because each binder gets the field's value at bind time. removeAnchor edits anchor lists
 * in place and drops rows left empty.
 */
package com.cydezo.module.homepage.index.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseViewHolder;
import com.cydezo.lib.image.BitmapLoader;
import com.cydezo.lib.image.LoadCallback;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.adapter.MyBaseMultiItemAdapter;
import com.cydezo.module.homepage.entity.BannerData;
import com.cydezo.module.homepage.entity.ItemRecommend;
import com.cydezo.module.homepage.entity.RecommendAnchorBean;
import com.cydezo.module.homepage.game.viewholder.BannerViewHolder;
import com.cydezo.module.homepage.listener.AdsClickListener;
import com.cydezo.module.homepage.listener.AdsShowListener;
import com.cydezo.module.homepage.listener.AnchorSelectListener;
import com.cydezo.module.homepage.listener.BannerPageListener;
import com.cydezo.module.homepage.listener.HeaderListener;
import com.cydezo.module.homepage.listener.LiveInfoListener;
import com.cydezo.module.homepage.recreation.FadeImageView;
import com.cydezo.module.homepage.recreation.GlideImageLoader;
import com.cydezo.module.homepage.recreation.adapter.UltraVerPagerAdapter;
import com.cydezo.module.homepage.util.UrlUtils;
import com.cydezo.module.homepage.viewholderbinder.AdsBinder;
import com.cydezo.module.homepage.viewholderbinder.ChangeLiveClickBinder;
import com.cydezo.module.homepage.viewholderbinder.LiveInfoBinder;
import com.cydezo.module.homepage.viewholderbinder.LiveInfoHeaderBinder;
import com.cydezo.module.homepage.viewholderbinder.LiveInfoShowingBinder;
import com.cydezo.module.homepage.viewholderbinder.LiveInfoSpecialBinder;
import com.cydezo.module.homepage.viewholderbinder.VerticalBannerBinder;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

public class IndexRecommendAdapter extends MyBaseMultiItemAdapter<ItemRecommend, com.chad.library.adapter.base.BaseViewHolder> {

    private Context context;
    private Banner banner;
    private FadeImageView bannerBg;
    /**
     * Copy of bitmapDrawables handed to bannerBg; it stays null until the first loadBannerImages
     * call, and the page-scroll handler only drives the background once it holds entries.
     */
    private List<Drawable> drawableLists;
    /**
     * One slot per background URL, kept in URL order; a slot holds an empty BitmapDrawable until
     * its image arrives.
     */
    private List<Drawable> bitmapDrawables;
    /**
     * Counts finished load callbacks, successes and failures alike, for the current batch and goes
     * back to 0 when the batch completes; addBannerHeader does nothing while it is non-zero.
     */
    private int loadedCount = 0;
    private List<String> thumbFronts;
    private List<String> thumbBacks;
    private List<Boolean> watermarks;
    private HeaderListener headerListener;
    private BannerPageListener bannerPageListener;
    private AnchorSelectListener bannerClickListener;
    private LiveInfoListener liveInfoListener;
    private AdsShowListener videoListener;
    private AdsClickListener adListener;
    private UltraVerPagerAdapter.AnchorClickListener pagerListener;

    public IndexRecommendAdapter(Context context, @Nullable List<ItemRecommend> data) {
        super(data);
        this.context = context;
        addItemType(ItemRecommend.TYPE_RECOMMEND_FOOTER, R.layout.module_homepage_item_recommend_footer);
        addItemType(ItemRecommend.TYPE_LIVE_ROOM, R.layout.module_homepage_item_live_info);
        addItemType(ItemRecommend.TYPE_LIVE_ROOM_SPECIAL, R.layout.module_homepage_item_live_info_special);
        addItemType(ItemRecommend.TYPE_LIVE_ROOM_SHOWING, R.layout.module_homepage_item_live_info_showing);
        addItemType(ItemRecommend.TYPE_LIVE_INFO_HEADER, R.layout.module_homepage_item_live_info_header);
        addItemType(ItemRecommend.TYPE_LIVE_INFO_FOOTER, R.layout.module_homepage_item_live_info_footer);
        addItemType(ItemRecommend.TYPE_HOME_RECOMMEND_ADS, R.layout.module_homepage_item_live_ads_adapter);
        addItemType(ItemRecommend.TYPE_HOME_FEED_ADS, R.layout.module_homepage_item_live_ads_adapter);
        addItemType(ItemRecommend.TYPE_INDEX_RECOMMEND_ANCHOR, R.layout.module_homepage_item_banner_ver_adapter);
        // live info items take one column, everything else spans the full row
        super.setSpanSizeLookup((gridLayoutManager, position) -> {
            ItemRecommend type = getItem(position);
            if (type != null) {
                int size = type.type;
                // Raw type values 0, 1 and 2 take one span; every other type, and positions where
                // getItem returns null, take two.
                if (size == 0 || 1 == size || 2 == size) {
                    return 1;
                }
            }
            return 2;
        });
    }

    /**
     * Every slot is filled with a placeholder first, so set(index, ...) works whatever order the
     * callbacks arrive in.
     */
    private void loadBannerImages(List<String> urls) {
        // A destroyed Activity stops the load here, leaving drawableLists as it was (null on first
        // use), so the background does not follow scrolling.
        if (!isContextAlive(context))
            return;
        drawableLists = new ArrayList<>();
        bitmapDrawables = new ArrayList<>();
        for (String item : urls ) {
            bitmapDrawables.add(new BitmapDrawable());
        }
        for (int i = 0; i < urls.size(); i++) {
            final int index = i;
            BitmapLoader.loadBitmap(context, urls.get(i), new LoadCallback<Bitmap>() {
                @Override
                public void onSuccess(Bitmap result) {
                    loadedCount++;
                    // The bound is thumbFronts, not urls; bindBanner builds both from the same
                    // bannerData, so their lengths match.
                    if (index < thumbFronts.size()) {
                        bitmapDrawables.set(index, new BitmapDrawable(context.getResources(), result));
                        // drawableLists is rebuilt from all slots, so images that are still
                        // loading show up as empty placeholders.
                        drawableLists.clear();
                        drawableLists.addAll(bitmapDrawables);
                    }
                    // The background is pushed only after the last callback; for example, with 3
                    // URLs, 2 successes and 1 failure, whichever callback comes third does the
                    // push. With no URLs, no callback runs and loadedCount stays 0.
                    if (loadedCount == urls.size()) {
                        bannerBg.setmDrawableLists(drawableLists);
                        bannerBg.setmPosition(0);
                        bannerBg.invalidate();
                        loadedCount = 0;
                    }
                }

                @Override
                public void onFailure() {
                    loadedCount++;
                    if (loadedCount == urls.size()) {
                        // If every load failed, drawableLists is still empty and bannerBg keeps
                        // its previous content.
                        if (!drawableLists.isEmpty()) {
                            bannerBg.setmDrawableLists(drawableLists);
                            bannerBg.setmPosition(0);
                            bannerBg.invalidate();
                        }
                        loadedCount = 0;
                    }
                }
            });
        }
    }

    public Banner getBanner() {
        return banner;
    }

    public void setHeaderListener(HeaderListener headerListener) {
        this.headerListener = headerListener;
    }

    public void setBannerPageListener(BannerPageListener bannerPageListener) {
        this.bannerPageListener = bannerPageListener;
    }

    public void setBannerClickListener(AnchorSelectListener bannerClickListener) {
        this.bannerClickListener = bannerClickListener;
    }

    public void setLiveInfoListener(LiveInfoListener liveInfoListener) {
        this.liveInfoListener = liveInfoListener;
    }

    public void setVideoListener(AdsShowListener videoListener) {
        this.videoListener = videoListener;
    }

    public void setAdListener(AdsClickListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Returns false only for an Activity that reports isDestroyed on API 17 or higher; a null or
     * non-Activity context counts as alive.
     */
    private boolean isContextAlive(Context c) {
        return !(c != null && (c instanceof Activity) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((Activity) c).isDestroyed());
    }

    /**
     * 添加banner
     */
    public void addBannerHeader(ItemRecommend itemRecommend, BannerViewHolder.BannerClickListener bannerListener, boolean needBgUrl) {
        // If data is not a List, or bindBanner meets an element that is not BannerData, the
        // ClassCastException is printed and setHeaderView is never reached, so no header is added.
        try {
            // A pending background load blocks a new header, so callbacks from the old batch
            // cannot count against a new one.
            if (loadedCount == 0) {
                List<BannerData> bannerDatas = (List<BannerData>) itemRecommend.data;
                View headerBannerView = LayoutInflater.from(context).inflate(R.layout.module_homepage_layout_fade_banner, getRecyclerView(), false);
                bindBanner(headerBannerView, bannerDatas, bannerListener, needBgUrl);
                super.setHeaderView(headerBannerView);
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addNoMoreFooter(Context context) {
        // Inflating against the RecyclerView's parent without attaching gives the footer matching
        // layout params.
        super.setFooterView(LayoutInflater.from(context).inflate(R.layout.module_homepage_footer_index_recommend_no_more_data, (ViewGroup) getRecyclerView().getParent(), false));
    }

    public void setPagerListener(UltraVerPagerAdapter.AnchorClickListener pagerListener) {
        this.pagerListener = pagerListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemRecommend item) {
        // A new binder is made for every bind, so a listener set later only reaches rows bound
        // after that.
        switch (helper.getItemViewType()) {
            case ItemRecommend.TYPE_LIVE_ROOM:
                LiveInfoBinder liveInfoBinder = new LiveInfoBinder(context);
                liveInfoBinder.setListener(liveInfoListener);
                liveInfoBinder.bindItem(helper, item, true);
                break;
            case ItemRecommend.TYPE_LIVE_ROOM_SPECIAL:
                LiveInfoSpecialBinder binder = new LiveInfoSpecialBinder(context);
                binder.setListener(liveInfoListener);
                binder.bindItem(helper, item, true);
                break;
            case ItemRecommend.TYPE_RECOMMEND_FOOTER:
                ChangeLiveClickBinder changeLiveClickBinder = new ChangeLiveClickBinder();
                changeLiveClickBinder.bind(helper,item);
                changeLiveClickBinder.setListener(getBinder());
                break;
            case ItemRecommend.TYPE_LIVE_INFO_HEADER:
                LiveInfoHeaderBinder headerBinder = new LiveInfoHeaderBinder(context);
                headerBinder.setPageType("index");
                headerBinder.setListener(headerListener);
                headerBinder.bind(helper,item);
                break;

            case ItemRecommend.TYPE_LIVE_ROOM_SHOWING:
                LiveInfoShowingBinder showingBinder = new LiveInfoShowingBinder(context);
                showingBinder.setListener(liveInfoListener);
                showingBinder.bindItem(helper, item, true);
                break;
            case ItemRecommend.TYPE_HOME_RECOMMEND_ADS:
                AdsBinder adsBinder = new AdsBinder();
                adsBinder.setAdsClickListener(adListener);
                adsBinder.setAdsListener(videoListener);
                adsBinder.bind(helper, item);
                break;
            // Feed ads use the same layout and the same binding as recommend ads.
            case ItemRecommend.TYPE_HOME_FEED_ADS:
                AdsBinder adsBinders = new AdsBinder();
                adsBinders.setAdsClickListener(adListener);
                adsBinders.setAdsListener(videoListener);
                adsBinders.bind(helper, item);
                break;
            case ItemRecommend.TYPE_INDEX_RECOMMEND_ANCHOR:
                // Anchor rows whose data is null are left unbound.
                if (item.data != null) {
                    VerticalBannerBinder verticalBannerBinder = new VerticalBannerBinder(context,pagerListener);
                    verticalBannerBinder.setPageListener(bannerClickListener);
                    verticalBannerBinder.bind(helper, item);
                }
                break;

        }
    }

    /**
     * When needBgUrl is false, only a static background is set and the Banner gets no images,
     * listener or autoplay. Otherwise three lists are built from bannerData that stay
     * index-aligned with the banner pages.
     */
    private void bindBanner(View view, List<BannerData> bannerData, BannerViewHolder.BannerClickListener listener, boolean needBgUrl) {
        banner = view.findViewById(R.id.banner);
        bannerBg = view.findViewById(R.id.banner_bg);
        if (!needBgUrl) {
            bannerBg.setBackgroundResource(R.drawable.module_homepage_img_recommend_banner_bg);
        } else {
            thumbFronts = new ArrayList<>();
            thumbBacks = new ArrayList<>();
            watermarks = new ArrayList<>();
            for (BannerData bannerUrl : bannerData) {
                thumbFronts.add(bannerUrl.thumb_frontnew);
                thumbBacks.add(bannerUrl.thumb_backnew);
                if (TextUtils.isEmpty(bannerUrl.ad_log)) {
                    watermarks.add(false);
                } else {
                    // An empty ad_log means no watermark, "0" also means none, and any other value
                    // shows one.
                    watermarks.add(!"0".equals(bannerUrl.ad_log));
                }
            }
            // Back thumbnails feed the fading background, while front thumbnails become the banner
            // pages.
            loadBannerImages(thumbBacks);

            banner.setOnBannerListener(position -> {
                // The clicked position indexes bannerData directly, relying on the page images
                // being built from the same list.
                if (listener != null && bannerData.size() > 0) {
                    BannerData datas = bannerData.get(position);
                    if (datas != null) {
                        listener.onBannerClick(datas);
                    }
                }
            });
            banner.setImageLoader(new GlideImageLoader());
            banner.setWatermarks(watermarks);
            banner.setImages(thumbFronts);
            banner.isAutoPlay(true);
            // Autoplay interval of 4000 ms.
            banner.setDelayTime(4 * 1000);
            banner.start();

            banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // position and positionOffset (0 to just under 1) let bannerBg blend the
                    // current page's background with the next page's as the user swipes.
                    if (drawableLists != null && drawableLists.size() > 0) {
                        bannerBg.setmPosition(position);
                        bannerBg.setmDegree(positionOffset);
                        bannerBg.invalidate();
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    // Page positions map one-to-one onto bannerData, as with clicks.
                    BannerData selectedBanner = bannerData.get(position);
                    if (bannerPageListener != null) {
                        bannerPageListener.onBannerSelected(bannerData.get(position));
                    }
                    // The "start" monitor report is sent only for banners that carry monitors.
                    if (selectedBanner.monitors != null) {
                        UrlUtils.reportMonitors("start", selectedBanner);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    /**
     * 从adapter中删除recommendAnchorBean对象
     */
    public void removeAnchor(RecommendAnchorBean recommendAnchorBean) {
        // Every anchor row is checked, so a bean found in several rows is removed from each of
        // them.
        for (int i = 0; i < this.mData.size(); i++) {
            ItemRecommend item = this.mData.get(i);
            if (ItemRecommend.TYPE_INDEX_RECOMMEND_ANCHOR == item.type && item.data != null) {
                List<RecommendAnchorBean> data = (List<RecommendAnchorBean>) item.data;
                if (data.contains(recommendAnchorBean)) {
                    // List.remove deletes only the first equal element in each row.
                    data.remove(recommendAnchorBean);
                }
                // A row whose list is now empty is removed, even if it was already empty before
                // this call. Later rows shift up, so i-- checks the same index again. For example,
                // with rows [A holding only the bean, B], A is removed at 0, i goes to -1 and then
                // 0, and B is checked.
                if (data.size() == 0) {
                    this.remove(i);
                    i--;
                } else {
                    item.data = data;
                    // The row keeps the same list object but is rebound through setData so the
                    // shorter list is shown.
                    this.setData(i, item);
                }
            }
        }
    }
}
