/*
 * Holds a status code, an optional message and a nullable Data; in it the flags and dates are
 * nullable strings, while both remaining counts are ints that default to zero.
 */
package com.bellevex.JswApp.entity

class InterveiwDetailBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val appointFlag: String? = null,
        val beginDate: String? = null,
        val lesName: String? = null,
        val lineFlag: String? = null,
        val lookFlag: String? = null,
        val remainAppointNum: Int = 0,
        val remainlineNum: Int = 0
    )
}
