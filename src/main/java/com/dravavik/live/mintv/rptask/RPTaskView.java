/*
 * Methods a task list screen implements to show loading, tasks, messages, user info, switch state
 * and refresh progress, and to hide the list or show a placeholder.
 */
package com.dravavik.live.mintv.rptask;

import com.cydezo.biz.core.base.bridge.ActivityBridge;
import com.dravavik.live.mintv.model.RPTaskBean;

import java.util.List;

import la.shanggou.live.models.User;

public interface RPTaskView extends ActivityBridge {
    void showLoading();
    void showTasks(List<RPTaskBean> tasks);
    void setVisible(boolean visible);
    void showMessage(String message);
    void showUserInfo(User user);
    void setSwitchState(boolean isOpen);
    void showHiddenPlaceholder();
    void setRefreshing(boolean isRefresh);
    void onRefreshComplete();

    void hideTaskList();
}
