/*
 * Builds a MagicIndicator tab strip for a ViewPager whose adapter is a BaseFragmentAdapter.
 * createTabAdapter wires a CommonNavigator to a TabAdapter and binds the indicator to the pager,
 * so page scrolls move the indicator while tab clicks set the pager's item. TabAdapter draws each
 * tab either as a color-transition text title or, when the tab has an image URL, as an image title
 * filled in asynchronously, and it keeps every title view it creates. The title views write the
 * selected index back into the adapter. updateStyle uses that index and the line indicator saved
 * by getIndicator to restyle the strip, so the navigator must have asked for the indicator before
 * updateStyle is called.
 */
package com.cydezo.module.homepage.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.IntDef;
import androidx.viewpager.widget.ViewPager;

import com.cydezo.lib.image.ImageLoader;
import com.cydezo.lib.image.LoadCallback;
import com.cydezo.lib.util.DensityUtil;
import com.cydezo.module.homepage.adapter.BaseFragmentAdapter;
import com.cydezo.module.homepage.entity.TabBean;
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


    /**
     * 将 ViewPager 的标题使用 IPagerIndicator 显示
     *  @param magicIndicator 用于显示标题的 IPagerIndicator
     * @param viewPager      ViewPager
     * @param style          标签样式
     */
    public static TabAdapter createTabAdapter(MagicIndicator magicIndicator,
                                              ViewPager viewPager, @TabAdapter.Style int style) {
        // Returns null only when there is no pager; magicIndicator is not checked and is used
        // directly.
        if (viewPager == null) return null;

        CommonNavigator commonNavigator = new CommonNavigator(viewPager.getContext());
        // With adjust mode off, titles keep their own widths and the strip scrolls, instead of the
        // tabs being spread evenly across it.
        commonNavigator.setAdjustMode(false);

        TabAdapter adapter = new TabAdapter(viewPager, style);

        commonNavigator.setAdapter(adapter);
        magicIndicator.setNavigator(commonNavigator);

        // Binding comes after setNavigator, because the indicator forwards the pager's scroll and
        // selection events to the navigator it holds.
        ViewPagerHelper.bind(magicIndicator, viewPager);

        return adapter;
    }

    /**
     * Same as createTabAdapter with STYLE_DEFAULT, and likewise returns null for a null pager.
     */
    public static TabAdapter createDefaultTabAdapter(MagicIndicator magicIndicator,
                                                     ViewPager viewPager) {

        return createTabAdapter(magicIndicator, viewPager, TabAdapter.STYLE_DEFAULT);
    }
    /**
     * Supplies title views and the line indicator to a CommonNavigator. Tab count and TabBean data
     * come from the fragment adapter captured when this adapter is constructed, so if the pager's
     * adapter is replaced later, this object keeps reading the old one.
     */
    public static class TabAdapter extends CommonNavigatorAdapter {
        public static final int STYLE_DEFAULT = 0;
        public static final int STYLE_ALT = 1;
        @IntDef({STYLE_DEFAULT, STYLE_ALT})
        @Retention(RetentionPolicy.SOURCE)
        public @interface Style {}

        /**
         * Title views in the order getTitleView created them. updateStyle treats list position as
         * the tab index, which holds because reset empties the list before the navigator asks for
         * the views again.
         */
        private List<IPagerTitleView> titleViews = new ArrayList<>();
        private ViewPager viewPager;
        private BaseFragmentAdapter fragmentAdapter;
        /**
         * Written only inside the overridden onSelected methods of the title views.
         */
        private int selectedIndex;

        private int style;
        /**
         * Set by setStyle. Title views that already exist pick up new values only through
         * updateStyle.
         */
        private int normalColor;
        private int selectedColor;
        private int accentColor;
        /**
         * Assigned in getIndicator and redrawn by updateStyle; null until the navigator has
         * requested an indicator.
         */
        private LinePagerIndicatorEx linePagerIndicator;

        /**
         * Reached through createTabAdapter. The cast requires the pager's adapter to be a
         * BaseFragmentAdapter; a pager without an adapter leaves fragmentAdapter null, and
         * getCount then reports zero tabs.
         */
        TabAdapter(ViewPager viewPager, @Style int style) {
            if (viewPager == null) throw new IllegalArgumentException();
            this.viewPager = viewPager;
            this.fragmentAdapter = (BaseFragmentAdapter) viewPager.getAdapter();
            titleViews.clear();

            this.setStyle(style);
        }

        /**
         * Reapplies the colors to the existing text titles and marks the one at selectedIndex as
         * selected: it gets 21 sp bold, and every other text title gets 16 sp regular. Image
         * titles are left unchanged. Example: with three text tabs and selectedIndex 1, tab 1
         * becomes 21 sp bold, and tabs 0 and 2 become 16 sp regular.
         */
        public void updateStyle(@Style int style) {
            this.setStyle(style);
            String message = "updateStyle: " + style + "++" + selectedIndex;

            for (int i = 0; i < titleViews.size(); i++) {
                IPagerTitleView pagerTitleView = titleViews.get(i);
                if (pagerTitleView instanceof ColorTransitionPagerTitleView){
                    ColorTransitionPagerTitleView cpt = (ColorTransitionPagerTitleView) pagerTitleView;

                    cpt.setNormalColor(normalColor);
                    cpt.setSelectedColor(selectedColor);
                    if (i == selectedIndex){
                        cpt.setTextColor(selectedColor);
                        cpt.setTextSize(21);
                        cpt.getPaint().setFakeBoldText(true);
                    } else {
                        cpt.setTextColor(normalColor);
                        cpt.setTextSize(16);
                        cpt.getPaint().setFakeBoldText(false);
                    }
                }
            }

            // Snaps the line indicator onto the selected tab with zero offset. This needs
            // linePagerIndicator to have been set by getIndicator.
            linePagerIndicator.onPageScrolled(selectedIndex, 0, 0);
        }

        public @Style int getStyle() {
            return style;
        }

        /**
         * Title views are dropped before notifyDataSetChanged() runs.
         */
        public void reset() {
            titleViews.clear();
            // The navigator then requests fresh title views, and getTitleView appends each one to
            // the now-empty list.
            notifyDataSetChanged();
        }

        /**
         * Only stores the style and its colors; views already on screen change only when
         * updateStyle follows. Both named styles assign the same three colors, and a value outside
         * them changes only the stored style.
         */
        public void setStyle(@Style int style) {
            this.style = style;
            switch (style) {
                case STYLE_DEFAULT:
                    normalColor = 0xFFFFFFFF;
                    selectedColor = 0xFFFFFFFF;
                    accentColor = 0xFFCC00;
                    break;
                case STYLE_ALT:
                    normalColor = 0xFFFFFFFF;
                    selectedColor = 0xFFFFFFFF;
                    accentColor = 0xFFCC00;
                    break;
            }
        }

        @Override
        public int getCount() {
            // Zero when the pager had no adapter at construction, so the strip shows no tabs and
            // getTitleView is not reached.
            return fragmentAdapter != null ? fragmentAdapter.getCount() : 0;
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            // The tab's img decides the kind of title: an empty or null img gives a text title,
            // anything else gives an image title.
            final TabBean tabBean = fragmentAdapter.getTab(index);
            if (TextUtils.isEmpty(tabBean.img)) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context) {
                    @Override
                    public void onDeselected(int index, int totalCount) {
                        super.onDeselected(index, totalCount);
                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        super.onSelected(index, totalCount);
                        // The navigator calls onSelected when the pager settles on this tab, so
                        // selectedIndex follows the pager's selection.
                        selectedIndex = index;
                    }
                };
                colorTransitionPagerTitleView.setNormalColor(normalColor);
                colorTransitionPagerTitleView.setSelectedColor(selectedColor);

                colorTransitionPagerTitleView.setText(tabBean.title);
                // A click moves the pager, and the pager's page events then update the indicator
                // through the binding made in createTabAdapter.
                colorTransitionPagerTitleView.setOnClickListener(v -> viewPager.setCurrentItem(index));

                titleViews.add(colorTransitionPagerTitleView);
                return colorTransitionPagerTitleView;
            } else {
                ImagePagerTitleView imageTitleView = new ImagePagerTitleView(context) {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        super.onSelected(index, totalCount);
                        // Image titles also record the selection, so updateStyle gets the right
                        // index even though it restyles only text titles.
                        selectedIndex = index;
                    }
                };


                // The load finishes later; until then the image title has no background and no
                // text.
                ImageLoader.loadBitmap(context, tabBean.img, new LoadCallback<Bitmap>() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        // A null bitmap leaves the title blank, because onFailure does not run in
                        // that case.
                        if (bitmap == null) return;
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                        // 高度不超过 26dp，也不超过图片本身高度，宽度按比例缩放
                        int newHeight = DensityUtil.dp2px(26.0F);
                        if (newHeight > bitmap.getHeight()) newHeight = bitmap.getHeight();

                        params.height = newHeight;
                        // Example: where 26 dp is 78 px, a 200×100 bitmap gets height 78 and width
                        // 78*200/100 = 156, while a 60×40 bitmap keeps height 40 and width 60.
                        // Integer division drops any fraction of a pixel.
                        params.width = newHeight * bitmap.getWidth() / bitmap.getHeight();
                        params.leftMargin = DensityUtil.dp2px(10.0F);
                        params.rightMargin = DensityUtil.dp2px(10.0F);
                        imageTitleView.setLayoutParams(params);

                        // The bitmap is drawn as the view's background, so it stretches to the
                        // layout size set just above.
                        BitmapDrawable drawable = new BitmapDrawable(null, bitmap);
                        imageTitleView.setBackground(drawable);
                    }

                    @Override
                    public void onFailure() {
                        // When the image cannot be loaded, the tab falls back to showing its title
                        // text.
                        imageTitleView.setText(tabBean.title);
                    }
                });
                imageTitleView.setOnClickListener(v -> viewPager.setCurrentItem(index));

                titleViews.add(imageTitleView);
                return imageTitleView;
            }
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicatorEx lineIndicator = new LinePagerIndicatorEx(context);
            lineIndicator.setMode(LinePagerIndicatorEx.MODE_EXACTLY);
            lineIndicator.setColors(Color.parseColor("#ffffff"));
            lineIndicator.setRoundRadius(5);
            lineIndicator.setLineHeight(DensityUtil.dp2px(14.0F));
            lineIndicator.setLineWidth(DensityUtil.dp2px(70.0F));
            lineIndicator.setStartInterpolator(new AccelerateInterpolator());
            lineIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
            this.linePagerIndicator = lineIndicator;
            return lineIndicator;
        }
    }
}
