/*
 * Decides whether a mount animation can play and tracks whether one is showing. showMount checks
 * the cached mount JSON for usable animation data, sets mountShowing and tells the view which
 * format to play. The view's widgets call enterNotifyCallback when they finish, which clears the
 * flag and may hide the mount.
 */
package com.cydezo.module.live_room.controller.mounts;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cydezo.biz.strategy.cache.MountSmallResourceCache;
import com.cydezo.biz.widget.enter.RoomEnterNotifyView;
import com.cydezo.lib.util.JsonUtil;
import com.cydezo.lib.util.PrefsUtil;
import com.dravavik.live.mintv.model.MountAnimationBean;
import com.dravavik.live.mintv.model.MountModel;

import tv.fennevel.arch.LifecyclePresenter;

/**
 * 坐骑逻辑处理
 */

public class MountsPresenter extends LifecyclePresenter<MountsContract.View> implements MountsContract.Presenter {

    private boolean mountShowing;

    /**
     * Hiding is skipped while the enter-room animation is still running, so that animation is not
     * cut off; only the flag is cleared then.
     */
    private RoomEnterNotifyView.MountAnimationEndListener enterNotifyCallback = () -> {
        mountShowing = false;
        if (!view.isEnterRoomVisible()) {
            view.hideMount();
        }
    };

    public MountsPresenter(@NonNull MountsContract.View v) {
        super(v);
    }


    /**
     * Finds the bean whose string id matches. A mount with an mp4 address counts as playable in
     * either mode; otherwise SVGA needs both address and md5, and frame needs both frame address
     * and md5.
     */
    private boolean hasAnimation(String mountId, boolean isSvga) {
        MountModel mountModel = JsonUtil.fromJson(PrefsUtil.getInstance().getString("mount_small_data"), MountModel.class);
        if (mountModel == null) {
            return false;
        }
        // 获取该id坐骑数据
        MountAnimationBean itemData = null;
        for (MountAnimationBean item : mountModel.data) {
            if (item.id.equals(mountId)) {
                itemData = item;
                break;
            }
        }
        if (itemData == null) {
            return false;
        }
        // 优先mp4
        if (!TextUtils.isEmpty(itemData.mp4_animation)) {
            return !(TextUtils.isEmpty(itemData.mp4_animation) || TextUtils.isEmpty(itemData.mp4_animation));
        }
        if (isSvga) {
            return !(TextUtils.isEmpty(itemData.svga_animation) || TextUtils.isEmpty(itemData.svga_md5));
        }
        return !(TextUtils.isEmpty(itemData.frame_animation) || TextUtils.isEmpty(itemData.frame_md5));
    }


    @Override
    public RoomEnterNotifyView.MountAnimationEndListener getEnterNotifyCallback() {
        return enterNotifyCallback;
    }

    @Override
    public void showMount(int mountId) {
        // The SVGA path is taken only when the SVGA file is already cached. The frame check that
        // follows is not an else branch and runs either way.
        if (MountSmallResourceCache.isSmallSvgaCached(String.valueOf(mountId))) {
            if (hasAnimation(String.valueOf(mountId), true)) {
                mountShowing = true;
                view.showSvgMount(mountId);
            }
        }
        if (hasAnimation(String.valueOf(mountId), false)) {
            mountShowing = true;
            view.showJsonMount(mountId);
        }
    }

    @Override
    public boolean isMountShowing() {
        return mountShowing;
    }
}
