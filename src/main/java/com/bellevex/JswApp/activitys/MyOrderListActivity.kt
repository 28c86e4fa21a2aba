/*
 * Shows the user's paged order list and counts down the remaining pay time on unpaid orders once
 * per second. initView builds the adapter over the shared list, and initData starts the timer and
 * loads page 1. Pull-to-refresh, load-more and every EventBus event all funnel into getList, which
 * clears or extends that same list before its observer handles the reply. The Handler moves a
 * local copy of the time forward by a second on each tick and rewrites the remaining pay time on
 * matching rows. Every other method sends one network call whose result goes to its own observer
 * class, bound to this activity's lifecycle.
 */
package com.bellevex.JswApp.activitys

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils

import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.entity.RefreshState
import com.bellevex.JswApp.entity.RespOrderListBean
import com.bellevex.JswApp.entity.RespSignDetailBean
import com.bellevex.JswApp.event.ApplySaleAfterEvent
import com.bellevex.JswApp.event.CancelRefundEvent
import com.bellevex.JswApp.event.IncreaseAddressEvent
import com.bellevex.JswApp.event.PaySuccessEvent
import com.bellevex.JswApp.event.RefundFinishEvent
import com.bellevex.JswApp.event.SignSuccessEvent
import com.bellevex.JswApp.event.SubmitRefundEvent
import com.bellevex.JswApp.event.UploadPayEvent
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.loadingview.CustomWaitDialog
import com.bellevex.JswApp.views.popwindow.ChooseNormalWindow
import com.bellevex.JswApp.views.popwindow.ReasonWindow
import com.bellevex.JswApp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.JswApp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_order_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的订单页面
 */
class MyOrderListActivity : BaseActivity() {

    /**
     * Backing rows shared with the adapter. getList empties it on refresh and the countdown
     * changes its entries in place, so the adapter must be refreshed after any change.
     */
    var list: MutableList<RespOrderListBean.DataBean.RecordsBean> = ArrayList()

    var adapter: BaseRecyclerAdapter<RespOrderListBean.DataBean.RecordsBean>? = null
    var customeDialog: CustomWaitDialog? = null
    private var reasonPop: ReasonWindow? = null
    private var popWindow: ChooseNormalWindow? = null
    /**
     * Time in milliseconds used by the countdown. It starts at 0, and the tick handler does
     * nothing until it is given a positive value.
     */
    var timestamp: Long = 0
    private var runnable: Runnable? = null

    /**
     * Page number sent with the list request. The first refresh in initData replaces the starting
     * 10 with 1.
     */
    private var mPage = 10

