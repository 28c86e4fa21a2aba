/*
 * Holds a status code, a message and a Data page that is non-null by type: a list of records and a
 * total kept as a string. Every nested level defaults to an empty object or list, so each record
 * has a Lesperiod, though its id and beginDate may still be null.
 */
package com.bellevex.JswApp.entity

class InterviewClassBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data = Data()
) {

    class Data(
        val records: List<Record> = ArrayList(),
        val total: String = ""
    ) {

        class Record(
            val appointFlag: String = "",
            val beginDate: String? = null,
            val lesName: String = "",
            val lesperiod: Lesperiod = Lesperiod(),
            val lineFlag: String = "",
            val remainAppointNum: String = "",
            val tags: List<String> = ArrayList(),
            val teacherName: String = "",
            val teacherPhotoUrL: String = ""
        ) {

            class Lesperiod(
                val id: String? = null,
                val status: String = ""
            )
        }
    }
}
