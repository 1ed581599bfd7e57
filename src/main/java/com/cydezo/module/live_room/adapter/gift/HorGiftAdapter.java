/*
 * Binds GiftConfig rows of a horizontal gift list through BaseQuickAdapter: icon, name, price and
 * corner badge, with touches passed to the listener from setListener. Each row looks up the
 * activity's GiftBagView and the type 1 selection model. A row whose adapter position equals the
 * model's mPosition gets the red stroke, becomes the model's mView and may be highlighted.
 */
package com.cydezo.module.live_room.adapter.gift;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cydezo.lib.image.FrescoFacade;
import com.cydezo.lib.image.TujiImage;
import com.cydezo.module.live_room.controller.gift_bag_list_new.GiftBagView;
import com.cydezo.module.live_room.controller.gift_bag_list_new.GiftBagViewRegistry;
import com.cydezo.module_live_room.R;
import com.dravavik.live.mintv.model.GiftPopCurrentModel;

import java.util.List;
import java.util.Locale;

import la.shanggou.live.models.GiftConfig;

/**
 * 礼物adapter
 */

public class HorGiftAdapter extends BaseQuickAdapter<GiftConfig, BaseViewHolder> {

    /**
     * Must be set before any row is touched, since the touch handler calls it with no null check.
     */
    private GiftListener listener;

    public HorGiftAdapter(int layoutResId, @Nullable List<GiftConfig> data) {
        super(layoutResId, data);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void convert(BaseViewHolder helper, GiftConfig item) {
        ImageView imageView = helper.getView(R.id.img_gift_icon);
        TujiImage.load(item.getAppIconSmall(), imageView);
        helper.setText(R.id.tv_gift_name, item.name);

        if (item.diamond > 0) {
            // Diamonds take precedence over seeds; unlike GiftPickerAdapter there is no gold-coin
            // conversion.
            helper.setText(R.id.tv_price, String.format(Locale.getDefault(), "%d钻石", item.diamond));
        } else if (item.seed > 0) {
            helper.setText(R.id.tv_price, String.format(Locale.getDefault(), "%d种子", item.seed));
        }

        SimpleDraweeView simpledraweeView = helper.getView(R.id.img_gift_desc);
        FrescoFacade.load(item.getAppIconCorner(), simpledraweeView, false /*isGif*/);
        // indexOf returns the index of the first equal item, so touches report that index, while
        // selection below compares getAdapterPosition.
        int position = mData.indexOf(item);
        helper.itemView.setOnTouchListener((v, event) -> {
            listener.onGiftTouch(position, helper.itemView, item, event);
            return true;
        });
        GiftBagView giftBagView = GiftBagViewRegistry.getView((Activity) helper.itemView.getContext());
        // Without a registered GiftBagView the row skips background, gif and highlight work
        // entirely.
        if (giftBagView == null) {
            return;
        }

        GiftListener giftListener = giftBagView.getGiftControl();
        GiftPopCurrentModel currentModel = giftListener != null ? giftListener.getPopModel(1) : null;
        boolean isSelected = giftListener != null && (currentModel != null && currentModel.mPosition == helper.getAdapterPosition());
        if (isSelected) {
            currentModel.mView = helper.itemView;
            helper.itemView.setBackgroundResource(R.drawable.rect_stroke_red_wide);
        } else {
            helper.itemView.setBackgroundResource(0);
        }
        SimpleDraweeView gifImage = helper.getView(R.id.iv_gif_gift_item);
        boolean hasHighlightIcon = !TextUtils.isEmpty(item.appIconHorGif);
        if (hasHighlightIcon) {
            FrescoFacade.load(item.getAppIconHorGif(), gifImage, true);
        }

        // isSelected being true implies giftListener is non-null, so the first branch needs no
        // check.
        if (isSelected && hasHighlightIcon) {
            giftListener.setItemHighlight(helper.itemView, true, false);
        } else if (giftListener != null) {
            giftListener.setItemHighlight(helper.itemView, false, true);
        }
    }





    /**
     * Only delegates to BaseQuickAdapter.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    public void setListener(GiftListener listener) {
        this.listener = listener;
    }
}
