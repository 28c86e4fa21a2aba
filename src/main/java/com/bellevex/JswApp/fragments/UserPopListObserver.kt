/*
 * Applies the user pop-list reply to the main fragment's hover button and, when isShowPop is set,
 * to the popup chain. A successful (code 0) reply with data shows or hides the hover button and
 * copies its fields into the fragment's hover properties. With isShowPop it also records today and
 * shows the popup list. Otherwise isShowPop falls back to today's list, and a failure does
 * nothing.
 */
package com.bellevex.JswApp.fragments

import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils
import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.CoursePopBean
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class UserPopListObserver(
    private val isShowPop: Boolean,
    private val fragment: MainFragment,
    activity: FragmentActivity
) : BaseObserver<CoursePopBean>(activity) {

    override fun onSuccess(t: CoursePopBean?) {
        if (t != null && t.code == 0 && t.data != null) {
            if (isShowPop) {
                // ActivityTailObserver compares against this stored day, so later checks on the
                // same day skip this request and fetch today's list instead.
                SPUtils.setStringPreferences(
                    fragment.activity!!,
                    "jswApp",
                    "userPopList",
                    ToolUtils.getTodayDay()
                )
            }
            // Only the string "1" shows the button; null or any other value hides it.
            if (t.data.hoverButtonState != null && t.data.hoverButtonState == "1") {
                //显示悬浮按钮
                fragment.requireView().findViewById<RelativeLayout>(R.id.hoverRv).visibility =
                    View.VISIBLE
                GlideImageLoader().displayCircleCrop(
                    fragment.activity!!,
                    t.data.hoverButtonImage,
                    fragment.requireView().findViewById(R.id.hoverIv)
                )
            } else {
                //隐藏悬浮按钮
                fragment.requireView().findViewById<RelativeLayout>(R.id.hoverRv).visibility =
                    View.GONE
            }
            // Null fields are stored as empty strings, so showPopList below gets non-null values.
            fragment.hoverTitle = t.data.name ?: ""
            fragment.hoverJumpUrl = t.data.url ?: ""
            fragment.hoverJumpType = t.data.jumpType ?: ""
            fragment.hoverId = t.data.id ?: ""
            fragment.hoverImageUrl = t.data.title ?: ""
            if (isShowPop) {
                fragment.showPopList(
                    fragment.hoverTitle,
                    fragment.hoverImageUrl,
                    fragment.hoverJumpUrl,
                    fragment.hoverJumpType,
                    fragment.hoverId
                )
            }
        } else {
            if (isShowPop) {
                fragment.getTodayList()
            }
        }
    }

    override fun onFail(e: ApiException?) {

    }
}
