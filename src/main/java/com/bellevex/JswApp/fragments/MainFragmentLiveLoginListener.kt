/*
 * Receives the result of a live-room login for MainFragment. On success it opens LiveActivity with
 * the room, user and course values given to the constructor, and on failure it shows the error. In
 * both cases it dismisses the fragment's customeDialog, and it does nothing once the fragment has
 * no activity.
 */
package com.bellevex.JswApp.fragments

import android.content.Intent

import com.bokecc.sdk.mobile.live.DWLiveLoginListener
import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.PublishInfo
import com.bokecc.sdk.mobile.live.pojo.RoomInfo
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.pojo.Viewer
import com.bellevex.JswApp.App
import com.bellevex.JswApp.activitys.LiveActivity
import com.bellevex.JswApp.utils.ToastUtil

  class MainFragmentLiveLoginListener(private val fragment: MainFragment, private val teacherId : String, private val roomId : String, private val userId : String, private val lesperiodId : String, private val isMiniClass : Boolean, private val isPublic : Boolean, private val skuId : String): DWLiveLoginListener {

    override fun onLogin(templateInfo: TemplateInfo, viewer: Viewer, roomInfo: RoomInfo, publishInfo: PublishInfo) {
            if (fragment.activity == null) {
                return
            }
            // Each constructor value is forwarded as an extra of the same name, except isPublic,
            // which goes under the key "isPublicClass".
            fragment.startActivity(
                Intent(
                    fragment.activity,
                    LiveActivity::class.java
                )
                    .putExtra("teacherId",teacherId)
                    .putExtra("roomId", roomId)
                    .putExtra("userId", userId)
                    .putExtra("lesperiodId", lesperiodId)
                    .putExtra("isMiniClass", isMiniClass)
                    .putExtra("isPublicClass", isPublic)
                    .putExtra("skuId", skuId)
            )
            fragment.customeDialog?.dismiss()
    }

    /**
     * The dialog dismissal and the toast are posted with runOnUiThread because they touch views;
     * the toast uses the App instance as context and shows the exception's localized message.
     */
    override fun onException(e: DWLiveException) {
        if (fragment.activity == null) {
            return
        }
        fragment.activity!!.runOnUiThread {
            if (fragment.customeDialog != null) fragment.customeDialog!!.dismiss()
            ToastUtil.showShort(App.instance, e.localizedMessage)
        }
    }
}
