/*
 * Applies one order-list page to MyOrderListActivity for a refresh or load-more as given by state:
 * kept records are appended to activity.list, the server timestamp is stored, rows with
 * chooseGiveaway "0" each start getGiftList, and the refresh or load-more indicator is finished on
 * success, empty page or failure.
 */
package com.bellevex.JswApp.activitys

import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RefreshState
import com.bellevex.JswApp.entity.RespOrderListBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.MultipleStatusView
import com.bellevex.JswApp.views.smartRefreshLayout.SmartRefreshLayout

class GetListObserver(private val activity: MyOrderListActivity, private val state:RefreshState) : BaseObserver<RespOrderListBean>(activity) {
    override fun onSuccess(t: RespOrderListBean?) {
        if (t != null) {
            if (t.code == 0) {
                if (t.timestamp != null && t.timestamp!!.isNotEmpty()){
                    // A null or empty timestamp keeps the activity's previous value.
                    activity.timestamp = t.timestamp!!.toLong()
                }
                if (t.data!=null && t.data!!.records != null && t.data!!.records!!.isNotEmpty()){
                    // Fewer than 10 records is taken as the last page: 7 records disable
                    // load-more, exactly 10 leave it on.
                    if (t.data!!.records!!.size < 10) {
                        activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
                    }
                    for (bean in t.data!!.records!!){
                        // All four conditions must hold to drop a record, so the same order with
                        // actType "3" is still listed.
                        val filter = bean.orderState != null && bean.orderState == "1" && (bean.orderModel != null && bean.orderModel == "3" && bean.actType != null && (bean.actType == "1" || bean.actType == "2"))
                        if (!filter) {
                            activity.list?.add(bean)
                        }
                    }
                    activity.findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
                } else {
                    // The empty view appears only on refresh; on load-more earlier rows stay
                    // visible, and load-more is disabled in both cases.
                    if (state == RefreshState.REFRESH){
                        activity.findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
                    }
                    activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
                }
            } else {
                t.message?.let { activity.toast(it) }
            }
            // Runs over every row, including earlier pages, after any reply with a body, even a
            // non-zero code; index lets GetGiftListObserver patch that row.
            for(index in activity.list!!.indices){
                if (activity.list!![index].chooseGiveaway == "0"){
                    activity.getGiftList(activity.list!![index].productSkuId, index)
                }
            }
            activity.adapter?.refresh(activity.list)
        }
        if (state == RefreshState.REFRESH){
            activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        } else {
            activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        }
        activity.customeDialog?.dismiss()
    }

    override fun onFail(e: ApiException?) {
        activity.customeDialog?.dismiss()
        if (state == RefreshState.REFRESH){
            activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            activity.findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
        } else {
            activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        }
        activity.adapter?.refresh(activity.list)
    }
}
