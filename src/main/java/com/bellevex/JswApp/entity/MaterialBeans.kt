/*
 * Holds a status code, a message and a nullable list of material groups, each with a mutable
 * isExpand flag and a non-null list of name and url entries.
 */
package com.bellevex.JswApp.entity

class MaterialBeans(
    val code: Int = 0,
    val message: String? = null,
    val `data`: MutableList<Data>? = null
) {

    class Data(
        var isExpand: Boolean = false,
        val name: String? = null,
        val skuTeacherMaterialList: MutableList<SkuTeacherMaterial> = ArrayList()
    ) {

        class SkuTeacherMaterial(
            val name: String? = null,
            val url: String? = null
        )
    }
}
