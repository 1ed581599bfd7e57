/*
 * Makes the row's change text clickable and passes each click, with the holder's layout position,
 * to the base listener if one is set.
 */
package com.cydezo.module.homepage.viewholderbinder;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.entity.BaseTypeItem;

public class ChangeClickBinder extends BaseViewHolderBinder<BaseViewHolder, BaseTypeItem> {

    @Override
    public void bind(BaseViewHolder holder, BaseTypeItem item) {

        final TextView changeText = holder.getView(R.id.tv_change);
        // The position is read when the click happens, so it is still correct after the row has
        // moved.
        changeText.setOnClickListener(view -> {
            if (getListener() != null)
                getListener().onChildClick(changeText, holder.getLayoutPosition());
        });
    }

}
