/*
 * Holds a code and message, with nullable data listing RecordsBean entries. Each entry has begin
 * and end lesperiod strings, a buyer count, a sku id and name, and two Boolean flags. Most of the
 * entry's fields are var.
 */
package com.bellevex.JswApp.entity

class RespShortMoticeBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: DataBean? = null
) {

    class DataBean(
        val records: List<RecordsBean> = ArrayList()
    ) {

        class RecordsBean(
            var beginLesperiod: String = "",
            var buyers: Int = 0,
            var endLesperiod: String = "",
            var isOrderFlag: Boolean = false,
            var isTitle: Boolean = false,
            val lesperodId: String? = null,
            val skuId: String = "",
            var skuName: String = ""
        ) {
            /** The same flags as [isOrderFlag] and [isTitle], under the other names callers use. */
            var orderFlag: Boolean
                /**
                 * The JVM names are changed because isOrderFlag and isTitle already generate
                 * setOrderFlag and setTitle, which are the default setter names here too, so the
                 * plain names would clash. Neither property has a backing field of its own.
                 */
                @JvmName("getOrderFlagValue") get() = isOrderFlag
                @JvmName("setOrderFlagValue") set(value) { isOrderFlag = value }
            var title: Boolean
                @JvmName("getTitleValue") get() = isTitle
                @JvmName("setTitleValue") set(value) { isTitle = value }
        }
    }
}
