/*
 * Response with storage credentials: an access key pair, bucket name and security token, with data
 * defaulting to an empty Data.
 */
package com.bellevex.JswApp.entity

class RespOssTokenBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data = Data()
) {

    class Data(
        val accessKeyId: String = "",
        val accessKeySecret: String = "",
        val bucketName: String = "",
        val securityToken: String = ""
    )
}
