/*
 * Binds a live-room card in the showing style: the cover, a location label, the nick, the title,
 * an animated popularity icon with a compact viewer count, optional column padding and two corner
 * badges. bindWithType takes a type string that chooses the cover variant and whether the location
 * row appears; bind passes a null type and no padding. Each bind looks up views into fields, hides
 * the text and icon badges, fills the content from the LiveRoomInfoBean, and then lets
 * bindHornSubs reveal badges. A supported right badge takes the location row's place by hiding it.
 */
package com.cydezo.module.homepage.viewholderbinder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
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

import java.math.BigDecimal;

public class SecondLevelLiveInfoShowingBinder extends BaseViewHolderBinder<BaseViewHolder, BaseTypeItem> {


    /**
     * Used for the cover and badge image loads and for resolving the built-in badge drawables.
     */
    private Context context;

    /**
     * These view fields are reassigned on each bind, so they refer to the holder bound most
     * recently; the async badge callbacks copy them to locals.
     */
    private ImageView liveImage;
    private TextView anchorName;
    private ImageView popularityIcon;
    private TextView popularityText;
    private TextView tipText;
    private TextView locationText;
    private LinearLayout locationLayout;
    private TextView hornLeftText;
    private TextView hornRightText;
    private ImageView hornRightIcon;
    private ImageView hornLeftIcon;
    private ImageView hornLeftGif;

    public SecondLevelLiveInfoShowingBinder(Context context) {
        super();
        this.context = context;
    }

    public void bindWithType(BaseViewHolder helper, BaseTypeItem data, String type, boolean applyPadding) {
        liveImage = helper.getView(R.id.iv_live);
        locationText = helper.getView(R.id.tv_location);
        locationLayout = helper.getView(R.id.ll_location);
        anchorName = helper.getView(R.id.tv_anchor);
        popularityIcon = helper.getView(R.id.iv_popularity);
        popularityText = helper.getView(R.id.tv_popularity);
        tipText = helper.getView(R.id.tv_tip);
        hornLeftText = helper.getView(R.id.tv_horn_left);
        hornLeftGif = helper.getView(R.id.iv_horn_gif_left);
        hornRightText = helper.getView(R.id.tv_horn_right);
        hornRightIcon = helper.getView(R.id.iv_horn_right);
        hornLeftIcon = helper.getView(R.id.iv_horn_left);

        // hornLeftGif is not reset here because every branch of bindHornSubs sets its visibility.
        // The location row gets its visibility below from the type.
        hornLeftText.setVisibility(View.GONE);
        hornRightText.setVisibility(View.GONE);
        hornRightIcon.setVisibility(View.GONE);
        hornLeftIcon.setVisibility(View.GONE);

        LiveRoomInfoBean content = (LiveRoomInfoBean) data.data;

        // 底部内容填充
        boolean isShowing = "showing".equals(type) || "yuyin".equals(type);
        // The types "showing" and "yuyin" load icon variant 0, and every other type, including the
        // null passed by bind, loads variant 1. equals is called on the literals, so a null type
        // does not throw.
        TujiImage.loadWithPlaceholder(context, ResetAnchorIconHelper.getAnchorIcon(content, isShowing ? 0 : 1),
                R.drawable.module_homepage_img_showing, liveImage);
        String location = content.position;
        // A null or empty position falls back to a fixed placeholder label.
        locationText.setText(TextUtils.isEmpty(location) ? "外太空" : location);
        anchorName.setText(content.nick);
        tipText.setText(String.valueOf(content.title));
        // Only "yuyin" hides the location row here; a supported right badge can still hide it
        // later in bindHornSubs.
        locationLayout.setVisibility("yuyin".equals(type) ? View.GONE : View.VISIBLE);
        // 播放动画
        AnimationDrawable popularityDrawable = (AnimationDrawable) popularityIcon.getDrawable();
        // The layout must supply an AnimationDrawable for popularityIcon, or the cast above
        // throws.
        popularityDrawable.start();

        // A non-empty view must parse as a long; Long.valueOf throws NumberFormatException
        // otherwise, since there is no catch here.
        long viewNumber = 0;
        if (!TextUtils.isEmpty(content.view)) {
            viewNumber = Long.valueOf(content.view);
        }
        // Above 10000, the count is shown in ten-thousands with one decimal, rounded half up, plus
        // a W suffix: 15550 gives 1.555, which rounds to 1.6 and shows as "1.6W". A count of 10000
        // or less shows as the plain integer.
        if (viewNumber > 10000) {
            BigDecimal viewBigDecimal = new BigDecimal(viewNumber);
            BigDecimal divisor = new BigDecimal(10000);
            popularityText.setText(String.valueOf(viewBigDecimal.divide(divisor, 1, BigDecimal.ROUND_HALF_UP).doubleValue() + "W"));
        } else {
            popularityText.setText(String.valueOf(viewNumber));
        }

        if (applyPadding) {
            // Padding goes on the holder's convert view: column 0 gets a 2dp right gap and other
            // columns a 2dp left gap, top padding becomes 0 and bottom padding is kept.
            int paddingBottom = helper.getConvertView().getPaddingBottom();
            if (data.column == 0) {
                helper.getConvertView().setPadding(0, 0, DensityUtil.dpToPx(2.0F), paddingBottom);
            } else {
                helper.getConvertView().setPadding(DensityUtil.dpToPx(2.0F), 0, 0, paddingBottom);
            }
        }

        // 角标处理
        bindHornSubs(content);

    }

