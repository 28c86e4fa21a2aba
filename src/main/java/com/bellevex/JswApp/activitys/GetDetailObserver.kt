/*
 * Fills the class detail screen of MySpecialClassDetailActivity when the detail request succeeds,
 * writing the title, the abstract and a latest-lesson card straight into the activity's views. If
 * the response carries a lesperiod, that lesperiod is stored on the activity. Its status then
 * picks the card's state label and action button. A non-empty qrcodeImage reveals the QR section
 * and stores its URL on the activity. Nothing changes unless code is 0 and data is present.
 */
package com.bellevex.JswApp.activitys

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bellevex.JswApp.App
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespMyClassDetailBean
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException
import java.text.SimpleDateFormat
import java.util.Date

class GetDetailObserver(private val activity: MySpecialClassDetailActivity) : BaseObserver<RespMyClassDetailBean>(activity) {
    override fun onSuccess(t: RespMyClassDetailBean?) {
        // A non-zero code or missing data leaves every view as the layout or an earlier response
        // left it.
        if (t != null && t.code == 0 && t.data != null) {
            activity.setTitle(if (t.data.skuName != null) t.data.skuName else "")
            activity.findViewById<TextView>(R.id.titleTv).text = if (t.data.skuName != null) t.data.skuName else ""
            activity.findViewById<TextView>(R.id.contentTv).text = if (t.data.abstracts != null) t.data.abstracts else ""
            // The time line is always cleared, and the lesson dates appear only in the
            // latest-lesson title below.
            activity.findViewById<TextView>(R.id.timeTv).setText("")
            if (t.data.lesperiod != null) {
                // This value is only replaced when a lesperiod is present, so a response without
                // one keeps the previously stored lesperiod on the activity.
                activity.lesperiodBean = t.data.lesperiod
                activity.findViewById<LinearLayout>(R.id.latelyCourseLl).visibility = View.VISIBLE
                // The title is built from ToolUtils.dateToMonthDay of the begin date, then
                // dateToMs of the begin and end joined by a dash, then a space and the name. A
                // missing begin date drops both the day and the dash, and a null name is appended
                // as the text "null" by string concatenation.
                activity.findViewById<TextView>(R.id.latelyTitleTv).text =(if (t.data.lesperiod.beginDate != null) ToolUtils.dateToMonthDay(t.data.lesperiod.beginDate) else "") +
                        (if (t.data.lesperiod.beginDate != null) ToolUtils.dateToMs(t.data.lesperiod.beginDate) + "-" else "") +
                        (if (t.data.lesperiod.endDate != null) ToolUtils.dateToMs(t.data.lesperiod.endDate) else "") +" "+ t.data.lesperiod.name

                // Statuses "30" and "40" show the same labels and differ only in the button
                // background, using the cccccc shape instead of the ff4e00 one. The button is
                // hidden only in the not-yet-near-start case.
                when (t.data.lesperiod.status) {
                    "20" -> {
                        activity.findViewById<TextView>(R.id.latelyStateTv).text = "正在直播"
                        activity.findViewById<TextView>(R.id.latelyGoTv).text = "观看直播"
                        activity.findViewById<TextView>(R.id.latelyGoTv).setBackgroundResource(R.drawable.shape_ellipse_solid_ff4e00_3dp)
                        activity.findViewById<TextView>(R.id.latelyGoTv).visibility = View.VISIBLE
                    }
                    "30" -> {
                        activity.findViewById<TextView>(R.id.latelyStateTv).text = "已结束"
                        activity.findViewById<TextView>(R.id.latelyGoTv).text = "观看回放"
                        activity.findViewById<TextView>(R.id.latelyGoTv).setBackgroundResource(R.drawable.shape_ellipse_solid_cccccc_3dp)
                        activity.findViewById<TextView>(R.id.latelyGoTv).visibility = View.VISIBLE
                    }
                    "40" -> {
                        activity.findViewById<TextView>(R.id.latelyStateTv).text = "已结束"
                        activity.findViewById<TextView>(R.id.latelyGoTv).text = "观看回放"
                        activity.findViewById<TextView>(R.id.latelyGoTv).setBackgroundResource(R.drawable.shape_ellipse_solid_ff4e00_3dp)
                        activity.findViewById<TextView>(R.id.latelyGoTv).visibility = View.VISIBLE
                    }
                    else -> {
                        // Entry opens ten minutes before the lesson begins
                        val sDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        // Formatting the App time and then parsing it with the same pattern drops
                        // its milliseconds, so the comparison works at whole-second precision like
                        // beginDate.
                        val date = sDateFormat.parse(sDateFormat.format(Date(App.getInstance().time)))
                        // beginDate must match the yyyy-MM-dd HH:mm:ss pattern. A null or
                        // differently formatted value makes parse throw instead of reaching the
                        // not-started label.
                        val time1 = sDateFormat.parse(t.data.lesperiod.beginDate)
                        // Example: now 09:51:00 and a begin time of 10:00:00 give 10:01:00, which
                        // is at or after 10:00:00, so the early-entry button shows. At 09:49:00
                        // the sum is 09:59:00, so the button is hidden.
                        if (date.time+10*1000*60 >= time1.time) {
                            activity.findViewById<TextView>(R.id.latelyStateTv).text = "即将开始"
                            activity.findViewById<TextView>(R.id.latelyGoTv).text = "提前进入"
                            activity.findViewById<TextView>(R.id.latelyGoTv).setBackgroundResource(R.drawable.shape_ellipse_solid_ff4e00_3dp)
                            activity.findViewById<TextView>(R.id.latelyGoTv).visibility = View.VISIBLE
                        } else {
                            activity.findViewById<TextView>(R.id.latelyStateTv).text = "未开始"
                            activity.findViewById<TextView>(R.id.latelyGoTv).visibility = View.GONE
                        }
                    }
                }
            } else {
                activity.findViewById<LinearLayout>(R.id.latelyCourseLl).visibility = View.GONE
            }
            // An empty string counts as absent. When the section is hidden, qrImageUrl is left
            // unchanged on the activity.
            if (t.data.qrcodeImage != null && t.data.qrcodeImage.length > 0) {
                activity.findViewById<LinearLayout>(R.id.wechatQueenLl).visibility = View.VISIBLE
                activity.qrImageUrl = t.data.qrcodeImage
            } else {
                activity.findViewById<LinearLayout>(R.id.wechatQueenLl).visibility = View.GONE
            }
        }
    }

    /**
     * Does nothing, so a failed request leaves the screen as it was.
     */
    override fun onFail(e: ApiException?) {

    }
}
