/*
 * Splits a gift list into pages of 8 and builds every page up front, each one a 4-column grid with
 * its own GiftGridAdapter. All the grids share the one GiftPopCurrentModel made here, so a
 * selection on one page clears the highlight on another. This adapter reads the same model to
 * report the selected gift and its cell. instantiateItem only attaches prebuilt pages and
 * destroyItem only detaches them.
 */
package com.cydezo.biz.sendpanel.giftbag.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import com.cydezo.biz.live.R;
import com.cydezo.biz.sendpanel.giftbag.util.GiftComboHelper;
import com.cydezo.lib.widget.bugfixview.FixRowGridView;
import com.dravavik.live.mintv.model.GiftPopCurrentModel;

import java.util.ArrayList;
import java.util.List;

import la.shanggou.live.models.GiftConfig;

public class GiftPopPagerAdapter extends PagerAdapter {

    private final int columns = 4;
    private final int pageSize = 8;
    /**
     * One prebuilt view per page, in page order; instantiateItem takes pages from here and never
     * inflates.
     */
    List<View> pageViews = new ArrayList<>();
    private Context context;
    private List<GiftConfig> gifts;
    private GiftPopCurrentModel current;

    public GiftPopPagerAdapter(Context context, List<GiftConfig> gifts) {
        this.context = context;
        this.gifts = gifts;
        current = new GiftPopCurrentModel();
        GiftComboHelper.reset();
        for (int i = 0; i < getPageCount(); i++) {
            View view = View.inflate(this.context, R.layout.biz_sendpanel_auto_grid_page, null);
            pageViews.add(view);

            GridView gridview = (FixRowGridView) view.findViewById(R.id.grid_main);
            gridview.setNumColumns(columns);
            gridview.setAdapter(new GiftGridAdapter(this.context, getPageGifts(i), i, current, gifts));
        }
    }


    /**
     * The last page takes what is left: 19 gifts give [0,8), [8,16) and [16,19). A page index past
     * the end gives null.
     */
    private List<GiftConfig> getPageGifts(int pageIndex) {
        int count = getPageCount();
        if (pageIndex + 1 < count) {
            return gifts.subList(pageIndex * pageSize, pageIndex * pageSize + pageSize);
        } else if (pageIndex + 1 == count) {
            return gifts.subList(pageIndex * pageSize, gifts.size());
        } else {
            return null;
        }
    }

    /**
     * 获取总页数. 根据传入的gifts的size 与 每页的分页数进行计算
     *
     * @return
     */
    private int getPageCount() {
        if (gifts == null) {
            return 0;
        }
        // Ceiling division: 16 gives 2, 17 gives 3, and an empty list gives 0.
        return gifts.size() % pageSize == 0 ? gifts.size() / pageSize : gifts.size() / pageSize + 1;
    }


    public View getCurrentView() {
        // The selected cell view, which a GiftGridAdapter sets when it binds or selects a cell.
        return current == null ? null : current.mView;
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
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pageViews.get(position);
        container.addView(view);
        return view;
    }

    /**
     * 获取选中的礼物的数据bean
     *
     * @return
     */
    public GiftConfig getSelectedGift() {
        try {
            // Uses the same flat index as GiftGridAdapter.getGiftAt. An index outside the list is
            // caught, and the method returns null.
            return gifts.get(current.mPageIndex * pageSize + current.mPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
