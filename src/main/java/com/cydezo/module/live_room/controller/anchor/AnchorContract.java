/*
 * Declares the contract for the anchor information window: AnchorView renders loading, follow
 * state, expand state and errors, while AnchorPresenter, a BaseCallback bound to AnchorView, sets
 * expandability and collapse, shows an AnchorInfoModel, reports its expand state and hands out the
 * header view model. Changes in expansion go to an AnchorStateListener registered through
 * setExpandListener.
 */
package com.cydezo.module.live_room.controller.anchor;

import com.cydezo.biz.strategy.login.LoginStrategy;
import com.dravavik.live.mintv.model.AnchorInfoModel;

import tv.fennevel.arch.annotation.PointBefore;
import tv.fennevel.arch.n.BaseCallback;

/**
 * 展开/关闭主播窗口
 */
public interface AnchorContract {

    /**
     * View层,数据渲染
     */
    interface AnchorView {

        /**
         * 显示Loading
         */
        void showLoading();

        /**
         * 处理关注数据
         */
        void showFollowState(boolean followState);

        /**
         * 取消Loading
         */
        void hideLoading();

        /**
         * 设置对主播详情展开的状态
         */
        @PointBefore(LoginStrategy.class)
        void showExpandState(boolean expandState);

        /**
         * 展示错误视图
         */
        void onError();
    }

    /**
     * 事件传递层
     */
    interface AnchorPresenter extends BaseCallback<AnchorView> {

        /**
         * 设置是否可展开
         */
        void setExpandable(boolean expandable);

        /**
         * 设置默认收缩状态
         */
        void setCollapsed(boolean collapsed);

        /**
         * 展示主播信息
         */
        void showAnchorInfo(AnchorInfoModel model);

        /**
         * 设置监听
         */
        void setExpandListener(AnchorStateListener listener);

        /**
         * 获取当前展开状态
         */
        boolean isExpanded();

        /**
         * 刷新View
         */
        void refreshView();

        /**
         * Returns the view model that loads anchor info and posts follow or unfollow requests for
         * its current anchor id.
         */
        AnchorHeaderViewModel getHeaderViewModel();

        /**
         * 设置信息展示
         */
        void setShowInfo(boolean showInfo);
    }


    interface AnchorStateListener {

        /**
         * Called with the new expand state together with a dampCount value.
         */
        void onStateChanged(boolean expand, int dampCount);

    }

}
