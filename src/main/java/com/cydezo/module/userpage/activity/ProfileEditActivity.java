/*
 * Screen where the logged-in user edits their profile: avatar, nickname, signature, profession,
 * birth date, hometown, relationship status, mobile binding and a recorded voice clip. Most fields
 * work in one of two ways. Some open a bottom dialog or picker, set the label at once and send the
 * change through ProfileEditor. Others route to another screen, and a RESULT_OK there makes
 * onActivityResult re-read UserInfoCache. Avatars and voice clips share a two-step upload: fetch a
 * token and upload domain, upload the file with AvatarUploader, then submit the returned url to
 * ApiServiceSY. The temp image files and the EventBus registration are set up in afterCreate after
 * a login check, while the province list is built when the activity object is created and cached
 * for the location picker.
 */
package com.cydezo.module.userpage.activity;

import com.cydezo.module.setting.activity.BindableToolbarActivity;
import com.alibaba.android.arouter.launcher.ARouter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chinanetcenter.wcs.android.entity.OperationMessage;
import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.base.dialog.BottomDialog;
import com.cydezo.biz.core.base.router.BrowserService;
import com.cydezo.biz.strategy.route.RoutePaths;
import com.cydezo.biz.strategy.upload.AvatarUploader;
import com.cydezo.lib.image.ImageLoader;
import com.cydezo.lib.util.FileSelector;
import com.cydezo.lib.util.JsonUtil;
import com.cydezo.lib.util.LogUtil;
import com.cydezo.lib.util.MoneyFormatter2;
import com.cydezo.lib.util.PathUtils;
import com.cydezo.lib.util.StringUtils;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.widget.picker.AddressPicker;
import com.cydezo.lib.widget.picker.DatePicker;
import com.cydezo.module.userpage.ApiServiceSY;
import com.cydezo.module.userpage.R;
import com.cydezo.module.userpage.event.NicknameChangeEvent;
import com.cydezo.module.userpage.databinding.ModuleUserpageActivityProfileEditBinding;
import com.cydezo.module.userpage.http.ApiCallback;
import com.cydezo.module.userpage.http.ProfileEditor;
import com.cydezo.module.userpage.model.UploadWSTokenData;
import com.cydezo.module.userpage.util.EmotionFormatter;
import com.dravavik.live.friend.ui.fragment.RecordAudioDialogFragment;

import account.UserInfoCache;

import com.chinanetcenter.wcs.android.listener.FileUploaderListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import javax.annotation.Nonnull;

import la.shanggou.live.models.User;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.ErrorHandler;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.migration.ApiMigrater;
import tv.fennevel.arch.BaseViewModel;

/**
 * 个人资料编辑
 */
@Route(path = "/userpage/profile/edit")
public class ProfileEditActivity extends BindableToolbarActivity<ModuleUserpageActivityProfileEditBinding> {
    /**
     * Request codes matched in onActivityResult: 3001 to 3003 belong to the avatar image flow
     * (gallery pick, camera, crop), and the small values belong to the text-edit and account
     * screens.
     */
    private static final int requestAccount = 3;
    private static final int requestCamera = 3002;
    private static final int requestCrop = 3003;
    private static final String userKey = "ProfileEditActivity:user";
    private static final int requestDescription = 1;
    private static final int requestJob = 2;
    private static final int requestNickname = 4;
    private static final int requestPickFile = 3001;
    /**
     * Snapshot of the cached user taken when the activity object is built. bindProfile and the
     * edit-screen launchers read initial values from it, while success callbacks and
     * onActivityResult read UserInfoCache again for current values.
     */
    private final User user = UserInfoCache.getCurrentUser();
    /**
     * loadProvinces() runs while the field is initialized, during construction, because just()
     * takes an already computed list. cache() then replays that same list to every subscriber,
     * here afterCreate and onLocationClick.
     */
    Observable<ArrayList<AddressPicker.Province>> provinceList = Observable.just(loadProvinces()).observeOn(Schedulers.io()).cache();
    /**
     * Package-private, unlike cropFile. Both are named in afterCreate with a shared
     * timestamp-and-random prefix, and onActivityResult dereferences them for camera and crop
     * results.
     */
    File cameraFile;
    private File cropFile;

