/*
 * Pages through recommended anchors in a ViewPager, one page per anchor, and reports taps through
 * AnchorClickListener. Each page is inflated in instantiateItem, filled with image, title, name
 * and planned start time, added to the container and used as its own key. isViewFromObject checks
 * that key by identity, and destroyItem removes it. A tap on the page calls onAnchorClick and a
 * tap on its button calls onAnchorButtonClick, each with that page's anchor.
 */
package com.cydezo.module.homepage.recreation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.cydezo.lib.image.TujiImage;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.entity.RecommendAnchorBean;

import java.util.List;

public class UltraVerPagerAdapter extends PagerAdapter {

    /**
     * Separates a tap on the whole page from a tap on its view button.
     */
    public interface AnchorClickListener {
        void onAnchorClick(RecommendAnchorBean anchor);
        void onAnchorButtonClick(RecommendAnchorBean anchor);
    }

    /**
     * These fields are overwritten for each page built, so they point at the last instantiated
     * page.
     */
    private ImageView anchorIcon;
    private TextView titleView;
    private TextView nameView;
    private TextView timeView;
    private Button viewButton;

    private List<RecommendAnchorBean> anchors;
    private AnchorClickListener listener;
    private boolean enabled;

    private Context context;

    public UltraVerPagerAdapter(Context context, boolean enabled, List<RecommendAnchorBean> anchors, AnchorClickListener listener) {
        this.context = context;
        this.enabled = enabled;
        this.anchors = anchors;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Requires a non-null list; an empty list gives zero pages.
        if (anchors.size() > 0) {
            return anchors.size();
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
                .inflate(R.layout.module_homepage_item_ver_banner, null);
        anchorIcon = view.findViewById(R.id.icon_anchor);
        titleView = view.findViewById(R.id.info_title);
        nameView = view.findViewById(R.id.name_anchor);
        timeView = view.findViewById(R.id.time_anchor);
        viewButton = view.findViewById(R.id.btn_view);
        view.setId(R.id.module_homepage_item_id);
        RecommendAnchorBean anchorBean = anchors.get(position);
        if (anchorBean != null) {
            TujiImage.loadWithPlaceholder(context, anchorBean.recImg, R.drawable.img_default_avatar, anchorIcon);
            titleView.setText(anchorBean.title + "");
            // The slash separates the nickname from the start time shown in the next view.
            nameView.setText(anchorBean.nick + " / ");
            timeView.setText(anchorBean.planStart + "");
            // The lambdas read the listener field at click time, so setListener also changes the
            // handler for pages already built. A null entry gets a page with no click handling.
            view.setOnClickListener(v -> {
                listener.onAnchorClick(anchorBean);
            });
            viewButton.setOnClickListener(v -> listener.onAnchorButtonClick(anchorBean));
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((RelativeLayout) object);
    }

    public void setListener(AnchorClickListener listener) {
        this.listener = listener;
    }
}
