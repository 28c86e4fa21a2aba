package com.bellevex.JswApp.activitys

import android.net.Uri
import com.bellevex.JswApp.entity.RespQrCodeBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

/**
 * One step of OrderDetailActivity.wholeUrl: the resolved URL of a voucher file is added to the
 * pictures shown (pictureAllList, and imageList for the viewer), then the next name left in
 * imgList is resolved, one after another, until imgList is empty. Otherwise the server message is
 * toasted if present.
 */
class WholeUrlListObserver(private val activity: OrderDetailActivity, private val imgList: ArrayList<String>) :
    BaseObserver<RespQrCodeBean>(activity) {

    override fun onSuccess(t: RespQrCodeBean?) {
        if (t == null) return
        val data = t.data
        if (t.code == 0 && data != null) {
            activity.pictureAllList.add(data)
            activity.imageList.add(Uri.parse(data))
            activity.adapter.refresh(activity.pictureAllList)
            if (imgList.isNotEmpty()) {
                activity.wholeUrl(imgList[0], imgList)
            }
        } else {
            t.message?.let { activity.toast(it) }
        }
    }

    override fun onFail(e: ApiException?) {
    }
}
