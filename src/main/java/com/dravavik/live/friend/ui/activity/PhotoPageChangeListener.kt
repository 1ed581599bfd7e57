/*
 * Page listener that writes the 1-based page number and the url count into the preview's index
 * view each time a page is selected.
 */
package com.dravavik.live.friend.ui.activity

import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.dravavik.live.friend.R

/** Shows "current/total" over the skill photo preview as the pages turn. */
class PhotoPageChangeListener(private val urls: List<String>, private val activity: SkillPhotoPreviewActivity) : ViewPager.OnPageChangeListener {

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        // position is 0-based, so the first of 4 photos shows 1/4.
        activity.findViewById<TextView>(R.id.cur_page_index).text = String.format("%d/%d", position + 1, urls.size)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
