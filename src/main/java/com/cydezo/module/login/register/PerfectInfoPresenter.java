/*
 * Presenter for the profile-completion screen. It uploads a chosen avatar, then submits the avatar
 * URL with name, status, tokens and device data. uploadAvatar stores the file and posts
 * MSG_FETCH_UPLOAD_TOKEN. handleMessage then fetches an upload token, sets the upload domain,
 * uploads the file and keeps the returned URL for submitPerfectInfo. loadData creates the
 * LoadingDialog that the loading and activity-result methods use, so it has to run first.
 * onLoginData only records the third-party info and token.
 */
package com.cydezo.module.login.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.chinanetcenter.wcs.android.listener.FileUploaderListener;

import com.chinanetcenter.wcs.android.api.FileUploader;
import com.chinanetcenter.wcs.android.entity.OperationMessage;
import com.cydezo.biz.core.base.presenter.BasePresenter;
import com.cydezo.biz.core.util.DeviceUtils;
import com.cydezo.biz.strategy.upload.AvatarUploader;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.module.login.ApiServiceSY;
import com.cydezo.module.login.LoginViewModel;
import com.cydezo.module.login.R;
import com.cydezo.module.login.model.UploadTokenData;
import com.cydezo.module.login.view.LoginView;
import com.cydezo.module.login.view.LoginStatusView;
import com.cydezo.module.login.widget.LoadingDialog;
import com.fennevel.live.bizpush.common.QmPushInstance;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import account.UserInfoCache;

import io.reactivex.android.schedulers.AndroidSchedulers;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.ErrorHandler;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.migration.ApiMigrater;

public class PerfectInfoPresenter extends BasePresenter<LoginStatusView> implements LoginView {

    /**
     * Same value as LoginPresenter's MSG_LOGIN_DONE; here handleMessage takes no action for it, so
     * onLoginCancel only posts a message that is ignored.
     */
    private static final int MSG_REFRESH = 0x00004001;
    private static final int MSG_RESERVED_A = 0x00005003;
    private static final int MSG_RESERVED_B = 0x00005004;
    private static final int MSG_FETCH_UPLOAD_TOKEN = 0x00005006;
    private static final int MSG_RESERVED_C = 0x00005007;


    /**
     * Start as dp values; createReceiver replaces them with pixel values.
     */
    public int offsetX = -60;
    public int offsetY = -60;

    private String extraInfo;
    private LoadingDialog loadingDialog;
    private UploadTokenData uploadTokenData;
    private String unknownErrorText = "未知错误";
    private int requestState = 0;

    private JSONObject thirdPartyInfo;
    private String thirdPartyToken;

    @Override
    public void stopTiming() {
        super.stopTiming();
    }

    @Override
    public Context getContext() {
        return view.getActivity();
    }

    /**
     * Ignored until loadData has created the dialog, unlike setLoading, which uses the dialog
     * without a check.
     */
    @Override
    public void showLoading() {
        if (loadingDialog != null) {
            setLoading(true);
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            setLoading(false);
        }
    }

    @Override
    public void onShow() {


    }

    @Override
    public void onHide() {

    }

    @Override
    public void onLoginCancel() {
        getHandler().sendEmptyMessage(MSG_REFRESH);
    }

    public void createReceiver() {
        // The conversion overwrites the fields, so a second call would convert the already
        // converted values again.
        offsetX = DimenUtil.dpToPx(offsetX);
        offsetY = DimenUtil.dpToPx(offsetY);

    }


    /**
     * 提交完善资料
     */
    public void submitPerfectInfo() {
        // uploadedAvatarUrl is still "" when no upload has succeeded, and the profile is then
        // submitted with an empty avatar URL.
        ApiMigrater migrater = new ApiMigrater(view);
        migrater.addDisposable(ApiFactory
                .create(ApiServiceSY.class)
                .completeProfile(uploadedAvatarUrl, UserInfoCache.getTokenOrStored(), UserInfoCache.getMobile(), view.getToken(), view.getName(), view.getStatus(), DeviceUtils.getDeviceTag(), QmPushInstance.Constants.MIUIREGID, QmPushInstance.Constants.MEIZUPUSHID)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dataGeneralResponse -> {
                    // checkResponse runs first, so hiding the loading state and logging the
                    // finish-click event, whose extra holds the whole response's toString, happen
                    // only after it returns.
                    ApiMigrater.checkResponse(dataGeneralResponse);
                    //退出loading
                    view.hideLoading();

                    LogEventModel model = new LogEventModel();
                    model.type = "s";
                    model.evid = 18000;
                    model.evname = "user_analysis";
                    model.new_flag = 1;
                    model.extra = dataGeneralResponse.toString();
                    model.block = "perfect_info";
                    model.zone = "perfect_info";
                    model.carrier = "finish";
                    model.action = "click";
                    model.verify = "18000_029";
                    Analytics.getInstance().trackEvent(model);

                }, e -> {
                    // Errors show their message in a short toast.
                    Toast.makeText(view.getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                })
        );
    }

