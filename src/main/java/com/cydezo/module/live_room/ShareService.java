/*
 * Sends a share report as a form POST through a Retrofit interface built by ApiFactory. One
 * eagerly created instance is reached through getInstance.
 */
package com.cydezo.module.live_room;

import androidx.annotation.Keep;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import tv.fennevel.api.ApiConfig;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.env.SyEnvironment;
import tv.fennevel.api.impl.model.GeneralResponse;

/**
 * Reports a share of the room to the server.
 */
public class ShareService {

    private static final ShareService INSTANCE = new ShareService();

    public static ShareService getInstance() {
        return INSTANCE;
    }

    private ShareService() {
    }

    /**
     * @param shareType the share channel
     * @param spm       the page the share started from
     */
    public Observable<GeneralResponse<Object>> getShare(int shareType, String spm) {
        // A new Api proxy is made on each call. The returned Observable is cold: nothing is posted
        // until it is subscribed. The request runs on the io scheduler and results come back on
        // the main thread.
        return ApiFactory.create(Api.class).getShare(shareType, spm)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @ApiConfig(SyEnvironment.class)
    @Keep
    interface Api {
        /**
         * type and spm go as url-encoded form fields, so the value of spm is encoded before
         * sending.
         */
        @FormUrlEncoded
        @POST("user/share")
        Observable<GeneralResponse<Object>> getShare(@Field("type") int type, @Field("spm") String spm);
    }
}
