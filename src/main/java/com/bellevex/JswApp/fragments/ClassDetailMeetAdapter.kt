/*
 * Binds one lesson row of the list shown by ClassDetailMeetFragment. Each row shows a title, a
 * time range, a rounded percentage, a courseware entry, a status icon chosen from type and status,
 * and a homework block. showTag and workStatus decide which sections are visible, and the last row
 * is detected through the fragment's hourList. Taps on four sub-views are passed back to the
 * fragment's click methods, so the fragment owns all navigation and loading.
 */
package com.bellevex.JswApp.fragments

import android.view.View
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseViewHolderRecyclerAdapter
import com.bellevex.JswApp.entity.ListLesperiodBean

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Every row uses item_myclass_group_list_item; the fragment reference is kept so binding can read
 * hourList and send clicks back.
 */
class ClassDetailMeetAdapter(val fragment: ClassDetailMeetFragment, list: ArrayList<ListLesperiodBean>) :
    BaseViewHolderRecyclerAdapter<ListLesperiodBean>(list, R.layout.item_myclass_group_list_item, null) {
    override fun onBindViewHolder(holder: BaseViewHolder, entity: ListLesperiodBean?, position: Int) {
        // The last row is found from the size of fragment.hourList, which must be non-null here,
        // and not from the list given to this adapter. The final row shows bottomLine and hides
        // bottomView, and every other row does the reverse.
        if (position == fragment.hourList!!.size - 1) {
            holder.setVisible(R.id.bottomView, View.GONE)
            holder.setVisible(R.id.bottomLine, View.VISIBLE)
        } else {
            holder.setVisible(R.id.bottomView, View.VISIBLE)
            holder.setVisible(R.id.bottomLine, View.GONE)
        }
        holder.setText(R.id.itemTitle, entity?.name)
        // Type "2" rows hide the time range and later get the video status icon.
        if (entity!!.type == "2") {
            holder.setVisible(R.id.classTime, View.GONE)
        } else {
            holder.setVisible(R.id.classTime, View.VISIBLE)
            // Joins the dates with a dash, so begin 09:00 and end 10:00 give 09:00-10:00. A null
            // begin shows only the end, and a null end leaves a trailing dash.
            holder.setText(
                R.id.classTime,
                (if (entity.beginDate != null) entity.beginDate.plus("-") else "") + (if (entity.endDate != null) entity.endDate else "")
            )
        }
        // Turns a fraction into a whole percent rounded half up, so 0.125 gives 12.5 and then 13%.
        // Null, zero and negative values show 0%.
        val percentageText =
            if (entity.percentage != null) if (entity.percentage!!.toDouble() > 0) {
                (BigDecimal((entity.percentage!!.toDouble() * 100)).setScale(0, RoundingMode.HALF_UP).toInt()
                    .toString() + "%")
            } else {
                "0%"
            } else {
                "0%"
            }
        holder.setText(R.id.classHour, percentageText)
        // The courseware entry appears only when isExistDoc is exactly "1".
        if (entity.isExistDoc != null && entity.isExistDoc == "1") {
            holder.setVisible(R.id.coursewareLl, View.VISIBLE)
        } else {
            holder.setVisible(R.id.coursewareLl, View.GONE)
        }
        // For types 1, 4, 5 and 6 the icon comes from status: 20 is live, 30 and 40 are the two
        // replay icons, and any other status gets the not-live icon. Types other than these and 2
        // set no status image.
        if (entity.type == "1" || entity.type == "5" || entity.type == "4" || entity.type == "6") {
            if (entity.status == "20") {
                holder.setImageResource(R.id.classStatus, R.drawable.icon_class_state_living)
            } else if (entity.status == "30") {
                holder.setImageResource(R.id.classStatus, R.drawable.icon_class_state_unreplay)
            } else if (entity.status == "40") {
                holder.setImageResource(R.id.classStatus, R.drawable.icon_class_state_replay)
            } else {
                holder.setImageResource(R.id.classStatus, R.drawable.icon_class_state_unlive)
            }
        } else if (entity.type == "2") {
            holder.setImageResource(R.id.classStatus, R.drawable.icon_class_state_video)
        }
        // The homework label and icon are set only when workStatus is neither null nor "0" and
        // showTag is 1. Statuses 2 and 3 share one label, and unknown values fall back to the
        // status "1" label.
        if (!(entity.workStatus == null || entity.workStatus == "0" || entity.showTag != 1)) {
            when (entity.workStatus) {
                "1" -> {
                    holder.setText(R.id.homeWork, "写作业")
                    holder.setImageResource(R.id.homeIv, R.drawable.icon_jifdsafda)
                }
                "2" -> {
                    holder.setText(R.id.homeWork, "作业-批阅中")
                    holder.setImageResource(R.id.homeIv, R.drawable.icon_kfdafd)
                }
                "3" -> {
                    holder.setText(R.id.homeWork, "作业-批阅中")
                    holder.setImageResource(R.id.homeIv, R.drawable.icon_kfdafd)
                }
                "4" -> {
                    holder.setText(R.id.homeWork, "作业-已批阅")
                    holder.setImageResource(R.id.homeIv, R.drawable.icon_jgrefre)
                }
                else -> {
                    holder.setText(R.id.homeWork, "写作业")
                    holder.setImageResource(R.id.homeIv, R.drawable.icon_jifdsafda)
                }
            }
        }
        // Uses the same rounding as the percentage above, so 0.5 gives 50%. An empty string gives
        // 0%, and any non-empty value must parse as a double.
        val workProgress =
            if (entity.workProgress != null) if (entity.workProgress!!.isNotEmpty()) {
                (BigDecimal((entity.workProgress!!.toDouble() * 100)).setScale(0, RoundingMode.HALF_UP).toInt()
                    .toString() + "%")
            } else {
                "0%"
            } else {
                "0%"
            }
        holder.setText(R.id.homeWorkHour, workProgress)
        // showTag 0 shows only the ll1 block and hides the class section and its percentage. Any
        // other value shows the class section, and shows twoLl with its divider only when
        // workStatus is set and is not "0".
        if (entity.showTag == 0) {
            holder.setVisible(R.id.ll1, View.VISIBLE)
            holder.setVisible(R.id.lineView1, View.GONE)
            holder.setVisible(R.id.classLl, View.GONE)
            holder.setVisible(R.id.twoLl, View.GONE)
            holder.setVisible(R.id.classHour, View.GONE)
        } else {
            holder.setVisible(R.id.ll1, View.GONE)
            holder.setVisible(R.id.classLl, View.VISIBLE)
            holder.setVisible(R.id.classHour, View.VISIBLE)
            if (!(entity.workStatus == null || entity.workStatus == "0")) {
                holder.setVisible(R.id.lineView1, View.VISIBLE)
                holder.setVisible(R.id.twoLl, View.VISIBLE)
            } else {
                holder.setVisible(R.id.lineView1, View.GONE)
                holder.setVisible(R.id.twoLl, View.GONE)
            }
        }
        // Listeners are set again on every bind and capture this bind's position. Each one passes
        // 0 and that position to the matching fragment callback.
        val ll1 = holder.get(R.id.ll1) as LinearLayout
        ll1.setOnClickListener {
            fragment.clickMore(0, position)
        }
        val coursewareLl = holder.get(R.id.coursewareLl) as LinearLayout
        coursewareLl.setOnClickListener {
            fragment.clickCourseware(0, position)
        }
        val homeWorkLl = holder.get(R.id.homeWorkLl) as LinearLayout
        homeWorkLl.setOnClickListener {
            fragment.clickHomeWork(0, position)
        }
        val itemLl = holder.get(R.id.itemLl) as ConstraintLayout
        itemLl.setOnClickListener {
            fragment.clickPlay(0, position)
        }
    }


}
