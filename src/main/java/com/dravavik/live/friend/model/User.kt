/*
 * Plain user record; noble has no default, so each construction must supply it, even as null.
 */
package com.dravavik.live.friend.model

import com.dravavik.live.mintv.model.Noble

data class User(
    @JvmField var uid: Int = 0,    @JvmField var vip: Int = 0,    @JvmField var noble: Noble?,    @JvmField var level: Int = 0,    @JvmField var portrait: String? = "",    @JvmField var nickname: String? = ""
)
