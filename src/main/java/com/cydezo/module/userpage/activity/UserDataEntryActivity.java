/*
 * Lets the user write a text post, attach images chosen in a picker and submit it. initViews wires
 * the editor, the image grid and a main-thread progressHandler; picking goes through
 * addImageListener and comes back in onActivityResult, and both update selectedMedia and the
 * submit button's look. On submit, text alone is posted at once, while images go through
 * uploadPhoto, which fetches one upload token, and then compressAndUpload for each image. The
 * upload callbacks fill uploadedUrls and send progress to progressHandler, and the post is sent
 * once every slot holds a URL. postSuccess and whether anything was entered decide if leaving
 * needs a confirmation dialog.
 */
package com.cydezo.module.userpage.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bilibili.boxing.Boxing;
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
import com.cydezo.module.userpage.model.UserDataBean;
import com.cydezo.module.userpage.presenter.SharePresenter;
import com.cydezo.module.userpage.util.GlideImageLoader2;
import com.cydezo.module.userpage.util.BoxingCropImpl;

import id.zelory.compressor.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import account.UserInfoCache;

import la.shanggou.live.models.User;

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

/**
 * Opened through the router path in the annotation. It hands the current editor text to callers
 * through getShareContent.
 */
@Route(path = "/userpage/user/dataEntry")
public class UserDataEntryActivity extends BaseCommActivity<SharePresenter> implements ShareContentView {
    private static final String TAG = UserDataEntryActivity.class.getSimpleName();
    /**
     * Images picked so far, in pick order. The picker appends to it and the adapter shows it. Its
     * size decides whether submit uses the text-only path or the upload path, and its positions
     * are the indexes used by uploadedUrls and progressMap.
     */
    private List<BaseMedia> selectedMedia = new ArrayList<>();
    private RecyclerView recyclerView;
    private GridImageAdapter imageAdapter;
    /**
     * Passed to Boxing when the picker starts, and checked in onActivityResult so that only picker
     * results are handled there.
     */
    private static final int REQUEST_CODE_PICK = 23;
    private EditText contentEdit;
    private TextView textNumber;
    /**
     * Kept up to date by the text watcher. It stays null until the first edit, which is why every
     * reader checks it for null before using its length.
     */
    private String content;
    private TextView submitButton;
    private HorizontalProgressDialog progressDialog;
    private TextView nameText, priceText;
    /**
     * Null until a post or upload finishes. It becomes true after a post succeeds and false after
     * a file upload fails. Only true lets back leave without the discard dialog.
     */
    private Boolean postSuccess;
    /**
     * Sum of the per-image percentages in progressMap. It is rebuilt on every progress message.
     */
    private int totalProgress;
    /**
     * Set to 100 divided by the image count in uploadPhoto, for example 33 for three images.
     */
    private int singleProgress;
    /**
     * Runs on the looper of the thread that ran initViews. Progress messages and the dismiss
     * requests from dismissProgressDialog are both handled here, so all changes to progressMap
     * happen on that one thread.
     */
    private Handler progressHandler;
    /**
     * One slot per selected image, in the same order. A slot stays null until that image's upload
     * returns a URL, and the post is sent only when no slot is null.
     */
    private List<String> uploadedUrls = new ArrayList<>();
    /**
     * Maps an image index to its upload percentage, from 0 to 100. uploadPhoto clears and refills
     * it before the uploads start, and the handler only reads indexes that are already present.
     */
    Map<Integer, Integer> progressMap = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the base onCreate so the router can inject into the activity.
        ARouter.getInstance().inject(this);
    }

    /**
     * Makes the status bar see-through in two ways, depending on the API level. Below KitKat
     * nothing changes.
     */
    private void changeStatus() {
        // On API 19 to 22 the helper makes the status bar translucent and pads the content so it
        // does not slide under the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            StatusBarUtil.setTranslucentStatus(getWindow(), true);
            StatusBarUtil.fitStatusBar(this);
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.module_userpage_activity_data_entry;
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void initViews() {
        // The activity is the click listener for back and submit, and both are told apart by view
        // id in onViewClick.
        findViewById(R.id.back).setOnClickListener(this);

        changeStatus();
        // 初始化图片选择器
        GlideImageLoader2 glideImageLoader = new GlideImageLoader2();
        // The picker's image loader and crop helper are set up here, before addImageListener can
        // start the picker.
        com.bilibili.boxing.BoxingMediaLoader.getInstance().init(glideImageLoader);
        com.bilibili.boxing.BoxingCrop.getInstance().init(new BoxingCropImpl());

        submitButton = findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
        submitButton.setClickable(true);
        contentEdit = findViewById(R.id.edt_fb_content);
        contentEdit.setFocusable(true);
        textNumber = findViewById(R.id.textnumber_tv);
        nameText = findViewById(R.id.data_entry_name);
        priceText = findViewById(R.id.data_entry_price);
        ApiMigrater app = new ApiMigrater(this);
        // Fetches the skill shown at the top of the page. The result is delivered on the main
        // thread because the callback writes to views, and errors are only printed.
        app.addDisposable(ApiFactory.create(ApiServiceSY.class).getDefaultSkill().
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<GeneralResponse<UserDataBean>>() {
                    @Override
                    public void accept(GeneralResponse<UserDataBean> userDataBeanGeneralResponse) throws Exception {
                        // The labels keep their layout text when the response has no data or no
                        // list.
                        if (userDataBeanGeneralResponse.data == null) return;
                        if (userDataBeanGeneralResponse.data.list == null) return;
                        nameText.setText(userDataBeanGeneralResponse.data.list.name);
                        // Builds the price label from price, a diamond unit and the billing unit.
                        // For example, price 10 and unit "小时" give "10钻石/小时".
                        priceText.setText(userDataBeanGeneralResponse.data.list.price + "钻石/" + userDataBeanGeneralResponse.data.list.unit);
                    }
                }, Throwable::printStackTrace));

        // Taps on the editor only send an analytics event. Focus and typing are left to the
        // EditText.
        contentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //埋点统计start
                LogEventModel logEvent = new LogEventModel();
                logEvent.new_flag = 1;
                logEvent.block ="personal_home";
                logEvent.zone = "post_activity";
                logEvent.carrier = "text";
                logEvent.action = "click";
                logEvent.extra = null;
                logEvent.verify = "pcd-77";
                Analytics.getInstance().trackEvent(logEvent);
                //埋点统计end
            }
        });

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the full text from the editor rather than from the change arguments, so
                // content always matches what is shown.
                content = contentEdit.getText().toString();
                // The counter shows the current length in chars, not a remaining count.
                textNumber.setText(content.length() + "");

                // Submit looks active and is clickable only when there is text and at least one
                // image. A text-only post is still handled by onViewClick, which needs more than
                // three chars.
                if (selectedMedia != null && content.length() > 0 && selectedMedia.size() > 0) {
                    submitButton.setTextColor(Color.parseColor("#222222"));
                    submitButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.module_userpage_user_data_entry_select_bg));
                    submitButton.setClickable(true);
                } else {
                    submitButton.setTextColor(Color.parseColor("#ffffff"));
                    submitButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.module_userpage_user_data_entry_bg));
                    submitButton.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        recyclerView = findViewById(R.id.recycler);
        imageAdapter = new GridImageAdapter(this, addImageListener);
        // Shows the picked images in a three-column grid.
        final GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(manager);
        // The adapter receives the same list object that the picker results are added to.
        imageAdapter.setMedias(selectedMedia);
        // The adapter uses the same cap of nine as the picker limits in addImageListener.
        imageAdapter.setMaxCount(maxImageCount);
        recyclerView.setAdapter(imageAdapter);

        imageAdapter.setItemListener(new GridImageAdapter.OnItemActionListener() {
            @Override
            public void onDelete(int position, View v) {
                // Called after the adapter removes an item. Once the list is empty the button is
                // dimmed and made unclickable. This callback never re-enables it; adding images or
                // typing does that.
                if (selectedMedia != null && (selectedMedia.size() <= 0)) {
                    submitButton.setTextColor(Color.parseColor("#ffffff"));
                    submitButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.module_userpage_user_data_entry_bg));
                    submitButton.setClickable(false);
                }
            }

            @Override
            public void onItemClick(int position, View v) {
                selectedMedia.size();
            }
        });

        // Turns upload progress messages into the dialog's overall percentage. The dialog closes
        // by itself only when that percentage reaches 100.
        progressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The value 4 matches what onProgress puts in Message.obtain. Any other message is
                // ignored.
                if (msg.what == 4) {
                    // The dialog is shown on the first progress message, but not while the
                    // activity is finishing, because showing a dialog then would fail.
                    if (!progressDialog.isShowing() && !UserDataEntryActivity.this.isFinishing()) {
                        progressDialog.show();
                    }
                    // The percentage arrives as a string such as "37.5". Double.valueOf followed
                    // by intValue truncates it to 37.
                    String current = (String) msg.obj;
                    int index = msg.arg1;
                    int total = msg.arg2;
                    if (progressMap != null && progressMap.containsKey(index)) {
                        // Once an index reaches 100, whether from a finished upload or from
                        // dismissProgressDialog, later messages for it can't lower it again.
                        if (progressMap.get(index) != 100) {
                            progressMap.put(index, Double.valueOf(current).intValue());
                        }
                        Set<Map.Entry<Integer, Integer>> entrySet = progressMap.entrySet();
                        // The sum is rebuilt from scratch each time, so earlier messages are not
                        // counted twice.
                        totalProgress = 0;
                        for (Integer value : progressMap.values()) {
                            totalProgress += value;
                        }
                        // Averages the per-image values with integer division. For example, three
                        // images at 100, 50 and 20 give 170 / 3 = 56.
                        int progress = totalProgress / total;
                        progressDialog.setProgress(progress + "%", progress);
                        // Reaching 100 needs every index to be at 100, because truncation keeps
                        // the average below 100 while any image is short of it.
                        if (progress == 100) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other requests and cancelled picks leave the selection unchanged.
        if (requestCode == REQUEST_CODE_PICK) {
            if (resultCode == Activity.RESULT_OK) {
                // 获取选择器返回的数据
                selectedMedia.addAll(Boxing.getResult(data));
                // The adapter's item count is read before setMedias and notifyDataSetChanged run
                // below, and the button becomes active only when that count is above 1 and there
                // is text.
                if ((imageAdapter.getItemCount() > 1) && (content != null && content.length() > 0)) {
                    submitButton.setTextColor(Color.parseColor("#222222"));
                    submitButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.module_userpage_user_data_entry_select_bg));
                    submitButton.setClickable(true);
                } else {
                    submitButton.setTextColor(Color.parseColor("#ffffff"));
                    submitButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.module_userpage_user_data_entry_bg));
                    submitButton.setClickable(false);
                }
                imageAdapter.setMedias(selectedMedia);
                imageAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The hardware back key follows the same rules as the back button in onViewClick. It closes at
     * once after a successful post or when neither text nor images were entered. Otherwise it asks
     * before discarding.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The event is consumed in every back case, including when a dialog is shown, so the
        // system never runs its own back handling for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (postSuccess != null && postSuccess.booleanValue()) {
                finish();
            } else {
                if (selectedMedia == null || selectedMedia.size() <= 0) {
                    if (content == null || content.length() <= 0) {
                        finish();
                        return true;
                    }
                }
                AwesomeDialog.with(this)
                        .setLayoutId(R.layout.dialog_close_session_tip)
                        .setGravity(Gravity.CENTER)
                        .setTextStyle(R.id.tv_title, new AwesomeDialog.DialogTextStyle("操作提醒", "#333333", 18, Gravity.CENTER))
                        .setTextStyle(R.id.tv_message, new AwesomeDialog.DialogTextStyle("当前操作未保存，确认放弃？", "#999999", 16, Gravity.CENTER))
                        .setTextStyle(R.id.tv_cancle, new AwesomeDialog.DialogTextStyle("继续编辑", "#333333", 18, Gravity.CENTER))
                        .setTextStyle(R.id.tv_sure, new AwesomeDialog.DialogTextStyle("放弃", "#FF2A6A", 18, Gravity.CENTER))
                        .setOnClickListener(R.id.tv_cancle, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (dialogInterface != null) {
                                    dialogInterface.dismiss();
                                }
                            }
                        })
                        .setOnClickListener(R.id.tv_sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        }).
                        build().
                        show(getSupportFragmentManager(), "");
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Starts the picker after logging the tap, asking for the external storage permission first.
     */
    private GridImageAdapter.OnAddClickListener addImageListener = new GridImageAdapter.OnAddClickListener() {
        @Override
        public void onAddClick() {
            //埋点统计start
            LogEventModel logEvent = new LogEventModel();
            logEvent.new_flag = 1;
            logEvent.block ="personal_home";
            logEvent.zone = "post_activity";
            logEvent.carrier = "add";
            logEvent.action = "click";
            logEvent.extra = null;
            logEvent.verify = "pcd-75";
            Analytics.getInstance().trackEvent(logEvent);
            //埋点统计end
            getRxPermissions().request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new BaseViewModelObserver<Boolean>(BaseViewModel.get(UserDataEntryActivity.this)) {
                @Override
                public void onNext(Boolean granted) {
                    if (granted) {
                        BoxingConfig multiImageConfig = new BoxingConfig(BoxingConfig.Mode.MULTI_IMG);
                        // An item count of 1 is treated as no picks yet, so the picker gets the
                        // full cap of maxImageCount.
                        if (imageAdapter.getItemCount() == 1) {
                            multiImageConfig.withMaxCount(maxImageCount)
                                    .withMediaPlaceHolderRes(R.drawable.module_userpage_dynamic_bg)
                                    .withAlbumPlaceHolderRes(R.drawable.module_userpage_dynamic_bg);
                        } else {
                            // The picker gets the remaining room. For example, with an item count
                            // of 4 it allows 9 - 4 + 1 = 6 more images.
                            multiImageConfig.withMaxCount(maxImageCount - imageAdapter.getItemCount() + 1)
                                    .withMediaPlaceHolderRes(R.drawable.module_userpage_dynamic_bg)
                                    .withAlbumPlaceHolderRes(R.drawable.module_userpage_dynamic_bg);
                        }
                        // The result comes back to onActivityResult under REQUEST_CODE_PICK.
                        Boxing.of(multiImageConfig)
                                .withIntent(UserDataEntryActivity.this, BoxingActivity.class)
                                .start(UserDataEntryActivity.this, REQUEST_CODE_PICK);
                    } else {
                        ToastUtil.show(getApplicationContext(), "没有读写外部存储权限, 请在设置中打开");
                    }
                }
            });
        }
    };

    @Override
    public String getShareContent() {
        // Reads the editor directly, so the result is current even before the content field has
        // been set.
        return contentEdit.getText().toString();
    }

    /**
     * Shared limit for the grid adapter and the picker's remaining-count maths.
     */
    private int maxImageCount = 9;
    private final int gridSpanCount = 4;

    @Override
    protected void onViewClick(View v) {
        // Same exit rules as onKeyDown. Here the two dialog buttons also send analytics events.
        if (v.getId() == R.id.back) {
            if (postSuccess != null && postSuccess.booleanValue()) {
                finish();
            } else {
                if (selectedMedia == null || selectedMedia.size() <= 0) {
                    if (content == null || content.length() <= 0) {
                        finish();
                        return;
                    }
                }
                AwesomeDialog.with(this)
                        .setLayoutId(R.layout.dialog_close_session_tip)
                        .setGravity(Gravity.CENTER)
                        .setTextStyle(R.id.tv_title, new AwesomeDialog.DialogTextStyle("操作提醒", "#333333", 18, Gravity.CENTER))
                        .setTextStyle(R.id.tv_message, new AwesomeDialog.DialogTextStyle("当前操作未保存，确认放弃？", "#999999", 16, Gravity.CENTER))
                        .setTextStyle(R.id.tv_cancle, new AwesomeDialog.DialogTextStyle("继续编辑", "#333333", 18, Gravity.CENTER))
                        .setTextStyle(R.id.tv_sure, new AwesomeDialog.DialogTextStyle("放弃", "#FF2A6A", 18, Gravity.CENTER))
                        .setOnClickListener(R.id.tv_cancle, new DialogInterface.OnClickListener() {
                            // "Continue editing" only logs and closes the dialog, and the entered
                            // data stays.
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //埋点统计start
                                LogEventModel logEvent = new LogEventModel();
                                logEvent.new_flag = 1;
                                logEvent.block ="personal_home";
                                logEvent.carrier = "edit_again";
                                logEvent.zone = "post_activity_cancel_window";
                                logEvent.action = "click";
                                logEvent.extra = null;
                                logEvent.verify = "pcd-78";
                                Analytics.getInstance().trackEvent(logEvent);
                                //埋点统计end
                                if (dialogInterface != null) {
                                    dialogInterface.dismiss();
                                }
                            }
                        })
                        .setOnClickListener(R.id.tv_sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // "Discard" closes the activity before logging and dismissing the
                                // dialog.
                                finish();
                                //埋点统计start
                                LogEventModel logEvent = new LogEventModel();
                                logEvent.new_flag = 1;
                                logEvent.block ="personal_home";
                                logEvent.zone = "post_activity_cancel_window";
                                logEvent.carrier = "cancel";
                                logEvent.action = "click";
                                logEvent.extra = null;
                                logEvent.verify = "pcd-79";
                                Analytics.getInstance().trackEvent(logEvent);
                                //埋点统计end
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        }).
                        build().
                        show(getSupportFragmentManager(), "");
            }
        } else if (v.getId() == R.id.submit) {
            // Taps that ClickGuard rejects within 1500 ms return before the analytics event, so
            // they are not counted.
            if (ClickGuard.isFastClick(1500)) {
                return;
            }

            //埋点统计start
            LogEventModel logEvent = new LogEventModel();
            logEvent.new_flag = 1;
            logEvent.block ="personal_home";
            logEvent.zone = "post_activity";
            logEvent.carrier = "post";
            logEvent.action = "click";
            logEvent.extra = null;
            logEvent.verify = "pcd-74";
            Analytics.getInstance().trackEvent(logEvent);
            //埋点统计end

            if (selectedMedia != null && selectedMedia.size() == 0) {
                if (content != null && content.length() > 3) {
                    // The button is disabled until the request returns. Both the success and the
                    // error callback make it clickable again.
                    submitButton.setClickable(false);
                    ApiMigrater app = new ApiMigrater(this);
                    // An empty string is sent as the image argument because there are no uploaded
                    // URLs.
                    app.addDisposable(ApiFactory.create(ApiServiceSY.class).addBeibei(content, "").
                            observeOn(AndroidSchedulers.mainThread()).
                            subscribe(new Consumer<GeneralResponse<Object>>() {
                                @Override
                                public void accept(GeneralResponse<Object> res) throws Exception {
                                    submitButton.setClickable(true);
                                    // A response that is not a success shows the server's message
                                    // and keeps the activity open for another try.
                                    if (!ApiMigrater.isSuccess(res)) {
                                        ToastUtil.show(res.message, 2000);
                                        return;
                                    }
                                    ApiMigrater.checkResponse(res);
                                    ToastUtil.show("发布成功", 3000);
                                    // Setting this before finish lets a later back press close the
                                    // page without the dialog.
                                    postSuccess = true;
                                    finish();

                                }
                            }, throwable -> {
                                throwable.printStackTrace();
                                submitButton.setClickable(true);
                                ToastUtil.show("提交失败，请稍后再试");
                            }));
                    return;
                }
            }

            if (selectedMedia != null && selectedMedia.size() > 0) {
                // The dialog is created before the network checks but shown only when the first
                // progress message arrives.
                progressDialog = new HorizontalProgressDialog(getActivity());
                if (NetworkUtils.isConnected()) {
                    // On a connection other than Wi-Fi the user has to confirm before any upload
                    // starts.
                    if (!NetworkUtils.isWifiConnected()) {
                        AwesomeDialog.with(this)
                                .setLayoutId(R.layout.dialog_close_session_tip)
                                .setGravity(Gravity.CENTER)
                                .setTextStyle(R.id.tv_title, new AwesomeDialog.DialogTextStyle("上传提醒", "#333333", 18, Gravity.CENTER))
                                .setTextStyle(R.id.tv_message, new AwesomeDialog.DialogTextStyle("当前非WIFI-FI环境，是否继续上传？", "#999999", 16, Gravity.CENTER))
                                .setTextStyle(R.id.tv_cancle, new AwesomeDialog.DialogTextStyle("取消", "#333333", 18, Gravity.CENTER))
                                .setTextStyle(R.id.tv_sure, new AwesomeDialog.DialogTextStyle("上传", "#FFCD35", 18, Gravity.CENTER))
                                .setOnClickListener(R.id.tv_cancle, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        if (dialogInterface != null) {
                                            dialogInterface.dismiss();
                                        }
                                    }
                                })
                                .setOnClickListener(R.id.tv_sure, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only the first image's file goes to uploadPhoto, where
                                        // its name is used to request the token, while every
                                        // selected image is uploaded.
                                        uploadPhoto(new File(selectedMedia.get(0).getPath()));
                                        //埋点统计start
                                        LogEventModel logEvent = new LogEventModel();
                                        logEvent.new_flag = 1;
                                        logEvent.block ="personal_home";
                                        logEvent.zone = "post_activity_post_window";
                                        logEvent.carrier = "upload";
                                        logEvent.action = "click";
                                        logEvent.extra = null;
                                        logEvent.verify = "pcd-81";
                                        Analytics.getInstance().trackEvent(logEvent);
                                        //埋点统计end
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    }
                                }).
                                build().
                                show(getSupportFragmentManager(), "");
                    } else {
                        uploadPhoto(new File(selectedMedia.get(0).getPath()));
                    }
                } else {
                    // With no connection at all nothing is uploaded and only the failure toast
                    // appears.
                    ToastUtil.show("提交失败，请稍后再试");
                }
            }
        }
    }

    private void uploadPhoto(File file) {
        // Asks the server for an upload token, named after the given file, then uploads every
        // selected image with that one token.
        ApiFactory.create(ApiServiceSY.class)
                .getWSUploadToken(file.getName(), "and") // 获取上传的token
                .subscribe(new ResponseObserver<GeneralResponse<UploadWSTokenData>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtil.show("提交失败，请稍后再试");
                    }

                    @Override
                    public void onSuccess(@NonNull GeneralResponse<UploadWSTokenData> response) {
                        ApiMigrater.checkResponse(response); // 检查返回
                        // Uses the upload domain from the response when there is one, otherwise a
                        // fixed default address.
                        if (response.data != null && !TextUtils.isEmpty(response.data.uploadDomain)) {
                            FileUploader.setUploadUrl(response.data.uploadDomain); // 设置上传地址
                        } else {
                            FileUploader.setUploadUrl("http://upload.example");
                        }
                        // A fresh list is made for each batch, with one null slot per image so
                        // each upload can set its own index.
                        uploadedUrls = new ArrayList<>();
                        for (int i = 0; i < selectedMedia.size(); i++) {
                            uploadedUrls.add(null);
                        }
                        // Clearing first removes indexes left over from an earlier batch, which
                        // would skew the average in progressHandler.
                        progressMap.clear();
                        // The division never sees zero, because onViewClick only calls uploadPhoto
                        // when selectedMedia is non-empty.
                        singleProgress = 100 / selectedMedia.size();
                        // Every index gets 0 before its upload starts, so the handler's
                        // containsKey check accepts that index's progress messages.
                        for (int i = 0; i < selectedMedia.size(); i++) {
                            progressMap.put(i, 0);
                            compressAndUpload(new File(selectedMedia.get(i).getPath()), response.data.token, i, selectedMedia.size());
                        }
                    }
                });
    }

    private void compressAndUpload(File file, String token, int index, int total) {
        // Keeps the list that was current when this upload started. Callbacks from this batch
        // write into their own list even after uploadPhoto replaces uploadedUrls for a new batch.
        final List<String> runUrls = uploadedUrls;
        try {
            // Each image is compressed before upload. Any exception is printed and reported to the
            // user, and that file is skipped.
            File compressFile = new Compressor(this).compressToFile(file);
            AvatarUploader.upload(UserDataEntryActivity.this,
                    token,
                    compressFile,
                    new com.chinanetcenter.wcs.android.listener.FileUploaderListener() {
                        @Override
                        public void onFailure(com.chinanetcenter.wcs.android.entity.OperationMessage message) {
                            ToastUtil.show("文件过大，上传失败");
                            postSuccess = false;
                            // Marks this index as finished and closes the dialog through the
                            // handler.
                            dismissProgressDialog(index);
                        }

                        @Override
                        public void onSuccess(int status, JSONObject jsonObject) { // return image url
                            try {
                                // The slot gets the response's url value as a string. When the key
                                // is missing or unreadable the slot stays null and the error is
                                // reported.
                                runUrls.set(index, "" + jsonObject.get("url"));
                            } catch (JSONException e) {
                                ErrorHandler.handle(e, R.string.modify_photo_fail);
                                e.printStackTrace();
                            }
                            // Only the callback that fills the last empty slot sends the post.
                            // Images can finish in any order, and the URLs keep the order in which
                            // they were picked.
                            if (!runUrls.contains(null)) {
                                Map<String, Object> params = new HashMap<>();
                                params.put("content", content);
                                params.put("type", 1);
                                params.put("data", uploadedUrls);
                                ApiMigrater app = new ApiMigrater(UserDataEntryActivity.this);
                                // The post carries the text and the URL list encoded as JSON.
                                app.addDisposable(ApiFactory.create(ApiServiceSY.class).addBeibei(content, JsonUtil.toJson(runUrls)).
                                        observeOn(AndroidSchedulers.mainThread()).
                                        subscribe(new Consumer<GeneralResponse<Object>>() {
                                            @Override
                                            public void accept(GeneralResponse<Object> res) throws Exception {
                                                if (!ApiMigrater.isSuccess(res)) {
                                                    ToastUtil.show(res.message, 2000);
                                                    return;
                                                }
                                                ApiMigrater.checkResponse(res);
                                                ToastUtil.show("提交成功", 3000);
                                                // 刷新用户信息
                                                ApiFactory.create(ApiServiceSY.class).getMyUserInfo()
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .subscribe(new ResponseObserver<GeneralResponse<User>>() {
                                                            @Override
                                                            public void onSuccess(@NonNull GeneralResponse<User> res) {
                                                                ApiMigrater.checkResponse(res);
                                                                UserInfoCache.setCurrentUser(res.data);
                                                            }
                                                        });
                                                // After a successful post the review page opens, and
                                                // this page is marked as posted and closed.
                                                ARouter.getInstance().build("/userpage/user/review").navigation();
                                                postSuccess = true;
                                                finish();
                                            }
                                        }, throwable -> {
                                            throwable.printStackTrace();
                                            ToastUtil.show("提交失败，请稍后再试");
                                        }));
                            }
                        }

                        @Override
                        public void onProgress(int currentSize, int totalSize) {
                            // Converting to float first keeps the division from truncating. For
                            // example, 512 of 2048 bytes gives "25.0", while integer division
                            // would give 0.
                            float current = currentSize;
                            String sizeProgress = "" + current / totalSize * 100;
                            // Puts the image index in arg1, the batch size in arg2 and the
                            // percentage text in obj, which is the layout progressHandler reads.
                            Message msg = Message.obtain(progressHandler, 4, index, total, sizeProgress);
                            msg.sendToTarget();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show("提交失败，请稍后再试");
            // A compression or upload error counts this index as finished. Its URL slot stays
            // null, so the post is not sent.
            dismissProgressDialog(index);
        }
    }

    private void dismissProgressDialog(int index) {
        // Posting to the handler moves the map update and the dismiss onto progressHandler's
        // thread, whichever thread the upload callback came from.
        progressHandler.post(() -> {
            // A failed file counts as finished, so the others' progress cannot keep the dialog open.
            progressMap.put(index, 100);
            // The dialog is closed on the first failure, even while other images are still
            // uploading.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        });
    }
}
