/*
 * Response for a refund signature record: signer name and ID card, signature file path, template
 * name and path, sign type and work data id.
 */
package com.bellevex.JswApp.entity

class RespRefundSignBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val id: String? = null,
        val idCard: String = "",
        val name: String = "",
        val signFilePath: String? = null,
        val signType: String? = null,
        val templateName: String? = null,
        val templatePath: String? = null,
        val type: String? = null,
        val workDataId: String = ""
    )
}
