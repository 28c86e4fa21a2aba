package com.bellevex.JswApp.entity

class InvoiceBeforInfo {

    class DataBean {

        class NotSignOrderListBean(
            val id: String = "",
            val productSkuId: String = ""
        )
    }
}
