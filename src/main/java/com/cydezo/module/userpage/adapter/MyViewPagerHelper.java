/*
 * Connects a MagicIndicator tab bar to a ViewPager whose adapter is a BaseFragmentAdapter. bind
 * builds a CommonNavigator in adjust mode around a TabAdapter, installs it, and lets
 * ViewPagerHelper forward the pager's scroll events; it returns the TabAdapter, or null when there
 * is no pager. TabAdapter reads each page's TabBean to make either a color-transition text title
 * or an image title, and a tap on either selects that page. Title views report selection back into
 * selectedIndex, which updateStyle later uses to restyle text titles and move the indicator line.
 */
package com.cydezo.module.userpage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.cydezo.lib.image.LoadCallback;
import com.cydezo.lib.image.TujiImage;
import com.cydezo.lib.util.DensityUtil;
import com.cydezo.module.homepage.adapter.BaseFragmentAdapter;
import com.cydezo.module.homepage.entity.TabBean;
import com.cydezo.module.homepage.helper.LinePagerIndicatorEx;
import com.cydezo.module.homepage.widget.ImagePagerTitleView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class MyViewPagerHelper extends ViewPagerHelper {

    public static TabAdapter bind(MagicIndicator magicIndicator, ViewPager viewPager, @TabAdapter.Style int style) {
        if (viewPager == null) {
            return null;
        }
        CommonNavigator commonNavigator = new CommonNavigator(viewPager.getContext());
        commonNavigator.setAdjustMode(true);
        TabAdapter navigatorAdapter = new TabAdapter(viewPager, style);
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        // From here the pager's scroll, select and state changes are passed on to the indicator.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        return navigatorAdapter;
    }

    /**
     * Text style is the default, but the kind of title is still chosen per tab from its image
     * field, not from the style.
     */
    public static TabAdapter bindDefault(MagicIndicator magicIndicator, ViewPager viewPager) {
        return bind(magicIndicator, viewPager, TabAdapter.STYLE_TEXT);
    }

    /**
     * Makes a text or an image title per page. It records every title view and keeps selectedIndex
     * current through the onSelected(index, totalCount) overrides.
     */
    public static class TabAdapter extends CommonNavigatorAdapter {
        /**
         * With source-only retention, the annotation marks style ints for tooling and is gone at
         * runtime.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface Style {
        }

        public static final int STYLE_TEXT = 0;
        public static final int STYLE_IMAGE = 1;

        @Style
        private int style;
        private int normalColor;
        private int selectedColor;
        private int accentColor;
        /**
         * Holds the index of the last title that reported onSelected; it starts at 0 until a title
         * is selected.
         */
        private int selectedIndex;

        /**
         * Gets a new entry on every getTitleView call and is emptied by reset; updateStyle
         * compares positions in this list with selectedIndex.
         */
        private List<IPagerTitleView> titleViews = new ArrayList<>();

        private ViewPager viewPager;
        private BaseFragmentAdapter fragmentAdapter;

        TabAdapter(ViewPager viewPager, @Style int style) {
            if (viewPager == null) {
                throw new IllegalArgumentException();
            }
            this.viewPager = viewPager;
            // The pager's adapter is read once here, so it must be set before bind. With no
            // adapter, getCount reports no tabs, and any other adapter type fails this cast.
            this.fragmentAdapter = (BaseFragmentAdapter) viewPager.getAdapter();
            titleViews.clear();
            setStyle(style);
        }

        /**
         * Recolors only text titles, and both states use size 16, differing only in bold.
         * indicator must already exist, so call this after getIndicator(Context). The zero offset snaps the
         * line onto selectedIndex.
         */
        public void updateStyle(@Style int style) {
            // Colors are recomputed first so the loop below applies the new pair.
            setStyle(style);

            String message = "updateStyle: " + style + "++" + selectedIndex;
            for (int i = 0; i < titleViews.size(); i++) {
                IPagerTitleView titleView = titleViews.get(i);

                if (titleView instanceof ColorTransitionPagerTitleView) {
                    ColorTransitionPagerTitleView colorTitleView = (ColorTransitionPagerTitleView) titleView;
                    colorTitleView.setNormalColor(normalColor);
                    colorTitleView.setSelectedColor(selectedColor);
                    // With selectedIndex 2, the third text title gets the selected color and bold,
                    // and every other text title gets the normal color.
                    if (i == selectedIndex) {
                        colorTitleView.setTextColor(selectedColor);
                        colorTitleView.setTextSize(16);
                        colorTitleView.getPaint().setFakeBoldText(true);
                    } else {
                        colorTitleView.setTextColor(normalColor);
                        colorTitleView.setTextSize(16);
                        colorTitleView.getPaint().setFakeBoldText(false);
                    }
                }
            }
            indicator.onPageScrolled(selectedIndex, 0, 0);

        }

        public int getStyle() {
            return style;
        }

        public void reset() {
            titleViews.clear();
            // Makes the navigator ask again for the count and titles, which refills the list.
            notifyDataSetChanged();
        }

        public void setStyle(@Style int style) {
            this.style = style;
            // Both known styles set the same three colors; any other value stores the style but
            // leaves the colors as they were, zero if never set.
            switch (style) {
                case STYLE_TEXT:
                    normalColor = 0xFF999999;
                    selectedColor = 0xFF222222;
                    accentColor = 0xFFCC00;
                    break;

                case STYLE_IMAGE:
                    normalColor = 0xFF999999;
                    selectedColor = 0xFF222222;
                    accentColor = 0xFFCC00;
                    break;
            }
        }

        @Override
        public int getCount() {
            // No fragment adapter means zero tabs, so getTitleView is never called.
            return fragmentAdapter != null ? fragmentAdapter.getCount() : 0;
        }

        @Override
        public IPagerTitleView getTitleView(Context context, int index) {
            TabBean tab = fragmentAdapter.getTab(index);
            // A tab with an empty or null image string gets a text title; otherwise it gets an
            // image title, which falls back to text if the image fails to load.
            if (TextUtils.isEmpty(tab.img)) {
                ColorTransitionPagerTitleView colorTitleView = new ColorTransitionPagerTitleView(context) {
                    @Override
                    public void onDeselected(int index, int totalCount) {
                        super.onDeselected(index, totalCount);
                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        super.onSelected(index, totalCount);
                        // Selection is recorded in the adapter so updateStyle knows which title to
                        // highlight.
                        selectedIndex = index;
                    }
                };
                colorTitleView.setNormalColor(normalColor);
                colorTitleView.setSelectedColor(selectedColor);
                colorTitleView.setText(tab.title);
                // index is captured per title, so each tap selects its own page.
                colorTitleView.setOnClickListener(v -> viewPager.setCurrentItem(index));
                titleViews.add(colorTitleView);
                return colorTitleView;
            }
            ImagePagerTitleView imageTitleView = new ImagePagerTitleView(context) {
                @Override
                public void onSelected(int index, int totalCount) {
                    super.onSelected(index, totalCount);
                    selectedIndex = index;
                }
            };
            // The image title may be returned and added before the bitmap arrives; the callback
            // then sizes the title and sets the bitmap as its background.
            TujiImage.loadBitmap(context, tab.img, new LoadCallback<Bitmap>() {

                @Override
                public void onSuccess(Bitmap bitmap) {
                    // A null bitmap leaves the title as created, with no size, image or text.
                    if (bitmap == null) {
                        return;
                    }
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    int maxHeight = DensityUtil.dp2px(26f);
                    // Height is 26dp, capped at the bitmap's own height so it is never upscaled,
                    // and width keeps the aspect ratio with integer division. Example: if 26dp is
                    // 78px, a bitmap 200 wide and 100 high gets height 78 and width 156, while one
                    // 120 wide and 40 high keeps 40 and 120.
                    maxHeight = maxHeight > bitmap.getHeight() ? bitmap.getHeight() : maxHeight;
                    layoutParams.height = maxHeight;
                    layoutParams.width = maxHeight * bitmap.getWidth() / bitmap.getHeight();
                    layoutParams.leftMargin = DensityUtil.dp2px(10f);
                    layoutParams.rightMargin = DensityUtil.dp2px(10f);
                    imageTitleView.setLayoutParams(layoutParams);
                    BitmapDrawable bd = new BitmapDrawable(null, bitmap);
                    imageTitleView.setBackground(bd);
                }

                @Override
                public void onFailure() {
                    imageTitleView.setText(tab.title);
                }

            });
            imageTitleView.setOnClickListener(v -> viewPager.setCurrentItem(index));
            titleViews.add(imageTitleView);
            return imageTitleView;
        }

        /**
         * Kept so updateStyle can reposition the line after restyling.
         */
        private LinePagerIndicatorEx indicator;

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicatorEx indicator = new LinePagerIndicatorEx(context);
            indicator.setMode(LinePagerIndicatorEx.MODE_EXACTLY);
            indicator.setColors(Color.parseColor("#FFB128"), Color.parseColor("#FFD83A"));
            indicator.setRoundRadius(5f);
            indicator.setLineHeight(DensityUtil.dp2px(4F));
            indicator.setLineWidth(DensityUtil.dp2px(30F));
            indicator.setStartInterpolator(new AccelerateInterpolator());
            indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
            this.indicator = indicator;
            return indicator;
        }
    }
}
