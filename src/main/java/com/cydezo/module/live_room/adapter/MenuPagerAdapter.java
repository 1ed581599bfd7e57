/*
 * Supplies menu entry views to a PickerPagerView from a list of RoomShareInfo records, five to a
 * row. Each entry's title picks its icon and label. The IM message type uses a fixed icon and
 * label, with an unread dot shown when isLive is true. The daily activity, noble link and room
 * share types take their label from streamUrl, and the daily activity loads its icon from
 * coverUrl.
 */
package com.cydezo.module.live_room.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydezo.lib.widget.PointView;
import com.cydezo.module.live_room.controller.bottommenu.game_or_recreation.BottomMenuController;
import com.cydezo.module.live_room.data.RoomShareInfo;
import com.cydezo.module_live_room.R;

import java.util.ArrayList;
import java.util.List;

import la.shanggou.live.widget.PickerPagerView;

public class MenuPagerAdapter implements PickerPagerView.ItemAdapter {

    private List<RoomShareInfo> items;
    private int itemLayoutRes;

    public MenuPagerAdapter(List<RoomShareInfo> items, int itemLayoutRes) {
        // A null list becomes an empty one, so getItemCount returns 0.
        this.items = items == null ? new ArrayList<>() : items;
        this.itemLayoutRes = itemLayoutRes;
    }

    public void setItems(List<RoomShareInfo> newItems) {
        // newItems must not be null. An equal list is ignored, and nothing here triggers a redraw.
        if (newItems.equals(items)) return;
        this.items = newItems;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public View getView(ViewGroup parent, final int position) {
        final RoomShareInfo item = items.get(position);
        View itemView = LayoutInflater.from(parent.getContext()).inflate(itemLayoutRes, parent, false);
        ViewGroup.LayoutParams divideParams = itemView.getLayoutParams();
        // Five entries per row: a parent measured at 500px gives each entry 100px.
        divideParams.width = parent.getMeasuredWidth() / 5;
        itemView.setLayoutParams(divideParams);
        ImageView imIcon = itemView.findViewById(R.id.iv_im);
        PointView unReadMsg = itemView.findViewById(R.id.unread_point);
        TextView imTxt = itemView.findViewById(R.id.tv_im_title);
        // title must be non-null because equals is called on it. Any title not listed below keeps
        // the inflated layout's default icon and text.
        if (item.title.equals(BottomMenuController.TYPE_IM_MSG)) {
            Glide.with(imIcon.getContext()).load(R.drawable.module_live_room_immsg_icon).into(imIcon);
            imTxt.setText("私信");
            unReadMsg.setVisibility(item.isLive ? View.VISIBLE : View.GONE);
        } else if (item.title.equals(BottomMenuController.TYPE_DAILY_ACTIVITY)) {
            Glide.with(imIcon.getContext()).load(item.coverUrl).into(imIcon);
            imTxt.setText(item.streamUrl);
        } else if (item.title.equals("NOBLE_LINK")) {
            Glide.with(imIcon.getContext()).load(R.drawable.module_live_room_more_fun_link).into(imIcon);
            imTxt.setText(item.streamUrl);
        } else if (item.title.equals("ROOM_SHARE")) {
            Glide.with(imIcon.getContext()).load(R.drawable.module_live_room_more_share).into(imIcon);
            imTxt.setText(item.streamUrl);
        }
        return itemView;
    }
}
