/*
 * Sends profile edits and the nickname-change configuration request for the current user, and
 * reports each outcome through optional callbacks. Each public modify method passes modifyField a
 * UserField entry. Its index picks which one of the eight modifyUserInfo arguments carries the
 * value, and its name picks the User field that is rewritten by reflection in UserInfoCache after
 * success. On success modifyField also deducts the diamond cost from the cached balance, shows a
 * toast and notifies the ApiCallback; on failure it passes the error and failure text to
 * ErrorHandler and notifies the ApiCallback. Both request paths send the observer's outcome to a
 * CombinedCallback built from the caller's ResultCallback and an internal adapter that holds these
 * side effects.
 */
package com.cydezo.module.userpage.http;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import account.UserInfoCache;

import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.config.DebugConfig;
import com.cydezo.lib.util.ReflectFieldUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.module.userpage.ApiServiceSY;
import com.cydezo.module.userpage.R;
import com.cydezo.module.userpage.model.ModifyNickConfig;

import io.reactivex.Observable;

import javax.annotation.Nonnegative;
import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import la.shanggou.live.models.User;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.ErrorHandler;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.migration.ApiMigrater;

/**
 * <p>
 * Profile Editor
 * </p>
 *
 */
@SuppressWarnings("unused")
public class ProfileEditor {
    /**
     * The only constructor is private, so the class is never instantiated and every entry point is
     * static.
     */
    private ProfileEditor() {
    }

    /**
     * Prefix for the messages of the IllegalArgumentExceptions thrown below.
     */
    private static final String TAG = "ProfileEditor";

    //
    // Modifiers
    //

    public static void modifyGender(@Nonnull Activity activityContext,
                                    @Nonnull Integer value,
                                    @Nonnegative int diamondCost,
                                    @Nullable Pair<String, String> toast,
                                    @Nullable ResultCallback<GeneralResponse<Object>> resultCallback,
                                    @Nullable ApiCallback<GeneralResponse<Object>> callback) {
        // GENDER has index 2, so the Integer value becomes the third modifyUserInfo argument and,
        // after success, is written to the cached User field named gender.
        modifyField(activityContext, UserField.GENDER.index, UserField.GENDER.name, value, diamondCost, toast, resultCallback, callback);
    }


    public static void modifyDescription(@Nonnull Activity activityContext,
                                         @Nonnull String value,
                                         @Nonnegative int diamondCost,
                                         @Nullable Pair<String, String> toast,
                                         @Nullable ResultCallback<GeneralResponse<Object>> resultCallback,
                                         @Nullable ApiCallback<GeneralResponse<Object>> callback) {
        // DESCRIPTION has index 6: the String value fills the seventh modifyUserInfo argument and
        // every other argument stays null.
        modifyField(activityContext, UserField.DESCRIPTION.index, UserField.DESCRIPTION.name, value, diamondCost, toast, resultCallback, callback);
    }

    public static void modifyNickname(@Nonnull Activity activityContext,
                                      @Nonnull String value,
                                      @Nonnegative int diamondCost,
                                      @Nullable Pair<String, String> toast,
                                      @Nullable ResultCallback<GeneralResponse<Object>> resultCallback,
                                      @Nullable ApiCallback<GeneralResponse<Object>> callback) {
        modifyField(activityContext, UserField.NICKNAME.index, UserField.NICKNAME.name, value, diamondCost, toast, resultCallback, callback);
    }

    public static void modifyPortrait(@Nonnull Activity activityContext,
                                      @Nonnull String value,
                                      @Nonnegative int diamondCost,
                                      @Nullable Pair<String, String> toast,
                                      @Nullable ResultCallback<GeneralResponse<Object>> resultCallback,
                                      @Nullable ApiCallback<GeneralResponse<Object>> callback) {
        modifyField(activityContext, UserField.PORTRAIT.index, UserField.PORTRAIT.name, value, diamondCost, toast, resultCallback, callback);
    }

