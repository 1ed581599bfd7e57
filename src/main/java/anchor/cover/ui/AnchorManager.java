/*
 * Runs the anchor cover flow on top of a FragmentActivity and an AnchorCoverView. The constructor
 * wires the view's click listener and starts a status fetch. A click, unless the cover is under
 * review, opens a dialog to choose album or camera. The hosting activity must forward
 * onActivityResult here, because every later step arrives there. Album and camera results are
 * cropped square into cropFile, re-encoded as JPEG off the main thread and uploaded, and a
 * successful upload fetches the status again. The status code then picks which view method draws
 * the cover.
 */
package anchor.cover.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import anchor.cover.AnchorCoverApi;
import anchor.cover.AnchorCoverView;

import com.cydezo.biz.anchor.dialog.AnchorCoverStandardDialog;
import com.cydezo.biz.anchor.dialog.PicChoiceTypeDialog;
import com.cydezo.biz.core.base.activity.BaseActivity;
import com.cydezo.biz.core.model.AnchorCoverState;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.PathUtils;
import com.cydezo.lib.util.PhotoPickUtil;
import com.cydezo.lib.util.ToastUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;

import java.io.File;

import la.shanggou.live.models.data.AnchorCoverUrl;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import tv.fennevel.api.impl.ApiException;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.observer.BaseViewModelObserver;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.arch.BaseViewModel;

/**
 * desc: 主播封面的选择、裁剪、上传及审核状态管理
 */

public final class AnchorManager {

    /**
     * Used as the fragment tag for both dialogs, so the standard dialog and the choice dialog
     * share one tag in the fragment manager.
     */
    private static final String TAG = "AnchorManager";

    /**
     * onActivityResult tells the album, camera and crop results apart by these codes alone, so
     * they must not clash with other request codes the host activity uses.
     */
    private static final int REQUEST_CODE_ALBUM = 3001; // 相册选择请求码
    private static final int REQUEST_CODE_CAMERA = 3002; // 相机拍摄请求码
    private static final int REQUEST_CODE_CROP = 3003; // 裁剪图片

    /**
     * These are the server's status values; loadCoverState compares coverState.status against
     * them, and any other value leaves the view as it was.
     */
    public static final int STATUS_EMPTY = 0; // 未上传
    public static final int STATUS_REVIEWING = 1; // 审核中
    public static final int STATUS_PASSED = 2; // 审核通过
    public static final int STATUS_REJECTED = 3; // 拒绝通过

    private AnchorCoverView view;
    private FragmentActivity activity;
    /**
     * Fixed file name, so each photo overwrites the last; the camera writes here and the camera
     * branch of onActivityResult crops from it.
     */
    private File tempPicFile;
    /**
     * Set when a crop is launched and read when the crop result returns, so it must still hold the
     * same file between those two calls.
     */
    private File cropFile;
    /**
     * Last status from the server; null until a fetch succeeds, and also when the server returns
     * no data; the click listener reads it to block edits.
     */
    private AnchorCoverState coverState;

    // 选择弹出弹框
    private PicChoiceTypeDialog choiceDialog;
    // 上传标准弹框
    private AnchorCoverStandardDialog standardDialog;


    /**
     * Both arguments are required; construction has a side effect, a network fetch through
     * initView.
     */
    public AnchorManager(FragmentActivity activity, AnchorCoverView view) {
        if (activity == null || view == null) {
            throw new IllegalArgumentException("AnchorManager constructor params is null !");
        }
        this.activity = activity;
        this.view = view;
        initView();
    }

