/*
 * Shows the avatar from the "BigAvatar:uri" extra and, when "BigAvatar:edit" is true, lets the
 * user replace it. A new picture comes either from the camera, which writes into cameraFile, or
 * from the gallery, whose content is copied into a cache file; both reach upload. upload asks the
 * server for a storage token, sends the file through AvatarUploader and, once a URL comes back,
 * saves it as the portrait with ProfileEditor. canUpload is false from the start of upload until a
 * success or failure callback runs, and the layout reads it and getEdit through the bound
 * activity.
 */
package com.cydezo.module.userpage.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chinanetcenter.wcs.android.api.FileUploader;
import com.chinanetcenter.wcs.android.entity.OperationMessage;
import com.chinanetcenter.wcs.android.listener.FileUploaderListener;
import com.cydezo.biz.core.base.activity.BaseActivity;
import com.cydezo.biz.strategy.upload.AvatarUploader;
import com.cydezo.lib.image.ImageLoader;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.module.userpage.ApiServiceSY;
import com.cydezo.module.userpage.R;
import com.cydezo.module.userpage.databinding.ModuleUserpageActivityBigAvatarBinding;
import com.cydezo.module.userpage.http.ProfileEditor;
import com.cydezo.module.userpage.model.UploadWSTokenData;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import androidx.annotation.NonNull;

import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.observer.ResponseObserver;

/**
 * A user's avatar in full size. On one's own avatar ("BigAvatar:edit") a new one can be taken with
 * the camera or picked from the gallery; it is uploaded and set as the portrait.
 */
@Route(path = "/userpage/big/avatar")
public class BigAvatarActivity extends BaseActivity {
    /**
     * Request codes that tell onActivityResult which picker returned.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;

    /** False while a new avatar is being uploaded. */
    public final ObservableBoolean canUpload = new ObservableBoolean(true);

    private ModuleUserpageActivityBigAvatarBinding binding;
    /**
     * Current avatar address; replaced with the uploaded URL so previewAvatar opens the new
     * picture.
     */
    private String uri;
    private boolean edit;
    /**
     * Set when the camera is launched and read again in onActivityResult, so it must still hold
     * that path when the result arrives.
     */
    private File cameraFile;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uri = getIntent().getStringExtra("BigAvatar:uri");
        edit = getIntent().getBooleanExtra("BigAvatar:edit", false);
        binding = DataBindingUtil.setContentView(this, R.layout.module_userpage_activity_big_avatar);
        binding.setActivity(this);
        // With no uri the image view is left as the layout defines it.
        if (!TextUtils.isEmpty(uri)) {
            ImageLoader.load(Uri.parse(uri), binding.bodyImage);
        }
    }

    /**
     * Read by the layout to decide whether the editing actions are offered.
     */
    public boolean getEdit() {
        return edit;
    }

    public void takePhotoFromCamera() {
        // The file name starts with the current time in milliseconds, so each shot gets a new
        // file; the external cache is used when available, otherwise the internal one.
        cameraFile = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(),
                System.currentTimeMillis() + "avatar.jpg");
        // EXTRA_OUTPUT makes the camera write the full picture into cameraFile instead of
        // returning it in the result intent.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    public void pickImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    /** Opens the avatar in the system's picture viewer. */
    public void previewAvatar() {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        // Without an app that can view images startActivity throws, which is turned into an error
        // toast.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(uri), "image/*"));
        } catch (Exception e) {
            ToastUtil.show(this, getString(R.string.error_occurred));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick does nothing, and canUpload stays as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        // A camera result only counts once the picture file exists on disk.
        if (requestCode == REQUEST_CAMERA && cameraFile != null && cameraFile.exists()) {
            upload(cameraFile);
        } else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            // The gallery returns a content URI, so its bytes are copied into a cache file first,
            // because the upload takes a File.
            File file = new File(getCacheDir(), System.currentTimeMillis() + "avatar.jpg");
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                // Copies 8 KB at a time until read reports no more bytes; any exception while
                // copying shows the failure toast and uploads nothing.
                while (in != null && (n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                upload(file);
            } catch (Exception e) {
                ToastUtil.show(this, getString(R.string.modify_avatar_fail));
            }
        }
    }

    /**
     * Locks the edit actions, shows the local file at once as a preview, then fetches the upload
     * token and uploads.
     */
    private void upload(File file) {
        canUpload.set(false);
        ImageLoader.load(Uri.fromFile(file), binding.bodyImage);
        // The token is requested for the file's own name, which is the key the storage upload
        // uses.
        ApiFactory.create(ApiServiceSY.class).getWSUploadToken(file.getName(), "and")
                .subscribe(new ResponseObserver<GeneralResponse<UploadWSTokenData>>() {
                    @Override
                    public void onSuccess(@NonNull GeneralResponse<UploadWSTokenData> response) {
                        // A reply without data is passed to onFail, which unlocks and shows the
                        // failure toast.
                        if (response.data == null) {
                            onFail(new IllegalStateException("no upload token"));
                            return;
                        }
                        // When the server names an upload domain it becomes FileUploader's upload
                        // URL before the upload starts.
                        if (!TextUtils.isEmpty(response.data.uploadDomain)) {
                            FileUploader.setUploadUrl(response.data.uploadDomain);
                        }
                        AvatarUploader.upload(BigAvatarActivity.this, response.data.token, file, new FileUploaderListener() {
                            @Override
                            public void onSuccess(int status, JSONObject responseJson) {
                                // A success reply without a "url" field is turned into onFailure,
                                // so the portrait is only changed with a usable address.
                                String url = responseJson.optString("url");
                                if (TextUtils.isEmpty(url)) {
                                    onFailure(new OperationMessage(status, "no url"));
                                    return;
                                }
                                uri = url;
                                // Saves the new URL as the user's portrait; the null listener
                                // arguments mean no result is reported back here.
                                ProfileEditor.modifyPortrait(BigAvatarActivity.this, url, 0, null, null, null);
                                canUpload.set(true);
                            }

                            @Override
                            public void onFailure(OperationMessage operationMessage) {
                                canUpload.set(true);
                                ToastUtil.show(BigAvatarActivity.this, getString(R.string.modify_avatar_fail));
                            }
                        });
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        canUpload.set(true);
                        ToastUtil.show(BigAvatarActivity.this, getString(R.string.modify_avatar_fail));
                    }
                });
    }

    /**
     * Sets the page view fields on the given model and returns it, so the call can be chained.
     */
    static LogEventModel fillPageViewEvent(LogEventModel model) {
        model.category = "page";
        model.action = "view";
        return model;
    }

    static LogEventModel fillPageLeaveEvent(LogEventModel model) {
        model.category = "page";
        model.action = "leave";
        return model;
    }
}
