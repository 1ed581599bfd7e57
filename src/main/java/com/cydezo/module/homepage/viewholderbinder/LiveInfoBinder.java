/*
 * Fills one live-room grid cell from the LiveRoomInfoBean in a BaseTypeItem: cover image, optional
 * PK overlay, anchor name, title, category label, a formatted viewer count and up to two corner
 * badges. bindItem looks up each view on the holder, hides the badge views and the PK and alive
 * layouts, writes the room fields and may pad the cell by column. It then hands the room to
 * applyHorns and finally notifies the LiveInfoListener. The view fields are rewritten on every
 * bind, so they point at the most recently bound holder while one binder instance serves many
 * rows.
 */
package com.cydezo.module.homepage.viewholderbinder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.cydezo.biz.strategy.config.MedalConfigManager;
import com.cydezo.lib.image.LoadCallback;
import com.cydezo.lib.image.TujiImage;
import com.cydezo.lib.util.DensityUtil;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.config.HornStyleHelper;
import com.cydezo.module.homepage.entity.BaseTypeItem;
import com.cydezo.module.homepage.entity.HornSubBean;
import com.cydezo.module.homepage.entity.LiveRoomInfoBean;
import com.cydezo.module.homepage.helper.ResetAnchorIconHelper;
import com.cydezo.module.homepage.listener.LiveInfoListener;

import java.math.BigDecimal;

/**
 * function: 直播信息 binder
 */

public class LiveInfoBinder extends BaseViewHolderBinder<BaseViewHolder, BaseTypeItem> {
    private Context context;
    private ImageView liveImage;
    private TextView anchorText;
    private ImageView popularityIcon;
    private TextView popularityText;
    private TextView tipText;
    private TextView categoryText;
    private TextView hornLeftText;
    private TextView hornRightText;
    private ImageView hornRightIcon;
    private ImageView hornLeftIcon;
    private ImageView hornLeftGif;
    private LinearLayout aliveLayout;
    private TextView aliveText;
    private TextView normalAliveText;
    private FrameLayout pkLayout;
    private ImageView userIcon;

    /**
     * Optional; when set it is told about each bound room after all views are filled, together
     * with the holder's adapter position.
     */
    private LiveInfoListener liveInfoListener;

    public LiveInfoBinder(Context context) {
        this.context = context;
    }

