package com.bellevex.JswApp.entity

class RespExamDetailBean {

    class RespExamPaperVoBean {

        class ListRespExerciseVoBean(
            val execScore: String = "",
            val execType: String = ""
        )
    }
}
