/*
 * Base fragment for presenter pages: onCreate creates the presenter from the first type argument
 * by reflection, hands it this fragment as its view and passes in the arguments. The layout comes
 * from getLayoutId and initView runs once it exists; onLazyLoad runs on the first resume only.
 * Resume, hide and show are forwarded to the presenter, and on destroy pending messages are
 * dropped before it is released. Messages sent through this fragment are handled on the main
 * thread by the presenter.
 */
package com.cydezo.biz.core.base.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.cydezo.biz.core.base.bridge.ActivityBridge;
import com.cydezo.biz.core.base.presenter.BasePresenter;
import com.cydezo.lib.util.ToastUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Fragment of the presenter pages: the presenter named by the type argument is created with the
 * fragment, gets it as its view and loads its data in onCreate; it starts on each resume and stops
 * with the fragment. Clicks on views given this fragment as listener go to onViewClick.
 */
@SuppressWarnings("deprecation")
public abstract class BaseCommFragment<P extends BasePresenter> extends BaseFragment implements ActivityBridge, View.OnClickListener {

    protected P presenter;
    protected View rootView;
    private boolean lazyLoaded;
    /**
     * Runs on the main thread; while no presenter exists, messages are dropped.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (presenter != null) {
                presenter.handleMessage(msg);
            }
        }
    };

    @SuppressWarnings("unchecked")
    private P createPresenter() {
        // Walks up the class chain until a parameterised superclass is found: for A extends B and
        // B extends BaseCommFragment<P>, A's superclass B is plain, so the loop moves on to B,
        // whose superclass carries P.
        Type type = getClass().getGenericSuperclass();
        Class<?> cls = getClass();
        while (!(type instanceof ParameterizedType) && cls.getSuperclass() != null) {
            cls = cls.getSuperclass();
            type = cls.getGenericSuperclass();
        }
        // A fragment with no type argument anywhere gets no presenter.
        if (!(type instanceof ParameterizedType)) return null;
        Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
        // A type variable or parameterised type as the argument cannot be instantiated, so it also
        // gives no presenter.
        if (!(arg instanceof Class)) return null;
        try {
            // The presenter class needs a no-argument constructor; any reflection failure becomes
            // an IllegalStateException.
            return (P) ((Class<?>) arg).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create presenter " + arg, e);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.setView(this);
            // Arguments may be null when none were set.
            presenter.initWithArguments(getArguments());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached here; the fragment manager adds the returned view to the container.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag lives on the fragment, so onLazyLoad does not run again when only the view is
        // recreated.
        if (!lazyLoaded) {
            lazyLoaded = true;
            onLazyLoad();
        }
        if (presenter != null) {
            presenter.markStart();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (presenter != null) {
            if (hidden) {
                presenter.onHide();
            } else {
                presenter.onShow();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cleared first so no queued message reaches the presenter after it is released.
        handler.removeCallbacksAndMessages(null);
        if (presenter != null) {
            presenter.stopTiming();
            presenter.onRelease();
        }
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    protected void initView(@NonNull View view) {
    }

    /** Runs once, on the first resume. */
    protected void onLazyLoad() {
    }

    @Override
    public void onClick(View v) {
        // Clicks go through onViewClick to onItemClick unless a subclass overrides a step.
        onViewClick(v);
    }

    protected void onViewClick(View view) {
        onItemClick(view);
    }

    protected void onItemClick(View view) {
    }

    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    @Override
    public void showToast(String text) {
        ToastUtil.show(getContext(), text);
    }

    @Override
    public void finishView() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void refreshView() {
    }

    @Override
    public void onBackPressed2() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }

    @Override
    public Intent createIntent() {
        // Without an activity, an empty intent is returned.
        return getActivity() != null ? getActivity().getIntent() : new Intent();
    }

    @Override
    public void startActivityWithIntent(String intentClassName, Intent intent) {
    }

    @Override
    public void startActivityWithBundle(Class<?> cls, Bundle bundle) {
        // A null bundle just starts the activity with no extras.
        Intent intent = new Intent(getContext(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
