/*
 * Handles the reply with the progress of one lesson and copies it into that lesson. The lesson is
 * found by group index position and lesson index itemPosition within fragment.list. A reply with
 * code 0 and data stores workProgress, workStatus, percentage, userExamPaperId and examPaperId,
 * putting defaults in place of nulls, and sets showTag to 1. Any other non-null reply sets showTag
 * to 0. Success and failure both dismiss the dialog and redraw: the whole class-hour list when
 * spuType is "8", otherwise just this one child row of the group adapter.
 */
package com.bellevex.JswApp.fragments

import androidx.fragment.app.FragmentActivity
import com.bellevex.JswApp.activitys.MyClassDetailActivity
import com.bellevex.JswApp.entity.CourseProgrressBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class ItemProgressListObserver(
    private val fragment: ClassDetailWrittenFragment, private val position: Int,
    private val itemPosition: Int, activity: FragmentActivity?
) : BaseObserver<CourseProgrressBean?>(activity) {
    override fun onSuccess(t: CourseProgrressBean?) {
        // A null reply skips the copy but still dismisses the dialog and redraws.
        if (null != t) {
            if (t.code == 0 && t.data != null) {
                fragment.list!![position]!!.listLesperiod[itemPosition].workProgress =
                    if (t.data.workProgress != null) t.data.workProgress else ""
                fragment.list!![position]!!.listLesperiod[itemPosition].workStatus =
                    if (t.data.workStatus != null) t.data.workStatus else ""
                // A missing percentage is stored as "0.0", while the other text fields fall back
                // to an empty string.
                fragment.list!![position]!!.listLesperiod[itemPosition].percentage =
                    if (t.data.percentage != null) t.data.percentage else "0.0"
                fragment.list!![position]!!.listLesperiod[itemPosition].userExamPaperId =
                    if (t.data.userExamPaperId != null) t.data.userExamPaperId else ""
                fragment.list!![position]!!.listLesperiod[itemPosition].examPaperId =
                    if (t.data.examPaperId != null) t.data.examPaperId else ""
                // This showTag is an Int, whereas the group-level showTag set by ItemListObserver
                // is the string "1" or "0".
                fragment.list!![position]!!.listLesperiod[itemPosition].showTag = 1
            } else {
                fragment.list!![position]!!.listLesperiod[itemPosition].showTag = 0
            }
        }
        (fragment.activity as MyClassDetailActivity).dismissDialog()
        if (fragment.spuType == "8") {
            fragment.classHourAdapter!!.notifyDataSetChanged()
        } else {
            fragment.groupAdapter!!.notifyChildChanged(position, itemPosition)
        }
    }

    override fun onFail(e: ApiException?) {
        (fragment.activity as MyClassDetailActivity).dismissDialog()
        if (fragment.spuType == "8") {
            fragment.classHourAdapter!!.notifyDataSetChanged()
        } else {
            fragment.groupAdapter!!.notifyChildChanged(position, itemPosition)
        }
    }
}
