/*
 * Prepares two cover images, one square and one rectangular, from a single source picture and
 * uploads them together. onCreate injects either a source path or a JSON state. restoreState then
 * either shows the images from that state as read-only or builds both previews from the source
 * file in the background. Tapping a preview starts a crop whose result is saved again into that
 * slot, and picking a new image rebuilds both previews. Upload checks permissions and that both
 * slot files exist, sends them as multipart parts and finishes with RESULT_OK on success.
 */
package com.cydezo.biz.anchor.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import anchor.cover.AnchorCoverApi;
import anchor.cover.ui.ImageUtils;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.cydezo.biz.anchor.dialog.AnchorCoverLoadingDialog;
import com.cydezo.biz.core.model.AnchorCoverState;
import com.cydezo.biz.live.R;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.StatusBarUtil;
import com.cydezo.lib.util.PathUtils;
import com.cydezo.lib.util.GalleryUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.JsonUtil;
import com.cydezo.lib.util.ScreenUtil2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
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
import tv.fennevel.arch.BaseCleanActivity;
import tv.fennevel.arch.BaseViewModel;
import tv.fennevel.arch.ToolbarHelper;

@Route(path = "/anchor/cover/confirm")
public class AnchorCoverConfirmActivity extends BaseCleanActivity implements View.OnClickListener {

    /**
     * Request codes matched in onActivityResult to tell which launched activity returned, so they
     * must stay distinct; the pick code and the two crop codes are the ones passed to launchers
     * here.
     */
    private static final int REQUEST_PICK_IMAGE = 3001,
            REQUEST_EDIT_IMAGE = 3002,
            REQUEST_SQUARE_CROP = 3003,
            REQUEST_RECTANGLE_CROP = 3004;

    /**
     * Source image path, replaced when a new image is picked; the injector assigns the result of
     * getStringExtra, so it becomes null rather than this empty default when the extra is absent.
     */
    @Autowired(name = "AnchorCoverConfirmActivity:extra_file")
    String extraFile = "";

    /**
     * JSON of an AnchorCoverState; restoreState shows this state instead of building previews from
     * extraFile whenever the extra is present.
     */
    @Autowired(name = "AnchorCoverConfirmActivity:extra_state")
    String extraState;

    /**
     * Paths returned by saveCoverFromFile for the two previews, kept alongside the File objects
     * built from them.
     */
    private String squareUrl, rectangleUrl;
    private AnchorCoverState coverState;

    /**
     * imageFile is the uncropped source that every crop starts from, and squareFile and
     * rectangleFile are what gets uploaded. The crop-file fields hold the destination chosen in
     * onClick, so onActivityResult can read it after the crop activity returns.
     */
    private File imageFile;
    private File squareFile, rectangleFile, squareCropFile, rectangleCropFile;

    private ImageView squareView, rectangleView;
    private Button uploadButton;
    private TextView squareText, rectangleText, failDesText;
    private TextView standardCover1Text, standardCover9Text;

    /**
     * backgroundPopup and guidePopup hold only the most recently created windows, which the
     * dismiss listener of the standard popup closes.
     */
    private PopupWindow backgroundPopup, guidePopup, standardPopup;
    private FrameLayout rootLayout;
    private AnchorCoverLoadingDialog loadingDialog;

    /**
     * Both views are built once and then reused, so every new dim or guide window wraps the same
     * view.
     */
    private TextView popupBackgroundView;  // 遮罩View
    private View popupContentView;

    @Override
    protected int getLayoutId() {
        return R.layout.biz_anchor_activity_anchor_cover_confirm;
    }

