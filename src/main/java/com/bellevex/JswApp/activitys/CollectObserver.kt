package com.bellevex.JswApp.activitys

import android.widget.ImageView
import android.widget.TextView
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

/**
 * The course detail's collect tap: praise "1" collects, "2" uncollects. On success collectType,
 * the icon and the label follow the requested state (1 collected, 2 not); a refused request shows
 * the server's message and changes nothing.
 */
class CollectObserver(
    private val activity: CourseDetailActivity,
    private val praise: String
) : BaseObserver<RespBaseInfo>(activity) {

    override fun onSuccess(t: RespBaseInfo?) {
        if (t == null) return
        if (t.code != 0) {
            if (t.message != null) ToastUtil.showShort(activity, t.message)
            return
        }
        if (praise == "1") {
            activity.collectType = 1
            activity.findViewById<ImageView>(R.id.collectIv).setImageResource(R.drawable.icon_collect_check)
            activity.findViewById<TextView>(R.id.collectTv).text = "已收藏"
            ToastUtil.showShort(activity, "已收藏")
        } else {
            activity.collectType = 2
            activity.findViewById<ImageView>(R.id.collectIv).setImageResource(R.drawable.icon_collect_uncheck)
            activity.findViewById<TextView>(R.id.collectTv).text = "收藏"
            ToastUtil.showShort(activity, "已取消收藏")
        }
    }

    override fun onFail(e: ApiException?) {}
}
