package com.bellevex.JswApp.activitys

import android.net.Uri
import android.view.View
import android.widget.AdapterView
import com.bellevex.JswApp.App
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.RespSpecialClassBean
import com.bellevex.JswApp.utils.ToastUtil

/**
 * The lessons of a special class: name, time and state, with a courseware link when the lesson
 * has documents. Tapping a lesson that is live (status 20) joins the live room, one with a replay
 * (status 40) opens the replay; the room, user and record ids come from the lesson's live or
 * replay address, as on the today's-lessons screen. Other lessons only tell their state.
 */
class CourseClassAdapter(
    private val activity: MySpecialClassDetailActivity,
    private val list: MutableList<RespSpecialClassBean.DataBean>
) : BaseRecyclerAdapter<RespSpecialClassBean.DataBean>(list, R.layout.item_special_class, null) {

    init {
        setOnItemClickListener(AdapterView.OnItemClickListener { _, _, position, _ -> play(list[position]) })
    }

    override fun onBindViewHolder(holder: SmartViewHolder?, model: RespSpecialClassBean.DataBean?, position: Int) {
        if (holder == null || model == null) return
        holder.text(R.id.titleTv, model.name)
        holder.text(R.id.timeTv, (model.beginDate ?: "") + if (model.endDate != null) "-" + model.endDate else "")
        holder.text(R.id.stateTv, when (model.status) {
            "20" -> "直播中"
            "30" -> "回放生成中"
            "40" -> "看回放"
            else -> "未开始"
        })
        val courseware = holder.findViewById(R.id.coursewareTv)
        courseware.visibility = if (model.isExistDoc == "1") View.VISIBLE else View.GONE
        courseware.setOnClickListener { activity.listLesperiodDocByLesperiodId(model.id) }
    }

    private fun play(bean: RespSpecialClassBean.DataBean) {
        val token = App.getInstance().ccToken ?: ""
        when (bean.status) {
            "20" -> {
                if (bean.urlLiveStudent.isNullOrEmpty()) return
                val url = Uri.parse(bean.urlLiveStudent)
                activity.loginToCcLive(url.getQueryParameter("roomid") ?: "", url.getQueryParameter("userid") ?: "",
                    token, bean.teacherId ?: "", bean.id, activity.skuId)
            }
            "40" -> {
                if (bean.urlLivePlayback.isNullOrEmpty()) {
                    ToastUtil.showShort(activity, "回放生成中")
                    return
                }
                val url = Uri.parse(bean.urlLivePlayback)
                activity.loginToCcReplay(url.getQueryParameter("userid") ?: "", url.getQueryParameter("roomid") ?: "",
                    url.getQueryParameter("liveid") ?: "", url.getQueryParameter("recordid") ?: "", token,
                    bean.teacherId ?: "", bean.id, activity.skuId, bean.name ?: "")
            }
            "30" -> ToastUtil.showShort(activity, "回放生成中")
            else -> ToastUtil.showShort(activity, "课程尚未开始")
        }
    }
}
