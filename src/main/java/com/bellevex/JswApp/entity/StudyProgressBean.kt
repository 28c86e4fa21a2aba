/*
 * Holds a code and message, with nullable data holding one videoCoordinate string.
 */
package com.bellevex.JswApp.entity

class StudyProgressBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val videoCoordinate: String? = null
    )
}