    @Override
    protected void initView() {
        // The toolbar action text opens the image picker through pickImage.
        ToolbarHelper.setupWithAction(this, (Toolbar) findViewById(R.id.toolbar), "封面详情", "选择图片",
                v -> pickImage());
        loadingDialog = new AnchorCoverLoadingDialog(this);
        rootLayout = findViewById(R.id.flRootView);
        squareText = findViewById(R.id.tvAnchorSquare);
        rectangleText =  findViewById(R.id.tvAnchorRectangle);
        standardCover1Text = findViewById(R.id.tvAnchorCoverStandard1);
        standardCover9Text = findViewById(R.id.tvAnchorCoverStandard9);
        standardCover1Text.setOnClickListener(this);
        standardCover9Text.setOnClickListener(this);
        standardCover1Text.setText(Html.fromHtml(getResources().getString(R.string.anchor_cover_showing, "showing版块使用")));
        standardCover9Text.setText(Html.fromHtml(getResources().getString(R.string.anchor_cover_showing, "推广图、星秀封面")));
        squareView = findViewById(R.id.ivSquareView);
        squareView.setOnClickListener(this);
        rectangleView = findViewById(R.id.ivRectangleView);
        rectangleView.setOnClickListener(this);
        failDesText = findViewById(R.id.tvAnchorCoverFailDes);
        uploadButton = findViewById(R.id.btnAnchorCoverUpload);
        uploadButton.setOnClickListener(this);
        uploadButton.setClickable(true);

        // Runs last because it loads images into, and may disable, the views found above.
        restoreState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any successful result first clears the failure text and re-enables the previews and the
        // button, undoing the lockout restoreState applies for status 3; results that are not OK
        // change nothing.
        if (resultCode == RESULT_OK) {
            failDesText.setText("");
            failDesText.setVisibility(View.GONE);
            squareText.setVisibility(View.VISIBLE);
            rectangleText.setVisibility(View.VISIBLE);
            squareView.setEnabled(true);
            rectangleView.setEnabled(true);
            uploadButton.setEnabled(true);
            uploadButton.setClickable(true);

            // The gallery result supplies the new source path, and both previews are rebuilt from
            // it, replacing earlier crops once the background saves finish.
            if (REQUEST_PICK_IMAGE == requestCode) {
                extraFile = GalleryUtil.getImagePath(this, data);
                imageFile = new File(extraFile);
                loadPreviewImages(extraFile);
            } else if (REQUEST_EDIT_IMAGE == requestCode) {
                // Opens a new instance of this same route on the current source path and asks for
                // a result with request code 2000.
                extraFile = imageFile.getAbsolutePath();
                imageFile = new File(extraFile);
                ARouter.getInstance()
                        .build("/anchor/cover/confirm")
                        .withString("AnchorCoverConfirmActivity:extra_file", imageFile.getAbsolutePath())
                        .navigation(this, 2000);
            } else if (REQUEST_SQUARE_CROP == requestCode) {
                // onClick set squareCropFile just before the crop launched, so it is the crop
                // output; loadCroppedImage then replaces squareFile again with a freshly saved
                // JPEG.
                squareFile = squareCropFile;
                loadCroppedImage(1, squareFile);
            } else if (REQUEST_RECTANGLE_CROP == requestCode) {
                rectangleFile = rectangleCropFile;
                loadCroppedImage(9, rectangleFile);
            }
        }
    }

