/*
 * A dialog fragment pinned to the left edge that inflates the subclass layout and plays the left
 * enter and exit animation. It hands the root view to subclasses once at creation through
 * onViewCreated3, and again on every start through onStartView.
 */
package com.cydezo.biz.core.base.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydezo.biz.core.R;

/**
 * 左侧侧滑弹出框
 */

public abstract class LeftDialog extends BaseDialogFragment {

    private View rootView;

    @Override
    protected int getLayoutGravity() {
        return Gravity.LEFT;
    }

    @LayoutRes
    protected abstract int getLayoutId();

    protected boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept so that onStart can pass the same view to onStartView; it is assigned only here, so
        // onStart depends on onCreateView having run first.
        rootView = inflater.inflate(getLayoutId(), container, false);
        onViewCreated3(rootView);
        return rootView;
    }

    @Override
    protected int getWindowAnimationId() {
        return R.style.LeftEnterExitAnim;
    }

    @Override
    public void onStart() {
        super.onStart();
        onStartView(rootView);
    }

    protected void onViewCreated3(View view) {

    }

    protected void onStartView(View view) {

    }

}
