package com.bellevex.JswApp.entity

class RespMyClassTaskBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: MutableList<DataBean>? = null,
    val getCode: String = ""
) {

    class DataBean(
        var beginDate: String = "",
        var beginDateNearly: String = "",
        var categoryId: String = "",
        var delFlag: String = "",
        var endDate: String = "",
        var id: String = "",
        var insertBy: String = "",
        var insertDate: String = "",
        var isCheck: Boolean = false,
        var lastUpdateBy: String = "",
        var lastUpdateDate: String = "",
        var lesTotal: String = "",
        var listLesperiod: MutableList<ListLesperiodBean> = ArrayList(),
        var mediaLong: String = "",
        var name: String? = null,
        var remarks: String = "",
        var sortNum: String = "",
        var summary: String = "",
        var teachers: String = "",
        var version: String = ""
    ) {

        class ListLesperiodBean(
            val beginDate: String? = null,
            val check: Boolean = false,
            val id: String = "",
            val insertDate: String? = null,
            var isCheck: Boolean = false,
            val name: String? = null,
            val status: String = "",
            val teacherId: String? = null,
            val type: String = "",
            val urlLivePlayback: String = "",
            val urlVideoBd: String? = null,
            val urlVideoHd: String? = null,
            val urlVideoSource: String? = null
        )
    }
}
