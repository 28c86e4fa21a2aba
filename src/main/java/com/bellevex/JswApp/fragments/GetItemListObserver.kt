/*
 * Stores a group's child items on the entry at position in the fragment's list and redraws the
 * view. Success sets the children and a showTag of "1" or "0", failure leaves the data alone, and
 * both paths close the host MyClassDetailActivity's dialog and refresh the same adapter.
 */
package com.bellevex.JswApp.fragments

import androidx.fragment.app.FragmentActivity

import com.bellevex.JswApp.activitys.MyClassDetailActivity
import com.bellevex.JswApp.entity.ClassCourseItemBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class GetItemListObserver(private val fragment: ClassDetailMeetFragment, private val position: Int, activity: FragmentActivity?) : BaseObserver<ClassCourseItemBean>(activity) {
    override fun onSuccess(t: ClassCourseItemBean?) {

        if(t!=null){
            if(t.code==0 && t.data!=null && !t.data.isEmpty()){

                // Creating the list on demand keeps clear and addAll off null; clearing first
                // makes a repeat request replace the children rather than append to them.
                if(fragment.list!![position].listLesperiod==null) fragment.list!![position].listLesperiod = ArrayList()
                fragment.list!![position].listLesperiod!!.clear()
                fragment.list!![position].listLesperiod!!.addAll(t.data)

                fragment.list!![position].showTag = "1"
            }else{
                fragment.list!![position].showTag = "0"
            }

        }

        // This is set even when t is null or the code is non-zero, so only onFail leaves hasData
        // unchanged.
        fragment.list!![position].hasData = true
        (fragment.activity as MyClassDetailActivity).dismissDialog()
        // With spuType "8" the whole hour adapter is redrawn; otherwise only this group's children
        // refresh, and the group expands while the others close.
        if(fragment.spuType=="8"){
            fragment.classHourAdapter!!.notifyDataSetChanged()
        }else{
            fragment.groupAdapter.notifyChildrenChanged(position)
            fragment.groupAdapter.expandGroupCloseOther(position)
        }



    }

    override fun onFail(e: ApiException) {
        (fragment.activity as MyClassDetailActivity).dismissDialog()
        if(fragment.spuType=="8"){
            fragment.classHourAdapter!!.notifyDataSetChanged()
        }else{
            fragment.groupAdapter.notifyChildrenChanged(position)
            fragment.groupAdapter.expandGroupCloseOther(position)
        }
    }
}
