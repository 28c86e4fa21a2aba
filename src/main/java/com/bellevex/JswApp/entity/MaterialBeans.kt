package com.bellevex.JswApp.entity

class MaterialBeans(
    var code: Int = 0,
    var message: String? = null,
    val `data`: Data = Data()
) {

    class Data(
        var isExpand: Boolean = false,
        val name: String? = null,
        val skuTeacherMaterialList: MutableList<SkuTeacherMaterialList>? = null
    ) {

        class SkuTeacherMaterial(
            val name: String = ""
        )

        class SkuTeacherMaterialList(
            val name: String? = null,
            val url: String? = null
        )
    }
}
