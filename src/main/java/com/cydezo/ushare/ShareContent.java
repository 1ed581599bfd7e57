package com.cydezo.ushare;

import androidx.annotation.DrawableRes;

import com.umeng.socialize.media.UMImage;

/**
 * What is shared: title, text, link, an image and the app icon used when there is no image.
 */
public class ShareContent {
    public String title;
    public String text;
    public String url;
    public UMImage image;
    @DrawableRes
    public int iconRes;
}
