/*
 * Handles the reply to a courseware-document request for the class-detail fragment and opens the
 * first document it returns. A URL that starts with a fixed courseware-host prefix opens in
 * WebsActivity, prefixed with ConstantUtils.OFFICE_ONE. Any other URL goes to the fragment's
 * wholeUrl, and a non-zero code shows the server message as a toast.
 */
package com.bellevex.JswApp.fragments

import android.content.Intent

import androidx.fragment.app.FragmentActivity

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.ConstantUtils

import com.bellevex.JswApp.activitys.WebsActivity
import com.bellevex.JswApp.entity.CourseLesperiodBean
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

  class ClassDetailWrittenFragmentListLesperiodDocObserver(private val fragment: ClassDetailWrittenFragment, activity: FragmentActivity?) :
        BaseObserver<CourseLesperiodBean?>(activity) {
        override fun onSuccess(t: CourseLesperiodBean?) {
            if (t != null) {
                if (t.code == 0) {
                    // Only the first document is used; a null or empty list does nothing.
                    if (t.data != null && t.data.isNotEmpty()) {
                        if (t.data[0].url?.startsWith("https://files.courseware.example") == true) {
                            val intent = Intent(fragment.activity, WebsActivity::class.java)
                            // The document URL is appended to OFFICE_ONE and passed as "webUrl",
                            // with the document name, or an empty string when it is null, passed
                            // as "title".
                            intent.putExtra("webUrl", ConstantUtils.OFFICE_ONE + t.data[0].url)
                            intent.putExtra(
                                "title",
                                if (t.data[0].name != null) t.data[0].name else ""
                            )
                            fragment.startActivity(intent)
                        } else {
                            // A null url or name is passed on as an empty string.
                            fragment.wholeUrl(
                                if (t.data[0].url != null) t.data[0].url else "",
                                if (t.data[0].name != null) t.data[0].name else ""
                            )
                        }
                    }
                } else {
                    if (t.message != null) {
                        ToastUtil.showShort(fragment.activity, t.message)
                    }
                }
            }
        }

        /**
         * This override takes no action on a failed request.
         */
        override fun onFail(e: ApiException?) {}

    }
