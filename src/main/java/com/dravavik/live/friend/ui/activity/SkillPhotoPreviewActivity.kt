/*
 * Shows a swipeable pager of photo URLs passed in the launch intent, opening at a requested index.
 * The URL list and start position are read lazily from the "_urlList" and "_position" extras. A
 * missing list leaves the pager without an adapter. Tapping a photo closes the activity, and a
 * PhotoPageChangeListener, given the list and this activity, receives page changes.
 */
package com.dravavik.live.friend.ui.activity

import android.os.Bundle
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.cydezo.lib.util.StatusBarUtil
import com.dravavik.live.friend.R
import com.dravavik.live.friend.ui.adapter.PicturePreviewAdapter
import tv.fennevel.arch.BaseCleanActivity

@Route(path = "/friend/photoPreview")
class SkillPhotoPreviewActivity : BaseCleanActivity() {

    private val mUrlList: ArrayList<String>? by lazy {
        intent?.getStringArrayListExtra("_urlList")
    }
    private val mCurPosition: Int by lazy {
        // A missing intent or extra gives position 0.
        intent?.getIntExtra("_position", 0) ?: 0
    }

    override fun getLayoutId(): Int {
        return R.layout.module_friend1v1_activity_skill_photo_preview
    }

    override fun initView() {
        StatusBarUtil.setStatusBar(window, true)

        mUrlList?.run {
            // The counter starts at 1/size. The page-change listener is added before currentItem
            // is set, so it is already in place when the pager jumps to mCurPosition.
            findViewById<TextView>(R.id.cur_page_index).text = String.format("%d/%d", 1, size)
            val photoAdapter = PicturePreviewAdapter(this@run, this@SkillPhotoPreviewActivity)
            photoAdapter.setOnClickListener {
                finish()
            }
            findViewById<ViewPager>(R.id.img_viewpager).adapter = photoAdapter
            findViewById<ViewPager>(R.id.img_viewpager).addOnPageChangeListener(
                PhotoPageChangeListener(this, this@SkillPhotoPreviewActivity)
            )
            // A negative or too-large position leaves the pager on the first page; for example,
            // position 5 with five URLs stays at index 0.
            if (mCurPosition in (0 until size)) {
                findViewById<ViewPager>(R.id.img_viewpager).currentItem = mCurPosition
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
    }
}
