/*
 * Receives the result of a replay login for MainFragment. On success it opens RePlayActivity with
 * the teacher, relation, title, exam type and course values given to the constructor. On failure
 * it prints the exception and shows its message. Both callbacks do their work on the UI thread,
 * dismiss the fragment's customeDialog, and do nothing once the fragment has no activity.
 */
package com.bellevex.JswApp.fragments

import android.content.Intent

import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener
import com.bokecc.sdk.mobile.live.replay.pojo.Viewer
import com.bellevex.JswApp.activitys.RePlayActivity
import com.bellevex.JswApp.utils.ToastUtil

 class MainFragmentReplayLoginListener(private val fragment: MainFragment, private val teacherId: String, private val isPublic : Boolean,
                                       private val relationId : String, private val title : String, private val examType : String, private val skuId : String): DWLiveReplayLoginListener {

     override fun onException(exception: DWLiveException) {
         if (fragment.activity == null) {
             return
         }
         fragment.activity!!.runOnUiThread {
             if (fragment.customeDialog != null) fragment.customeDialog!!.dismiss()
             exception.printStackTrace()
             ToastUtil.showShort(fragment.activity, exception.message)
         }
     }

     /**
      * Unlike the live-room listener, the launch here is posted with runOnUiThread, and isPublic
      * goes out under the "isPublicClass" key.
      */
     override fun onLogin(templateInfo: TemplateInfo?, viewer: Viewer?) {
         if (fragment.activity == null) {
             return
         }
         fragment.activity!!.runOnUiThread {
             fragment.startActivity(
                 Intent(
                     fragment.activity,
                     RePlayActivity::class.java
                 )
                     .putExtra("teacherId", teacherId)
                     .putExtra("isPublicClass", isPublic)
                     .putExtra("relationId", relationId)
                     .putExtra("title",title)
                     .putExtra("examType",examType)
                     .putExtra("skuId", skuId)
             )
             fragment.customeDialog?.dismiss()
         }
     }
 }
