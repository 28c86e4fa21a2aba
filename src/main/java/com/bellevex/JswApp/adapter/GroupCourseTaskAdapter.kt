/*
 * Drives a grouped RecyclerView list of course task records, where each record is a header row and
 * its listLesperiod entries are its child rows. Expansion state lives in each record's own
 * isExpand flag, which getChildrenCount reads, so a collapsed group reports zero children and only
 * its header is laid out. Callers change that flag through expandGroup, collapseGroup or
 * expandGroupCloseOther, and each of them sets the flag before notifying the adapter. Taps on
 * child rows go to the supplied listener with the group and child positions.
 */
package com.bellevex.JswApp.adapter

import android.content.Context
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespCourseTaskBean

/**
 * mGroups is kept by reference, and the expand methods change its beans in place, so the caller's
 * list shares the expansion state.
 */
class GroupCourseTaskAdapter(
    context: Context?,
    private val mGroups: ArrayList<RespCourseTaskBean.DataBean.RecordsBean>?,
    private val onListener: OnClassGroupAdapterListener
) :
    GroupedRecyclerViewAdapter(context) {

    override fun getGroupCount(): Int {
        return mGroups?.size ?: 0
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // The child count depends on expansion. An expanded group with 4 listLesperiod entries
        // reports 4, and the same group collapsed reports 0. A null listLesperiod reports 0 either
        // way.
        return if (isExpand(groupPosition)) mGroups!![groupPosition].listLesperiod?.size ?: 0
        else 0

    }

    override fun hasHeader(groupPosition: Int): Boolean {
        return true
    }

    override fun hasFooter(groupPosition: Int): Boolean {
        return false
    }

    override fun getHeaderLayout(viewType: Int): Int {
        return R.layout.item_course_task_group_list
    }

    override fun getFooterLayout(viewType: Int): Int {
        // Returns 0 because hasFooter is false for every group, so no footer layout is inflated.
        return 0
    }

    override fun getChildLayout(viewType: Int): Int {
        return R.layout.item_class_task_group_list_item

    }

    override fun onBindHeaderViewHolder(holder: BaseViewHolder, groupPosition: Int) {
        val itemBean = mGroups!![groupPosition]
        holder.setText(R.id.titleTv, itemBean.name ?: "")
        if (itemBean.listLesperiod != null) {
            // The label is the entry count plus a unit suffix, so 3 entries give "3课时". A null
            // list shows 0 instead.
            holder.setText(R.id.allCourseTv, "${itemBean.listLesperiod!!.size}课时")
        } else {
            holder.setText(R.id.allCourseTv, "0课时")
        }

        val titleIv = holder.get<ImageView>(R.id.titleIv)
        // The arrow is turned 180 degrees while the group is expanded and reset otherwise. Both
        // branches are needed because holders are recycled and keep their old rotation.
        if (itemBean.isExpand) {
            titleIv.rotation = 180f
        } else {
            titleIv.rotation = 0f
        }


        // Only the last group's header shows lineView2.
        if (groupPosition == mGroups.size - 1) {
            holder.setVisible(R.id.lineView2, View.VISIBLE)
        } else {
            holder.setVisible(R.id.lineView2, View.GONE)
        }


    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder, groupPosition: Int) {

    }

    override fun onBindChildViewHolder(
        holder: BaseViewHolder,
        groupPosition: Int,
        childPosition: Int
    ) {
        // Children are bound only after getChildrenCount reported them, which needs the group
        // expanded and listLesperiod non-null.
        val childBean = mGroups!![groupPosition].listLesperiod!![childPosition]


        // bottomLine shows only under the last child of each group.
        if (childPosition == mGroups[groupPosition].listLesperiod!!.size - 1) {
            holder.setVisible(R.id.bottomLine, View.VISIBLE)
        } else {
            holder.setVisible(R.id.bottomLine, View.GONE)
        }

        holder.setText(R.id.titleTv, childBean.name)

        // Type "2" hides the time and uses one fixed icon. Other types show beginDate and pick
        // their icon from status, where "20" selects a different icon.
        if (childBean.type == "2") {
            holder.setVisible(R.id.timeTv,View.GONE)
            holder.setImageResource(R.id.typeIv,R.drawable.icon_fdaehgj)
        } else {
            holder.setVisible(R.id.timeTv,View.VISIBLE)
            holder.setText(R.id.timeTv, childBean.beginDate ?: "")

            if (childBean.status != null && childBean.status=="20") {
                holder.setImageResource(R.id.typeIv,R.drawable.icon_retrgfs)
            } else {
                holder.setImageResource(R.id.typeIv,R.drawable.icon_fdaehgj)
            }
        }

        // The closure captures the positions of this bind, and they are captured again whenever
        // the row is rebound after a notify.
        holder.get<LinearLayout>(R.id.itemLl).setOnClickListener {
            onListener.clickItem(groupPosition, childPosition)
        }

    }


    interface OnClassGroupAdapterListener {
        /**
         * The empty default body lets implementers leave clicks unhandled.
         */
        fun clickItem(groupPosition: Int, childPosition: Int) {}


    }

    /**
     * Throws if mGroups is null or groupPosition is out of range.
     */
    fun isExpand(groupPosition: Int): Boolean {
        return mGroups!![groupPosition].isExpand
    }

    /**
     * Collapses every group and refreshes, then 10 ms later re-expands only groupPosition and
     * refreshes again, so at most one group ends open. Handler() with no argument binds to the
     * calling thread's Looper, so this must be called from a thread that has one, such as the main
     * thread.
     */
    fun expandGroupCloseOther(groupPosition: Int) {
        for (i in 0 until mGroups!!.size) {
            mGroups[i].isExpand = false
        }
        notifyDataChanged()

        // Re-expand the chosen group shortly after the collapse refresh
        Handler().postDelayed({
            for (i in 0 until mGroups.size) {
                if (groupPosition == i) {
                    mGroups[i].isExpand = true
                }
            }
            notifyDataChanged()
        }, 10)
    }

    @JvmOverloads
    fun expandGroup(groupPosition: Int, animate: Boolean = false) {
        // The flag is set before notifying so the recount sees the new child count.
        mGroups!![groupPosition].isExpand = true
        if (animate) {
            // With animate, only this group's children are announced as inserted. Otherwise the
            // whole list is refreshed.
            notifyChildrenInserted(groupPosition)
        } else {
            notifyDataChanged()
        }
    }

    @JvmOverloads
    fun collapseGroup(groupPosition: Int, animate: Boolean = false) {
        // The flag is cleared first so the removal notify sees a child count of 0.
        mGroups!![groupPosition].isExpand = false
        if (animate) {
            notifyChildrenRemoved(groupPosition)
        } else {
            notifyDataChanged()
        }
    }
}
