/*
 * View contract through which a presenter hands this screen the list of noble function entries to
 * show.
 */
package com.cydezo.module.awesome.view;

import com.cydezo.biz.core.base.bridge.ActivityBridge;
import com.cydezo.module.awesome.model.NobleFunBean;

import java.util.List;

public interface NobleFunView extends ActivityBridge {
    void showNobleFunList(List<NobleFunBean.ListBean> nobleFunList);
}
