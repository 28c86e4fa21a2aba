package com.bellevex.JswApp.entity

class RespUpdateClassBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: MutableList<DataBean>? = null,
    val getCode: String = "",
    val getData: String = ""
) {

    class DataBean(
        val buyers: String? = null,
        val getId: String = "",
        val getImage: String = "",
        val getPriceSale: String = "",
        val getPriceView: String = "",
        val getSkuName: String = "",
        val getSpuType: String = "",
        val getTeacherList: String = "",
        val id: String = "",
        val image: String = "",
        val isAsBuyer: Boolean = false,
        val pid: String = "",
        val ppriceSale: String = "",
        var priceMin: String = "",
        var priceSale: String = "",
        val skuName: String? = null,
        val spuType: String = "",
        val teacherList: MutableList<TeacherListBean>? = null
    ) {

        class TeacherListBean(
            val photoUrl: String? = null
        )
    }
}
