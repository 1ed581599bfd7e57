package com.cydezo.biz.widget.animate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Loads a frame animation: its frames are the image files of a folder (downloaded, or under
 * "gift/<id>" in the assets), in file-name order.
 */
public class AnimateLoader {

    private static boolean isImage(String name) {
        String n = name.toLowerCase();
        return n.endsWith(".png") || n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".webp");
    }

    public static Game loadFromDir(Context context, String dir) {
        List<Bitmap> frames = new ArrayList<>();
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                if (f.isFile() && isImage(f.getName())) {
                    Bitmap bitmap = BitmapFactory.decodeFile(f.getPath());
                    if (bitmap != null) {
                        frames.add(bitmap);
                    }
                }
            }
        }
        return new Game(frames);
    }

    public static Game loadGame(Context context, String dir) {
        return loadFromDir(context, dir);
    }

    public static Game loadFromAssets(Context context, String giftId) {
        List<Bitmap> frames = new ArrayList<>();
        String dir = "gift/" + giftId;
        try {
            String[] names = context.getAssets().list(dir);
            if (names != null) {
                Arrays.sort(names);
                for (String name : names) {
                    if (!isImage(name)) continue;
                    try (InputStream in = context.getAssets().open(dir + "/" + name)) {
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        if (bitmap != null) {
                            frames.add(bitmap);
                        }
                    }
                }
            }
        } catch (IOException ignored) {
        }
        return new Game(frames);
    }
}
