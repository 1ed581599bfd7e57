/*
 * Pages a list of props in the same way, 8 per page in 4-column grids, with a GiftBagAdapter per
 * page and one shared GiftPopCurrentModel. Before any grid is built, the first prop whose isOpen
 * is 1 becomes the initial selection, converted to a page and position. setSelectedNum writes a
 * count to the selected prop and updates the count label on its cell. GiftPageHelper is reset on
 * construction.
 */
package com.cydezo.biz.sendpanel.giftbag.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.cydezo.biz.live.R;
import com.cydezo.biz.sendpanel.giftbag.util.GiftPageHelper;
import com.cydezo.biz.sendpanel.giftbag.util.GiftUtils;
import com.dravavik.live.mintv.model.GiftPopCurrentModel;

import java.util.ArrayList;
import java.util.List;

import la.shanggou.live.models.PropBean;

public class HorVerBagPagerAdapter extends PagerAdapter {

    private static final int PAGE_SIZE = 8;
    private static final int COLUMNS = 4;

    List<View> pageViews = new ArrayList<>();

    private Context context;
    private List<PropBean> props;
    private GiftPopCurrentModel current;

    public HorVerBagPagerAdapter(Context context, List<PropBean> data) {
        this.context = context;
        this.props = data;
        current = new GiftPopCurrentModel();
        // Must run before the grid adapters are created, so they receive the model with the
        // initial selection already set.
        updateSelection(props, current);

        GiftPageHelper.reset();
        for (int i = 0; i < getPageCount(); i++) {
            View view = View.inflate(this.context, R.layout.biz_sendpanel_auto_grid_page, null);
            pageViews.add(view);

            GridView gridview = (GridView) view.findViewById(R.id.grid_main);// 每行4列
            gridview.setNumColumns(COLUMNS);
            gridview.setAdapter(new GiftBagAdapter(this.context, getPageProps(i), i, current, props));
        }
    }

    private void updateSelection(List<PropBean> data, GiftPopCurrentModel current) {
        if (data == null || current == null) {
            return;
        }
        boolean hasSelect = false;
        for (int index = 0; index < data.size(); index++) {
            PropBean propBean = data.get(index);
            if (propBean.getIsOpen() == 1) {
                // For example, an open prop at index 10 lands on page 1, position 2.
                int pageIndex = index / PAGE_SIZE;
                int position = index % PAGE_SIZE;
                current.mPageIndex = pageIndex;
                current.mPosition = position;
                hasSelect = true;
                break;
            }
        }
        if (!hasSelect) {
            // With no open prop, -1 and -1 give an index of -9, so getSelectedProp catches the
            // exception and returns null.
            current.mPageIndex = -1;
            current.mPosition = -1;
        }
    }

    /**
     * 获取总页数
     *
     * @return
     */
    private int getPageCount() {
        if (props == null) {
            return 0;
        }
        // Ceiling division of the prop count by 8, and 0 for a null list.
        return props.size() % PAGE_SIZE == 0 ? props.size() / PAGE_SIZE : props.size() / PAGE_SIZE + 1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return getPageCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pageViews.get(position);
        container.addView(view);
        return view;
    }

    /**
     * For example, 10 props give the pages [0,8) and [8,10).
     */
    private List<PropBean> getPageProps(int pageIndex) {
        int count = getPageCount();
        if (pageIndex + 1 < count) {
            return props.subList(pageIndex * PAGE_SIZE, pageIndex * PAGE_SIZE + PAGE_SIZE);
        } else if (pageIndex + 1 == count) {
            return props.subList(pageIndex * PAGE_SIZE, props.size());
        } else {
            return null;
        }
    }

    /**
     * Flat index page * 8 + position. Any exception, including the -1/-1 "no selection" case,
     * returns null.
     */
    public PropBean getSelectedProp() {
        try {
            return props.get(current.mPageIndex * PAGE_SIZE + current.mPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Does nothing when no prop is selected. The label changes only once a grid adapter has set
     * current.mView.
     */
    public void setSelectedNum(int num) {
        if (getSelectedProp() == null) {
            return;
        }
        getSelectedProp().setNum(num);
        if (null == current) {
            return;
        }
        View view = current.mView;
        if (view != null) {
            TextView propNumText = (TextView) view.findViewById(R.id.tv_prop_num);
            // The label shows the count as formatted by GiftUtils.formatCount.
            propNumText.setText(GiftUtils.formatCount(num));
        }
    }
}
