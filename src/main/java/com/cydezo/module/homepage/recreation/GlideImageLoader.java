/*
 * Adapts the banner library's ImageLoader to ImageUtil.load, passing the source as
 * path.toString(), so path must be non-null.
 */
package com.cydezo.module.homepage.recreation;

import android.content.Context;
import android.widget.ImageView;

import com.cydezo.lib.image.ImageUtil;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        ImageUtil.load(context, path.toString(), imageView);
    }
}
