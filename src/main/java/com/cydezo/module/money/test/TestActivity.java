/*
 * Test screen with three entry buttons into the money module: recharge and cash each navigate to
 * their route, and the star button has no action.
 */
package com.cydezo.module.money.test;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;

import com.cydezo.biz.strategy.route.RoutePaths;
import com.cydezo.module.money.R;

import account.UserInfoCache;

public class TestActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * When no user is logged in, opens the phone-login route with request code 1 and returns
     * false; otherwise returns true without navigating.
     */
    private boolean requireLogin() {
        if (!UserInfoCache.isLoggedIn()) {
            ARouter.getInstance().build("/login/phone/on").navigation(this, 1);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_entry_recharge) {
            RoutePaths.navigate("/money/my/money");
        } else if (id != R.id.btn_entry_star && id == R.id.btn_entry_cash) {
            RoutePaths.navigate("/money/my/cash");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_money_activity_test);
        Button btnEntryRecharge = findViewById(R.id.btn_entry_recharge);
        Button btnEntryStar = findViewById(R.id.btn_entry_star);
        Button btnEntryCash = findViewById(R.id.btn_entry_cash);
        btnEntryRecharge.setOnClickListener(this);
        btnEntryStar.setOnClickListener(this);
        btnEntryCash.setOnClickListener(this);
    }
}
