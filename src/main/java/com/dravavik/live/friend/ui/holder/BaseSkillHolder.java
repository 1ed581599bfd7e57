package com.dravavik.live.friend.ui.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of the skill lists, bound to one item and its position.
 */
public abstract class BaseSkillHolder<T> extends RecyclerView.ViewHolder {

    public BaseSkillHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void bindData(T data, int position) {
    }
}