    /**
     * Reads the bundled city JSON from raw resources, unwraps it and parses it into provinces. Any
     * Throwable, such as a missing resource or malformed JSON, is swallowed, so the caller gets an
     * empty list and the address picker has nothing to offer rather than the screen crashing.
     */
    @Nonnull
    private static ArrayList<AddressPicker.Province> loadProvinces() {
        ArrayList<AddressPicker.Province> list = new ArrayList<>();
        try {
            String json = MoneyFormatter2.readStream(BaseApplication.getContext().getResources().openRawResource(R.raw.module_userpage_city));
            list.addAll(JsonUtil.parseList(JsonUtil.unwrap(json), AddressPicker.Province.class));
        } catch (Throwable ignored) {
        }
        return list;
    }

    /**
     * Three-option bottom sheet. view1 sets the label to male and sends gender 1, view2 sets
     * female and sends gender 0, and view3 matches neither id, so it only dismisses. The label
     * changes before the request, and modifyGender rewrites it from the cache on success.
     */
    private void showGenderDialog() {
        BottomDialog dialog = new BottomDialog(this, R.layout.module_userpage_dialog_choose_gender);
        View.OnClickListener listener = view -> {
            dialog.dismiss();
            int id = view.getId();
            if (id == R.id.view1) {
                binding.tvGender.setText(R.string.choose_gender_man);
                modifyGender(1);
            } else if (id == R.id.view2) {
                binding.tvGender.setText(R.string.choose_gender_women);
                modifyGender(0);
            }
        };
        View contentView = dialog.getContentView();
        contentView.findViewById(R.id.view1).setOnClickListener(listener);
        contentView.findViewById(R.id.view2).setOnClickListener(listener);
        contentView.findViewById(R.id.view3).setOnClickListener(listener);
        dialog.show();
    }

    /**
     * Takes a city area id from onLocationClick and skips the request when it equals the cached
     * city, so re-picking the current city costs no network call. On success a toast confirms the
     * change and the hometown label is rebuilt from the cache through setTextOnUi.
     */
    private void modifyLocation(String secondLocation) {
        if (secondLocation.equals(UserInfoCache.getCurrentUser().city)) {
            return;
        }
        ProfileEditor.modifyCity(this, secondLocation, 0, Pair.create("", getString(R.string.modify_location_fail)), null, new ApiCallback<GeneralResponse<Object>>() {
            @Override
            public void onSuccess(@Nonnull GeneralResponse<Object> generalResponse) {
                ToastUtil.show("修改成功");
                setTextOnUi(binding.tvHometown, UserInfoCache.getCurrentUser().getHometownName());
            }

            @Override
            public void onFailure(@Nonnull Throwable e) {
                // A failed request leaves whatever the hometown label showed before, since nothing
                // here changed it.
                ErrorHandler.handle(e, R.string.modify_location_fail);
            }
        });
    }