    public static void modifyProfession(@Nonnull Activity activityContext,
                                        @Nonnull String value,
                                        @Nonnegative int diamondCost,
                                        @Nullable Pair<String, String> toast,
                                        @Nullable ResultCallback<GeneralResponse<Object>> resultCallback,
                                        @Nullable ApiCallback<GeneralResponse<Object>> callback) {
        modifyField(activityContext, UserField.PROFESSION.index, UserField.PROFESSION.name, value, diamondCost, toast, resultCallback, callback);
    }

    public static void modifyEmotion(@Nonnull Activity activityContext,
                                     @Nonnull Integer value,
                                     @Nonnegative int diamondCost,
                                     @Nullable Pair<String, String> toast,
                                     @Nullable ResultCallback<GeneralResponse<Object>> resultCallback,
                                     @Nullable ApiCallback<GeneralResponse<Object>> callback) {
        // EMOTION, like GENDER, takes an Integer because case 4 of modifyField casts the value to
        // Integer.
        modifyField(activityContext, UserField.EMOTION.index, UserField.EMOTION.name, value, diamondCost, toast, resultCallback, callback);
    }

    public static void modifyCity(@Nonnull Activity activityContext,
                                  @Nonnull String value,
                                  @Nonnegative int diamondCost,
                                  @Nullable Pair<String, String> toast,
                                  @Nullable ResultCallback<GeneralResponse<Object>> resultCallback,
                                  @Nullable ApiCallback<GeneralResponse<Object>> callback) {
        modifyField(activityContext, UserField.CITY.index, UserField.CITY.name, value, diamondCost, toast, resultCallback, callback);
    }

    public static void modifyBirth(@Nonnull Activity activityContext,
                                   @Nonnull String value,
                                   @Nonnegative int diamondCost,
                                   @Nullable Pair<String, String> toast,
                                   @Nullable ResultCallback<GeneralResponse<Object>> resultCallback,
                                   @Nullable ApiCallback<GeneralResponse<Object>> callback) {
        modifyField(activityContext, UserField.BIRTH.index, UserField.BIRTH.name, value, diamondCost, toast, resultCallback, callback);
    }

    /**
     * Writes value into the cached current User by reflection on the field named field, then
     * stores the User back into UserInfoCache; an unknown field name throws
     * IllegalArgumentException before the cache is written back.
     */
    private static <T> void updateUserInfo(@Nonnull String field, @Nonnull T value) {
        final User user = UserInfoCache.getCurrentUser();

        if (!ReflectFieldUtil.setFieldValue(user, field, value).success) {
            throw new IllegalArgumentException(TAG + ", [updateUserInfo], Field [" + field + "] not found ...");
        }

        UserInfoCache.setCurrentUser(user);
    }

