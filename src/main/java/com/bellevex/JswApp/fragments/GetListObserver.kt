/*
 * Loads the course list for the flat layout: it keeps only the first record, copies that record's
 * child items into hourList and shows them through classHourAdapter in writtenRv. Empty records or
 * a non-zero code show the empty state, and a failure shows a no-network view whose retry calls
 * getList(). The host dialog is closed on every path.
 */
package com.bellevex.JswApp.fragments

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.bellevex.JswApp.R
import com.bellevex.JswApp.activitys.MyClassDetailActivity
import com.bellevex.JswApp.entity.ClassCourseBean
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.MultipleStatusView

class GetListObserver(private val fragment: ClassDetailMeetFragment, activity: FragmentActivity?) : BaseObserver<ClassCourseBean?>(activity) {
    override fun onSuccess(t: ClassCourseBean?) {
        if(t!=null){
            if(t.code==0){
                if(t.data!=null && t.data.records!=null && !t.data.records.isEmpty()){
                    // Both lists are cleared so a reload replaces them; list ends up with exactly
                    // one record, which is read back as index 0 below.
                    fragment.list?.clear()
                    fragment.hourList?.clear()
                    if(!t.data.records.isEmpty()) fragment.list?.add(t.data.records[0])
                    // The first record's listLesperiod must be non-null, or the !! throws.
                    fragment.hourList!!.addAll(fragment.list!![0].listLesperiod!!)
                    fragment.requireView().findViewById<RecyclerView>(R.id.writtenRv).adapter = fragment.classHourAdapter
                    fragment.classHourAdapter!!.refresh(fragment.hourList)
                    fragment.requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
                }else{
                    fragment.requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty("暂时没有课程哦~")
                }
            }else{
                if(t.message!=null) ToastUtil.showShort(fragment.activity, t.message)
                fragment.requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty("暂时没有课程哦~")
            }
        }

        (fragment.activity as MyClassDetailActivity).dismissDialog()
    }

    override fun onFail(e: ApiException) {
        (fragment.activity as MyClassDetailActivity).dismissDialog()
        fragment.requireView().findViewById<MultipleStatusView>(R.id.loadingLayout)
            .showNoNetwork { fragment.getList()}
    }
}
