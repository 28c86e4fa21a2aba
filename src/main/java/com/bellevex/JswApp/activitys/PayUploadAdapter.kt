/*
 * Binds each image URL in the list into an item_pay_upload row, drawing it with rounded corners
 * through GlideImageLoader and hiding the delete icon so the row can only be viewed. Tapping a row
 * passes the tapped ImageView, keyed by its position in a SparseArray, together with the
 * activity's imageList to the activity's iwHelper to show the image.
 */
package com.bellevex.JswApp.activitys

import android.util.SparseArray
import android.view.View
import android.widget.ImageView

import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * 上传图片adapter
 */

class PayUploadAdapter(
    private val activity: OrderDetailActivity,
    imageList: ArrayList<String>
) : BaseRecyclerAdapter<String>(imageList, R.layout.item_pay_upload, null) {
    override fun onBindViewHolder(holder: SmartViewHolder?, t: String?, position: Int) {
        GlideImageLoader().displayRoundedCornersTransformation(
            activity,
            holder?.findViewById(R.id.iv_icon) as ImageView,
            t,
            5f,
            RoundedCornersTransformation.CornerType.ALL
        )
        // The delete icon is set GONE on every bind, so no row offers deletion in this adapter.
        holder?.findViewById(R.id.deleteIv)!!.visibility = View.GONE
        holder?.findViewById(R.id.imgRl)!!.setOnClickListener {
            val imageView = holder?.findViewById(R.id.iv_icon) as ImageView
            // 点击图片的时候，创建SparseArray
            // key保存当前点击图片的index,value保存图片的控件，用作点击时view的动画展示效果
            val array = SparseArray<ImageView>()
            array.put(position, imageView)
            // The key is the adapter position, but the list comes from activity.imageList, so that
            // list must hold the same URLs in the same order as the adapter's data.
            activity.iwHelper!!.show(imageView, array, activity.imageList)
        }
    }
}
