/*
 * Base fragment whose view comes from a data-binding object that the subclass builds. The binding
 * is kept in binding, and the fragment itself is set on the layout's BR.b variable so layout
 * expressions can reach it.
 */
package com.cydezo.biz.core.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.cydezo.biz.core.BR;
import com.cydezo.biz.core.config.DebugConfig;

public abstract class BindingFragment<Binding extends ViewDataBinding> extends BaseFragment {

    protected Binding binding;

    protected Binding getBinding() {
        return binding;
    }

    protected abstract Binding createBinding(LayoutInflater inflater, ViewGroup container, boolean attachToParent);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = createBinding(inflater, container, false);
        View view = binding.getRoot();
        binding.setVariable(BR.b, this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The reference is cleared only when the build type is "debug"; in other builds binding
        // stays set after the view is destroyed.
        if ("debug".equals(DebugConfig.getBuildType())) {
            binding = null;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
