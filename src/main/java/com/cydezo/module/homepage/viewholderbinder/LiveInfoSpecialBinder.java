/*
 * Fills a plain live-room cell with anchor name, title and a formatted viewer count, starting the
 * animated popularity icon if it is idle; it loads no images and draws no badges. bindItem may pad
 * the cell by column and then notifies the listener with the room and adapter position.
 */
package com.cydezo.module.homepage.viewholderbinder;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.cydezo.lib.util.DensityUtil;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.entity.BaseTypeItem;
import com.cydezo.module.homepage.entity.LiveRoomInfoBean;
import com.cydezo.module.homepage.listener.LiveInfoListener;

import java.math.BigDecimal;

/**
 * function: 直播信息 binder
 */

public class LiveInfoSpecialBinder extends BaseViewHolderBinder<BaseViewHolder, BaseTypeItem> {
    private Context context;
    private ImageView liveImage;
    private TextView anchorText;
    private ImageView popularityIcon;
    private TextView popularityText;
    private TextView tipText;

    private LiveInfoListener liveInfoListener;

    public LiveInfoSpecialBinder(Context context) {
        this.context = context;
    }

    public void setListener(LiveInfoListener listener) {
        liveInfoListener = listener;
    }

    public void bindItem(BaseViewHolder holder, BaseTypeItem item, boolean needPadding) {
        liveImage = holder.getView(R.id.iv_live);
        anchorText = holder.getView(R.id.tv_anchor);
        popularityIcon = holder.getView(R.id.iv_popularity);
        popularityText = holder.getView(R.id.tv_popularity);
        tipText = holder.getView(R.id.tv_tip);

        LiveRoomInfoBean room = (LiveRoomInfoBean) item.data;

        anchorText.setText(room.nick);
        // String.valueOf turns a null title into the text "null".
        tipText.setText(String.valueOf(room.title));

        // Starts the animation only when idle, so rebinding a visible row does not restart it; the
        // layout must supply an AnimationDrawable.
        AnimationDrawable drawable = (AnimationDrawable) popularityIcon.getDrawable();
        if (!drawable.isRunning()) {
            drawable.start();
        }

        long count = 0;
        if (!TextUtils.isEmpty(room.view)) {
            // room.view must be null, empty or a decimal long string; 25000 shows as "2.5万", while
            // 10000 shows "10000".
            count = Long.valueOf(room.view);
        }

        if (count > 10000) {
            BigDecimal bigDecimal = new BigDecimal(count);
            BigDecimal divisor = new BigDecimal(10000);
            popularityText.setText(String.valueOf(bigDecimal.divide(divisor, 1, BigDecimal.ROUND_HALF_UP).doubleValue() + "万"));
        } else {
            popularityText.setText(String.valueOf(count));
        }

        if (needPadding) {
            // Padding is read and set on getConvertView: 2dp on the right for column 0 and 2dp on
            // the left otherwise, with top zero and bottom kept.
            int bottom = holder.getConvertView().getPaddingBottom();
            if (item.column == 0) {
                holder.getConvertView().setPadding(0, 0, DensityUtil.dp2px(2.0F), bottom);
            } else {
                holder.getConvertView().setPadding(DensityUtil.dp2px(2.0F), 0, 0, bottom);
            }
        }

        if (liveInfoListener != null) {
            liveInfoListener.onItemBind(room.need_category_name, room, holder.getAdapterPosition());
        }
    }

    @Override
    public void bind(BaseViewHolder holder, BaseTypeItem item) {
        bindItem(holder, item, false);
    }
}