    /**
     * Builds and sends one modifyUserInfo request whose argument at position index carries value,
     * and on success copies value into the cached User field named field. index and field are
     * taken separately, so callers must pass a matching UserField pair, such as 0 with nickname.
     * diamondCost is deducted from the cached balance only after a successful response. Throws
     * IllegalArgumentException at once when index is outside 0 to 7 or when value has the wrong
     * type for that index.
     */
    public static <T> void modifyField(@Nonnull Activity activityContext,
                                       @Nonnegative int index,
                                       @Nonnull String field,
                                       @Nonnull T value,
                                       @Nonnegative int diamondCost,
                                       @Nullable Pair<String, String> toast,
                                       @Nullable ResultCallback<GeneralResponse<Object>> resultCallback,
                                       @Nullable ApiCallback<GeneralResponse<Object>> callback) {
        final Context context = BaseApplication.getContext();
        // Default texts: the success toast exists only in debug builds (null otherwise, which
        // suppresses it), while the failure text always comes from resources.
        String successToastString = DebugConfig.isDebug() ? context.getString(R.string.modify_success) : null;
        String failureToastString = context.getString(R.string.modify_fail);
        // A supplied pair replaces both texts, even with nulls: Pair("Saved", null) shows Saved on
        // success and skips ErrorHandler on failure, while the ApiCallback is still notified.
        if (toast != null) {
            successToastString = toast.first;
            failureToastString = toast.second;
        }

        // Final copies are needed because the two variables above are reassigned, so the anonymous
        // adapter cannot capture them directly.
        final String successToast = successToastString;
        final String failureToast = failureToastString;

        // Wraps the optional ApiCallback so the adapter can notify it without a null check.
        NullSafeCallback<GeneralResponse<Object>> dispatcher = new NullSafeCallback<>(callback);

        ResultCallback<GeneralResponse<Object>> adapter = new ResultCallback<GeneralResponse<Object>>() {
            @Override
            public void onResult(@Nonnull GeneralResponse<Object> result) {
                // The response is checked before any local state changes, so the cache, diamond
                // balance and toast are touched only after this call returns normally.
                ApiMigrater.checkResponse(result);

                // If the reflective write throws here, the diamond deduction, toast and success
                // dispatch below are skipped.
                updateUserInfo(field, value);

                if (diamondCost > 0) {
                    // Example: a cached balance of 100 and a diamondCost of 30 leave 70; a cost of
                    // 0 skips this update.
                    UserInfoCache.setDiamond(UserInfoCache.getDiamond() - diamondCost);
                }

                // Result
                if (!TextUtils.isEmpty(successToast)) {
                    ToastUtil.show(context, successToast);
                }
                // The ApiCallback hears of success last, after the cache and balance already hold
                // the new state.
                dispatcher.dispatchSuccess(result);
            }

            @Override
            public void onError(@Nullable Throwable t) {
                // An empty or null failure text skips ErrorHandler entirely, yet the failure is
                // still dispatched below.
                if (!TextUtils.isEmpty(failureToast)) {
                    ErrorHandler.handle(t, failureToast);
                }
                dispatcher.dispatchFailure(t);
            }
        };

        // The caller's ResultCallback and the adapter are both given to the collector that
        // receives the observer's outcome.
        CombinedCallback<GeneralResponse<Object>> callbackCollector = new CombinedCallback<>(resultCallback, adapter);

        // Stays null unless a case below matches; the check after the switch relies on this.
        Observable<GeneralResponse<Object>> ob = null;
        try {
            // index is the zero-based position of the only non-null modifyUserInfo argument; the
            // cast in each case follows the UserField type comments, String for 0, 1, 3, 5, 6 and
            // 7 and Integer for 2 and 4.
            switch (index) {
                case 0:
                    ob = ApiFactory.create(ApiServiceSY.class)
                            .modifyUserInfo((String) value, null, null, null, null, null, null, null);
                    break;
                case 1:
                    ob = ApiFactory.create(ApiServiceSY.class)
                            .modifyUserInfo(null, (String) value, null, null, null, null, null, null);
                    break;
                case 2:
                    ob = ApiFactory.create(ApiServiceSY.class)
                            .modifyUserInfo(null, null, (Integer) value, null, null, null, null, null);
                    break;
                case 3:
                    ob = ApiFactory.create(ApiServiceSY.class)
                            .modifyUserInfo(null, null, null, (String) value, null, null, null, null);
                    break;
                case 4:
                    ob = ApiFactory.create(ApiServiceSY.class)
                            .modifyUserInfo(null, null, null, null, (Integer) value, null, null, null);
                    break;
                case 5:
                    ob = ApiFactory.create(ApiServiceSY.class)
                            .modifyUserInfo(null, null, null, null, null, (String) value, null, null);
                    break;
                case 6:
                    ob = ApiFactory.create(ApiServiceSY.class)
                            .modifyUserInfo(null, null, null, null, null, null, (String) value, null);
                    break;
                case 7:
                    ob = ApiFactory.create(ApiServiceSY.class)
                            .modifyUserInfo(null, null, null, null, null, null, null, (String) value);
                    break;
                // An unmatched index leaves ob null, which is reported after the try block.
                default:
                    break;
            }
        } catch (Throwable t) {
            // A ClassCastException from a cast above, or any failure while creating the service or
            // the call, reaches the caller as IllegalArgumentException before subscribe is
            // reached.
            throw new IllegalArgumentException(t);
        }


        if (ob == null) {
            throw new IllegalArgumentException(TAG + ", [modify], index [" + index + "] not predefined ...");
        }

        // The observer, built around an ApiMigrater for the activity, forwards onFail and
        // onSuccess to the matching collector method.
        ob.subscribe(new ResponseObserver<GeneralResponse<Object>>(new ApiMigrater(activityContext)) {
            @Override
            public void onFail(Throwable error) {
                callbackCollector.onFailure(error);
            }

            @Override
            public void onSuccess(GeneralResponse<Object> result) {
                callbackCollector.onSuccess(result);
            }
        });
    }