    /**
     * With needPadding true the cell is also inset horizontally by column; bind passes false, so
     * only callers that call bindItem directly get the padding.
     */
    @SuppressLint("SetTextI18n")
    public void bindItem(BaseViewHolder holder, BaseTypeItem item, boolean needPadding) {
        liveImage = holder.getView(R.id.iv_live);
        anchorText = holder.getView(R.id.tv_anchor);
        popularityIcon = holder.getView(R.id.iv_popularity);
        popularityText = holder.getView(R.id.tv_popularity);
        tipText = holder.getView(R.id.tv_tip);
        categoryText = holder.getView(R.id.tv_category);
        hornLeftText = holder.getView(R.id.tv_horn_left);
        hornLeftGif = holder.getView(R.id.iv_horn_gif_left);
        hornRightText = holder.getView(R.id.tv_horn_right);
        hornRightIcon = holder.getView(R.id.iv_horn_right);
        hornLeftIcon = holder.getView(R.id.iv_horn_left);
        aliveLayout = holder.getView(R.id.ll_alive);
        aliveText = holder.getView(R.id.tv_alive);
        normalAliveText = holder.getView(R.id.normal_tv_alive);
        pkLayout = holder.getView(R.id.pk_fl);
        userIcon = holder.getView(R.id.iv_user);
        // Holders are recycled, so the badge views, the alive row and the PK frame start hidden;
        // applyHorns turns on only what the current room needs.
        hornLeftText.setVisibility(View.GONE);
        hornRightText.setVisibility(View.GONE);
        hornRightIcon.setVisibility(View.GONE);
        hornLeftIcon.setVisibility(View.GONE);
        aliveLayout.setVisibility(View.GONE);
        pkLayout.setVisibility(View.GONE);

        final LiveRoomInfoBean room = (LiveRoomInfoBean) item.data;

        String anchorIcon = ResetAnchorIconHelper.getAnchorIcon(room, 1);
        TujiImage.loadWithPlaceholder(context, anchorIcon, R.drawable.module_homepage_img_live, liveImage, 5);

        if (room.isPk == 1) {
            pkLayout.setVisibility(View.VISIBLE);
            TujiImage.loadWithPlaceholder(context, room.pk_cover, R.drawable.module_homepage_img_live, userIcon, 5);
        } else {
            pkLayout.setVisibility(View.GONE);
        }

        anchorText.setText(room.nick);
        if (!TextUtils.isEmpty(room.title)) {
            tipText.setText(String.valueOf(room.title));
        }

        if (room.need_category_name) {
            categoryText.setVisibility(View.VISIBLE);
            categoryText.setText(room.category_name);
        } else {
            categoryText.setVisibility(View.GONE);
        }

        // A missing or non-numeric view string leaves the count at zero, so the cell shows "0"
        // instead of failing the bind.
        long count = 0;
        if (!TextUtils.isEmpty(room.view)) {
            try {
                count = Long.valueOf(room.view);
            } catch (Exception ignored) {

            }
        }

        // Counts above 10000 are shown in units of 万 with one decimal, rounded half up: 123456
        // becomes 12.3456, rounded to 12.3, shown as "12.3万"; 100000 shows "10.0万" because
        // doubleValue keeps the zero. Exactly 10000 takes the plain branch and shows "10000".
        if (count > 10000) {
            BigDecimal bigDecimal = new BigDecimal(count);
            BigDecimal divisor = new BigDecimal(10000);
            popularityText.setText(String.valueOf(bigDecimal.divide(divisor, 1, BigDecimal.ROUND_HALF_UP).doubleValue() + "万"));
        } else {
            popularityText.setText(String.valueOf(count));
        }

        // Top padding is forced to zero and the bottom keeps its current value; column 0 gets 8dp
        // left and 2dp right, any other column the mirror, so a column-0 cell and its neighbour
        // leave 2dp plus 2dp between them.
        if (needPadding) {
            int bottom = holder.itemView.getPaddingBottom();
            if (item.column == 0) {
                holder.itemView.setPadding(DensityUtil.dp2px(8.0F), 0, DensityUtil.dp2px(2.0F), bottom);
            } else {
                holder.itemView.setPadding(DensityUtil.dp2px(2.0F), 0, DensityUtil.dp2px(8.0F), bottom);
            }
        }

        applyHorns(room);

        if (liveInfoListener != null) {
            liveInfoListener.onItemBind(room.need_category_name, room, holder.getAdapterPosition());
        }
    }

    @Override
    public void bind(BaseViewHolder holder, BaseTypeItem item) {
        bindItem(holder, item, false);
    }

