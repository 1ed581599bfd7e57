/*
 * Handles add and delete taps from the photo grid of a SkillPictureEditActivity. Add opens a photo
 * source dialog capped so the grid stays within nine photos. Delete removes the tapped photo and
 * refreshes the grid and the save button.
 */
package com.dravavik.live.friend.ui.activity

import com.dravavik.live.friend.ui.adapter.SkillPictureAdapter
import com.dravavik.live.friend.ui.dialog.PictureChoeseDialog

class PictureAdapterListener(activity: SkillPictureEditActivity) :
        SkillPictureAdapter.OnPictureItemClickListener {

    private var activity: SkillPictureEditActivity? = activity

    override fun onClickAdd(position: Int) {
        activity?.let {
            //如果列表的总长度只有1, 表示只显示"添加"按钮, 则最多显示9张照片
            if (null != it.skillPicAdapter && it.skillPicAdapter!!.itemCount == 1) {
                it.pictureChoeseDialog = PictureChoeseDialog(it, 9)
            } else { //如果列表的总长度大于1, 则最多选择{9 - skillPicAdapter.itemCount + 1}张
                // With an itemCount of 4 the dialog allows 9 - 4 + 1 = 6 more photos; a null
                // adapter counts as 0.
                it.pictureChoeseDialog = PictureChoeseDialog(it, 9-(if(null == it.skillPicAdapter) 0 else it.skillPicAdapter!!.itemCount)+1)
            }
            it.pictureChoeseDialog?.let { dlg ->
                dlg.setSourceDialogListener(SourceDialogListener(it))
                dlg.show()
            }
        }
    }

    override fun onClickDelete(position: Int) {
        activity?.let {
            if(null == it.skillPicAdapter) {
                return
            }
            // position indexes picList directly, so it must be a valid index there; the adapter is
            // then reset from the shortened list.
            it.picList.removeAt(position)
            it.skillPicAdapter!!.setPictureList(it.picList)
            it.changeSavaStatus()
        }
    }
}
