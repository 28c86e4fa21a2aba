/*
 * A server reply whose data carries a session id string.
 */
package com.bellevex.JswApp.entity

class CcSessionBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val sessionid: String = ""
    )
}
