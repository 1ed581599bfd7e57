/*
 * Shows a list of image URLs as full-size ViewPager pages, building one ImageView per page on
 * demand and removing it when the pager destroys that page. Each page loads a thumbnail form of
 * its URL over a placeholder and forwards taps to one shared listener that can be set at any time.
 */
package com.cydezo.module.userpage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cydezo.lib.image.TujiImage;
import com.cydezo.module.userpage.R;

import java.util.List;

public class CheckUserBgImgAdapter extends PagerAdapter {
    private Context context;
    private View.OnClickListener onItemClickListener;
    private List<String> images;

    public CheckUserBgImgAdapter(List<String> data, Context context) {
        this.images = data;
        this.context = context;
    }

    /**
     * The container is cast to ViewPager, so this adapter works only inside one; the key object is
     * the page view itself.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages, so instantiateItem is never asked to read it.
        return images == null ? 0 : images.size();
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        // The view is added before its layout params are read: adding gives it the container's
        // default params, which are then widened to fill the page.
        container.addView(imageView);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        TujiImage.loadWithPlaceholder(context, images.get(position) + "?op=imageMogr2&thumbnail=500x", R.drawable.place_holde_default, imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at tap time, so a listener set after pages already exist still
                // takes effect.
                if(onItemClickListener != null) {
                    onItemClickListener.onClick(v);
                }
            }
        });
        return imageView;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the ImageView itself as the page key, so identity is the match.
        return view == object;
    }
}
