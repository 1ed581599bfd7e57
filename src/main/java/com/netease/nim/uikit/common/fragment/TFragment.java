package com.netease.nim.uikit.common.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

/** Base fragment of the chat kit. */
public abstract class TFragment extends Fragment {

    protected <T extends View> T findView(int resId) {
        return getView().findViewById(resId);
    }
}
