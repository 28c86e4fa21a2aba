/*
 * Holds a code and message, with non-null data listing WorkBean records. The nested Record class
 * has only id and levelMax.
 */
package com.bellevex.JswApp.entity

class WorkRespBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data = Data()
) {

    class Data(
        val records: MutableList<WorkBean> = ArrayList()
    ) {

        class Record(
            val id: String = "",
            val levelMax: String = ""
        )
    }
}
