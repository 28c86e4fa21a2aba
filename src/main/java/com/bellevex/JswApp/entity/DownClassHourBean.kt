/*
 * Holds a code, a message and a nullable list of classes; each class has a mutable isCheck flag
 * and nullable lessons whose down and type can change in place.
 */
package com.bellevex.JswApp.entity

class DownClassHourBean(
    val code: Int = 0,
    val message: String? = null,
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
            var down: Int = 0,
            val id: String = "",
            val name: String? = null,
            var type: Int = 0,
            val urlLiveDownload: String = ""
        )
    }
}
