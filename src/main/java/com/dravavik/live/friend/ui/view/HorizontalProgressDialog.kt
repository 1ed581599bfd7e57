/*
 * A dialog that cannot be cancelled and shows a horizontal bar with a line of text, built in code
 * as a vertical layout padded by 16 dp.
 */
package com.dravavik.live.friend.ui.view

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/** An upload progress dialog: a horizontal bar and its percentage text. */
class HorizontalProgressDialog(context: Context) : Dialog(context) {

    private val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
    private val progressText = TextView(context)

    init {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        // Converts 16 dp to pixels, so a density of 2.0 gives 32 px on each side.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        layout.setPadding(padding, padding, padding, padding)
        // With a maximum of 100, the value given to setTProgress reads as a percentage.
        progressBar.max = 100
        layout.addView(progressBar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        layout.addView(progressText, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        setContentView(layout)
        // Back presses and outside touches do not close it, so the caller must dismiss it.
        setCancelable(false)
    }

    /**
     * Sets the caption and the bar together; the text is not derived from the number.
     */
    fun setTProgress(text: String, progress: Int) {
        progressText.text = text
        progressBar.progress = progress
    }
}
