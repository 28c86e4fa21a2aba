/*
 * Fills MainFragment.publicList from a public course response. Items with status "20" come first
 * and the rest follow, and each group is ordered by recommendSortNum. The observer then switches
 * between the publicRv list and the publicEmptyLl placeholder. Every path, whether success, empty
 * or failure, ends the pull-to-refresh on refreshLayout.
 */
package com.bellevex.JswApp.fragments

import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.PublicCourseBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.smartRefreshLayout.SmartRefreshLayout
import kotlin.comparisons.compareValues

class PublicCourseObserver(val fragment: MainFragment, activity: FragmentActivity) :
    BaseObserver<PublicCourseBean?>(activity) {
    override fun onSuccess(t: PublicCourseBean?) {
        if (t?.data != null && t.data!!.size > 0) {
            try {
                val list: MutableList<PublicCourseBean.DataBean> = ArrayList()
                val chooseList: MutableList<PublicCourseBean.DataBean> = ArrayList()
                for (i in 0 until t.data!!.size) {
                    // Status "20" items go to chooseList and everything else, including a null
                    // status, goes to list, keeping response order before sorting.
                    if (t.data!![i].status != null && t.data!![i].status == "20") {
                        chooseList.add(t.data!![i])
                    } else {
                        list.add(t.data!![i])
                    }
                }

                if (chooseList.size > 1) {
                    // compareValues puts a null recommendSortNum before any number, and sortWith
                    // is stable, so ties keep response order; sort numbers 3, null, 1 come out as
                    // null, 1, 3.
                    chooseList.sortWith { o, o1 -> compareValues(o.recommendSortNum, o1.recommendSortNum) }
                }
                if (list.size > 1) {
                    list.sortWith { o, o1 -> compareValues(o.recommendSortNum, o1.recommendSortNum) }
                }
                fragment.publicList.clear()
                fragment.publicList.addAll(chooseList)
                fragment.publicList.addAll(list)
            } catch (e: java.lang.Exception) {
                // If partitioning or sorting throws, the raw data is added in the order received.
                fragment.publicList.addAll(t.data!!)

            }

            // The adapter receives the fragment's own list instance.
            fragment.publicAdapter!!.refresh(fragment.publicList)
            fragment.requireView().findViewById<LinearLayout>(R.id.publicEmptyLl).visibility = View.GONE
            fragment.requireView().findViewById<RecyclerView>(R.id.publicRv).visibility = View.VISIBLE
        } else {
            // A null or empty data list shows the empty placeholder instead of the list.
            fragment.requireView().findViewById<RecyclerView>(R.id.publicRv).visibility = View.GONE
            fragment.requireView().findViewById<LinearLayout>(R.id.publicEmptyLl).visibility = View.VISIBLE
        }
        fragment.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(true)
    }

    /**
     * A failed request is shown the same way as an empty response.
     */
    override fun onFail(e: ApiException?) {
        fragment.requireView().findViewById<RecyclerView>(R.id.publicRv).visibility = View.GONE
        fragment.requireView().findViewById<LinearLayout>(R.id.publicEmptyLl).visibility = View.VISIBLE
        fragment.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(true)
    }
}
