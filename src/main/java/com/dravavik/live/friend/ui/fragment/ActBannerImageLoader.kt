/*
 * Adapts the banner library's image loader to the app's ImageLoader, passing each banner path and
 * its target view straight through.
 */
package com.dravavik.live.friend.ui.fragment

import android.content.Context
import android.widget.ImageView
import com.cydezo.lib.image.ImageLoader

/** Loads the activity banner's pictures. */
class ActBannerImageLoader : com.youth.banner.loader.ImageLoader() {
    override fun displayImage(context: Context, path: Any?, imageView: ImageView) {
        ImageLoader.load(context, path, imageView)
    }
}
