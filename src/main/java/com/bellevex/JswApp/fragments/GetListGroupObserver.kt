/*
 * Fills the fragment's group list from a course response and switches the loading layout between
 * content, empty and no-network states. Unlike the item observers, it does not close the activity
 * dialog, and a null response leaves the layout as it was.
 */
package com.bellevex.JswApp.fragments

import androidx.fragment.app.FragmentActivity

import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.ClassCourseBean
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.MultipleStatusView

class GetListGroupObserver(private val fragment: ClassDetailMeetFragment, activity: FragmentActivity?) :
    BaseObserver<ClassCourseBean?>(activity) {
    override fun onSuccess(t: ClassCourseBean?) {
        if(t!=null){
            if(t.code==0){
                if(t.data!=null && t.data.records!=null && !t.data.records.isEmpty()){
                    // Clearing before addAll makes a reload replace the groups; if list is null
                    // both calls are skipped, but the adapter is still notified.
                    fragment.list?.clear()
                    fragment.list?.addAll(t.data.records)
                    fragment.groupAdapter!!.notifyDataSetChanged()
                    fragment.requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
                }else{
                    fragment.requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty("暂时没有课程哦~")
                }
            }else{
                if(t.message!=null) ToastUtil.showShort(fragment.activity, t.message)
                fragment.requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty("暂时没有课程哦~")
            }
        }
    }

    override fun onFail(e: ApiException) {
        // The no-network view's retry calls fragment.getList(), so the request can be repeated
        // from that state.
        fragment.requireView().findViewById<MultipleStatusView>(R.id.loadingLayout)
            .showNoNetwork { fragment.getList()}
    }
}
