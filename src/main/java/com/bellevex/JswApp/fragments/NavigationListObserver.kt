/*
 * Handles a navigation-list response for MainFragment by rebuilding fragment.navigationList with
 * at most five items, then refreshing the adapter and attaching a new GridLayoutManager to
 * navigationRl. Which items qualify depends on the current text of titleTv. TagTreeListObserver
 * sets that text just before it calls fragment.getNavigationList. Failures change nothing.
 */
package com.bellevex.JswApp.fragments

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespNavigationBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class NavigationListObserver(val fragment: MainFragment, activity: FragmentActivity) :
    BaseObserver<RespNavigationBean?>(activity) {
    override fun onSuccess(t: RespNavigationBean?) {
        // A detached fragment has no activity for the layout manager built below, so the response
        // is dropped.
        if (fragment.activity == null) {
            return
        }
        if (t?.data != null) {
            if (t.data != null && t.data!!.size > 0) {
                // The list is cleared before filling so a repeated response replaces the old
                // entries; a missing or empty data list skips this block and leaves the previous
                // list on screen.
                fragment.navigationList!!.clear()
                for (bean in t.data!!) {
                    // Under that title every type qualifies; otherwise type 6 entries are skipped.
                    // Either way the first five qualifying items in response order are kept, so
                    // eight items with two of type 6 keep the first five of the other six.
                    if (fragment.requireView().findViewById<TextView>(R.id.titleTv).text == "教师资格证") {
                        if (fragment.navigationList!!.size < 5) {
                            fragment.navigationList!!.add(bean)
                        }
                    } else {
                        if (bean.type != 6) {
                            if (fragment.navigationList!!.size < 5) {
                                fragment.navigationList!!.add(bean)
                            }

                        }
                    }

                }

                fragment.navigationAdapter!!.refresh(fragment.navigationList)
                // The span count equals the item count, at least one, so all kept items share one row.
                val manager =
                    GridLayoutManager(fragment.activity, fragment.navigationList!!.size.coerceAtLeast(1))
                manager.orientation = GridLayoutManager.VERTICAL
                fragment.requireView().findViewById<RecyclerView>(R.id.navigationRl).layoutManager =
                    manager
                fragment.requireView().findViewById<RecyclerView>(R.id.navigationRl).adapter =
                    fragment.navigationAdapter
            }
        }
    }

    /**
     * A failed request leaves the current navigation row as it was.
     */
    override fun onFail(e: ApiException?) {
    }

}
