/*
 * Holds one cell of a skill picture grid. A cell shows either a picture with a delete button or an
 * "add picture" block, depending on the item type. The click listeners are set once when the
 * holder is created and read mUrl and mPosition, which bindData updates on each bind. This way a
 * delete always reports the item the cell is showing now.
 */
package com.dravavik.live.friend.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.cydezo.lib.image.ImageOptions
import com.cydezo.lib.image.ImageLoader
import com.cydezo.lib.util.ScreenUtil2
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.dravavik.live.friend.R

class SkillPictureHodler(itemView: View, listener: SkillPictureAdapter.OnSkillPicClickListener?) : RecyclerView.ViewHolder(itemView) {

    var mUrl: String? = null
    /**
     * -1 means not bound yet; it stays -1 until bindData runs.
     */
    var mPosition = -1

    var rlPicBlockView: RelativeLayout?
    var picView: ImageView?
    var deleteView: ImageView?
    var addBlockView: LinearLayout?

    init {
        // three square cells per row
        val size = (ScreenUtil2.getScreenWidth() - DensityUtil.dp2px(20f)) / 3
        // For a 1080 px screen where 20 dp is 60 px: (1080 - 60) / 3 = 340, so each cell is a 340
        // × 340 px square.
        val layoutParams = RecyclerView.LayoutParams(size, size)
        itemView.layoutParams = layoutParams

        rlPicBlockView = itemView.findViewById(R.id.rl_pic_block)
        picView = itemView.findViewById(R.id.iv_picture)
        deleteView = itemView.findViewById(R.id.iv_delete)
        addBlockView = itemView.findViewById(R.id.ll_add_pic_block)

        // The listener reads the fields at click time, so it reports whatever was last bound and
        // not values captured here.
        deleteView?.setOnClickListener {
            listener?.onClickDelete(mUrl, mPosition)
        }

        addBlockView?.setOnClickListener {
            listener?.onClickAdd()
        }
    }

    fun bindData(url: String?, position: Int, type: Int) {
        mUrl = url
        mPosition = position

        // The add cell loads no image; its url is still stored, but only the delete button uses
        // it, and that button is hidden here.
        if (type == SkillPictureAdapter.ITEM_TYPE_ADD) {
            rlPicBlockView?.visibility = View.GONE
            addBlockView?.visibility = View.VISIBLE
        } else {
            rlPicBlockView?.visibility = View.VISIBLE
            addBlockView?.visibility = View.GONE

            val options = ImageOptions()
            options.setSampleSize(DensityUtil.dp2px(5f))
            ImageLoader.load(url, picView, options)
        }
    }
}
