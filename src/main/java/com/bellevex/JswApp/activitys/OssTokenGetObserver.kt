/*
 * Receives the temporary storage credentials that SignActivity requests before uploading a saved
 * signature, and hands them with the local file path to SignActivity.uploadPhoto.
 */
package com.bellevex.JswApp.activitys

import com.bellevex.JswApp.entity.RespOssTokenBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class OssTokenGetObserver(private val activity: SignActivity, private val filePath: String) : BaseObserver<RespOssTokenBean>(activity) {
    override fun onSuccess(t: RespOssTokenBean?) {
        t?.run {
            // A zero code passes the four credential fields on, and each !! throws if data or that
            // field is null. Any other code only closes the wait dialog.
            if (code == 0) {
                val accessKeyIdss = t.data?.accessKeyId
                val accessKeySecretss = t.data?.accessKeySecret
                val securityToken = t.data?.securityToken
                val bucketName = t.data?.bucketName
                activity.uploadPhoto(filePath, accessKeyIdss!!, accessKeySecretss!!, securityToken!!, bucketName!!)
            } else {
                activity.customeDialog?.dismiss()
            }
        }
    }

    /**
     * The wait dialog shown before the token request is closed here too.
     */
    override fun onFail(e: ApiException?) {
        activity.customeDialog?.dismiss()
    }
}