    /**
     * Decodes the file on an IO thread, saves it again through ImageUtils.saveCoverJpeg and, on
     * the main thread, stores the new File in the slot chosen by crop and shows it with Glide.
     * Errors are only printed, and the slot keeps its previous file.
     */
    private void loadCroppedImage(int crop, File file) {
        Observable.just(file)
                .map(f -> {
                    Bitmap bmp = BitmapFactory.decodeFile(f.getAbsolutePath());
                    return ImageUtils.saveCoverJpeg(AnchorCoverConfirmActivity.this, bmp);
                })
                .map(File::new)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Only the value 1 selects the square slot; every other value, such as the 9
                    // that callers pass, selects the rectangle.
                    if (crop == 1) {
                        squareFile = result;
                        Glide.with(AnchorCoverConfirmActivity.this).load(squareFile).into(squareView);
                    } else {
                        rectangleFile = result;
                        Glide.with(AnchorCoverConfirmActivity.this).load(rectangleFile).into(rectangleView);
                    }
                }, e -> e.printStackTrace());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ivSquareView) {
            // The timestamp gives each crop attempt its own output file, for example
            // anchor_square_crop_<millis>.jpg in the image directory.
            squareCropFile = new File(PathUtils.getImageDir(this), "anchor_square_crop_" + System.currentTimeMillis() + ".jpg");
            // When cropSquare returns false, the uncropped source is saved straight into the
            // square slot instead.
            if (!ImageUtils.cropSquare(this, imageFile, squareCropFile, REQUEST_SQUARE_CROP)) {
                loadCroppedImage(1, imageFile);
            }
        } else if (id == R.id.ivRectangleView) {
            rectangleCropFile = new File(PathUtils.getImageDir(this), "anchor_rectangle_crop_" + System.currentTimeMillis() + ".jpg");
            if (!ImageUtils.cropTo16x9(this, imageFile, rectangleCropFile, REQUEST_RECTANGLE_CROP)) {
                loadCroppedImage(9, imageFile);
            }
        } else if (id == R.id.btnAnchorCoverUpload) {
            // Passes the current slot files, which may still be null while background saves are
            // pending or after they fail; checkPermissionAndUpload rejects that case.
            checkPermissionAndUpload(squareFile, rectangleFile);
        } else if (id == R.id.tvAnchorCoverStandard1) {
            // Shows the dim layer, then the guide overlay, then a 270dp popup with its top image
            // hidden; they open in this order so each later window is added above the earlier
            // ones.
            View popContentView1 = LayoutInflater.from(this).inflate(R.layout.biz_anchor_popwin_anchor_standard, null, false);
            ImageView topView1 = popContentView1.findViewById(R.id.ivAnchorTop);
            topView1.setVisibility(View.INVISIBLE);
            ImageView starshowView1 = popContentView1.findViewById(R.id.ivCoverguideStarshow);
            showDimBackground(rootLayout);
            showGuidePopup(rootLayout);
            showPopup(standardCover1Text, popContentView1, 270);
        } else if (id == R.id.tvAnchorCoverStandard9) {
            // Same as the square label, but without the guide overlay and with a 210dp popup.
            View popContentView9 = LayoutInflater.from(this).inflate(R.layout.biz_anchor_popwin_anchor_standard, null, false);
            ImageView starshowView9 = popContentView9.findViewById(R.id.ivCoverguideStarshow);
            showDimBackground(rootLayout);
            showPopup(standardCover9Text, popContentView9, 210);
        }
    }

    /**
     * Builds the popup 330dp wide and heightDp tall, centered horizontally on anchorView with its
     * bottom edge at the anchor's top. For example, an anchor at x=300 with width 400 and a
     * 900px-wide popup gives x = 300 - 450 + 200 = 50; an anchor top at y=1200 with an 810px-tall
     * popup gives y = 390.
     */
    private void showPopup(View anchorView, View contentView, int heightDp) {
        int popupWidth = DimenUtil.dp2px(330);
        int popupHeight = DimenUtil.dp2px(heightDp);
        // 设置显示内容
        standardPopup = new PopupWindow(contentView, popupWidth, popupHeight);
        // The transparent background keeps the content's own look; together with focusable and
        // outside-touchable, a touch outside the window dismisses it.
        standardPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        standardPopup.setFocusable(true);
        standardPopup.setAnimationStyle(R.style.BizAnchorWindowAnim);
        standardPopup.setOutsideTouchable(true);

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // 具体显示位置
        standardPopup.showAtLocation(anchorView, Gravity.NO_GRAVITY,
                location[0] - popupWidth / 2 + anchorView.getWidth() / 2,
                location[1] - popupHeight);

        // 为popup添加消失事件,取消遮罩
        standardPopup.setOnDismissListener(() -> {
            // Dismissing the standard popup also closes the dim and guide windows. The null checks
            // matter on the rectangle label path, where guidePopup may never have been created.
            if (backgroundPopup != null) {
                backgroundPopup.dismiss();
            }
            if (guidePopup != null) {
                guidePopup.dismiss();
            }
        });
    }

    /**
     * Offsets of minus one screen width and height move the drop-down position above and to the
     * left of anchorView, so the screen-sized window covers the display.
     */
    private void showDimBackground(View anchorView) {
        int height = ScreenUtil2.getScreenHeight();
        int width = ScreenUtil2.getScreenWidth();

        if (popupBackgroundView == null) {
            popupBackgroundView = new TextView(anchorView.getContext());
            popupBackgroundView.setBackgroundResource(R.color.biz_anchor_popwin_background);
            ViewGroup.LayoutParams backgroundLayoutParams = new ViewGroup.LayoutParams(width, height);
            popupBackgroundView.setLayoutParams(backgroundLayoutParams);
        }

        // Each call wraps the reused view in a new PopupWindow and replaces backgroundPopup with
        // it.
        backgroundPopup = new PopupWindow(popupBackgroundView, width, height);
        backgroundPopup.showAsDropDown(anchorView, 0 - width, 0 - height);
    }

    /**
     * Places the guide layout the same way showDimBackground places the dim view; the layout is
     * inflated only once and then reused.
     */
    private void showGuidePopup(View anchorView) {
        int height = ScreenUtil2.getScreenHeight();
        int width = ScreenUtil2.getScreenWidth();
        if (popupContentView == null) {
            popupContentView = LayoutInflater.from(this).inflate(R.layout.biz_anchor_popwin_anchor_standard_des, null, false);
        }

        guidePopup = new PopupWindow(popupContentView, width, height);
        guidePopup.showAsDropDown(anchorView, 0 - width, 0 - height);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setStatusBarTransparent();
        // Injection runs before super.onCreate, so extraFile and extraState are filled before
        // anything the base class does during creation.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
    }

    private void restoreState() {
        // The branch depends only on whether the extra exists. For status 3, the state's remote
        // images and info text are shown, and both previews and the upload button are disabled;
        // other statuses leave the previews empty.
        if (getIntent().hasExtra("AnchorCoverConfirmActivity:extra_state")) {
            coverState = JsonUtil.fromJson(extraState, AnchorCoverState.class);
            // Review not pass
            if (3 == coverState.status) {
                Glide.with(this).load(coverState.square).into(squareView);
                Glide.with(this).load(coverState.rectangle).into(rectangleView);

                failDesText.setVisibility(View.VISIBLE);
                failDesText.setText(coverState.info);
                // These views stay locked until a successful activity result re-enables them in
                // onActivityResult.
                squareView.setEnabled(false);
                rectangleView.setEnabled(false);
                squareText.setVisibility(View.GONE);
                rectangleText.setVisibility(View.GONE);
                uploadButton.setEnabled(false);
            }
            // ANOTHER CONDITIONS, BUT NOT HANDLE
        } else {
            // Without a state extra, extraFile is the source image, and both previews are built
            // from it.
            imageFile = new File(extraFile);
            loadPreviewImages(extraFile);
        }
    }

    private void setStatusBarTransparent() {
        // API 23 and above get a white status bar; older releases get the dark ARGB color instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setColor(this, Color.WHITE);
        } else {
            StatusBarUtil.setColor(this, Color.parseColor("#90000000"));
        }
    }

    private void pickImage() {
        // Asks for storage write permission and, once it is granted, opens the gallery under
        // REQUEST_PICK_IMAGE; the chosen image arrives in onActivityResult.
        getRxPermissions()
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new BaseViewModelObserver<Boolean>(BaseViewModel.get(this)) {
                    @Override
                    public void onNext(Boolean granted) {
                        if (granted) {
                            GalleryUtil.openGallery(AnchorCoverConfirmActivity.this, REQUEST_PICK_IMAGE);
                        } else {
                            ToastUtil.show(getApplicationContext(), "没有读写外部存储权限, 请在设置中打开");
                        }
                    }
                });
    }

    private void loadPreviewImages(String filePath) {
        // Runs two independent background saves of filePath, passing 1 for the square slot and 9
        // for the rectangle. Each save finishes on the main thread in its own order and sets its
        // preview path, the file later uploaded and the image view. A failed save is only printed
        // and leaves that slot unchanged.
        Observable.just(filePath)
                .map(path -> ImageUtils.saveCoverFromFile(this, new File(path), 1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(url -> {
                    squareUrl = url;
                    squareFile = new File(squareUrl);
                    squareView.setImageURI(Uri.parse(squareUrl));
                    squareView.invalidate();
                    squareView.forceLayout();
                }, e -> e.printStackTrace());

        Observable.just(filePath)
                .map(path -> ImageUtils.saveCoverFromFile(this, new File(path), 9))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(url -> {
                    rectangleUrl = url;
                    rectangleFile = new File(rectangleUrl);
                    rectangleView.setImageURI(Uri.parse(rectangleUrl));
                    rectangleView.invalidate();
                    rectangleView.forceLayout();
                }, e -> e.printStackTrace());
    }

    public int dpToPx(float f) {
        float density = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel by adding 0.5 before truncating: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.0, so the result is 28.
        return (int) (f * density + 0.5f);
    }

    private void uploadCovers(@NonNull File square, @NonNull File rectangle) {
        // The loading dialog is shown before the request and dismissed in both the failure and the
        // success callback.
        loadingDialog.show();

        // Both files go as image/jpg multipart parts named "square" and "rectangle" in a single
        // call, and the answer is handled on the main thread.
        RequestBody sqFile = RequestBody.create(MediaType.parse("image/jpg"), square);
        MultipartBody.Part sqBody = MultipartBody.Part.createFormData("square", square.getName(), sqFile);
        RequestBody rtFile = RequestBody.create(MediaType.parse("image/jpg"), rectangle);
        MultipartBody.Part rtBody = MultipartBody.Part.createFormData("rectangle", rectangle.getName(), rtFile);

        MultipartBody.Part[] parts = new MultipartBody.Part[2];
        parts[0] = sqBody;
        parts[1] = rtBody;
        ApiFactory.create(AnchorCoverApi.class)
                .uploadCoverImage(parts)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<GeneralResponse<AnchorCoverUrl>>(BaseViewModel.get(this)) {
                    @Override
                    public void onFail(Throwable e) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // An ApiException shows its own message; any other failure shows a generic
                        // request to upload again.
                        if (e instanceof ApiException) {
                            ToastUtil.show(e.getMessage());
                        } else {
                            ToastUtil.show("上传失败，请重新上传");
                        }
                    }

                    @Override
                    public void onSuccess(@NonNull GeneralResponse<AnchorCoverUrl> response) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                        // On success the server's message is shown, RESULT_OK is set for the
                        // caller, and the screen closes.
                        ToastUtil.show(response.message);
                        AnchorCoverConfirmActivity.this.setResult(RESULT_OK);
                        AnchorCoverConfirmActivity.this.finish();
                    }
                });
    }

    private void checkPermissionAndUpload(File square, File rectangle) {
        // Asks for both storage permissions; the files are checked only when the request emits
        // true.
        getRxPermissions()
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new BaseViewModelObserver<Boolean>(BaseViewModel.get(this)) {
                    @Override
                    public void onNext(Boolean granted) {
                        if (granted) {
                            // Both slot files must be non-null and exist on disk; otherwise the
                            // user is asked to pick again, and nothing is sent.
                            if (square == null
                                    || rectangle == null
                                    || !square.exists()
                                    || !rectangle.exists()) {
                                ToastUtil.show(getApplicationContext(), "选择图片出错，请重新选择");
                                return;
                            }

                            uploadCovers(square, rectangle);
                        } else {
                            ToastUtil.show(getApplicationContext(), "没有权限, 请在设置中打开");
                        }
                    }
                });
    }

}
