/*
 * Fills each public-course row with the first teacher's name, avatar and up to four tags, plus the
 * course title, start time, buyer count and an action button whose label and background come from
 * lesperoidType and status. The row's click handler reads that button's label back to choose what
 * to do: open SmsLoginActivity when no user is signed in, book through mainFragment.orderPcourse,
 * show PublicToastFragment, or load the lesson through mainFragment.getLesperiod. The label
 * strings set while binding and the strings compared in the click handler must therefore stay
 * identical. The handler also reads mainFragment.publicList at the bound position and
 * App.instance's user and loginType.
 */
package com.bellevex.JswApp.fragments

import android.content.Intent
import android.view.View
import android.widget.TextView

import com.bellevex.JswApp.App
import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.R
import com.bellevex.JswApp.activitys.SmsLoginActivity
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.PublicCourseBean
import com.bellevex.JswApp.utils.ButtonUtils
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.TVideos.fragments.dialog.PublicToastFragment
import com.umeng.analytics.MobclickAgent

import java.text.SimpleDateFormat
import java.util.HashMap

/**
 * @说明 公开课程类列表
 */
class PublicCourseAdapter(
    private val mainFragment: MainFragment, list: List<PublicCourseBean.DataBean>
) : BaseRecyclerAdapter<PublicCourseBean.DataBean>(list, R.layout.item_linear_main, null) {

    /**
     * Rows are recycled, so each branch sets every view's visibility and text explicitly; a tag or
     * icon hidden for one item would otherwise stay hidden when the row is reused for the next.
     */
    override fun onBindViewHolder(holder: SmartViewHolder, model: PublicCourseBean.DataBean, position: Int) {

        // With no teacher, the name is blanked, the bundled teacher icon replaces the avatar and
        // all four tag views are hidden.
        if (model.teacherList == null || model.teacherList.isEmpty()) {
            holder.text(R.id.teacherTitleTv, "")
            GlideImageLoader().displayImageView(
                mainFragment.activity,
                R.drawable.icon_teacher_logo, holder.findViewById(R.id.teacherIv)
            )

            holder.findViewById<View>(R.id.tagOneTv).visibility = View.GONE
            holder.findViewById<View>(R.id.tagTwoTv).visibility = View.GONE
            holder.findViewById<View>(R.id.tagThreeTv).visibility = View.GONE
            holder.findViewById<View>(R.id.tagFourTv).visibility = View.GONE
        } else {
            // Only the first teacher in the list is displayed; any others are ignored.
            holder.text(R.id.teacherTitleTv, model.teacherList[0].nickname ?: "")
            // The animated icon is loaded here but is hidden again further down unless the item is
            // a lesson type with status "20".
            GlideImageLoader().displayImageViewAsGif(
                mainFragment.activity,
                R.drawable.icon_living, holder.findViewById(R.id.itemLivingIv)
            )
            GlideImageLoader().displayCircleCrop(
                mainFragment.activity,
                model.teacherList[0].photoUrl,
                holder.findViewById(R.id.teacherIv)
            )

            // A teacher with a null or empty tag list shows no tags at all.
            if (model.teacherList[0].appTeacherTagList == null || model.teacherList[0].appTeacherTagList.isEmpty()) {
                holder.findViewById<View>(R.id.tagOneTv).visibility = View.GONE
                holder.findViewById<View>(R.id.tagTwoTv).visibility = View.GONE
                holder.findViewById<View>(R.id.tagThreeTv).visibility = View.GONE
                holder.findViewById<View>(R.id.tagFourTv).visibility = View.GONE
            } else {
                // Tag slot i is shown only when the list has more than i entries, e.g. three tags
                // fill slots one to three and hide tagFourTv; tags past the fourth are never
                // shown.
                if (model.teacherList[0].appTeacherTagList.size > 3) {
                    holder.findViewById<View>(R.id.tagFourTv).visibility = View.VISIBLE
                    holder.text(R.id.tagFourTv, model.teacherList[0].appTeacherTagList[3].tagText ?: "")
                } else {
                    holder.findViewById<View>(R.id.tagFourTv).visibility = View.GONE
                }

                if (model.teacherList[0].appTeacherTagList.size > 2) {
                    holder.findViewById<View>(R.id.tagThreeTv).visibility = View.VISIBLE
                    holder.text(R.id.tagThreeTv, model.teacherList[0].appTeacherTagList[2].tagText ?: "")
                } else {
                    holder.findViewById<View>(R.id.tagThreeTv).visibility = View.GONE
                }

                if (model.teacherList[0].appTeacherTagList.size > 1) {
                    holder.findViewById<View>(R.id.tagTwoTv).visibility = View.VISIBLE
                    holder.text(R.id.tagTwoTv, model.teacherList[0].appTeacherTagList[1].tagText ?: "")
                } else {
                    holder.findViewById<View>(R.id.tagTwoTv).visibility = View.GONE
                }

                if (model.teacherList[0].appTeacherTagList.size > 0) {
                    holder.findViewById<View>(R.id.tagOneTv).visibility = View.VISIBLE
                    holder.text(R.id.tagOneTv, model.teacherList[0].appTeacherTagList[0].tagText ?: "")
                } else {
                    holder.findViewById<View>(R.id.tagOneTv).visibility = View.GONE
                }

            }


        }
        holder.text(R.id.itemTitleTv, model.skuName ?: "")

        // beginLesperiod is parsed as "yyyy-MM-dd HH:mm:ss" and only hour and minute are kept, so
        // a value ending in 14:30:00 shows as 14:30; a null value shows an empty string.
        holder.text(
            R.id.timeTv,
            if (model.beginLesperiod != null) {
                val sdf = SimpleDateFormat("HH:mm")
                sdf.format(SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(model.beginLesperiod))
            } else {
                ""
            }
        )

        // Made visible again here because the type 2 branch below hides it.
        holder.findViewById<View>(R.id.timeTv).visibility = View.VISIBLE
        holder.text(R.id.studentNumTv, model.buyers.toString())

        // Both views start hidden on every bind; only the status "20" case shows them again.
        holder.findViewById<View>(R.id.itemLivingIv).visibility = View.GONE
        holder.findViewById<View>(R.id.headerBgIv).visibility = View.GONE
        // Types 1, 4, 5 and 6 share one button layout, and status picks the label: "20" live, "30"
        // or "40" replay, anything else the booking state.
        if (model.lesperoidType == 1 || model.lesperoidType == 4 || model.lesperoidType == 5 || model.lesperoidType == 6) {
            holder.findViewById<TextView>(R.id.btnTv)
                .setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_f86734_12)
            if (model.status != null && model.status == "20") {
                holder.findViewById<View>(R.id.headerBgIv).visibility = View.VISIBLE
                holder.findViewById<View>(R.id.itemLivingIv).visibility = View.VISIBLE
                holder.text(R.id.btnTv, "直播中")
                holder.findViewById<TextView>(R.id.btnTv)
                    .setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_f86734_12)
            } else if (model.status != null && (model.status == "30" || model.status == "40")) {
                holder.text(R.id.btnTv, "回放")
                holder.findViewById<TextView>(R.id.btnTv)
                    .setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_ff9b00_12)
            } else {
                // 其他状态：显示预约状态
                if (model.isOrderFlag) {
                    holder.text(R.id.btnTv, "已预约")
                } else {
                    holder.text(R.id.btnTv, "预约")
                }
                holder.findViewById<TextView>(R.id.btnTv)
                    .setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_f86734_12)
            }
        } else if (model.lesperoidType == 2) {
            // 播放
            holder.findViewById<View>(R.id.timeTv).visibility = View.GONE
            // Type 2 shows a play label and hides the start time.
            holder.text(R.id.btnTv, "播放")
            holder.findViewById<TextView>(R.id.btnTv)
                .setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_ff9b00_12)
        } else {
            // Any other type gets an empty label and no background, so a click on it falls through
            // to the last branch of the click handler.
            holder.text(R.id.btnTv, "")
            holder.findViewById<TextView>(R.id.btnTv).setBackgroundResource(0)
        }

        holder.findViewById<View>(R.id.item_tech_main).setOnClickListener {

            // Clicks within 3000 ms are dropped, and the key passed is the same view id for every
            // row.
            if (ButtonUtils.isFastDoubleClick(R.id.item_tech_main, 3000)) {
                return@setOnClickListener
            }
            // 友盟事件
            val map = HashMap<String, String>()
            // The analytics event takes name and id from mainFragment.publicList at the bound
            // position, not from model.
            map["name"] = mainFragment.publicList!![position].skuName
            map["mid"] = mainFragment.publicList!![position].lesperodId ?: ""
            MobclickAgent.onEvent(
                mainFragment.activity,
                "event021", map
            )
            // With no signed-in user, loginType is set to 1 and the SMS login screen opens; no
            // booking or lesson action follows.
            if (App.instance.user_2 == null) {
                App.instance.loginType = 1
                mainFragment.startActivity(
                    Intent(
                        mainFragment.activity,
                        SmsLoginActivity::class.java
                    )
                )
                return@setOnClickListener
            }
            // The action is chosen by comparing the label text set during binding, so changing one
            // of those strings means changing it in both places.
            if (holder.findViewById<TextView>(R.id.btnTv).text == "预约") {
                mainFragment.orderPcourse(
                    model.skuId,
                    model.beginLesperiod ?: "",
                    position
                )
            } else if (holder.findViewById<TextView>(R.id.btnTv).text == "已预约") {
                // An already booked course shows a dialog built from its start time.
                val fragment = PublicToastFragment().newInstance(model.beginLesperiod ?: "")
                fragment.show(mainFragment.childFragmentManager, "PublicToastFragment")
            } else {
                // Without a lesson id nothing can be loaded, so a toast is shown and the click
                // ends here.
                if (mainFragment.publicList!![position].lesperodId == null) {
                    ToastUtil.showShort(mainFragment.activity!!, "该课时不存在")
                    return@setOnClickListener
                }
                // If the course is not booked yet, a booking request with an empty start time is
                // sent first, and the lesson is still loaded right after it.
                if (!model.isOrderFlag) {
                    mainFragment.orderPcourse(
                        model.skuId,
                        "",
                        position
                    )
                }
                // Loads the lesson by id and skuId from publicList at this position, passing true
                // as the third argument.
                mainFragment.getLesperiod(
                    mainFragment.publicList!![position].lesperodId!!,
                    mainFragment.publicList!![position].skuId,
                    true
                )
            }
        }
    }
}
