/*
 * Handles a response whose data is a document path. On code 0 with non-null data, it starts
 * PdfActivity with that data under "url_path" and a fixed title. Otherwise it toasts the server
 * message if there is one, and failures are ignored here.
 */
package com.bellevex.JswApp.activitys

import android.content.Intent

import com.bellevex.JswApp.entity.RespQrCodeBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

/**
 * Opens the returned agreement document in [PdfActivity], or shows the server message.
 */
class WholeUrlObserver(var activity: MyOrderListActivity): BaseObserver<RespQrCodeBean>(activity) {
    override fun onSuccess(t: RespQrCodeBean?) {
        if (t!=null){
            if (t?.code==0&&t?.data!=null){
                activity.startActivity(Intent(activity, PdfActivity::class.java).putExtra("url_path", t?.data).putExtra("title", "协议详情"))
            }else{
                if (t?.message!=null){
                    activity.toast(t?.message!!)
                }
            }
        }
    }

    override fun onFail(e: ApiException?) {

    }
}
