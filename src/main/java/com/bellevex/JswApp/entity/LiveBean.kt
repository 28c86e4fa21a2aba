package com.bellevex.JswApp.entity

class LiveBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: MutableList<Data>? = null
) {

    class Data(
        val appointFlag: String? = null,
        val beginDate: String? = null,
        val lesName: String? = null,
        val lesperiod: Lesperiod? = null,
        val lineFlag: String? = null,
        val tags: String? = null,
        val teacherName: String? = null,
        val teacherPhotoUrL: String = ""
    ) {

        class Lesperiod(
            val id: String = ""
        )
    }
}
