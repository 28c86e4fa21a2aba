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
 * The order's payment-voucher thumbnails (resolved URLs) on the order detail screen. They are read
 * only, so the upload item's delete icon is hidden; a tap opens the viewer on the activity's
 * imageList.
 */
class PictureListAdapter(private val activity: OrderDetailActivity, list: List<String>) :
    BaseRecyclerAdapter<String>(list, R.layout.item_pay_upload, null) {

    override fun onBindViewHolder(holder: SmartViewHolder?, model: String?, position: Int) {
        if (holder == null) return
        val imageIv = holder.findViewById<ImageView>(R.id.imageIv)
        GlideImageLoader().displayRoundedCornersTransformation(activity, imageIv, model, 5f, RoundedCornersTransformation.CornerType.ALL)
        holder.findViewById<View>(R.id.deleteIv).visibility = View.GONE
        holder.findViewById<View>(R.id.imgRl).setOnClickListener {
            val array = SparseArray<ImageView>()
            array.put(position, imageIv)
            activity.iwHelper?.show(imageIv, array, activity.imageList)
        }
    }
}
