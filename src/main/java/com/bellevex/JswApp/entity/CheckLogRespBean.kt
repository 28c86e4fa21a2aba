/*
 * A server reply with check-in streak figures: continuous and cumulative days, continuous points,
 * and a continuity flag.
 */
package com.bellevex.JswApp.entity

class CheckLogRespBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val continuousDay: String? = null,
        val continuousIntegral: String = "",
        val cumulativeDay: String? = null,
        @JvmField val isContinuous: String? = null
    ) {
        fun isContinuous() = isContinuous
    }
}
