/*
 * Shows a list of course groups in a grouped RecyclerView: each group has a header with its name,
 * lesson count and an arrow, and its lessons appear as child rows only while the group's isExpand
 * flag is true. That flag lives on the beans in mGroups and is shared by getChildrenCount, header
 * binding and the expand and collapse methods, which set it and then ask the base adapter to
 * refresh. Child binding turns each lesson's string codes into percentages, status icons and
 * section visibility. Every clickable area reports its group and child positions to the listener.
 * getGroupCount treats a null list as zero groups, while the other methods use !! and need the
 * list to be set.
 */
package com.bellevex.JswApp.adapter

import android.content.Context
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.ClassCourseBean
import com.bellevex.JswApp.entity.ListLesperiodBean
import java.math.BigDecimal
import java.math.RoundingMode

class ClassGroupAdapter(private val context: Context?, private val mGroups: ArrayList<ClassCourseBean.DataBean.RecordsBean>?, private val onListener: OnClassGroupAdapterListener) : GroupedRecyclerViewAdapter(context) {

    /**
     * Each callback has an empty default body, so an implementer overrides only the clicks it
     * handles.
     */
    interface OnClassGroupAdapterListener {

        fun clickPlay(groupPosition: Int, childPosition: Int) {

        }

        fun clickCourseware(groupPosition: Int, childPosition: Int) {

        }

        fun clickHomeWork(groupPosition: Int, childPosition: Int) {

        }

        fun clickMore(groupPosition: Int, childPosition: Int) {

        }
    }

    override fun getGroupCount(): Int {
        return mGroups?.size ?: 0
    }

    override fun hasHeader(groupPosition: Int): Boolean {
        return true
    }

    override fun hasFooter(groupPosition: Int): Boolean {
        return false
    }

    /**
     * A collapsed group reports zero children, so only its header is laid out; an expanded group
     * with a null listLesperiod also gives zero.
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        return if (isExpand(groupPosition)) {
            mGroups!![groupPosition].listLesperiod?.size ?: 0
        } else 0
    }

    override fun getHeaderLayout(viewType: Int): Int {
        return R.layout.item_mycourse_group_list
    }

    override fun getFooterLayout(viewType: Int): Int {
        return 0
    }

    override fun getChildLayout(viewType: Int): Int {
        return R.layout.item_myclass_group_list_item
    }

    override fun onBindHeaderViewHolder(holder: BaseViewHolder, groupPosition: Int) {

        val bean = mGroups!![groupPosition]
        holder.setText(R.id.title, bean?.name ?: "")
        if (bean.listLesperiod != null) {
            holder.setText(R.id.allCourseTv, bean.listLesperiod!!.size.toString() + "课时")
        } else {
            holder.setText(R.id.allCourseTv, "0课时")
        }

        // Rotation is set in both branches, so a recycled header never keeps another group's arrow
        // angle: 180 degrees when expanded, 0 when collapsed.
        val iv = holder.get(R.id.titleIv) as ImageView
        if (bean.isExpand) {
            iv.rotation = 180f
        } else {
            iv.rotation = 0f
        }
        // Only the last group shows lineView2, below the final header.
        if (groupPosition == mGroups!!.size - 1) {
            holder.setVisible(R.id.lineView2, View.VISIBLE)
        } else {
            holder.setVisible(R.id.lineView2, View.GONE)
        }
    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder, groupPosition: Int) {

    }

    override fun onBindChildViewHolder(holder: BaseViewHolder, groupPosition: Int, childPosition: Int) {


        //给子viewHolder绑定数据
        val bean = mGroups!![groupPosition].listLesperiod!![childPosition]
        // The last lesson of a group hides bottomView and shows bottomLine; every other lesson
        // does the reverse.
        if (childPosition == mGroups!![groupPosition].listLesperiod!!.size - 1) {
            holder.setVisible(R.id.bottomView, View.GONE)
            holder.setVisible(R.id.bottomLine, View.VISIBLE)
        } else {
            holder.setVisible(R.id.bottomView, View.VISIBLE)
            holder.setVisible(R.id.bottomLine, View.GONE)
        }
        holder.setText(R.id.title, bean.name)
        // Type "2" hides the time text. Other types join beginDate and "-" with endDate, dropping
        // whichever part is null, so a lesson with only endDate shows just the end.
        if (bean.type == "2") {
            holder.setVisible(R.id.periodOfTimeTv, View.GONE)
        } else {
            holder.setVisible(R.id.periodOfTimeTv, View.VISIBLE)
            holder.setText(R.id.periodOfTimeTv, (if (bean.beginDate != null) bean.beginDate.toString() + "-" else "") + if (bean.endDate != null) bean.endDate else "")
        }
        // percentage is a fraction: "0.456" becomes 45.6, rounds half up to 46 and shows "46%".
        // Null, zero or negative values keep "0%".
        var chrStr = "0%"
        if (bean.percentage != null && bean.percentage!!.toDouble() > 0) {
            chrStr = (BigDecimal(bean.percentage!!.toDouble() * 100).setScale(0, RoundingMode.HALF_UP)).toInt().toString()
            chrStr = "$chrStr%"
        }


        holder.setText(R.id.classHour, chrStr)

        if (bean.isExistDoc != null && bean.isExistDoc == "1") {

            holder.setVisible(R.id.coursewareLl, View.VISIBLE)

        } else {
            holder.setVisible(R.id.coursewareLl, View.GONE)
        }
        // Types "1", "4", "5" and "6" choose the icon by status, and any status other than 20, 30
        // or 40 gets the unlive icon. Type "2" gets the video icon, and other types set no icon
        // here.
        if (bean.type == "1" || bean.type == "5" || bean.type == "4" || bean.type == "6") {//直播课程类型
            if (bean.status == "20") {//直播中
                holder.setImageResource(R.id.classTypeIv, R.drawable.icon_class_state_living)
            } else if (bean.status == "30") {//未回放
                holder.setImageResource(R.id.classTypeIv, R.drawable.icon_class_state_unreplay)
            } else if (bean.status == "40") {//已回放
                holder.setImageResource(R.id.classTypeIv, R.drawable.icon_class_state_replay)
            } else {
                holder.setImageResource(R.id.classTypeIv, R.drawable.icon_class_state_unlive)
            }

        } else if (bean.type == "2") {
            holder.setImageResource(R.id.classTypeIv, R.drawable.icon_class_state_video)
        }


        // Homework text and icon are set only when workStatus is present, not "0", and showTag is
        // 1. Codes "2" and "3" look the same, and any unknown code falls back to the "1" look.
        if (bean.workStatus != null && bean.workStatus != "0" && bean.showTag == 1) {
            when (bean.workStatus) {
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
                else ->{
                    holder.setText(R.id.homeWork, "写作业")
                    holder.setImageResource(R.id.homeIv, R.drawable.icon_jifdsafda)
                }
            }
        }

        var chrStr2 = "0%"
        if (bean.workProgress != null && bean.workProgress!!.length > 0) {
            chrStr2 = (BigDecimal(bean.workProgress!!.toDouble() * 100).setScale(0, RoundingMode.HALF_UP)).toInt().toString()
            chrStr2 = "$chrStr2%"
        }

        holder.setText(R.id.homeWorkHour, chrStr2)

        // With showTag 0 the row keeps only the "more" section. Otherwise the class section and
        // its percentage show, and the homework section with its divider shows only for a present,
        // non-"0" workStatus.
        if (bean.showTag == 0) {
            holder.setVisible(R.id.moreLl, View.VISIBLE)
            holder.setVisible(R.id.lineView1, View.GONE)
            holder.setVisible(R.id.classLl, View.GONE)
            holder.setVisible(R.id.twoLl, View.GONE)
            holder.setVisible(R.id.classHour, View.GONE)
        } else {
            holder.setVisible(R.id.moreLl, View.GONE)
            holder.setVisible(R.id.classLl, View.VISIBLE)
            holder.setVisible(R.id.classHour, View.VISIBLE)
            if (bean.workStatus != null && bean.workStatus != "0") {
                holder.setVisible(R.id.lineView1, View.VISIBLE)
                holder.setVisible(R.id.twoLl, View.VISIBLE)
            } else {
                holder.setVisible(R.id.lineView1, View.GONE)
                holder.setVisible(R.id.twoLl, View.GONE)
            }
        }

        // Listeners are set again on every bind, so each lambda captures the positions of the item
        // now bound to this recycled holder.
        val moreLl = holder.get<LinearLayout>(R.id.moreLl)
        moreLl.setOnClickListener {
            onListener.clickMore(groupPosition, childPosition)
        }

        val coursewareLl = holder.get<LinearLayout>(R.id.coursewareLl)
        coursewareLl.setOnClickListener {
            onListener.clickCourseware(groupPosition, childPosition)
        }

        val homeWorkLl = holder.get<LinearLayout>(R.id.homeWorkLl)
        homeWorkLl.setOnClickListener {
            onListener.clickHomeWork(groupPosition, childPosition)
        }

        val itemLl = holder.get<ConstraintLayout>(R.id.itemLl)
        itemLl.setOnClickListener {
            onListener.clickPlay(groupPosition, childPosition)
        }


    }

    /**
     * 是否打开
     *
     * @param groupPosition
     * @return
     */
    fun isExpand(groupPosition: Int): Boolean {
        val group = mGroups!![groupPosition]
        return group.isExpand
    }

