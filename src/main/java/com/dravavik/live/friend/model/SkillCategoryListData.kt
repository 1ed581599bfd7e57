package com.dravavik.live.friend.model

/** The skills one can apply for, by category. */
data class SkillCategoryListData(@JvmField var list: List<SkillCategory>? = null) {
    data class SkillCategory(@JvmField var name: String? = null, @JvmField var list: List<SkillItemInfo>? = null)
}
