/*
 * Queues room-join notifications and decides under the shared lock whether to play the next entry
 * effect at once or to slide the entry layout first. The view's slide animations call
 * setOverlayShown and then onDetachView when they end, so onDetachView is where queued
 * notifications are dequeued and shown. An activity-scoped gift-across ViewModel reports when that
 * layout is active, and the overlay state is published through a second activity-scoped ViewModel.
 */
package com.cydezo.module.live_room.controller.enter_room.recreation_or_voice;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import com.cydezo.lib.util.logger.Logger;
import com.cydezo.module.live_room.controller.enter_room.base.BaseEnterRoomPresenter;
import com.cydezo.module.live_room.controller.gift_across.recreation.RecreationGiftAcrossStateViewModel;

import java.util.concurrent.LinkedBlockingQueue;

import la.shanggou.live.proto.gateway.RoomJoinNotify;

public class RecreationEnterRoomPresenter extends BaseEnterRoomPresenter<RecreationEnterRoomContract.View> implements RecreationEnterRoomContract.Presenter {

    private static final String TAG2 = "GameEnterRoomPresenter";

    private RecreationEnterRoomStateViewModel enterRoomStateViewModel;
    private RecreationGiftAcrossStateViewModel giftAcrossViewModel;

    private boolean fullScreen;
    private boolean isShowing;
    private boolean giftAcrossActive;

    public RecreationEnterRoomPresenter(@NonNull RecreationEnterRoomContract.View view) {
        super(view);
        // Both ViewModels are scoped to the activity, so other controllers of the same activity
        // share these instances.
        this.enterRoomStateViewModel = ViewModelProviders.of(view.getActivity()).get(RecreationEnterRoomStateViewModel.class);
        this.giftAcrossViewModel = ViewModelProviders.of(view.getActivity()).get(RecreationGiftAcrossStateViewModel.class);
        // When gift-across turns active while an entry is queued or playing, and the overlay is
        // not shown, it slides in; the end of that slide plays the next entry.
        giftAcrossViewModel.getAcrossState().observe(view.getActivity(), active -> {
            synchronized (lock) {
                giftAcrossActive = active;
                if (giftAcrossActive) {
                    boolean shouldShowLandscape = (pendingNotifies != null && !pendingNotifies.isEmpty()) || busy;
                    if (!shouldShowLandscape) {
                        return;
                    }
                    if (isShowing) {
                        return;
                    }
                    view.slideIn();
                }
            }
        });
    }

    @Override
    public void setOverlayShown(boolean shown) {
        // postValue delivers later on the main thread, while isShowing changes at once for the
        // lock-guarded checks.
        enterRoomStateViewModel.getEnterRoomState().postValue(shown);
        this.isShowing = shown;
    }

    @Override
    protected void logNickname(RoomJoinNotify notify) {
        super.logNickname(notify);
        if (notify == null) {
            return;
        }
        if (notify.user == null) {
            return;
        }
        // Only notifications that carry a user are queued; the queue is created on first use.
        if (pendingNotifies == null) {
            pendingNotifies = new LinkedBlockingQueue<>();
        }
        pendingNotifies.add(notify);
        synchronized (lock) {
            if (busy) {
                return;
            }
            // In full screen no slide is done and the next entry plays immediately.
            if (fullScreen) {
                onDetachView();
            } else {
                // Example: with gift-across active and the overlay hidden, it posts false and
                // slides in, and the end of the slide plays the entry; with the overlay already
                // shown, it posts true and plays at once.
                if (giftAcrossActive) {
                    if (!isShowing) {
                        enterRoomStateViewModel.getEnterRoomState().postValue(false);
                        view.slideIn();
                    } else {
                        enterRoomStateViewModel.getEnterRoomState().postValue(true);
                        if (!busy) {
                            onDetachView();
                        }
                    }
                    return;
                }
                // Without gift-across, a shown overlay is slid out first and the end of that slide
                // plays the entry; a hidden one lets the entry play now.
                enterRoomStateViewModel.getEnterRoomState().postValue(true);
                if (!isShowing) {
                    if (!busy) {
                        onDetachView();
                    }
                } else {
                    view.slideOut();
                }
            }
        }
    }

    @Override
    public void onDetachView() {
        synchronized (lock) {
            try {
                // Removes the head notification only when the queue is non-empty and plays it
                // through showEnterEffect; any exception is logged by its message only.
                if (pendingNotifies != null && !pendingNotifies.isEmpty()) {
                    RoomJoinNotify joinNotify = pendingNotifies.take();
                    showEnterEffect(joinNotify);
                }
            } catch (Exception e) {
                Logger.tagObject(TAG2, (Object) e.getMessage());
            }
        }
    }

    @Override
    public void showGiftAcross() {
        view.slideIn();
    }

    @Override
    public void hideGiftAcross() {
        view.slideOut();
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    @Override
    public boolean isReadyToEnter() {
        // Ready when nothing is queued and nothing is playing; otherwise ready only while the
        // overlay is shown.
        if (pendingNotifies.isEmpty() && !busy) {
            return true;
        }
        return isShowing;
    }

}
