/*
 * A server reply whose data is a nullable list of lesson periods. The nested Data class declares
 * nothing.
 */
package com.bellevex.JswApp.entity

class ClassCourseItemBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: MutableList<ListLesperiodBean>? = null
) {

    class Data
}
