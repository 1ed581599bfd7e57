/*
 * Supplies the cells for a paged picker of VIP emoticons: each cell is inflated fresh from the
 * given layout, sized to a quarter of the container's measured width, and filled with the
 * emoticon's image, loaded by Glide, and its name. The picker reads getItemCount and then asks
 * getView for each position.
 */
package com.cydezo.biz.widget.emoji;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydezo.biz.widget.R;
import com.dravavik.live.mintv.model.bean.VipEmoticonConfig;

import java.util.ArrayList;
import java.util.List;

import la.shanggou.live.widget.PickerPagerView;

public class EmoticonAdapter implements PickerPagerView.ItemAdapter {
    private List<VipEmoticonConfig> items;
    private int layoutId;

    public EmoticonAdapter(List<VipEmoticonConfig> items, int layoutId) {
        // A null list becomes an empty one, so getItemCount and getView never dereference null.
        this.items = items == null ? new ArrayList<VipEmoticonConfig>() : items;
        this.layoutId = layoutId;
    }

    public void setItems(List<VipEmoticonConfig> items) {
        // Unlike the constructor, a null argument throws here. An equal list is ignored.
        if (items.equals(this.items)) return;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public View getView(ViewGroup parent, int position) {
        VipEmoticonConfig emoticonConfig = items.get(position);
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Integer division, so a 1000 px container gives 250 px cells and a 1003 px one also gives
        // 250; an unmeasured parent gives 0.
        lp.width = parent.getMeasuredWidth() / 4;//单个Item宽度为容器宽度的四分之一
        view.setLayoutParams(lp);
        ImageView ivIm = view.findViewById(R.id.iv_im);
        TextView tvImTitle = view.findViewById(R.id.tv_im_title);

        Glide.with(ivIm.getContext()).load(emoticonConfig.image).into(ivIm);

        tvImTitle.setText(emoticonConfig.name);
        return view;
    }
}
