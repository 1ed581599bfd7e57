/*
 * Shows a user's fan medals in a RecyclerView as selectable rows, optionally preceded by a "当前房间"
 * header row and always followed by a "不佩戴" row. Callers load rows through setMedals or
 * setMedalData, which replace the adapter's own copy of the list and rebind every row;
 * setMedalInfo changes only the current room's medal. onBindViewHolder works out each position's
 * kind from hasHeader and medals.size(), styles it with the private bind, highlight and reset
 * helpers, and forwards clicks to FansMedalListener. The recreation flag is fixed at construction
 * and picks between two sets of layouts, drawables and text colors.
 */
package com.cydezo.biz.sendpanel.medal.adapter;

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

import com.cydezo.biz.live.R;
import com.cydezo.biz.spannable.FansMedalConfigManager;
import com.cydezo.biz.spannable.Spannable;
import com.cydezo.biz.spannable.span.FansMedalSpan;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.ToastUtil;
import com.dravavik.live.mintv.model.FansMedalBean;
import com.dravavik.live.mintv.model.bean.UserFansMedalBean;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class MedalFansAdapter extends RecyclerView.Adapter<MedalFansAdapter.MedalFansViewHolder> {

    private Context context;
    /**
     * Holds the adapter's own copy of the medals. setMedals and setMedalData clear it and add the
     * caller's entries, so later changes to the caller's list show only after another set call.
     */
    private List<UserFansMedalBean> medals = new ArrayList<>();
    // current room medal
    private String medalName;//名称
    /**
     * Read only by bindCurrentRoom. The header draws a medal only when medalId is non-zero and
     * medalName is non-empty.
     */
    private int medalId;

    /**
     * When true, position 0 is the header and medal i sits at position i + 1. For example, with 3
     * medals the "不佩戴" row moves from position 3 to position 4.
     */
    private boolean hasHeader;
    /**
     * Set only by setMedals. When true, the "不佩戴" row is always drawn unselected, even if
     * selectedIndex points at it.
     */
    private boolean showLocked;
    /**
     * Only ever assigned medals.size() + 1, by a click on the "不佩戴" row. Its starting 0 never
     * matches, and if the list size changes later the stored value stops matching, so the row
     * reverts to unselected.
     */
    private int selectedIndex;
    private boolean recreation; // true: recreation layouts and drawables

    public MedalFansAdapter(Context context, boolean isYoda) {
        this.context = context;
        this.recreation = isYoda;
    }

    @NonNull
    @Override
    public MedalFansViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Every position uses the same holder type. Only the recreation flag chooses the layout;
        // all row kinds are styled at bind time.
        View view;
        if (recreation) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.biz_live_item_fans_medal_recreation, null);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.biz_live_item_fans_medal, null);
        }

        return new MedalFansViewHolder(view);
    }

    /**
     * Header, medal and "不佩戴" rows share one holder type, so each branch has to set every view
     * property it relies on. Otherwise a recycled view keeps the styling of whatever row kind it
     * showed last.
     */
    @Override
    public void onBindViewHolder(@NonNull MedalFansViewHolder viewHolder, final int position) {
        // The listener captures the bind-time position. A header click shows a toast and stops. A
        // "不佩戴" click records the selection and calls onAddClicked. A medal click reports the list
        // index: for example, position 2 with a header reports medal 1.
        viewHolder.itemView.setOnClickListener((view) -> {
            if (position == 0 && hasHeader) {
                // 一次性赠送价值10钻石及以上礼物，即可获得
                ToastUtil.show("一次性赠送价值10钻石及以上礼物，即可获得");
                return;
            }

            if ((hasHeader ? (position == medals.size() + 1) : (position == medals.size()))) {
                // add
                selectedIndex = medals.size() + 1;
                listener.onAddClicked();
                // This highlights only the clicked holder and does not un-highlight a worn medal
                // row. Other rows change only when the adapter rebinds them.
                highlightItem(viewHolder);
                return;
            }

            listener.onItemClicked(viewHolder, hasHeader ? position - 1 : position);
        });

        // The header row shows the lock icon and the current room's medal and returns early, so
        // the header-visibility step at the end never runs for it.
        if (position == 0 && hasHeader) {
            viewHolder.itemLayout.setBackgroundResource(recreation ? R.drawable.biz_live_shape_fans_item_normal : R.drawable.biz_live_shape_fans_item_normal_skin);
            viewHolder.headerView.setVisibility(View.VISIBLE);
            viewHolder.statusView.setVisibility(View.VISIBLE);
            viewHolder.statusView.setImageResource(R.drawable.biz_live_img_lock);
            viewHolder.nameView.setText("当前房间");
            bindCurrentRoom(viewHolder);
            return;
        }

        // The last position is always the "不佩戴" row: medals.size() + 1 with a header,
        // medals.size() without, matching getItemCount.
        if ((hasHeader ? (position == medals.size() + 1) : (position == medals.size()))) {
            // add
            bindAddItem(viewHolder, selectedIndex == medals.size() + 1);
            // Applied after bindAddItem so that it overrides any selected look.
            if (showLocked) {
                resetItemState(viewHolder);
            }
            return;
        }

        // A worn medal is drawn highlighted with the selected lock icon. Any other medal gets the
        // normal background with its header and status icon hidden.
        UserFansMedalBean bean = medals.get(hasHeader ? (position - 1) : position);
        if (bean.wear) {
            highlightItem(viewHolder);
            bindMedal(viewHolder, bean);
        } else {
            viewHolder.itemLayout.setBackgroundResource(recreation ? R.drawable.biz_live_shape_fans_item_normal : R.drawable.biz_live_shape_fans_item_normal_skin);
            viewHolder.headerView.setVisibility(View.GONE);
            viewHolder.statusView.setVisibility(View.GONE);
            bindMedal(viewHolder, bean);
        }

        // This is only reached with a header when the row is not position 0, because the header
        // branch returned earlier. So the header image shows only on the first medal row when
        // there is no header.
        if (position == 0) {
            viewHolder.headerView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.headerView.setVisibility(View.GONE);
        }
    }

    public boolean getHasHeader() {
        return hasHeader;
    }

    /**
     * The medal text is only shown when the config manager knows this owner id and level.
     * Otherwise medalView is cleared.
     */
    private void bindMedal(@NonNull MedalFansViewHolder viewHolder, UserFansMedalBean bean) {
        // Restores the text size and colors captured when the holder was created. bindAddItem and
        // bindCurrentRoom change these on views that may be recycled into medal rows.
        viewHolder.medalView.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHolder.medalTextSize);
        viewHolder.medalView.setTextColor(viewHolder.medalTextColors);
        viewHolder.nameView.setText(bean.nickname);
        viewHolder.nameView.setVisibility(View.VISIBLE);
        int level = bean.level;
        FansMedalBean fansMedalBean = FansMedalConfigManager.getInstance().getMedal(bean.owid, level);
        if (fansMedalBean != null) {
            Spannable.Builder builder = new Spannable.Builder(context);
            builder.appendText(" ");
            builder.appendTagSpan(new FansMedalSpan(context, bean.owHonorName, level,
                    bean.gray, true, viewHolder.medalView, 10, 6, 9f, fansMedalBean));
            builder.appendText(" ");
            viewHolder.medalView.setText(builder.build());
        } else {
            viewHolder.medalView.setText("");
        }
    }

    /**
     * selected chooses the select or normal background and whether the status icon shows. The
     * medal view gets the "不佩戴" label with its own color and size, which bindMedal later undoes.
     */
    private void bindAddItem(@NonNull MedalFansViewHolder viewHolder, boolean selected) {
        RelativeLayout tempLayout = viewHolder.itemLayout;
        if (selected) {
            tempLayout.setBackgroundResource(recreation ? R.drawable.biz_live_shape_fans_item_select : R.drawable.biz_live_shape_fans_item_select_skin);
        } else {
            tempLayout.setBackgroundResource(recreation ? R.drawable.biz_live_shape_fans_item_normal : R.drawable.biz_live_shape_fans_item_normal_skin);
        }

        viewHolder.headerView.setVisibility(View.GONE);
        viewHolder.statusView.setVisibility(selected ? View.VISIBLE : View.GONE);
        viewHolder.medalView.setText("不佩戴");
        viewHolder.nameView.setText("");
        if (recreation) {
            viewHolder.medalView.setTextColor(ContextCompat.getColor(context, R.color.color_setting_sub_text_recreation));
        } else {
            viewHolder.medalView.setTextColor(SkinCompatResources.getColor(context, R.color.color_gift_pop_text));
        }
        viewHolder.medalView.setTextSize(DimenUtil.scaleTextSize(5f));
    }

    private void highlightItem(@NonNull MedalFansViewHolder viewHolder) {
        viewHolder.itemLayout.setBackgroundResource(recreation ? R.drawable.biz_live_shape_fans_item_select : R.drawable.biz_live_shape_fans_item_select_skin);
        viewHolder.statusView.setVisibility(View.VISIBLE);
        viewHolder.statusView.setImageResource(R.drawable.biz_live_img_lock_se);
    }

    /**
     * Leaves the text untouched and only drops the highlight, so it can follow bindAddItem to
     * force the unselected look.
     */
    private void resetItemState(@NonNull MedalFansViewHolder viewHolder) {
        viewHolder.itemLayout.setBackgroundResource(recreation ? R.drawable.biz_live_shape_fans_item_normal : R.drawable.biz_live_shape_fans_item_normal_skin);
        viewHolder.statusView.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // Counts one row for "不佩戴" plus one for the header when present. For example, 3 medals
        // with a header give 5 rows, and an empty list without a header still gives 1.
        int count = 1;
        if (hasHeader) {
            count++;
        }

        return medals.size() + count;
    }

    /**
     * Caches the row's child views, plus the medal TextView's text size and colors as inflated.
     * bindMedal uses these to restore the medal view after other row kinds changed it.
     */
    public static class MedalFansViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout itemLayout;
        private final ImageView headerView;
        private final TextView medalView;
        private final ImageView statusView;
        private final TextView nameView;
        private final float medalTextSize;
        private final ColorStateList medalTextColors;

        public MedalFansViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.fans_item_layout);
            headerView = itemView.findViewById(R.id.fans_item_header);
            medalView = itemView.findViewById(R.id.fans_item_medal);
            statusView = itemView.findViewById(R.id.fans_item_status);
            nameView = itemView.findViewById(R.id.fans_item_name);
            medalTextSize = medalView.getTextSize();
            medalTextColors = medalView.getTextColors();
        }
    }

    public void setListener(FansMedalListener listener) {
        this.listener = listener;
    }

    private FansMedalListener listener;

    /**
     * The position in onItemClicked is the index into the medal list, not the adapter position.
     */
    public interface FansMedalListener {

        void onItemClicked(RecyclerView.ViewHolder viewHolder, int position);

        void onAddClicked();
    }

    /**
     * Replaces the medals and showLocked but leaves hasHeader, medalId and medalName as they were,
     * then rebinds every row.
     */
    public void setMedals(List<UserFansMedalBean> medals, boolean showLocked) {
        this.showLocked = showLocked;
        this.medals.clear();
        this.medals.addAll(medals);
        notifyDataSetChanged();
    }

    /**
     * Replaces the medals and sets hasHeader and the current room's medal, while showLocked keeps
     * its previous value.
     */
    public void setMedalData(List<UserFansMedalBean> medals, boolean hasHeadTips, String height, int medalId, String medalName) {
        this.medals.clear();
        this.medals.addAll(medals);
        this.hasHeader = hasHeadTips;
        this.medalId = medalId;
        this.medalName = medalName;
        notifyDataSetChanged();
    }

    /**
     * Builds the header's medal text: the level-1 medal for medalId when configured, then two
     * spaces. One placeholder space is always appended, so the text is never empty even with no
     * medal.
     */
    private void bindCurrentRoom(@NonNull MedalFansViewHolder viewHolder) {
        if (context == null) {
            return;
        }

        Spannable.Builder builder = new Spannable.Builder(context);
        if (medalId != 0 && !TextUtils.isEmpty(medalName)) {
            FansMedalBean bean = FansMedalConfigManager.getInstance().getMedal(medalId, 1);
            if (bean != null) {
                builder.appendTagSpan(new FansMedalSpan(context, medalName, 1, true, true, viewHolder.medalView, 10, 6, 9f, bean));
                builder.appendText("  ");
            }
        }

        // 占位符
        builder.appendText(" ");
        viewHolder.medalView.setText(builder.build());
        // 设置size
        viewHolder.medalView.setTextSize(DimenUtil.scaleTextSize(8f));
     }

    /**
     * Only rebinds all rows; no state changes.
     */
    public void refresh(String width) {
        notifyDataSetChanged();
    }

    /**
     * Changes the header's medal without touching the list, then rebinds every row so
     * bindCurrentRoom picks up the new values.
     */
    public void setMedalInfo(int medalId, String medalName) {
        this.medalId = medalId;
        this.medalName = medalName;
        notifyDataSetChanged();
    }
}
