package com.dravavik.live.friend.ui.adapter

import com.dravavik.live.friend.model.SkillItemInfo

/** A skill of the skill category list was tapped. */
interface OnSkillItemClickListener {
    fun onItemClick(skillInfo: SkillItemInfo?, position: Int?)
}
