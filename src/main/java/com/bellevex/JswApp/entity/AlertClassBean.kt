/*
 * A server reply whose data names a lesson period by its id and name, together with a video
 * coordinate string.
 */
package com.bellevex.JswApp.entity

class AlertClassBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: DataBean? = null
) {

    class DataBean(
        val lesperiodId: String = "",
        val lesperiodName: String = "",
        val videoCoordinate: String = ""
    )
}
