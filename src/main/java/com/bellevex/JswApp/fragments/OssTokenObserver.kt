/*
 * Handles the reply to a request for OSS upload credentials for one file path. When the reply has
 * code 0, it passes the access key id, secret, security token and bucket name to
 * fragment.uploadPhoto. When the request fails, it shows a toast and closes the fragment's
 * progress dialog.
 */
package com.bellevex.JswApp.fragments

import androidx.fragment.app.FragmentActivity
import com.bellevex.JswApp.entity.RespOssTokenBean
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

/**
 * 获取OSS Token观察者
 */
class OssTokenObserver(private val fragment: MockExamFragment, private val filePath: String, activity: FragmentActivity?) :
    BaseObserver<RespOssTokenBean>(activity) {
    override fun onSuccess(t: RespOssTokenBean?) {
        t?.let {
            // A null response or a non-zero code does nothing, and the dialog is not dismissed on
            // that path.
            if (it.code == 0) {
                val accessKeyId = it.data.accessKeyId
                val accessKeySecret = it.data.accessKeySecret
                val token = it.data.securityToken
                val bucket = it.data.bucketName
                fragment.uploadPhoto(filePath, accessKeyId, accessKeySecret, token, bucket)
            }
        }
    }

    override fun onFail(e: ApiException?) {
        ToastUtil.showShort(fragment.activity, "获取上传信息失败")
        fragment.customeDialog?.dismiss()
    }
}
