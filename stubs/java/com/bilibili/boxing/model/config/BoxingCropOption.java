// Stand-in for the Boxing image picker (com.bilibili.boxing): pictures are picked with the system picker and cropped by the app's cropper.
package com.bilibili.boxing.model.config;

import android.net.Uri;

import java.io.Serializable;

/** Where the cropped picture goes, its aspect ratio and its largest size. */
public class BoxingCropOption implements Serializable {
    private final String destination;
    private float aspectRatioX;
    private float aspectRatioY;
    private int maxWidth;
    private int maxHeight;

    public BoxingCropOption(Uri destination) {
        this.destination = destination.toString();
    }

    public BoxingCropOption aspectRatio(float x, float y) {
        this.aspectRatioX = x;
        this.aspectRatioY = y;
        return this;
    }

    public BoxingCropOption withMaxResultSize(int width, int height) {
        this.maxWidth = width;
        this.maxHeight = height;
        return this;
    }

    public Uri getDestination() {
        return Uri.parse(destination);
    }

    public float getAspectRatioX() { return aspectRatioX; }
    public float getAspectRatioY() { return aspectRatioY; }
    public int getMaxWidth() { return maxWidth; }
    public int getMaxHeight() { return maxHeight; }
}
