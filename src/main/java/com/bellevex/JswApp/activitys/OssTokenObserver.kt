package com.bellevex.JswApp.activitys

import com.bellevex.JswApp.entity.RespOssTokenBean
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

/**
 * The ask screen's OSS token: code 0 starts uploadPhoto of the chosen picture with the temporary
 * credentials and the picture's "width*height"; otherwise the wait dialog closes.
 */
class OssTokenObserver(private val askActivity: AskQuestionActivity, private val filePath: String, private val specs: String) : BaseObserver<RespOssTokenBean>(askActivity) {
    override fun onSuccess(t: RespOssTokenBean?) {
        if (t != null && t.code == 0) {
            askActivity.uploadPhoto(filePath, t.data.accessKeyId, t.data.accessKeySecret, t.data.securityToken, t.data.bucketName, specs)
        } else {
            askActivity.customeDialog?.dismiss()
            if (t != null && !t.message.isNullOrBlank()) {
                askActivity.toast(t.message)
            }
        }
    }

    override fun onFail(e: ApiException?) {
        ToastUtil.showShort(askActivity, "获取上传信息失败")
        askActivity.customeDialog?.dismiss()
    }
}
