/*
 * Builds one cell view per prop for a PickerPagerView page. getView inflates the cell, sizes it to
 * a quarter of the container width, and fills icon, tag, name, count and the unavailable mark. It
 * then asks the activity's GiftBagView for its gift listener and that listener's pop model 3 to
 * decide the red frame and highlight. Every touch on a cell goes to the GiftListener set through
 * setListener.
 */
package com.cydezo.module.live_room.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.lib.image.FrescoFacade;
import com.cydezo.lib.image.TujiImage;
import com.cydezo.lib.util.NumberFormatUtils;
import com.cydezo.module.live_room.adapter.gift.GiftListener;
import com.cydezo.module.live_room.controller.gift_bag_list_new.GiftBagView;
import com.cydezo.module.live_room.controller.gift_bag_list_new.GiftBagViewRegistry;
import com.cydezo.module_live_room.R;
import com.dravavik.live.mintv.model.GiftPopCurrentModel;

import java.util.ArrayList;
import java.util.List;

import la.shanggou.live.models.PropBean;
import la.shanggou.live.widget.PickerPagerView;

/**
 * Prop (bag) page of the gift panel: four props a row, with name, count and tags. A touch goes to
 * the gift listener; the selected prop (pop model 3) gets the red frame.
 */
public class PropPickerAdapter implements PickerPagerView.ItemAdapter {

    /**
     * Never null: a null list from the constructor or setProps becomes an empty list. A non-null
     * list is kept as given, not copied.
     */
    private List<PropBean> props;
    private final int layoutRes;
    private GiftListener listener;

    public PropPickerAdapter(List<PropBean> props, int layoutRes) {
        this.props = props == null ? new ArrayList<>() : props;
        this.layoutRes = layoutRes;
    }

    public void setListener(GiftListener listener) {
        this.listener = listener;
    }

    public void setProps(List<PropBean> props) {
        this.props = props == null ? new ArrayList<>() : props;
    }

    @Override
    public int getItemCount() {
        return props.size();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View getView(ViewGroup container, final int position) {
        final PropBean prop = props.get(position);
        PropBean.AttrBean gift = prop.getAttr();
        // Inflating with the container but attachToRoot false gives the view layout params of the
        // container's type without adding it, so getLayoutParams below is not null.
        final View view = LayoutInflater.from(container.getContext()).inflate(layoutRes, container, false);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Each cell gets a quarter of the container's measured width, for example 1080 px gives
        // 270 px. If the container is not measured yet, the width is 0.
        lp.width = container.getMeasuredWidth() / 4;
        view.setLayoutParams(lp);

        ImageView icon = view.findViewById(R.id.img_gift_icon);
        SimpleDraweeView tag = view.findViewById(R.id.iv_prop_tag);
        TextView name = view.findViewById(R.id.item_prop_tv);
        TextView number = view.findViewById(R.id.item_prop_number);
        SimpleDraweeView special = view.findViewById(R.id.iv_special);
        // With no attr, the icon, corner tag and name keep their layout defaults; only the count
        // and the unavailable mark are set.
        if (gift != null) {
            TujiImage.load(Uri.parse(UrlUtils.toCdnUrl(gift.getAppIconSmall())), icon);
            FrescoFacade.load(Uri.parse(UrlUtils.toCdnUrl(gift.getAppIconCorner())), tag, false);
            name.setText(gift.getName());
        }
        number.setText(NumberFormatUtils.formatThousand(prop.getNum()));
        // The special mark shows only when isAvailable is 0; any other value hides it and frees
        // its space.
        special.setVisibility(prop.getIsAvailable() == 0 ? View.VISIBLE : View.GONE);

        view.setOnTouchListener((v, event) -> {
            if (listener != null) {
                listener.onPropTouch(position, view, prop, event);
            }
            // Returning true consumes every event, so the cell's own touch handling never runs and
            // the listener receives the whole gesture.
            return true;
        });

        // The container's context must be an Activity, or this cast throws.
        GiftBagView giftBagView = GiftBagViewRegistry.getView((Activity) container.getContext());
        GiftListener giftListener = giftBagView != null ? giftBagView.getGiftControl() : null;
        GiftPopCurrentModel currentModel = giftListener != null ? giftListener.getPopModel(3) : null;
        boolean isSelected = currentModel != null && currentModel.mPosition == position;
        if (isSelected) {
            // Cells are rebuilt on every getView, so the selected model is pointed at this new
            // view to keep its reference current.
            currentModel.mView = view;
            view.setBackgroundResource(R.drawable.rect_stroke_red_wide);
        } else {
            // A background of 0 clears any frame this view had.
            view.setBackgroundResource(0);
        }
        SimpleDraweeView gifImage = view.findViewById(R.id.iv_gif_gift_item);
        boolean hasHighlightIcon = gift != null && !TextUtils.isEmpty(gift.getAppIconHorGif());
        if (hasHighlightIcon) {
            FrescoFacade.load(Uri.parse(UrlUtils.toCdnUrl(gift.getAppIconHorGif())), gifImage, true);
        }
        if (giftListener != null) {
            // The two flags are always opposite. A selected prop with a horizontal gif gives
            // (true, false); any other case gives (false, true).
            giftListener.setItemHighlight(view, isSelected && hasHighlightIcon, !(isSelected && hasHighlightIcon));
        }
        return view;
    }
}
