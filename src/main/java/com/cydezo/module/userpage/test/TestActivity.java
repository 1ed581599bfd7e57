/*
 * A test screen whose buttons open user-page routes. onCreate makes this activity the one click
 * listener for six buttons and stores the uid field. onClick then branches on the clicked view's
 * id. Five of the actions first call ensureLoggedIn, which opens the login route and cancels the
 * action when no user is logged in. The user-page button needs no login; it parses the uid field
 * and passes it on as an int.
 */
package com.cydezo.module.userpage.test;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.strategy.route.PageNavigator;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.module.userpage.R;

import account.UserInfoCache;

public class TestActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Assigned in onCreate and read only by the user-page branch of onClick.
     */
    private EditText uidInput;

    @Override
    public void onClick(View v) {
        // Ids that match no branch fall through and do nothing.
        int idv = v.getId();
        if (idv == R.id.btn_profile_edit) {
            if (!ensureLoggedIn()) return;
            PageNavigator.navigate("/userpage/profile/edit");
        } else if (idv == R.id.btn_big_avater) {
            if (!ensureLoggedIn()) return;
            ToastUtil.show("单模块运行无法查看大头像");
        } else if (idv == R.id.btn_contact) {
            if (!ensureLoggedIn()) return;
            ToastUtil.show("待money模块OK了!!!");
        } else if (idv == R.id.btn_follow) {
            if (!ensureLoggedIn()) return;
            PageNavigator.navigate("/userpage/my/follow");
        } else if (idv == R.id.btn_fan) {
            if (!ensureLoggedIn()) return;
            PageNavigator.navigate("/userpage/my/fans");
        } else if (idv == R.id.btn_userpage) {
            // Trimming lets " 42 " parse, and whitespace-only input becomes empty and takes the
            // else branch.
            String uid = uidInput.getText().toString().trim();
            if (uid.length() > 0) {
                int uidValue;
                try {
                    // Non-digit text, or a number outside int range such as "3000000000", throws
                    // and shows the same toast as empty input.
                    uidValue = Integer.parseInt(uid);
                } catch (NumberFormatException e) {
                    ToastUtil.show("请输入uid");
                    return;
                }
                // The target must read the uid as an int under exactly the key
                // "UserPageActivity:uid".
                ARouter.getInstance().build("/userpage/user/page")
                        .withInt("UserPageActivity:uid", uidValue).navigation();
            } else {
                ToastUtil.show("请输入uid");
            }
        }
    }

    /**
     * Returns true only when UserInfoCache reports a login. Otherwise it starts the login route
     * from this activity with request code 1 and returns false, so the caller abandons its action.
     */
    private boolean ensureLoggedIn() {
        if (!UserInfoCache.isLoggedIn()) {
            ARouter.getInstance().build("/login/phone/on").navigation(TestActivity.this, 1);
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_userpage_activity_test);
        Button btnProfileEdit = (Button) findViewById(R.id.btn_profile_edit);
        Button btnBigAvatar = (Button) findViewById(R.id.btn_big_avater);
        Button btnContact = (Button) findViewById(R.id.btn_contact);
        Button btnFollow = (Button) findViewById(R.id.btn_follow);
        Button btnFan = (Button) findViewById(R.id.btn_fan);
        Button btnUserpage = (Button) findViewById(R.id.btn_userpage);
        uidInput = (EditText) findViewById(R.id.edt_uid);
        btnProfileEdit.setOnClickListener(this);
        btnBigAvatar.setOnClickListener(this);
        btnContact.setOnClickListener(this);
        btnFollow.setOnClickListener(this);
        btnFan.setOnClickListener(this);
        btnUserpage.setOnClickListener(this);
    }
}
