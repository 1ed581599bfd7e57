/*
 * Contract an app implements to gate sending and profile refresh for chat accounts. onCheckSend
 * reports through its callback whether sending is enabled, disabled or faked, with an optional
 * tip. checkUserInfoUpdate reports whether an account may be refreshed. The implementer also
 * supplies default handlers for filtered and disabled accounts.
 */
package com.netease.nim.uikit.app;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

public interface PermissionProvider {

    /**
     * accountId may be null while reason and callback may not; the outcome arrives through
     * callback.onResult.
     */
    void onCheckSend(@Nullable String accountId, @NonNull String reason, @NonNull OnCheckSendCallback callback);

    void checkUserInfoUpdate(String account, @NonNull OnUserInfUpdateListener onUpdateCallback);

    interface OnUserInfUpdateListener {

        int NO_REFRESH = 0;
        int CAN_REFRESH = 1;

        /**
         * @param resultType NO_REFRESH or CAN_REFRESH
         */
        void onUpdate(String account, int resultType);
    }

    /**
     * Default handlers supplied by the implementer for filtered and disabled accounts; the
     * disabled one also receives a FragmentManager.
     */
    OnFilteredCallback getDefaultFilteredCallback();

    OnDisabledCallback getDefaultDisabledCallback();


    interface OnFilteredCallback {
        void onFiltered(@NonNull Context activity, @NonNull String account);
    }

    interface OnDisabledCallback {
        void onDisabled(@NonNull Context context, @NonNull String account, FragmentManager fm);
    }

    interface OnCheckSendCallback {

        int TYPE_ENABLE = 0;
        int TYPE_DISABLE = 1;
        int TYPE_FAKE = 2;
        /**
         * @param resultType TYPE_ENABLE, TYPE_DISABLE or TYPE_FAKE
         */
        void onResult(int resultType, @Nullable String tip, String account);
    }
}
