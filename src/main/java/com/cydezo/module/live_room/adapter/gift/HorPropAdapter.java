/*
 * Binds backpack PropBean rows for a horizontal list: icon, tag, name, formatted count, badge and
 * an overlay for unavailable props. It has no listener setter. Touches go to the controller of the
 * activity's registered GiftBagView, which also supplies the type 3 selection model used for the
 * red stroke and gif highlight.
 */
package com.cydezo.module.live_room.adapter.gift;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.lib.image.FrescoFacade;
import com.cydezo.lib.image.TujiImage;
import com.cydezo.lib.util.NumberFormatUtils;
import com.cydezo.module.live_room.controller.gift_bag_list_new.GiftBagView;
import com.cydezo.module.live_room.controller.gift_bag_list_new.GiftBagViewRegistry;
import com.cydezo.module_live_room.R;
import com.dravavik.live.mintv.model.GiftPopCurrentModel;

import java.util.List;

import la.shanggou.live.models.PropBean;

/**
 * 背包道具adapter
 */

public class HorPropAdapter extends BaseQuickAdapter<PropBean, BaseViewHolder> {

    public HorPropAdapter(int layoutResId, @Nullable List<PropBean> data) {
        super(layoutResId, data);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void convert(BaseViewHolder helper, final PropBean prop) {
        // Icons and name come from the attribute bean; the count comes from the prop itself.
        PropBean.AttrBean gift = prop.getAttr();
        ImageView imgPropIcon = helper.getView(R.id.img_gift_icon);
        // Every image URL passes through UrlUtils.toCdnUrl before being parsed into a Uri.
        TujiImage.load(Uri.parse(UrlUtils.toCdnUrl(gift.getAppIconSmall())), imgPropIcon);

        SimpleDraweeView iv_prop_tag = helper.getView(R.id.iv_prop_tag);
        FrescoFacade.load(Uri.parse(UrlUtils.toCdnUrl(gift.getAppIconCorner())), iv_prop_tag, false /*isGif*/);

        helper.setText(R.id.item_prop_tv, gift.getName());
        helper.setText(R.id.item_prop_number, NumberFormatUtils.formatThousand(prop.getNum()));
        SimpleDraweeView imgBadge = helper.getView(R.id.img_gift_desc);
        // The same corner icon is loaded here and into iv_prop_tag above.
        Uri uri = Uri.parse(UrlUtils.toCdnUrl(gift.getAppIconCorner()));
        FrescoFacade.load(uri, imgBadge, false /*isGif*/);

        SimpleDraweeView imgSpecial = helper.getView(R.id.iv_special);
        // Only an availability flag of 0 shows the special overlay; any other value hides it.
        if (prop.getIsAvailable() == 0) {
            imgSpecial.setVisibility(View.VISIBLE);
        } else {
            imgSpecial.setVisibility(View.GONE);
        }

        GiftBagView giftBagView = GiftBagViewRegistry.getView((Activity) helper.itemView.getContext());
        GiftListener giftListener = giftBagView != null ? giftBagView.getGiftControl() : null;
        GiftPopCurrentModel currentModel = giftListener != null ? giftListener.getPopModel(3) : null;
        // A row is selected when its current adapter position equals the model's mPosition.
        boolean isSelected = giftListener != null && (currentModel != null && currentModel.mPosition == helper.getAdapterPosition());
        if (isSelected) {
            currentModel.mView = helper.itemView;
            helper.itemView.setBackgroundResource(R.drawable.rect_stroke_red_wide);
        } else {
            helper.itemView.setBackgroundResource(0);
        }
        SimpleDraweeView gifImage = helper.getView(R.id.iv_gif_gift_item);
        boolean hasHighlightIcon = prop.getAttr() != null && !TextUtils.isEmpty(prop.getAttr().getAppIconHorGif());
        if (hasHighlightIcon) {
            FrescoFacade.load(Uri.parse(UrlUtils.toCdnUrl(prop.getAttr().getAppIconHorGif())), gifImage, true);
        }

        if (giftListener != null) {
            if (isSelected && hasHighlightIcon) {
                giftListener.setItemHighlight(helper.itemView, true, false);
            } else {
                giftListener.setItemHighlight(helper.itemView, false, true);
            }
        }
        // giftListener is captured at bind time; if it was null, touches are still consumed but go
        // nowhere. The position is read at touch time, so it follows moves, and it can be
        // RecyclerView.NO_POSITION (-1) if the item has been removed.
        helper.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (giftListener != null) {
                    giftListener.onPropTouch(helper.getAdapterPosition(), helper.itemView, prop, event);
                }
                return true;
            }
        });
    }

    /**
     * Only delegates to BaseQuickAdapter.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }
}
