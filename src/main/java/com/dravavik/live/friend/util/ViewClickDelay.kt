package com.dravavik.live.friend.util

import android.view.View
import com.dravavik.live.friend.R

/**
 * clickDelay: a click listener that lets through one click per interval (default 500 ms).
 */
interface ViewClickDelay {
    fun <T : View> T.clickDelay(interval: Long = 500, block: (T) -> Unit) {
        setOnClickListener {
            val now = System.currentTimeMillis()
            val last = getTag(R.id.friend_click_delay_time) as? Long ?: 0L
            if (now - last >= interval) {
                setTag(R.id.friend_click_delay_time, now)
                block(this)
            }
        }
    }
}
