/*
 * Flattens skill categories into one list in which each category adds a title row followed by its
 * skill rows. Title rows and skill rows are drawn by different holders. setDataList rebuilds two
 * parallel lists, rows and types. Their indexes must stay aligned, because getItemViewType reads
 * types while binding reads rows. Taps on skill rows reach mListener, which is passed to each
 * skill holder when it is created.
 */
package com.dravavik.live.friend.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dravavik.live.friend.R
import com.dravavik.live.friend.model.SkillCategoryListData
import com.dravavik.live.friend.model.SkillItemInfo
import com.dravavik.live.friend.ui.holder.BaseSkillHolder
import com.dravavik.live.friend.ui.holder.CategorySkillItemHolder
import com.dravavik.live.friend.ui.holder.CategorySkillTitleHolder

/** The skills one can apply for: each category's name as a title row, then its skills. */
class SkillCategoryListAdapter : RecyclerView.Adapter<BaseSkillHolder<SkillItemInfo>>() {

    var mListener: OnSkillItemClickListener? = null
    private val rows = ArrayList<SkillItemInfo>()
    /**
     * Always the same length as rows. Each entry is CATEGORY_TYPE_TITLE or CATEGORY_TYPE_SKILL for
     * the row at that index.
     */
    private val types = ArrayList<Int>()

    fun setDataList(list: List<SkillCategoryListData.SkillCategory>) {
        rows.clear()
        types.clear()
        for (category in list) {
            // The title row is a SkillItemInfo that holds only the category name. For example,
            // category A with two skills and category B with none give rows [A, skill, skill, B]
            // and types [1, 2, 2, 1].
            rows.add(SkillItemInfo(name = category.name))
            types.add(CATEGORY_TYPE_TITLE)
            // A null skill list adds no skill rows, so that category still shows its title.
            category.list?.forEach {
                rows.add(it)
                types.add(CATEGORY_TYPE_SKILL)
            }
        }
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int = types[position]

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseSkillHolder<SkillItemInfo> {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == CATEGORY_TYPE_TITLE) {
            CategorySkillTitleHolder(inflater.inflate(R.layout.module_friend_item_category_skill_title, parent, false))
        } else {
            // The listener's current value is passed here, so holders created before mListener is
            // set receive null.
            CategorySkillItemHolder(inflater.inflate(R.layout.module_friend_item_category_skill, parent, false), mListener)
        }
    }

    override fun onBindViewHolder(holder: BaseSkillHolder<SkillItemInfo>, position: Int) {
        holder.bindData(rows[position], position)
    }

    override fun getItemCount(): Int = rows.size

    companion object {
        const val CATEGORY_TYPE_TITLE = 1
        const val CATEGORY_TYPE_SKILL = 2
    }
}
