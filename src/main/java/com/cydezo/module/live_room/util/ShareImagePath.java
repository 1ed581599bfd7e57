/*
 * Builds a timestamped JPEG file path under a given directory for a shared image, creating that
 * directory first if it is missing.
 */
package com.cydezo.module.live_room.util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ShareImagePath {

    public static String createShareImagePath(String path) {
        // The timestamp only goes down to the second, so two calls within the same second return
        // the same path.
        String datePath = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date());
        StringBuffer sb = new StringBuffer(path);
        sb.append(File.separator)
                .append("Share_Image")
                .append("_")
                .append(datePath)
                .append(".jpg");
        File dir = new File(sb.toString()).getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return sb.toString();
    }
}
