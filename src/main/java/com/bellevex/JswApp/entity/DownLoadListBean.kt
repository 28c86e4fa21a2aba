/*
 * Groups DownLoadEntity rows under shared isCheck and isShow flags. DataListBean holds a similar
 * set of plain fields, with int sizes where the entity uses long.
 */
package com.bellevex.JswApp.entity

class DownLoadListBean(
    var isCheck: Boolean = false,
    var isShow: Boolean = false,
    val dataList: MutableList<DownLoadEntity> = ArrayList()
) {

    class DataListBean(
        val classTitle: String? = null,
        val courseId: String = "",
        val downLocation: Int = 0,
        val fileSize: Int = 0,
        val imageUrl: String = "",
        val lesperiod: String = "",
        val skuId: String = "",
        val type: Int = 0,
        val userId: String = ""
    )
}
