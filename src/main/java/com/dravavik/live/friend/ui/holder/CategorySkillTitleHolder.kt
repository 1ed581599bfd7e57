/*
 * Binds a section header row: the constructor makes it full width with 5 dp margins, and bindData
 * writes the entry's name in grey 14 sp text.
 */
package com.dravavik.live.friend.ui.holder

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.dravavik.live.friend.model.SkillItemInfo

class CategorySkillTitleHolder(itemView: View) :
    BaseSkillHolder<SkillItemInfo>(itemView) {

    init {
        val layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.leftMargin = DensityUtil.dp2px(5f)
        layoutParams.topMargin = layoutParams.leftMargin
        layoutParams.rightMargin = layoutParams.leftMargin
        layoutParams.bottomMargin = layoutParams.leftMargin
        itemView.layoutParams = layoutParams
    }

    override fun bindData(skillInfo: SkillItemInfo?, position: Int) {
        // Binding happens only when skillInfo is non-null and the item view is a TextView;
        // otherwise the row keeps what it showed. The skill label lets the inner run read the
        // SkillItemInfo name rather than the TextView's own members.
        skillInfo?.run skill@{
            (itemView as? TextView)?.run {
                textSize = 14f
                setTextColor(Color.parseColor("#999999"))
                text = this@skill.name ?: ""
            }
        }
    }
}
