/*
 * A dialog fragment anchored to the bottom-right that inflates the subclass layout and resizes it
 * on every start. onCreateView keeps the inflated root so onStart can size it by orientation: in
 * landscape it becomes a square that slides in from the right, and in portrait it spans the full
 * width.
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
import com.cydezo.lib.util.ScreenUtil2;

/**
 * 横屏底部弹框
 */

public abstract class BottomRightDialog extends BaseDialogFragment {
    private View rootView;

    @Override
    protected int getLayoutGravity() {
        // CENTER only adds the centring bit of each axis, and BOTTOM and RIGHT already contain
        // those bits, so the value equals BOTTOM | RIGHT.
        return Gravity.CENTER | Gravity.BOTTOM | Gravity.RIGHT;
    }

    @LayoutRes
    protected abstract int getLayoutId();

    protected boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        // Subclass hook that runs before the view is returned, and so before onStart resizes it.
        onViewCreated2(rootView);
        return rootView;
    }

    @Override
    protected int getWindowAnimationId() {
        return isLandscape() ? R.style.RightEnterExitAnim : super.getWindowAnimationId();
    }

    @Override
    public void onStart() {
        super.onStart();
        adjustLayoutParams(rootView);
    }

    protected void adjustLayoutParams(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The side of the square is the value ScreenUtil2.getScreenHeight returns, so in
            // landscape the dialog fits the short edge.
            params.width = params.height = ScreenUtil2.getScreenHeight();
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        view.setLayoutParams(params);
    }

    protected void onViewCreated2(View view) {

    }

}
