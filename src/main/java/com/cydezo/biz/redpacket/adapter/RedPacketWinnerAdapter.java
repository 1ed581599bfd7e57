/*
 * Binds each RedPacketWinner row of the winner list: the nickname, the grabbed amount followed by
 * 元, and a round avatar.
 */
package com.cydezo.biz.redpacket.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.biz.live.R;
import com.cydezo.lib.util.MoneyFormatter2;
import com.dravavik.live.mintv.model.RedPacketWinner;

import java.util.List;

public class RedPacketWinnerAdapter extends BaseQuickAdapter<RedPacketWinner, BaseViewHolder> {

    public RedPacketWinnerAdapter(int layoutResId, @Nullable List<RedPacketWinner> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RedPacketWinner item) {
        helper.setText(R.id.tv_name, item.nickname);
        // The amount goes through MoneyFormatter2 first, and 元 is appended after it.
        helper.setText(R.id.tv_money, String.format("%s元", MoneyFormatter2.formatMoney(item.money)));

        ImageView imgAvatar = helper.getView(R.id.img_avatar);
        // The portrait path is turned into a CDN URL and cropped to a circle. The default avatar
        // shows both while loading and when loading fails, and dontAnimate skips the fade.
        Glide.with(imgAvatar.getContext())
                .load(UrlUtils.toCdnUrl(item.portrait))
                .circleCrop()
                .dontAnimate()
                .placeholder(R.drawable.img_default_avatar)
                .error(R.drawable.img_default_avatar)
                .into(imgAvatar);

    }
}
