/*
 * Multi-type list adapter for a category page's rooms and videos. Each row type is registered with
 * its layout in the constructor and handed in convert() to a matching binder. After binding, any
 * row whose data is a LiveRoomInfoBean is reported to the OnExposeListener. showNoMore() puts in
 * the end-of-list footer.
 */
package com.cydezo.module.homepage.recreation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.entity.LiveRoomInfoBean;
import com.cydezo.module.homepage.recreation.entity.CateSubMultipleItem;
import com.cydezo.module.homepage.viewholderbinder.LiveInfoSpecialBinder;
import com.cydezo.module.homepage.viewholderbinder.SecondLevelLiveInfoBinder;
import com.cydezo.module.homepage.viewholderbinder.VideoInfoBinder;

import java.util.List;

/** The rooms and videos of a category page, two per row. */
public class CateSubAdapter extends BaseMultiItemQuickAdapter<CateSubMultipleItem, BaseViewHolder> {

    /** Told when a room card is bound, i.e. shown. */
    public interface OnExposeListener {
        void onExpose(LiveRoomInfoBean room);
    }

    private final Context context;
    private final String categoryId;
    private OnExposeListener exposeListener;

    public CateSubAdapter(Context context, List<CateSubMultipleItem> data, String categoryId) {
        super(data);
        this.context = context;
        this.categoryId = categoryId;
        addItemType(CateSubMultipleItem.TYPE_ROOM, R.layout.module_homepage_item_live_info);
        addItemType(CateSubMultipleItem.TYPE_ROOM_SPECIAL, R.layout.module_homepage_item_live_info_special);
        // Both video orientations share one layout and are bound by the same call below.
        addItemType(CateSubMultipleItem.TYPE_VIDEO_HOR, R.layout.module_homepage_item_video_info);
        addItemType(CateSubMultipleItem.TYPE_VIDEO_VER, R.layout.module_homepage_item_video_info);
    }

    public void setOnExposeListener(OnExposeListener exposeListener) {
        this.exposeListener = exposeListener;
    }

    /** Shows the "no more data" footer. */
    public void showNoMore(Context context) {
        // The list's parent gives the footer proper layout params; before the list is attached,
        // the footer is inflated with no parent.
        ViewGroup parent = getRecyclerView() != null ? (ViewGroup) getRecyclerView().getParent() : null;
        setFooterView(LayoutInflater.from(context).inflate(R.layout.module_homepage_footer_index_recommend_no_more_data, parent, false));
    }

    @Override
    protected void convert(BaseViewHolder helper, CateSubMultipleItem item) {
        // Types other than the four registered ones bind nothing but still reach the exposure
        // check below.
        switch (item.type) {
            case CateSubMultipleItem.TYPE_ROOM:
                new SecondLevelLiveInfoBinder(context).bindWithPadding(helper, item, true);
                break;
            case CateSubMultipleItem.TYPE_ROOM_SPECIAL:
                new LiveInfoSpecialBinder(context).bindItem(helper, item, true);
                break;
            case CateSubMultipleItem.TYPE_VIDEO_HOR:
            case CateSubMultipleItem.TYPE_VIDEO_VER:
                new VideoInfoBinder(context).bindItem(helper, item, true, false);
                break;
            default:
                break;
        }
        // This runs on every bind, so a room is reported again each time its row is rebound, e.g.
        // when it is scrolled back into view. Video rows built from rooms are reported too.
        if (exposeListener != null && item.data instanceof LiveRoomInfoBean) {
            exposeListener.onExpose((LiveRoomInfoBean) item.data);
        }
    }
}
