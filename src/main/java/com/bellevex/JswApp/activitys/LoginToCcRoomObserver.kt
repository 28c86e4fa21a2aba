package com.bellevex.JswApp.activitys

import android.content.Intent
import com.bellevex.JswApp.entity.CcSessionBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bokecc.sskt.base.CCAtlasClient
import com.bokecc.sskt.base.bean.CCInteractBean
import com.bokecc.sskt.base.callback.CCAtlasCallBack

/**
 * The CC session for a small class opened from the live room: with code 0 the classroom is joined
 * with that session, and on success ClassRoomActivity opens with the lesson. The wait dialog shown
 * by loginToCcRoom is dismissed whatever the outcome; a failed join shows its message.
 */
class LoginToCcRoomObserver(
    private val activity: LiveActivity,
    private val roomId: String,
    private val userAcount: String,
    private val teacherId: String,
    private val classTitle: String,
    private val lesperiodId: String
) : BaseObserver<CcSessionBean?>(activity) {

    override fun onSuccess(t: CcSessionBean?) {
        val data = t?.data
        if (t == null || t.code != 0 || data == null) {
            activity.customeDialog?.dismiss()
            return
        }
        CCAtlasClient.getInstance().join(roomId, data.sessionid, userAcount, "HB", false, object : CCAtlasCallBack<CCInteractBean> {
            override fun onSuccess(bean: CCInteractBean?) {
                activity.runOnUiThread {
                    activity.customeDialog?.dismiss()
                    activity.startActivity(Intent(activity, ClassRoomActivity::class.java)
                        .putExtra("teacherId", teacherId).putExtra("classTitle", classTitle)
                        .putExtra("lesperiodId", lesperiodId).putExtra("skuId", activity.skuId))
                }
            }

            override fun onFailure(errCode: Int, errMsg: String?) {
                activity.runOnUiThread {
                    activity.customeDialog?.dismiss()
                    errMsg?.let { activity.toast(it) }
                }
            }
        })
    }

    override fun onFail(e: ApiException?) {
        activity.customeDialog?.dismiss()
    }
}
