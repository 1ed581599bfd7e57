package com.dravavik.live.friend.model

/**
 * One play order as the order page shows it: the two parties, the skill, the times and the state.
 * is_seller is 1 when the signed-in user serves the order.
 */
data class PlaceOrderDetail(
    @JvmField var order_id: String? = null,
    @JvmField var status: Int = 0,
    @JvmField var is_seller: Int = 0,
    @JvmField var num: Int = 0,
    @JvmField var price: Int = 0,
    @JvmField var income: Int = 0,
    @JvmField var closed_left: Long = 0,
    @JvmField var cancel: String? = null,
    @JvmField var created_at: String? = null,
    @JvmField var started_at: String? = null,
    @JvmField var anchor: PlaceOrderAnchorInfo? = null,
    @JvmField var user: User? = null
)
