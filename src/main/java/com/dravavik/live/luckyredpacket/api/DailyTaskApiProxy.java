/*
 * Wraps ApiServiceGAPI calls for claiming a daily-task reward and binding WeChat, running them on
 * the io scheduler and handling results on the main thread. Reward results go back through a
 * taskCallback. Binding results are broadcast as a FollowEvent on the default EventBus: true on
 * success, false on a failure or an assert. The TASK_ID constants are string ids meant for
 * commitDailyTask.
 */
package com.dravavik.live.luckyredpacket.api;

import androidx.annotation.NonNull;

import com.cydezo.biz.core.model2.FollowEvent;
import com.cydezo.lib.util.ToastUtil;
import com.dravavik.live.mintv.model.RPTaskBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;

/**
 * Each id is a string because it is sent as the task_id form field.
 */
public class DailyTaskApiProxy {
    //赠送礼物
    public static final String TASK_ID_ZENGSONGLIWU = "9";
    //充值砖石
    public static final String TASK_ID_CHONGZHIZHUANSHI = "12";
    //观看直播
    public static final String TASK_ID_GUANKANZHIBO = "11";
    //直播间发言
    public static final String TASK_ID_ZHIBOJIANFANYAN = "8";
    //分享直播间
    public static final String TASK_ID_FENXIANGZHIBOJIAN = "10";
    //邀请好友
    public static final String TASK_ID_YAOQINGHAOYOU = "13";


    /**
     * onFinished gets coin_num from the response data; onError gets the throwable's message, which
     * may be null.
     */
    public interface taskCallback {
        void onFinished(String coin_num);
        void onError(String message);
    }

    /**
     * Runs on Schedulers.io() and delivers on the main thread. Errors reach onFail only after
     * RetryWithDelay(3, 3000) stops resubscribing. A null callback is allowed.
     */
    public void commitDailyTask(String id, final taskCallback callback) {
        ApiFactory.create(ApiServiceGAPI.class)
                .receivceDailyTask(id)
                .retryWhen(new RetryWithDelay(3, 3000))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<GeneralResponse<RPTaskBean>>() {
                    @Override
                    public void onFail(Throwable e) {
                        // The base handling runs before the callback is told of the error.
                        super.onFail(e);
                        if (callback != null) {
                            callback.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(@NonNull GeneralResponse<RPTaskBean> response) {
                        // A non-zero code reaches neither callback method here. When the code is
                        // 0, data is read without a null check.
                        if (response.code == 0 && callback != null) {
                            callback.onFinished(response.data.getCoin_num());
                        }
                    }
                });
    }


    /**
     * Has no retry and no callback; listeners learn the outcome only through FollowEvent.
     */
    public void commitBindWX(String unionId, String openid, String gender, String nickname, String iconUrl) {
        ApiFactory.create(ApiServiceGAPI.class)
                .bindWX(unionId, openid, gender, nickname, iconUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<GeneralResponse<Object>>() {
                    @Override
                    public void onFail(Throwable e) {
                        super.onFail(e);
                        EventBus.getDefault().post(new FollowEvent(false));
                    }

                    @Override
                    public boolean onAssert(@NonNull GeneralResponse<Object> response) {
                        ToastUtil.show(response.message);
                        EventBus.getDefault().post(new FollowEvent(false));
                        return true;
                    }

                    @Override
                    public void onSuccess(@NonNull GeneralResponse<Object> response) {
                        //绑定成功
                        ToastUtil.show("绑定成功");
                        EventBus.getDefault().post(new FollowEvent(true));

                    }
                });
    }
}
