/*
 * Refund-order response: refund amount, way and stage, payee bank details, how the book and
 * invoice are sent back with their express numbers, agreement text, reject reason and status.
 */
package com.bellevex.JswApp.entity

class RespReturnOrderBean(
    val code: Int = 0,
    val message: String = "",
    val `data`: Data? = null
) {

    /**
     * Only the show status, refund way, reject reason, stage and status are non-null strings;
     * every other field may be null.
     */
    class Data(
        val agreementContent: String? = null,
        val bankNo: String? = null,
        val billWay: String? = null,
        val billWayDesc: String? = null,
        val bookSendBackExpressNo: String? = null,
        val bookWay: String? = null,
        val bookWayDesc: String? = null,
        val branchBank: String? = null,
        val branchBankCity: String? = null,
        val branchBankProvice: String? = null,
        val id: String? = null,
        val invoiceSendBackExpressNo: String? = null,
        val isdiffer: String? = null,
        val msgImg: String? = null,
        val payeeName: String? = null,
        val receiveBank: String? = null,
        val refundAmt: String? = null,
        val refundRightShowStatus: String = "",
        val refundWay: String = "",
        val rejectReason: String = "",
        val signType: String? = null,
        val stageNum: String = "",
        val status: String = "",
        val type: String? = null
    )
}
