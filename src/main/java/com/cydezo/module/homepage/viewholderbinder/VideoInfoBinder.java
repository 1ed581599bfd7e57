/*
 * Fills a video card row from a LiveRoomInfoBean: cover, nick, title, replay or clip icon,
 * category, popularity count and total time, with optional side padding for a two-column grid.
 * bindItem does the work and takes the layout flags, while bind passes false for both, so the
 * category is hidden and the padding is left alone. The view references are fetched from the
 * holder on each call and kept in fields, so they point at the last row bound.
 */
package com.cydezo.module.homepage.viewholderbinder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.cydezo.lib.image.ImageUtil;
import com.cydezo.lib.util.DensityUtil;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.entity.BaseTypeItem;
import com.cydezo.module.homepage.entity.LiveRoomInfoBean;
import com.cydezo.module.homepage.helper.ResetAnchorIconHelper;
import com.cydezo.module.homepage.listener.LiveInfoListener;

import java.math.BigDecimal;

public class VideoInfoBinder extends BaseViewHolderBinder<BaseViewHolder, BaseTypeItem> {

    ImageView coverImage;
    TextView nickText;
    TextView popularityText;
    TextView titleText;
    TextView categoryText;
    TextView timeText;
    private ImageView huiFangIcon;
    private ImageView clipsIcon;


    private Context context;
    private LiveInfoListener clickListener;


    public VideoInfoBinder(Context context) {
        this.context = context;
    }

    /**
     * When isEqualWidth is set, a 2 dp gap goes on the side facing the other column; showGame only
     * shows or hides the category text, which is filled either way.
     */
    @SuppressLint("SetTextI18n")
    public void bindItem(BaseViewHolder holder, final BaseTypeItem baseItem, boolean isEqualWidth, final boolean showGame) {
        coverImage = holder.getView(R.id.iv_item_live_cover);
        nickText = holder.getView(R.id.tv_nick);
        popularityText = holder.getView(R.id.tv_item_live_popularity);
        titleText = holder.getView(R.id.tv_live_title);
        categoryText = holder.getView(R.id.tv_category);
        timeText = holder.getView(R.id.tv_video_time);
        huiFangIcon =  holder.getView(R.id.iv_item_isHuiFang);
        clipsIcon = holder.getView(R.id.iv_item_videoClips);

        // item.data must be a LiveRoomInfoBean, or this cast throws.
        LiveRoomInfoBean data = (LiveRoomInfoBean) baseItem.data;

         /*--------------- 封面图 ----------------*/
        ImageUtil.loadWithPlaceholder(context, ResetAnchorIconHelper.getAnchorIcon(data,1), R.drawable.module_homepage_img_live, coverImage);
        /*--------------- nickname ----------------*/
        if (!TextUtils.isEmpty(data.nick))
            nickText.setText(data.nick);
        else
            nickText.setText("");

        /*------------ 标题 ------------------------*/
        if (!TextUtils.isEmpty(data.title)) {
            titleText.setText(data.title);
        } else {
            // Clearing the text instead of skipping it keeps a recycled holder from showing the
            // previous row's text; nick and category do the same.
            titleText.setText("");
        }

        /*----------------- 录播的图标--------------*/
        if (data.videoType == 1) {
            huiFangIcon.setVisibility(View.GONE);
            clipsIcon.setVisibility(View.VISIBLE);
        } else if (data.videoType == 2) {
            huiFangIcon.setVisibility(View.VISIBLE);
            clipsIcon.setVisibility(View.GONE);
        } else {
            // Any other videoType hides both icons; each branch sets both icons, so a recycled row
            // never keeps the old one.
            huiFangIcon.setVisibility(View.GONE);
            clipsIcon.setVisibility(View.GONE);
        }


        /*----------- 类别 --------------------*/
        categoryText.setVisibility(showGame?View.VISIBLE:View.GONE);
        if (!TextUtils.isEmpty(data.category_name)) {
            categoryText.setText(data.category_name);
        } else {
            categoryText.setText("");
        }

        /*--------- 人气 ---------------------*/
        long count = 0L;
        // A missing or non-numeric data.view leaves count at 0, so the label shows "0". The parse error is
        // dropped.
        if (!TextUtils.isEmpty(data.view))
            try {
                count = Long.valueOf(data.view).longValue();
            } catch (Exception e) {

            }
        // Above 10000 the count is shown in units of 10000 with one decimal, rounded half up:
        // 123456 gives 12.3456, shown as "12.3万". Exactly 10000 is not above the limit and shows
        // as "10000".
        if (count > 10000L) {
            BigDecimal value = new BigDecimal(count);
            BigDecimal divisor = new BigDecimal(10000);
            // The rounded quotient becomes a double, so a whole value prints with ".0": 20000
            // shows as "2.0万".
            double countInWan = value.divide(divisor, 1, BigDecimal.ROUND_HALF_UP).doubleValue();
            popularityText.setText(String.valueOf(countInWan + "万"));
        } else {
            popularityText.setText(String.valueOf(count));
        }

        /*----------- item 布局的变化 --------------*/
        if (isEqualWidth) {
            // The bottom padding is kept and the top is set to 0; column 0 gets 2 dp on the right
            // and any other column 2 dp on the left, so two columns sit 4 dp apart.
            int bottom = holder.itemView.getPaddingBottom();
            if (baseItem.column == 0)
                holder.itemView.setPadding(0, 0, DensityUtil.dp2px(2.0f), bottom);
            else
                holder.itemView.setPadding(DensityUtil.dp2px(2.0f), 0, 0, bottom);
        }
        /*---------------时长------------------*/
        timeText.setText(data.totalTime);
    }

    @Override
    public void bind(BaseViewHolder holder, BaseTypeItem item) {
        bindItem(holder, item, false, false);

    }

    public void setClickListener(LiveInfoListener clickListener) {
        this.clickListener = clickListener;
    }


}
