package com.bellevex.JswApp.entity

class RespSystemItemBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: MutableList<DataBean>? = null
) {

    class DataBean(
        val id: String = "",
        val listSkuCategoryKeyVal: MutableList<ListSkuCategoryKeyValBeanX>? = null,
        val projectName: String = ""
    ) {

        class ListSkuCategoryKeyValBeanX(
            val id: String = "",
            val keyName: String = "",
            val listSkuCategoryKeyVal: MutableList<ListSkuCategoryKeyValBean>? = null
        ) {

            class ListSkuCategoryKeyValBean(
                var id: String = "",
                var isCheck: Boolean = false,
                var keyId: String = "",
                var valName: String = ""
            )
        }
    }
}