    private void initView() {
        tempPicFile = new File(PathUtils.getImageDir(activity), "pic_anchor_temp.jpg");
        // The literal 1 here matches STATUS_REVIEWING; while coverState is still null, for example
        // before the first fetch returns, clicks open the dialog.
        view.setAnchorClickListener(v -> {
            // 审核中禁止点击
            if (coverState != null && coverState.status == 1) {
                ToastUtil.show(activity, "封面正在审核中, 暂时无法修改封面");
                return;
            }
            showChoiceDialog();
        });
        loadCoverState();
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        // RxPermissions emits a single true only when all three permissions are granted, so
        // denying any one of them shows the toast instead of the camera.
        new RxPermissions(activity).request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(granted -> {
            if (granted) {
                PhotoPickUtil.takePhoto(activity, REQUEST_CODE_CAMERA, tempPicFile);
            } else {
                ToastUtil.show(activity, "没有相机权限, 请在设置中打开");
            }
        });
    }

    /**
     * 打开相册
     */
    private void openAlbum() {
        // Only write access is requested for the album; the chosen image's path is resolved later
        // in onActivityResult.
        new RxPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> {
            if (granted) {
                PhotoPickUtil.pickPhoto(activity, REQUEST_CODE_ALBUM);
            } else {
                ToastUtil.show(activity, "没有读写外部存储权限, 请在设置中打开");
            }
        });
    }

    /**
     * 上传主播封面标准说明Dialog
     */
    private void showStandardDialog() {
        // Created once and reused; its upload button leads straight to the choice dialog.
        if (standardDialog == null) {
            standardDialog = AnchorCoverStandardDialog.newInstance();
            standardDialog.setUploadListener(this::showChoiceDialog);
        }
        standardDialog.show(activity.getSupportFragmentManager(), TAG);
    }

    /**
     * 展示选择弹框
     */
    public void showChoiceDialog() {
        // The dialog and its listener are built on first use only; later calls show the same
        // instance again.
        if (choiceDialog == null) {
            choiceDialog = PicChoiceTypeDialog.newInstance();
            choiceDialog.setChoiceListener(new PicChoiceTypeDialog.PicChoiceTypeListener() {
                @Override
                public void onAlbumClick() {
                    openAlbum();
                }

                @Override
                public void onPhotographClick() {
                    openCamera();
                }
            });
        }
        choiceDialog.show(activity.getSupportFragmentManager(), TAG);
    }

    /**
     * 检查上传封面提示次数是否满足
     */
    private void checkTipTimes() {
        // 提示次数超过3次时展示封面标准说明，并重置次数
        int tipTimes = PrefsUtil.getInstance("anchor_cover_tip").getInt("anchor_cover_tip_times");
        // From a stored count of 4 upward, the standard dialog is shown and the count is set back
        // to 0.
        if (tipTimes > 3 && tipTimes % 3 >= 0) {
            showStandardDialog();
            PrefsUtil.getInstance("anchor_cover_tip").putInt("anchor_cover_tip_times", 0);
        }
    }

    /**
     *  上传封面，根据封面标准，需要压缩图片
     */
    private void compressPicked(File picked) {
        // Casts the activity, so this path requires the host to be a BaseActivity; a plain
        // FragmentActivity would throw ClassCastException here.
        RxPermissions rxPermissions = ((BaseActivity) activity).getRxPermissions();
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new BaseViewModelObserver<Boolean>(BaseViewModel.get(activity)) {
            @Override
            public void onNext(Boolean granted) {
                if (granted) {
                    // Checked after the permission result, because a crop that was cancelled or
                    // failed leaves cropFile missing or never written.
                    if (picked == null || !picked.exists()) {
                        ToastUtil.show(activity.getApplicationContext(), "选择图片出错，请重新选择");
                        return;
                    }

                    compressImage(picked);
                } else {
                    ToastUtil.show(activity.getApplicationContext(), "没有权限, 请在设置中打开");
                }
            }
        });
    }

    /**
     * 裁剪图片后 压缩图片
     * @param outputFile 裁剪后的图片文件
     */
    private void compressImage(File outputFile) {
        // Decoding and re-encoding run on the io scheduler, and the upload starts on the main
        // thread; saveCoverJpeg lowers JPEG quality for files over 2 MiB.
        Observable.just(outputFile).map(file -> {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            String path = ImageUtils.saveCoverJpeg(activity, bitmap);
            return new File(path);
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new BaseViewModelObserver<File>(BaseViewModel.get(activity)) {
            @Override
            public void onNext(File o) {
                uploadCover(o);
            }
        });
    }

    /**
     * 上传主播封面信息
     * @param image 上传的图片文件
     */
    private void uploadCover(@NonNull File image) {
        // The part is named "square" and carries the saved file's own name, e.g.
        // anchor_cover_<millis>.jpg from ImageUtils.
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpg"), image);
        MultipartBody.Part[] part = {MultipartBody.Part.createFormData("square", image.getName(), requestFile)};

        ApiFactory.create(AnchorCoverApi.class).uploadCoverImage(part)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<GeneralResponse<AnchorCoverUrl>>(BaseViewModel.get(activity)) {
                    @Override
                    public void onFail(Throwable error) {
                        // ApiException messages come from the server and are shown as they are;
                        // network and other errors get the generic retry text.
                        if (error instanceof ApiException) {
                            ToastUtil.show(error.getMessage());
                        } else {
                            ToastUtil.show("上传失败，请重新上传");
                        }
                    }

                    @Override
                    public void onSuccess(@NonNull GeneralResponse<AnchorCoverUrl> response) {
                        ToastUtil.show(response.message);
                        // Refreshing after upload lets the view switch to the review state that
                        // the server now reports.
                        loadCoverState();
                    }
                });
    }

    /**
     * 获取主播封面审核状态
     */
    public void loadCoverState() {
        ApiFactory.create(AnchorCoverApi.class).fetchCoverStatus()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<GeneralResponse<AnchorCoverState>>(BaseViewModel.get(activity)) {
                    @Override
                    public void onSuccess(@NonNull GeneralResponse<AnchorCoverState> response) {
                        // Stored before the null check, so a response without data also clears the
                        // previous state and unblocks clicks.
                        coverState = response.data;
                        if (coverState == null) {
                            return;
                        }
                        int status = coverState.status;
                        if (status == STATUS_EMPTY) {
                            view.showEmptyCover();
                        } else if (STATUS_REVIEWING == status) {
                            view.setVerifyConverState(coverState);
                        } else if (STATUS_PASSED == status) {
                            view.setVerifySuccessCoverState(coverState);
                        } else if (STATUS_REJECTED == status) {
                            view.setVerifyFailConverState(coverState);
                        }
                    }
                });
    }

    /**
     * 原生 Activity 中 onActivityResult 调用
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns true when the result was one of this class's requests; cancelled results, and
        // any other code, fall through to false for the caller to handle.
        if (resultCode == Activity.RESULT_OK && REQUEST_CODE_ALBUM == requestCode) {
            //裁剪图片
            String originalPath = PhotoPickUtil.getPathFromResult(activity, data);
            // Each crop gets a new timestamped file, so an older crop output is never reused by
            // mistake.
            cropFile = new File(PathUtils.getImageDir(activity), "anchor_square_crop_" + System.currentTimeMillis() + ".jpg");
            ImageUtils.cropSquare(activity, new File(originalPath), cropFile, REQUEST_CODE_CROP);
            return true;
        }

        if (resultCode == Activity.RESULT_OK && REQUEST_CODE_CAMERA == requestCode) {
            cropFile = new File(PathUtils.getImageDir(activity), "anchor_square_crop_" + System.currentTimeMillis() + ".jpg");
            // The camera wrote its photo to tempPicFile, so the crop reads that file rather than
            // the intent data.
            ImageUtils.cropSquare(activity, tempPicFile, cropFile, REQUEST_CODE_CROP);
            return true;
        }
        //裁剪图片返回结果
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CROP) {
            // cropFile still points at the file named when this crop was launched.
            compressPicked(cropFile);
            return true;
        }
        // Request code 2000 is never started by this class; a successful result for it only
        // triggers a status reload.
        if (resultCode == Activity.RESULT_OK && 2000 == requestCode) {
            loadCoverState();
            return true;
        }
        return false;
    }

}
