package com.bellevex.JswApp.entity

class MyCourseBean(
    val dataList: MutableList<DataListBean>? = null,
    var isCheck: Boolean = false,
    var isSelect: Boolean = false
) {

    class DataListBean(
        val courseId: String = "",
        val courseTitle: String = "",
        val examType: Int = 0,
        val filePath: String = "",
        var isSelect: Boolean = false,
        val lesperiod: String = "",
        val lesperiodName: String = "",
        val skuId: String = "",
        val type: Int = 0
    )
}
