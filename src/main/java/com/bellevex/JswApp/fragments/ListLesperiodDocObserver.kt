/*
 * Handles the reply to a lesson document request made for ClassDetailMeetFragment and opens the
 * first document returned. A reply with code 0 and at least one entry goes either straight to
 * WebsActivity or to the fragment's wholeUrl for a further lookup. A non-zero code shows the
 * server message, when there is one, as a toast.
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

class ListLesperiodDocObserver(
    private val fragment: ClassDetailMeetFragment,
    mContext: FragmentActivity?
) : BaseObserver<CourseLesperiodBean>(mContext) {
    override fun onSuccess(t: CourseLesperiodBean?) {
        if (t != null) {
            if (t.code == 0) {
                if (t.data != null && t.data!!.isNotEmpty()) {
                    // URLs on the fixed document host open directly with ConstantUtils.OFFICE_ONE
                    // put before them and the entry name as the title. Any other URL goes to
                    // fragment.wholeUrl. The first entry's url must be non-null.
                    if (t.data!![0].url!!.startsWith("https://docs.example")) {
                        fragment.startActivity(
                            Intent(fragment.activity, WebsActivity::class.java)
                                .putExtra("webUrl", ConstantUtils.OFFICE_ONE + t.data?.get(0)?.url)
                                .putExtra("title", t.data?.get(0)?.name ?: "")
                        )
                    } else {
                        fragment.wholeUrl(t.data?.get(0)?.url ?: "", t.data?.get(0)?.name ?: "")
                    }
                }
            } else {
                if (t.message != null) {
                    ToastUtil.showShort(fragment.activity, t.message)
                }

            }
        }
    }

    override fun onFail(e: ApiException?) {

    }
}
