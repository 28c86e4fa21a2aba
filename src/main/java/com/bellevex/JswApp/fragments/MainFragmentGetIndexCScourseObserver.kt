/*
 * Appends a page of course entries to the fragment's courseList and ends the pull-to-refresh. On
 * success with data, a non-empty timestamp string is parsed to a Long and stored in
 * fragment.timestamp, and the entries are added to the end of courseList. On success or failure
 * alike, the adapter is refreshed with the whole list and refreshLayout is finished as successful.
 */
package com.bellevex.JswApp.fragments

import androidx.fragment.app.FragmentActivity

import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespMainCourseBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.smartRefreshLayout.SmartRefreshLayout

class MainFragmentGetIndexCScourseObserver : BaseObserver<RespMainCourseBean> {
    private var fragment:MainFragment

    constructor(fragment:MainFragment,mContext: FragmentActivity): super(mContext){
        this.fragment = fragment
    }


    override fun onSuccess(t: RespMainCourseBean?) {
        if (t != null && t.data != null) {
            if (t.timestamp != null && t.timestamp.isNotEmpty()) {
                // toLong throws NumberFormatException if the timestamp is not numeric.
                fragment.timestamp = t.timestamp.toLong()
            }
            fragment.courseList.addAll(t.data)
        }
        fragment.courseAdapter!!.refresh(fragment.courseList)
        fragment.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(true)
    }

    override fun onFail(e: ApiException) {
        fragment.courseAdapter!!.refresh(fragment.courseList)
        fragment.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(true)
    }
}
