/*
 * Shows a one-time registration reward dialog after a login succeeds. RewardCallback.onSuccess
 * reads a preference flag keyed by the current uid, which defaults to true, and returns at once if
 * the flag is cleared. Otherwise it requests the register reward and handles the reply on the main
 * thread. On a successful reply it opens PcJumpAppDialogActivity from the application context and
 * clears the flag, so later logins skip the dialog. A failed login callback or reward request is
 * ignored, and the flag stays set.
 */
package com.cydezo.module.login.helper;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.module.login.ApiServiceSY;
import com.cydezo.module.login.activity.PcJumpAppDialogActivity;
import com.cydezo.module.login.sso.Callback2;
import com.dravavik.live.mintv.model.LoginData;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import account.UserInfoCache;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.migration.ApiMigrater;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class RegisterRewardHelper {
    private static final String TAG = "d";
    /**
     * Shared instance built with the private constructor, so its activity field stays null.
     */
    private static final RegisterRewardHelper INSTANCE = new RegisterRewardHelper();
    private FragmentActivity activity;

    public RegisterRewardHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    public static RegisterRewardHelper getInstance() {
        return INSTANCE;
    }

    private RegisterRewardHelper() {

    }

    public void clear() {

    }

    /**
     * Non-static inner class, so creating one needs an enclosing RegisterRewardHelper instance,
     * for example getInstance().new RewardCallback().
     */
    public final class RewardCallback implements Callback2<GeneralResponse<LoginData>> {
        @Override
        public void onSuccess(@Nonnull GeneralResponse<LoginData> loginDataGeneralResponse) {
            // The reward dialog is shown only while the per-user flag is still set
            boolean isFirstRegister = PrefsUtil.getDefault().getBoolean("frist_register_reward" + UserInfoCache.getUid(), true);
            if (!isFirstRegister) {
                return;
            }
            ApiFactory.create(ApiServiceSY.class).getRegisterReward()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(generalResponse -> {
                        if (ApiMigrater.isSuccess(generalResponse)) {
                            Intent intent = new Intent(BaseApplication.getApplication(), PcJumpAppDialogActivity.class);
                            // The intent is started from the application context rather than an
                            // Activity, so Android needs FLAG_ACTIVITY_NEW_TASK or startActivity
                            // throws.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            BaseApplication.getApplication().startActivity(intent);
                            // The flag is cleared only after a successful reply, so a failed or
                            // errored request leaves it true and the next login tries again.
                            PrefsUtil.getDefault().putBoolean("frist_register_reward" + UserInfoCache.getUid(), false);
                        }
                    }, throwable -> {
                    });
        }

        @Override
        public void onFailure(@Nullable Throwable e) {
        }
    }
}
