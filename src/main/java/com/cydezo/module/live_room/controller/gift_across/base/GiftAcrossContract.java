/*
 * Declares the view and presenter pair for the cross-room gift module. The view places the gift
 * strip at the top or bottom, clears or hides it, and renders one item through a family of show
 * and hide methods that differ only in the data each layout needs. The presenter tracks whether
 * the feature is enabled, works through a queue of pending items, and is told when one has been
 * dismissed.
 */
package com.cydezo.module.live_room.controller.gift_across.base;

import android.content.Context;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;

import androidx.annotation.DrawableRes;

import com.cydezo.module.live_room.controller.activity.base.BaseActivityContract;
import com.dravavik.live.mintv.model.NewDanmuSocketModel;

import java.util.List;

import tv.fennevel.arch.ControllerActivity;
import tv.fennevel.arch.n.BaseCallback;

/**
 * 直播间跨房礼物
 */
public interface GiftAcrossContract {

    /**
     * Tied to its presenter type through BaseCallback, so a concrete view names the presenter it
     * works with.
     */
    interface View2<P extends Presenter2> extends BaseCallback<P> {
        Context getContext();


        /**
         * 将跨房礼物模块置于顶部
         */
        void applyTopLayout();

        /**
         * 将跨房礼物模块置于底部
         */
        void applyBottomLayout();

        /**
         * 将跨房礼物模块添加到懒加载事件控制器
         */
        <V extends BaseActivityContract.View2> void addControllerOfType(Class<V> clazz);

        /**
         * 隐藏全频道礼物view
         */
        void hideGiftAcross();

        /**
         * 刷新礼物view
         */
        void refreshGiftView();

        /**
         * 清空礼物布局
         */
        void clearGiftView();

        /**
         * 隐藏全频道Banner
         */
        void hideGiftBanner();

        /**
         * 显示图标礼物
         */
        void showIconGift(int uid, Drawable drawableUri, SpannableStringBuilder nameSsb, boolean effect, int delay);

        /**
         * Most display methods end the same way: a SpannableStringBuilder with styled name text, a
         * boolean effect flag and an int delay; the WithCount variants add only a count argument.
         */
        void showBannerGift(@DrawableRes int resId, String giftName, String giftPicUrl, SpannableStringBuilder nickSsb, boolean effect, int delay);

        void showTextGiftWithCount(String tp, int textColor, SpannableStringBuilder nickSsb, int count, boolean effect, int delay);

        void showTextGift(String tp, int textColor, SpannableStringBuilder nickSsb, boolean effect, int delay);

        /**
         * The only show method that receives the raw socket model instead of pre-built styled
         * text.
         */
        void showDanmuGift(String content, NewDanmuSocketModel newDanmuSocketModel);

        void showNamedGiftWithCount(String giftName, String giftPicUrl, SpannableStringBuilder nickSsb, int count, boolean effect, int delay);

        void showNamedGift(String giftName, String giftPicUrl, SpannableStringBuilder nickSsb, boolean effect, int delay);

        void showThreePartGift(String text, String subText, String tailText, SpannableStringBuilder nickSsb, boolean effect, int delay);

        void showListGiftWithCount(String text, List<String> infoList, SpannableStringBuilder nickSsb, int count, boolean effect, int delay);

        void showListGift(String text, List<String> infoList, SpannableStringBuilder nickSsb, boolean effect, int delay);

        void showIdListGiftWithCount(List<String> infoList, int value, SpannableStringBuilder nickSsb, int count, boolean effect, int delay);

        void showIdListGift(List<String> infoList, int value, SpannableStringBuilder nickSsb, boolean effect, int delay);

        void showNameListGiftWithCount(List<String> infoList, String text, SpannableStringBuilder nickSsb/*被赠送人*/, int count, boolean effect, int delay);

        void showNameListGift(List<String> infoList, String text, SpannableStringBuilder nickSsb/*被赠送人*/, boolean effect, int delay);

        void showPairListGiftWithCount(List<String> firstList, List<String> secondList, SpannableStringBuilder nickSsb/*被赠送人*/, int count, boolean effect, int delay);

        /**
         * Unlike the other pair and list methods, this one takes integer codes alongside the info
         * strings.
         */
        void showPairListGift(List<Integer> codeList, List<String> infoList, SpannableStringBuilder ssb, boolean effect, int delay);

        void showFlagGiftWithCount(boolean flag, int value, int extraValue, SpannableStringBuilder nickSsb, boolean effect, int delay);

        void showFlagTextGiftWithCount(boolean flag, int value, String text, SpannableStringBuilder nickSsb, boolean effect, int delay);

        void showFlagListGiftWithCount(boolean flag, int value, List<String> infoList, SpannableStringBuilder nickSsb, boolean effect, int delay);

        /**
         * The three hide methods take the same trailing nickSsb, effect and delay arguments as the
         * show methods.
         */
        void hideCodeListGift(List<Integer> codeList, int code, SpannableStringBuilder nickSsb, boolean effect, int delay);

        void hideCodeNameGift(List<Integer> codeList, String name, SpannableStringBuilder nickSsb, boolean effect, int delay);

        void hidePairListGift(List<String> hideInfo, List<String> showInfo, SpannableStringBuilder nickSsb, boolean effect, int delay);


        /**
         * 打开页面
         */
        void openPage(Class<?> target);

        /**
         * The recreation presenter uses this activity as the scope for its view models and as the
         * lifecycle owner of their observers.
         */
        ControllerActivity getActivity();
    }

    /**
     * showNextGift and loadNextGift are separate entry points; the recreation presenter overrides
     * showNextGift to take the head of its queue.
     */
    interface Presenter2 {

        /**
         * 是否开启跨房礼物功能
         */
        boolean isAcrossEnabled();

        /**
         * 设置跨房礼物开启
         * 是否允许显示全频礼物
         */
        void setAcrossVisible(boolean enabled);

        /**
         * 显示队列中的下一个跨房礼物
         */
        void showNextGift();

        /**
         * 加载队列中的下一个跨房礼物
         */
        void loadNextGift();

        /**
         * 获取礼物配置Banner
         */
        void getGiftConfigBanner();

        /**
         * 跨房礼物显示完毕
         */
        void onAcrossDismissed();

        /**
         * 礼物配置是否准备好
         */
        boolean isGiftConfigReady();
    }
}
