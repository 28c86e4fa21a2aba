package com.bellevex.JswApp.entity

/** A page of the user's points records (积分明细): what each was for, the points and the date. */
class AppIntegralRecordRespBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val records: MutableList<Record>? = null
    ) {

        class Record(
            val createDate: String? = null,
            val pointNum: String? = null,
            val title: String? = null
        )
    }
}
