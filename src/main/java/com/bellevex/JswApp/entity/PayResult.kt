package com.bellevex.JswApp.entity

/** The result map the Alipay SDK hands back: resultStatus ("9000" = paid). */
class PayResult(rawResult: Map<String, String>?) {
    val resultStatus: String? = rawResult?.get("resultStatus")
}
