/*
 * Handles the coupon list response for ChooseDiscountCouponActivity by writing directly into the
 * activity's fields and views. On success it stores the server timestamp, replaces the activity's
 * list with the returned coupons, re-checks those whose id appears in selectList, refreshes the
 * adapter and shows either the empty view or the content. An error code shows its message and the
 * empty view, and a failure shows the empty view. The refresh indicator is finished whether the
 * request succeeds or fails.
 */
package com.bellevex.JswApp.activitys

import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.ChooseDiscountBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.MultipleStatusView
import com.bellevex.JswApp.views.smartRefreshLayout.SmartRefreshLayout

class ChooseDiscountCouponDataObserver(val activity : ChooseDiscountCouponActivity): BaseObserver<ChooseDiscountBean>(activity) {
    override fun onSuccess(resp: ChooseDiscountBean?) {
        resp?.let { response->
            activity.timestamp = response.timestamp.toLong()
            if (response.code == 0) {
                // Cleared before data is checked, so null or empty data ends with an empty list
                // and the empty view.
                activity.list.clear()
                response.data?.let { data->
                    if (data.isNotEmpty()){
                        activity.list.addAll(data)
                        if (activity.selectList.isNotEmpty()){
                            // mark coupons that were already selected
                            for (selectBean in activity.selectList) {
                                // Compares every selected coupon with every listed one. For
                                // example, selected ids {3} against listed ids {1,3,5} check only
                                // id 3.
                                for (listBean in activity.list) {
                                    if (selectBean.id == listBean.id) {
                                        listBean.setCheck(true)
                                    }
                                }
                            }
                        }
                    }
                }
                // Expects the adapter to be set before any response arrives.
                activity.adapter!!.refresh(activity.list)
                if (activity.list.isEmpty()) {
                    activity.findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
                } else {
                    activity.findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
                }
            }else {
                // With a null message, no toast is shown and the status view is left unchanged.
                response.message?.let { msg->
                    activity.toast(msg)
                    activity.findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
                }
            }
        }
        activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
    }
    override fun onFail(e: ApiException?) {
        activity.findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
        activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
    }
}
