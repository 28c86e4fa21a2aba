/*
 * Handles the reply that loads the course groups shown in the expandable list. A reply with code 0
 * and non-empty records replaces fragment.list, redraws groupAdapter and shows the loading
 * layout's content. Code 0 without records shows the empty state. A non-zero code also shows the
 * empty state, after toasting the server message if there is one. Failure shows the no-network
 * state, whose retry calls fragment.getList() to send the request again.
 */
package com.bellevex.JswApp.fragments

import androidx.fragment.app.FragmentActivity
import com.bellevex.JswApp.R
import com.bellevex.JswApp.activitys.MyClassDetailActivity
import com.bellevex.JswApp.entity.ClassCourseBean
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.MultipleStatusView

class ListGroupObserver(private val fragment: ClassDetailWrittenFragment,activity: FragmentActivity?) : BaseObserver<ClassCourseBean>(activity) {

    override fun onSuccess(t: ClassCourseBean?) {
        // A null reply leaves the loading layout as it was and only dismisses the dialog.
        if (t != null) {
            if (t.code == 0) {
                if (t.data != null && t.data.records != null && t.data.records.isNotEmpty()) {
                    // The list is cleared first so that a reload replaces the earlier groups
                    // instead of appending duplicates.
                    fragment.list?.clear()
                    fragment.list?.addAll(t.data.records)
                    fragment.groupAdapter!!.notifyDataSetChanged()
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

    override fun onFail(e: ApiException?) {
        (fragment.activity as MyClassDetailActivity).dismissDialog()
        fragment.requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showNoNetwork {
            fragment.getList()
        }
    }
}
