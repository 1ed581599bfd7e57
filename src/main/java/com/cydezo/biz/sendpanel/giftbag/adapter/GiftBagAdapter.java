/*
 * Binds gift-bag props into grid cells and keeps one selected cell across all pages through a
 * shared GiftPopCurrentModel. getView reuses or inflates a cell, shows an empty or locked
 * background for the placeholder ids 0 and -1200, then fills the icons, count and price. It also
 * wires a click handler. Clicking an open prop clears the cell the model last recorded, highlights
 * and pulses the new one, and writes this adapter's page index, position and view back into the
 * model. On the first bind that matches the model's stored page and position, the cell is drawn as
 * selected without animation. getProp finds the previously selected prop in the flat props list.
 */
package com.cydezo.biz.sendpanel.giftbag.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydezo.biz.core.base.adapter.BaseListAdapter;
import com.cydezo.biz.core.base.viewholder.ViewHolderFinder;
import com.cydezo.biz.live.R;
import com.cydezo.biz.sendpanel.giftbag.util.GiftPageHelper;
import com.cydezo.biz.sendpanel.giftbag.util.GiftUtils;
import com.cydezo.lib.image.ImageLoader;
import com.dravavik.live.mintv.model.GiftPopCurrentModel;

import java.util.List;

import la.shanggou.live.models.PropBean;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public class GiftBagAdapter extends BaseListAdapter<PropBean> {

    private final int rowCount = 4;

    /**
     * getProp uses this as the number of props per page when it turns a page index and position
     * into an index in the flat props list.
     */
    private final int columnCount = 8;

    /**
     * The page this adapter renders; it is compared with model.mPageIndex and written into it when
     * this adapter's cell becomes selected.
     */
    private int pageIndex;

    /**
     * Selection state shared with the other pages' adapters; both the click path and the
     * first-bind path read and overwrite it.
     */
    private GiftPopCurrentModel model;



    /**
     * Props of every page in one list, read only by getProp.
     */
    List<PropBean> props;

    public GiftBagAdapter(Context context, List<PropBean> data, int pageIndex, GiftPopCurrentModel model, List<PropBean> props) {
        super(context, data);
        this.pageIndex = pageIndex;
        this.model = model;
        this.props = props;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell keeps the visibility and backgrounds from its previous bind unless a
        // step below sets them again.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.biz_sendpanel_item_gift_pop_grid, parent, false);
        }

        View mRelayShade = ViewHolderFinder.findView(convertView, R.id.send_parent);
        ImageView giftIcon = (ImageView) ViewHolderFinder.findView(convertView, R.id.iv_icon);
        ImageView giftIconGif = (ImageView) ViewHolderFinder.findView(convertView, R.id.iv_anim);
        TextView giftName = (TextView) ViewHolderFinder.findView(convertView, R.id.tv_name);
        ImageView priceIcon = (ImageView) ViewHolderFinder.findView(convertView, R.id.iv_bottom);
        TextView price = (TextView) ViewHolderFinder.findView(convertView, R.id.tv_money);
        TextView mTvSelect = (TextView) ViewHolderFinder.findView(convertView, R.id.tv_select);
        ImageView ivAngleTag = (ImageView) ViewHolderFinder.findView(convertView, R.id.iv_gift_tag);
        TextView propNum = (TextView) ViewHolderFinder.findView(convertView, R.id.tv_prop_num);
        ImageView ivBgEmpty = (ImageView) ViewHolderFinder.findView(convertView, R.id.iv_empty);
        ImageView ivBgSp = (ImageView) ViewHolderFinder.findView(convertView, R.id.iv_special);
        View shaderView = ViewHolderFinder.findView(convertView, R.id.view_shade);

        final PropBean bean = getItem(position);
        // Without a bean the cell is returned as it is, still carrying any state from an earlier
        // bind.
        if (bean == null) {
            return convertView;
        }

        // Pid 0 marks an empty slot and -1200 (the same value as GiftUtils.lockedPropId) marks a
        // locked one. Both hide the clickable area and show a placeholder image, and every other
        // pid shows the clickable area again.
        if (bean.getPid() == 0)  {
            mRelayShade.setVisibility(View.GONE);
            ivBgEmpty.setVisibility(View.VISIBLE);
            ivBgEmpty.setImageResource(R.drawable.bag_empty);
        } else if (bean.getPid() == -1200) {
            mRelayShade.setVisibility(View.GONE);
            ivBgEmpty.setVisibility(View.VISIBLE);
            ivBgEmpty.setImageResource(R.drawable.bag_sp_lock);
        } else{
            mRelayShade.setVisibility(View.VISIBLE);
            ivBgEmpty.setVisibility(View.GONE);
        }

        final PropBean.AttrBean attr = bean.getAttr();
        // With no attributes, only the background state above has been applied.
        if (attr == null) {
            return convertView;
        }


        ImageLoader.load(attr.getIcon(), giftIcon);

        ImageLoader.load(attr.getAppIconVerGif(), giftIconGif);

        ImageLoader.load(attr.getAppIconCorner(), ivAngleTag);

        giftName.setText(attr.getName());

        // When isAvailable is 0, the special overlay and background are shown; resource 0 removes
        // the background again on other beans.
        if (bean.getIsAvailable() == 0) {
            ivBgSp.setVisibility(View.VISIBLE);
            shaderView.setBackgroundResource(R.drawable.bag_special_bg);
        } else {
            ivBgSp.setVisibility(View.GONE);
            shaderView.setBackgroundResource(0);
        }

        propNum.setVisibility(View.VISIBLE);
        // Compact count; for example, 12500 becomes "12k" and 1234 becomes "1.2k".
        propNum.setText(GiftUtils.formatCount(bean.getNum()));

        // Diamond price wins over seed price, and both show the same coin icon. INVISIBLE keeps
        // the price row's space when neither is positive.
        if (attr.getDiamond() > 0) {
            price.setVisibility(View.VISIBLE);
            priceIcon.setVisibility(View.VISIBLE);
            price.setText(addThousandsSeparator(String.valueOf(attr.getDiamond())));
            priceIcon.setBackgroundResource(R.drawable.biz_guide_new_coin);
        } else if (attr.getSeed() > 0) {
            price.setVisibility(View.VISIBLE);
            priceIcon.setVisibility(View.VISIBLE);
            price.setText(addThousandsSeparator(String.valueOf(attr.getSeed())));
            priceIcon.setBackgroundResource(R.drawable.biz_guide_new_coin);
        } else {
            price.setVisibility(View.INVISIBLE);
            priceIcon.setVisibility(View.INVISIBLE);
        }

        mRelayShade.setOnClickListener(v -> {
            // Props that are not open do not change the selection; they open the prop's link or
            // show its tip.
            if (1 != bean.getIsOpen()) { //说明这一期不开启
                GiftUtils.openLinkOrToast(v.getContext(), bean.getLink(), bean.getOpenTips());
            } else {
                // report which prop was picked and where
                Analytics.getInstance().trackEvent(636, (LogEventModel event) -> {
                    event.evtvalue = bean.getAttr().getName();
                    event.evtname = String.valueOf(bean.getPid());
                    // The position comes from the getView call that created this listener.
                    event.listindex = String.valueOf(position);
                    return event;
                });
                // The previous selection may be a cell from another page's adapter. Its highlight,
                // label and gif are reset, and any running animation is cancelled before this cell
                // takes over.
                if (model.mView != null) {
                    model.mView.setBackgroundResource(0);

                    model.mView.findViewById(R.id.tv_select).setVisibility(View.GONE);
                    model.mView.findViewById(R.id.iv_icon).setVisibility(View.VISIBLE);
                    ImageView lastGifIcon = (ImageView) model.mView.findViewById(R.id.iv_anim);
                    lastGifIcon.setVisibility(View.GONE);
                    Animation lastAnimation = lastGifIcon.getAnimation();
                    if (lastAnimation != null) {
                        lastAnimation.cancel();
                    }
                }
                mRelayShade.setBackgroundResource(R.drawable.rect_stroke_red_wide);
                // The scale goes from 1 to 0.9 and back to 1 on both axes together over 200 ms,
                // giving a short press pulse.
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(mRelayShade, View.SCALE_X, new float[]{1f, 0.9f, 1f});
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(mRelayShade, View.SCALE_Y, new float[]{1f, 0.9f, 1f});
                AnimatorSet animSet = new AnimatorSet();
                animSet.setDuration(200);
                animSet.setInterpolator(new LinearInterpolator());
                animSet.playTogether(animator1, animator2);
                animSet.start();

                mTvSelect.setVisibility(View.VISIBLE);
                // getProp must run before the model is overwritten below, so describe receives the
                // previously selected prop alongside the new bean.
                mTvSelect.setText(GiftPageHelper.describe(getProp(model.mPageIndex, model.mPosition), bean, false));
                // The animated icon replaces the static one only when a vertical gif URL exists.
                if (!TextUtils.isEmpty(attr.getAppIconVerGif())) {
                    giftIcon.setVisibility(View.GONE);
                    giftIconGif.setVisibility(View.VISIBLE);
                    Animation gifAnimation = giftIconGif.getAnimation();
                    if (gifAnimation != null) {
                        gifAnimation.start();
                    }
                }
                // The model is updated last so that the next click resets this cell.
                model.mPageIndex = pageIndex;
                model.mPosition = position;
                model.mView = mRelayShade;
            }
        });

        // mIsFirst limits this to one bind, which restores the stored selection. mIsFirst is
        // cleared at once so later binds of the same slot do not apply it again.
        if (model.mIsFirst && pageIndex == model.mPageIndex && position == model.mPosition) {
            model.mIsFirst = false;
            mRelayShade.setBackgroundResource(R.drawable.rect_stroke_red_wide);
            mTvSelect.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(attr.getAppIconVerGif())) {
                giftIcon.setVisibility(View.GONE);
                giftIconGif.setVisibility(View.VISIBLE);
                Animation gifAnimation = giftIconGif.getAnimation();
                if (gifAnimation != null) {
                    gifAnimation.start();
                }
            }
            model.mPageIndex = pageIndex;
            model.mPosition = position;
            model.mView = mRelayShade;
            // The first selection shows the hint text instead of a describe comparison.
            mTvSelect.setText(GiftPageHelper.hint(false));
        }
        return convertView;
    }

    /**
     * Only the last three digits are split off, so "12345" becomes "12,345" and "1234567" becomes
     * "1234,567". Strings shorter than four characters and null are returned unchanged.
     */
    private String addThousandsSeparator(String num) {
        if (num != null && num.length() >= 4) {
            int len = num.length();
            num = num.substring(0, len - 3) + "," + num.substring(len - 3, len);
        }
        return num;
    }


    /**
     * Index = pageIndex * columnCount + position; page 1, position 3 gives 11. Any exception, such
     * as an index out of range, is printed and yields null.
     */
    public PropBean getProp(int pageIndex, int position) {
        try {
            return props.get(pageIndex * columnCount + position);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
