/*
 * Tracks whether the current live room is under rectify (整流) and loads the material to show in its
 * place. The constructor registers with SocketThreadController so the CallHandlerMethod methods
 * receive room-join responses and rectify notifications; release undoes this. A join response with
 * isRectify, or a notify with op 1, tells the listener true and fetches RectifyInfo. The listener
 * hears true again when that fetch succeeds, so callers can then read the getters. A notify with
 * op 0 tells the listener false and clears the info. ownerId, set from the join response or
 * setOwnerId, limits notifications to the current room.
 */
package com.cydezo.biz.rectify;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.biz.rectify.model.RectifyInfo;
import com.cydezo.lib.util.LogUtil;

import la.shanggou.live.proto.gateway.RectifyRoomNotify;
import la.shanggou.live.proto.gateway.RoomJoinResp;
import la.shanggou.live.socket.CallHandlerMethod;
import la.shanggou.live.socket.SocketThreadController;

import account.UserInfoCache;

import io.reactivex.android.schedulers.AndroidSchedulers;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.ErrorHandler;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.arch.BaseViewModel;

/**
 * 直播整流
 */
public class LiveRectifyHelper {

    private static final String TAG = "LiveRectifyHelper";
    /**
     * Passed to every ResponseObserver built here.
     */
    private BaseViewModel viewModel;

    public interface OnRectifyStateListener {
        void onRectifyChanged(boolean rectify);
    }

    /**
     * Stays 0 until a join response or setOwnerId supplies the room owner; notifications for other
     * owners are ignored.
     */
    private int ownerId = 0;
    private OnRectifyStateListener listener;
    /**
     * Null whenever no info is loaded; the getters then return 0, "" or false.
     */
    private RectifyInfo rectifyInfo = null;

    public LiveRectifyHelper(Context context) {
        // The context must be a FragmentActivity, or this cast throws.
        viewModel = BaseViewModel.get((FragmentActivity) context);
        SocketThreadController.getInstance().registerHandler(this);
    }

    public int getMaterialType() {
        if (rectifyInfo == null) return 0;
        return rectifyInfo.materialType;
    }

    public RectifyInfo getRectifyInfo() {
        return rectifyInfo;
    }

    public String getAppHorImageUrl() {
        if (rectifyInfo == null) return "";
        if (TextUtils.isEmpty(rectifyInfo.appHorImage)) return "";
        // The stored path is turned into a CDN address; the video URL below is returned unchanged.
        return UrlUtils.toCdnUrl(rectifyInfo.appHorImage);
    }

    public String getAppVerImageUrl() {
        if (rectifyInfo == null) return "";
        if (TextUtils.isEmpty(rectifyInfo.appVerImage)) return "";
        return UrlUtils.toCdnUrl(rectifyInfo.appVerImage);
    }

    public String getVideoUrl() {
        if (rectifyInfo == null) return "";
        if (TextUtils.isEmpty(rectifyInfo.video)) return "";
        return rectifyInfo.video;
    }

    public boolean isRectifyVideo() {
        if (rectifyInfo == null) {
            return false;
        }
        // 1视频
        return rectifyInfo.materialType == 1;
    }

    public void release() {
        listener = null;
        // Pairs with the registration in the constructor; the listener is dropped first so no more
        // callbacks reach it.
        SocketThreadController.getInstance().removeHandler(this);
    }

    @CallHandlerMethod
    public void onMessage(RoomJoinResp message) {
        LogUtil.tagObject(TAG, (Object) ("onMessage RoomJoinResp" + message));
        // Only successful joins, with code 0, update the state.
        if (message.code != 0) {
            return;
        }
        if (message == null || message.liveData == null) return;
        // Recorded so later RectifyRoomNotify messages can be matched to this room.
        this.ownerId = message.owid;
        // 是否需要整流
        if (message.liveData.isRectify != null && message.liveData.isRectify) {
            // The listener hears true before the info arrives, so the getters return their
            // defaults until fetchRectifyInfo succeeds.
            if (listener != null) listener.onRectifyChanged(true);
            fetchRectifyInfo(message.owid);
        } else {
            if (listener != null) listener.onRectifyChanged(false);
        }
    }

    public void setListener(OnRectifyStateListener listener) {
        this.listener = listener;
    }

    public void setOwnerId(int id) {
        this.ownerId = id;
    }

    private void fetchRectifyInfo(Integer owid) {
        // Results arrive on the main thread. A failure clears the info and sends no listener
        // callback.
        ApiFactory.create(RectifyApi.class).fetchRectify(owid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<GeneralResponse<RectifyInfo>>(viewModel) {
                    @Override
                    public void onFail(Throwable throwable) {
                        super.onFail(throwable);
                        LogUtil.tagObject(TAG, (Object) ("throwable: " + throwable));
                        rectifyInfo = null;
                    }

                    @Override
                    public void onSuccess(@NonNull GeneralResponse<RectifyInfo> response) {
                        rectifyInfo = response.data;
                        // 获取整流信息成功，再回调
                        if (listener != null) {
                            listener.onRectifyChanged(true);
                        }
                    }
                });
    }


    /**
     * Sends the current user's uid. The finish listener is called only on success; failures go to
     * ErrorHandler and the parameter shadows the state listener field.
     */
    public void syncRoom(OnFinishListener listener) {
        ApiFactory.create(RectifyApi.class)
                .syncUser(UserInfoCache.getUid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<GeneralResponse>(viewModel) {
                    @Override
                    public void onFail(Throwable throwable) {
                        super.onFail(throwable);
                        ErrorHandler.handle(throwable);
                    }

                    @Override
                    public void onSuccess(@NonNull GeneralResponse rectifyGeneralResponse) {
                        if (listener != null) {
                            listener.onFinished();
                        }
                    }
                });
    }

    @CallHandlerMethod
    public void onMessage(RectifyRoomNotify message) {
        LogUtil.tagObject(TAG, (Object) ("onMessage RectifyRoomNotify:" + message));
        if (message == null) return;
        // Notifications for any owner other than ownerId are ignored.
        if (message.owid == ownerId) {
            if (message.op == 0) { // 取消整流
                if (listener != null) {
                    listener.onRectifyChanged(false);
                }
                rectifyInfo = null;
            } else if (message.op == 1) { // 打开整流
                if (listener != null) {
                    listener.onRectifyChanged(true);
                }
                // When the room owner is the current user, only the listener is told and no info
                // is fetched.
                if (message.owid != UserInfoCache.getUid()) {
                    fetchRectifyInfo(message.owid);
                }
            }
        }
    }

    public interface OnFinishListener {
        void onFinished();
    }
}
