package com.bellevex.JswApp.utils

/**
 * Maps a question's server type to the category the exam screens branch on, and names it.
 *
 * Categories: 1 one answer slot (single choice, true/false and the other one-letter types),
 * 2 several slots (multiple and indefinite choice), 3 a typed answer that is scored,
 * 4 a stem with objective sub-questions (types 12 and 13: blanks or shared options),
 * 5 a case with scored sub-questions (image answers allowed), 6 an essay on a material.
 * Categories 3, 5 and 6 are the ones the user scores himself in a mock exam.
 */
object QuestionTools {

    private class Type(val category: Int, val name: String)

    private val TYPES = mapOf(
        1 to Type(1, "单选题"),
        2 to Type(2, "多选题"),
        3 to Type(1, "判断题"),
        4 to Type(3, "填空题"),
        5 to Type(3, "简答题"),
        6 to Type(5, "案例分析题"),
        7 to Type(6, "论述题"),
        8 to Type(3, "计算题"),
        11 to Type(2, "不定项选择题"),
        12 to Type(4, "选词填空题"),
        13 to Type(4, "共用选项题"),
        18 to Type(1, "最佳选择题"),
        19 to Type(1, "配伍选择题"),
        20 to Type(1, "情景选择题"),
        21 to Type(1, "单项选择题")
    )

    /** The category of a server type; an unknown type is treated as a typed answer (3). */
    @JvmStatic
    fun getQuestionType(type: Int?): Int = TYPES[type]?.category ?: 3

    @JvmStatic
    fun getQuestionType(type: String?): Int = getQuestionType(type?.trim()?.toIntOrNull())

    @JvmStatic
    fun getQuestionTypeName(type: Int?): String = TYPES[type]?.name ?: "问答题"

    @JvmStatic
    fun getQuestionTypeName(type: String?): String = getQuestionTypeName(type?.trim()?.toIntOrNull())

    /** True for the categories a user scores himself: 3, 5 and 6. */
    @JvmStatic
    fun isScoreType(type: Int?): Boolean = getQuestionType(type).let { it == 3 || it == 5 || it == 6 }

    @JvmStatic
    fun isScoreType(type: String?): Boolean = isScoreType(type?.trim()?.toIntOrNull())
}
