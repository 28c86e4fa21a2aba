/*
 * Handles the reply that loads the lessons of one course group, the entry at index position in
 * fragment.list, and then redraws the list. A reply with code 0 and at least one item replaces the
 * group's listLesperiod with the received items and sets showTag to "1". Any other non-null reply
 * sets showTag to "0". Success and failure both dismiss the activity's dialog, then refresh either
 * the flat classHourAdapter or the expandable groupAdapter, depending on spuType.
 */
package com.bellevex.JswApp.fragments

import androidx.fragment.app.FragmentActivity
import com.bellevex.JswApp.activitys.MyClassDetailActivity
import com.bellevex.JswApp.entity.ClassCourseItemBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class ItemListObserver(var fragment: ClassDetailWrittenFragment, var position: Int, activity: FragmentActivity?) : BaseObserver<ClassCourseItemBean?>(activity) {


    override fun onSuccess(t: ClassCourseItemBean?) {
        if (t != null) {
            if (t.code == 0 && t.data != null && t.data.size > 0) {
                // The list is created on first use so that the clear and addAll below always have
                // a target.
                if (fragment.list!![position]!!.listLesperiod == null) {
                    fragment.list!![position]!!.listLesperiod = ArrayList()
                }
                fragment.list!![position]!!.listLesperiod.clear()
                fragment.list!![position]!!.listLesperiod.addAll(t.data)
                fragment.list!![position]!!.showTag = "1"
            } else {
                fragment.list!![position]!!.showTag = "0"
            }
        }
        // This is set even when the reply is null, which marks the group as loaded. onFail leaves
        // hasData and showTag unchanged.
        fragment.list!![position]!!.hasData = true
        (fragment.activity as MyClassDetailActivity).dismissDialog()
        if (fragment.spuType == "8") {
            fragment.classHourAdapter!!.notifyDataSetChanged()
        } else {
            // For types other than "8", only this group's children are redrawn, and the group is
            // expanded while the others collapse.
            fragment.groupAdapter!!.notifyChildrenChanged(position)
            fragment.groupAdapter!!.expandGroupCloseOther(position)
        }
    }

    override fun onFail(e: ApiException?) {
        (fragment.activity as MyClassDetailActivity).dismissDialog()
        if (fragment.spuType == "8") {
            fragment.classHourAdapter!!.notifyDataSetChanged()
        } else {
            fragment.groupAdapter!!.notifyChildrenChanged(position)
            fragment.groupAdapter!!.expandGroupCloseOther(position)
        }
    }

}
