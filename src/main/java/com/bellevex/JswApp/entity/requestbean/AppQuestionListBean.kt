/*
 * Holds current and size as strings, both empty unless they are given.
 */
package com.bellevex.JswApp.entity.requestbean

class AppQuestionListBean(
    val current: String = "",
    val size: String = ""
)
