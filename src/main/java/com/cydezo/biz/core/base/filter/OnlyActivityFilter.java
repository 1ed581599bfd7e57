/*
 * Returns a new list that holds at most one action: the first whose only_activity is 2, or no
 * action if none matches; the input list is not changed.
 */
package com.cydezo.biz.core.base.filter;

import androidx.annotation.NonNull;

import com.dravavik.live.mintv.model.ActionBean;

import java.util.ArrayList;
import java.util.List;

public class OnlyActivityFilter implements ActionFilter<ActionBean> {

    @Override
    public List<ActionBean> filter(@NonNull List<ActionBean> list) {
        List<ActionBean> filterList = new ArrayList<>();
        for (ActionBean action : list) {
            if (2 == action.getOnly_activity()) {
                filterList.add(action);
                break;
            }
        }
        return filterList;
    }

}
