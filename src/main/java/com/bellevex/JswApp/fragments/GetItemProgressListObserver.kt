/*
 * Writes the progress response for one child item, addressed by group position and itemPosition,
 * into that item of the fragment's list and redraws it. A code-0 response copies five fields, with
 * defaults for nulls, and sets showTag to 1. Other codes set it to 0, while a null response or a
 * failure changes nothing. Every path then closes the host dialog and refreshes the adapter.
 */
package com.bellevex.JswApp.fragments

import androidx.fragment.app.FragmentActivity

import com.bellevex.JswApp.activitys.MyClassDetailActivity
import com.bellevex.JswApp.entity.CourseProgrressBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class GetItemProgressListObserver(private val fragment: ClassDetailMeetFragment, private val position: Int, private val itemPosition: Int, activity: FragmentActivity?) : BaseObserver<CourseProgrressBean>(activity) {
    override fun onSuccess(t: CourseProgrressBean?) {

        if(t!=null){
            if(t.code==0 && t.data!=null){

                // The group's listLesperiod must be non-null and must hold itemPosition, or the !!
                // or the index throws. Null fields become empty strings, except percentage, which
                // becomes "0.0".
                fragment.list!![position].listLesperiod!![itemPosition].workProgress =  if(t.data.workProgress!=null) t.data.workProgress else ""
                fragment.list!![position].listLesperiod!![itemPosition].workStatus =  if(t.data.workStatus!=null) t.data.workStatus else ""
                fragment.list!![position].listLesperiod!![itemPosition].percentage =  if(t.data.percentage!=null) t.data.percentage else "0.0"
                fragment.list!![position].listLesperiod!![itemPosition].userExamPaperId =  if(t.data.userExamPaperId!=null) t.data.userExamPaperId else ""
                fragment.list!![position].listLesperiod!![itemPosition].examPaperId =  if(t.data.examPaperId!=null) t.data.examPaperId else ""
                fragment.list!![position].listLesperiod!![itemPosition].showTag = 1

            }else{
                fragment.list!![position].listLesperiod!![itemPosition].showTag = 0
            }

        }


        (fragment.activity as MyClassDetailActivity).dismissDialog()
        if(fragment.spuType=="8"){
            fragment.classHourAdapter!!.notifyDataSetChanged()
        }else{
            // Group mode refreshes only this one child, not the whole group.
            fragment.groupAdapter.notifyChildChanged(position, itemPosition)
        }



    }

    override fun onFail(e: ApiException) {
        (fragment.activity as MyClassDetailActivity).dismissDialog()
        if(fragment.spuType=="8"){
            fragment.classHourAdapter!!.notifyDataSetChanged()
        }else{
            fragment.groupAdapter.notifyChildChanged(position, itemPosition)
        }
    }
}
