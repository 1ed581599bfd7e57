/*
 * Fills a live-room cell in a layout that adds a location row and an animated popularity icon,
 * with no PK frame or category label. bindItem resets the text and icon badges, writes the room
 * fields, may pad by column, calls applyHorns and then notifies the listener, rewriting every view
 * field on each bind. A supported right badge takes the place of the location row, and a left
 * subType 4 shows an animated gif instead of an icon.
 */
package com.cydezo.module.homepage.viewholderbinder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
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

public class LiveInfoShowingBinder extends BaseViewHolderBinder<BaseViewHolder, BaseTypeItem> {
    private Context context;
    private ImageView liveImage;
    private TextView locationText;
    private LinearLayout locationLayout;
    private TextView anchorText;
    private ImageView popularityIcon;
    private TextView popularityText;
    private TextView tipText;
    private TextView hornLeftText;
    private TextView hornRightText;
    private ImageView hornRightIcon;
    private ImageView hornLeftIcon;
    private ImageView hornLeftGif;


    /**
     * Optional; when set it receives each bound room and the holder's adapter position after all
     * views are filled.
     */
    private LiveInfoListener liveInfoListener;

    public LiveInfoShowingBinder(Context context) {
        this.context = context;
    }

    public void bindItem(BaseViewHolder holder, BaseTypeItem item, boolean needPadding) {
        liveImage = holder.getView(R.id.iv_live);
        locationText = holder.getView(R.id.tv_location);
        locationLayout = holder.getView(R.id.ll_location);
        anchorText = holder.getView(R.id.tv_anchor);
        popularityText = holder.getView(R.id.tv_popularity);
        tipText = holder.getView(R.id.tv_tip);
        hornLeftText = holder.getView(R.id.tv_horn_left);
        hornLeftGif = holder.getView(R.id.iv_horn_gif_left);
        hornRightText = holder.getView(R.id.tv_horn_right);
        hornRightIcon = holder.getView(R.id.iv_horn_right);
        hornLeftIcon = holder.getView(R.id.iv_horn_left);
        popularityIcon = holder.getView(R.id.iv_popularity);
        // Reset the text and icon badges and the location row for recycled rows. The left gif is
        // set inside applyHorns.
        locationLayout.setVisibility(View.VISIBLE);
        hornLeftText.setVisibility(View.GONE);
        hornRightText.setVisibility(View.GONE);
        hornRightIcon.setVisibility(View.GONE);
        hornLeftIcon.setVisibility(View.GONE);

        final LiveRoomInfoBean room = (LiveRoomInfoBean) item.data;

        String anchorIcon = ResetAnchorIconHelper.getAnchorIcon(room, 0);
        TujiImage.loadWithPlaceholder(context, anchorIcon, R.drawable.module_homepage_img_showing, liveImage);

        String country = room.position;

        // A null or empty position shows the fixed text 外太空.
        String local = TextUtils.isEmpty(country) ? "外太空" : country;
        locationText.setText(local);

        anchorText.setText(room.nick);
        tipText.setText(String.valueOf(room.title));

        // The layout must give the popularity icon an AnimationDrawable; the cast and start rely
        // on it.
        AnimationDrawable drawable = (AnimationDrawable) popularityIcon.getDrawable();
        drawable.start();

        // room.view must be null, empty or a decimal long string; anything else throws
        // NumberFormatException from Long.valueOf out of bindItem.
        long count = 0;
        if (!TextUtils.isEmpty(room.view)) {
            count = Long.valueOf(room.view);
        }

        // 15000 becomes 1.5 and shows "1.5万"; 10000 itself shows "10000".
        if (count > 10000) {
            BigDecimal bigDecimal = new BigDecimal(count);
            BigDecimal divisor = new BigDecimal(10000);
            popularityText.setText(String.valueOf(bigDecimal.divide(divisor, 1, BigDecimal.ROUND_HALF_UP).doubleValue() + "万"));
        } else {
            popularityText.setText(String.valueOf(count));
        }

        // Top padding is zero and the bottom is kept; column 0 gets 2dp on the right only and
        // other columns 2dp on the left only, with no outer inset.
        if (needPadding) {
            int bottom = holder.itemView.getPaddingBottom();
            if (item.column == 0) {
                holder.itemView.setPadding(0, 0, DensityUtil.dp2px(2.0F), bottom);
            } else {
                holder.itemView.setPadding(DensityUtil.dp2px(2.0F), 0, 0, bottom);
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
     * Each side is applied only when its sub is non-null and its client is supported; subType 1
     * uses colorType 2 for a fetched image and colorType 1 for styled text, and other colorType
     * values leave that side as reset.
     */
    private void applyHorns(LiveRoomInfoBean room) {
        final HornSubBean leftSub = room.leftSub;
        final HornSubBean rightSub = room.rightSub;

        if (leftSub != null && HornStyleHelper.isClientSupported(leftSub.client)) {
            if (leftSub.subType == 1) {
                hornLeftGif.setVisibility(View.GONE);
                if (leftSub.colorType == 2) {
                    hornLeftIcon.setVisibility(View.VISIBLE);
                    hornLeftText.setVisibility(View.GONE);


                    final ImageView leftIcon = hornLeftIcon;
                    // The image is set to an 18dp height with width scaled by the bitmap's aspect
                    // ratio: a 40x20 bitmap with dp2px(18) = 54 gets width 108. The local leftIcon
                    // keeps the callback on the view bound now, not whatever the field holds when
                    // the bitmap arrives.
                    TujiImage.loadBitmap(context, leftSub.subUrl, new LoadCallback<Bitmap>() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();

                            int newWidth = DimenUtil.dp2px(18.0F);
                            ViewGroup.LayoutParams lp = leftIcon.getLayoutParams();
                            lp.height = newWidth;
                            lp.width = width * newWidth / height;

                            leftIcon.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onFailure() {

                        }
                    });


                } else if (leftSub.colorType == 1) {
                    hornLeftText.setVisibility(View.VISIBLE);
                    hornLeftIcon.setVisibility(View.GONE);

                    HornStyleHelper.setHornText(leftSub.color, hornLeftText, leftSub.subName, leftSub.subColor, true);
                }
            } else {
                // subType 4 shows the gif view and starts its AnimationDrawable only if it is not
                // already running; a null drawable is skipped, and the layout must supply an
                // AnimationDrawable for the cast.
                if (leftSub.subType == 4) {
                    hornLeftText.setVisibility(View.GONE);
                    hornLeftIcon.setVisibility(View.GONE);
                    hornLeftGif.setVisibility(View.VISIBLE);

                    AnimationDrawable animationDrawable = (AnimationDrawable) hornLeftGif.getDrawable();
                    if (animationDrawable != null && !animationDrawable.isRunning()) {
                        animationDrawable.start();
                    }
                } else {
                    hornLeftIcon.setVisibility(View.VISIBLE);
                    hornLeftGif.setVisibility(View.GONE);
                    hornLeftText.setVisibility(View.GONE);

                    // Other subTypes take their drawable from HornStyleHelper, and the icon stays
                    // visible even when it returns null.
                    hornLeftIcon.setImageDrawable(HornStyleHelper.getHornDrawable(leftSub.subType, context));
                }
            }
        } else {
            hornLeftIcon.setVisibility(View.GONE);
            hornLeftText.setVisibility(View.GONE);
            hornLeftGif.setVisibility(View.GONE);
        }

        if (rightSub != null) {
            // Returning here leaves the location row visible and the right badge hidden; only a
            // supported right sub reaches the next line, which hides the location row.
            if (!HornStyleHelper.isClientSupported(rightSub.client)) {
                return;
            }

            locationLayout.setVisibility(View.GONE);

            if (rightSub.subType == 1) {
                if (rightSub.colorType == 2) {
                    hornRightIcon.setVisibility(View.VISIBLE);
                    hornRightText.setVisibility(View.GONE);

                    final ImageView rightIcon = hornRightIcon;
                    TujiImage.loadBitmap(context, rightSub.subUrl, new LoadCallback<Bitmap>() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();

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

                // Right subTypes other than 1 always use the built-in drawable; subUrl and iconId
                // are not consulted in this layout.
                hornRightIcon.setImageDrawable(HornStyleHelper.getHornDrawable(rightSub.subType, context));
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
