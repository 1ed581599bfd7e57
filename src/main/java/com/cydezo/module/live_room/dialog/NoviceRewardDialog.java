/*
 * Shows a login prompt dialog with a close button and a login button. Login opens the phone-login
 * route, calls the registered callback, then closes the dialog.
 */
package com.cydezo.module.live_room.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;

import com.cydezo.module_live_room.R;

public class NoviceRewardDialog extends Dialog implements View.OnClickListener {
    public interface LoginCallback {
        void onClick();
    }

    private LoginCallback loginListener;

    public NoviceRewardDialog(@NonNull Context context) {
        super(context, R.style.dialog_medal);

        View view = View.inflate(context, R.layout.module_live_room_dialog_novice_reward, null);
        view.findViewById(R.id.module_live_room_novice_reward_close).setOnClickListener(this);
        view.findViewById(R.id.module_live_room_novice_reward_login).setOnClickListener(this);
        setContentView(view);
        // A touch outside does not close it; only its buttons or back do.
        setCanceledOnTouchOutside(false);
    }

    public void setLoginListener(LoginCallback loginListener) {
        this.loginListener = loginListener;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.module_live_room_novice_reward_close) {
            dismiss();
        } else if (v.getId() == R.id.module_live_room_novice_reward_login) {
            ARouter.getInstance().build("/login/phone/on").navigation();
            // setLoginListener must be called before a login click, because the callback is used
            // here without a null check.
            loginListener.onClick();
            dismiss();
        }
    }
}
