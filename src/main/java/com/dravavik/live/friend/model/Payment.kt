package com.dravavik.live.friend.model

/**
 * One recharge choice: a preset (type 0) with its price in cents, or the custom amount (type 1).
 */
data class Payment(
    @JvmField var id: Int = 0,
    @JvmField var type: Int = 0,
    @JvmField var diamond: Int = 0,
    @JvmField var payMoney: Int? = 0,
    @JvmField var selected: Boolean = false
)
