package com.dravavik.live.friend.ui.holder

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.dravavik.live.friend.model.SkillItemInfo

class CategorySkillTitleHolder(itemView: View) :
    BaseSkillHolder<SkillItemInfo>(itemView) {

    init {
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the title spans the row and its height
        // wraps the text.
        val layoutParams = RecyclerView.LayoutParams(-1, -2)
        layoutParams.leftMargin = DensityUtil.dp2px(5f)
        layoutParams.topMargin = layoutParams.leftMargin
        layoutParams.rightMargin = layoutParams.leftMargin
        layoutParams.bottomMargin = layoutParams.leftMargin
        itemView.layoutParams = layoutParams
    }

    override fun bindData(skillInfo: SkillItemInfo?, position: Int) {
        skillInfo?.run skill@{
            (itemView as? TextView)?.run {
                textSize = 14f
                setTextColor(Color.parseColor("#999999"))
                text = this@skill.name ?: ""
            }
        }
    }
}
