/*
 * Opens the signed contract for an order. When the sign detail has an id and a file path, the file
 * opens in the PDF screen or through the activity's wholeUrl. With no path, a toast asks the user
 * to wait while the agreement is generated.
 */
package com.bellevex.JswApp.activitys

import android.content.Intent

import com.bellevex.JswApp.entity.RespSignDetailBean
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class ContractSignObserver(private val activity: OrderDetailActivity) : BaseObserver<RespSignDetailBean>(activity) {

    override fun onSuccess(t: RespSignDetailBean?) {
        if (t!=null && t.code ==0 && t.data!=null){
            // With code 0 and data present but a null id, nothing is shown at all.
            if (t.data.id!=null){
                if (t.data.signFilePath != null){
                    // Files on the own file host open in the PDF viewer, other links go through wholeUrl
                    if (t.data.signFilePath.startsWith("https://cdn.example")){
                        activity.startActivity(Intent(activity, PdfActivity::class.java)
                                .putExtra("url_path", t.data.signFilePath)
                                .putExtra("title", "协议详情"))
                    }else {
                        activity.wholeUrl(t.data.signFilePath)
                    }
                }else{
                    ToastUtil.showShort(activity, "协议正在生成中，请稍后")
                }
            }
        }else if (t!=null && t.message != null){
            activity.toast(t.message)
        }
    }

    override fun onFail(e: ApiException?) {

    }
}
