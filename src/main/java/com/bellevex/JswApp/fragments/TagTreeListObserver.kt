/*
 * Treats the first tag in the response as the current one. It shows that tag's name in titleTv,
 * stores the name and id in App, posts a SayTagEvent and copies the whole list into guideBeanList.
 * Afterwards it calls getNavigationList on success, on an empty response and on failure alike. The
 * title is therefore already set when navigation loading starts.
 */
package com.bellevex.JswApp.fragments

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.bellevex.JswApp.App
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespMainTagBean
import com.bellevex.JswApp.event.SayTagEvent
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException
import org.greenrobot.eventbus.EventBus

class TagTreeListObserver(val fragment: MainFragment, activity: FragmentActivity) :
    BaseObserver<RespMainTagBean?>(activity) {
    override fun onSuccess(t: RespMainTagBean?) {
        if (t?.data != null && t.data!!.size > 0) {
            // The lookup is null-checked here, but the empty branch below sets the text without a
            // check.
            if (fragment.requireView().findViewById<TextView>(R.id.titleTv) != null) {
                fragment.requireView().findViewById<TextView>(R.id.titleTv).text = t.data!![0].tagName
            }

            App.instance.setSayTagName(t.data!![0].tagName)
            App.instance.setSayTagId(t.data!![0].id)
            EventBus.getDefault()
                .post(SayTagEvent(t.data!![0].id, t.data!![0].tagName))
            // With a null guideBeanList the tag list is not kept.
            if (fragment.guideBeanList != null) {
                fragment.guideBeanList!!.clear()
                fragment.guideBeanList!!.addAll(t.data!!)
            }
        } else {
            // An empty response only shows the placeholder label and leaves the tag saved in App
            // unchanged.
            fragment.requireView().findViewById<TextView>(R.id.titleTv).text = "点击选择"
        }
        fragment.getNavigationList()

    }

    /**
     * On failure the title is left as it was, but navigation loading still goes ahead.
     */
    override fun onFail(e: ApiException?) {
        fragment.getNavigationList()
    }

}
