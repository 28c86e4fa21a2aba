package com.bellevex.JswApp.entity

class DownClassHourBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: MutableList<DataBean>? = null
) {

    class DataBean(
        val examType: Int = 0,
        val id: String = "",
        var isCheck: Boolean = false,
        val listLesperiod: MutableList<ListLesperiodBean>? = null,
        val name: String? = null
    ) {

        class ListLesperiodBean(
            val down: Int = 0,
            val id: String = "",
            val name: String? = null,
            var type: Int = 0,
            val urlLiveDownload: String = ""
        )
    }
}
