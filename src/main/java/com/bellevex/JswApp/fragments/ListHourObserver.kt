/*
 * Handles the course-list reply when the content is shown as one flat list of class hours instead
 * of groups. For a reply with code 0 and non-empty records, only the first record is kept in
 * fragment.list. Its lessons are copied into fragment.hourList, and writtenRv is switched to
 * classHourAdapter before that adapter is refreshed with the list. Empty records or a non-zero
 * code show the empty state, and a non-zero code also toasts the server message. Failure shows the
 * no-network state, whose retry calls fragment.getList().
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

class ListHourObserver(private val fragment: ClassDetailWrittenFragment,activity: FragmentActivity?) : BaseObserver<ClassCourseBean?>(activity) {

    override fun onSuccess(t: ClassCourseBean?) {
        if (t != null) {
            if (t.code == 0) {
                if (t.data != null && t.data.records != null && t.data.records.isNotEmpty()) {
                    fragment.list?.clear()
                    // Both lists are cleared so that a reload does not keep lessons from an
                    // earlier reply.
                    fragment.hourList?.clear()
                    if (t.data.records.isNotEmpty()) {
                        // Only records[0] is used. For example, if three groups come back, list
                        // holds just the first one and hourList holds just that group's lessons.
                        fragment.list?.add(t.data.records.get(0))
                    }
                    // This line requires list to be non-null and the first record's listLesperiod
                    // to be present. hourList receives the same lesson objects, not copies.
                    fragment.hourList!!.addAll(fragment.list!!.get(0)!!.listLesperiod)
                    // Assigning classHourAdapter here replaces whatever adapter writtenRv held
                    // before the refresh.
                    fragment.requireView().findViewById<RecyclerView>(R.id.writtenRv).adapter = fragment.classHourAdapter
                    fragment.classHourAdapter!!.refresh(fragment.hourList)
                    fragment.requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
                } else {
                    fragment.requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty("暂时没有课程哦~")
                }
            } else {
                if (t.message != null) {
                    ToastUtil.showShort(fragment.activity,t.message )
                }
                fragment.requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty("暂时没有课程哦~")
            }
        }
        (fragment.activity as MyClassDetailActivity).dismissDialog()
    }

    /**
     * On failure, the dialog is dismissed and the retry action repeats the whole list request.
     */
    override fun onFail(e: ApiException?) {
        (fragment.activity as MyClassDetailActivity).dismissDialog()
        fragment.requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showNoNetwork {
            fragment.getList()
        }
    }
}
