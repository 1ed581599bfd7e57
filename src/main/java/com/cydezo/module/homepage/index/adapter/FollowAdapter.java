/*
 * Grid adapter for live room cards that also reports which rooms come into view. Type 0 rows are
 * bound by a fresh LiveInfoBinder, whose bind callback feeds expose(). checkExposure() walks the
 * visible range and feeds the same method, so both paths reach the one OnExposeListener set with
 * setOnExposeListener. Only type 0 rows get a layout and content here.
 */
package com.cydezo.module.homepage.index.adapter;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.adapter.MyBaseMultiItemAdapter;
import com.cydezo.module.homepage.entity.BaseTypeItem;
import com.cydezo.module.homepage.entity.LiveRoomInfoBean;
import com.cydezo.module.homepage.viewholderbinder.LiveInfoBinder;

import java.util.List;

/** The followed rooms and the guess-like rooms: live cards, two per row. */
public class FollowAdapter extends MyBaseMultiItemAdapter<BaseTypeItem, BaseViewHolder> {

    /** Told when a room card comes into view; isHide tells a room that is not live. */
    public interface OnExposeListener {
        void onExpose(boolean isHide, LiveRoomInfoBean data, int position);
    }

    private final Context context;
    private OnExposeListener exposeListener;

    public FollowAdapter(Context context, List<BaseTypeItem> data) {
        super(data);
        this.context = context;
        addItemType(0, R.layout.module_homepage_item_live_info);
        // Type 0 cards take one span, and any other or missing row takes two; in a two-span grid
        // that gives two cards per row and full-width other rows.
        setSpanSizeLookup((gridLayoutManager, position) -> {
            BaseTypeItem item = getItem(position);
            return item != null && item.type == 0 ? 1 : 2;
        });
    }

    public void setOnExposeListener(OnExposeListener exposeListener) {
        this.exposeListener = exposeListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseTypeItem item) {
        if (item.type == 0) {
            // A new binder is made on every bind, so the listener closure below is set fresh each
            // time.
            LiveInfoBinder binder = new LiveInfoBinder(context);
            // The binder's position counts header views; subtracting them gives the index into
            // getData(), the same index checkExposure reports.
            binder.setListener((needCategoryName, room, position) -> expose(room, position - getHeaderLayoutCount()));
            binder.bindItem(helper, item, true);
        }
    }

    /** Reports every room card that is on screen now. */
    public void checkExposure(Context context) {
        RecyclerView list = getRecyclerView();
        // Returns quietly before the list is attached or when its layout manager is not linear; a
        // GridLayoutManager is a LinearLayoutManager, so grids pass.
        if (list == null || !(list.getLayoutManager() instanceof LinearLayoutManager)) return;
        LinearLayoutManager manager = (LinearLayoutManager) list.getLayoutManager();
        // Visible positions count headers. For example, one header with rows 0 to 5 on screen
        // gives first -1 and last 4, and the loop below starts at 0.
        int first = manager.findFirstVisibleItemPosition() - getHeaderLayoutCount();
        int last = manager.findLastVisibleItemPosition() - getHeaderLayoutCount();
        // The size bound skips footer positions past the data.
        for (int i = Math.max(first, 0); i <= last && i < getData().size(); i++) {
            BaseTypeItem item = getData().get(i);
            if (item.data instanceof LiveRoomInfoBean) {
                expose((LiveRoomInfoBean) item.data, i);
            }
        }
    }

    private void expose(LiveRoomInfoBean room, int position) {
        if (exposeListener != null && room != null) {
            // isHide is true when play_status is false, i.e. the room is not live.
            exposeListener.onExpose(!room.play_status, room, position);
        }
    }
}
