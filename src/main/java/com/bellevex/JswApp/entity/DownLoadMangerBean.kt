package com.bellevex.JswApp.entity

class DownLoadMangerBean(
    var classTitle: String = "",
    var courseId: String = "",
    var courseTitle: String = "",
    var downLocation: String = "",
    var downloadUrl: Boolean = false,
    var filePath: String = "",
    var fileSize: String = "",
    var imageUrl: String = "",
    var isCheck: Boolean = false,
    var isShow: Boolean = false,
    var keyVal: String = "",
    var lesperiod: String = "",
    var lesperiodName: String? = null,
    var skuId: String = "",
    var state: Int = 0,
    var type: String = "",
    var userId: String = ""
)
