/*
 * Supplies gift item views to a PickerPagerView, building a fresh view for each position from a
 * PropBean list. Each view is sized to a quarter of the parent's measured width and filled with a
 * corner tag, an icon, the name, the count and an unavailable marker. When a gift bag view is
 * registered for the hosting activity, it also highlights the item matching the listener's current
 * pop model and sends every touch to the GiftListener. Those steps call the listener directly, so
 * setGiftListener must run before views are built in that state.
 */
package com.cydezo.module.live_room.adapter;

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
import com.cydezo.lib.image.ImageLoader;
import com.cydezo.lib.util.NumberFormatUtils;
import com.cydezo.module.live_room.adapter.gift.GiftListener;
import com.cydezo.module.live_room.controller.gift_bag_list_new.GiftBagViewRegistry;
import com.cydezo.module_live_room.R;
import com.dravavik.live.mintv.model.GiftPopCurrentModel;

import java.util.ArrayList;
import java.util.List;

import la.shanggou.live.models.PropBean;
import la.shanggou.live.widget.PickerPagerView;

public class GiftPagerAdapter implements PickerPagerView.ItemAdapter {

    private List<PropBean> props;
    private GiftListener giftListener;
    private int itemLayoutRes;

    public GiftPagerAdapter(List<PropBean> items, int itemLayoutRes) {
        // A null list becomes an empty one, so getItemCount returns 0 instead of failing.
        this.props = items == null ? new ArrayList<>() : items;
        this.itemLayoutRes = itemLayoutRes;
    }

    @Override
    public int getItemCount() {
        return props.size();
    }

    @Override
    public View getView(ViewGroup parent, final int position) {
        final PropBean item = props.get(position);
        final PropBean.AttrBean attrBean = item.getAttr();
        View itemView = LayoutInflater.from(parent.getContext()).inflate(itemLayoutRes, parent, false);
        View root = itemView.findViewById(R.id.layout_prop_);
        ViewGroup.LayoutParams divideParams = root.getLayoutParams();
        // Four items per row: a parent measured at 400px gives each item 100px. A parent that has
        // not been measured yet reports 0, which gives a zero width.
        divideParams.width = parent.getMeasuredWidth() / 4;
        root.setLayoutParams(divideParams);
        ImageView icon = itemView.findViewById(R.id.img_gift_icon);
        TextView name = itemView.findViewById(R.id.item_prop_tv);
        SimpleDraweeView tag = itemView.findViewById(R.id.iv_prop_tag);
        TextView num = itemView.findViewById(R.id.item_prop_number);
        ImageView special = itemView.findViewById(R.id.iv_special);
        root.setTag(item);
        if (attrBean != null) {
            FrescoFacade.load(Uri.parse(UrlUtils.toCdnUrl(attrBean.getAppIconCorner())), tag, false);
            ImageLoader.load(Uri.parse(UrlUtils.toCdnUrl(attrBean.getAppIconSmall())), icon);

            name.setText(attrBean.getName());
        }
        num.setText(NumberFormatUtils.formatThousand(item.getNum()));
        // An isAvailable value of 0 shows the special marker, and any other value hides it.
        if (item.getIsAvailable() == 0) {
            special.setVisibility(View.VISIBLE);
        } else {
            special.setVisibility(View.GONE);
        }

        // With no registered gift bag view for the activity, the item is returned plain, with no
        // highlight, GIF or touch handling. The cast requires the parent's context to be an
        // Activity.
        if (GiftBagViewRegistry.getView((Activity) parent.getContext()) == null) return itemView;

        // highlight current
        GiftPopCurrentModel livePop = null;
        boolean isCurrent = false;
        if (giftListener != null) livePop = giftListener.getPopModel(3);
        if (giftListener != null && livePop != null && livePop.mPosition == position) isCurrent = true;
        // Only an open item (isOpen 1) at the pop model's position gets the red stroke, and the
        // pop model then keeps a reference to this view.
        if (isCurrent && 1 == item.getIsOpen()) {
            livePop.mView = itemView;
            itemView.setBackgroundResource(R.drawable.rect_stroke_red_wide);
        } else {
            itemView.setBackgroundResource(0);
        }
        SimpleDraweeView gif = itemView.findViewById(R.id.iv_gif_gift_item);
        // Reads the GIF URL through getAttr again, so a null attr or an empty GIF URL leaves the
        // GIF view unloaded.
        boolean hasGif = item.getAttr() != null && !TextUtils.isEmpty(item.getAttr().getAppIconVerGif());
        if (hasGif) {
            FrescoFacade.load(Uri.parse(UrlUtils.toCdnUrl(attrBean.getAppIconVerGif())), gif, true);
        }
        // The current item is highlighted only when it also has a GIF. Every other item is set to
        // the non-highlighted state.
        if (isCurrent && hasGif) {
            giftListener.setItemHighlight(itemView, true, false);
        } else {
            giftListener.setItemHighlight(itemView, false, true);
        }
        // Returning true consumes each touch event, so the listener receives the whole gesture.
        itemView.setOnTouchListener((v, event) -> {
            giftListener.onPropTouch(position, itemView, item, event);
            return true;
        });

        return itemView;
    }

    public void setGiftListener(GiftListener listener) {
        this.giftListener = listener;
    }

    public void setProps(List<PropBean> newProps) {
        // newProps must not be null. An equal list is ignored; otherwise only the reference is
        // replaced, and nothing here triggers a redraw.
        if (newProps.equals(props)) return;
        this.props = newProps;
    }

}
