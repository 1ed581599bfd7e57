/*
 * Holds order identifiers and a credential, all nullable and null by default.
 */
package com.dravavik.live.friend.model

data class SkillPlaceOrderInfo(
    @JvmField
    var order_id: String? = null,
    @JvmField
    var orderId: String? = null,
    @JvmField
    var credential: String? = null
)
