/*
 * Screen for composing and publishing a dynamic post made of text and up to nine pictures.
 * Text-only posts go straight to addDynamic. With pictures, an upload token is fetched first, then
 * each picture is compressed and uploaded in parallel. Each finished upload fills a slot in
 * uploadedUrls, and the post is published once no slot is empty. Upload progress is routed through
 * progressHandler into the shared uploadProgress map to drive one combined progress dialog. The
 * exit paths (back key, back button, publish success) open the user's own page unless the screen
 * was opened with FROM_SKILL.
 */
package com.cydezo.module.userpage.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.BoxingCrop;
import com.bilibili.boxing.BoxingMediaLoader;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.chinanetcenter.wcs.android.api.FileUploader;
import com.cydezo.biz.core.base.activity.BaseCommActivity;
import com.cydezo.biz.core.base.dialog.AwesomeDialog;
import com.cydezo.biz.strategy.upload.AvatarUploader;
import com.cydezo.lib.util.ClickGuard;
import com.cydezo.lib.util.JsonUtil;
import com.cydezo.lib.util.NetworkUtils;
import com.cydezo.lib.util.StatusBarUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.module.userpage.ApiServiceSY;
import com.cydezo.module.userpage.R;
import com.cydezo.module.userpage.adapter.GridImageAdapter;
import com.cydezo.module.userpage.contract.ShareContentView;
import com.cydezo.module.userpage.dialog.HorizontalProgressDialog;
import com.cydezo.module.userpage.model.UploadWSTokenData;
import com.cydezo.module.userpage.presenter.SharePresenter;
import com.cydezo.module.userpage.util.GlideImageLoader2;
import com.cydezo.module.userpage.util.BoxingCropImpl;

import account.UserInfoCache;

import id.zelory.compressor.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.ErrorHandler;
import tv.fennevel.api.impl.observer.BaseViewModelObserver;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.migration.ApiMigrater;
import tv.fennevel.arch.BaseViewModel;

