/*
 * Callback for clicks on child views inside a row, with that row's position.
 */
package com.cydezo.module.homepage.viewholderbinder;

import android.view.View;

/**
 * viewHolder的内部控件点击后接收监听
 */
public interface OnChildClickListener {
    void onChildClick(View itemView, int position);
}
