package com.bellevex.TVideos.fragments.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.CouponBean
import com.bellevex.JswApp.event.UpdateExpirePopStatusEvent
import com.bellevex.JswApp.event.UpdateSendPopStatusEvent
import com.bellevex.JswApp.fragments.dialog.BaseDialogFragment
import com.bellevex.JswApp.utils.ToolUtils
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus

/**
 * The main screen's coupon popups: coupons just sent to the user (expire = false) or about to
 * expire (expire = true), one coupon as a card or several as a list. The response travels as JSON
 * under "coupons", the server time (ms) under "timestamp". When the popup is dismissed, the shown
 * coupons' ids (comma separated) go to MainActivity in an UpdateSendPopStatusEvent or
 * UpdateExpirePopStatusEvent, which reports them as shown.
 */
abstract class BaseCouponPopFragment(private val expire: Boolean, private val list: Boolean) :
    BaseDialogFragment(), View.OnClickListener {

    private val coupons = mutableListOf<CouponBean.DataBean>()
    private var timestamp = 0L

    protected fun <T : BaseCouponPopFragment> withCoupons(fragment: T, couponBean: CouponBean, timestamp: Long): T {
        val bundle = Bundle()
        bundle.putString("coupons", Gson().toJson(couponBean))
        bundle.putLong("timestamp", timestamp)
        fragment.arguments = bundle
        return fragment
    }

    override fun getContentView(): Int {
        return if (list) R.layout.dialog_coupon_pop_list else R.layout.dialog_coupon_pop
    }

    override fun initView() {
        coupons.clear()
        Gson().fromJson(arguments?.getString("coupons"), CouponBean::class.java)?.data?.let { coupons.addAll(it) }
        timestamp = arguments?.getLong("timestamp") ?: 0L
        requireView().findViewById<TextView>(R.id.titleTv).text = if (expire) "您的优惠券即将过期" else "恭喜您获得优惠券"
        if (list) {
            val couponRv = requireView().findViewById<RecyclerView>(R.id.couponRv)
            couponRv.layoutManager = LinearLayoutManager(activity)
            couponRv.adapter = object : BaseRecyclerAdapter<CouponBean.DataBean>(coupons, R.layout.item_coupon_pop, null) {
                override fun onBindViewHolder(holder: SmartViewHolder, model: CouponBean.DataBean, position: Int) {
                    bindCoupon(holder.itemView, model)
                }
            }
        } else if (coupons.isNotEmpty()) {
            bindCoupon(requireView().findViewById(R.id.couponLl), coupons[0])
        }
    }

    /** 1 and 3 are amounts off ("￥20"), 2 a discount ("8.5折"), as on the order screen. */
    private fun bindCoupon(itemView: View, bean: CouponBean.DataBean) {
        itemView.findViewById<TextView>(R.id.amountTv).text =
            if (bean.couponType == "2") "${bean.couponAmt ?: ""}折" else "￥${bean.couponAmt ?: ""}"
        itemView.findViewById<TextView>(R.id.nameTv).text = bean.name ?: ""
        itemView.findViewById<TextView>(R.id.timeTv).text = if (expire) {
            val days = ToolUtils.dateDiffForDay(bean.endDate, timestamp)
            if (days <= 0) "今天过期" else "还剩${days}天过期"
        } else {
            "有效期至${bean.endDate ?: ""}"
        }
    }

    override fun initListener() {
        requireView().findViewById<TextView>(R.id.knowTv).setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.knowTv -> dismiss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val ids = coupons.mapNotNull { it.id }.joinToString(",")
        if (ids.isEmpty()) return
        EventBus.getDefault().post(if (expire) UpdateExpirePopStatusEvent(ids) else UpdateSendPopStatusEvent(ids))
    }
}