    /**
     * view1 (camera) requests camera, record-audio and storage permissions, while view2 (gallery)
     * requests only storage. The permission observers take over from there, and onActivityResult
     * handles the later requestCamera and requestPickFile results. view3 only dismisses.
     */
    private void showAvatarDialog() {
        BottomDialog dialog = new BottomDialog(this, R.layout.module_userpage_dialog_choose_pic);
        View.OnClickListener listener = view -> {
            dialog.dismiss();
            int id = view.getId();
            if (id == R.id.view1) {
                getRxPermissions()
                        .request(Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new ProfileEditPhotoPermissionObserver(this, BaseViewModel.get(this)));
            } else if (id == R.id.view2) {
                getRxPermissions()
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new ProfileEditStoragePermissionObserver(this, BaseViewModel.get(this)));
            }
        };
        View contentView = dialog.getContentView();
        contentView.findViewById(R.id.view1).setOnClickListener(listener);
        contentView.findViewById(R.id.view2).setOnClickListener(listener);
        contentView.findViewById(R.id.view3).setOnClickListener(listener);
        dialog.show();
    }

    /**
     * Also called after a requestAccount result, so the masked number follows a mobile change.
     */
    private void refreshAccountText() {
        binding.tvMobile.setText(UserInfoCache.getMaskedMobile());
    }

    /**
     * Fills the labels from the user snapshot taken at construction, not from a fresh cache read.
     * Emotion text goes through EmotionFormatter, the same formatter modifyEmotion uses after a
     * successful change.
     */
    private void bindProfile() {
        ImageLoader.load(user.getPortraitUri(), R.drawable.img_default_avatar, binding.ivAvatar);
        binding.tvNickname.setText(user.nickname);
        binding.tvGender.setText(user.getGenderText());
        refreshAccountText();
        binding.tvHometown.setText(user.getHometownName());
        binding.tvDesc.setText(user.getDescription());
        binding.tvAge.setText(user.getAge());
        binding.tvEmotion.setText(EmotionFormatter.format(user));
        binding.tvJob.setText(user.profession);

        // The label and colour chosen for an existing voice match those submitVoiceUrl sets after
        // an upload, so a reload and a fresh upload look the same.
        if (!TextUtils.isEmpty(user.voice)) {
            binding.tvVoice.setText("重新录制");
            binding.tvVoice.setTextColor(Color.parseColor("#ffffc633"));
        } else {
            binding.tvVoice.setText("录制语音");
            binding.tvVoice.setTextColor(Color.parseColor("#ff666666"));
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.module_userpage_activity_profile_edit;
    }

    /**
     * Sends the value chosen in showGenderDialog, 1 or 0. The label was already set there, and on
     * success it is reset from the cache's gender text through setTextOnUi.
     */
    public void modifyGender(int secondLocation) {
        if (secondLocation == UserInfoCache.getCurrentUser().gender) {
            finish();
            return;
        }
        ProfileEditor.modifyGender(this, secondLocation, 0, Pair.create("", getString(R.string.modify_gender_fail)), null, new ApiCallback<GeneralResponse<Object>>() {
            @Override
            public void onSuccess(@Nonnull GeneralResponse<Object> generalResponse) {
                setTextOnUi(binding.tvGender, UserInfoCache.getCurrentUser().getGenderText());
            }

            @Override
            public void onFailure(@Nullable Throwable e) {
                ErrorHandler.handle(e, R.string.modify_gender_fail);
            }
        });
    }

    /**
     * Last step of the voice flow started in uploadVoiceFile: sends the uploaded file url to
     * modifyVoice and observes on the main thread, because the success branch touches views
     * directly rather than through setTextOnUi.
     */
    public void submitVoiceUrl(String url) {
        ApiFactory
                .create(ApiServiceSY.class)
                .modifyVoice(url)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<GeneralResponse<Object>>(BaseViewModel.get(this)) {
                    @Override
                    public void onFail(Throwable e) {
                        showToast("上传语音失败!");
                    }

                    @Override
                    public void onSuccess(GeneralResponse<Object> objectGeneralResponse) {
                        // refreshUserInfo below lets later cache reads pick up the new clip,
                        // including the one in onVoiceClick that seeds the recorder.
                        ApiMigrater.checkResponse(objectGeneralResponse);
                        showToast("上传语音成功!");
                        binding.tvVoice.setText("重新录制");
                        binding.tvVoice.setTextColor(Color.parseColor("#ffffc633"));
                        //刷新用户信息缓存
                        UserInfoCache.refreshUserInfo();
                    }
                });
    }

    /**
     * Anything other than RESULT_OK is ignored, including a cancelled picker or crop. The
     * text-edit cases do not read the returned Intent. They re-read UserInfoCache, so they depend
     * on the edit screen having updated the cache before returning.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case requestJob:
                binding.tvJob.setText(UserInfoCache.getCurrentUser().profession);
                break;
            case requestAccount:
                refreshAccountText();
                break;
            case requestDescription:
                binding.tvDesc.setText(UserInfoCache.getCurrentUser().getDescription());
                break;
            case requestNickname:
                binding.tvNickname.setText(UserInfoCache.getNickname());
                break;
            case requestPickFile:
                // An empty path leaves the avatar untouched. When startCrop returns false, the
                // picked file is uploaded uncropped. When it returns true, the upload waits for
                // the requestCrop result, which uploads cropFile instead.
                String path = FileSelector.getFilePath(this, data);
                LogUtil.Logger.tagWarn(TAG, "choose file: " + path, new Object[0]);
                if (!StringUtils.isEmpty(path)) {
                    File file = new File(path);
                    if (!FileSelector.startCrop(this, file, cropFile, requestCrop)) {
                        uploadAvatarImageReady(file);
                    }
                }
                break;
            case requestCamera:
                // Same crop-or-upload choice as the gallery case, starting from cameraFile.
                LogUtil.Logger.tagWarn(TAG, "choose camera: " + cameraFile.getAbsolutePath(), new Object[0]);
                if (!FileSelector.startCrop(this, cameraFile, cropFile, requestCrop)) {
                    uploadAvatarImageReady(cameraFile);
                }
                break;
            case requestCrop:
                // cropFile shares its name prefix with cameraFile, so each crop output is written
                // beside its source in the cache directory.
                LogUtil.Logger.tagWarn(TAG, "choose cropped: " + cropFile.getAbsolutePath(), new Object[0]);
                uploadAvatarImageReady(cropFile);
                break;
        }
    }

    /**
     * The picker offers years 1970 to 2003 and opens on 1995, month 6. The picked year, month and
     * day are joined with hyphens into one birth string. The age label is computed locally with
     * User.getAge before the request, and modifyAge rewrites it from the cache on success.
     */
    public void onAgeClick(View v) {
        DatePicker picker = new DatePicker(this);
        picker.setRange(1970, 2003);
        picker.setSelectedItem(1995, 6);
        picker.setOnDatePickListener((DatePicker.OnYearMonthDayPickListener) (year, month, day) -> {
            String secondLocation = year + "-" + month + "-" + day;
            binding.tvAge.setText(User.getAge(secondLocation));
            modifyAge(secondLocation);
        });
        picker.show();
    }

    public void onAvatarClick(View view) {
        showAvatarDialog();
    }

    /**
     * Opens the signature editor with edit type 1, a title, the current signature from the
     * snapshot and a length of 50. The result comes back as requestDescription.
     */
    public void onDescClick(View view) {
        ARouter.getInstance().build("/userpage/info/signature/edit")
                .withInt("InfoEditActivity:type", 1)
                .withString("InfoEditActivity:title", "签名")
                .withString("InfoEditActivity:text", user.description)
                .withInt("InfoEditActivity:length", 50)
                .navigation(this, requestDescription);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in afterCreate.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    public void onEmotionClick(View view) {
        // Menu ids emotion_0 to emotion_4 map to codes 0 to 4. Each sets its label at once and
        // then calls modifyEmotion, and any other id does nothing.
        new BottomDialog.Builder(this).menu(R.menu.module_userpage_emotion).setOnItemClickListener(i -> {
            if (i == R.id.emotion_0) {
                binding.tvEmotion.setText(R.string.EMOTION0);
                modifyEmotion(0);
            } else if (i == R.id.emotion_1) {
                binding.tvEmotion.setText(R.string.EMOTION1);
                modifyEmotion(1);
            } else if (i == R.id.emotion_2) {
                binding.tvEmotion.setText(R.string.EMOTION2);
                modifyEmotion(2);
            } else if (i == R.id.emotion_3) {
                binding.tvEmotion.setText(R.string.EMOTION3);
                modifyEmotion(3);
            } else if (i == R.id.emotion_4) {
                binding.tvEmotion.setText(R.string.EMOTION4);
                modifyEmotion(4);
            }
        }).show();
    }

    /**
     * ThreadMode.MAIN delivers this on the main thread, so the label can be set directly. Only
     * events flagged changed update the nickname, alongside the requestNickname path in
     * onActivityResult.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NicknameChangeEvent event) {
        if (event.changed) {
            binding.tvNickname.setText(event.nickname);
        }
    }

    public void onGenderClick(View view) {
        ToastUtil.show("性别不可更改");
    }

    /**
     * Same editor route as the nickname, with edit type 2, the current profession and a length of
     * 8. The result comes back as requestJob.
     */
    public void onJobClick(View view) {
        ARouter.getInstance().build("/userpage/info/edit")
                .withInt("InfoEditActivity:type", 2)
                .withString("InfoEditActivity:title", "职业")
                .withString("InfoEditActivity:text", user.profession)
                .withInt("InfoEditActivity:length", 8)
                .navigation(this, requestJob);
    }

    /**
     * Subscribes to the cached province list, so the file is not parsed again, and ApiMigrater
     * holds the disposable. The picker hides the county level, so only a province and city name
     * come back.
     */
    @SuppressLint("CheckResult")
    public void onLocationClick(View view) {
        new ApiMigrater(this).addDisposable(provinceList.subscribe(provinces -> {
            AddressPicker picker = new AddressPicker(this, provinces);
            picker.setHideCounty(true);
            // Either name can be null, and then nothing is sent.
            picker.setOnAddressPickListener((firstLocation, secondLocation, third) -> {
                if (firstLocation == null || secondLocation == null) {
                    return;
                }
                // Names are matched back to objects on a computation thread: the province by name,
                // then its city by name. Each match passes its area id to modifyLocation on the
                // main thread, and errors are only printed.
                Observable.fromIterable(provinces)
                        .subscribeOn(Schedulers.computation())
                        .filter(province -> firstLocation.equals(province.getAreaName()))
                        .flatMap(province -> Observable.fromIterable(province.getCities()))
                        .filter(city -> secondLocation.equals(city.getAreaName()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(city -> {
                            modifyLocation(city.getAreaId());
                        }, Throwable::printStackTrace);

            });
            picker.show();
        }));
    }

    /**
     * Users who pass currentUserHasAuth1 and have a cached mobile go to the reset-mobile screen. A
     * missing user or empty mobile shows an error toast instead. Other users go to mobile
     * verification with type 1, mode 0 and a bind-mobile title.
     */
    public void onMobileClick(View v) {
        if (UserInfoCache.currentUserHasAuth1()) {
            final User user = UserInfoCache.getCurrentUser();
            if (user == null) {
                ToastUtil.show(this, R.string.user_info_exception);
                return;
            }
            if (TextUtils.isEmpty(user.mobile)) {
                ToastUtil.show(this, R.string.user_info_exception);
                return;
            }
            RoutePaths.navigate("/login/reset/mobile");
        } else {
            ARouter.getInstance().build("/login/verify_mobile")
                    .withInt("VerifyMobileActivity:KEY_TYPE", 1)
                    .withInt("VerifyMobileActivity:KEY_MODE", 0)
                    .withString("VerifyMobileActivity:KEY_TITLE", getString(R.string.bind_mobile))
                    .navigation();
        }
    }

    /**
     * Opens the shared info editor with edit type 0, the current nickname and a length of 8. The
     * new name returns either through requestNickname or through a NicknameChangeEvent.
     */
    public void onNicknameClick(View view) {
        ARouter.getInstance().build("/userpage/info/edit")
                .withInt("InfoEditActivity:type", 0)
                .withString("InfoEditActivity:title", "昵称")
                .withString("InfoEditActivity:text", user.nickname)
                .withInt("InfoEditActivity:length", 8)
                .navigation(this, requestNickname);
    }

    @Override
    protected void onPause() {
        // Sends analytics event 3327 with action leave before super.onPause, while onResume sends
        // the same id with action view after super.onResume. The fields match those set by
        // leavePageEvent and fillViewEvent.
        Analytics.getInstance().trackEvent(3327, model -> {
            model.category = "page";
            model.action = "leave";
            return model;
        });
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.getInstance().trackEvent(3327, model -> {
            model.category = "page";
            model.action = "view";
            return model;
        });
    }

    /**
     * Obtains the browser service through ARouter and opens a fixed verification page in it.
     */
    public void onVerifyClick(View v) {
        ((BrowserService) ARouter.getInstance().build("/app/browser/activity/service").navigation()).open(this, "http://www.liveapp.example/app/verify");
    }

    /**
     * Seeds the recorder with the cached voice rather than the snapshot, so it reflects the latest
     * refresh. A locally finished recording goes straight to uploadVoiceFile.
     */
    public void onVoiceClick(View v) {

        RecordAudioDialogFragment recordAudioDialogFragment =
                RecordAudioDialogFragment.newInstance(UserInfoCache.getCurrentUser().voice);
        recordAudioDialogFragment.setOnRecordListener(new RecordAudioDialogFragment.OnRecordListener() {
            @Override
            public void onLocalRecordFinished(String filePath) {
                uploadVoiceFile(new File(filePath));
            }
        });
        recordAudioDialogFragment.show(getSupportFragmentManager(), "micShow");
    }

    /**
     * Skips the request when the code equals the cached emotion. On success the label is rebuilt
     * from the cache with EmotionFormatter, the formatter bindProfile uses.
     */
    public void modifyEmotion(int secondLocation) {
        if (secondLocation == UserInfoCache.getCurrentUser().emotion) {
            return;
        }
        ProfileEditor.modifyEmotion(this, secondLocation, 0, Pair.create("", getString(R.string.modify_love_and_marriage_fail)), null, new ApiCallback<GeneralResponse<Object>>() {
            @Override
            public void onSuccess(@Nonnull GeneralResponse<Object> generalResponse) {
                setTextOnUi(binding.tvEmotion, EmotionFormatter.format(UserInfoCache.getCurrentUser()));
            }

            @Override
            public void onFailure(@Nullable Throwable throwable) {
                ErrorHandler.handle(throwable, R.string.modify_love_and_marriage_fail);
            }
        });
    }

    /**
     * Voice upload, step one: asks for an upload token keyed by the file name. The token response
     * sets the upload domain, the file goes up through AvatarUploader, and the returned url
     * reaches submitVoiceUrl.
     */
    private void uploadVoiceFile(File file) {
        ApiFactory.create(ApiServiceSY.class).getWSUploadToken(file.getName(), "and")
                .subscribe(new ResponseObserver<GeneralResponse<UploadWSTokenData>>() {
                    @Override
                    public void onSuccess(@NonNull GeneralResponse<UploadWSTokenData> uploadWSTokenGeneralResponse) {
                        ApiMigrater.checkResponse(uploadWSTokenGeneralResponse);
                        // With no data or an empty domain, the upload url falls back to a fixed
                        // address. It is set through a static FileUploader call before each
                        // upload, so the voice and avatar flows each set it afresh.
                        if (uploadWSTokenGeneralResponse.data == null || TextUtils.isEmpty(uploadWSTokenGeneralResponse.data.uploadDomain)) {
                            com.chinanetcenter.wcs.android.api.FileUploader.setUploadUrl("http://media-upload.example");
                        } else {
                            com.chinanetcenter.wcs.android.api.FileUploader.setUploadUrl(uploadWSTokenGeneralResponse.data.uploadDomain);
                        }
                        AvatarUploader.upload(BaseApplication.getContext(), uploadWSTokenGeneralResponse.data.token, file, new FileUploaderListener() {
                            @Override
                            public void onSuccess(int code, JSONObject resp) {
                                try {
                                    // A missing url key lands in the catch and is only printed,
                                    // while an empty url skips submitVoiceUrl. Neither path shows
                                    // a message.
                                    String url = resp.getString("url") + "";
                                    if (!TextUtils.isEmpty(url)) {
                                        submitVoiceUrl(url);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(OperationMessage Error) {
                                showToast("上传语音失败!");
                            }
                        });
                    }
                });
    }

    /**
     * For a logged-out user the method returns right after finish(), so the rest of onInit does
     * not run. The login check also appears again at the end.
     */
    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        if (!UserInfoCache.isLoggedIn()) {
            ARouter.getInstance().build("/login/phone/on").navigation();
            finish();
            return;
        }

        // Runs only once the login check has passed. onDestroy unregisters it.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        // nextInt(99) gives 0 to 98. With a current time of 1234 ms and random 7, the files are
        // named 12347pic_temp.png and 12347pic_temp_crop.png, so each camera image and its crop
        // share a prefix.
        int random = new Random().nextInt(99);
        cameraFile = new File(PathUtils.getCacheDir(this), System.currentTimeMillis() + "" + random + "pic_temp.png");
        cropFile = new File(PathUtils.getCacheDir(this), System.currentTimeMillis() + "" + random + "pic_temp_crop.png");
        // Subscribes with no consumer so cache() holds the province list before onLocationClick
        // needs it.
        new ApiMigrater(this).addDisposable(provinceList.subscribe());
        bindProfile();

        if (!UserInfoCache.isLoggedIn()) {
            ARouter.getInstance().build("/login/phone/on").navigation();
            finish();
        }
    }

    /**
     * Compares the picked birth string with the cached birth text and skips the request on a
     * match. On success the age label is rebuilt from the cache.
     */
    public void modifyAge(String secondLocation) {
        if (secondLocation.equals(UserInfoCache.getCurrentUser().birth)) {
            return;
        }
        ProfileEditor.modifyBirth(this, secondLocation, 0, Pair.create("", getString(R.string.modify_age_fail)), null, new ApiCallback<GeneralResponse<Object>>() {
            @Override
            public void onSuccess(@Nonnull GeneralResponse<Object> generalResponse) {
                setTextOnUi(binding.tvAge, UserInfoCache.getCurrentUser().getAge());
            }

            @Override
            public void onFailure(@Nullable Throwable e) {
                ErrorHandler.handle(e, R.string.modify_age_fail);
            }
        });
    }

    /**
     * Avatar upload: the same token, domain and AvatarUploader steps as uploadVoiceFile. Here,
     * though, failures show the avatar error text, and the returned url goes to submitAvatarUrl.
     */
    private void uploadAvatar(File file) {
        ApiFactory.create(ApiServiceSY.class).getWSUploadToken(file.getName(), "and")
                .subscribe(new ResponseObserver<GeneralResponse<UploadWSTokenData>>() {
                    @Override
                    public void onSuccess(@NonNull GeneralResponse<UploadWSTokenData> uploadWSTokenGeneralResponse) {
                        ApiMigrater.checkResponse(uploadWSTokenGeneralResponse);
                        if (uploadWSTokenGeneralResponse.data == null || TextUtils.isEmpty(uploadWSTokenGeneralResponse.data.uploadDomain)) {
                            com.chinanetcenter.wcs.android.api.FileUploader.setUploadUrl("http://media-upload.example");
                        } else {
                            com.chinanetcenter.wcs.android.api.FileUploader.setUploadUrl(uploadWSTokenGeneralResponse.data.uploadDomain);
                        }
                        AvatarUploader.upload(BaseApplication.getContext(), uploadWSTokenGeneralResponse.data.token, file, new FileUploaderListener() {
                            @Override
                            public void onSuccess(int code, JSONObject resp) {
                                String result = "图片上传成功\n" + code;
                                try {
                                    // resp.get throws JSONException when the url key is missing,
                                    // which shows the avatar failure message. A present value is
                                    // turned into a String with + "".
                                    submitAvatarUrl(file, resp.get("url") + "");
                                } catch (JSONException e) {
                                    ErrorHandler.handle(e, R.string.modify_avatar_fail);
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(OperationMessage Error) {
                                String result = "图片上传成功\n" + Error;
                                showToast(getString(R.string.modify_avatar_fail));
                            }
                        });
                    }
                });
    }

    /**
     * Lets callbacks update views from any thread by posting to the UI thread. Once the activity
     * is destroyed it does nothing, so late responses never touch dead views.
     */
    private void setTextOnUi(TextView textView, String text) {
        if (isDestroyed()) {
            return;
        }
        runOnUiThread(() -> {
            textView.setText(text);
        });
    }

    /**
     * Shows the local image in the avatar view at once, before the upload finishes, then starts
     * uploadAvatar. Every image source (gallery, camera, crop) ends here.
     */
    private void uploadAvatarImageReady(File file) {
        LogUtil.Logger.tagWarn(TAG, "onImageReady: " + file.getAbsolutePath(), new Object[0]);
        ImageLoader.load(Uri.fromFile(file), binding.ivAvatar);
        uploadAvatar(file);
    }

    /**
     * Sends the uploaded url as the second argument of modifyUserInfo with every other argument
     * null. On success a toast tells the user the avatar is waiting for review, and the cache is
     * not refreshed here.
     */
    public void submitAvatarUrl(File file, String url) {
        ApiFactory
                .create(ApiServiceSY.class)
                .modifyUserInfo(null, url, null, null, null, null, null, null)
                .subscribe(new ResponseObserver<GeneralResponse<Object>>(BaseViewModel.get(this)) {
                    @Override
                    public void onFail(Throwable e) {
                        ErrorHandler.handle(e, R.string.modify_avatar_fail);
                        e.printStackTrace();
                    }

                    @Override
                    public void onSuccess(GeneralResponse<Object> objectGeneralResponse) {
                        ApiMigrater.checkResponse(objectGeneralResponse);
                        showToast("上传头像成功，请等待审核");
                    }
                });
    }

    /**
     * Fills the same category and action as the onResume analytics lambda.
     */
    static LogEventModel fillViewEvent(LogEventModel model) {
        model.category = "page";
        model.action = "view";
        return model;
    }

    /**
     * Fills the same category and action as the onPause analytics lambda.
     */
    static LogEventModel leavePageEvent(LogEventModel model) {
        model.category = "page";
        model.action = "leave";
        return model;
    }
}
