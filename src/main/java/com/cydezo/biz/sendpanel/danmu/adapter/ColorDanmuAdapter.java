/*
 * Adapter for a RecyclerView that lets the user pick a danmu color from danmuConfig's color list.
 * With configType 1, an extra text item at position 0 shifts every color down by one. Tapping an
 * item selects it, clears the previous selection through tagView's tag, builds a TextAttribe (type
 * 17, style 1, mode 1, hasAmount from the user's amount), broadcasts ACTION_DANMU_COLOR_SELECTED
 * and notifies the listener. The first bind of position 0 clicks it once automatically.
 * selectColor and setUserAmount trigger a rebind, and each bind restores the selected state by
 * comparing colorNo with selectedColorNo.
 */
package com.cydezo.biz.sendpanel.danmu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydezo.biz.core.model.DanmuColorConfigModel;
import com.cydezo.biz.live.R;
import com.cydezo.lib.util.ColorUtil;
import com.cydezo.lib.util.DensityUtil;
import com.dravavik.live.mintv.boradcast.BroadcastHelper;

import la.shanggou.live.proto.gateway.TextAttribe;

import tv.fennevel.analytics.Analytics;

public class ColorDanmuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private DanmuColorConfigModel danmuConfig;
    /**
     * 1 when the user's amount is nonzero, else 0. It is recomputed in setData, in setUserAmount
     * and on each click.
     */
    private int hasAmount;
    /**
     * The last tapped image view, or the text view once it is bound. selectColor does nothing
     * while this is null.
     */
    private View selectedView;
    /**
     * colorNo of the current choice, or 0 for the text item. Bind compares against it to restore
     * selection on recycled views.
     */
    public int selectedColorNo;
    /**
     * A detached View created in the constructor and never shown. It serves only to hold, through
     * setTag, the view selected before.
     */
    private View tagView; // 颜色切换时，需要重置上一个tag为null的
    /**
     * Set on each image click. setData reuses it to rebroadcast the color.
     */
    private int lastColorNo;
    private int normalViewType = 0; // 一般颜色的type
    private int emptyViewType = 1; // 空yanyun时的type
    private int configType; // 0：有颜色；1：有荧光文字
    /**
     * True until position 0 has been auto-clicked once. selectColor also turns it off, so a rebind
     * does not click again.
     */
    private boolean needAutoSelect = true;

    public ColorDanmuAdapter(Context context) {
        this.context = context;
        this.tagView = new View(context);
    }

    /**
     * 重置点击按钮
     */
    private void resetSelectedStyle() {
        // Deselects the previously tagged view. If that view is the text item, its 1dp stroke and
        // text go back to #999999. On the first call the tag is null and nothing changes.
        View tagImage = (View) tagView.getTag();
        if (tagImage != null) {
            tagImage.setSelected(false);
        }
        if (tagView.getTag() instanceof TextView) { // 如果点击的时yanyun文字，要重置其背景颜色
            TextView textView = (TextView) tagView.getTag();
            ((GradientDrawable) textView.getBackground()).setStroke(DensityUtil.dp2px(1.0F),
                    Color.parseColor("#999999"));
            textView.setTextColor(Color.parseColor("#999999"));
        }
    }

    public View getSelectedView() {
        return selectedView;
    }

    @Override
    public int getItemCount() {
        if (configType == 0) {
            // Returns the number of colors, plus one for the text item when configType is not 0;
            // for example, 5 colors with configType 1 give 6. With no config it returns 0.
            return danmuConfig != null ? danmuConfig.data.colors.size() : 0;
        } else {
            return danmuConfig != null ? danmuConfig.data.colors.size() + 1 : 0;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // 只有一个荧光色，且时yanyun文字，要单独处理
        if (configType == 1 && position == 0) {
            return emptyViewType;
        } else {
            return normalViewType;
        }
    }

    /**
     * Ignored until something has been selected or bound. After that it records colorNo, turns off
     * auto-select and rebinds all items, so the matching image is marked selected.
     */
    public void selectColor(int colorNo) {
        // 如果时不改变位置后重新选中，需要重置之前的状态
        if (selectedView != null) {
            needAutoSelect = false;
            selectedColorNo = colorNo;
            notifyDataSetChanged();
        }
    }

    /**
     * 设置弹幕数据
     */
    public void setData(DanmuColorConfigModel danmuConfig, int configType) {
        this.danmuConfig = danmuConfig;
        // Reads danmuConfig.data.user, so the config must carry user data.
        hasAmount = this.danmuConfig.data.user.amount != 0 ? 1 : 0;
        this.configType = configType;
        notifyDataSetChanged();
        // Rebroadcasts the last image color only when the user has no amount, a color was picked
        // before, and configType is 0. This intent carries no intent_send_danmu_type extra, unlike
        // the click intents.
        if (hasAmount == 0 && lastColorNo != 0 && this.configType == 0 ) {
            // 弹幕默认位背景色，需要发送广播，因为默认没有颜色切换事件
            TextAttribe textAttribe = new TextAttribe.Builder().type(17).color(lastColorNo).style(1).mode(1).hasAmount(hasAmount == 1).build();
            Intent intent = new Intent("ACTION_DANMU_COLOR_SELECTED");
            intent.putExtra("text_attribe", textAttribe);
            BroadcastHelper.sendIntent(intent);
        }
    }

    public void setUserAmount(int amount) {

        // bean is the same object as danmuConfig.data.user, so hasAmount reads the amount just
        // written.
        DanmuColorConfigModel.DataBean.UserBean bean = danmuConfig.data.user;
        this.danmuConfig.data.user.amount = amount;
        hasAmount = bean.amount != 0 ? 1 : 0;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ImageColorViewHolder) {
            final ImageColorViewHolder imageColorViewHolder = (ImageColorViewHolder) holder;
            DanmuColorConfigModel.DataBean.ColorsBean colorsBean;
            // With configType 1, position 0 is the text item, so colors are read at position - 1;
            // for example, position 3 reads colors[2].
            if (configType == 0) {
                colorsBean = danmuConfig.data.colors.get(position);
            } else {
                colorsBean = danmuConfig.data.colors.get(position - 1);
            }

            GradientDrawable background = (GradientDrawable) imageColorViewHolder.imageView.getBackground();

            // colorNo is turned into hex and parsed with a leading #. If parsing throws, a
            // fallback palette is used, indexed by position modulo 6; for example, position 7 uses
            // entry 1.
            String colorNo = ColorUtil.toHexString(colorsBean.colorNo);
            final String[] colors = { "#00DE5E", "#F64DA7", "#FF0000", "#0072F8", "#EFEC00", "#831DF5"};

            int parsedColor;
            try {
                parsedColor = Color.parseColor("#" + colorNo);
            } catch (Exception e) {
                e.printStackTrace();
                // 解析失败时使用默认颜色
                parsedColor = Color.parseColor(colors[position % colors.length]);
            }
            background.setColor(parsedColor);
            // resetSelectedStyle must run before setTag, because it reads the old tag; in the
            // reverse order it would deselect the view just tapped.
            imageColorViewHolder.imageView.setOnClickListener(v -> {
                selectedColorNo = colorsBean.colorNo;
                selectedView = imageColorViewHolder.imageView;
                resetSelectedStyle();
                tagView.setTag(imageColorViewHolder.imageView);
                imageColorViewHolder.imageView.setSelected(true);
                hasAmount = 0;
                if (danmuConfig.data.user.amount != 0) {
                    hasAmount = 1;
                }
                lastColorNo = colorsBean.colorNo;
                TextAttribe textAttribe = new TextAttribe.Builder().type(17).color(colorsBean.colorNo).style(1).mode(1).hasAmount(hasAmount == 1).build();

                // Event 623 carries the color's name.
                Analytics.getInstance().trackEvent(623, model -> {
                    model.evtname = colorsBean.color;
                    return model;
                });

                Intent intent = new Intent("ACTION_DANMU_COLOR_SELECTED");
                intent.putExtra("intent_send_danmu_type", 1);
                intent.putExtra("text_attribe", textAttribe);
                BroadcastHelper.sendIntent(intent);
                if (listener != null) {
                    listener.onColorSelected(true);
                }
            });

            // 自动选中第一个颜色
            if (needAutoSelect && position == 0) {
                needAutoSelect = false;
                imageColorViewHolder.imageView.performClick();
            }

            // 屏幕不够，滚动，导致重复绘制，检查当前是否为点击的状态
            if (colorsBean.colorNo == selectedColorNo) {
                imageColorViewHolder.imageView.setSelected(true);
            } else {
                imageColorViewHolder.imageView.setSelected(false);
            }
        } else if (holder instanceof TextColorViewHolder) {
            TextColorViewHolder textColorViewHolder = (TextColorViewHolder) holder;
            // Setting this at bind lets selectColor work once the text item has been shown.
            selectedView = textColorViewHolder.textView;
            textColorViewHolder.textView.setOnClickListener(v -> {
                // The text item uses colorNo 0, and while selected it takes a red 1dp stroke and
                // red text.
                selectedColorNo = 0;
                resetSelectedStyle();
                tagView.setTag(textColorViewHolder.textView);
                textColorViewHolder.textView.setSelected(true);
                GradientDrawable drawable = (GradientDrawable) textColorViewHolder.textView.getBackground();
                drawable.setStroke(DensityUtil.dp2px(1.0F), Color.parseColor("#FF0000"));
                textColorViewHolder.textView.setTextColor(Color.parseColor("#FF0000"));

                hasAmount = 0;
                if (danmuConfig.data.user.amount != 0) {
                    hasAmount = 1;
                }

                // The text item exists only at position 0, so it always sends hasAmount false.
                if (position == 0) {
                    hasAmount = 0;
                }
                // No color is set on this attribute, unlike the image items.
                TextAttribe textAttribe = new TextAttribe.Builder()
                        .type(17).style(1).mode(1).hasAmount(hasAmount == 1)
                        .build();

                Intent intent = new Intent("ACTION_DANMU_COLOR_SELECTED");
                intent.putExtra("text_attribe", textAttribe);
                intent.putExtra("intent_send_danmu_type", 1);
                BroadcastHelper.sendIntent(intent);

                if (listener != null) {
                    listener.onColorSelected(false);
                }
            });

            // 自动选中第一个颜色
            if (needAutoSelect && position == 0) {
                needAutoSelect = false;
                textColorViewHolder.textView.performClick();
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        RecyclerView.ViewHolder viewHolder;
        // emptyViewType gets the text layout; every other type gets the image layout.
        if (type == emptyViewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.biz_sendpanel_item_rv_color_danmu_wu, null);
            viewHolder = new TextColorViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.biz_sendpanel_item_rv_color_danmu, null);
            viewHolder = new ImageColorViewHolder(view);
        }
        return viewHolder;
    }

    class TextColorViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        private TextColorViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_color_danmu);
        }
    }

    class ImageColorViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

        private ImageColorViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.sdv_color_danmu);
        }
    }

    /**
     * Optional. onColorSelected receives true for an image color and false for the text item.
     */
    private OnColorSelectedListener listener;

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnColorSelectedListener {
        void onColorSelected(boolean hasImage);
    }

}
