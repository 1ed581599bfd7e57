/*
 * Shows up to five search-result users as a horizontal strip, each with avatar, name, live
 * indicator and VIP badge. The VIP badge comes from matching each user's number against a
 * '|'-separated list in the first hot-anchor entry. Tapping an avatar opens that user's live room.
 */
package com.cydezo.module.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydezo.biz.strategy.route.DiamondDialogHelper;
import com.cydezo.lib.image.ImageLoader;
import com.cydezo.module.search.R;
import com.cydezo.module.search.model.SearchHotAnchor;
import com.cydezo.module.search.model.SearchResultUser;

import java.util.Arrays;
import java.util.List;

public class HorSearchAnchorAdapter extends RecyclerView.Adapter<HorSearchAnchorAdapter.HorAnchorViewHolder> {

    /**
     * Must not be null, because getItemCount reads its size directly.
     */
    private List<SearchResultUser> users;
    /**
     * Only the first entry is read. When this is null or empty, the VIP badge's visibility is not
     * touched.
     */
    private List<SearchHotAnchor> hotAnchors;
    private Context context;

    public HorSearchAnchorAdapter(Context context, List<SearchResultUser> users, List<SearchHotAnchor> hotAnchors) {
        this.context = context;
        this.users = users;
        this.hotAnchors = hotAnchors;
    }

    @Override
    public HorAnchorViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The holder's views are looked up here rather than in its constructor.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.search_item_search_anchor,
                viewGroup, false);
        HorAnchorViewHolder holder = new HorAnchorViewHolder(view);
        holder.ivAvatar = view.findViewById(R.id.iv_search_avter);
        holder.ivVip = view.findViewById(R.id.iv_search_vip);
        holder.tvName = view.findViewById(R.id.tv_search_anchor_name);
        holder.ibState = view.findViewById(R.id.ib_state);
        return holder;

    }

    @Override
    public void onBindViewHolder(HorAnchorViewHolder holder, int position) {

        try {
            final SearchResultUser item = users.get(position);

            // the first hot-anchor entry holds a '|' separated list of VIP room numbers
            if (hotAnchors != null && hotAnchors.size() > 0) {
                String no = item.getNo();
                // The pipe is escaped because split takes a regex. For example, '101|205' gives
                // 101 and 205, so an item whose number is 205 gets the badge.
                String[] hotAnchor = hotAnchors.get(0).no.split("\\|");
                if (Arrays.asList(hotAnchor).contains(no)) {
                    holder.ivVip.setVisibility(View.VISIBLE);
                } else {
                    holder.ivVip.setVisibility(View.GONE);
                }
            }

            // An empty avatar skips loading, so a recycled holder keeps its previous image.
            if (!TextUtils.isEmpty(item.getAvatar())) {
                ImageLoader.loadWithPlaceholder(item.getAvatar(), R.drawable.img_default_avatar, holder.ivAvatar);
            }

            if (!TextUtils.isEmpty(item.getNick())) {
                holder.tvName.setText(item.getNick());
            } else {
                holder.tvName.setText("");
            }

            // INVISIBLE keeps the live icon's space when the user is not live.
            if (item.isPlay_status()) {
                holder.ibState.setVisibility(View.VISIBLE);

            } else {

                holder.ibState.setVisibility(View.INVISIBLE);
            }

            // Only the avatar responds to taps.
            holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAnchorClick(item);

                }
            });

        } catch (Exception e) {
            // A failure at any step is printed, and the rest of the row is left as it was.
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {

        // Caps the strip at five rows. Seven users show five, and three users show three.
        int itemCount = 0;
        if (users.size() < 5) {
            itemCount = users.size();
        } else {
            itemCount = 5;
        }

        return itemCount;
    }

    /**
     * Its fields are filled by onCreateViewHolder.
     */
    class HorAnchorViewHolder extends RecyclerView.ViewHolder {

        public HorAnchorViewHolder(@NonNull View itemView) {
            super(itemView);

        }

        ImageView ivAvatar;
        TextView tvName;
        ImageButton ibState;
        ImageView ivVip;
    }


    /**
     * Opens the live room directly with uid, serial number, category and thumbnail, without
     * checking whether the user is live.
     */
    private void onAnchorClick(@NonNull SearchResultUser item) {
        // Unlike the search list adapter, this passes setFromHome(false).
        new DiamondDialogHelper.LiveRoomRouter().setAnchorUid(item.getUid()).setSerialNo(item.getNo())
                .setLiveRoomCategoryId(item.getCategory_id()).setPortrait(item.getThumb())
                .setFromHome(false).launchDirect();

    }


}
