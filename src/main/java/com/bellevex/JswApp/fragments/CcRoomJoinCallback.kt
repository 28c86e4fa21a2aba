/*
 * Finishes a room join. When the join succeeds it opens ClassRoomActivity with the teacher id,
 * class title, lesson period id and sku id as extras, then closes the fragment's customeDialog. A
 * failed join only closes the dialog, and its error code and message are not used.
 */
package com.bellevex.JswApp.fragments

import android.content.Intent

import com.bokecc.sskt.base.bean.CCInteractBean
import com.bokecc.sskt.base.callback.CCAtlasCallBack
import com.bellevex.JswApp.activitys.ClassRoomActivity

class CcRoomJoinCallback(
    private val fragment: CourseFragment,
    private val teacherId: String,
    private val classTitle: String,
    private val lesperiodId: String,
    private val skuId: String
) : CCAtlasCallBack<CCInteractBean> {
    override fun onSuccess(ccInteractBean: CCInteractBean) {
        fragment.startActivity(
            Intent(
                fragment.activity,
                ClassRoomActivity::class.java
            ).putExtra("teacherId", teacherId).putExtra("classTitle", classTitle)
                .putExtra("lesperiodId", lesperiodId).putExtra("skuId", skuId)
        )
        //销毁窗口
        fragment.customeDialog?.dismiss()
    }

    override fun onFailure(errCode: Int, errMsg: String?) {
        //销毁窗口
        fragment.customeDialog?.dismiss()
    }
}
