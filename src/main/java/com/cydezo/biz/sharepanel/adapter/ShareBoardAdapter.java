/*
 * Lists share channels from two parallel arrays, one icon and one name per position. Each view
 * that getView inflates is also kept in itemViews, and onBoardShown and onBoardClosing animate
 * every kept view. The views must have been created by the list before onBoardShown runs; until
 * then the list is empty and nothing animates.
 */
package com.cydezo.biz.sharepanel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydezo.biz.sharepanel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The share channels of the share board: an icon and a name each. The items rise in one after
 * another when the board is shown and fade out when it closes.
 */
public class ShareBoardAdapter extends BaseAdapter {

    /**
     * Item i starts i * 40 ms after the first; with five kept views the last one starts at 160 ms
     * and settles at 360 ms.
     */
    private static final long ITEM_DELAY_MS = 40;
    private static final long ITEM_DURATION_MS = 200;

    private final Context context;
    private final int[] iconResIds;
    private final String[] names;
    /**
     * Holds each inflated view once, in the order of inflation rather than of position, because a
     * recycled convertView is not added again.
     */
    private final List<View> itemViews = new ArrayList<>();

    public ShareBoardAdapter(Context context, int[] iconResIds, String[] names) {
        this.context = context;
        this.iconResIds = iconResIds;
        this.names = names;
    }

    @Override
    public int getCount() {
        // The shorter array sets the count; with 6 icons and 5 names only 5 rows show, so no
        // position past either array is asked for.
        return Math.min(iconResIds.length, names.length);
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Only a fresh inflation is recorded; a reused view is already in itemViews.
            view = LayoutInflater.from(context).inflate(R.layout.biz_sharepanel_item_share_board, parent, false);
            itemViews.add(view);
        }
        ((ImageView) view.findViewById(R.id.iv_share_icon)).setImageResource(iconResIds[position]);
        ((TextView) view.findViewById(R.id.tv_share_name)).setText(names[position]);
        return view;
    }

    public void onBoardShown() {
        for (int i = 0; i < itemViews.size(); i++) {
            View view = itemViews.get(i);
            view.setAlpha(0f);
            // Starts half its own height lower, e.g. 40 px for an 80 px item; before layout the
            // height is 0 and the item only fades in.
            view.setTranslationY(view.getHeight() / 2f);
            view.animate().alpha(1f).translationY(0f).setStartDelay(i * ITEM_DELAY_MS)
                    .setDuration(ITEM_DURATION_MS).start();
        }
    }

    public void onBoardClosing() {
        for (View view : itemViews) {
            // The start delay goes back to 0 because the view's animator still carries the stagger
            // delay from onBoardShown; only alpha changes, so the items stay where they are.
            view.animate().alpha(0f).setStartDelay(0).setDuration(ITEM_DURATION_MS).start();
        }
    }
}
