/*
 * Drives a grouped RecyclerView of material groups, where each group is a header row and its
 * skuTeacherMaterialList entries are its child rows. Each group's isExpand flag decides whether
 * getChildrenCount reports those entries or zero. The expand and collapse methods set that flag
 * before notifying the adapter. Headers show the flag with a rotated arrow and a swapped icon, and
 * taps on child rows go to the listener with the group and child positions.
 */
package com.bellevex.JswApp.adapter

import android.content.Context
import android.os.Handler
import android.widget.ImageView
import android.widget.RelativeLayout
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.MaterialBeans

class GroupMaterialAdapter(
    context: Context?,
    private val mGroups: ArrayList<MaterialBeans.Data>?,
    private val onListener: OnClassGroupAdapterListener
) :
    GroupedRecyclerViewAdapter(context) {

    override fun getGroupCount(): Int {
        return mGroups?.size ?: 0
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // A collapsed group or a null skuTeacherMaterialList yields 0 children.
        return if (isExpand(groupPosition)) mGroups!![groupPosition].skuTeacherMaterialList?.size ?: 0
        else 0

    }

    override fun hasHeader(groupPosition: Int): Boolean {
        return true
    }

    override fun hasFooter(groupPosition: Int): Boolean {
        return false
    }

    override fun getHeaderLayout(viewType: Int): Int {
        return R.layout.item_course_matenial_group_list
    }

    override fun getFooterLayout(viewType: Int): Int {
        return 0
    }

    override fun getChildLayout(viewType: Int): Int {
        return R.layout.item_course_matenial_group_list_item
    }

    override fun onBindHeaderViewHolder(holder: BaseViewHolder, groupPosition: Int) {
        val itemBean = mGroups!![groupPosition]
        holder.setText(R.id.titleTv, itemBean.name ?: "")

        val titleIv = holder.get<ImageView>(R.id.titleIv)
        // Expanded headers turn the arrow 180 degrees and show one typeIv icon, while collapsed
        // headers reset both. Setting both on every bind keeps recycled holders from showing stale
        // state.
        if (itemBean.isExpand) {
            titleIv.rotation = 180f
            holder.setImageResource(R.id.typeIv, R.drawable.icon_ffdadf)
        } else {
            titleIv.rotation = 0f
            holder.setImageResource(R.id.typeIv, R.drawable.iocn_fdafdatrw)
        }
    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder, groupPosition: Int) {

    }

    override fun onBindChildViewHolder(
        holder: BaseViewHolder,
        groupPosition: Int,
        childPosition: Int
    ) {
        // Reached only for groups that reported children, so skuTeacherMaterialList is non-null
        // here.
        val childBean: MaterialBeans.Data.SkuTeacherMaterial = mGroups!![groupPosition].skuTeacherMaterialList!![childPosition]

        holder.setText(R.id.titleTv, childBean.name)
        // The positions captured here belong to this bind and are replaced when the row is
        // rebound.
        holder.get<RelativeLayout>(R.id.itemLl).setOnClickListener {
            onListener.clickItem(groupPosition, childPosition)
        }
    }


    interface OnClassGroupAdapterListener {
        fun clickItem(groupPosition: Int, childPosition: Int) {}


    }

    /**
     * Throws if mGroups is null or groupPosition is out of range.
     */
    fun isExpand(groupPosition: Int): Boolean {
        return mGroups!![groupPosition].isExpand
    }

    /**
     * Collapses all groups and refreshes, then a post 10 ms later on the calling thread's Looper
     * re-opens only groupPosition. It needs a thread with a Looper, such as the main thread.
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
        // The flag is set first so the recount sees the new size. animate chooses
        // notifyChildrenInserted over a full refresh.
        mGroups!![groupPosition].isExpand = true
        if (animate) {
            notifyChildrenInserted(groupPosition)
        } else {
            notifyDataChanged()
        }
    }

    @JvmOverloads
    fun collapseGroup(groupPosition: Int, animate: Boolean = false) {
        // The flag is cleared first so the removal notify sees 0 children. Without animate, the
        // whole list is refreshed.
        mGroups!![groupPosition].isExpand = false
        if (animate) {
            notifyChildrenRemoved(groupPosition)
        } else {
            notifyDataChanged()
        }
    }
}
