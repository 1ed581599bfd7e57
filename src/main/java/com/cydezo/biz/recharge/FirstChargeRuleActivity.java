/*
 * ARouter-routed screen at "/first/charge/rule" that shows the activity_first_charge_rule layout;
 * its back button just finishes the activity.
 */
package com.cydezo.biz.recharge;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cydezo.biz.live.R;

@Route(path = "/first/charge/rule")
public class FirstChargeRuleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so any injected fields are set before creation
        // continues.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_charge_rule);

        findViewById(R.id.txt_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
