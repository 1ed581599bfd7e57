/*
 * Base fragment that writes a log line tagged with the concrete class's simple name at each
 * lifecycle step, stores the created view in rootView for $ lookups, and leaves back-press
 * handling to each subclass. runOnUiThread lets callers on any thread run work on the main thread.
 */
package com.cydezo.biz.core.base.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cydezo.lib.util.ThreadUtil;
import com.cydezo.lib.util.logger.Logger;

import tv.fennevel.arch.BackPressHandler;

public abstract class BaseH5Fragment extends Fragment implements BackPressHandler {

    public String tag2;
    protected View rootView;

    protected String tag = "";

    /**
     * Only valid after onViewCreated has stored rootView; called earlier, it throws a
     * NullPointerException.
     */
    protected final <T extends View> T $(int res) {
        return rootView.findViewById(res);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gives every later lifecycle log line the subclass's name, e.g. a subclass named
        // WebPageFragment logs as WebPageFragment.
        tag = getClass().getSimpleName();
        Logger.tagObject(tag, (Object) "onCreate");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.tagObject(tag, (Object) "onCreateView");
        // Builds no view itself and defers to Fragment's default, so a subclass that needs a view
        // overrides this or passes a layout to the Fragment constructor.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.tagObject(tag, (Object) "onDestroy");
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.tagObject(tag, (Object) "onDestroyView");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.tagObject(tag, (Object) "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.tagObject(tag, (Object) "onResume");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        Logger.tagObject(tag, (Object) "onViewCreated");
    }

    protected final void runOnUiThread(Runnable runnable) {
        // Runs synchronously when already on the main thread. Otherwise it hands the runnable to
        // ThreadUtil.post.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadUtil.post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Redeclared abstract so each subclass must decide whether it consumes the back press.
     */
    @Override
    public abstract boolean onBackPressed();

}
