/*
 * Backs the danmu color picker: one cell per configured color, optionally preceded by a "no color"
 * header cell. Tapping a cell marks it selected and clears the previous one. It then broadcasts
 * ACTION_DANMU_COLOR_SELECTED with a TextAttribe that carries the chosen color (none for the
 * header) and whether the user has a balance, and tells the listener whether a color was picked.
 * The first time position 0 binds, that cell is clicked programmatically so a default is
 * broadcast. setData must run before any tap or setUserAmount, since both read colorConfig.
 */
package com.cydezo.module.live_room.controller.danmu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.cydezo.biz.core.model.DanmuColorConfigModel;
import com.cydezo.lib.util.ColorUtil;
import com.cydezo.module_live_room.R;
import com.dravavik.live.mintv.boradcast.BroadcastHelper;

import la.shanggou.live.proto.gateway.TextAttribe;

import tv.fennevel.analytics.Analytics;

/**
 * 弹幕颜色选择的adapter
 */
public class NewColorDanmuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The colorNo of the last tapped color; each bind marks the cell whose colorNo matches it.
     */
    public int selectedColor;
    private DanmuColorConfigModel colorConfig;
    /**
     * 1 puts the header at position 0 and shifts the color indexes by one; 0 means no header.
     */
    private int hasHeader;
    private int typeNormal = 0;
    private int typeHeader = 1;
    private int userHasAmount;// 用户是否有余额
    private OnColorSelectedListener onColorSelectedListener;
    // 是否第一次绑定
    private boolean firstBind = true;
    private int selectedColorNo;// 已经选择过的颜色

    /**
     * A detached View whose tag holds the last selected cell, so that clearSelection can undo its
     * selection.
     */
    private View tagHolder;
    /**
     * Set when the header binds and when a color is tapped; selectColor does nothing until it is
     * non-null.
     */
    private View selectedView;

    public NewColorDanmuAdapter(Context context) {
        this.context = context;
        this.tagHolder = new View(context);
    }

    public void setData(DanmuColorConfigModel config, int hasHeader) {
        this.colorConfig = config;
        // Any nonzero amount, negative included, counts as having a balance.
        if (colorConfig.data.user.amount != 0) {
            userHasAmount = 1;
        } else {
            userHasAmount = 0;
        }
        this.hasHeader = hasHeader;
        notifyDataSetChanged();
        if (userHasAmount == 0 && selectedColorNo != 0 && hasHeader == 0) {
            TextAttribe textAttribe = new TextAttribe.Builder().type(17).color(selectedColorNo).style(1).mode(1).hasAmount(userHasAmount == 1).build();
        }
    }

    public interface OnColorSelectedListener {
        void onColorSelected(boolean isColorDanmu);
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        onColorSelectedListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader == 1 && position == 0) {
            return typeHeader;
        } else {
            return typeNormal;
        }
    }

    @Override
    public int getItemCount() {
        if (hasHeader == 0) {
            // For example, 6 colors give 6 items without a header and 7 with one; a null config
            // gives 0 either way.
            return colorConfig != null ? colorConfig.data.colors.size() : 0;
        } else {
            return colorConfig != null ? colorConfig.data.colors.size() + 1 : 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == typeHeader) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.biz_sendpanel_item_rv_color_danmu_wu, null);
            return new NoColorViewHolder(inflate);
        } else {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.biz_sendpanel_item_rv_color_danmu, null);
            return new ColorViewHolder(inflate);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ColorViewHolder) {
            final ColorViewHolder viewHolder = (ColorViewHolder) holder;
            final DanmuColorConfigModel.DataBean.ColorsBean bean;
            if (hasHeader == 0) {
                bean = colorConfig.data.colors.get(position);
            } else {
                // With a header, position 1 maps to colors index 0.
                bean = colorConfig.data.colors.get(position - 1);
            }

            GradientDrawable backgroudDrawable = (GradientDrawable) viewHolder.imageView.getBackground();
            // The colorNo is turned into hex and parsed with a "#" prefix; any parse failure falls
            // back to the fixed palette.
            String colorHex = ColorUtil.toHexString(bean.colorNo);
            // Fallback colors are indexed by adapter position, header offset included, and wrap
            // around after position 5.
            String[] strings = {"#9D1009", "#9131E1", "#C06800", "#008D74", "#4A28CE", "#48A8DD"};
            int color;
            try {
                color = Color.parseColor("#" + colorHex);
            } catch (Exception e) {
                e.printStackTrace();
                // For example, with a header, a failure at position 7 picks strings[7 % 6] =
                // strings[1], "#9131E1".
                color = Color.parseColor(strings[position % strings.length]);
            }
            backgroudDrawable.setColor(color);

            viewHolder.imageView.setOnClickListener(view -> {
                selectedColor = bean.colorNo;
                selectedView = viewHolder.imageView;
                // Order matters: clearSelection reads the old tag before it is replaced with this
                // cell.
                clearSelection();
                tagHolder.setTag(viewHolder.imageView);
                viewHolder.imageView.setSelected(true);

                // Recomputed from the config at tap time, so changes made by setUserAmount are
                // picked up.
                userHasAmount = 0;
                if (colorConfig.data.user.amount != 0) {
                    userHasAmount = 1;
                }
                selectedColorNo = bean.colorNo;

                // 发送广播，传递特殊属性
                TextAttribe textAttribe = new TextAttribe.Builder()
                        .type(17)
                        .color(bean.colorNo)
                        .style(1)
                        .mode(1)
                        .hasAmount(userHasAmount == 1).build();

                // Logs event 623 with the color's name, not its number, as the event name.
                Analytics.getInstance().trackEvent(623, logEventModel -> {
                    logEventModel.evtname = bean.color;
                    return logEventModel;
                });
                Intent intent = new Intent("ACTION_DANMU_COLOR_SELECTED");
                intent.putExtra("intent_send_danmu_type", 1);
                intent.putExtra("text_attribe", textAttribe);
                BroadcastHelper.sendIntent(intent);
                if (onColorSelectedListener != null) {
                    onColorSelectedListener.onColorSelected(true);
                }
            });

            // Fires once per adapter, and only without a header, because with one position 0 is
            // the header. The first color is then clicked so that it is broadcast as the default.
            if (firstBind && position == 0) {
                firstBind = false;
                viewHolder.imageView.performClick();
            }

            // Reapplied on every bind because cells are recycled; after the auto-click above,
            // selectedColor already holds the first color.
            if (bean.colorNo == selectedColor) {
                viewHolder.imageView.setSelected(true);
            } else {
                viewHolder.imageView.setSelected(false);
            }

        } else if (holder instanceof NoColorViewHolder) {
            final NoColorViewHolder viewHolder = (NoColorViewHolder) holder;
            // Set as soon as the header binds, before any tap.
            selectedView = viewHolder.textView;
            viewHolder.textView.setOnClickListener(view -> {
                clearSelection();
                tagHolder.setTag(viewHolder.textView);
                viewHolder.textView.setSelected(true);
                // The header shows its selection with a red stroke and red text, which
                // clearSelection turns back to grey.
                GradientDrawable drawable = (GradientDrawable) viewHolder.textView.getBackground();
                drawable.setStroke(ScreenUtil.dip2px(1), Color.parseColor("#FF0000"));
                viewHolder.textView.setTextColor(Color.parseColor("#FF0000"));

                userHasAmount = 0;
                if (colorConfig.data.user.amount != 0) {
                    userHasAmount = 1;
                }
                // The header only ever binds at position 0, so this always applies and the
                // header's attribute has hasAmount false whatever the balance.
                if (position == 0) {
                    userHasAmount = 0;
                }

                // No color is set, unlike the attribute built for color cells.
                TextAttribe textAttribe = new TextAttribe.Builder()
                        .type(17)
                        .style(1)
                        .mode(1)
                        .hasAmount(userHasAmount == 1).build();

                Intent intent = new Intent("ACTION_DANMU_COLOR_SELECTED");
                intent.putExtra("text_attribe", textAttribe);
                intent.putExtra("intent_send_danmu_type", 1);
                BroadcastHelper.sendIntent(intent);

                if (onColorSelectedListener != null) {
                    onColorSelectedListener.onColorSelected(false);
                }
            });
            // With a header, the default selection happens here, so "no color" is broadcast first.
            if (firstBind && position == 0) {
                firstBind = false;
                viewHolder.textView.performClick();
            }
        }
    }

    private void clearSelection() {
        // Before any selection the tag is null and nothing is reset.
        View oldView = (View) tagHolder.getTag();
        if (oldView != null) {
            oldView.setSelected(false);
        }
        // Only the header cell is a TextView, so only it needs its grey stroke and text restored.
        if (tagHolder.getTag() instanceof TextView) {
            TextView tagHolder = (TextView) this.tagHolder.getTag();
            GradientDrawable drawable = (GradientDrawable) tagHolder.getBackground();
            drawable.setStroke(ScreenUtil.dip2px(1), Color.parseColor("#999999"));
            tagHolder.setTextColor(Color.parseColor("#999999"));
        }
    }

    public void selectColor(int colorNo) {
        if (selectedView != null) {
            // Clearing firstBind stops the rebind from auto-clicking position 0; nothing is
            // broadcast, only the matching cell is marked.
            firstBind = false;
            this.selectedColor = colorNo;
            notifyDataSetChanged();
        }
    }

    public void setUserAmount(int amount) {
        // Changes the config object passed to setData, not a copy, so later taps read the new
        // amount as well.
        this.colorConfig.data.user.amount = amount;
        if (this.colorConfig.data.user.amount == 0) {
            this.userHasAmount = 0;
        } else {
            this.userHasAmount = 1;
        }
        notifyDataSetChanged();
    }

    public View getSelectedView() {
        return selectedView;
    }

    class ColorViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        private ColorViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.sdv_color_danmu);
        }
    }

    class NoColorViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        private NoColorViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.tv_color_danmu);
        }
    }
}
