/*
 * A dialog offering take photo, pick from album, or cancel. Each choice closes the dialog first
 * and then calls the registered SourceListener. When no listener is set, a choice only closes the
 * dialog.
 */
package com.dravavik.live.friend.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.dravavik.live.friend.R

/**
 * Where skill pictures come from: the camera or the album (at most maxCount more pictures).
 */
class PictureChoeseDialog(activity: Activity, val maxCount: Int) : Dialog(activity) {

    interface SourceListener {
        fun onTakePhoto()
        fun onSelectPicture()
    }

    private var sourceListener: SourceListener? = null

    init {
        setContentView(R.layout.module_friend1v1_dialog_picture_choose)
        // Dismissing before calling the listener keeps the dialog from staying over whatever the
        // listener opens next.
        findViewById<TextView>(R.id.tv_take_photo).setOnClickListener {
            dismiss()
            sourceListener?.onTakePhoto()
        }
        findViewById<TextView>(R.id.tv_select_picture).setOnClickListener {
            dismiss()
            sourceListener?.onSelectPicture()
        }
        // Cancel only closes the dialog and tells no listener.
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }

    fun setSourceDialogListener(listener: SourceListener) {
        sourceListener = listener
    }

    override fun show() {
        super.show()
        // Gravity and a full-width layout are set after super.show() has created the window. This
        // makes the dialog sit at the bottom of the screen across its full width.
        window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
