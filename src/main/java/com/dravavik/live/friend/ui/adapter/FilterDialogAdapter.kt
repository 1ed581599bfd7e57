/*
 * Adapter that lists the filter skills as plain centered text rows. A tap marks that bean as the
 * only selected one, redraws the list and hands the bean to onPick. The selection lives in the
 * beans' isSelect flags, so whoever holds the same list sees it.
 */
package com.dravavik.live.friend.ui.adapter

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dravavik.live.friend.model.FilterBean
import com.scwang.smartrefresh.layout.util.DensityUtil

/** The skills of the friend home filter; the chosen one is marked (isSelect). */
class FilterDialogAdapter(private val items: List<FilterBean>, private val onPick: (FilterBean) -> Unit) :
    RecyclerView.Adapter<FilterDialogAdapter.ViewHolder>() {

    class ViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        /**
         * Rows are built in code rather than from a layout, and the holder keeps the TextView.
         */
        val view = TextView(parent.context)
        view.gravity = Gravity.CENTER
        view.setPadding(0, DensityUtil.dp2px(10f), 0, DensityUtil.dp2px(10f))
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = items[position]
        holder.textView.text = bean.name
        holder.textView.setTextColor(if (bean.isSelect) Color.parseColor("#FFC600") else Color.parseColor("#333333"))
        holder.textView.setOnClickListener(View.OnClickListener {
            // The identity check clears every other bean, so exactly one stays selected even if
            // two beans are equal by value.
            items.forEach { it.isSelect = it === bean }
            // The whole list is redrawn because the position of the previously selected row is not
            // tracked.
            notifyDataSetChanged()
            onPick(bean)
        })
    }

    override fun getItemCount(): Int = items.size
}
