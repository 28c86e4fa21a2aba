package com.bellevex.JswApp.entity

/** The data of getErrorExamPaper: the paper's wrong questions. */
class RespExamDetailBean(val respExamPaperVo: RespExamPaperVoBean? = null) {

    class RespExamPaperVoBean(val listRespExerciseVo: MutableList<ListRespExerciseVoBean>? = null) {

        /** One question: its type ("1" to "4"), score, text, options, right answer and analysis. */
        class ListRespExerciseVoBean(
            val execScore: String = "",
            val execType: String = "",
            val execTitle: String? = null,
            val execOptions: MutableList<AnswerBean>? = null,
            val execAnswer: String? = null,
            val execParsing: String? = null
        )
    }
}
