/*
 * Holds a status code, an optional message and a nullable page of records, each a nullable id and
 * a name.
 */
package com.bellevex.JswApp.entity

class JsSayTagRespBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val records: MutableList<Record>? = null
    ) {

        class Record(
            val id: String? = null,
            val name: String = ""
        )
    }
}
