package com.bellevex.JswApp.entity

class InvoiceHistoryBean {

    class DataBean {

        class RecordsBean(
            val cityCode: String = "",
            val cityName: String? = null,
            val companyLinkPhone: String? = null,
            val companyRegAddr: String? = null,
            val detailAddress: String? = null,
            val email: String? = null,
            val expressNum: String? = null,
            val id: String? = null,
            val invoiceAmt: String? = null,
            val invoiceCategory: String? = null,
            val invoiceCustName: String? = null,
            val invoiceType: String = "",
            val linkPerson: String? = null,
            val linkPhone: String? = null,
            val openingBank: String? = null,
            val openingBankNo: String? = null,
            val provinceCode: String = "",
            val provinceName: String? = null,
            val regionCode: String = "",
            val regionName: String? = null,
            val status: String = "",
            val taxpayerNo: String? = null
        )
    }
}
