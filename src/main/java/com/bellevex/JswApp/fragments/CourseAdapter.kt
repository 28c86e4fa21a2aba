/*
 * Binds one course record to an item_course row: the mini-class header, the expiry notice, the
 * mode labels and, when the record has lesson periods, the first period's status, times, name,
 * teacher avatar, teacher name, tags and entry button. Rows are recycled, so each view's
 * visibility is set on every path rather than left over from an earlier bind. The entry button
 * calls back into CourseFragment. Binding the first row posts a sticky MyClassGuideEvent that
 * records which of its views ended up visible.
 */
package com.bellevex.JswApp.fragments

import android.annotation.SuppressLint
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bellevex.JswApp.App
import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.RespMyNewClassBean
import com.bellevex.JswApp.event.MyClassGuideEvent
import com.bellevex.JswApp.utils.ButtonUtils
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.ToolUtils

import java.text.SimpleDateFormat
import java.util.Date

import org.greenrobot.eventbus.EventBus

/**
 * The fragment also serves as the item click listener. The cast throws ClassCastException at
 * construction if CourseFragment does not implement AdapterView.OnItemClickListener.
 */
class CourseAdapter(
    private val fragment: CourseFragment,
    list: List<RespMyNewClassBean.DataBean.RecordsBean>?
) : BaseRecyclerAdapter<RespMyNewClassBean.DataBean.RecordsBean>(
    list,
    R.layout.item_course,
    fragment as AdapterView.OnItemClickListener
) {


    override fun onBindViewHolder(
        holder: SmartViewHolder?,
        model: RespMyNewClassBean.DataBean.RecordsBean?,
        position: Int
    ) {
        // The header is hidden first and shown only when isMiNiClass is "1", so a recycled row
        // never keeps an earlier record's header.
        holder?.findViewById(R.id.layoutTop)?.visibility = View.GONE
        val isMiNiClass: Boolean = model?.isMiNiClass == "1"
        if (isMiNiClass) {
            holder?.findViewById(R.id.layoutTop)?.visibility = View.VISIBLE
        }
        // The bottom line shows only on the last row. This is judged by the size of fragment.list,
        // so fragment.list must be non-null and the same length as the list shown here.
        if (position != fragment.list!!.size - 1) {
            holder!!.findViewById(R.id.lineBottomV).visibility = View.GONE
        } else {
            holder!!.findViewById(R.id.lineBottomV).visibility = View.VISIBLE
        }

        val temp = model!!.expiryDate
        // The notice applies only when limitType is 1 and expiryDate is non-empty. Let d be the
        // day difference from App.instance.time. If d is 1 to 10, the text shows the day count,
        // for example "3天后到期将无法看课" for d = 3. If d is 0 or less, it shows "已过期". If d is 11 or
        // more, the notice is hidden.
        if (temp != null && temp.isNotEmpty() && model.limitType == 1) {
            if (ToolUtils.dateDiffForDay(
                    model.expiryDate,
                    App.instance.time
                ) > 0 && ToolUtils.dateDiffForDay(
                    model.expiryDate,
                    App.instance.time
                ) < 11
            ) {
                holder.text(
                    R.id.expiryDateTv,
                    ToolUtils.dateDiffForDay(
                        model.expiryDate,
                        App.instance.time
                    ).toString() + "天后到期将无法看课"
                )
                holder.findViewById(R.id.expiryDateTv).visibility = View.VISIBLE
            } else if (ToolUtils.dateDiffForDay(model.expiryDate, App.instance.time) <= 0) {
                holder.text(R.id.expiryDateTv, "已过期")
                holder.findViewById(R.id.expiryDateTv).visibility = View.VISIBLE
            } else {
                holder.findViewById(R.id.expiryDateTv).visibility = View.GONE
            }
        } else {
            holder.findViewById(R.id.expiryDateTv).visibility = View.GONE
        }

        holder.text(R.id.titleTv, model.skuName ?: "")
        // A getMode of "6" or "7" shows classXxTv, "2" shows classFsCountTv, and any other value
        // or null hides both.
        if (model.getMode != null) {
            when (model.getMode) {
                "6", "7" -> {
                    holder.findViewById(R.id.classXxTv).visibility = View.VISIBLE
                    holder.findViewById(R.id.classFsCountTv).visibility = View.GONE
                }
                "2" -> {
                    holder.findViewById(R.id.classFsCountTv).visibility = View.VISIBLE
                    holder.findViewById(R.id.classXxTv).visibility = View.GONE
                }
                else -> {
                    holder.findViewById(R.id.classFsCountTv).visibility = View.GONE
                    holder.findViewById(R.id.classXxTv).visibility = View.GONE
                }
            }
        } else {
            holder.findViewById(R.id.classFsCountTv).visibility = View.GONE
            holder.findViewById(R.id.classXxTv).visibility = View.GONE
        }
        // Hidden by default. Only a live period, or one that passes the early-entry check below,
        // makes it visible again.
        holder.findViewById(R.id.onLineTv).visibility = View.GONE
        if (model.listLesperiod != null) {
            if (model.listLesperiod.isNotEmpty()) {
                // Only the first lesson period is shown, and the click handler below also uses
                // that first period's id.
                val lper = model.listLesperiod[0]
                holder.findViewById(R.id.userHeaderImg).visibility = View.VISIBLE
                holder.findViewById(R.id.lper).visibility = View.VISIBLE
                holder.findViewById(R.id.teacherTv).visibility = View.VISIBLE
                var str = ""
                // Status "20" reads as live, "30" and "40" as ended, and null or any other value
                // as about to start. The result in str prefixes the period text.
                str = if (lper.status != null) {
                    if (lper.status == "20") {
                        "正在直播"
                    } else if (lper.status == "30") {
                        "已结束"
                    } else if (lper.status == "40") {
                        "已结束"
                    } else {
                        "即将开始"
                    }
                } else {
                    "即将开始"
                }

                if (lper.status == "30" || lper.status == "40") {
                    holder.findViewById(R.id.onLineTv).visibility = View.GONE
                } else if (lper.status == "20") {
                    holder.text(R.id.onLineTv, "正在直播")
                    holder.findViewById(R.id.onLineTv).visibility = View.VISIBLE
                } else {
                    // Formatting the current time and parsing it back drops the milliseconds.
                    // beginDate must use the same yyyy-MM-dd HH:mm:ss pattern, or parse throws
                    // ParseException.
                    @SuppressLint("SimpleDateFormat") val simpleDateFormat =
                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    val date = Date(App.instance.time)
                    val mDate = simpleDateFormat.parse(simpleDateFormat.format(date))
                    val sDate = simpleDateFormat.parse(lper.beginDate)
                    // 10 * 60 * 1000 is ten minutes in milliseconds. If beginDate is 10:00:00, a
                    // current time of 09:50:00 gives 10:00:00 >= 10:00:00 and the button shows,
                    // while 09:49:59 leaves it hidden.
                    if (mDate!!.time + (10 * 60 * 1000) >= sDate!!.time) {
                        //直播开始前十分钟起可提前进入
                        holder.text(R.id.onLineTv, "提前进入")
                        holder.findViewById(R.id.onLineTv).visibility =
                            View.VISIBLE
                    }
                }

                holder.text(
                    R.id.lper,
                    str + ToolUtils.dateToHm(lper.beginDate) + "-" + ToolUtils.dateToHm(lper.endDate) + lper.name
                )
                // A null or blank teacherImg loads the default user icon instead, so the avatar
                // view is always given an image.
                if (lper.teacherImg != null && !lper.teacherImg.isNullOrBlank()) {
                    GlideImageLoader().displayCircleCrop(
                        fragment.activity!!,
                        lper.teacherImg,
                        holder.findViewById(R.id.userHeaderImg) as ImageView
                    )
                } else {
                    GlideImageLoader().displayCircleCrop(
                        fragment.activity!!,
                        R.drawable.icon_user_default,
                        holder.findViewById(R.id.userHeaderImg) as ImageView
                    )
                }
                if (lper.teacherName != null) {
                    holder.text(R.id.teacherTv, lper.teacherName)
                } else {
                    holder.text(R.id.teacherTv, "")
                }

                // Taps are ignored while ButtonUtils.isFastDoubleClick() returns true. The record
                // is read from fragment.list at the position captured at bind time. If isDisabled
                // is 1, the handler calls getListBySkuIdAndUserId with the record's id, the
                // position and false. Otherwise it calls getLesperiod with the first period's id
                // and the record's id.
                holder.findViewById(R.id.onLineTv).setOnClickListener {
                    if (!ButtonUtils.isFastDoubleClick()) {
                        if (fragment.list!![position].listLesperiod == null) {
                            ToastUtil.showShort(fragment.activity!!, "该课时不存在")
                        } else {
                            if (fragment.list!![position].isDisabled == 1) {
                                fragment.getListBySkuIdAndUserId(
                                    fragment.list!![position].id,
                                    position,
                                    false
                                )
                            } else {
                                fragment.getLesperiod(
                                    model.listLesperiod[0].id,
                                    model.id
                                )
                            }
                        }
                    }
                }
                // When timerTips is set, this text replaces the period text set above. hour holds
                // whole minutes and minute holds the leftover seconds. For example, 125000 gives 2
                // minutes and 125 - 120 = 5 seconds, shown as " 倒计时：02:05" between str and the
                // period name.
                if (model.timerTips != null) {
                    // timerTips 为毫秒，换算为分和秒
                    val hour = model.timerTips!!.toLong() / 1000 / 60

                    val minute = model.timerTips!!.toLong() / 1000 - hour * 60

                    holder.text(
                        R.id.lper,
                        if (model.timerTips != null) {
                            (str + " 倒计时：" + if (hour < 10) {
                                "0$hour"
                            } else {
                                "" + hour
                            } + ":" + if (minute < 10) {
                                "0$minute"
                            } else {
                                "" + minute
                            } + lper.name)
                        } else {
                            (str + "：" + ToolUtils.dateToHm(lper.beginDate) + "-" + ToolUtils.dateToHm(
                                lper.endDate
                            ) + " " + lper.name)
                        }
                    )
                } else {
                    // Without timerTips, the period text is the status, a colon, the begin and end
                    // times from ToolUtils.dateToHm, and the period name.
                    holder.text(
                        R.id.lper,
                        (str + "：" + ToolUtils.dateToHm(lper.beginDate) + "-" + ToolUtils.dateToHm(
                            lper.endDate
                        ) + " " + lper.name)
                    )
                }

                // Tags are shown in a horizontal list. With no tags the adapter is cleared, so a
                // recycled row does not show the previous record's tags.
                if (lper.teacherTagList != null && lper.teacherTagList.isNotEmpty()) {
                    val layoutManager = LinearLayoutManager(fragment.activity)
                    layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                    (holder.findViewById(R.id.teacherRecyclerView) as RecyclerView).layoutManager =
                        layoutManager
                    (holder.findViewById(R.id.teacherRecyclerView) as RecyclerView).adapter =
                        TeacherTagAdapter(lper.teacherTagList)
                } else {
                    (holder.findViewById(R.id.teacherRecyclerView) as RecyclerView).adapter =
                        null
                }
            } else {
                // An empty listLesperiod hides the avatar, period text and teacher name, and so
                // does a null one below.
                holder.findViewById(R.id.teacherTv).visibility = View.GONE
                holder.findViewById(R.id.userHeaderImg).visibility = View.GONE
                holder.findViewById(R.id.lper).visibility = View.GONE
            }
        } else {
            holder.findViewById(R.id.teacherTv).visibility = View.GONE
            holder.findViewById(R.id.userHeaderImg).visibility = View.GONE
            holder.findViewById(R.id.lper).visibility = View.GONE
        }
        // This runs after every visibility above is final, so the four flags describe the first
        // row as drawn. Because the event is posted as sticky, it also reaches sticky subscribers
        // that register later.
        if (position == 0) {
            val isLper: Boolean = holder.findViewById(R.id.userHeaderImg).visibility == View.VISIBLE
            val isText: Boolean = holder.findViewById(R.id.lper).visibility == View.VISIBLE
            val isTc: Boolean = holder.findViewById(R.id.teacherTv).visibility == View.VISIBLE
            val isIv: Boolean = holder.findViewById(R.id.onLineTv).visibility == View.VISIBLE
            EventBus.getDefault().postSticky(MyClassGuideEvent(isLper, isText, isTc, isIv))
        }
    }
}
