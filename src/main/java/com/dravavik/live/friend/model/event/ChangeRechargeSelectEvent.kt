package com.dravavik.live.friend.model.event

/** Posted when a recharge choice is tapped. */
class ChangeRechargeSelectEvent(@JvmField var position: Int?)
