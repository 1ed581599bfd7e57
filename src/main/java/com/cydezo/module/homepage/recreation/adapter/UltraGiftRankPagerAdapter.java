/*
 * Pages through gift rank entries in a ViewPager, one page per entry. instantiateItem inflates a
 * page, fills it from the entry at that position, adds it to the container and returns the view
 * itself as the page key. isViewFromObject compares that key by identity, and destroyItem removes
 * it again. Pressing a page's button records an analytics event and opens the live room for the
 * entry's uid and serial number.
 */
package com.cydezo.module.homepage.recreation.adapter;

import com.cydezo.biz.strategy.route.DiamondDialogHelper;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cydezo.biz.strategy.route.DiamondDialogHelper.LiveRoomRouter;
import com.cydezo.lib.image.TujiImage;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.entity.GiftRankBean;
import tv.fennevel.analytics.Analytics;

import java.util.List;

public class UltraGiftRankPagerAdapter extends PagerAdapter {

    /**
     * These fields are overwritten on every instantiateItem, so they refer only to the last page
     * built.
     */
    private ImageView iconView;
    private TextView titleView;
    private TextView numView;
    private TextView nameView;
    private Button viewButton;

    private List<GiftRankBean> gifts;
    private boolean showRank;

    private Context context;

    public UltraGiftRankPagerAdapter(Context context, boolean showRank, List<GiftRankBean> gifts) {
        this.context = context;
        this.showRank = showRank;
        this.gifts = gifts;
    }

    @Override
    public int getCount() {
        // Requires a non-null list; an empty list gives zero pages.
        if (gifts.size() > 0) {
            return gifts.size();
        } else {
            return 0;
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(container.getContext())
                .inflate(R.layout.module_homepage_item_gift_rank_banner, null);
        iconView = view.findViewById(R.id.icon_gift);
        titleView = view.findViewById(R.id.info_title);
        numView = view.findViewById(R.id.gift_num);
        nameView = view.findViewById(R.id.gift_name);
        viewButton = view.findViewById(R.id.btn_view);
        // Each page carries the same view id, so the id does not tell pages apart.
        view.setId(R.id.module_homepage_item_id);
        GiftRankBean giftRankBean = gifts.get(position);
        // A null entry still gets an empty page added, which keeps the page count equal to the
        // list size.
        if (giftRankBean != null) {
            Glide.with(context).load(giftRankBean.icon).apply(RequestOptions.placeholderOf(R.drawable.img_default_avatar)).into(iconView);
            TujiImage.loadWithPlaceholder(context, giftRankBean.icon, R.drawable.img_default_avatar, iconView);
            // Sender and receiver are HTML-escaped before they go into the markup, so a name
            // containing < or & shows as text instead of changing the formatting.
            titleView.setText(Html.fromHtml("<font color='#F5404F'>" + TextUtils.htmlEncode(String.valueOf(giftRankBean.sender)) + "</font><font color='#333'> 送给主播 </font><font color='#F5404F'>" + TextUtils.htmlEncode(String.valueOf(giftRankBean.receiver)) + "</font>"));
            nameView.setText(giftRankBean.prop + "");
            numView.setText(" x" + giftRankBean.num);
            viewButton.setOnClickListener(v -> {
                Analytics.getInstance().trackEvent(2531);
                // The serial number is passed as text. The lambda captures the entry for this
                // position, so each page's button opens its own entry.
                new DiamondDialogHelper.LiveRoomRouter().setAnchorUid(giftRankBean.uid).setSerialNo(giftRankBean.no + "").launchDirect();
            });
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((RelativeLayout) object);
    }
}
