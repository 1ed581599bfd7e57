package com.dravavik.live.friend.model.event

/** Posted when a gender filter of the nearby list is chosen. */
class GenderEvent(@JvmField var gender: String? = null)
