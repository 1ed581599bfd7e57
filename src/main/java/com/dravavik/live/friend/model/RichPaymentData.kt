package com.dravavik.live.friend.model

/** The recharge choices offered to the user. */
data class RichPaymentData(@JvmField var payment: List<Payment>? = null)
