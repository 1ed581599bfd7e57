/*
 * Narrows a list of actions to those whose display location matches the one given, whose category
 * is 1, and whose begin_time and end_time pass DateUtils.isInTimeRange.
 */
package com.cydezo.biz.core.base.filter;

import androidx.annotation.NonNull;

import com.cydezo.lib.util.DateUtils;
import com.dravavik.live.mintv.model.ActionBean;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * <li>活动筛选：
 * 1、category为1，按位置返回活动数据；
 */
public class ActiveLocationFilter implements ActionFilter<ActionBean> {

    private ValueMatcher<Integer> locationMatcher;

    /**
     * 根据活动地点来过滤
     *
     * @param location 活动位置
     */
    public ActiveLocationFilter(int location) {
        this.locationMatcher = new LocationMatcher(location);
    }

    /**
     * 根据显示位置筛选
     *
     * @param values 需要筛选的数组
     * @return 筛选的数据
     */
    @Override
    public List<ActionBean> filter(@NonNull List<ActionBean> values) {
        if (values.isEmpty()) {
            // An empty input is returned as the same instance; any other input yields a new list
            // and leaves the original unchanged.
            return values;
        }

        List<ActionBean> filterList = new ArrayList<>();
        for (ActionBean action : values) {
            if (locationMatcher.match(action.getDispalay_location()) && action.category == 1 &&
                    DateUtils.isInTimeRange(action.begin_time, action.end_time)) {
                filterList.add(action);
            }
        }

        return filterList;
    }


}
