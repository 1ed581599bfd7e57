/*
 * Wires two child views, the change text and the all-live layout, to the base listener. Each click
 * passes the clicked view and the holder's layout position at that moment, so the listener tells
 * the two apart by the view it gets.
 */
package com.cydezo.module.homepage.viewholderbinder;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.entity.BaseTypeItem;

public class ChangeLiveClickBinder extends BaseViewHolderBinder<BaseViewHolder, BaseTypeItem> {

    @Override
    public void bind(BaseViewHolder holder, BaseTypeItem item) {

        final TextView changeText = holder.getView(R.id.tv_change);
        final LinearLayout llAllLive = holder.getView(R.id.ll_all_live);
        changeText.setOnClickListener(view -> {
            if (getListener() != null)
                getListener().onChildClick(changeText, holder.getLayoutPosition());
        });
        // Follows the same path as the change text, and nothing is sent when no listener is set.
        llAllLive.setOnClickListener(view -> {
            if (getListener() != null)
                getListener().onChildClick(llAllLive, holder.getLayoutPosition());
        });
    }

}
