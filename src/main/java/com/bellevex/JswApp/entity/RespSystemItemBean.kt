/*
 * Holds a code and message, with data as a three-level tree. Each DataBean has a projectName and a
 * list of keyed groups (ListSkuCategoryKeyValBeanX, with keyName). Each group holds its values
 * (ListSkuCategoryKeyValBean, with valName and keyId). Every list defaults to empty.
 */
package com.bellevex.JswApp.entity

class RespSystemItemBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: MutableList<DataBean> = ArrayList()
) {

    class DataBean(
        val id: String = "",
        val listSkuCategoryKeyVal: MutableList<ListSkuCategoryKeyValBeanX> = ArrayList(),
        val projectName: String = ""
    ) {

        class ListSkuCategoryKeyValBeanX(
            val id: String = "",
            val keyName: String = "",
            val listSkuCategoryKeyVal: MutableList<ListSkuCategoryKeyValBean> = ArrayList()
        ) {

            /**
             * Only this innermost level has var fields, so isCheck can be toggled on a value in
             * place.
             */
            class ListSkuCategoryKeyValBean(
                var id: String = "",
                var isCheck: Boolean = false,
                var keyId: String = "",
                var valName: String = ""
            )
        }
    }
}
