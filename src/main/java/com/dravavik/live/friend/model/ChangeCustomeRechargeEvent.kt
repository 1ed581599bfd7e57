package com.dravavik.live.friend.model

/** Posted when the custom recharge amount is typed in. */
class ChangeCustomeRechargeEvent(@JvmField var customMoney: Int?, @JvmField var position: Int?)
