package com.cydezo.biz.strategy.location;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the frame images of an unpacked animation folder, as paths in file-name order.
 */
public class FrameDirLoader {

    public static ArrayList<String> loadFrames(File dir) {
        ArrayList<String> paths = new ArrayList<>();
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return paths;
        }
        Arrays.sort(files);
        for (File f : files) {
            String name = f.getName().toLowerCase();
            if (f.isFile() && (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".webp"))) {
                paths.add(f.getPath());
            }
        }
        return paths;
    }

    public static ArrayList<String> listFramePaths(File dir) {
        return loadFrames(dir);
    }

    public static ArrayList<String> loadFramePaths(File dir) {
        return loadFrames(dir);
    }

    public static ArrayList<String> loadFramePaths(String dir) {
        return loadFrames(dir == null ? null : new File(dir));
    }
}
