/*
 * Captures the live-room screen when a LiveRoomEvent arrives and offers the saved image in a share
 * popup. init starts a screenshot detector with a gesture listener. resume and pause start and
 * stop that detector and register and unregister this presenter on EventBus, so events are handled
 * only between resume and pause. Each event follows the path startCapture, CaptureCallback,
 * handleCapture, a background save, then a popup chosen by screen orientation. The capturing flag,
 * the cached room view model and the two popup fields are the state shared along this path.
 */
package com.cydezo.module.live_room.controller.screenshot;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.model.NewRoomInfoModel;
import com.cydezo.lib.util.ScreenUtil2;
import com.cydezo.lib.util.LogUtil;
import com.cydezo.lib.util.screenshot.ScreenshotDetector;
import com.cydezo.module.live_room.RoomViewModel;
import com.cydezo.module.live_room.event.LiveRoomEvent;
import com.cydezo.module.live_room.popupwindow.ScreenshotSharePopup;
import com.cydezo.module.live_room.popupwindow.ShareScreenshotPopup;
import com.cydezo.module.live_room.util.e0.GestureOpenListener;
import com.cydezo.module.live_room.util.e0.ScreenshotFileUtils;
import com.tarek360.instacapture.InstaCapture;
import com.tarek360.instacapture.listener.SimpleScreenCapturingListener;

import java.io.File;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import tv.fennevel.api.impl.observer.BaseViewModelObserver;
import tv.fennevel.arch.BaseViewModel;
import tv.fennevel.arch.LifecyclePresenter;

public class ScreenShotPresenter extends LifecyclePresenter<ScreenShotContract.View2> implements ScreenShotContract.Presenter2 {
    private final static String LOG_TAG = "ScreenShot";
    /**
     * Looked up from the activity on the first share and reused after that.
     */
    private RoomViewModel roomViewModel;
    private NewRoomInfoModel roomInfo;
    private ShareScreenshotPopup horizontalPopup;
    private ScreenshotSharePopup verticalPopup;
    private ScreenshotDetector screenshotDetector;
    /**
     * True while a save is in flight; the save result clears it on the main thread, where that
     * result is observed.
     */
    private boolean capturing = false;

    public ScreenShotPresenter(@NonNull ScreenShotContract.View2 topicView) {
        super(topicView);
    }

    @Override
    public void create() {

    }

    /**
     * Static and holding only a weak reference, so a pending capture does not keep the presenter
     * reachable; if the presenter has been collected, the bitmap is dropped.
     */
    private static class CaptureCallback extends SimpleScreenCapturingListener {
        private WeakReference<ScreenShotPresenter> presenterRef;

        CaptureCallback(ScreenShotPresenter presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onCaptureComplete(Bitmap bitmap) {
            if (presenterRef != null) {
                ScreenShotPresenter presenter = presenterRef.get();
                if (presenter != null) {
                    presenter.handleCapture(bitmap);
                }
            }
        }
    }

    /**
     * Asks InstaCapture to capture the host activity and deliver the bitmap to a fresh callback.
     * Any exception during setup is printed and swallowed, so that event yields no capture and no
     * popup.
     */
    private void startCapture() {
        try {
            InstaCapture.getInstance(view.getActivity3())
                    .capture()
                    .setScreenCapturingListener(new CaptureCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init() {
        // The detector comes from a singleton built on the application context. This runs from the
        // controller's first visibility, and later pause and resume calls stop and restart it.
        screenshotDetector = ScreenshotDetector.getInstance(BaseApplication.getContext());
        screenshotDetector.setListener(new GestureOpenListener());
        screenshotDetector.start();
    }

    /**
     * Runs on the main thread for every LiveRoomEvent received while registered; the event's
     * contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LiveRoomEvent liveRoomEvent) {
        startCapture();
    }

    @Override
    public void pause() {
        super.pause();
        // Null until init has run, so a pause before first visibility only unregisters from
        // EventBus.
        if (screenshotDetector != null) {
            screenshotDetector.stop();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void resume() {
        super.resume();
        EventBus.getDefault().register(this);
        if (screenshotDetector != null) {
            screenshotDetector.start();
        }
    }

    /**
     * Replaces a portrait popup that is still showing with a new one for the saved file. Nothing
     * is shown when the room view model has no room info.
     */
    private void showVerticalShare(File file) {
        if (verticalPopup != null) {
            if (verticalPopup.isShowing()) {
                verticalPopup.dismissImmediately();
                verticalPopup = null;
            }
        }
        if (roomViewModel == null) {
            roomViewModel = ViewModelProviders.of(view.getActivity3()).get(RoomViewModel.class);
        }
        // Room info is read again on every share, so the popup gets the current model.
        roomInfo = roomViewModel.getRoomInfoModel();
        if (roomInfo == null) {
            return;
        }
        verticalPopup = new ScreenshotSharePopup(view.getActivity3(), roomInfo, file.getAbsolutePath());
        verticalPopup.show();
    }

    /**
     * 截屏完成后的处理
     */
    private void handleCapture(final Bitmap bitmap) {
        LogUtil.tagObject(LOG_TAG, (Object) "InstaCapture capture: onCaptureComplete");
        // Captures that arrive while a save is pending are ignored. The flag is cleared when the
        // save delivers a file, completes or fails.
        if (capturing) return;
        capturing = true;
        // The save runs as an observable, and results are moved to the main thread before they
        // touch the activity or popups. The observer is built with the activity's BaseViewModel.
        ScreenshotFileUtils.saveScreenshot(view.getActivity3(), bitmap)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseViewModelObserver<File>(BaseViewModel.get(view.getActivity3())) {
                    @Override
                    public void onNext(File file) {
                        capturing = false;
                        // A null file or a finishing activity has already cleared the flag above,
                        // but shows no popup.
                        if (null == file || view.getActivity3().isFinishing()) return;
                        // Landscape uses ShareScreenshotPopup and portrait uses
                        // ScreenshotSharePopup.
                        if (ScreenUtil2.isLandscape()) {
                            LogUtil.tagObject(LOG_TAG, (Object) "Screenshot share Hor");
                            showHorizontalShare(file);
                        } else {
                            LogUtil.tagObject(LOG_TAG, (Object) "Screenshot share Ver");
                            showVerticalShare(file);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        capturing = false;
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        // onNext has already cleared the flag. Clearing it again here and in
                        // onError keeps it from staying set when the save ends without a file.
                        capturing = false;
                        super.onComplete();
                    }
                });
    }

    /**
     * Same flow as showVerticalShare, but for the landscape popup. The two popups are tracked
     * separately, so an open portrait popup is not dismissed here.
     */
    private void showHorizontalShare(File file) {
        if (horizontalPopup != null) {
            if (horizontalPopup.isShowing()) {
                horizontalPopup.dismissImmediately();
                horizontalPopup = null;
            }
        }
        if (roomViewModel == null) {
            roomViewModel = ViewModelProviders.of(view.getActivity3()).get(RoomViewModel.class);
        }
        roomInfo = roomViewModel.getRoomInfoModel();
        if (roomInfo == null) {
            return;
        }
        horizontalPopup = new ShareScreenshotPopup(view.getActivity3(), roomInfo, file.getAbsolutePath());
        horizontalPopup.show();
    }
}
