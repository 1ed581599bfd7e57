/*
 * Shows gifts as a paged grid with a dot indicator, or shows a loading text when there are no
 * gifts. The gift list comes in through the argument that newInstance stores, and onCreate copies
 * it into the fragment's own list through setGifts. onCreateView inflates the layout, and
 * initViews binds the views and calls refreshViews, which builds a new GiftPopPagerAdapter over
 * that list. The selection queries are passed on to that adapter, so they return null until a view
 * has been built with at least one gift. Each page change is logged to analytics.
 */
package com.cydezo.biz.sendpanel.giftbag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cydezo.biz.live.R;
import com.cydezo.biz.sendpanel.giftbag.adapter.GiftPopPagerAdapter;
import com.cydezo.lib.util.DensityUtil;
import com.cydezo.lib.widget.CustomScrollViewPager;
import com.cydezo.lib.widget.indicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import la.shanggou.live.models.GiftConfig;

import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.analytics.Analytics;

public class HorVerGiftFragment extends Fragment {

    /**
     * Gifts per page. It matches the pager adapter's page size, so the indicator shows only when
     * there is more than one page: 8 gifts make one page and hide it, 9 gifts make two pages and
     * show it.
     */
    private static final int pageSize = 8;
    private CustomScrollViewPager viewPager;
    private TextView tvLoading;
    private CirclePageIndicator indicator;
    private GiftPopPagerAdapter adapter;

    /**
     * The fragment owns this list. setGifts clears and refills it but never replaces the
     * reference, so it is never null and any adapter built over it keeps seeing the same list
     * object.
     */
    private List<GiftConfig> gifts = new ArrayList<>();

    /**
     * Puts the list into the arguments under "intent_key", which onCreate reads back. An ArrayList
     * is taken because putSerializable needs a Serializable value.
     */
    public static HorVerGiftFragment newInstance(ArrayList<GiftConfig> gifts) {
        HorVerGiftFragment fragment = new HorVerGiftFragment();
        Bundle args = new Bundle();
        args.putSerializable("intent_key", gifts);
        fragment.setArguments(args);
        return fragment;
    }

    protected int getLayoutId() {
        return R.layout.biz_sendpanel_fragment_hor_ver_gift;
    }

    /**
     * 获取选中的礼物
     *
     * @return
     */

    public GiftConfig getSelectedGift() {
        // Returns null until refreshViews has built an adapter, which needs a bound view and a
        // non-empty list.
        return adapter != null ? adapter.getSelectedGift() : null;
    }

    /**
     * 禁用滑动
     *
     * @param noScroll
     */
    public void setNoScroll(boolean noScroll) {
        // Before the view exists the call is dropped, not stored, so it has to be repeated after
        // onCreateView.
        if (viewPager != null) {
            viewPager.setNoScroll(noScroll);
        }
    }

    /**
     * 获取当前选中礼物的视图
     *
     * @return
     */

    public View getCurrentView() {
        return adapter == null ? null : adapter.getCurrentView();
    }

    public void refreshViews() {
        // Does nothing until initViews has bound the views. initViews calls this method itself, so
        // gifts set earlier still show.
        if (viewPager == null) return;
        if (gifts != null && gifts.size() > 0) {
            viewPager.setVisibility(View.VISIBLE);
            tvLoading.setVisibility(View.GONE);
            // A new adapter is built on every refresh. Its constructor starts a new shared
            // selection model and resets GiftComboHelper, so any earlier selection is lost.
            adapter = new GiftPopPagerAdapter(viewPager.getContext(), gifts);
            viewPager.setAdapter(adapter);
            // The indicator is bound after setAdapter so it reads the new page count.
            indicator.setViewPager(viewPager);
            if (gifts.size() > pageSize) {
                indicator.setVisibility(View.VISIBLE);
                // Converts the 5dp padding to pixels before applying it.
                indicator.setPadding(DensityUtil.dp2px(5.0F));
            } else {
                indicator.setVisibility(View.GONE);
            }
        } else {
            // An empty list hides the pager and shows the loading text. The indicator's visibility
            // is left as it was.
            viewPager.setVisibility(View.GONE);
            tvLoading.setVisibility(View.VISIBLE);
        }
    }

    public void setGifts(List<GiftConfig> gifts) {
        // Clearing comes first, so null or empty input leaves the list empty instead of keeping
        // the old gifts.
        this.gifts.clear();

        if (gifts == null || gifts.size() <= 0) {
            return;
        }
        this.gifts.addAll(gifts);
    }

    /**
     * Restores the gifts that newInstance stored. A missing key gives null, which setGifts turns
     * into an empty list.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            setGifts((List<GiftConfig>) getArguments().getSerializable("intent_key"));
        }
    }


    /**
     * Inflates without attaching to the container, then binds the views, which also runs the first
     * refresh.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initViews(view);
        return view;
    }

    protected void initViews(View view) {
        viewPager = (CustomScrollViewPager) view.findViewById(R.id.viewPager);
        tvLoading = (TextView) view.findViewById(R.id.tv_loading);
        indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);

        // Only page selection is handled. Every selected page sends the same "gift_swipe"
        // analytics event, whatever the page index.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                LogEventModel logEventModel = new LogEventModel();
                logEventModel.action = "swipe";
                logEventModel.evtvalue = "gift_swipe";
                logEventModel.evtname = "滑动礼物分页";
                logEventModel.category = "room_chat_gift";
                Analytics.getInstance().trackEvent(logEventModel);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs the first refresh as soon as the views are bound, using the gifts copied in
        // onCreate.
        refreshViews();
    }
}
