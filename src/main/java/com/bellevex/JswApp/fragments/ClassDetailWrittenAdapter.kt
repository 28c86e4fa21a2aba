/*
 * Binds each lesson-period row of the class-detail list from a ListLesperiodBean, setting
 * visibility, texts and icons from the entity's type, status, showTag and work fields. Percentages
 * arrive as fractions and are shown as whole-number percents rounded half up. The adapter reads
 * the fragment's hourList to find the last row. Every click goes back to the fragment with group 0
 * and the row position, so the fragment handles all navigation.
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
  * Keeps the owning fragment so binding can read hourList and forward clicks; every row uses the
  * item_myclass_group_list_item layout.
  */
 class ClassDetailWrittenAdapter(
    private val fragment: ClassDetailWrittenFragment,
    list: ArrayList<ListLesperiodBean>
) :
    BaseViewHolderRecyclerAdapter<ListLesperiodBean>(
        list, R.layout.item_myclass_group_list_item, null
    ) {
    override fun onBindViewHolder(
        holder: BaseViewHolder,
        entity: ListLesperiodBean?,
        position: Int
    ) {
        // The last row is found from the fragment's hourList, not from the adapter's own list, so
        // hourList must be non-null here and must match the bound list for the bottom line to land
        // on the final row.
        if (position == fragment.hourList!!.size - 1) {
            holder.setVisible(R.id.bottomView, View.GONE)
            holder.setVisible(R.id.bottomLine, View.VISIBLE)
        } else {
            holder.setVisible(R.id.bottomView, View.VISIBLE)
            holder.setVisible(R.id.bottomLine, View.GONE)
        }
        holder.setText(R.id.textLesperiodName, entity?.name)
        // entity is forced non-null here, so a null row throws; type "2" rows hide the period
        // time.
        if (entity!!.type == "2") {
            holder.setVisible(R.id.textPeriodTime, View.GONE)
        } else {
            holder.setVisible(R.id.textPeriodTime, View.VISIBLE)
            // Joins the dates as "begin-end"; a missing beginDate also drops the dash, so only
            // endDate "10:00" shows "10:00", and only beginDate "09:00" shows "09:00-".
            holder.setText(
                R.id.textPeriodTime,
                (if (entity.beginDate != null) entity.beginDate + "-" else "") +
                        if (entity.endDate != null) entity.endDate else ""
            )
        }
        val percentage = entity.percentage

        // 课时数
        var lessonText = "0%"
        // A null or non-positive percentage shows "0%"; otherwise the fraction is scaled by 100
        // and rounded half up, e.g. 0.125 gives 12.5 and then "13%".
        if (percentage != null) {
            if (percentage.toDouble() > 0) {
                var new = percentage.toDouble() * 100
                val num = BigDecimal(new)
                lessonText = num.setScale(
                    0,
                    RoundingMode.HALF_UP
                ).toInt().toString() + "%"
            } else {
                lessonText = "0%"
            }
        } else {
            lessonText = "0%"
        }
        holder.setText(R.id.classHour, lessonText)

        //课件
        if (entity.isExistDoc != null && entity.isExistDoc == "1") {
            holder.setVisible(R.id.coursewareLl, View.VISIBLE)
        } else {
            holder.setVisible(R.id.coursewareLl, View.GONE)
        }

        //正常直播、录播
        if (entity.type == "1" || entity.type == "5" || entity.type == "4"
            || entity.type == "6"
        ) {
            if (entity.status == "20") {
                holder.setImageResource(R.id.classPeriodState, R.drawable.icon_class_state_living)
            } else if (entity.status == "30") {
                holder.setImageResource(R.id.classPeriodState, R.drawable.icon_class_state_unreplay)
            } else if (entity.status == "40") {
                holder.setImageResource(R.id.classPeriodState, R.drawable.icon_class_state_replay)
            } else {
                holder.setImageResource(R.id.classPeriodState, R.drawable.icon_class_state_unlive)
            }
        } else if (entity.type == "2") {
            holder.setImageResource(R.id.classPeriodState, R.drawable.icon_class_state_video)
        }

        // 作业状态
        if (entity.workStatus != null && entity.workStatus != "0" && entity.showTag == 1) {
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
                else-> {
                    holder.setText(R.id.homeWork, "写作业")
                    holder.setImageResource(R.id.homeIv, R.drawable.icon_jifdsafda)
                }
            }
        }

        // 作业进度
        var homeWorkHourText = "0%"
        // A null or empty workProgress shows "0%"; otherwise the same half-up rounding as the
        // lesson percentage applies, e.g. "0.5" gives "50%".
        if (entity.workProgress != null){
            if (entity.workProgress!!.isNotEmpty() && entity.workProgress!!.length > 0){
               var new = entity.workProgress!!.toDouble() * 100
                val num = BigDecimal(new)
                homeWorkHourText = num.setScale(
                    0,
                    RoundingMode.HALF_UP
                ).toInt().toString() + "%"
            }else{
                homeWorkHourText = "0%"
            }
        }
        holder.setText(R.id.homeWorkHour, homeWorkHourText)

        // showTag 0 shows only the changeClass control and hides the lesson and homework areas.
        // Any other value hides changeClass and shows the homework row only when workStatus is
        // non-null and not "0".
        when (entity.showTag){
            0 -> {
                holder.setVisible(R.id.changeClass, View.VISIBLE)

                holder.setVisible(R.id.lineView1, View.GONE)
                holder.setVisible(R.id.classLl, View.GONE)
                holder.setVisible(R.id.twoLl,View.GONE)
                holder.setVisible(R.id.classHour, View.GONE)
            }else -> {
                holder.setVisible(R.id.changeClass, View.GONE)
            holder.setVisible(R.id.classLl, View.VISIBLE)
            holder.setVisible(R.id.classHour, View.VISIBLE)
            if (entity.workStatus != null && entity.workStatus != "0") {
                holder.setVisible(R.id.lineView1, View.VISIBLE)
                holder.setVisible(R.id.twoLl,View.VISIBLE)
            } else {
                holder.setVisible(R.id.lineView1, View.GONE)
                holder.setVisible(R.id.twoLl,View.GONE)
            }
            }
        }
        // Listeners are set again on every bind, so each one captures this row's current position;
        // the group index passed is always 0.
        val changeClass: LinearLayout = holder.get(R.id.changeClass) as LinearLayout
        changeClass.setOnClickListener { fragment.clickMore(0, position) }

        val coursewareLl: LinearLayout = holder.get(R.id.coursewareLl) as LinearLayout
        coursewareLl.setOnClickListener { fragment.clickCourseware(0, position) }

        val homeWorkLl: LinearLayout = holder.get(R.id.homeWorkLl) as LinearLayout
        homeWorkLl.setOnClickListener { fragment.clickHomeWork(0, position) }

        val itemLl: ConstraintLayout = holder.get(R.id.itemLl) as ConstraintLayout
        itemLl.setOnClickListener { fragment.clickPlay(0, position) }
    }
}
