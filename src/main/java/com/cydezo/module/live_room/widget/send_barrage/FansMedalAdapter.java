/*
 * Binds a RecyclerView list from which the user picks which fan medal to wear. An optional
 * current-room header row comes first, and a "no medal" row always comes last. With the header,
 * position 0 is the header, positions 1 to n are medals and n + 1 is "no medal"; without it,
 * positions 0 to n − 1 are medals and n is "no medal". Tapping the header shows a toast, tapping
 * "no medal" marks it selected and calls onNoMedalClick, and tapping a medal calls onMedalClick
 * with its index in the medal list. setMedals and setMedalData copy the data in and rebind
 * everything. The click listener must be set before rows can be tapped.
 */
package com.cydezo.module.live_room.widget.send_barrage;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cydezo.biz.spannable.FansMedalConfigManager;
import com.cydezo.biz.spannable.Spannable;
import com.cydezo.biz.spannable.span.FansMedalSpan;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.module_live_room.R;
import com.dravavik.live.mintv.model.FansMedalBean;
import com.dravavik.live.mintv.model.bean.UserFansMedalBean;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class FansMedalAdapter extends RecyclerView.Adapter<FansMedalAdapter.FansMedalViewHolder> {

    /**
     * Owned list that the setters refill from the caller's list, so later changes to the caller's
     * list are not seen.
     */
    private List<UserFansMedalBean> medals = new ArrayList<>();
    private OnMedalClickListener listener;

    private Context context;

    /**
     * When true, the first item shows the current room's medal
     */
    private boolean hasGiftHeader;
    /**
     * Medal shown in the header row. It is drawn only when the id is non-zero and the name is
     * non-empty.
     */
    private int medalOwnerId;
    private String medalOwnerName;

    /**
     * When true, the "no medal" item is shown in its normal state
     */
    private boolean lastItemSelected;

    /**
     * Set to medals.size() + 1 when the "no medal" row is tapped. Binding compares against the
     * same value to decide whether to draw that row as selected.
     */
    private int selectedPosition;

    /**
     * Chooses between the recreation layout and drawables and the skinned ones, both for rows and
     * for state backgrounds.
     */
    private boolean recreationStyle;


    public FansMedalAdapter(Context context, boolean recreationStyle) {
        this.context = context;
        this.recreationStyle = recreationStyle;
    }

    private void setSelectedState(@NonNull FansMedalViewHolder holder) {
        holder.layout.setBackgroundResource(recreationStyle ? R.drawable.module_live_room_shape_fans_item_select
                : R.drawable.module_live_room_shape_fans_item_select_skin);
        holder.statusIcon.setVisibility(View.VISIBLE);
        holder.statusIcon.setImageResource(R.drawable.module_live_room_img_lock_se);
    }

    private void setNormalState(@NonNull FansMedalViewHolder holder) {
        holder.layout.setBackgroundResource(recreationStyle ? R.drawable.module_live_room_shape_fans_item_normal
                : R.drawable.module_live_room_shape_fans_item_normal_skin);
        holder.statusIcon.setVisibility(View.GONE);
    }

    @Override
    public void onBindViewHolder(@NonNull final FansMedalViewHolder holder, final int position) {
        // The lambda captures the position passed at bind time, so a tap uses that position until
        // the row is rebound.
        holder.itemView.setOnClickListener(view -> {
            if (position == 0 && hasGiftHeader) {
                ToastUtil.show("一次性赠送价值10钻石及以上礼物，即可获得");
                return;
            }
            // Detects the "no medal" row. With 3 medals it is position 4 when there is a header
            // and position 3 when there is none.
            if (hasGiftHeader ? position == medals.size() + 1 : position == medals.size()) {
                // 不佩戴
                selectedPosition = medals.size() + 1;
                listener.onNoMedalClick();
                // Only the tapped holder is restyled here. Other rows pick up changes only when
                // the adapter is next notified.
                setSelectedState(holder);
                return;
            }
            // Turns an adapter position into a medal index. With a header, position 2 maps to
            // medals.get(1).
            int index = hasGiftHeader ? position - 1 : position;
            listener.onMedalClick(holder, index);
        });
        // The header row always draws the normal background with the lock icon and returns before
        // any medal lookup.
        if (position == 0 && hasGiftHeader) {
            holder.layout.setBackgroundResource(recreationStyle ? R.drawable.module_live_room_shape_fans_item_normal
                    : R.drawable.module_live_room_shape_fans_item_normal_skin);
            holder.header.setVisibility(View.VISIBLE);
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.statusIcon.setImageResource(R.drawable.module_live_room_img_lock);
            holder.nameText.setText("当前房间");
            bindCurrentRoom(holder);
            return;
        }

        if (hasGiftHeader ? position == medals.size() + 1 : position == medals.size()) {
            // The selected styling applies only after a tap on this row. When lastItemSelected is
            // true, the normal state overrides it and hides the status icon.
            setNoMedalState(holder, selectedPosition == medals.size() + 1);
            if (lastItemSelected) {
                setNormalState(holder);
            }
            return;
        }

        int index = hasGiftHeader ? position - 1 : position;
        UserFansMedalBean medal = medals.get(index);
        // A medal whose wear flag is set is drawn selected. Every other medal resets its
        // background and icons, because holders are reused between rows.
        if (medal.wear) {
            setSelectedState(holder);
            bindMedal(holder, medal);
        } else {
            holder.layout.setBackgroundResource(recreationStyle ? R.drawable.module_live_room_shape_fans_item_normal
                    : R.drawable.module_live_room_shape_fans_item_normal_skin);
            holder.header.setVisibility(View.GONE);
            holder.statusIcon.setVisibility(View.GONE);
            bindMedal(holder, medal);
        }
        // Position 0 reaches this point only when there is no header row, so the first medal then
        // shows the header icon.
        if (position == 0) {
            holder.header.setVisibility(View.VISIBLE);
        } else {
            holder.header.setVisibility(View.GONE);
        }
    }

    public boolean getHasGiftHeader() {
        return hasGiftHeader;
    }

    @Override
    public int getItemCount() {

        // One extra row for "no medal", plus one more for the header. For example, 3 medals give 5
        // rows with a header and 4 without.
        return medals.size() + (hasGiftHeader ? 2 : 1);
    }

    @NonNull
    @Override
    public FansMedalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null root, the layout_ attributes on the row's root element are not applied, and
        // the RecyclerView supplies default layout params.
        View convertView = LayoutInflater.from(parent.getContext()).inflate(recreationStyle ? R.layout.module_live_room_item_fans_medal_recreation
                : R.layout.module_live_room_item_fans_medal, null);
        return new FansMedalViewHolder(convertView);
    }

    /**
     * Replaces the medal with a "no medal" label and a smaller text size, which bindMedal later
     * undoes.
     */
    private void setNoMedalState(@NonNull FansMedalViewHolder holder, boolean isSelected) {
        // 不佩戴
        holder.layout.setBackgroundResource(isSelected ? recreationStyle ? R.drawable.module_live_room_shape_fans_item_select : R.drawable.module_live_room_shape_fans_item_select_skin
                : recreationStyle ? R.drawable.module_live_room_shape_fans_item_normal : R.drawable.module_live_room_shape_fans_item_normal_skin);
        holder.header.setVisibility(View.GONE);
        holder.statusIcon.setVisibility(isSelected ? View.VISIBLE : View.GONE);

        holder.medalText.setText("不佩戴");
        holder.nameText.setText("");
        holder.medalText.setTextColor(recreationStyle ? ContextCompat.getColor(context, R.color.color_setting_sub_text_recreation) :
                SkinCompatResources.getColor(context, R.color.color_gift_pop_text));
        holder.medalText.setTextSize(DimenUtil.toTextSize(5));
    }

    /**
     * Restores the text size and colours captured when the holder was created, because a reused
     * holder may still carry the "no medal" or header styling. If the configuration has no entry
     * for this owner and level, the medal text stays empty.
     */
    private void bindMedal(@NonNull FansMedalViewHolder holder, UserFansMedalBean medal) {
        holder.nameText.setText(medal.nickname);
        holder.nameText.setVisibility(View.VISIBLE);
        holder.medalText.setText("");
        holder.medalText.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultMedalTextSize);
        holder.medalText.setTextColor(holder.defaultMedalTextColors);
        int level = medal.level;
        FansMedalBean bean = FansMedalConfigManager.getInstance().getMedal(medal.owid, level);
        if (bean != null) {
            Spannable.Builder builder = new Spannable.Builder(context);
            builder.appendText(" ");
            builder.appendTagSpan(new FansMedalSpan(context, medal.owHonorName,
                level, medal.gray, true, holder.medalText, 10, 6, 9f, bean));
            builder.appendText(" ");
            holder.medalText.setText(builder.build());
        }
    }

    /**
     * Draws the header's medal preview at level 1 with the gray flag set. With no owner, or no
     * configuration entry, only a space is shown. If context is null, nothing changes.
     */
    private void bindCurrentRoom(@NonNull FansMedalViewHolder holder) {
        if (context != null) {
            Spannable.Builder builder = new Spannable.Builder(context);
            if (medalOwnerId != 0 && (!TextUtils.isEmpty(medalOwnerName))) {
                FansMedalBean bean = FansMedalConfigManager.getInstance().getMedal(medalOwnerId, 1);
                if (bean != null) {
                    builder.appendTagSpan(new FansMedalSpan(context, medalOwnerName,
                            1, true, true, holder.medalText, 10, 6, 9f, bean));
                    builder.appendText("  ");
                }
            }
            builder.appendText(" ");
            holder.medalText.setText(builder.build());
            holder.medalText.setTextSize(DimenUtil.toTextSize(8));
        }
    }

    public void setOnMedalClickListener(OnMedalClickListener listener) {
        this.listener = listener;
    }

    /**
     * Leaves the header flag and the medal owner unchanged.
     */
    public void setMedals(List<UserFansMedalBean> medals, boolean lastItemSelected) {
        this.lastItemSelected = lastItemSelected;
        this.medals.clear();
        this.medals.addAll(medals);
        notifyDataSetChanged();
    }

    /**
     * lightMedal turns the header row on or off. lastItemSelected is left unchanged.
     */
    public void setMedalData(List<UserFansMedalBean> medals, boolean lightMedal, String noData, int medalOwnerId, String medalOwnerName) {
        this.medals.clear();
        this.medals.addAll(medals);
        this.hasGiftHeader = lightMedal;
        this.medalOwnerId = medalOwnerId;
        this.medalOwnerName = medalOwnerName;
        notifyDataSetChanged();
    }

    /**
     * Rebinds every row.
     */
    public void refresh(String content) {
        notifyDataSetChanged();
    }

    public void setMedalOwner(int medalOwnerId, String medalOwnerName) {
        this.medalOwnerId = medalOwnerId;
        this.medalOwnerName = medalOwnerName;
        notifyDataSetChanged();
    }


    public interface OnMedalClickListener {
        void onMedalClick(RecyclerView.ViewHolder viewHolder, int index);

        void onNoMedalClick();
    }

    public static class FansMedalViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout layout;
        private final ImageView header;
        private final TextView medalText;
        private final ImageView statusIcon;
        private final TextView nameText;
        /**
         * Default text size and colours read from the inflated layout, used by bindMedal to undo
         * styling from other row types.
         */
        private final float defaultMedalTextSize;
        private final ColorStateList defaultMedalTextColors;

        public FansMedalViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.fans_item_layout);
            header = itemView.findViewById(R.id.fans_item_header);
            medalText = itemView.findViewById(R.id.fans_item_medal);
            statusIcon = itemView.findViewById(R.id.fans_item_status);
            nameText = itemView.findViewById(R.id.fans_item_name);
            defaultMedalTextSize = medalText.getTextSize();
            defaultMedalTextColors = medalText.getTextColors();
        }
    }
}
