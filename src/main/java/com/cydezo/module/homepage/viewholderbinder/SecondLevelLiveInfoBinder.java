/*
 * Binds a single live-room card in a second-level list: the cover image, the anchor nick, the
 * title, an animated popularity icon with a compact viewer count, optional column padding and up
 * to two corner badges. bindWithPadding looks up every view into fields, hides all badge views,
 * fills the content from the LiveRoomInfoBean in the item's data, and then calls bindHornSubs.
 * bindHornSubs reveals the left and right badges according to each HornSubBean's subType and
 * colorType, and leaves hidden any badge whose client HornStyleHelper does not support. Image
 * badges load asynchronously and resize their view to a fixed height while keeping the bitmap's
 * aspect ratio.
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

public class SecondLevelLiveInfoBinder extends BaseViewHolderBinder<BaseViewHolder, BaseTypeItem> {

    /**
     * Used to load the cover and badge images and to resolve the built-in badge drawables.
     */
    private Context context;

    /**
     * These view fields are overwritten by each bind and hold the holder bound most recently,
     * which is why the async image callbacks copy them to locals first.
     */
    private ImageView liveImage;
    private TextView anchorName;
    private ImageView popularityIcon;
    private TextView popularityText;
    private TextView tipText;
    private TextView categoryText;
    private TextView hornLeftText;
    private TextView hornRightText;
    private ImageView hornRightIcon;
    private ImageView hornLeftIcon;
    private ImageView hornLeftGif;
    /**
     * aliveLayout wraps aliveText and normalAliveText, which together show the numeric left badge.
     */
    private LinearLayout aliveLayout;
    private TextView aliveText;
    private TextView normalAliveText;

    public SecondLevelLiveInfoBinder(Context context) {
        super();
        this.context = context;
    }

    public void bindWithPadding(BaseViewHolder helper, BaseTypeItem data, boolean applyPadding) {
        liveImage = helper.getView(R.id.iv_live);
        anchorName = helper.getView(R.id.tv_anchor);
        popularityIcon = helper.getView(R.id.iv_popularity);
        popularityText = helper.getView(R.id.tv_popularity);
        tipText = helper.getView(R.id.tv_tip);
        categoryText = helper.getView(R.id.tv_category);
        hornLeftText = helper.getView(R.id.tv_horn_left);
        hornLeftGif = helper.getView(R.id.iv_horn_gif_left);
        hornRightText = helper.getView(R.id.tv_horn_right);
        hornRightIcon = helper.getView(R.id.iv_horn_right);
        hornLeftIcon = helper.getView(R.id.iv_horn_left);
        aliveLayout = helper.getView(R.id.ll_alive);
        aliveText = helper.getView(R.id.tv_alive);
        normalAliveText = helper.getView(R.id.normal_tv_alive);

        // Badge views start hidden on every bind because holders are recycled, and bindHornSubs
        // reveals only what the current item asks for.
        hornLeftGif.setVisibility(View.GONE);
        hornLeftText.setVisibility(View.GONE);
        hornRightText.setVisibility(View.GONE);
        hornRightIcon.setVisibility(View.GONE);
        hornLeftIcon.setVisibility(View.GONE);
        aliveLayout.setVisibility(View.GONE);

        // The cast requires the item's data to be a LiveRoomInfoBean; any other payload throws
        // ClassCastException.
        LiveRoomInfoBean content = (LiveRoomInfoBean) data.data;

        // 底部内容填充
        TujiImage.loadWithPlaceholder(context, ResetAnchorIconHelper.getAnchorIcon(content, 1),
                R.drawable.module_homepage_img_live, liveImage);
        anchorName.setText(content.nick);
        tipText.setText(String.valueOf(content.title));
        // 播放动画
        AnimationDrawable popularityDrawable = (AnimationDrawable) popularityIcon.getDrawable();
        popularityDrawable.start();

        // A missing or empty view count shows as 0; non-numeric text is caught by the try and also
        // becomes 0.
        long viewNumber = 0;
        if (!TextUtils.isEmpty(content.view)) {
            try {
                viewNumber = Long.valueOf(content.view);
            } catch (Exception e) {
                viewNumber = 0;
            }
        }

        // Counts above 10000 are shown in ten-thousands with one decimal, rounded half up, so
        // 123456 becomes 12.3 and shows as "12.3万", and 20000 shows as "2.0万". A count of exactly
        // 10000 or less is shown as the plain integer.
        if (viewNumber > 10000) {
            BigDecimal viewBigDecimal = new BigDecimal(viewNumber);
            BigDecimal divisor = new BigDecimal(10000);
            popularityText.setText(String.valueOf(viewBigDecimal.divide(divisor, 1, BigDecimal.ROUND_HALF_UP).doubleValue() + "万"));
        } else {
            popularityText.setText(String.valueOf(viewNumber));
        }

        // Only the inner side gets a 2dp gap: column 0 on its right and other columns on their
        // left. Top padding becomes 0 and bottom padding is kept.
        if (applyPadding) {
            int paddingBottom = helper.itemView.getPaddingBottom();
            if (data.column == 0) {
                helper.itemView.setPadding(0, 0, DensityUtil.dpToPx(2.0F), paddingBottom);
            } else {
                helper.itemView.setPadding(DensityUtil.dpToPx(2.0F), 0, 0, paddingBottom);
            }
        }

        // Runs after the reset above, so it only has to turn on the views that the current badges
        // ask for.
        bindHornSubs(content);

    }

    @Override
    public void bind(BaseViewHolder helper, BaseTypeItem data) {
        bindWithPadding(helper, data, false);
    }

    /**
     * The left badge handles subType 4 (animated), 1 (image or text, chosen by colorType), 6
     * (numeric) and any other value (a built-in drawable chosen by subType). The right badge
     * handles only 1 and the built-in fallback. Branches hide the sibling views they do not use.
     */
    private void bindHornSubs(LiveRoomInfoBean bean) {
        HornSubBean leftSub = bean.leftSub;
        HornSubBean rightSub = bean.rightSub;
        // A null left badge, or one whose client HornStyleHelper rejects, goes to the else branch,
        // which hides every left view.
        if (leftSub != null && HornStyleHelper.isClientSupported(leftSub.client)) {
            switch (leftSub.subType) {
                // 动图角标
                case 4: {
                    hornLeftText.setVisibility(View.GONE);
                    aliveLayout.setVisibility(View.GONE);
                    hornLeftIcon.setVisibility(View.GONE);
                    hornLeftGif.setVisibility(View.VISIBLE);
                    // Starts only when the view holds an animation and it is not already running,
                    // so binding again does not restart it.
                    AnimationDrawable aliveDrawable = (AnimationDrawable) hornLeftGif.getDrawable();
                    if (aliveDrawable != null && !aliveDrawable.isRunning()) {
                        aliveDrawable.start();
                    }
                    break;
                }
                // 图片或文字角标
                case 1: {
                    // colorType 2 loads a remote image from subUrl and colorType 1 shows styled
                    // text; any other colorType shows nothing, because the reset already hid every
                    // left view.
                    if (leftSub.colorType == 2) {
                        hornLeftIcon.setVisibility(View.VISIBLE);
                        hornLeftText.setVisibility(View.GONE);
                        aliveLayout.setVisibility(View.GONE);
                        // Copied to a final local so the callback updates the view this bind used,
                        // even if a later bind reassigns the field before the bitmap arrives.
                        final ImageView leftIcon = hornLeftIcon;
                        TujiImage.loadBitmap(context, leftSub.subUrl, new LoadCallback<Bitmap>() {
                            @Override
                            public void onSuccess(Bitmap resource) {
                                int oriWidth = resource.getWidth();
                                int oriHeight = resource.getHeight();
                                int targetHeight = DimenUtil.dpToPx(18.0F);
                                ViewGroup.LayoutParams params = leftIcon.getLayoutParams();
                                params.height = targetHeight;
                                // The width keeps the bitmap's aspect ratio at the 18dp height
                                // using integer math: a 72x36 bitmap with an 18dp height of 54px
                                // gets a width of 72 * 54 / 36 = 108.
                                params.width = oriWidth * targetHeight / oriHeight;
                                leftIcon.setImageBitmap(resource);
                            }

                            // On failure nothing changes, and the icon stays visible with whatever
                            // image it already holds.
                            @Override
                            public void onFailure() {

                            }
                        });
                    } else if (leftSub.colorType == 1) {
                        hornLeftText.setVisibility(View.VISIBLE);
                        hornLeftIcon.setVisibility(View.GONE);
                        aliveLayout.setVisibility(View.GONE);
                        // Same styling call as the right text badge, except that true is passed as
                        // the last argument here.
                        HornStyleHelper.setHornText(leftSub.color, hornLeftText, leftSub.subName, leftSub.subColor, true);
                    }
                    break;
                }
                // 数字角标
                case 6: {
                    hornLeftIcon.setVisibility(View.GONE);
                    hornLeftText.setVisibility(View.GONE);
                    // subName must hold an integer; any text that does not parse becomes 0, which
                    // shows no badge.
                    int number = 0;
                    try {
                        number = Integer.parseInt(leftSub.subName);
                    } catch (Exception e) {
                        number = 0;
                    }
                    // Values from 10 to 19 use aliveText and values from 21 to 50 use
                    // normalAliveText; 20, anything below 10 and anything above 50 leave
                    // aliveLayout hidden from the reset.
                    if (number >= 10 && number < 20) {
                        aliveLayout.setVisibility(View.VISIBLE);
                        normalAliveText.setVisibility(View.GONE);
                        aliveText.setVisibility(View.VISIBLE);
                        aliveText.setText(String.valueOf(number));
                    }
                    if (number > 20 && number <= 50) {
                        aliveLayout.setVisibility(View.VISIBLE);
                        normalAliveText.setVisibility(View.VISIBLE);
                        aliveText.setVisibility(View.GONE);
                        normalAliveText.setText(String.valueOf(number));
                    }
                    break;
                }
                // The built-in drawable is chosen by HornStyleHelper from the subType alone;
                // subUrl and subName are not read on this path.
                default: {
                    hornLeftIcon.setVisibility(View.VISIBLE);
                    hornLeftGif.setVisibility(View.GONE);
                    hornLeftText.setVisibility(View.GONE);
                    aliveLayout.setVisibility(View.GONE);
                    Drawable icon = HornStyleHelper.getHornDrawable(leftSub.subType, context);
                    hornLeftIcon.setImageDrawable(icon);
                }
            }
        } else {
            hornLeftIcon.setVisibility(View.GONE);
            hornLeftGif.setVisibility(View.GONE);
            hornLeftText.setVisibility(View.GONE);
            aliveLayout.setVisibility(View.GONE);
        }

        // The early return for an unsupported right client leaves the right views hidden from the
        // reset, and nothing after this block would have run anyway.
        if (rightSub != null) {
            if (!HornStyleHelper.isClientSupported(rightSub.client)) {
                return;
            }
            switch (rightSub.subType) {
                // 图片或文字角标
                case 1: {
                    if (rightSub.colorType == 2) {
                        hornRightIcon.setVisibility(View.VISIBLE);
                        hornRightText.setVisibility(View.GONE);
                        // Final local for the same reason as leftIcon: the callback must touch the
                        // view from this bind.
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
                // The right side has no animated or numeric branches, so subTypes 4 and 6 also
                // fall into this drawable fallback.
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
