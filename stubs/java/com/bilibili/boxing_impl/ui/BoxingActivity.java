// Stand-in for the Boxing image picker (com.bilibili.boxing_impl): picks with the system picker, copies the pictures into the cache, crops with the app's cropper when asked.
package com.bilibili.boxing_impl.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.BoxingCrop;
import com.bilibili.boxing.loader.IBoxingCrop;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class BoxingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            PickerFragment fragment = new PickerFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(fragment, "boxing_picker").commit();
        }
    }

    /** Headless: runs the picker and the cropper, and ends the activity with the result. */
    public static class PickerFragment extends Fragment {
        private static final int REQUEST_PICK = 0x2101;
        private static final int REQUEST_CROP = 0x2102;

        private BoxingConfig config;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            config = getArguments() == null ? null : (BoxingConfig) getArguments().getSerializable(Boxing.EXTRA_CONFIG);
            if (config == null) {
                config = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG);
            }
            if (savedInstanceState == null) {
                // Unlike Boxing's own BoxingActivity, which shows the library's gallery grid with
                // albums and an optional camera item, this stub hands picking to the system
                // content picker and always asks for images, so the camera, placeholder and VIDEO
                // settings of the config have no effect here.
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
                if (config.getMaxCount() > 1) {
                    pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                }
                startActivityForResult(pick, REQUEST_PICK);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == REQUEST_PICK) {
                List<String> paths = resultCode == Activity.RESULT_OK ? copyPicked(data) : new ArrayList<String>();
                if (paths.isEmpty()) {
                    finish(null);
                    return;
                }
                IBoxingCrop crop = BoxingCrop.getInstance().getCrop();
                if (config.isNeedCrop() && crop != null) {
                    crop.onStartCrop(requireContext(), this, config.getCropOption(), paths.get(0), REQUEST_CROP);
                    return;
                }
                finish(paths);
            } else if (requestCode == REQUEST_CROP) {
                IBoxingCrop crop = BoxingCrop.getInstance().getCrop();
                Uri cropped = crop == null ? null : crop.onCropFinish(resultCode, data);
                List<String> paths = new ArrayList<>();
                if (cropped != null && cropped.getPath() != null) {
                    paths.add(cropped.getPath());
                }
                finish(paths.isEmpty() ? null : paths);
            }
        }

        /** The picked pictures (at most the configured count) as files in the cache. */
        private List<String> copyPicked(Intent data) {
            List<Uri> uris = new ArrayList<>();
            if (data != null) {
                ClipData clip = data.getClipData();
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount(); i++) {
                        uris.add(clip.getItemAt(i).getUri());
                    }
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }
            }
            List<String> paths = new ArrayList<>();
            File dir = new File(requireContext().getCacheDir(), "boxing");
            dir.mkdirs();
            for (Uri uri : uris) {
                if (paths.size() >= config.getMaxCount()) {
                    break;
                }
                if ("file".equals(uri.getScheme())) {
                    paths.add(uri.getPath());
                    continue;
                }
                // A content URI is copied to a cache file named .jpg whatever its type, so the
                // result paths point at copies, not at the media store's own files as Boxing
                // returns them.
                File out = new File(dir, System.currentTimeMillis() + "_" + paths.size() + ".jpg");
                try (InputStream in = requireContext().getContentResolver().openInputStream(uri);
                     OutputStream os = new FileOutputStream(out)) {
                    if (in == null) {
                        continue;
                    }
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                    paths.add(out.getAbsolutePath());
                } catch (Exception ignored) {
                    // a picture that cannot be read is left out
                }
            }
            return paths;
        }

        private void finish(List<String> paths) {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            if (paths == null) {
                activity.setResult(Activity.RESULT_CANCELED);
            } else {
                ArrayList<BaseMedia> medias = new ArrayList<>();
                for (String path : paths) {
                    medias.add(new BaseMedia(String.valueOf(path.hashCode()), path, new File(path).length()));
                }
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra(Boxing.EXTRA_RESULT, medias));
            }
            activity.finish();
        }
    }
}
