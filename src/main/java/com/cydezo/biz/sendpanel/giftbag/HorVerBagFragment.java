/*
 * Shows a bag's props as pages of eight slots in a ViewPager, with a page indicator that appears
 * only when there is more than one page. The BagInfo arrives through the fragment arguments, and
 * setBagInfo turns it into pageItems, which is padded to whole pages. bindViews then builds the
 * adapter from pageItems through refreshPager. When a count change reports zero or less, the
 * selected prop is taken out of the bag's own list, and pageItems and the pager are rebuilt.
 * refreshPager needs the views to be bound first, so it must run after onCreateView.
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
import com.cydezo.biz.sendpanel.giftbag.adapter.HorVerBagPagerAdapter;
import com.cydezo.biz.strategy.config.BagConfigManager;
import com.cydezo.lib.util.DensityUtil;
import com.cydezo.lib.widget.indicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import la.shanggou.live.models.BagInfo;
import la.shanggou.live.models.PropBean;

public class HorVerBagFragment extends Fragment {


    /**
     * Number of slots on one page; it is used both for the page padding and for the indicator
     * threshold.
     */
    private static final int pageSize = 8;
    private static final String bagInfoKey = "HorVerBagFragment:BagInfo";

    List<PropBean> pageItems = new ArrayList<>();

    private TextView loadingText;
    private ViewPager viewPager;
    private CirclePageIndicator indicator;

    HorVerBagPagerAdapter adapter;

    BagInfo bagInfo;


    /**
     * The BagInfo must be Serializable because it is stored in the arguments Bundle and read back
     * in onCreate.
     */
    public static HorVerBagFragment newInstance(BagInfo gameInfo) {
        HorVerBagFragment fragment = new HorVerBagFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(bagInfoKey, gameInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    protected int getLayoutId() {
        return R.layout.biz_sendpanel_fragment_hor_ver_gift;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            BagInfo bagInfo = (BagInfo) getArguments().getSerializable(bagInfoKey);
            setBagInfo(bagInfo);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        bindViews(rootView);
        return rootView;
    }

    protected void bindViews(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        loadingText = (TextView) view.findViewById(R.id.tv_loading);
        indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        refreshPager();
    }

    public void setBagInfo(BagInfo bagInfo) {
        this.bagInfo = bagInfo;
        if (bagInfo == null) {
            return;
        }
        int totalNum = bagInfo.getTotalNum();
        List<PropBean> propList = bagInfo.getPropList();
        int number = propList != null ? propList.size() : 0;
        // Cleared first because setBagInfo runs again after every removal; without this the list
        // would hold duplicates.
        pageItems.clear();
        if (totalNum >= number) {
            if (number > 0) {
                pageItems.addAll(propList);
            }

            // Fill up to a whole page: empty slots up to totalNum, the rest marked with pid -1200
            int wholeNum = number % pageSize == 0 ? number : (number / pageSize + 1) * pageSize;
            // With no props the formula gives 0, so one full page is forced; otherwise pageItems
            // would stay empty and only the loading text would show.
            if (number == 0) {
                wholeNum = pageSize;
            }
            // Example with 10 props and wholeNum 16: if totalNum is 20, 6 empty slots are added;
            // if totalNum is 12, 2 empty slots are added, then 4 slots with pid -1200.
            if (totalNum >= wholeNum) {
                for (int i = 1; i <= wholeNum - number; i++) {
                    pageItems.add(new PropBean());
                }
            } else {
                for (int i = 1; i <= totalNum - number; i++) {
                    pageItems.add(new PropBean());
                }
                for (int i = 1; i <= wholeNum - totalNum; i++) {
                    PropBean propBean = new PropBean();
                    propBean.setPid(-1200);
                    pageItems.add(propBean);
                }
            }
        } else {
            if (number > 0) {
                pageItems.addAll(propList);
            }
        }
        BagConfigManager.getInstance().fillPropAttributes(pageItems);
    }

    private void removeSelectedProp() {
        // Only a selected prop with a positive pid is searched for, so padding slots marked -1200
        // never remove anything. Only the first matching prop is removed. Either branch rebuilds
        // pageItems and the pager.
        if (bagInfo != null && bagInfo.getPropList() != null && getSelectedProp() != null && getSelectedProp().getPid() > 0) {
            Iterator<PropBean> iter = bagInfo.getPropList().iterator();
            while (iter.hasNext()) {
                PropBean next = iter.next();
                if (next.getPid() == getSelectedProp().getPid()) {
                    iter.remove();
                    break;
                }
            }
            setBagInfo(bagInfo);
            refreshPager();
        } else {
            setBagInfo(bagInfo);
            refreshPager();
        }
    }

    public PropBean getSelectedProp() {
        if (adapter != null) {
            return adapter.getSelectedProp();
        }
        return null;
    }

    /**
     * A new adapter is created on every call, so the adapter that getSelectedProp reads is always
     * the latest one.
     */
    public void refreshPager() {
        if (pageItems != null && pageItems.size() > 0) {
            viewPager.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.GONE);
            adapter = new HorVerBagPagerAdapter(getContext(), pageItems);
            viewPager.setAdapter(adapter);
            indicator.setViewPager(viewPager);
            // The indicator is shown only when the items fill more than one page.
            if (pageItems.size() > pageSize) {
                indicator.setVisibility(View.VISIBLE);
                indicator.setPadding(DensityUtil.dp2px(5.0F));
            } else {
                indicator.setVisibility(View.GONE);
            }
        } else {
            viewPager.setVisibility(View.GONE);
            loadingText.setVisibility(View.VISIBLE);
        }
    }

    public void onCountChanged(int count) {
        // A count of zero or less means the selected prop is used up, so it is removed; any other
        // count is passed to the adapter.
        if (count <= 0) {
            removeSelectedProp();
        } else {
            if (adapter != null) {
                adapter.setSelectedNum(count);
            }
        }
    }

}
