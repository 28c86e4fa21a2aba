/*
 * Models a response envelope whose data list holds refund records, each with amounts, statuses and
 * dates as strings plus two lists of receipt images. Every class here is a Kotlin data class with
 * only mutable, non-null constructor properties and no defaults or methods, so equality, hashing,
 * copy and toString all come from those properties.
 */
package com.bellevex.JswApp.entity

/**
 * Nothing here checks field values; code, message and the rest are stored as given, and data may
 * be an empty list.
 */
data class RefundListBean(
    var code: Int,
    var `data`: List<Data>,
    var extra: String,
    var message: String,
    var path: String,
    var timestamp: String
) {
    /**
     * Not declared inner, so a record can be built without an enclosing RefundListBean; amounts
     * such as payAmt and refundAmt are strings and must be parsed before any arithmetic.
     */
    data class Data(
        var type: String,
        var signType: String,
        var stageNum: String,
        var curStageNum: String,
        var curStageAmt: String,
        var overdueNum: String,
        var overdueAmt: String,
        var bankNo: String,
        var belongCompanyId: String,
        var belongCompanyName: String,
        var billWay: String,
        var billWayDesc: String,
        var bookSendBackExpressNo: String,
        var bookWay: String,
        var bookWayDesc: String,
        var branchBank: String,
        var branchBankCity: String,
        var branchBankProvice: String,
        var channel: String,
        var companyId: String,
        var delFlag: String,
        var department: String,
        var firstAuditPerson: String,
        var firstRejectReason: String,
        var groupId: String,
        var id: String,
        var insertBy: String,
        var insertDate: String,
        var insertDateEnd: String,
        var insertDateStart: String,
        var invoiceSendBackExpressNo: String,
        var isbankRefund: String,
        var iscease: String,
        var isdiffer: String,
        var isprior: String,
        var lastUpdateBy: String,
        var lastUpdateDate: String,
        var msgImg: String,
        var nickname: String,
        var orderId: String,
        var orderNumber: String,
        var payAmt: String,
        var payReceiptList: List<PayReceipt>,
        var payeeName: String,
        var perfectDate: String,
        var perfectDateEnd: String,
        var perfectDateStart: String,
        var phone: String,
        var projectName: String,
        var projectType: String,
        var reBackReceiptList: List<ReBackReceipt>,
        var reason: String,
        var receiveBank: String,
        var refundAmt: String,
        var refundRightShowStatus: String,
        var refundTime: String,
        var refundWay: String,
        var remarks: String,
        var secondAuditPerson: String,
        var secondRejectReason: String,
        var skuName: String,
        var specialRemarks: String,
        var status: String
    ) {
        // Has the same two properties as ReBackReceipt but is a separate class, so a PayReceipt
        // never equals a ReBackReceipt holding identical values.
        data class PayReceipt(
            var imageUrl: String,
            var workDataId: String
        )

        // Being its own type, a List<PayReceipt> cannot be assigned to reBackReceiptList, or the
        // reverse, without mapping each element.
        data class ReBackReceipt(
            var imageUrl: String,
            var workDataId: String
        )
    }
}
