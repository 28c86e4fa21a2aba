/*
 * Handles the result of uploading a mock-exam photo to OSS for a MockExamFragment. On success it
 * builds a presigned public URL for the uploaded object and adds it to the fragment's pictureList
 * while fewer than three are stored. It then updates the add buttons, refreshes the adapter and
 * recomputes the exam status. On failure it dismisses the progress dialog, shows a toast and logs
 * any service error. UI work is done inside runOnUiThread.
 */
package com.bellevex.JswApp.fragments

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.bellevex.JswApp.R
import com.bellevex.JswApp.utils.CLog
import com.bellevex.JswApp.utils.ToastUtil
import kotlin.jvm.internal.Ref

/**
 * The client is held in a Ref.ObjectRef and read through element when the callback fires.
 */
class UploadPhotoCallback(
    private val fragment: MockExamFragment,
    private val oss: Ref.ObjectRef<OSSClient>,
    private val bucketName: String,
    private val filePath: String
) : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
    override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
        fragment.activity!!.runOnUiThread {
            fragment.customeDialog?.dismiss()
            // The key is the fixed prefix plus the file name after the last "/". For example,
            // "/sdcard/a/p1.jpg" becomes "android/mockExam/p1.jpg", and a path with no "/" is used
            // whole.
            val resultImgUrl =
                oss.element.presignPublicObjectURL(
                    bucketName,
                    ("android/mockExam/" + filePath.substring(
                        filePath.lastIndexOf("/") + 1
                    ))
                )
            // This block is already on the UI thread, so runOnUiThread runs the inner block
            // immediately.
            fragment.activity!!.runOnUiThread {
                fragment.requireView().findViewById<ImageView>(R.id.cameraIv).visibility = View.GONE
                fragment.requireView().findViewById<ImageView>(R.id.cameraBottomIv).visibility =
                    View.GONE
                // The limit is three pictures. At three or more, the new URL is dropped. Otherwise
                // it is added, and reaching exactly three hides the add buttons; for example,
                // going from 2 to 3 hides them.
                if (fragment.pictureList.size >= 3) {
                    fragment.requireView().findViewById<ImageView>(R.id.addIv).visibility = View.GONE
                    fragment.requireView().findViewById<ImageView>(R.id.addBottomIv).visibility =
                        View.GONE
                } else {
                    fragment.pictureList.add(resultImgUrl)
                    if (fragment.pictureList.size == 3) {
                        fragment.requireView().findViewById<ImageView>(R.id.addIv).visibility =
                            View.GONE
                        fragment.requireView().findViewById<ImageView>(R.id.addBottomIv).visibility =
                            View.GONE
                    } else {
                        fragment.requireView().findViewById<ImageView>(R.id.addIv).visibility =
                            View.VISIBLE
                        fragment.requireView().findViewById<ImageView>(R.id.addBottomIv).visibility =
                            View.VISIBLE
                    }
                }
                fragment.pictureAdapter?.refresh(fragment.pictureList)
                // Status becomes "3" only when both the typed answer and the picture list are
                // empty, and "1" otherwise. The labelled return leaves only the inner lambda.
                val isEmptyAnswer =
                    fragment.requireView().findViewById<EditText>(R.id.answerEt).text.toString()
                        .isEmpty()
                if (isEmptyAnswer && fragment.pictureList.isEmpty()) {
                    fragment.exam.status = "3"
                    return@runOnUiThread
                }
                fragment.exam.status = "1"
            }
        }
    }

    override fun onFailure(
        request: PutObjectRequest?,
        clientException: ClientException?,
        serviceException: ServiceException?
    ) {
        // 请求异常。
        clientException?.printStackTrace()
        fragment.activity!!.runOnUiThread {
            fragment.customeDialog?.dismiss()
            ToastUtil.showShort(fragment.activity, "上传图片失败")
        }

        // This runs on the callback's own thread after the toast is posted, and the service
        // details are logged only when a service exception is present.
        if (serviceException != null) {
            // 服务异常。
            CLog.e("ErrorCode", serviceException.errorCode)
            CLog.e("RequestId", serviceException.requestId)
            CLog.e("HostId", serviceException.hostId)
            CLog.e("RawMessage", serviceException.rawMessage)
        }
    }
}
