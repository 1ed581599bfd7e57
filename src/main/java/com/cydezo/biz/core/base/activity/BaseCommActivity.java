/*
 * Base for pages driven by a presenter. The presenter class is found by reflection on the nearest
 * generic superclass and needs a no-argument constructor that this class can reach. Messages sent
 * through sendMessage or the handler reach presenter.handleMessage on the main thread. onDestroy
 * clears pending messages and the loading dialog before it releases the presenter. The activity
 * itself serves as the ActivityBridge through which the presenter reaches the page.
 */
package com.cydezo.biz.core.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.annotation.Nullable;

import com.cydezo.biz.core.base.bridge.ActivityBridge;
import com.cydezo.biz.core.base.presenter.BasePresenter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Activity of the presenter pages: sets its layout, creates the presenter named by the type
 * argument with this activity as its view, lets the subclass set up its views, then has the
 * presenter load its data. The presenter starts on each resume and stops with the activity.
 * Clicks on views given this activity as listener go to onViewClick.
 */
@SuppressWarnings("deprecation")
public abstract class BaseCommActivity<P extends BasePresenter> extends BaseActivity implements ActivityBridge, View.OnClickListener {

    public P presenter;
    /**
     * The handler is bound to the main looper, so handleMessage runs on the UI thread whichever
     * thread posts; a message that arrives while there is no presenter is dropped.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (presenter != null) {
                presenter.handleMessage(msg);
            }
        }
    };

    protected abstract int getLayoutId();

    @SuppressWarnings("unchecked")
    private P createPresenter() {
        Class<?> cls = getClass();
        Type type = cls.getGenericSuperclass();
        // Example: for MyPage extends BaseCommActivity<MyPresenter> the loop stops at once, while
        // a subclass of MyPage climbs one level first. If no superclass is parameterised, the loop
        // ends at Object.
        while (!(type instanceof ParameterizedType) && cls.getSuperclass() != null) {
            cls = cls.getSuperclass();
            type = cls.getGenericSuperclass();
        }
        if (!(type instanceof ParameterizedType)) return null;
        Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
        // If the argument is a type variable, as in a subclass that is still generic in P, no
        // presenter is made, and every later presenter call is skipped by its null check.
        if (!(arg instanceof Class)) return null;
        try {
            return (P) ((Class<?>) arg).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            // A missing or unreachable constructor, or one that throws, turns into an
            // IllegalStateException that fails onCreate.
            throw new IllegalStateException("cannot create presenter " + arg, e);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // setView comes before initViews so that view setup can already use the presenter.
        // initWithArguments comes last so that loading data can update views that already exist;
        // it gets null when the intent has no extras.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.setView(this);
        }
        initViews();
        initView();
        if (presenter != null) {
            presenter.initWithArguments(getIntent().getExtras());
        }
    }

    private android.app.Dialog loadingDialog;

    /** Shows a spinner until {@link #hideLoading()}. */
    public void showLoading() {
        // A finishing activity gets no dialog, because its window may already be going away.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new com.cydezo.biz.core.base.dialog.CustomProgressDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** The page's top bar (the view with id "topbar"), or null when the layout has none. */
    @Nullable
    public com.cydezo.lib.widget.topbar.TopBar getTopBar() {
        // The id is looked up by name at run time; 0 means this package has no such id.
        int id = getResources().getIdentifier("topbar", "id", getPackageName());
        android.view.View v = id == 0 ? null : findViewById(id);
        return v instanceof com.cydezo.lib.widget.topbar.TopBar ? (com.cydezo.lib.widget.topbar.TopBar) v : null;
    }

    /** Set up the views; the layout is set and the presenter exists. */
    protected void initViews() {
    }

    protected void initView() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            // markStart runs on every resume, while stopTiming runs only in onDestroy.
            presenter.markStart();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (presenter != null) {
            presenter.onSaveState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (presenter != null) {
            presenter.stopTiming();
            presenter.onRelease();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    protected void onViewClick(View v) {
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showToast(String text) {
        // The cast picks the CharSequence overload; without it this method would call itself
        // without end.
        showToast((CharSequence) text);
    }

    @Override
    public void finishView() {
        finish();
    }

    @Override
    public void refreshView() {
    }

    @Override
    public void onBackPressed2() {
        onBackPressed();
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
        // Returns the launching intent itself, not a copy, so changes to it show in later
        // getIntent calls.
        return getIntent();
    }

    @Override
    public void startActivityWithIntent(String action, Intent intent) {
    }

    @Override
    public void startActivityWithBundle(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        // A null bundle starts the activity with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
