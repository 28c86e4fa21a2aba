/*
 * Lists the orders the user can invoice and sends the checked ones on to the next invoice screen.
 * getOrderList fills list, notSignOrderList and invoiceCategory from one response, and onClick
 * reads all three, so a tap on the bottom button before the first load finds nothing checked and
 * only shows the prompt. The screen is registered on EventBus from initView until onDestroy.
 * Within that span a signature event reloads the list and an invoice event closes the screen.
 */
package com.bellevex.JswApp.activitys

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.AdapterView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.InvoiceBeforInfo
import com.bellevex.JswApp.event.InvoiceSuccessEvent
import com.bellevex.JswApp.event.SignSuccessEvent
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.MultipleStatusView
import com.bellevex.JswApp.views.popwindow.ChooseNormalWindow
import com.bellevex.JswApp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.JswApp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.math.BigDecimal

import kotlinx.android.synthetic.main.activity_acts_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 选择开票订单 (MyOrderListActivity's applyInvoiceIv): the orders the user can invoice; a tap checks
 * or unchecks one. 申请开票 hands the checked ones (ids joined by commas, amounts summed) to the
 * personal or the enterprise form, or first to InvoiceAgreementActivity when some of them still
 * have an unsigned agreement. A signature reloads the list; a sent invoice closes the screen.
 */
@Route(path = "/app/invoice/ChooseOrderActivity")
class ChooseOrderActivity : BaseActivity() {
    /**
     * Shared by reference with the adapter and its click listener. getOrderList clears and refills
     * it in place, so both always index the same items.
     */
    var list: MutableList<InvoiceBeforInfo.DataBean.OrderListBean> = ArrayList()
    /**
     * Orders whose agreement is still unsigned, matched to checked orders by id in onClick. It is
     * replaced on each successful load and is empty when the response has none.
     */
    private var notSignOrderList: List<InvoiceBeforInfo.DataBean.NotSignOrderListBean> = ArrayList()
    /**
     * Comes from the server and is passed unchanged to whichever screen follows. It stays empty
     * until the first successful load.
     */
    private var invoiceCategory = ""
    var adapter: BaseRecyclerAdapter<InvoiceBeforInfo.DataBean.OrderListBean>? = null
    /**
     * Kept as a field so the window's own click handler and onDestroy can dismiss it. Each tap on
     * the bottom button creates a new window.
     */
    var titleWindow: ChooseNormalWindow? = null

    override fun getContentView(): Int = R.layout.activity_acts_list

    override fun initView() {
        // Paired with the unregister in onDestroy; the two @Subscribe handlers receive events only
        // between these calls.
        EventBus.getDefault().register(this)
        setTitle("选择订单")
        isVisibleBack(true)
        actsBottomTv.text = "申请开票"
        actsBottomTv.visibility = View.VISIBLE
        actsRv.layoutManager = LinearLayoutManager(this)
        // The selection lives on the beans themselves. A reload fills the list with new beans from
        // the response, so any checks made before it are lost.
        adapter = object : BaseRecyclerAdapter<InvoiceBeforInfo.DataBean.OrderListBean>(list, R.layout.item_acts_text,
            AdapterView.OnItemClickListener { _, _, position, _ ->
                list[position].isCheck = !list[position].isCheck
                adapter?.notifyItemChanged(position)
            }) {
            override fun onBindViewHolder(holder: SmartViewHolder, model: InvoiceBeforInfo.DataBean.OrderListBean?, position: Int) {
                holder.text(R.id.actsItemTitleTv, model?.skuName ?: "")
                holder.textColorId(R.id.actsItemTitleTv, if (model?.isCheck == true) R.color.color_FF4E00 else R.color.color_1A1A1A)
                // Example: "订单号：A1  ￥12.50  已选择". A missing payAmt shows as 0.00.
                holder.text(R.id.actsItemInfoTv, "订单号：${model?.spocOrderNumber ?: ""}  ￥${model?.payAmt ?: "0.00"}" +
                        if (model?.isCheck == true) "  已选择" else "")
            }
        }
        actsRv.adapter = adapter
    }

    override fun initListener() {
        actsBottomTv.setOnClickListener(this)
        // Load-more is off. Pull-to-refresh re-runs getOrderList, which ends the refresh on both
        // its success and failure paths.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getOrderList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
            }
        })
    }

    override fun initData() {
        getOrderList()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.actsBottomTv -> {
                val checked = list.filter { it.isCheck }
                if (checked.isEmpty()) {
                    toast("请选择开票订单")
                    return
                }
                // Example: checked ids 7 and 9 become "7,9".
                val orderIds = checked.joinToString(",") { it.id }
                // Sums the payAmt strings as BigDecimal, counting a missing amount as 0. Example:
                // "12.5" + "3.05" gives "15.55", and "10" alone becomes "10.00" after setScale(2).
                val selectPrice = checked.fold(BigDecimal.ZERO) { sum, it -> sum.add(BigDecimal(it.payAmt ?: "0")) }
                    .setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                // Keeps only the unsigned entries whose id is among the checked orders. If any
                // remain, the agreement screen opens with the same three extras plus these
                // entries, and the title chooser is skipped.
                val notSigned = ArrayList(notSignOrderList.filter { bean -> checked.any { it.id == bean.id } })
                if (notSigned.isNotEmpty()) {
                    startActivity(Intent(this, InvoiceAgreementActivity::class.java)
                        .putExtra("invoiceCategory", invoiceCategory).putExtra("orderIds", orderIds)
                        .putExtra("selectPrice", selectPrice).putParcelableArrayListExtra("notSignOrderList", notSigned))
                    return
                }
                // Otherwise a chooser asks for the title type. Both buttons dismiss it first and
                // then open a form with the same three extras.
                titleWindow = ChooseNormalWindow(this, "请选择发票抬头类型",
                    "个人", ContextCompat.getColor(this, R.color.color_666666),
                    "企业", ContextCompat.getColor(this, R.color.color_FF4E00), false, View.OnClickListener {
                        titleWindow?.dismiss()
                        // Only leftTv (个人) opens the personal form; any other click in the window
                        // opens the enterprise form.
                        val form = if (it.id == R.id.leftTv) InvoicePersonalActivity::class.java
                        else InvoiceEnterpriseActivity::class.java
                        startActivity(Intent(this, form).putExtra("invoiceCategory", invoiceCategory)
                            .putExtra("orderIds", orderIds).putExtra("selectPrice", selectPrice))
                    })
                titleWindow?.showAtLocation(ll_parent, Gravity.CENTER, 0, 0)
            }
        }
    }

    private fun getOrderList() {
        RetrofitFactory.getFactory().createService().getUserInvoiceOrderList()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<InvoiceBeforInfo>(this) {
                override fun onSuccess(t: InvoiceBeforInfo?) {
                    // Only code 0 replaces the list, the unsigned orders and the category. Any
                    // other code keeps the previous data and shows the server's message.
                    if (t != null && t.code == 0) {
                        list.clear()
                        t.data?.orderList?.let { list.addAll(it) }
                        notSignOrderList = t.data?.notSignOrderList ?: ArrayList()
                        invoiceCategory = t.data?.invoiceCategory ?: ""
                        adapter?.refresh(list)
                        if (list.isEmpty()) loadingLayout.showEmpty("暂无可开票订单") else loadingLayout.showContent()
                    } else {
                        t?.message?.let { toast(it) }
                    }
                    // Runs after both branches so the refresh indicator stops whatever the answer.
                    refreshLayout.finishRefresh()
                }

                override fun onFail(e: ApiException?) {
                    // On failure the empty view is shown but list keeps its old items.
                    loadingLayout.showEmpty("暂无可开票订单")
                    refreshLayout.finishRefresh()
                }
            })
    }

    /**
     * Reloads after a signature so list and notSignOrderList match what the server now returns.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSignSuccessEvent(event: SignSuccessEvent) {
        getOrderList()
    }

    /**
     * An invoice has been sent, so the selection screen is no longer needed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInvoiceSuccessEvent(event: InvoiceSuccessEvent) {
        finish()
    }

    override fun onDestroy() {
        // Dismisses the window and unregisters before destruction, so the bus keeps no reference
        // to a finished screen.
        titleWindow?.dismiss()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
