package com.bellevex.JswApp.activitys

import android.content.Intent
import android.view.View
import android.widget.AdapterView

import androidx.recyclerview.widget.LinearLayoutManager

import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.ChooseDiscountBean
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.JswApp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_acts_list.*

/**
 * 选择优惠券 for buying skuId (SubmitOrderActivity, request 103): the coupons usable for it
 * (ChooseDiscountCouponDataObserver), with the ones in selectList already checked. Tapping a coupon
 * checks or unchecks it, keeping a mutex coupon alone; 确定 returns the checked ones as result 104
 * with "coupon".
 */
class ChooseDiscountCouponActivity : BaseActivity() {
    var skuId = ""
    /** The server's time of the list, in ms. */
    var timestamp = 0L
    var list: MutableList<ChooseDiscountBean.DataBean> = ArrayList()
    var selectList: ArrayList<ChooseDiscountBean.DataBean> = ArrayList()
    var adapter: BaseRecyclerAdapter<ChooseDiscountBean.DataBean>? = null

    override fun getContentView(): Int = R.layout.activity_acts_list

    override fun initView() {
        setTitle("选择优惠券")
        isVisibleBack(true)
        actsBottomTv.text = "确定"
        actsBottomTv.visibility = View.VISIBLE
        actsRv.layoutManager = LinearLayoutManager(this)
        adapter = object : BaseRecyclerAdapter<ChooseDiscountBean.DataBean>(list, R.layout.item_acts_text,
            AdapterView.OnItemClickListener { _, _, position, _ ->
                val chosen = list[position]
                chosen.isCheck = !chosen.isCheck
                // A coupon whose mutex is "1" is used alone: checking it unchecks the others, and
                // checking another unchecks it.
                if (chosen.isCheck) list.filter { it !== chosen && (chosen.coupon?.mutex == "1" || it.coupon?.mutex == "1") }
                    .forEach { it.isCheck = false }
                adapter?.notifyDataSetChanged()
            }) {
            override fun onBindViewHolder(holder: SmartViewHolder, model: ChooseDiscountBean.DataBean?, position: Int) {
                // couponType "2" is a discount in tenths (8.5折); "1" and "3" are amounts off.
                holder.text(R.id.actsItemTitleTv, if (model?.couponType == "2") "${model.couponAmt}折" else "¥${model?.couponAmt ?: ""}")
                holder.textColorId(R.id.actsItemTitleTv, if (model?.isCheck == true) R.color.color_FF4E00 else R.color.color_1A1A1A)
                holder.text(R.id.actsItemInfoTv, if (model?.isCheck == true) "已选择" else "")
            }
        }
        actsRv.adapter = adapter
    }

    override fun initListener() {
        actsBottomTv.setOnClickListener(this)
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
            }
        })
    }

    @Suppress("UNCHECKED_CAST")
    override fun initData() {
        skuId = intent.getStringExtra("skuId") ?: ""
        // SubmitOrderActivity passes its selection as a (Serializable) ArrayList.
        (intent.getSerializableExtra("selectList") as? ArrayList<ChooseDiscountBean.DataBean>)?.let { selectList.addAll(it) }
        getData()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.actsBottomTv -> {
                val checked = ArrayList(list.filter { it.isCheck })
                setResult(104, Intent().putParcelableArrayListExtra("coupon", checked))
                finish()
            }
        }
    }

    /** Public: ChooseDiscountCouponDataObserver shows the server's message through it. */
    fun toast(text: CharSequence) {
        if (text.isNotEmpty()) ToastUtil.showShort(this, text.toString())
    }

    private fun getData() {
        RetrofitFactory.getFactory().createService().chooseCouponList(skuId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ChooseDiscountCouponDataObserver(this))
    }
}
