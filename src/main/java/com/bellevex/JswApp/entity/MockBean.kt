/*
 * Holds a status code, an optional message and a nullable Data with an image and a mockId.
 */
package com.bellevex.JswApp.entity

class MockBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val image: String? = null,
        val mockId: String? = null
    )
}
