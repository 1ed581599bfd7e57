/*
 * Shows picture URLs in cells, followed by one trailing add cell while the count is below maxSize.
 * Every cell shares cellListener. It turns a cell's delete tap into the page's onClickDelete with
 * that position, and an add tap into onClickAdd with the current picture count. The pictures are
 * replaced as a whole through setPictureList.
 */
package com.dravavik.live.friend.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dravavik.live.friend.R

/**
 * The pictures of a skill in a grid, with the "add" tile after them while fewer than MAX_SIZE.
 */
class SkillPictureAdapter : RecyclerView.Adapter<SkillPictureHodler>() {

    /** What a cell reports: its delete button (with its picture and position) or the add tile. */
    interface OnSkillPicClickListener {
        fun onClickDelete(url: String?, position: Int)
        fun onClickAdd()
    }

    /** What the page is told. */
    interface OnPictureItemClickListener {
        fun onClickAdd(position: Int)
        fun onClickDelete(position: Int)
    }

    private val pictures = ArrayList<String>()
    /**
     * Defaults to nine. setMAX_SIZE does not notify, so the add cell appears or disappears only on
     * the next redraw.
     */
    private var maxSize = 9
    private var listener: OnPictureItemClickListener? = null

    private val cellListener = object : OnSkillPicClickListener {
        override fun onClickDelete(url: String?, position: Int) {
            listener?.onClickDelete(position)
        }

        override fun onClickAdd() {
            // The add cell always sits right after the pictures, so the position reported for the
            // next picture equals pictures.size.
            listener?.onClickAdd(pictures.size)
        }
    }

    fun setMAX_SIZE(max: Int) {
        maxSize = max
    }

    fun setListener(listener: OnPictureItemClickListener) {
        this.listener = listener
    }

    fun setPictureList(list: List<String>) {
        pictures.clear()
        pictures.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Only the trailing add cell lies past the pictures, so every position at or after
     * pictures.size is ITEM_TYPE_ADD.
     */
    override fun getItemViewType(position: Int): Int = if (position < pictures.size) ITEM_TYPE_PICTURE else ITEM_TYPE_ADD

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SkillPictureHodler {
        return SkillPictureHodler(LayoutInflater.from(parent.context).inflate(R.layout.module_friend_item_skill_picture, parent, false), cellListener)
    }

    override fun onBindViewHolder(holder: SkillPictureHodler, position: Int) {
        // The add cell receives a null picture, because getOrNull reads past the end of the list.
        holder.bindData(pictures.getOrNull(position), position, getItemViewType(position))
    }

    /**
     * Example: maxSize 9 with 3 pictures gives 4 cells. With 9 or more pictures there is one cell
     * per picture and no add cell.
     */
    override fun getItemCount(): Int = if (pictures.size < maxSize) pictures.size + 1 else pictures.size

    companion object {
        const val ITEM_TYPE_PICTURE = 0
        const val ITEM_TYPE_ADD = 1
    }
}
