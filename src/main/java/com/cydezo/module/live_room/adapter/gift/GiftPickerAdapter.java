/*
 * Builds one cell per GiftConfig for a paged gift picker, each a quarter of the container width. A
 * cell shows icon, name, price, corner badge and upgrade level, and hands every touch to the
 * GiftListener given to setListener. While binding, it looks up the activity's registered
 * GiftBagView and that controller's selection model for type 1. If the model's mPosition equals
 * the cell position, the cell gets the red stroke and becomes the model's mView.
 */
package com.cydezo.module.live_room.adapter.gift;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import com.cydezo.lib.image.TujiImage;
import com.cydezo.lib.util.logger.Logger;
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
 * 礼物picker
 */
public class GiftPickerAdapter implements PickerPagerView.ItemAdapter {

    /**
     * The constructor turns null into an empty list, so getItemCount and getView can call into it
     * without a null check.
     */
    private List<GiftConfig> gifts;
    private int layoutRes;
    private GiftListener listener;

    public GiftPickerAdapter(List<GiftConfig> gifts, int layoutRes) {
        this.gifts = gifts == null ? new ArrayList<>() : gifts;
        this.layoutRes = layoutRes;
    }

    public void setListener(GiftListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View getView(ViewGroup container, final int position) {
        final GiftConfig config = gifts.get(position);
        final View view = LayoutInflater.from(container.getContext()).inflate(layoutRes, container, false);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Four cells per row: a 1080 px container gives 270 px cells. An unmeasured container
        // reports 0, which gives zero-width cells.
        lp.width = container.getMeasuredWidth() / 4;
        view.setLayoutParams(lp);
        ImageView imageView = view.findViewById(R.id.img_gift_icon);
        TujiImage.load(config.getAppIconSmall(), imageView);
        TextView name = view.findViewById(R.id.tv_gift_name);
        name.setText(config.name);

        TextView price = view.findViewById(R.id.tv_price);
        if (config.diamond > 0) {
            // Gold-coin gifts show diamond times 1000 followed by 金币, and others show the diamond
            // count followed by 钻石; diamond 5 gives 5000金币 or 5钻石. Both units are two characters,
            // so the spans below split at length() - 2.
            String str = (config.isGoldCoinGift() ? (config.diamond * 1000 + "金币") : (config.diamond + "钻石"));
            SpannableStringBuilder style = new SpannableStringBuilder(str);
            int color = config.isGoldCoinGift() ? Color.parseColor("#FFCF28") : Color.WHITE;
            // The two-character unit gets its own colour, chosen by currency; the number before it
            // is coloured by the next span.
            style.setSpan(new ForegroundColorSpan(color),style.length() - 2,style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            color = Color.parseColor("#FFD307");
            style.setSpan(new ForegroundColorSpan(color), 0 ,style.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            price.setText(style);
        } else if (config.seed > 0) {
            price.setText(String.format(Locale.getDefault(), "%d种子", config.seed));
        }

        SimpleDraweeView simpledraweeView = view.findViewById(R.id.img_gift_desc);
        FrescoFacade.load(config.getAppIconCorner(), simpledraweeView, false);
        FrameLayout fl_gift_up_icon = view.findViewById(R.id.fl_gift_up_icon);
        TextView tv_gift_up = view.findViewById(R.id.tv_gift_up);
        if (config.isUpgrade) {
            fl_gift_up_icon.setVisibility(View.VISIBLE);
            tv_gift_up.setText("LV" + config.level);
        } else {
            fl_gift_up_icon.setVisibility(View.GONE);
        }
        // Returning true consumes every event, even when no listener is set, so the listener sees
        // the whole gesture and the view gets no click of its own.
        view.setOnTouchListener((v, event) -> {
            if (listener != null) {
                listener.onGiftTouch(position, view, config, event);
            }
            return true;
        });
        // The cast requires the container's context to be an Activity.
        GiftBagView giftBagView = GiftBagViewRegistry.getView((Activity) container.getContext());
        GiftListener giftListener = giftBagView != null ? giftBagView.getGiftControl() : null;
        GiftPopCurrentModel currentModel = giftListener != null ? giftListener.getPopModel(1) : null;
        boolean isSelected = giftListener != null && (currentModel != null && currentModel.mPosition == position);
        if (isSelected) {
            Logger.tagWarn("robin", "item selected" + position, new Object[0]);
            currentModel.mView = view;
            view.setBackgroundResource(R.drawable.rect_stroke_red_wide);
        } else {
            Logger.tagWarn("robin", "clear item selected" + position, new Object[0]);
            view.setBackgroundResource(0);
        }
        SimpleDraweeView gifImage = view.findViewById(R.id.iv_gif_gift_item);
        boolean hasHighlightIcon = !TextUtils.isEmpty(config.appIconHorGif);
        if (hasHighlightIcon) {
            FrescoFacade.load(config.getAppIconHorGif(), gifImage, true);
        }

        // When no GiftBagView or controller is registered, the cell is neither highlighted nor
        // cleared.
        if (giftListener != null) {
            if (isSelected && hasHighlightIcon) {
                giftListener.setItemHighlight(view, true, false);
            } else {
                giftListener.setItemHighlight(view, false, true);
            }
        }
        return view;
    }

    /**
     * Only the reference changes, and an equal list keeps the old one; nothing here asks the pager
     * to rebuild its views.
     */
    public void setGifts(List<GiftConfig> gifts) {
        if (gifts.equals(this.gifts)) {
            return;
        }
        this.gifts = gifts;
    }
}