    /**
     * A Handler built without a Looper argument uses the Looper of the thread that creates the
     * activity, so ticks run on that thread and can touch the adapter.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    // Each tick adds 1000 ms, so a value of 5000 becomes 6000, then 7000 on the
                    // next tick.
                    if (timestamp > 0) {
                        timestamp += 1000
                        if (list.isNotEmpty() && timestamp > 0) {
                            var flag = false
                            // Only rows whose orderState and actType are both "1" and whose
                            // paymentTimeStatus is 1 count down. If no row matches, flag stays
                            // false and the adapter is not redrawn.
                            for (j in list.indices) {
                                if (list[j].orderState=="1") {
                                    if (list[j].actType == "1") {
                                        if (list[j].paymentTimeStatus == 1) {
                                            if (ToolUtils.dateDiff(timestamp, list[j].paymentEndTime) > 0) {
                                                // The positive difference is stored as text in
                                                // userPayEndTime for the row to display.
                                                list[j].userPayEndTime = (ToolUtils.dateDiff(timestamp, list[j].paymentEndTime)).toString()
                                            } else {
                                                // When the time runs out, the row is set to status 2
                                                // with "0" left. Later ticks then skip it because
                                                // they only handle status 1.
                                                list[j].userPayEndTime = "0"
                                                list[j].paymentTimeStatus = 2
                                            }
                                            // Set for every counting row, including one that has
                                            // just expired, so its final state is drawn.
                                            flag = true
                                        }
                                    }
                                }
                            }
                            if (flag) {
                                // Redraws the whole list at most once per tick, not once per
                                // changed row.
                                adapter!!.refresh(list)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_order_list
    }

    override fun initView() {
        customeDialog = CustomWaitDialog(this)
        EventBus.getDefault().register(this)
        orderRv.layoutManager = LinearLayoutManager(this)

        // The adapter gets the same list instance, so clearing or changing list is what it
        // displays after a refresh.
        adapter = MyOrderListAdapter(this, list)

        orderRv.adapter = adapter

        loadingLayout.showContent()

    }

    /**
     * Clicks from the three views are routed to onClick below.
     */
    override fun initListener() {
        ll_back.setOnClickListener(this)
        applyInvoiceIv.setOnClickListener(this)
        invoiceHistoryIv.setOnClickListener(this)
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getList(RefreshState.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getList(RefreshState.LOADMORE)
            }

        })
    }

    /**
     * The runnable sends tick message 1 and then posts itself again 1000 ms later, so it repeats
     * until onDestroy removes it. The immediate sendEmptyMessage makes the first tick happen at
     * once instead of after a second.
     */
    private fun initTimer() {

        runnable = Runnable {
            mHandler.sendEmptyMessage(1)
            mHandler.postDelayed(runnable!!, 1000)
        }
        mHandler.sendEmptyMessage(1)
        mHandler.postDelayed(runnable!!, 1000)


    }

    override fun initData() {
        initTimer()

        // The guide screen opens whenever the stored flag is still false. Only a read of the flag
        // appears here.
        if (!SPUtils.getBooleanPreference(this, "jswApp","beginners_guide_order", false)) {
            startActivity(Intent(this,GuideOrderActivity::class.java))
        }

        // A refresh load, which resets mPage to 1.
        getList(RefreshState.REFRESH)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_back -> {
                finish()
            }
            R.id.applyInvoiceIv -> {
                // Navigation by route string, so each target must be registered with ARouter under
                // exactly this path.
                ARouter.getInstance().build("/app/invoice/ChooseOrderActivity").navigation()
            }
            R.id.invoiceHistoryIv -> {
                ARouter.getInstance().build("/app/invoice/InvoiceHistoryActivity").navigation()
            }

        }
    }

    /**
     * 合同预览
     */
    internal fun ContractSign(orderId: String) {
        // A reply counts only when code is 0 and data and its id are present. A null signFilePath
        // shows a "still generating" toast. A path with the fixed prefix opens straight in
        // PdfActivity, and any other path is first resolved through wholeUrl. A non-zero code
        // shows the server message if there is one.
        RetrofitFactory.getFactory().createService().ContractSign(orderId)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespSignDetailBean>(this) {
                    override fun onSuccess(respSignDetailBean: RespSignDetailBean?) {
                        if (respSignDetailBean != null) {
                            if (respSignDetailBean.code == 0 && respSignDetailBean.data != null) {
                                if (respSignDetailBean.data.id != null) {
                                    if (respSignDetailBean.data.signFilePath !=null) {
                                        if (respSignDetailBean.data.signFilePath.startsWith("https://img.appcdn.example")){
                                            startActivity(Intent(this@MyOrderListActivity, PdfActivity::class.java).putExtra("url_path", respSignDetailBean.data.signFilePath).putExtra("title", "协议详情"))
                                        } else{
                                            wholeUrl(respSignDetailBean.data.signFilePath)
                                        }
                                    }else{
                                        ToastUtil.showShort(this@MyOrderListActivity,"协议正在生成中，请稍后")
                                    }

                                }
                            } else {
                                if (respSignDetailBean.message != null) {
                                    toast(respSignDetailBean.message)
                                }
                            }
                        }
                    }

                    // Failures are not reported to the user here.
                    override fun onFail(e: ApiException?) {

                    }

                })
    }

    /**
     * 获取文件完整路径
     */
    internal fun wholeUrl(fileName: String) {
        // Turns a bare file name into a full address. The reply is handled by WholeUrlObserver.
        RetrofitFactory.getFactory().createService().wholeUrl(fileName)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(WholeUrlObserver(this))
    }

    /**
     * 查询订单列表
     */
    internal fun getList(state:RefreshState) {
        // A refresh turns load-more back on and empties list before the request, so the screen has
        // no rows until the reply arrives. A load-more increases the page before sending: after a
        // refresh (page 1), two load-mores request pages 2 and then 3.
        if (state== RefreshState.REFRESH){
            refreshLayout.setEnableLoadMore(true)
            list.clear()
            mPage = 1
        }else{
            mPage ++
        }
        customeDialog?.show()
        // The page size is fixed at 10. The observer is told which state started the load.
        RetrofitFactory.getFactory().createService().getUserOrderListPage("10", mPage.toString())
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(GetListObserver(this,state))
    }


    /**
     * 取消订单
     */
    internal fun cancelOrder(orderId: String, position: Int) {
        customeDialog?.show()
        // The row position is passed on so the observer can act on that row.
        RetrofitFactory.getFactory().createService().cancelOrder(orderId)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CancelOrderObserver(this,position))
    }

    /**
     * 删除订单
     */
    internal fun deleteOrder(orderId: String) {
        customeDialog?.show()
        RetrofitFactory.getFactory().createService().delOrder(orderId)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DeleteOrderObserver(this))
    }

    /**
     * 查询订单审核结果
     */
    internal fun getAudit(s: String, skuId: String, price: String, orderId: String) {
        customeDialog?.show()
        // Only s goes to the server. skuId, price and orderId go to the observer for whatever
        // follow-up it takes.
        RetrofitFactory.getFactory().createService().getAudit(s)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(GetAuditObserver(this, skuId, price, orderId))
    }

    /**
     * Shows a popup with the given reason. Its re-upload button opens
     * UploadCertificatesPayActivity with the price, sku and order id, then closes the popup.
     */
    fun showReasonPop(reason: String, skuId: String, price: String, orderId: String) {
        reasonPop = ReasonWindow(this, reason, View.OnClickListener { v ->
            when (v.id) {
                R.id.reuploadTv -> {

                    startActivity(Intent(this, UploadCertificatesPayActivity::class.java).putExtra("price", price.toString()).putExtra("skuId", skuId).putExtra("orderId", orderId))
                    reasonPop?.dismiss()
                }

            }
        })

        // Centred over the root layout allLl.
        reasonPop?.showAtLocation(allLl, Gravity.CENTER, 0, 0)
    }

    /**
     * 确认取消售后弹框
     */
    internal fun showSureOrCancelPop(orderId:String) {
        // The left button only closes the popup. The right button sends the cancellation request,
        // then closes it.
        popWindow = ChooseNormalWindow(this, "是否确认取消售后操作?", "取消", ContextCompat.getColor(this, R.color.color_666666), "确认", ContextCompat.getColor(this, R.color.color_FF4E00), false, View.OnClickListener { v ->
            when (v.id) {
                R.id.leftTv -> {
                    popWindow?.dismiss()
                }
                R.id.rightTv -> {
                    cancelAfterSale(orderId)
                    popWindow?.dismiss()
                }
            }
        })


        popWindow?.showAtLocation(allLl, Gravity.CENTER, 0, 0)
    }

    /**
     * 取消售后
     */
    private fun cancelAfterSale(orderId:String) {
        // Unlike the other requests here, this one is bound until DESTROY. With RxLifecycle's
        // bindToLifecycle, a call started while the activity is resumed would end at pause. This
        // one keeps going through pause and stop.
        RetrofitFactory.getFactory().createService().cancelAfterSale(orderId)
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CancelAfterSaleObserver(this))
    }

    /**
     * 获取用户地址
     */
    fun getAddressList(orderId:String) {
        // Asks only for page 1 with 20 items, so only the first 20 addresses reach
        // GetAddressListObserver together with orderId.
        RetrofitFactory.getFactory().createService().getAddressList("20", "1")
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(GetAddressListObserver(this, orderId))
    }

    /**
     * 获取用户开票状态
     */
    private fun getUserIsInvoice() {
        // Called from onResume, so the invoice status is checked again each time the screen comes
        // back.
        RetrofitFactory.getFactory().createService().getUserIsInvoice()
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(GetUserIsInvoiceObserver(this))
    }

    /**
     * 获取用户申请发票的张数
     */
    private fun getUserInvoiceNum() {
        // Also called on every resume, so the invoice count shown is re-queried after coming back
        // from the invoice screens.
        RetrofitFactory.getFactory().createService().getUserInvoiceNum()
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(GetUserInvoiceNumObserver(this))
    }

    /**
     * 获取产品活动配置
     */
    internal fun getSkuActivityConfig(actId: String, skuId:String, position:Int) {
        // Passes position to the observer so it can match the config reply to its row.
        RetrofitFactory.getFactory().createService().getSkuActivityConfig(actId, skuId)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(GetSkuActivityConfigObserver(this,position))

    }

    /**
     * 停止退款
     */
    private fun stopRefund(orderId:String) {
        // Sends the refund stop request. Its reply goes to StopRefundObserver.
        RetrofitFactory.getFactory().createService().stopRefund(orderId)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(StopRefundObserver(this))
    }

    /**
     * Fetches the optional gifts for a sku. Position is kept so the observer can relate the reply
     * to its row.
     */
    internal fun getGiftList(skuId: String, position: Int) {

        RetrofitFactory.getFactory().createService().getGiveawayOptionalBySkuId(skuId)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(GetGiftListObserver(this,position))


    }

    /**
     * Both invoice queries run on every resume, not only on first creation.
     */
    override fun onResume() {
        super.onResume()
        getUserInvoiceNum()
        getUserIsInvoice()
    }

    /**
     * Removes the pending tick message and the repeating runnable, so the Handler stops posting
     * work that refers to this activity. It also unregisters from EventBus, matching the register
     * call in initView.
     */
    override fun onDestroy() {
        customeDialog?.dismiss()
        if (mHandler != null && runnable != null) {
            mHandler.removeMessages(1)
            mHandler.removeCallbacks(runnable!!)
        }
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Each of the eight event handlers does a full refresh from page 1. Pages added by load-more
     * are dropped and list is rebuilt from the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUploadPayEvent(uploadPayEvent: UploadPayEvent) {
        getList(RefreshState.REFRESH)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSignSuccessEvent(signEvent: SignSuccessEvent) {
        getList(RefreshState.REFRESH)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaySuccessEvent(paySuccessEvent: PaySuccessEvent) {
        getList(RefreshState.REFRESH)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIncreaseAddressEvent(increaseAddressEvent: IncreaseAddressEvent) {
        getList(RefreshState.REFRESH)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefundFinishEvent(refundFinishEvent: RefundFinishEvent) {
        getList(RefreshState.REFRESH)


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCancelRefundEvent(cancelRefundEvent: CancelRefundEvent) {
        getList(RefreshState.REFRESH)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubmitRefundEvent(submitRefundEvent: SubmitRefundEvent) {
        getList(RefreshState.REFRESH)


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onApplySaleAfterEvent(applySaleAfterEvent: ApplySaleAfterEvent) {
        getList(RefreshState.REFRESH)
    }
}
