/*
 * Popup showing details of one gift, filled either from a backpack PropBean through bindProp or
 * from a GiftConfig through bindConfig. initView sizes the popup and looks up its views, and
 * getLayoutId picks a dark layout when gravity equals TYPE_BLACK. Both bind methods choose a
 * horizontal or vertical gif icon by type, falling back to the small static icon, and show the
 * diamond price with a coin icon when it is positive. They differ in their text: bindProp shows
 * tips, title and remaining validity and hides the description. bindConfig puts the config's tips
 * in the title view and its title in the description view, and hides the expiry.
 */
package com.cydezo.biz.sendpanel.giftbag.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydezo.biz.core.base.popup2.BasePopup;
import com.cydezo.biz.live.R;
import com.cydezo.lib.image.FrescoFacade;
import com.cydezo.lib.util.DensityUtil;
import com.cydezo.lib.util.StringUtils;

import java.util.Locale;

import la.shanggou.live.models.GiftConfig;
import la.shanggou.live.models.PropBean;

public class GiftPopupView extends BasePopup {

    /**
     * These values are passed as the type argument of both bind methods and are also compared
     * against gravity in getLayoutId.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_BLACK = 1;

    private SimpleDraweeView iconView;
    private TextView countView;
    private TextView titleView;
    private TextView nameView;
    private TextView descView;
    private TextView expireView;
    private TextView tipsView;

    public GiftPopupView(Context context, View parentView) {
        super(context, parentView);
    }

    public GiftPopupView(Context context, View parentView, int gravity) {
        super(context, parentView, gravity);
    }

    @Override
    protected void initView(View view) {
        // Fixed size of 230 by 86 dp, converted to pixels.
        this.setWidth(DensityUtil.dp2px(230.0F));
        this.setHeight(DensityUtil.dp2px(86.0F));

        this.setBackgroundDrawable(null);
        iconView = (SimpleDraweeView) view.findViewById(R.id.sdv_icon);
        nameView = (TextView) view.findViewById(R.id.tv_pop_gift_name);
        tipsView = (TextView) view.findViewById(R.id.tv_pop_gift_tips);
        countView = (TextView) view.findViewById(R.id.tv_pop_gift_conut);
        titleView = (TextView) view.findViewById(R.id.tv_pop_gift_info);
        descView = (TextView) view.findViewById(R.id.tv_pop_gift_desc);
        expireView = (TextView) view.findViewById(R.id.tv_pop_gift_expire);
    }

    @Override
    protected int getLayoutId() {
        // Gravity here doubles as a style switch: only the value 1 (TYPE_BLACK) selects the black
        // layout, and any other value gets the normal one.
        if (gravity == TYPE_BLACK) {
            return R.layout.biz_sendpanel_pop_gift_particulars_black;
        } else {
            return R.layout.biz_sendpanel_pop_gift_particulars;
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    /**
     * Each view is null-checked, so this does nothing to a view that initView has not found.
     * propBean and its attr must be non-null.
     */
    public void bindProp(PropBean propBean, int type) {
        if (iconView != null) {
            // TYPE_NORMAL uses the horizontal gif and any other type the vertical one. The boolean
            // passed to FrescoFacade.load is true only on the gif branches.
            if (type == TYPE_NORMAL) {
                if (!StringUtils.isEmpty((CharSequence) propBean.getAttr().getAppIconHorGif())) {
                    FrescoFacade.load(propBean.getAttr().getAppIconHorGif(), iconView, true);
                } else {
                    FrescoFacade.load(propBean.getAttr().getAppIconSmall(), iconView, false);
                }
            } else {
                if (!StringUtils.isEmpty((CharSequence) propBean.getAttr().getAppIconVerGif())) {
                    FrescoFacade.load(propBean.getAttr().getAppIconVerGif(), iconView, true);
                } else {
                    FrescoFacade.load(propBean.getAttr().getAppIconSmall(), iconView, false);
                }
            }
        }
        if (nameView != null) {
            nameView.setText(propBean.getAttr().getName());
        }
        if (countView != null) {
            if (propBean.getAttr().getDiamond() > 0) {
                countView.setVisibility(View.VISIBLE);
                // Plain decimal digits, without the comma grouping the grid adapter adds.
                countView.setText(String.format(Locale.getDefault(), "%d", propBean.getAttr().getDiamond()));
                Drawable drawable = getViewContext().getResources().getDrawable(R.drawable.biz_guide_new_coin);
                // setCompoundDrawables draws with the bounds already on the drawable, so they are
                // set to its minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                countView.setCompoundDrawables(drawable, null, null, null);
            } else {
                countView.setVisibility(View.GONE);
            }
        }
        if (tipsView != null) {
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(propBean.getAttr().getTips());
        }
        if (titleView != null) {
            titleView.setText(propBean.getAttr().getTitle());
        }
        if (descView != null) {
            descView.setText(propBean.getAttr().getDesc());
            // The description text is set but kept hidden in the prop variant.
            descView.setVisibility(View.GONE);
        }
        if (expireView != null) {
            expireView.setVisibility(View.VISIBLE);
            // The expiry is compared with the current time in seconds, and integer division
            // truncates to whole hours; 90000 seconds left gives 25 hours.
            long expireHours = (Long.valueOf(propBean.getExpire()) - System.currentTimeMillis() / 1000) / 60 / 60;
            // Under a day, only hours are shown. An expiry already in the past gives a negative or
            // zero hour count and also lands here.
            if (expireHours < 24) {
                expireView.setText(String.format(Locale.getDefault(), "有效期剩余%d小时", expireHours));
            } else {
                // 25 hours splits into 1 day and 1 hour.
                int expireDay = (int) (expireHours / 24);
                int expireHour = (int) (expireHours % 24);
                expireView.setText(String.format(Locale.getDefault(), "有效期剩余%d天%d小时", expireDay, expireHour));
            }
        }
    }

    /**
     * Shares the icon and price logic with bindProp, but the config's tips fill the title view and
     * its title fills the description view. expireView is used without a null check, so this must
     * run after initView.
     */
    public void bindConfig(GiftConfig giftConfig, int type) {
        if (iconView != null) {
            if (type == TYPE_NORMAL) {
                if (!StringUtils.isEmpty((CharSequence) giftConfig.appIconHorGif)) {
                    FrescoFacade.load(giftConfig.getAppIconHorGif(), iconView, true);
                } else {
                    FrescoFacade.load(giftConfig.getAppIconSmall(), iconView, false);
                }
            } else {
                if (!StringUtils.isEmpty((CharSequence) giftConfig.appIconVerGif)) {
                    FrescoFacade.load(giftConfig.getAppIconVerGif(), iconView, true);
                } else {
                    FrescoFacade.load(giftConfig.getAppIconSmall(), iconView, false);
                }
            }
        }
        if (nameView != null) {
            nameView.setText(giftConfig.name);
        }
        if (countView != null) {
            if (giftConfig.diamond > 0) {
                countView.setVisibility(View.VISIBLE);
                countView.setText(String.format(Locale.getDefault(), "%d", giftConfig.diamond));
                Drawable drawable = getViewContext().getResources().getDrawable(R.drawable.biz_guide_new_coin);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                countView.setCompoundDrawables(drawable, null, null, null);
            } else {
                countView.setVisibility(View.GONE);
            }
        }
        if (titleView != null) {
            titleView.setText(giftConfig.tips);
        }
        if (descView != null) {
            descView.setText(giftConfig.title);
            descView.setVisibility(View.VISIBLE);
        }
        expireView.setVisibility(View.GONE);
    }
}
