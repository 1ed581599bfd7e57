/*
 * Base for dialog fragments. onCreate applies the shared dialog theme, then onCreateView inflates
 * the subclass layout from getLayoutId(), applies the optional window animation from getStyle(),
 * lets a touch outside cancel the dialog, and passes the root view to initializeView before
 * returning it. The dialog already exists when onCreateView runs, which is why getDialog() is used
 * there.
 */
package com.cydezo.module.homepage.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.cydezo.module.homepage.R;

/**
 * 公共弹出框 Dialog 基类
 */
public abstract class BaseDialogFragment extends DialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(getLayoutId(), null);

        // Zero, the default that getStyle() returns, means no animation resource, so the window
        // keeps the animations the theme gives it.
        if (getStyle() != 0) {
            getDialog().getWindow().setWindowAnimations(getStyle());
        }
        getDialog().setCanceledOnTouchOutside(true);

        initializeView(v);
        return v;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be set here in onCreate, because DialogFragment applies it when it
        // builds the dialog after this step.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.common_dialog_style);
    }

    /**
     * dialog，返回的布局id
     */
    protected abstract int getLayoutId();

    protected abstract void initializeView(View root);

    protected int getStyle() {
        return 0;
    }

}
