package com.cydezo.module.live_room.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.cydezo.module.live_room.adapter.MenuPagerAdapter;
import com.cydezo.module.live_room.controller.bottommenu.game_or_recreation.BottomMenuController;
import com.cydezo.module.live_room.data.RoomShareInfo;
import com.cydezo.module_live_room.R;

import java.util.List;

/**
 * Bottom dialog of the room's more-function entries (private message, activities, share). Each
 * entry is drawn by MenuPagerAdapter; a tap hands the entry to the item click listener.
 */
public class MoreFunDialog extends Dialog {

    public interface OnItemClickListener {
        void onItemClick(RoomShareInfo info);
    }

    private final List<RoomShareInfo> items;
    private final MenuPagerAdapter adapter;
    private final LinearLayout container;
    private OnItemClickListener itemClickListener;

    public MoreFunDialog(Context context, int layoutRes, List<RoomShareInfo> items) {
        super(context, R.style.BottomViewThemeDark);
        this.items = items;
        setContentView(layoutRes);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        container = findViewById(R.id.more_fun_container);
        adapter = new MenuPagerAdapter(items, R.layout.item_more_fun_menu);
        // The adapter sizes each entry from the container's measured width, so entries are added
        // once it has been laid out.
        container.post(this::bindItems);
    }

    private void bindItems() {
        container.removeAllViews();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            final RoomShareInfo info = items.get(i);
            View itemView = adapter.getView(container, i);
            itemView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(info);
                }
            });
            container.addView(itemView);
        }
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Shows or hides the unread mark of the private-message entry.
     */
    public void updateMenuState(boolean hasUnread) {
        for (RoomShareInfo info : items) {
            if (BottomMenuController.TYPE_IM_MSG.equals(info.title)) {
                info.isLive = hasUnread;
            }
        }
        container.post(this::bindItems);
    }
}
