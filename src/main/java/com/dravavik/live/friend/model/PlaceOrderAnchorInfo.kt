/*
 * Holds a uid, level, vip, optional Noble, display strings and the SkillItemInfo being ordered;
 * noble and skill have no defaults, so callers must pass them.
 */
package com.dravavik.live.friend.model

import com.dravavik.live.mintv.model.Noble

data class PlaceOrderAnchorInfo(
    @JvmField
    var uid: Int = 0,
    @JvmField
    var level: Int = 0,
    @JvmField
    var vip: Int = 0,
    @JvmField
    var noble: Noble?,
    @JvmField
    var nickname: String? = "",
    @JvmField
    var portrait: String? = "",
    @JvmField
    var skill: SkillItemInfo?
)
