/*
 * Shows or hides the recent-live row on MyClassDetailActivity according to the count returned;
 * failures change nothing.
 */
package com.bellevex.JswApp.activitys

import android.view.View
import android.widget.TextView
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.CourseDetailNumBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class LatelyCourseObserver(private val activity: MyClassDetailActivity) : BaseObserver<CourseDetailNumBean?>(activity) {

    override fun onSuccess(t: CourseDetailNumBean?) {
        // The row is hidden first, so a null response, a non-zero code or a count of zero leaves
        // it hidden. A count of 3 shows the row with "3" followed by the label suffix.
        activity.findViewById<View>(R.id.latelyCourseLl).visibility = View.GONE
        if (t != null && t.code == 0 && t.data > 0) {
            activity.findViewById<View>(R.id.latelyCourseLl).visibility = View.VISIBLE
            (activity.findViewById<View>(R.id.latelyTitleTv) as TextView).text = t.data.toString() + "个直播"
        }

    }

    override fun onFail(e: ApiException?) {}

}
