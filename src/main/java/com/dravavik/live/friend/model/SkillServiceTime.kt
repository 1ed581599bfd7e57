package com.dravavik.live.friend.model

/** The hours a user takes orders today and tomorrow ("HH:mm" times). */
data class SkillServiceTime(@JvmField var today: ServiceDay? = null, @JvmField var tomorrow: ServiceDay? = null) {
    data class ServiceDay(
        @JvmField var date: String? = null,
        @JvmField var start_time: String? = null,
        @JvmField var end_time: String? = null
    )
}