@Route(path = "/userpage/user/publishdynamic")
public class UserPublishDynamicActivity extends BaseCommActivity<SharePresenter>
        implements ShareContentView {
    private static final String TAG = UserPublishDynamicActivity.class.getSimpleName();

    /**
     * Request code passed to the Boxing picker and matched in onActivityResult to tell picker
     * results apart from other results.
     */
    private static final int REQUEST_PICK_MEDIA = 23;
    private EditText contentEditText;
    private TextView textNumberView;
    private TextView submitView;
    // 多媒体
    private RecyclerView recyclerView;
    private GridImageAdapter imageAdapter;
    /**
     * Mirror of the edit text, refreshed by the text watcher on every change; it stays null until
     * the user first types, and the submit and exit checks treat null as empty.
     */
    private String contentText;
    // 选中的媒体信息
    private List<BaseMedia> selectedMedia = new ArrayList<>();
    // 存放上传之后图片的地址
    private List<String> uploadedUrls = new ArrayList<>();
    // 是否发布成功 false - 未发布成功 true - 发布成功
    private Boolean publishSucceeded;
    // 上传的多张图片, 需要计算总的进度条
    private int perPhotoProgress;
    /**
     * Maps each picture's index in selectedMedia to its upload percent from 0 to 100. It is
     * rebuilt in uploadPhoto and read and written only through progressHandler, so the updates run
     * on one thread.
     */
    Map<Integer, Integer> uploadProgress = new LinkedHashMap<>();
    private Handler progressHandler;
    /**
     * Sum of all per-file percents, recomputed from scratch on every progress message.
     */
    private int totalProgress;
    /**
     * Created anew on each submit that includes pictures, before any upload starts, so the
     * progress handler always has a dialog to show.
     */
    private HorizontalProgressDialog progressDialog;

    /**
     * Filled from the "FROM_SKILL" intent extra by ARouter injection. When true, leaving the
     * screen only finishes it and does not open the user page.
     */
    @Autowired(name = "FROM_SKILL")
    boolean fromSkill = false;

    public UserPublishDynamicActivity(){

    }
    @Override
    protected int getLayoutId() {
        return R.layout.module_userpage_activity_publish_dynamic;
    }

    /**
     * On API 19 to 22 it uses the helper's translucent status bar and light mode. From API 23 it
     * draws a transparent status bar behind full-screen content with dark status bar icons.
     */
    private void changeStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            StatusBarUtil.setStatusBarTranslucent(getWindow(), true);
            StatusBarUtil.setStatusBarLightMode(this);
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(0);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Wires the views, sets up the picker's image loader and cropper, and builds the handler that
     * turns per-file upload progress into one percent.
     */
    @SuppressLint("HandlerLeak")
    @Override
    protected void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        changeStatus();
        GlideImageLoader2 glideImageLoader2 = new GlideImageLoader2();
        // The Boxing picker needs its media loader and crop implementation set before it is
        // launched from photoClickListener.
        BoxingMediaLoader.getInstance().init(glideImageLoader2);
        BoxingCrop.getInstance().init(new BoxingCropImpl());

        submitView = (TextView) findViewById(R.id.submit);
        submitView.setOnClickListener(this);
        submitView.setClickable(true);

        contentEditText = (EditText) findViewById(R.id.edt_fb_content);
        contentEditText.setFocusable(true);
        textNumberView = (TextView) findViewById(R.id.textnumber_tv);
        // Only reports an analytics click event when the text box is tapped; focus and editing are
        // left to the EditText itself.
        contentEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogEventModel eventModel=new LogEventModel();
                eventModel.new_flag=1;
                eventModel.block="personal_home";
                eventModel.zone="post_activity";
                eventModel.carrier="text";
                eventModel.action="click";
                eventModel.extra=null;//额外参数，此处为null
                eventModel.verify="pcd-77";
                Analytics.getInstance().trackEvent(eventModel);
            }
        });
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole text again rather than using the callback arguments, so
                // contentText and the counter always match the box.
                contentText = contentEditText.getText().toString();
                textNumberView.setText(contentText.length() + "");

                // The submit label turns grey when there are at most 3 characters and no pictures,
                // and yellow otherwise. For example, "abcd" with no pictures is yellow, and "ab"
                // with one picture is also yellow.
                if (contentText.length() <= 3 && selectedMedia.size() <= 0) {
                    submitView.setTextColor(Color.parseColor("#C9C9C9"));
                } else {
                    submitView.setTextColor(Color.parseColor("#FFCD35"));
                }
                // Submit stays clickable whatever the colour; onViewClick decides whether a tap
                // actually publishes.
                submitView.setClickable(true);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        imageAdapter = new GridImageAdapter(this, photoClickListener);

        // Three-column grid for the picture thumbnails.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(manager);
        imageAdapter.setMedias(selectedMedia);
        // maxPhotoCount is declared further down, but field initializers run at construction,
        // before initView, so the adapter receives 9.
        imageAdapter.setMaxCount(maxPhotoCount);
        recyclerView.setAdapter(imageAdapter);
        imageAdapter.setItemListener(new GridImageAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(int position, View v) {
                selectedMedia.size();
            }

            @Override
            public void onDelete(int index, View v) {

            }
        });

        // 汇总各个文件的上传进度并显示总进度
        progressHandler = new Handler() {
            // arg1 is the file index, arg2 is the number of files and obj is the percent as a
            // string, as sent by onProgress in uploadFile.
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case UPDATE_PROGRESS:
                        // The dialog is shown lazily on the first progress message, and not while
                        // the activity is finishing, because showing it then could fail.
                        if (!progressDialog.isShowing() && !isFinishing()) {
                            progressDialog.show();
                        }

                        String progressValueStr = (String) msg.obj;
                        int index = msg.arg1;
                        int filesTotal = msg.arg2;
                        // Messages for an index that is not in the map are ignored, for example
                        // ones that arrive after uploadPhoto cleared the map for a new upload.
                        if (uploadProgress != null && uploadProgress.containsKey(index)) {
                            // Once a file reaches 100, whether finished or marked failed by
                            // dismissProgressDialog, later messages for that file no longer change
                            // its value.
                            if (uploadProgress.get(index) != 100) {
                                uploadProgress.put(index, Double.valueOf(progressValueStr).intValue());
                            }
                            int progressValue;
                            Set<Map.Entry<Integer, Integer>> entries = uploadProgress.entrySet();
                            totalProgress = 0;
                            for (Integer itemProgressValue : uploadProgress.values()) {
                                totalProgress += itemProgressValue;
                            }
                            // Integer average over all files. With three files at 100, 50 and 0,
                            // the total is 150 and the dialog shows 150 / 3 = 50%.
                            progressValue = totalProgress / filesTotal;

                            progressDialog.setProgress(progressValue + "%", progressValue);

                            // The dialog closes on its own when the average reaches exactly 100,
                            // which means every file is at 100.
                            if (progressValue == 100 && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                        break;
                }
            }
        };
    }

    /**
     * Appends the pictures returned by the picker to the ones already chosen, refreshes the grid
     * and recolours the submit label.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_MEDIA && resultCode == RESULT_OK) {
            // This local list shadows the field. Only this.selectedMedia is kept, and the new
            // picks are added to the end of it.
            List<BaseMedia> selectedMedia = Boxing.getResult(data);
            this.selectedMedia.addAll(selectedMedia);
            // The adapter count is read before setMedias refreshes it, and a count of 1 is treated
            // as no pictures, the same way the picker limit is computed. In that case the label is
            // yellow only when there are more than 2 characters.
            if (imageAdapter.getItemCount() <= 1) {
                if (contentText != null && contentText.length() > 2) {
                    submitView.setTextColor(Color.parseColor("#FFCD35"));
                } else {
                    submitView.setTextColor(Color.parseColor("#C9C9C9"));
                }
            } else {
                submitView.setTextColor(Color.parseColor("#FFCD35"));
            }
            submitView.setClickable(true);
            imageAdapter.setMedias(this.selectedMedia);
            imageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills fromSkill from the launching intent; this must happen before any exit path reads
        // the field.
        ARouter.getInstance().inject(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // The system back key is consumed and sent through the exit check without analytics; other
        // keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * @param trackClicks 是否上报弹窗按钮的点击事件
     */
    private void showExitDialog(boolean trackClicks) {
        // publishSucceeded is a Boolean that stays null until a publish attempt, so it is
        // null-checked before unboxing.
        if (this.publishSucceeded != null && this.publishSucceeded) {
            if(!fromSkill){
                ARouter.getInstance().build("/userpage/user/page")
                        .withInt("UserPageActivity:uid", UserInfoCache.getUid())
                        .navigation();
            }
            finish();
            return;
        }

        // A draft with no pictures and no text, null or empty, needs no confirmation.
        if ((this.selectedMedia == null || this.selectedMedia.size() <= 0)
                && (this.contentText == null || this.contentText.length() <= 0)) {
            if(!fromSkill){
                ARouter.getInstance().build("/userpage/user/page")
                        .withInt("UserPageActivity:uid", UserInfoCache.getUid())
                        .navigation();
            }
            finish();
            return;
        }

        // Confirmation dialog. "Continue editing" only closes the dialog, while "Discard" leaves
        // the screen the same way the direct exits do.
        AwesomeDialog.init(this)
                .setLayoutId(R.layout.dialog_close_session_tip)
                .setGravity(Gravity.CENTER)
                .setTextStyle(R.id.tv_title, new AwesomeDialog.DialogTextStyle("操作提醒",
                        "#333333", 18, Gravity.CENTER))
                .setTextStyle(R.id.tv_message, new AwesomeDialog.DialogTextStyle("当前操作未保存，确认放弃？",
                        "#999999", 16, Gravity.CENTER))
                .setTextStyle(R.id.tv_cancle, new AwesomeDialog.DialogTextStyle("继续编辑",
                        "#333333", 18, Gravity.CENTER))
                .setTextStyle(R.id.tv_sure, new AwesomeDialog.DialogTextStyle("放弃",
                        "#FF2A6A", 18, Gravity.CENTER))

                .setOnClickListener(R.id.tv_cancle, (dialog, which) -> {
                    // Clicks are reported only when the exit came from the on-screen back button,
                    // not from the back key.
                    if (trackClicks) {
                        LogEventModel eventModel = new LogEventModel();
                        eventModel.new_flag = 1;
                        eventModel.block = "personal_home";
                        eventModel.zone = "post_activity_cancel_window";
                        eventModel.carrier = "edit_again";
                        eventModel.action = "click";
                        eventModel.extra = null;//额外参数，此处为null
                        eventModel.verify = "pcd-78";
                        Analytics.getInstance().trackEvent(eventModel);
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                })
                .setOnClickListener(R.id.tv_sure, (dialog, which) -> {
                    if(!fromSkill){
                        ARouter.getInstance().build("/userpage/user/page")
                                .withInt("UserPageActivity:uid", UserInfoCache.getUid())
                                .navigation();
                    }
                    finish();
                    if (trackClicks) {
                        LogEventModel eventModel = new LogEventModel();
                        eventModel.new_flag = 1;
                        eventModel.block = "personal_home";
                        eventModel.zone = "post_activity_cancel_window";
                        eventModel.carrier = "cancel";
                        eventModel.action = "click";
                        eventModel.extra = null;//额外参数，此处为null
                        eventModel.verify = "pcd-79";
                        Analytics.getInstance().trackEvent(eventModel);
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show(getSupportFragmentManager(), "");
    }

    @Override
    public String getShareContent() {
        // Reads the box directly, so it does not depend on contentText having been set by the
        // watcher.
        return contentEditText.getText().toString();
    }

    // 图片的最多张个数
    private int maxPhotoCount = 9;
    /**
     * Handles the grid's add tile: it asks for storage permission, then opens the multi-image
     * picker limited to the slots that are still free.
     */
    private GridImageAdapter.OnAddClickListener photoClickListener = new GridImageAdapter.OnAddClickListener() {
        @Override
        public void onAddClick() {
            LogEventModel eventModel=new LogEventModel();
            eventModel.new_flag=1;
            eventModel.block="personal_home";
            eventModel.zone="post_activity";
            eventModel.carrier="add";
            eventModel.action="click";
            eventModel.extra=null;//额外参数，此处为null
            eventModel.verify="pcd-75";
            Analytics.getInstance().trackEvent(eventModel);
            // The picker only opens after WRITE_EXTERNAL_STORAGE is granted; a refusal only shows
            // a toast.
            getRxPermissions().request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new BaseViewModelObserver<Boolean>(BaseViewModel.get(UserPublishDynamicActivity.this)) {
                @Override
                public void onNext(Boolean granted) {
                    if (granted) {
                        BoxingConfig config = new BoxingConfig(BoxingConfig.Mode.MULTI_IMG);
                        // 更改相册内容的最大个数
                        if (imageAdapter.getItemCount() == 1) {
                            // Picker limit. A count of 1 allows the full 9, while for example a
                            // count of 4 allows 9 - 4 + 1 = 6 more.
                            config.withMaxCount(maxPhotoCount)
                                    .withMediaPlaceHolderRes(R.drawable.module_userpage_dynamic_bg)
                                    .withAlbumPlaceHolderRes(R.drawable.module_userpage_dynamic_bg);
                        } else {
                            config.withMaxCount(maxPhotoCount - imageAdapter.getItemCount() + 1)
                                    .withMediaPlaceHolderRes(R.drawable.module_userpage_dynamic_bg)
                                    .withAlbumPlaceHolderRes(R.drawable.module_userpage_dynamic_bg);
                        }
                        // The result comes back through onActivityResult under REQUEST_PICK_MEDIA.
                        Boxing.of(config).withIntent(UserPublishDynamicActivity.this, BoxingActivity.class)
                                .start(UserPublishDynamicActivity.this, REQUEST_PICK_MEDIA);
                    } else {
                        ToastUtil.show(getApplicationContext(), "没有读写外部存储权限, 请在设置中打开");
                    }
                }
            });
        }
    };

    @Override
    protected void onViewClick(View v) {
        // Handles the back button through the exit check with analytics, and the submit button
        // through one of two publish paths.
        if (v.getId() == R.id.back) {
            // 退出（直接返回或者添加弹窗）
            showExitDialog(true);
        } else if (v.getId() == R.id.submit) {
            // 发布
            if (ClickGuard.isFastClick(1500)) {
                // Taps within 1500 ms of the previous one are dropped, so repeated taps cannot
                // start a second publish or upload.
                return;
            }
            LogEventModel eventModel = new LogEventModel();
            eventModel.new_flag = 1;
            eventModel.block = "personal_home";
            eventModel.zone = "post_activity";
            eventModel.carrier = "post";
            eventModel.action = "click";
            eventModel.extra = null;//额外参数，此处为null
            eventModel.verify = "pcd-74";
            Analytics.getInstance().trackEvent(eventModel);

            // Text-only path. It needs no pictures and more than 3 characters. Submit with no
            // pictures and 3 or fewer characters does nothing beyond the analytics event.
            if (selectedMedia != null && selectedMedia.size() == 0 && contentText != null && contentText.length() > 3) {
                // Submit is disabled while the request is in flight and enabled again in both the
                // success and error callbacks.
                submitView.setClickable(false);
                Map<String, Object> paramMap = new HashMap<>();
                paramMap.put("content", contentText);
                paramMap.put("type", 1);
                paramMap.put("data", new ArrayList<String>());
                // The post is sent as JSON with type 1 and an empty data list, and the callbacks
                // run on the main thread.
                new ApiMigrater(this).addDisposable(ApiFactory
                        .create(ApiServiceSY.class)
                        .addDynamic(JsonUtil.toJson(paramMap))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<GeneralResponse<Object>>() {
                            @Override
                            public void accept(GeneralResponse<Object> response) throws Exception {
                                submitView.setClickable(true);
                                if(!ApiMigrater.isSuccess(response)){
                                    ToastUtil.show(response.message, 2000);
                                }else{
                                    // After a successful post publishSucceeded becomes true, so a
                                    // later exit check leaves without a dialog; the user page
                                    // opens unless fromSkill is set.
                                    ApiMigrater.checkResponse(response);
                                    ToastUtil.show("发布成功", 3000);
                                    publishSucceeded = true;
                                    if(!fromSkill){
                                        ARouter.getInstance().build("/userpage/user/page")
                                                .withInt("UserPageActivity:uid", UserInfoCache.getUid())
                                                .navigation();
                                    }
                                    finish();
                                }
                            }
                        }, throwable -> {
                            // A network or parse error only re-enables submit and shows a toast;
                            // the draft is kept.
                            throwable.printStackTrace();
                            submitView.setClickable(true);
                            ToastUtil.show("发布失败，请重试");
                        }));
            } else if (selectedMedia != null && selectedMedia.size() > 0) {
                // Any earlier dialog reference is replaced; the handler shows this one when the
                // first progress message arrives.
                progressDialog = new HorizontalProgressDialog(getActivity());
                // Off Wi-Fi the user must confirm before any picture is uploaded, and cancelling
                // leaves the draft unchanged.
                if(!NetworkUtils.isWifi()){
                    AwesomeDialog.init(this)
                            .setLayoutId(R.layout.dialog_close_session_tip)
                            .setGravity(Gravity.CENTER)
                            .setTextStyle(R.id.tv_title, new AwesomeDialog.DialogTextStyle("上传提醒",
                                    "#333333", 18, Gravity.CENTER))
                            .setTextStyle(R.id.tv_message, new AwesomeDialog.DialogTextStyle("当前非WIFI-FI环境，是否继续上传？",
                                    "#999999", 16, Gravity.CENTER))
                            .setTextStyle(R.id.tv_cancle, new AwesomeDialog.DialogTextStyle("取消",
                                    "#333333", 18, Gravity.CENTER))
                            .setTextStyle(R.id.tv_sure, new AwesomeDialog.DialogTextStyle("上传",
                                    "#FFCD35", 18, Gravity.CENTER))

                            .setOnClickListener(R.id.tv_cancle, (dialog, which) -> {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            })
                            .setOnClickListener(R.id.tv_sure, (dialog, which) -> {
                                // The first picture's file is passed only so its name can be used
                                // in the token request; all the pictures are uploaded after the
                                // token arrives.
                                uploadPhoto(new File(selectedMedia.get(0).getPath()));
                                LogEventModel eventModel1=new LogEventModel();
                                eventModel1.new_flag=1;
                                eventModel1.block="personal_home";
                                eventModel1.zone="post_activity_post_window";
                                eventModel1.carrier="upload";
                                eventModel1.action="click";
                                eventModel1.extra=null;//额外参数，此处为null
                                eventModel1.verify="pcd-81";
                                Analytics.getInstance().trackEvent(eventModel1);
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            })
                            .create()
                            .show(getSupportFragmentManager(), "");
                }else{
                    uploadPhoto(new File(selectedMedia.get(0).getPath()));
                }
            }
        }

    }

    /**
     * 上传动态的图片到服务器
     */
    private void uploadPhoto(File file) {
        // Requests one upload token, using the given file's name, and then starts an upload for
        // every chosen picture with that shared token.
        ApiFactory.create(ApiServiceSY.class).getWSUploadToken(file.getName(), "and")
                .subscribe(new ResponseObserver<GeneralResponse<UploadWSTokenData>>() {
                    @Override
                    public void onSuccess(@NonNull GeneralResponse<UploadWSTokenData> response) {
                        ApiMigrater.checkResponse(response);
                        // When the response has no upload domain, a fixed upload URL is used
                        // instead.
                        if (response.data == null || TextUtils.isEmpty(response.data.uploadDomain)) {
                            FileUploader.setUploadUrl("http://upload.example");
                        } else {
                            FileUploader.setUploadUrl(response.data.uploadDomain);
                        }

                        // Each slot starts as null, and a null slot means that file has no URL
                        // yet; uploadFile publishes once no null is left.
                        uploadedUrls.clear();
                        uploadedUrls.addAll(Collections.nCopies(selectedMedia.size(), (String) null));
                        uploadProgress.clear();

                        // Integer share per picture, for example 100 / 3 = 33.
                        perPhotoProgress = 100 / selectedMedia.size();
                        for (int i = 0; i < selectedMedia.size(); i++) {
                            uploadProgress.put(i, 0);
                            // Uploads start together and may finish in any order. Each carries its
                            // index, so its URL lands in its own slot and the post keeps the order
                            // of selection.
                            uploadFile(new File(selectedMedia.get(i).getPath()), response.data.token, i, selectedMedia.size());
                        }

                    }
                });
    }

    /**
     * Compresses one picture and uploads it. It records the returned URL at the file's index,
     * reports progress through progressHandler, and publishes the post when the last URL arrives.
     */
    private void uploadFile(File file, String token, int index, int filesCount) {
        try {
            // Compression runs before the upload starts; if it fails, the catch below handles it,
            // and the upload is never started.
            AvatarUploader.upload(this, token, new Compressor(this).compressToFile(file), new com.chinanetcenter.wcs.android.listener.FileUploaderListener() {
                @Override
                public void onSuccess(int rc, JSONObject response) {
                    try {
                        // If the response has no "url", the exception is handled and the slot
                        // stays null, so the post is not published from this upload.
                        uploadedUrls.set(index, response.get("url") + "");
                    } catch (JSONException e) {
                        ErrorHandler.handle(e, R.string.modify_photo_fail);
                        e.printStackTrace();
                    }

                    // Only the upload that fills the last empty slot sends the post, with the text
                    // and the URLs in selection order, as type 1.
                    if (!uploadedUrls.contains(null)) {
                        Map<String, Object> paramMap = new HashMap<>();
                        paramMap.put("content", contentText);
                        paramMap.put("type", 1);
                        paramMap.put("data", uploadedUrls);
                        new ApiMigrater(this).addDisposable(ApiFactory
                                .create(ApiServiceSY.class)
                                .addDynamic(JsonUtil.toJson(paramMap))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<GeneralResponse<Object>>() {
                                    @Override
                                    public void accept(GeneralResponse<Object> response) throws Exception {
                                        if(!ApiMigrater.isSuccess(response)){
                                            ToastUtil.show(response.message, 2000);
                                        }else{
                                            ApiMigrater.checkResponse(response);
                                            ToastUtil.show("发布成功", 3000);
                                            publishSucceeded = true;
                                            if(!fromSkill) {
                                                ARouter.getInstance().build("/userpage/user/page")
                                                        .withInt("UserPageActivity:uid", UserInfoCache.getUid())
                                                        .navigation();
                                            }
                                            finish();
                                        }
                                    }
                                }, throwable -> {
                                    throwable.printStackTrace();
                                    ToastUtil.show("发布失败，请重试");
                                }));
                    }

                }

                @Override
                public void onProgress(int current, int total) {
                    // Percent as a float string; for example 512 of 1024 gives "50.0", which the
                    // handler reads back as 50.
                    String progress = current / (float) total * 100 + "";
                    String progressTip = "当前: " + current + ", 总: " + total + ", 比例: "
                            + progress + "\r\n";

                    // The progress is sent to the handler rather than applied here, so the shared
                    // map and the dialog change only on the handler's thread.
                    Message.obtain(progressHandler, UPDATE_PROGRESS, index, filesCount, progress).sendToTarget();
                }

                @Override
                public void onFailure(com.chinanetcenter.wcs.android.entity.OperationMessage errorInfo) {
                    // A failed upload resets the publish flag, closes the dialog and marks the
                    // file as finished. Its URL slot stays null, so the post is not published.
                    ToastUtil.show("文件过大，上传失败");
                    publishSucceeded = false;
                    dismissProgressDialog(index);
                }
            });
        } catch (Exception e) {
            // Covers failures while compressing or starting the upload, handled the same way as an
            // upload failure.
            e.printStackTrace();
            ToastUtil.show("图片处理失败，上传失败");
            dismissProgressDialog(index);
        }
    }

    /**
     * Marks the file as finished and closes the progress dialog, posted to progressHandler so it
     * runs on the same thread as the progress updates.
     */
    private void dismissProgressDialog(int index) {
        progressHandler.post(() -> {
            // A failed file counts as finished, so the others' progress cannot keep the dialog open.
            uploadProgress.put(index, 100);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Value of Message.what that handleMessage acts on; onProgress sends it with the file index
     * and the file count as its arguments.
     */
    private static final int UPDATE_PROGRESS = 4;
}