    //
    // Fetch modify nickname configuration
    //

    public static void fetchModifyNickConfig(@Nonnull Activity activityContext,
                                             @Nullable Pair<String, String> toast,
                                             @Nullable ResultCallback<GeneralResponse<ModifyNickConfig>> resultCallback,
                                             @Nullable ApiCallback<GeneralResponse<ModifyNickConfig>> callback) {
        // Requests the nickname-change configuration with the same toast and callback flow as
        // modifyField, but with no response check, cache update or diamond change on success.
        final Context context = BaseApplication.getContext();
        String successToastString = DebugConfig.isDebug() ? context.getString(R.string.get_modify_nickname_config_success) : null;
        String failureToastString = context.getString(R.string.get_modify_nickname_config_fail);
        if (toast != null) {
            successToastString = toast.first;
            failureToastString = toast.second;
        }

        final String successToast = successToastString;
        final String failureToast = failureToastString;

        final NullSafeCallback<GeneralResponse<ModifyNickConfig>> dispatcher = new NullSafeCallback<>(callback);

        // The adapter only shows the toast and dispatches; the ModifyNickConfig result is passed
        // through unchanged.
        ResultCallback<GeneralResponse<ModifyNickConfig>> adapter = new ResultCallback<GeneralResponse<ModifyNickConfig>>() {
            @Override
            public void onResult(@Nonnull GeneralResponse<ModifyNickConfig> result) {
                if (!TextUtils.isEmpty(successToast)) {
                    ToastUtil.show(context, successToast);
                }
                dispatcher.dispatchSuccess(result);
            }

            @Override
            public void onError(@Nullable Throwable t) {
                if (!TextUtils.isEmpty(failureToast)) {
                    ErrorHandler.handle(t, failureToast);
                }
                dispatcher.dispatchFailure(t);
            }
        };

        CombinedCallback<GeneralResponse<ModifyNickConfig>> callbackCollector = new CombinedCallback<>(resultCallback, adapter);

        // Unlike modifyField, there is no index switch and creation failures are not wrapped here;
        // the observer forwards its two outcomes to the collector.
        ApiFactory.create(ApiServiceSY.class)
                .getModifyNickConfig()
                .subscribe(new ResponseObserver<GeneralResponse<ModifyNickConfig>>(new ApiMigrater(activityContext)) {
                    @Override
                    public void onFail(Throwable error) {
                        callbackCollector.onFailure(error);
                    }

                    @Override
                    public void onSuccess(GeneralResponse<ModifyNickConfig> result) {
                        callbackCollector.onSuccess(result);
                    }
                });
    }


    /**
     * Maps each editable profile field to its argument position in modifyUserInfo (index) and to
     * the User field name used for the reflective cache update (name); indexes run 0 to 7 in
     * declaration order and match the switch cases in modifyField.
     */
    private enum UserField {
        /**
         * String
         */
        NICKNAME(0, "nickname"),
        /**
         * String
         */
        PORTRAIT(1, "portrait"),
        /**
         * Integer
         */
        GENDER(2, "gender"),
        /**
         * String
         */
        PROFESSION(3, "profession"),
        /**
         * Integer
         */
        EMOTION(4, "emotion"),
        /**
         * String
         */
        BIRTH(5, "birth"),
        /**
         * String
         */
        DESCRIPTION(6, "description"),
        /**
         * String
         */
        CITY(7, "city");

        /**
         * Zero-based position of this field's argument in modifyUserInfo.
         */
        public final @Nonnegative
        int index;

        /**
         * Name of the User field that updateUserInfo sets; it must match the field exactly for
         * reflection to find it.
         */
        public final @Nonnull
        String name;

        UserField(@Nonnegative int index, @Nonnull String name) {
            this.index = index;
            this.name = name;
        }
    }
}
