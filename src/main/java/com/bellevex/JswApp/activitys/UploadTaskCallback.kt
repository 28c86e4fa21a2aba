package com.bellevex.JswApp.activitys

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.bellevex.JswApp.utils.CLog
import com.bellevex.JswApp.utils.ToastUtil

/**
 * Completion of one picture upload of the ask screen. On success the picture's public URL is sent
 * as an image message (msgType "2") with its "width*height" specs, through the same server-time
 * step as a text message and with the same type mapping as sending text.
 */
class UploadTaskCallback(
    private val askActivity: AskQuestionActivity,
    private val oss: OSSClient,
    private val bucketName: String,
    private val filePath: String,
    private val specs: String
) : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
    override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
        // Same object key as uploadPhoto put the file under.
        val imageUrl = oss.presignPublicObjectURL(bucketName,
                "android/ask/" + filePath.substring(filePath.lastIndexOf("/") + 1))
        // Views and the next request belong to the main thread.
        askActivity.runOnUiThread {
            askActivity.customeDialog?.dismiss()
            val type = if (askActivity.mAskId.isBlank()) {
                "1"
            } else {
                if (askActivity.askIntentType == 0 || askActivity.askIntentType == 1) "3" else "2"
            }
            askActivity.getSystemTime(imageUrl, "2", type, askActivity.mAskId, specs)
        }
    }

    override fun onFailure(request: PutObjectRequest?, clientException: ClientException?, serviceException: ServiceException?) {
        // 请求异常。
        clientException?.printStackTrace()
        askActivity.runOnUiThread {
            askActivity.customeDialog?.dismiss()
            ToastUtil.showShort(askActivity, "上传图片失败")
        }
        // Server details exist only when OSS answered with an error.
        if (serviceException != null) {
            // 服务异常。
            CLog.e("ErrorCode", serviceException.errorCode)
            CLog.e("RequestId", serviceException.requestId)
            CLog.e("HostId", serviceException.hostId)
            CLog.e("RawMessage", serviceException.rawMessage)
        }
    }
}
