/*
 * Handles the result of the share permission request. On grant it opens the share popup and closes
 * mPopupWindow; on denial it shows the permission tips dialog.
 */
package com.bellevex.JswApp.activitys

import com.bellevex.JswApp.utils.MPermissionUtils

class SharePermissionListener constructor(
    private val activity: TakingExamActivity
) : MPermissionUtils.OnPermissionListener{
    override fun onPermissionGranted() {
        activity.showSharePop()
        if (activity.mPopupWindow != null){
            activity.mPopupWindow!!.dismiss()
        }
    }

    override fun onPermissionDenied() {
        MPermissionUtils.showTipsDialog(
            activity,
            "开启获取手机信息、读写手机存储"
        )
    }
}
