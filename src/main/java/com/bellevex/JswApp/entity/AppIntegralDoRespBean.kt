/*
 * A server reply listing points tasks. Each task carries a cycle limit, a finished count, its
 * points, an image, an explanation, a name and a type.
 */
package com.bellevex.JswApp.entity

class AppIntegralDoRespBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: MutableList<Record>? = null
) {

    /** One points task; taskType 1..6 tells which screen does it. */
    class Record(
        val cycleLimit: Int = 0,
        val finishNum: Int = 0,
        val id: String = "",
        val pointNum: String? = null,
        val showImg: String = "",
        val taskExplain: String? = null,
        val taskName: String? = null,
        val taskType: Int = 0
    )
}
