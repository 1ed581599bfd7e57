package com.cydezo.module.live_room.controller.bottommenu.base;

import android.view.View;

import com.cydezo.bridge.callback.BridgeCallback;
import com.cydezo.biz.core.model.MedalStatusModel;
import com.cydezo.biz.core.model.NewRoomInfoModel;
import com.cydezo.module.live_room.controller.danmu.widget.DanmuEventListener;

import la.shanggou.live.models.User;

import tv.fennevel.arch.n.BaseCallback;
import tv.fennevel.arch.ControllerActivity;

/**
 * Bottom menu contract. Each menu pairs a Presenter2 with a View2 typed on it.
 */
public interface BottomMenuContract {
    /**
     * initMenu must run before other calls, because the base implementation creates its view
     * models there. isMenuEnabled returns false unless a subclass overrides it.
     */
    interface Presenter2 {
        /**
         * 初始化菜单相关信息
         */
        void initMenu();

        /**
         * 当前菜单是否可用
         *
         * @return 可用则返回true,否则返回false
         */
        boolean isMenuEnabled();

        /**
         * 菜单显示的时候调用
         */
        void onMenuShown();
    }

    /**
     * getActivity serves as lifecycle owner and view-model scope, so it must return the hosting
     * activity by the time initMenu runs.
     */
    interface View2<P extends Presenter2> extends BaseCallback<P> {
        /**
         * 下方菜单条
         */
        View getMenuView();

        /**
         * 移除所有菜单
         */
        void clearMenu();

        /**
         * 重置菜单
         */
        void resetMenu();

        /**
         * 房间发生变化
         */
        void onRoomChanged();

        /**
         * 添加按钮到菜单上
         * @param v 需要添加的按钮的引用
         */
        void addMenuView(View v);

        /**
         * 为菜单添加事件监听器
         * @param listener 监听器的引用
         */
        void addMenuListener(DanmuEventListener listener);

        /**
         * 刷新各菜单项状态
         */
        void refreshMenu();

        /**
         * 隐藏菜单
         */
        void hideMenu();

        void dismissMenu();

        /**
         * Takes the room's danmu view model again and hands it to the send view.
         */
        void refreshDanmuViewModel();

        /**
         * 打开一个Activity
         *
         * @param clazz Activity的Class
         */
        void openActivity(Class<?> clazz);

        /**
         * 获取Activity
         */
        ControllerActivity getActivity();

        void closeAllPanels();

        /**
         * 显示面板
         */
        void showPanel();

        void showTip();

        /**
         * 设置菜单状态
         *
         * @param enable 打开与禁用
         * @param index  中标项
         */
        void setMenuState(boolean enable, int index);

        /**
         * 选中某个菜单
         *
         * @param index 菜单序列
         */
        void selectMenuItem(int index);

        /**
         * 用户分享结果
         */
        void showShareResult(BridgeCallback listener);

        /**
         * 显示粉丝徽章状态, 未登录或获取失败时为null
         */
        void showMedalStatus(MedalStatusModel model);

        /**
         * 显示直播间信息
         */
        void showRoomInfo(NewRoomInfoModel model);

        /**
         * 显示用户信息
         */
        void showUserInfo(User user);
    }
}
