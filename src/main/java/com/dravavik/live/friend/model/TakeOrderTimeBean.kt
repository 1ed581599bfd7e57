package com.dravavik.live.friend.model

/** When the user takes orders: the days of the cycle and the start and end times. */
data class TakeOrderTimeBean(
    @JvmField var cycle: String? = null,
    @JvmField var start_time: String? = null,
    @JvmField var end_time: String? = null
)
