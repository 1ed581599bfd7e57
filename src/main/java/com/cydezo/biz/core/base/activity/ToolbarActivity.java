/*
 * Activity base that sets the subclass layout, then turns its toolbar into the action bar with an
 * up button, and then calls afterCreate. The title goes into a custom title view when the layout
 * has one, and into the toolbar otherwise. Pressing up hides the soft keyboard before the page
 * finishes.
 */
package com.cydezo.biz.core.base.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.cydezo.biz.core.R;
import com.cydezo.lib.util.KeyboardUtils;
import com.cydezo.lib.util.StatusBarUtil;

@Deprecated
public abstract class ToolbarActivity extends BaseActivity {
    protected abstract int getLayoutId();

    private Toolbar toolbar;
    private TextView titleView;

    private void refresh() {
        // prevent keyboard was not hidden on quit
        KeyboardUtils.hideSoftInput(this);
    }

    protected void initToolbar(@Nullable Bundle savedInstanceState) {
        toolbar = $(R.id.toolbar);
        titleView = $(R.id.include_toolbar_title);
        setSupportActionBar(toolbar);


        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            // The layout must contain R.id.toolbar. Without it there is no action bar and the page
            // fails in onCreate.
            throw new RuntimeException("Toolbar can't be find");
        }
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        // The built-in title is hidden, because the title is shown by titleView or set on the
        // toolbar below.
        actionBar.setDisplayShowTitleEnabled(false);
        StatusBarUtil.setupStatusBar(this);

        if (titleView != null) {
            titleView.setText(getTitle());
        } else {
            toolbar.setTitle(getTitle());
        }
        toolbar.setNavigationIcon(R.drawable.module_setting_btn_back);
    }

    protected void setNavigationIcon(int id) {
        // Only valid after initToolbar has run. Before that, toolbar is null.
        toolbar.setNavigationIcon(id);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This order matters: the views must exist before initToolbar looks them up, and
        // afterCreate relies on the toolbar being set up.
        setContentView(getLayoutId());
        initToolbar(savedInstanceState);
        afterCreate(savedInstanceState);
    }

    /**
     * Runs at the end of onCreate, once the layout is set and the toolbar is set up.
     */
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // The keyboard is hidden before finish so that it does not stay on screen after
                // the page closes.
                refresh();
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * Set the activity title.
     *
     * @param title The title.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (titleView != null) {
            titleView.setText(getTitle());
        } else {
            // If there is no custom title view, the toolbar must already be set, so this path
            // expects initToolbar to have run.
            toolbar.setTitle(title);
        }
    }
}
