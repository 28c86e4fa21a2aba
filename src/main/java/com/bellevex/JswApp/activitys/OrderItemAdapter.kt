package com.bellevex.JswApp.activitys

import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.OrderDetailBean
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * The items of one order on the order detail screen (as on the refund detail screen: the first row
 * shows the "已选：" line, later rows the order-number title). An item with no sku chosen yet shows
 * the subject picker; tapping it remembers the item for the spec window (orderImg, orderTitle,
 * orderPrice) and asks the activity to confirm a (re)choice. An item marked hide (no specs to
 * choose from) never shows the picker. An item with a reissue request shows 补发详情.
 */
class OrderItemAdapter(
    private val activity: OrderDetailActivity,
    private val bean: OrderDetailBean,
    private val orderId: String,
    list: List<OrderDetailBean.Data.OrderItemList>
) : BaseRecyclerAdapter<OrderDetailBean.Data.OrderItemList>(list, R.layout.item_order_detail_lesson, null) {

    override fun onBindViewHolder(holder: SmartViewHolder?, model: OrderDetailBean.Data.OrderItemList?, position: Int) {
        if (holder == null || model == null) return
        GlideImageLoader().displayRoundedCornersTransformation(
            activity, holder.findViewById<ImageView>(R.id.img), model.productSkuPicture, 5f, RoundedCornersTransformation.CornerType.ALL
        )
        if (position == 0) {
            holder.findViewById<View>(R.id.orderNumTitleTv).visibility = View.GONE
            holder.findViewById<View>(R.id.selectSubjectTopTv).visibility = View.VISIBLE
        } else {
            holder.findViewById<View>(R.id.orderNumTitleTv).visibility = View.VISIBLE
            holder.findViewById<View>(R.id.selectSubjectTopTv).visibility = View.GONE
        }
        if (!model.skuName.isNullOrEmpty()) {
            holder.text(R.id.selectSubjectTopTv, if (model.valText != null) "已选：" + model.valText else "已选：")
            holder.findViewById<View>(R.id.selectSubjectTv).visibility = View.GONE
            holder.findViewById<View>(R.id.subjectHintTv).visibility = View.GONE
        } else {
            holder.findViewById<View>(R.id.selectSubjectTopTv).visibility = View.GONE
            holder.findViewById<View>(R.id.selectSubjectTv).visibility = if (model.hide) View.GONE else View.VISIBLE
            holder.findViewById<View>(R.id.subjectHintTv).visibility = if (model.hide) View.GONE else View.VISIBLE
        }
        holder.text(R.id.productSkuTv, model.skuName ?: "")
        holder.findViewById<View>(R.id.selectSubjectTv).setOnClickListener {
            activity.orderId = orderId
            activity.orderImg = model.productSkuPicture
            activity.orderTitle = model.skuName ?: ""
            activity.orderPrice = bean.data?.payAmt ?: ""
            activity.showSelectChangePop()
        }
        // An item with a reissue request opens that request's detail.
        holder.text(R.id.reSendTv, "补发详情")
        holder.findViewById<View>(R.id.reSendTv).visibility = if (model.returnApplyStatus.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.findViewById<View>(R.id.reSendTv).setOnClickListener {
            activity.startActivity(Intent(activity, SupplyAgainDetailDetailActivity::class.java).putExtra("orderItemId", model.id))
        }
        holder.findViewById<View>(R.id.courierIv).visibility = View.GONE
    }
}
