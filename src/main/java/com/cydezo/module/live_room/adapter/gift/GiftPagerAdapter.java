/*
 * Builds the item views of a paged gift picker: each position inflates a fresh view, a quarter of
 * the parent's width wide, and fills its icon, name, price, corner image and level badge from the
 * GiftConfig at that index. Raw touch events go to the GiftListener set by setListener. The
 * GiftBagView registered for the hosting Activity supplies a gift control that reports the
 * selected position. That item gets a red stroke, is stored in the selection model, and takes its
 * highlight mode from whether the gift has an animated image.
 */
package com.cydezo.module.live_room.adapter.gift;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydezo.lib.image.FrescoFacade;
import com.cydezo.lib.image.ImageLoader;
import com.cydezo.module.live_room.controller.gift_bag_list_new.GiftBagView;
import com.cydezo.module.live_room.controller.gift_bag_list_new.GiftBagViewRegistry;
import com.cydezo.module_live_room.R;
import com.dravavik.live.mintv.model.GiftPopCurrentModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import la.shanggou.live.models.GiftConfig;
import la.shanggou.live.widget.PickerPagerView;

/**
 * 礼物选择器分页adapter
 */
public class GiftPagerAdapter implements PickerPagerView.ItemAdapter {
    /** 礼物列表 */
    private List<GiftConfig> gifts;
    /** 礼物Item触摸监听 */
    private GiftListener listener;
    /** 礼物ItemView的layout id **/
    private int itemLayoutId;

    public GiftPagerAdapter(List<GiftConfig> gifts, int itemLayoutId) {
        // A null list becomes an empty one, so getItemCount returns 0 instead of failing.
        if (gifts == null) {
            gifts = new ArrayList<>();
        }
        this.gifts = gifts;
        this.itemLayoutId = itemLayoutId;
    }

    public void setGifts(List<GiftConfig> gifts) {
        // List.equals compares element by element, so an equal list leaves the old reference in
        // place.
        if(gifts.equals(this.gifts)){
            return;
        }
        this.gifts = gifts;
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View getView(ViewGroup parent, final int position) {
        final GiftConfig gift = gifts.get(position);
        final View view = LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // This gives four items per row: a 1080 px parent makes each item 270 px wide, and a
        // parent not yet measured makes it 0.
        layoutParams.width = parent.getMeasuredWidth() / 4;
        view.setLayoutParams(layoutParams);
        // 礼物小图标
        ImageView ivGiftIcon = view.findViewById(R.id.img_gift_icon);
        // 锁图标
        ImageView imgLock = view.findViewById(R.id.img_lock);
        ImageLoader.load(gift.getAppIconSmall(), ivGiftIcon);

        TextView tvGiftName = view.findViewById(R.id.tv_gift_name);
        tvGiftName.setText(gift.name);
        // 礼物价格（钻石或者种子）
        TextView tvGiftPrice = view.findViewById(R.id.tv_price);
        // The diamond price wins when both prices are set; if neither is positive, the price text
        // stays as inflated.
        if (gift.diamond > 0) {
            SpannableStringBuilder builder = new SpannableStringBuilder(gift.diamond + "钻石");
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.WHITE);
            // The last two characters are the diamond suffix: for 100 diamonds, builder length 5
            // minus 2 makes "100" yellow and the suffix white.
            builder.setSpan(foregroundColorSpan, builder.length() - 2, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FFD307"));
            builder.setSpan(foregroundColorSpan, 0, builder.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvGiftPrice.setText(builder);
        } else if (gift.seed > 0) {
            tvGiftPrice.setText(String.format(Locale.getDefault(), "%d种子", gift.seed));
        }

        // set desc
        SimpleDraweeView imgDesc = view.findViewById(R.id.img_gift_desc);
        // The lock is always hidden and the corner image always shown here.
        imgLock.setVisibility(View.GONE);
        imgDesc.setVisibility(View.VISIBLE);
        FrescoFacade.load(gift.getAppIconCorner(), imgDesc, false);

        // set lv
        FrameLayout flUpIcon = view.findViewById(R.id.fl_gift_up_icon);
        TextView tvUpIcon = view.findViewById(R.id.tv_gift_up);
        if (gift.isUpgrade) {
            flUpIcon.setVisibility(View.VISIBLE);
            tvUpIcon.setText("LV" + gift.level);
        } else {
            flUpIcon.setVisibility(View.GONE);
        }
        // Returning true consumes every event, so click handlers on the item never fire;
        // setListener must be called before the first touch reaches an item.
        view.setOnTouchListener((v, event) -> {
            listener.onGiftTouch(position, view, gift, event);
            return true;
        });

        // The parent's context must be an Activity; with no registered GiftBagView the view is
        // returned without selection styling or an animated image.
        GiftBagView giftBagView = GiftBagViewRegistry.getView((Activity) parent.getContext());
        if (giftBagView == null) {
            return view;
        }

        GiftListener giftListener = giftBagView.getGiftControl();
        // 获取当前选中礼物
        GiftPopCurrentModel currentGift = giftListener != null ? giftListener.getPopModel(2) : null;
        // 判断当前礼物是否是选中礼物
        boolean isCurrent = (giftListener != null) && currentGift != null && currentGift.mPosition == position;
        if (isCurrent) {
            // mView is overwritten on every rebuild, so the selection model points at the newest
            // view for that position.
            currentGift.mView = view;
            view.setBackgroundResource(R.drawable.rect_stroke_red_wide);
        } else {
            // Resource 0 clears the background, so only the selected item shows the stroke.
            view.setBackgroundResource(0);
        }
        // 加载动态礼物图片
        SimpleDraweeView imgGif = view.findViewById(R.id.iv_gif_gift_item);
        boolean isHasGif = !TextUtils.isEmpty(gift.appIconHorGif);
        if (isHasGif) {
            FrescoFacade.load(gift.getAppIconHorGif(), imgGif, true);
        }
        // Only a selected gift with an animated image gets (true, false); any other item,
        // including a selected one without one, gets (false, true).
        if(isCurrent && isHasGif){
            giftListener.setItemHighlight(view, true, false);
        }else if(giftListener != null) {
            giftListener.setItemHighlight(view, false,true);
        }
        return view;
    }

    public void setListener(GiftListener listener) {
        this.listener = listener;
    }
}
