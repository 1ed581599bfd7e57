package com.cydezo.module.login;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cydezo.biz.core.util.DeviceUtils;
import com.cydezo.biz.strategy.route.RoutePaths;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.module.login.view.PasswordLoginView;
import com.fennevel.live.bizpush.common.QmPushInstance;
import com.dravavik.live.mintv.boradcast.BroadcastHelper;
import com.dravavik.live.mintv.model.LoginData;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import javax.annotation.Nonnegative;
import javax.annotation.Nonnull;

import tv.fennevel.api.impl.ErrorHandler;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.arch.BaseViewModel;

/**
 * 登录ViewModel
 */
public class LoginViewModel extends BaseViewModel {

    /**
     * 发送验证码
     * @param phone 手机号
     * @param areaCode 区号
     * @param token token
     * @param ticket ticket
     * @param sign sign
     * @param action 验证码类型
     * @param toast 发送验证码成功之后的Toast
     * @param errMessage 请求失败的Toast
     */
    public void sendAuthCode(@Nonnull String phone,
                             @Nonnull String areaCode,
                             @Nonnull String token,
                             @Nonnull String ticket,
                             @Nonnull String sign,@Nonnegative int action,String toast,String errMessage){
        // A new service proxy is created on every call rather than kept in a field, so each method
        // here is self-contained.
        ApiServiceSY apiService =  tv.fennevel.api.impl.ApiFactory.create(ApiServiceSY.class);
        // Of all the parameters, only the phone number reaches the request. Results are moved to
        // the main thread because both callbacks show toasts. doOnSubscribe hands the subscription
        // to add before any result arrives.
        apiService.sendAuthSms(phone)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::add)
                .subscribe(new ResponseObserver<GeneralResponse<Object>>() {
                    @Override
                    public void onFail(Throwable e) {
                        // This branch tests errMessage. With an empty errMessage the default
                        // error text is shown.
                        if (!TextUtils.isEmpty(errMessage)) {
                            ErrorHandler.handle(e, errMessage);
                        } else {
                            ErrorHandler.handle(e);
                        }
                    }

                    @Override
                    public void onSuccess(@NonNull GeneralResponse<Object> response) {
                        // With an empty toast, success produces no visible feedback at all.
                        if (!TextUtils.isEmpty(toast)) {
                            ToastUtil.show(toast);
                        }
                    }
                });
    }

    /**
     *完善信息请求
     * @param file 图片路径
     * @param registerToken 注册Token
     * @param mobile 手机
     * @param password 密码
     * @param nickName 昵称
     * @param gender 性别
     */
    public Observable<GeneralResponse<LoginData>>
        completeProfileRequest(@Nonnull String file,
                               @Nonnull String registerToken,
                               @Nonnull String mobile,
                               @Nonnull String password,
                               @Nonnull String nickName,int gender){
        // The request is not sent until the caller subscribes, and the subscription is registered
        // with add only at that moment. The file argument travels as the portrait field.
        ApiServiceSY apiService =  tv.fennevel.api.impl.ApiFactory.create(ApiServiceSY.class);
        //返回出去，处理回调
        return apiService.completeProfile(file,registerToken,mobile,password,nickName,gender, DeviceUtils.getDeviceTag(), QmPushInstance.Constants.MIUIREGID, QmPushInstance.Constants.MEIZUPUSHID)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::add);
    }

    /**
     * 重置密码，修改密码，设置密码，都是同一接口调用
     * @param passwordLoginView 密码View
     * @param password 密码
     * @param mobile 手机
     * @param sendAuthCode 验证码
     * @param toast 成功之后Toast
     * @param errMessage 失败之后的Toast
     */
    public void resetPassword(PasswordLoginView passwordLoginView,@Nonnull String password,
                              String mobile,String sendAuthCode,String toast,String errMessage){
        ApiServiceSY apiService =  tv.fennevel.api.impl.ApiFactory.create(ApiServiceSY.class);
        // Resetting, changing and first setting a password all go through this one endpoint.
        apiService.findPassword(password,mobile,sendAuthCode)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::add)
                .subscribe(new ResponseObserver<GeneralResponse<Object>>() {
                    @Override
                    public void onSuccess(@NonNull GeneralResponse<Object> response) {
                        if (!TextUtils.isEmpty(toast)) {
                            ToastUtil.show(toast);
                        }
                        // On success the steps run in this order: the toast, navigation to the
                        // phone login route, the broadcast, and finally the view callback.
                        RoutePaths.navigate("/login/phone/on");
                        // Receivers must listen for exactly this action string to learn that the
                        // password was set.
                        BroadcastHelper.sendIntent(new Intent("BROAD_ACTION_SET_PASSWORD_SUC"));
                        // passwordLoginView is only dereferenced here, so a null view fails only
                        // after a successful request.
                        passwordLoginView.finishView();
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // This uses the same errMessage-based test as sendAuthCode, so an empty
                        // errMessage means the default error text.
                        if (!TextUtils.isEmpty(errMessage)) {
                            ErrorHandler.handle(e, errMessage);
                        } else {
                            ErrorHandler.handle(e);
                        }
                    }
                });
    }

    /**
     * 手机号登录，请求接口
     * @param mobile 手机号
     * @param verify   验证码
     * @param quick  是否是快速登录
     */
    public Observable<GeneralResponse<LoginData>>
        loginByMobileRequest(@Nonnull String mobile,@Nonnull String verify,
                             @Nonnull String quick){
        ApiServiceSY apiService =  tv.fennevel.api.impl.ApiFactory.create(ApiServiceSY.class);
        // quick is forwarded unchanged. The device tag and both push IDs are added here, so
        // callers never supply them.
        return apiService.loginByMobile(mobile,verify,DeviceUtils.getDeviceTag(),quick,QmPushInstance.Constants.MIUIREGID,QmPushInstance.Constants.MEIZUPUSHID)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::add);
    }

    /**
     * 一键登录，请求接口
     * @param mobile 手机号
     * @param token token号，获取号码时的token
     */
    public Observable<GeneralResponse<LoginData>>
        quickLoginRequest(@Nonnull String mobile,@Nonnull String token){
        ApiServiceSY apiService =  tv.fennevel.api.impl.ApiFactory.create(ApiServiceSY.class);
        // token is the one obtained while fetching the number. The request stays cold until the
        // caller subscribes.
        return apiService.quickLogin(mobile,token,DeviceUtils.getDeviceTag(),QmPushInstance.Constants.MIUIREGID,QmPushInstance.Constants.MEIZUPUSHID)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::add);
    }

    /**
     * 手机号密码登录，请求接口
     * @param mobile 手机号
     * @param password 密码
     * @param challenge 第二次验证
     * @param validate 第二次验证
     * @param seccode 第二次验证
     * @param token token
     */
    public Observable<GeneralResponse<LoginData>>
        loginByPasswordRequest(@Nonnull String mobile,@Nonnull String password,
                               @Nonnull String challenge,@Nonnull String validate,
                               @Nonnull String seccode,@Nonnull String token){
        ApiServiceSY apiService =  tv.fennevel.api.impl.ApiFactory.create(ApiServiceSY.class);
        // mobile is sent as the form field "name", and token is sent as "geetestcaptcha".
        // challenge, validate and seccode are passed through in the order the endpoint lists them.
        return apiService.loginByPassword(mobile,password,
                challenge,validate,seccode,token,DeviceUtils.getDeviceTag(),QmPushInstance.Constants.MIUIREGID,QmPushInstance.Constants.MEIZUPUSHID)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::add);
    }

    /**
     * 手机号注册，请求接口
     * @param registerToken 注册Token
     * @param mobile 手机号
     * @param password 密码
     * @param portrait 头像地址
     * @param nickName 昵称
     * @param gender 性别
     */
    public Observable<GeneralResponse<LoginData>>
        registerByMobileRequest(@Nonnull String registerToken,@Nonnull String mobile,@Nonnull String password,
                                @Nonnull String portrait,@Nonnull String nickName,int gender){
        ApiServiceSY apiService =  tv.fennevel.api.impl.ApiFactory.create(ApiServiceSY.class);
        // Argument order must follow registerByMobile's signature exactly, since nearly every
        // parameter is a String and a swap would still compile.
        return apiService.registerByMobile(registerToken,mobile,password,portrait,nickName,gender,DeviceUtils.getDeviceTag(),QmPushInstance.Constants.MIUIREGID,QmPushInstance.Constants.MEIZUPUSHID)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::add);
    }
}
