package com.bellevex.JswApp.activitys

import com.bellevex.JswApp.entity.RespClassDetailBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class DetailObserver(private val activity: OrderDetailActivity) : BaseObserver<RespClassDetailBean>(activity) {

    override fun onSuccess(t: RespClassDetailBean?) {
        // Does nothing if the SKU filter window is not yet created; a late response is dropped,
        // not queued.
        if (t!=null && t.code == 0 && t.data!=null && activity.productSkufilterWindow != null) {
            activity.productSkufilterWindow!!.setData(t.data?.image, t.data?.skuName, t.data?.priceSale)
        }
    }

    override fun onFail(e: ApiException?) {}
}
