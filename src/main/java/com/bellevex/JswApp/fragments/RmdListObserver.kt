/*
 * Loads recommended news records into MainFragment.newsList and marks each record as praised when
 * its id appears in the App's stored praise list. It then refreshes newsAdapter. The refresh
 * indicator is finished on success, on an empty response and on failure.
 */
package com.bellevex.JswApp.fragments

import androidx.fragment.app.FragmentActivity
import com.bellevex.JswApp.App
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespNewsBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.smartRefreshLayout.SmartRefreshLayout

class RmdListObserver(val fragment: MainFragment, activity: FragmentActivity) : BaseObserver<RespNewsBean?>(activity) {
    override fun onSuccess(t: RespNewsBean?) {
        if (t?.data != null && t.data!!.records != null && t.data!!.records!!.size > 0) {
            // Clearing happens only when records exist, so a missing or empty page keeps the old
            // news shown.
            fragment.newsList.clear()
            if (App.instance.getNewsPraiseList() != null && App.instance.getNewsPraiseList().size > 0) {
                // Every stored id is compared with every record id, and a match only ever sets
                // praise to true; the flag is never set to false here.
                for (s in App.instance.getNewsPraiseList()) {
                    for (bean in t.data!!.records!!) {
                        if (s == bean.getId()) {
                            bean.praise = true
                        }
                    }
                }
            }
            fragment.newsList.addAll(t.data!!.records!!)

            fragment.newsAdapter!!.refresh(fragment.newsList)
        }
        fragment.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(true)

    }

    /**
     * Failure only stops the refresh spinner and leaves the list untouched.
     */
    override fun onFail(e: ApiException?) {
        fragment.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(true)
    }

}
