/*
 * The exam home data: accuracy, done total, target score, exam day and month, three Int day flags,
 * and records per category. Each record holds a buy status, error total, online number, hot and
 * free marks, remarks and type. Most strings default to "", while a few default to null.
 */
package com.bellevex.JswApp.entity

class RespExamHomeEntity(
    val code: Int = 0,
    val message: String? = null,
    val `data`: DataBean? = null
) {

    class DataBean(
        val accuracy: String = "",
        val choiceExamDay: Int = 0,
        val defineExamDay: Int = 0,
        val doTotal: String = "",
        val examDay: String = "",
        val examMonth: String? = null,
        val hideExamDay: Int = 0,
        val records: MutableList<RecordsBean>? = null,
        val targetScore: String = ""
    ) {

        class RecordsBean(
            val buyStatus: String? = null,
            val catg: String = "",
            val catgName: String = "",
            val errorTotal: String = "",
            val hot: Int = 0,
            val isFree: String? = null,
            val onlineNum: String = "",
            val remarks: String? = null,
            val type: String = ""
        )
    }
}
