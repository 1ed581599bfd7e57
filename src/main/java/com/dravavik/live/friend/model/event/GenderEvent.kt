package com.dravavik.live.friend.model.event

/** Posted when a gender filter of the nearby list is chosen (0 all, 1 men, 2 women). */
class GenderEvent(@JvmField var type: Int = 0)
