/*
 * Builds one pager cell per friend gift. Each cell is inflated from the given layout and sized to
 * a quarter of the parent's width. It is filled with the gift's name, static image, optional
 * animated image and diamond price, and it forwards its touch events to the item control. The
 * adapter keeps the list it was given, so changes made to that same list appear the next time
 * cells are built.
 */
package com.cydezo.module.live_room.friendgift;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydezo.lib.image.FrescoFacade;
import com.cydezo.lib.image.ImageLoader;
import com.cydezo.module.live_room.model.FriendGiftConfig;
import com.cydezo.module_live_room.R;

import java.util.ArrayList;
import java.util.List;

import la.shanggou.live.widget.PickerPagerView;

/**
 * 用于展示好友礼物列表
 */
public class FriendGiftAdapter implements PickerPagerView.ItemAdapter{
    private int layoutResId;
    private List<FriendGiftConfig> items;
    private FriendGiftItemControl itemControl;

    public FriendGiftAdapter(List<FriendGiftConfig> items, int layoutResId){
        // A null list becomes an empty one, so getItemCount returns 0 instead of failing.
        this.items = items==null ? new ArrayList<>() : items;
        this.layoutResId = layoutResId;
    }

    public void setItemControl(FriendGiftItemControl itemControl) {
        this.itemControl = itemControl;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View getView(ViewGroup parent, int position) {
        FriendGiftConfig gift = items.get(position);
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        android.view.ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // 一排 4 个礼物图标，如果改变了一行的数量，这里也要改一下
        layoutParams.width = parent.getMeasuredWidth() / 4;
        view.setLayoutParams(layoutParams);
        ImageView image = view.findViewById(R.id.img_gift_icon);
        ImageLoader.load(gift.getStatic_state(), image);
        TextView nameView = view.findViewById(R.id.tv_gift_name);
        nameView.setText(gift.getName());
        // 设置钻石价格
        TextView priceView = view.findViewById(R.id.tv_price);
        // A price of 0 or less leaves the price view with whatever text the layout gives it.
        if (gift.getPrice() > 0) {
            SpannableStringBuilder builder = new SpannableStringBuilder(gift.getPrice() + "钻石");
            // The suffix is two characters, so the last two are white and the digits before them
            // are yellow. For price 520 the text is "520钻石": white covers 3..5 and yellow covers
            // 0..3.
            builder.setSpan(new ForegroundColorSpan(Color.WHITE), builder.length() - 2, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFD307")), 0, builder.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceView.setText(builder);
        }
        view.findViewById(R.id.img_gift_desc).setVisibility(View.GONE);
        view.findViewById(R.id.fl_gift_up_icon).setVisibility(View.GONE);

        SimpleDraweeView gifview = view.findViewById(R.id.iv_gif_gift_item);
        if (!TextUtils.isEmpty(gift.getDynamic())) {
            FrescoFacade.load(gift.getDynamic(),gifview, true);
        }
        // Returning true consumes the touch, which keeps the later events of the gesture coming,
        // including the ACTION_UP that picks the gift. With a null item control, touches are
        // consumed but do nothing.
        view.setOnTouchListener((view2, motionEvent) -> {
            if (itemControl != null) {
                itemControl.onItemTouch(position, view, gift, motionEvent);
            }
            return true;
        });
        return view;
    }

    public void setItems(List<FriendGiftConfig> gifts) {
        // The dialog passes the same list object the adapter was built with, so this returns early
        // and the adapter keeps reading that shared list.
        if (gifts.equals(this.items))
            return;
        this.items = gifts;

    }

}
