/*
 * Inflates the course layout into a full-screen, focusable popup and picks its title by class
 * kind. The ListView is filled from the given list through an inline ArrayAdapter that inflates
 * each row itself. Row taps and the close icon go straight to the caller's listeners, so the
 * caller decides on navigation and dismissal.
 */
package com.bellevex.JswApp.views.popwindow

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespUpdateClassBean
import com.bumptech.glide.Glide

/**
 * 相关课程 of a live lesson (推荐课程 for a public class): each course's picture, name and price.
 * A tap goes to itemListener with its position; closeIv goes to listener.
 */
class ChooseAboutCourseWindow(
    list: List<RespUpdateClassBean.DataBean>, isPublicClass: Boolean, context: Activity?,
    listener: View.OnClickListener, itemListener: AdapterView.OnItemClickListener
) : PopupWindow(
    LayoutInflater.from(context).inflate(R.layout.popw_about_course, null),
    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true
) {
    init {
        // The background is transparent, so the layout's own backdrop is what shows across the
        // full-screen window.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        contentView.requireViewById<TextView>(R.id.titleTv)
            .setText(if (isPublicClass) R.string.popw_about_public else R.string.popw_about_course)
        val courseLv = contentView.requireViewById<ListView>(R.id.courseLv)
        // The layout resource passed here is 0 and is never used, because getView is overridden
        // and inflates popw_item_about_course itself.
        courseLv.adapter = object : ArrayAdapter<RespUpdateClassBean.DataBean>(contentView.context, 0, list) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // Rows are recycled, so every field below is set again on each bind, and each bind
                // reloads the row's image.
                val view = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.popw_item_about_course, parent, false)
                val course = list[position]
                val imageIv = view.requireViewById<ImageView>(R.id.imageIv)
                Glide.with(imageIv).load(course.image).into(imageIv)
                view.requireViewById<TextView>(R.id.nameTv).text = course.skuName
                // A null price leaves only the currency sign.
                view.requireViewById<TextView>(R.id.priceTv).text = "￥" + (course.priceSale ?: "")
                return view
            }
        }
        courseLv.onItemClickListener = itemListener
        contentView.requireViewById<View>(R.id.closeIv).setOnClickListener(listener)
    }
}
