/*
 * Holds twelve nullable strings, the fields of RespStudentStatusBean.Data without
 * occupationPathName. Each is null unless it is given.
 */
package com.bellevex.JswApp.entity

class StudentStatusBean(
    val name: String? = null,
    val gender: String? = null,
    val birthdayStr: String? = null,
    val degree: String? = null,
    val major: String? = null,
    val occupationId: String? = null,
    val nameProvince: String? = null,
    val nameCity: String? = null,
    val nameArea: String? = null,
    val codeProvince: String? = null,
    val codeCity: String? = null,
    val codeArea: String? = null
)
