package com.dravavik.live.friend.ui.activity

import com.dravavik.live.friend.ui.dialog.PictureChoeseDialog

/** Hands the picture source chosen in the dialog to the skill picture page. */
class SourceDialogListener(private val activity: SkillPictureEditActivity) : PictureChoeseDialog.SourceListener {

    override fun onTakePhoto() {
        activity.clickTakePhoto()
    }

    override fun onSelectPicture() {
        activity.clickSelectPicture()
    }
}