    @Override
    public void loadData(Bundle args) {
        // Created here because showLoading, hideLoading, setLoading and onActivityResult all use
        // this dialog.
        loadingDialog = new LoadingDialog(view.getActivity());

        sendBroadcast("BROAD_ACTION_CHANGE_PHOTO");
        sendBroadcast("BROAD_ACTION_GT_CLOSE_DIALOG_LOADING");
        startListening();
    }

    private LoginViewModel viewModel;

    public void setViewModel(LoginViewModel loginViewModel) {
        viewModel = loginViewModel;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case MSG_REFRESH:
                break;
            case MSG_FETCH_UPLOAD_TOKEN:
                ApiFactory
                        .create(ApiServiceSY.class)
                        .getUploadToken("and")
                        .subscribe(new ResponseObserver<GeneralResponse<UploadTokenData>>() {
                            @Override
                            public void onSuccess(@NonNull GeneralResponse<UploadTokenData> response) {
                                ApiMigrater.checkResponse(response);
                                // The domain falls back to a fixed URL when data is null or
                                // uploadDomain is empty. It is set before the null-data return, so
                                // FileUploader has a URL after every successful token response.
                                if (response.data != null && !TextUtils.isEmpty(response.data.uploadDomain)) {
                                    FileUploader.setUploadUrl(response.data.uploadDomain);
                                } else {
                                    FileUploader.setUploadUrl("http://upload.example");
                                }
                                if (response.data == null) {
                                    return;
                                }
                                // Uploads whichever file the latest uploadAvatar call stored by
                                // the time the token arrives.
                                AvatarUploader.upload(getContext(), response.data.token, avatarFile, new FileUploaderListener() {
                                    @Override
                                    public void onFailure(OperationMessage result) {
                                        String m = "onFailure 图片返回结果：" + result;
                                        Toast.makeText(view.getActivity(), R.string.modify_avatar_fail, Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onSuccess(int i, JSONObject jsonObject) {
                                        String message = "图片上传成功\n" + i;
                                        try {
                                            // A reply {"url":"abc"} stores "abc" and passes it to
                                            // the view through showError. A missing url key makes
                                            // JSONObject.get throw JSONException, which is
                                            // reported with the avatar-fail text, and the previous
                                            // URL is kept.
                                            uploadedAvatarUrl = "" + jsonObject.get("url");
                                            view.showError(uploadedAvatarUrl);
                                        } catch (JSONException e) {
                                            ErrorHandler.handle(e, R.string.modify_avatar_fail);
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        });
                break;
            case MSG_RESERVED_C:
            default:
                break;
        }
    }

    /**
     * Requires loadData to have run; before that loadingDialog is null and this throws
     * NullPointerException.
     */
    public void setLoading(boolean loadingOrFalse) {
        loadingDialog.setVisible(loadingOrFalse);
    }

    @Override
    public void onLoginData(JSONObject info, String token) {
        this.thirdPartyInfo = info;
        this.thirdPartyToken = token;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the activity result to the loading dialog, which must already exist from
        // loadData.
        loadingDialog.onActivityResult(requestCode, resultCode, data);

    }

    private File avatarFile;
    private String uploadedAvatarUrl = "";

    public void uploadAvatar(File file) {
        // The file is stored before the message is posted because the handler reads avatarFile
        // only when the token arrives; a second call in between replaces the file that gets
        // uploaded.
        avatarFile = file;
        getHandler().sendEmptyMessage(MSG_FETCH_UPLOAD_TOKEN);
    }
}