    /**
     * 打开一个分组,并关闭其他
     *
     * @param groupPosition
     */
    fun expandGroupCloseOther(groupPosition: Int) {

        // Expansion takes two steps. First every group is collapsed and the list refreshed. Then,
        // 10 ms later, the chosen group is expanded and the list refreshed again. Handler() uses
        // the calling thread's looper, so this must run on a thread that has one. An index outside
        // the list matches no group, so all groups stay collapsed.
        for (i in mGroups!!.indices) {
            mGroups!![i].isExpand = false
        }
        notifyDataChanged()
        Handler().postDelayed({
            for (i in mGroups!!.indices) {
                if (groupPosition == i) {
                    mGroups!![i].isExpand = true
                }
            }
            notifyDataChanged()
        }, 10)
    }

    /**
     * 打开一个分组
     *
     * @param groupPosition
     * @param animate       是否伴有动画效果
     */
    @JvmOverloads
    fun expandGroup(groupPosition: Int, animate: Boolean = false) {
        // The flag is set before notifying, so getChildrenCount already returns the new size when
        // the base adapter inserts the child rows with animation.
        val group = mGroups!![groupPosition]
        group.isExpand = true
        if (animate) {
            notifyChildrenInserted(groupPosition)
        } else {
            notifyDataChanged()
        }
    }

    /**
     * 关闭一个分组
     *
     * @param groupPosition
     * @param animate       是否伴有动画效果
     */
    @JvmOverloads
    fun collapseGroup(groupPosition: Int, animate: Boolean = false) {
        // Once the flag is cleared, getChildrenCount returns zero; the animated path uses
        // notifyChildrenRemoved to take the child rows out, and otherwise the whole list is
        // refreshed.
        val group = mGroups!![groupPosition]
        group.isExpand = false
        if (animate) {
            notifyChildrenRemoved(groupPosition)
        } else {
            notifyDataChanged()
        }
    }
}
