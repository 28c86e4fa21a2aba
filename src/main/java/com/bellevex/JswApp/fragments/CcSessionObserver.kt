/*
 * Handles the response to a session request for a course. A response with code 0 and data starts a
 * room join through CCAtlasClient, using the room id, the returned sessionid and the user account,
 * and passes the class details to a CcRoomJoinCallback. The fragment's customeDialog stays open
 * during the join, and that callback closes it. Every other response, and any failure, closes the
 * dialog here.
 */
package com.bellevex.JswApp.fragments

import androidx.fragment.app.FragmentActivity

import com.bokecc.sskt.base.CCAtlasClient
import com.bellevex.JswApp.entity.CcSessionBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class CcSessionObserver(
    private val fragment: CourseFragment,
    private val roomId: String,
    private val userAcount: String,
    private val teacherId: String,
    private val classTitle: String,
    private val lesperiodId: String,
    private val skuId: String,
    activity: FragmentActivity
) : BaseObserver<CcSessionBean>(activity) {
    override fun onSuccess(t: CcSessionBean?) {
        // The join happens only when code is 0 and data is present. Other responses only close
        // the dialog.
        if (t != null && t.code == 0 && t.data != null) {
            // The join runs on the UI thread. fragment.activity!! throws if the fragment is no
            // longer attached when the response arrives.
            fragment.activity!!.runOnUiThread {
                CCAtlasClient.getInstance()
                    .join(
                        roomId,
                        t.data.sessionid,
                        userAcount,
                        "HB",
                        false,
                        CcRoomJoinCallback(
                            fragment,
                            teacherId,
                            classTitle,
                            lesperiodId,
                            skuId
                        )
                    )
            }
        } else {
            //销毁窗口
            fragment.customeDialog?.dismiss()
        }
    }

    override fun onFail(e: ApiException?) {
        //销毁窗口
        fragment.customeDialog?.dismiss()
    }

}
