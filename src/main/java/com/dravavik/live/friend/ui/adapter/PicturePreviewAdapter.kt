/*
 * Shows one zoomable page per URL in mUrlList inside a ViewPager. Each page is a new
 * PinchImageView that loads its image from the URL and passes taps to one shared, optional click
 * listener.
 */
package com.dravavik.live.friend.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.cydezo.lib.image.ImageLoader
import com.cydezo.lib.widget.PinchImageView

class PicturePreviewAdapter(var mUrlList: List<String>, var mContext: Context) : PagerAdapter() {
    private var mOnClickListener: View.OnClickListener? = null

    /**
     * instantiateItem returns the page view itself as its key object, so an identity check is
     * enough to match a view to its key.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun getCount(): Int {
        return mUrlList.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val photoView = PinchImageView(mContext)
        container.addView(photoView)
        // The params are read after addView because the container supplies them; a view that has
        // not been added yet has no layout params to modify.
        val layoutParams = photoView.getLayoutParams()
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        photoView.setLayoutParams(layoutParams)
        photoView.scaleType = ImageView.ScaleType.FIT_CENTER

        ImageLoader.load(mContext, mUrlList[position], photoView)
        // The listener field is read at tap time, so setOnClickListener still reaches pages built
        // before it was called, and taps are ignored while it is null.
        photoView.setOnClickListener { v -> mOnClickListener?.onClick(v) }
        return photoView
    }

    /**
     * This removes the same view object that instantiateItem returned. The cast assumes the
     * adapter is only attached to a ViewPager.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        (container as ViewPager).removeView(`object` as View)
    }

    fun setOnClickListener(onClickListener: View.OnClickListener?) {
        mOnClickListener = onClickListener
    }
}
