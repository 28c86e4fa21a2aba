/*
 * Holds a code and message, with non-null data carrying a student's name, gender, birthday,
 * degree, major, occupation id and path name, and province, city and area, each as a code and a
 * name. degree and gender also appear at the top level beside data, as separate values that
 * default to empty.
 */
package com.bellevex.JswApp.entity

class RespStudentStatusBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data = Data(),
    val degree: String = "",
    val gender: String = ""
) {

    class Data(
        val birthdayStr: String = "",
        val codeArea: String = "",
        val codeCity: String = "",
        val codeProvince: String = "",
        val degree: String = "",
        val gender: String = "",
        val major: String = "",
        val name: String = "",
        val nameArea: String = "",
        val nameCity: String = "",
        val nameProvince: String = "",
        val occupationId: String = "",
        val occupationPathName: String = ""
    )
}
