package com.bellevex.JswApp.activitys

import android.Manifest
import android.widget.LinearLayout

import com.bellevex.JswApp.App
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespSignDetailBean
import com.bellevex.JswApp.utils.MPermissionUtils
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.views.SignatureView
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

/**
 * Handles creation of the sign record when none existed. It stores signId and skuId on the
 * activity, then repeats the save-and-upload steps from SignActivity.onClick.
 */
class ContractSignObserver(private val activity: SignActivity) : BaseObserver<RespSignDetailBean>(activity) {
    override fun onSuccess(t: RespSignDetailBean?) {
        t?.run {
            if (t.code == 0) {
                t.data?.run {
                    if (t.data?.id != null) {
                        // skuId is asserted with !!, so a response with an id but a null skuId
                        // throws here.
                        activity.signId = t.data?.id!!
                        activity.skuId = t.data?.skuId!!
                        // A blank id from the server is treated as a failed signing.
                        if (activity.signId.isBlank()) {
                            activity.toast("签约失败，请关闭页面重新签约")
                        } else {
                            MPermissionUtils.requestPermissionsResult(activity, 21, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                    object : MPermissionUtils.OnPermissionListener {
                                        override fun onPermissionGranted() {

                                            // Same naming as in SignActivity: user id + millis +
                                            // ".png".
                                            activity.imgPath = (if (App.instance.user_2 != null) App.instance.user_2!!.id.toString() else "") + System.currentTimeMillis() + ".png"
                                            if (activity.findViewById<SignatureView>(R.id.tv_sign).SaveBitmap(ToolUtils.getDir(activity).absolutePath,activity.imgPath)) {
                                                activity.runOnUiThread {
                                                    activity.customeDialog?.show()
                                                    activity.ossTokenGet(ToolUtils.getDownloadDirectory(activity).path + "/JswCache/" + activity.imgPath)
                                                }
                                            } else {
                                                activity.customeDialog?.dismiss()
                                            }
                                        }

                                        override fun onPermissionDenied() {
                                            MPermissionUtils.showTipsDialog(activity, "获取手机信息、读写手机存储")

                                        }

                                    }, activity.findViewById<LinearLayout>(R.id.ll_all), "示例应用需要申请文件存储权限，以便您能查看协议")
                        }
                    } else {
                        // Shown only when data exists without an id. A nonzero code or null data
                        // shows nothing.
                        t.message?.let {
                            activity.toast(it)
                        }
                    }

                }
            }
        }
    }

    /**
     * Failures are ignored. The wait dialog has not been shown yet on this path.
     */
    override fun onFail(e: ApiException?) {

    }
}
