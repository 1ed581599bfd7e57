/*
 * Binds noble-tier GiftConfig rows for a horizontal list: image, name, diamond price, a corner
 * badge and a lock that depends on the user's noble weight. Touches go to the listener from
 * setListener. Selection uses the type 2 model from the activity's registered GiftBagView, matched
 * against the adapter position, and a selected row with a gif icon is highlighted.
 */
package com.cydezo.module.live_room.adapter.gift;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cydezo.biz.strategy.config.NobleConfig;
import com.cydezo.lib.image.TujiImage;
import com.cydezo.module.live_room.controller.gift_bag_list_new.GiftBagView;
import com.cydezo.module.live_room.controller.gift_bag_list_new.GiftBagViewRegistry;
import com.cydezo.module_live_room.R;
import com.dravavik.live.mintv.model.GiftPopCurrentModel;

import account.UserInfoCache;

import java.util.List;
import java.util.Locale;

import la.shanggou.live.models.GiftConfig;

/**
 * 贵族adapte
 *
 */

public class HorNobleAdapter extends BaseQuickAdapter<GiftConfig, BaseViewHolder> {

    private GiftListener listener;

    public HorNobleAdapter(int layoutResId, @Nullable List<GiftConfig> data) {
        super(layoutResId, data);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void convert(BaseViewHolder helper, GiftConfig item) {
        ImageView imageView = helper.getView(R.id.img_gift_icon);
        // Uses getImage rather than the small app icon, and the price is always shown in diamonds,
        // even when it is 0.
        TujiImage.load(item.getImage(), imageView);
        helper.setText(R.id.tv_gift_name, item.name);
        helper.setText(R.id.tv_price, String.format(Locale.getDefault(), "%d钻石", item.diamond));
        // This is the index of the first equal item. The touch handler below reports it and calls
        // listener without a null check, so setListener must come first.
        int position = mData.indexOf(item);
        helper.itemView.setOnTouchListener((v, event) -> {
            listener.onGiftTouch(position, helper.itemView, item, event);
            return true;
        });

        ImageView descImage = helper.getView(R.id.img_gift_desc);
        ImageView imgLock = helper.getView(R.id.img_lock);
        // Without a remote corner icon, a locked row shows both the local icon for the item's
        // noble weight and the lock, and an unlocked row shows neither. With a remote icon, the
        // corner is always shown and only the lock follows the weight. For example, user weight 2
        // and item weight 5 lock the row, while a user weight of 5 or more unlocks it.
        if (TextUtils.isEmpty(item.appIconCorner)) {
            if (UserInfoCache.getNobleWeight() < item.nobleWeight) {
                descImage.setVisibility(View.VISIBLE);
                // 加本地图片角标
                descImage.setImageResource(NobleConfig.getNobleIconRes(item.nobleWeight));
                imgLock.setVisibility(View.VISIBLE);
            } else {
                imgLock.setVisibility(View.GONE);
                descImage.setVisibility(View.GONE);
            }
        } else {
            if (UserInfoCache.getNobleWeight() < item.nobleWeight) {
                imgLock.setVisibility(View.VISIBLE);
            } else {
                imgLock.setVisibility(View.GONE);
            }
            descImage.setVisibility(View.VISIBLE);
            TujiImage.load(item.appIconCorner, descImage);
        }
        GiftBagView giftBagView = GiftBagViewRegistry.getView((Activity) helper.itemView.getContext());
        GiftListener giftListener = giftBagView != null ? giftBagView.getGiftControl() : null;
        GiftPopCurrentModel currentModel = giftListener != null ? giftListener.getPopModel(2) : null;
        boolean isSelected = giftListener != null && (currentModel != null && currentModel.mPosition == helper.getAdapterPosition());
        if (isSelected) {
            currentModel.mView = helper.itemView;
            helper.itemView.setBackgroundResource(R.drawable.rect_stroke_red_wide);
        } else {
            helper.itemView.setBackgroundResource(0);
        }
        ImageView gifImage = helper.getView(R.id.iv_gif_gift_item);
        boolean hasHighlightIcon = !TextUtils.isEmpty(item.appIconHorGif);
        if (hasHighlightIcon) {
            // The gif goes through TujiImage here, not FrescoFacade as in the other adapters.
            TujiImage.load(item.appIconHorGif, gifImage);
        }

        if (isSelected && hasHighlightIcon) {
            giftListener.setItemHighlight(helper.itemView, true, false);
        } else if (giftListener != null) {
            giftListener.setItemHighlight(helper.itemView, false, true);
        }
    }



    public void setListener(GiftListener listener) {
        this.listener = listener;
    }
}
