package com.dravavik.live.friend.model.event

/**
 * Posted by the skill editors: which attribute changed (MySkillEditActivity.SKILL_ATTRI_* bit) and its new value.
 */
class SkillChangeEvent(
    @JvmField var skillId: Int,
    @JvmField var changeAttri: Int,
    @JvmField var trait: String? = null,
    @JvmField var detail: String? = null,
    @JvmField var picture: ArrayList<String>? = null,
    @JvmField var voice: String? = null
)
