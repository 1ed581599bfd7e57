// Stand-in for the Boxing image picker (com.bilibili.boxing): pictures are picked with the system picker and cropped by the app's cropper.
package com.bilibili.boxing.model.config;

import java.io.Serializable;

/** What to pick: one or several pictures, how many, and whether to crop. */
public class BoxingConfig implements Serializable {
    public enum Mode {
        SINGLE_IMG, MULTI_IMG, VIDEO
    }

    private final Mode mode;
    private int maxCount = 9;
    private int cameraRes;
    private int mediaPlaceHolderRes;
    private int albumPlaceHolderRes;
    private BoxingCropOption cropOption;

    public BoxingConfig(Mode mode) {
        this.mode = mode;
    }

    public BoxingConfig withMaxCount(int count) {
        this.maxCount = count;
        return this;
    }

    public BoxingConfig needCamera(int cameraRes) {
        this.cameraRes = cameraRes;
        return this;
    }

    public BoxingConfig withMediaPlaceHolderRes(int res) {
        this.mediaPlaceHolderRes = res;
        return this;
    }

    public BoxingConfig withAlbumPlaceHolderRes(int res) {
        this.albumPlaceHolderRes = res;
        return this;
    }

    public BoxingConfig withCropOption(BoxingCropOption option) {
        this.cropOption = option;
        return this;
    }

    public Mode getMode() { return mode; }
    public int getMaxCount() { return mode == Mode.SINGLE_IMG ? 1 : maxCount; }
    public BoxingCropOption getCropOption() { return cropOption; }
    public boolean isNeedCrop() { return mode == Mode.SINGLE_IMG && cropOption != null; }
}
