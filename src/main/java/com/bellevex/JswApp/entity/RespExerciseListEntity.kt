package com.bellevex.JswApp.entity

class RespExerciseListEntity(
    var code: Int = 0,
    var message: String? = null,
    val `data`: DataBean? = null
) {

    class DataBean(
        val batchNo: String? = null,
        val examPaperId: String? = null,
        val records: MutableList<RecordsBean>? = null
    ) {

        class RecordsBean(
            val answer: String? = null,
            var answerScore: String = "",
            val chapterName: String? = null,
            val childExamTopicVo: MutableList<ChildExamTopicVo>? = null,
            val correction: String = "",
            var duration: String = "",
            var examNo: String = "",
            var examOptions: String = "",
            val headline: String? = null,
            val id: String? = null,
            val intType: Boolean = false,
            val inteTotalAccuracy: String = "",
            val inteUserAccuracy: String = "",
            val inteUserDoNum: String = "",
            var isShowAnalysis: Boolean = false,
            var isTag: Boolean = false,
            val knowledge: String? = null,
            val material: String? = null,
            val parsing: String? = null,
            val score: String? = null,
            val scoreCriteria: String? = null,
            var showAnalysis: Boolean = false,
            var status: String = "",
            val summaryName: String? = null,
            val syncType: String = "",
            var tipNumber: String = "",
            val title: String? = null,
            val type: Boolean = false,
            var userAnswer: String = "",
            var userImg: String = ""
        ) {

            class ChildExamTopicVo(
                val answer: String = "",
                var answerScore: String = "",
                val correction: String? = null,
                var duration: String = "",
                var examOptions: MutableList<ExamOptions> = ArrayList(),
                val id: String = "",
                val knowledge: String? = null,
                val parsing: String? = null,
                val score: String = "",
                var status: String = "",
                val tipNumber: String = "",
                val title: String? = null,
                var userAnswer: String = "",
                val userImg: String? = null
            ) {

                class ExamOptions(
                    val optionDescribe: String = "",
                    val optionName: String = ""
                )
            }

            class ExamOptions(
                val optionName: String = ""
            )
        }
    }
}
