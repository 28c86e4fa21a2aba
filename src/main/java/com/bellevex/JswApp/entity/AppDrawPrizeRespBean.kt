/*
 * Models a prize-draw reply: a status code, message, timestamp and a nested Data payload.
 */
package com.bellevex.JswApp.entity

class AppDrawPrizeRespBean(
    var code: Int = 0,
    var message :String,
    var timestamp: String,
    val data: Data
) {
    /**
     * Each field defaults to an empty string.
     */
    data class Data(
        var drawRecordId: String = "",
        var prizeId: String = "",
        var prizeType: String = ""
    )
}
