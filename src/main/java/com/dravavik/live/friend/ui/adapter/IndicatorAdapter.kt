/*
 * Adapter that draws count small bars in code. setCurrentPosition stores which bar is lit and
 * redraws all of them, so the owner calls it whenever the shown picture changes.
 */
package com.dravavik.live.friend.ui.adapter

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.util.DensityUtil

/** One bar per picture of a dynamic; the bar of the picture shown is lit. */
class IndicatorAdapter(private val count: Int) : RecyclerView.Adapter<IndicatorAdapter.IndicatorHolder>() {

    private var currentPosition = 0

    class IndicatorHolder(view: View) : RecyclerView.ViewHolder(view)

    fun setCurrentPosition(position: Int) {
        currentPosition = position
        /**
         * A position outside 0..count-1 lights no bar.
         */
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IndicatorHolder {
        val view = View(parent.context)
        // Each bar is 16dp by 3dp with 2dp on each side, so it takes 20dp of width.
        val params = RecyclerView.LayoutParams(DensityUtil.dp2px(16f), DensityUtil.dp2px(3f))
        params.leftMargin = DensityUtil.dp2px(2f)
        params.rightMargin = params.leftMargin
        view.layoutParams = params
        return IndicatorHolder(view)
    }

    override fun onBindViewHolder(holder: IndicatorHolder, position: Int) {
        // The lit bar is opaque white, and the others are white at alpha 0x66, about 40%.
        holder.itemView.setBackgroundColor(if (position == currentPosition) Color.WHITE else Color.parseColor("#66FFFFFF"))
    }

    override fun getItemCount(): Int = count
}