    @Override
    public void bind(BaseViewHolder helper, BaseTypeItem data) {
        // A null type gives the variant-1 cover and a visible location row.
        bindWithType(helper, data, null, false);
    }

    private void bindHornSubs(LiveRoomInfoBean bean) {
        HornSubBean leftSub = bean.leftSub;
        HornSubBean rightSub = bean.rightSub;

        if (leftSub != null && !HornStyleHelper.isClientSupported(leftSub.client)) {
            // An unsupported left badge is treated like no left badge, and the right badge is
            // still handled.
            leftSub = null;
        }

        // Every branch below sets hornLeftGif's visibility, which matters because bindWithType
        // does not reset it.
        if (leftSub != null) {
            switch (leftSub.subType) {
                // 动图角标
                case 4: {
                    hornLeftText.setVisibility(View.GONE);
                    hornLeftIcon.setVisibility(View.GONE);
                    hornLeftGif.setVisibility(View.VISIBLE);
                    AnimationDrawable aliveDrawable = (AnimationDrawable) hornLeftGif.getDrawable();
                    // Starts only when there is an animation and it is not already running, so
                    // binding again does not restart it.
                    if (aliveDrawable != null && !aliveDrawable.isRunning()) {
                        aliveDrawable.start();
                    }
                    break;
                }
                // 图片或文字角标
                case 1: {
                    hornLeftGif.setVisibility(View.GONE);
                    // colorType 2 loads an image from subUrl and colorType 1 shows styled text;
                    // other values leave both hidden from the reset.
                    if (leftSub.colorType == 2) {
                        hornLeftIcon.setVisibility(View.VISIBLE);
                        hornLeftText.setVisibility(View.GONE);
                        // A final local ties the callback to the view from this bind, even if the
                        // field is reassigned before the bitmap arrives.
                        final ImageView leftIcon = hornLeftIcon;
                        TujiImage.loadBitmap(context, leftSub.subUrl, new LoadCallback<Bitmap>() {
                            @Override
                            public void onSuccess(Bitmap resource) {
                                //调整图标自身宽高比例
                                int oriWidth = resource.getWidth();
                                int oriHeight = resource.getHeight();
                                int targetHeight = DimenUtil.dpToPx(18.0F);
                                ViewGroup.LayoutParams params = leftIcon.getLayoutParams();
                                params.height = targetHeight;
                                // Integer math keeps the aspect ratio at the 18dp height: a 40x20
                                // bitmap with an 18dp height of 54px gets 40 * 54 / 20 = 108 px of
                                // width.
                                params.width = oriWidth * targetHeight / oriHeight;
                                leftIcon.setImageBitmap(resource);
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
                    break;
                }
                // There is no numeric branch in this binder, so subType 6 also lands here and
                // shows the drawable for its subType.
                default: {
                    hornLeftIcon.setVisibility(View.VISIBLE);
                    hornLeftGif.setVisibility(View.GONE);
                    hornLeftText.setVisibility(View.GONE);
                    Drawable icon = HornStyleHelper.getHornDrawable(leftSub.subType, context);
                    hornLeftIcon.setImageDrawable(icon);
                }
            }
        } else {
            hornLeftIcon.setVisibility(View.GONE);
            hornLeftGif.setVisibility(View.GONE);
            hornLeftText.setVisibility(View.GONE);
        }

        // An unsupported right client returns before the location row is touched, so the row keeps
        // the visibility chosen from the type.
        if (rightSub != null) {
            if (!HornStyleHelper.isClientSupported(rightSub.client)) {
                return;
            }
            // Any supported right badge hides the location row, even a subType 1 badge whose
            // colorType shows neither image nor text.
            locationLayout.setVisibility(View.GONE);
            switch (rightSub.subType) {
                // 图片或文字角标
                case 1: {
                    if (rightSub.colorType == 2) {
                        hornRightIcon.setVisibility(View.VISIBLE);
                        hornRightText.setVisibility(View.GONE);
                        final ImageView rightIcon = hornRightIcon;
                        TujiImage.loadBitmap(context, rightSub.subUrl, new LoadCallback<Bitmap>() {
                            @Override
                            public void onSuccess(Bitmap resource) {
                                //调整图标自身宽高比例
                                int oriWidth = resource.getWidth();
                                int oriHeight = resource.getHeight();
                                int targetHeight = DimenUtil.dpToPx(18.0F);
                                ViewGroup.LayoutParams params = rightIcon.getLayoutParams();
                                params.height = targetHeight;
                                params.width = oriWidth * targetHeight / oriHeight;
                                rightIcon.setImageBitmap(resource);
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
                    break;
                }
                // The right fallback picks a built-in drawable by subType alone; subTypes 4 and 6
                // also land here on this side.
                default: {
                    hornRightIcon.setVisibility(View.VISIBLE);
                    hornRightText.setVisibility(View.GONE);
                    Drawable icon = HornStyleHelper.getHornDrawable(rightSub.subType, context);
                    hornRightIcon.setImageDrawable(icon);
                }
            }
        }

    }
}
