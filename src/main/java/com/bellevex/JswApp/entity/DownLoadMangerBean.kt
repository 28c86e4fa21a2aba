package com.bellevex.JswApp.entity

/** A row of the download manager lists, copied from a DownLoadEntity; isShow/isCheck are the edit-mode check marks. */
class DownLoadMangerBean(
    var classTitle: String? = null,
    var courseId: String? = null,
    var courseTitle: String? = null,
    var downLocation: Long = 0L,
    var downloadUrl: String? = null,
    var filePath: String? = null,
    var fileSize: Long? = null,
    var imageUrl: String? = null,
    var isCheck: Boolean = false,
    var isShow: Boolean = false,
    var keyVal: String? = null,
    var lesperiod: String? = null,
    var lesperiodName: String? = null,
    var skuId: String? = null,
    var state: Int = 0,
    var type: Int = 0,
    var userId: String? = null
)
