/*
 * Activity base that inflates its layout through data binding, exposes the activity to the layout
 * as the "activity" variable, and then calls the onBindingReady hook.
 */
package com.cydezo.biz.core.base.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cydezo.biz.core.BR;
import com.cydezo.biz.core.config.DebugConfig;

import java.util.Objects;

public abstract class BindableActivity<Binding extends ViewDataBinding> extends BaseActivity {
    protected Binding binding;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, getLayoutId());
        binding.setVariable(BR.activity, this);
        // Runs after the binding exists and holds the activity variable, so subclasses can use
        // binding safely here.
        onBindingReady();
    }

    protected abstract int getLayoutId();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The binding is cleared on destroy only in non-release builds. In release builds it keeps
        // its reference.
        if (!Objects.equals("release", DebugConfig.getBuildType(getApplication()))) {
            binding = null;
        }
    }

    protected void onBindingReady() {

    }

}
