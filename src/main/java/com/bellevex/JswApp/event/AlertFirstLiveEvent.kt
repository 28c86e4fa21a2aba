package com.bellevex.JswApp.event

/** A push message to act on once the main screen is up (sticky). */
class AlertFirstLiveEvent(val pushBean: PushBean?) {
    /** The push payload: type 1/2 enter a (public) live lesson, 7 opens the paid order's agreement, 8 the order. */
    class PushBean(
        val type: String? = null,
        val lesperiodId: String = "",
        val skuId: String = "",
        val orderId: String? = null,
        val spuType: String? = null
    )
}
