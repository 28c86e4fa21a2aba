/*
 * Holds a status code, a message and a nullable list of live sessions, each with teacher, tags and
 * flags, and a Lesperiod that defaults to one with an empty id rather than null.
 */
package com.bellevex.JswApp.entity

class LiveBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: MutableList<Data>? = null
) {

    class Data(
        val appointFlag: String? = null,
        val beginDate: String? = null,
        val lesName: String? = null,
        val lesperiod: Lesperiod = Lesperiod(),
        val lineFlag: String? = null,
        val tags: MutableList<String>? = null,
        val teacherName: String? = null,
        val teacherPhotoUrL: String = ""
    ) {

        class Lesperiod(
            val id: String = ""
        )
    }
}
