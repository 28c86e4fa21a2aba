package com.bellevex.JswApp.entity

class DownLoadListBean(
    val dataList: MutableList<DataListBean>? = null,
    var isCheck: Boolean = false,
    var isShow: Boolean = false
) {

    class DataListBean(
        val classTitle: String? = null,
        val courseId: String = "",
        val downLocation: Int = 0,
        val fileSize: Int = 0,
        val imageUrl: String = "",
        val lesperiod: String = "",
        val skuId: String = "",
        val type: Int = 0,
        val userId: String = ""
    )
}
