/*
 * Holds a status code, a message, a timestamp and a list of order records as immutable value
 * objects, with no logic beyond the equality, copy and toString members Kotlin generates for data
 * classes.
 */
package com.zalderen.MqsApp.entity

/**
 * The wrapper keeps code and message as given and holds the records in a read-only List, which may
 * be empty; the backticks keep the property named exactly data, and timestamp stays a String, so
 * no date parsing or checking happens here.
 */
data class MainOrderPopBean(
        val code: Int,
        val `data`: List<Data>,
        val message: String,
        val timestamp: String
) {
    /**
     * Each Data holds one order as 64 non-null String fields with no defaults, so direct
     * construction must supply all of them; amounts such as payAmt and totalAmt, dates such as
     * insertDate and flags such as delFlag stay as text, leaving any arithmetic, comparison or
     * parsing to callers, and two records are equal only when all 64 strings match.
     */
    data class Data(
            val actId: String,
            val actSurplusAmt: String,
            val actType: String,
            val addressId: String,
            val classType: String,
            val crmChannelProject: String,
            val crmExamTime: String,
            val crmLevel: String,
            val crmPrice: String,
            val crmProject: String,
            val delFlag: String,
            val discountAmt: String,
            val expressType: String,
            val finLevel: String,
            val finSubject: String,
            val gainType: String,
            val id: String,
            val insertDate: String,
            val invoiceStatus: String,
            val invoiceType: String,
            val keyValJson: String,
            val lastUpdateDate: String,
            val linkType: String,
            val makeInvoiceFlag: String,
            val nickname: String,
            val operationType: String,
            val orderModel: String,
            val orderSn: String,
            val orderState: String,
            val originalId: String,
            val parentId: String,
            val payAmt: String,
            val payStatus: String,
            val phone: String,
            val platMerchantId: String,
            val productId: String,
            val productSkuId: String,
            val productTitle: String,
            val productType: String,
            val receiverCityCode: String,
            val receiverCityName: String,
            val receiverDetailAddress: String,
            val receiverName: String,
            val receiverPhone: String,
            val receiverProvinceCode: String,
            val receiverProvinceName: String,
            val receiverRegionCode: String,
            val receiverRegionName: String,
            val refundStatus: String,
            val remark: String,
            val sarsType: String,
            val sendStatus: String,
            val sendType: String,
            val showFlag: String,
            val signPrice: String,
            val signRemind: String,
            val signType: String,
            val skuName: String,
            val skuValText: String,
            val sourceType: String,
            val spocOrderNumber: String,
            val totalAmt: String,
            val userId: String,
            val validity: String
    )
}
