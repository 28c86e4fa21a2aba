package com.bellevex.JswApp.entity

class RespOssTokenBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val accessKeyId: String = "",
        val accessKeySecret: String = "",
        val bucketName: String = "",
        val securityToken: String = ""
    )
}