    /**
     * Each side is applied only when its sub is non-null and HornStyleHelper accepts its client
     * value. subType 1 is a server-styled badge: colorType 2 shows an image from subUrl, colorType
     * 1 shows text styled by HornStyleHelper.setHornText, and any other colorType leaves the side
     * as bindItem reset it.
     */
    private void applyHorns(LiveRoomInfoBean room) {
        final HornSubBean leftSub = room.leftSub;
        final HornSubBean rightSub = room.rightSub;

        if (leftSub != null && HornStyleHelper.isClientSupported(leftSub.client)) {
            if (leftSub.subType == 1) {
                if (leftSub.colorType == 2) {
                    hornLeftIcon.setVisibility(View.VISIBLE);
                    hornLeftText.setVisibility(View.GONE);
                    aliveLayout.setVisibility(View.GONE);

                    TujiImage.load(leftSub.subUrl, hornLeftIcon);
                } else if (leftSub.colorType == 1) {
                    hornLeftText.setVisibility(View.VISIBLE);
                    hornLeftIcon.setVisibility(View.GONE);
                    aliveLayout.setVisibility(View.GONE);
                    HornStyleHelper.setHornText(leftSub.color, hornLeftText, leftSub.subName, leftSub.subColor, true);
                }
            } else {
                // Any subType other than 1 uses a built-in drawable from HornStyleHelper; the icon
                // is hidden when no drawable exists for the type, and also for subTypes 3, 4, 5,
                // 6, 8, 9 and 11 even when one does.
                hornLeftIcon.setVisibility(View.VISIBLE);
                hornLeftGif.setVisibility(View.GONE);
                hornLeftText.setVisibility(View.GONE);
                aliveLayout.setVisibility(View.GONE);

                if (HornStyleHelper.getHornDrawable(leftSub.subType, context) != null) {
                    hornLeftIcon.setImageDrawable(HornStyleHelper.getHornDrawable(leftSub.subType, context));
                } else {
                    hornLeftIcon.setVisibility(View.GONE);
                }

                if (leftSub.subType == 3 ||
                        leftSub.subType == 5 ||
                        leftSub.subType == 8 ||
                        leftSub.subType == 9 ||
                        leftSub.subType == 4 ||
                        leftSub.subType == 6 ||
                        leftSub.subType == 11) {
                    hornLeftIcon.setVisibility(View.GONE);
                }
            }
        } else {
            // An absent or unsupported left sub hides every left-side view, including the gif,
            // which bindItem does not reset.
            hornLeftIcon.setVisibility(View.GONE);
            hornLeftGif.setVisibility(View.GONE);
            hornLeftText.setVisibility(View.GONE);
            aliveLayout.setVisibility(View.GONE);
        }

        if (rightSub != null) {
            // Returning here leaves the right views hidden from the reset in bindItem; the left
            // side has already been applied.
            if (!HornStyleHelper.isClientSupported(rightSub.client)) {
                return;
            }

            if (rightSub.subType == 1) {
                if (rightSub.colorType == 2) {
                    hornRightIcon.setVisibility(View.VISIBLE);
                    hornRightText.setVisibility(View.GONE);

                    // The local copy ties the callback to the view bound now; the field may point
                    // at another row's view by the time the bitmap arrives.
                    final ImageView rightIcon = hornRightIcon;
                    TujiImage.loadBitmap(context, rightSub.subUrl, new LoadCallback<Bitmap>() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();

                            // The icon is set to an 18dp height keeping the bitmap's aspect ratio,
                            // multiplying before dividing to keep integer precision: if dp2px(18)
                            // returns 54, a 60x20 bitmap gets width 60 * 54 / 20 = 162.
                            int newWidth = DimenUtil.dp2px(18.0F);
                            ViewGroup.LayoutParams lp = rightIcon.getLayoutParams();
                            lp.height = newWidth;
                            lp.width = width * newWidth / height;

                            rightIcon.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                } else if (rightSub.colorType == 1) {
                    hornRightText.setVisibility(View.VISIBLE);
                    hornRightIcon.setVisibility(View.GONE);

                    HornStyleHelper.setHornText(rightSub.color, hornRightText, rightSub.subName, rightSub.subColor, false);
                }
            } else {
                hornRightIcon.setVisibility(View.VISIBLE);
                hornRightText.setVisibility(View.GONE);

                // The URL comes from subUrl when present, otherwise from MedalConfigManager by
                // iconId; with neither, no load is started.
                String subUrl = "";
                if (!TextUtils.isEmpty(rightSub.subUrl)) {
                    subUrl = rightSub.subUrl;
                } else if (!TextUtils.isEmpty(rightSub.iconId)) {
                    subUrl = MedalConfigManager.getInstance().getIconUrl(rightSub.iconId);
                }
                if (!TextUtils.isEmpty(subUrl)) {
                    TujiImage.load(subUrl, hornRightIcon);
                }
            }
        }
    }

    /**
     * Replaces any earlier listener; null stops the callbacks.
     */
    public void setListener(LiveInfoListener listener) {
        liveInfoListener = listener;
    }
}
