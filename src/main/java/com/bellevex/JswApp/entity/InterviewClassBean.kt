package com.bellevex.JswApp.entity

class InterviewClassBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: Data = Data()
) {

    class Data(
        val records: String = "",
        val total: String = ""
    ) {

        class Record(
            val appointFlag: String = "",
            val beginDate: String = "",
            val lesName: String = "",
            val lesperiod: Lesperiod = Lesperiod(),
            val lineFlag: String = "",
            val remainAppointNum: String = "",
            val tags: String = "",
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
