/*
 * Shows one order, loaded by the orderId intent extra, and turns taps on its buttons into payment,
 * agreement signing, logistics, gift choice, payment-proof upload, address selection, after-sale
 * and class-change flows. Each request runs through RetrofitFactory on the io scheduler and hands
 * its result to an observer on the main thread, bound to the activity lifecycle. EventBus events
 * from other screens mostly reload the whole order through orderDetail. A main-thread Handler
 * ticks once a second for a final-payment countdown. initView must run before any load, since it
 * creates the wait dialog and registers with EventBus, and onDestroy undoes both.
 */
package com.bellevex.JswApp.activitys

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.arialyy.aria.core.Aria
import com.github.ielse.imagewatcher.ImageWatcherHelper
import com.bellevex.JswApp.App
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.entity.DownLoadEntity
import com.bellevex.JswApp.entity.OrderDetailBean
import com.bellevex.JswApp.entity.RespProductBean
import com.bellevex.JswApp.entity.RespProductUseBean
import com.bellevex.JswApp.event.ApplySaleAfterEvent
import com.bellevex.JswApp.event.CourseDetailSkuRefreshEvent
import com.bellevex.JswApp.event.IncreaseAddressEvent
import com.bellevex.JswApp.event.PaySuccessEvent
import com.bellevex.JswApp.event.SignSuccessEvent
import com.bellevex.JswApp.event.SkuRefreshEvent
import com.bellevex.JswApp.event.UpdateSupplyAgainEvent
import com.bellevex.JswApp.event.UploadPayEvent
import com.bellevex.JswApp.greenDao.DownLoadEntityDao
import com.bellevex.JswApp.utils.SkuFilterUtil
import com.bellevex.JswApp.utils.TimeUtil
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.views.GlideSimpleLoader
import com.bellevex.JswApp.views.loadingview.CustomWaitDialog
import com.bellevex.JswApp.views.popwindow.ChooseNormalWindow
import com.bellevex.JswApp.views.popwindow.ChooseOrderSkufilterWindow
import com.bellevex.JswApp.views.popwindow.ReasonWindow
import com.trello.rxlifecycle2.android.ActivityEvent
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_order_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.entity.RespClassDetailBean
import com.bellevex.JswApp.entity.RespQrCodeBean

/**
 * Fields start at empty defaults and the click handlers forward whatever value they hold at tap
 * time, so a tap before a field is set sends an empty string on to the next screen.
 */
class OrderDetailActivity : BaseActivity() {
    /**
     * Sku of the order; forwarded to the payment, gift and upload screens, and used by
     * deleteCourse to select download records for the current user.
     */
    var skuId = ""
    var price = ""
    var addressId = ""
    /**
     * Only forwarded as the sign extra to OrderPayActivity.
     */
    var sign = false
    var isClass = false
    var iwHelper: ImageWatcherHelper? = null
    lateinit var adapter: BaseRecyclerAdapter<String>
    /**
     * Cleared at the start of each getAbleValSet call; showSelectChangePop opens the spec window
     * only while this list is non-empty.
     */
    var productUsedList = mutableListOf<RespProductUseBean.DataBean>()
    /**
     * While null, confirming a subject change in showSelectChangePop does nothing at all.
     */
    var productBean: List<RespProductBean.DataBean>? = null
    /**
     * Passed to getAudit when the reason label is tapped.
     */
    var auditId=""
    var orderId=""
    var spuType=""
    var addressName = ""
    var addresMsg = ""
    var addressPhone = ""
    /**
     * These three are passed into ChooseOrderSkufilterWindow by kufilterWindow as its header
     * image, title and price.
     */
    var orderImg = ""
    var orderTitle = ""
    var orderPrice = ""

    var orderList = mutableListOf<OrderDetailBean.Data.OrderItemList>()//订单列表
    var customeDialog: CustomWaitDialog? = null
    /**
     * wholeUrl(fileName, imgList) appends each file name it requests here, before the request is
     * sent.
     */
    var pictureList = ArrayList<String>()//图片数据
    /**
     * Backs the horizontal PictureListAdapter created in initView.
     */
    var pictureAllList = ArrayList<String>()//图片数据
    var imageList = ArrayList<Uri>()
    private var reasonPop: ReasonWindow? = null
    private var popWindow: ChooseNormalWindow? =  null
    override fun getContentView(): Int {
        return R.layout.activity_order_detail
    }

    override fun initView() {
        // Shown by orderDetail and getAudit; onDestroy dismisses it.
        customeDialog = CustomWaitDialog(this)
        setTitle("订单详情")
        isVisibleBack(true, 0)
        // Registration is paired with the unregister in onDestroy; every @Subscribe method below
        // is live from here on.
        EventBus.getDefault().register(this)
        iwHelper = ImageWatcherHelper.with(this, GlideSimpleLoader())

        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        imgRv.layoutManager = manager
        adapter = PictureListAdapter(this, pictureAllList!!)
        imgRv.adapter = adapter
    }

    override fun initListener() {
        payTv.setOnClickListener(this)
        signTv.setOnClickListener(this)
        copyTv.setOnClickListener(this)
        logisticsTv.setOnClickListener(this)
        logisticsRl.setOnClickListener(this)
        auditTv.setOnClickListener(this)
        reasonTv.setOnClickListener(this)
        addAddressTv.setOnClickListener(this)
        giftTv.setOnClickListener(this)
        saleAfterTv.setOnClickListener(this)
    }

    override fun initData() {
        // isClass stays false unless the extra is present.
        if (intent.hasExtra("isClass")) {
            isClass = intent.getBooleanExtra("isClass", false)
        }
        // Without an orderId extra nothing is loaded; with the key present but a null value, the
        // !! throws NullPointerException.
        if (intent.hasExtra("orderId")) {
            orderId = intent.getStringExtra("orderId")!!
            orderDetail(orderId)
        }
    }

    /**
     * actType 1 together with paymentTimeStatus 0 blocks the pay button; paymentTimeStatus 1 is
     * what lets the countdown in mHandler update or end.
     */
    var actType = 0
    var paymentTimeStatus=0
    override fun onClick(v: View?) {
        when (v?.id) {
            // The branch is chosen by the text currently shown in payTypeTv and saleAfterTv, so
            // whatever sets those labels must use exactly these strings; any other label text
            // makes the tap do nothing.
            saleAfterTv.id -> {
                if (payTypeTv.text == "苹果") {
                    toast("ios余额支付不享受退款服务，需联系苹果客服进行处理，请谅解。")
                } else {
                    if (saleAfterTv.text== "申请售后") {
                        startActivity(
                            Intent(
                                this,
                                ApplySaleAfterActivity::class.java
                            ).putExtra("orderId", orderId)
                        )
                    } else if (saleAfterTv.text== "取消售后") {
                        // Confirming in this window calls cancelAfterSale, whose success reloads
                        // the order through ApplySaleAfterEvent.
                        showSureOrCancelPop()
                    }
                }
            }

            payTv.id -> {
                // Logs an analytics event keyed by orderId; orderId is a non-null String, so the
                // !! cannot throw.
                var map = HashMap<String, String>()
                map["orderId"] = orderId!!
                MobclickAgent.onEvent(this, "event262", map)

                // Example: actType 1, paymentTimeStatus 0 and a set paymentStartTime shows a toast
                // with that time formatted by dateToMDHS and returns without opening payment; a
                // null paymentStartTime leaves the time blank. Any other combination opens
                // OrderPayActivity.
                if (actType == 1) {
                    if (paymentTimeStatus == 0) {
                        toast("别心急哦，${paymentStartTime?.let { ToolUtils.dateToMDHS(it) } ?: ""}开始支付尾款")
                        return
                    }
                }
                startActivity(
                    Intent(
                        this,
                        OrderPayActivity::class.java
                    ).putExtra("skuId", skuId).putExtra("sign", sign).putExtra("orderId", orderId).putExtra("price", price)
                )
            }

            signTv.id -> {
                var map = HashMap<String, String>()
                map["orderId"] = orderId!!
                MobclickAgent.onEvent(this, "event257", map)

                // The label 签订协议 opens the agreement screen with fromType "1"; any other label
                // sends ContractSign for this order instead.
                if (signTv.text.toString()== "签订协议") {
                    startActivity(
                        Intent(
                            this,
                            PaySuccessAgreementActivity::class.java
                        ).putExtra("orderId", orderId).putExtra("spuType", spuType).putExtra("fromType", "1")
                    )
                } else {
                    ContractSign(orderId)
                }
            }

            copyTv.id -> {
                var map = HashMap<String, String>()
                map["orderId"] = orderId!!
                MobclickAgent.onEvent(this, "event256", map)

                // Copies the text shown in orderNumberTv, not the orderId field.
                ToolUtils.copy(orderNumberTv.text.toString(), this)
            }

            logisticsTv.id, logisticsRl.id -> {
                var map = HashMap<String, String>()
                map["orderId"] = orderId!!
                MobclickAgent.onEvent(this, "event258", map)

                startActivity(Intent(this, LogisticsActivity::class.java).putExtra("orderId", orderId))
            }
            giftTv.id->{
                var map = HashMap<String, String>()
                map["orderId"] = orderId!!
                MobclickAgent.onEvent(this, "event328", map)

                // Route by path string through ARouter with isFinish true; the target must be
                // registered under exactly this path.
                ARouter.getInstance().build("/app/user/order/OrderChooseGiftActivity").withString("orderId",orderId).withString("skuId",skuId).withBoolean("isFinish",true).navigation()
            }
            auditTv.id -> {
                // Same extras as the re-upload button in showReasonPop.
                startActivity(Intent(this, UploadCertificatesPayActivity::class.java).putExtra("price",price).putExtra("skuId",skuId).putExtra("orderId",orderId))
            }
            reasonTv.id -> {
                getAudit(auditId, skuId, price, orderId)
            }
            addAddressTv.id -> {
                getAddressList(orderId)
            }
        }

    }


    /**
     * Refreshes the after-sale label first, then shows the wait dialog and fetches the order,
     * handing the activity and id to OrderDetailObserver. Called from initData, most EventBus
     * handlers and the end of the countdown, so it may run many times per screen; a null id throws
     * at the !!.
     */
    fun orderDetail(id:String?){
        getAfterSaleShowMsg()
        customeDialog?.show()
        RetrofitFactory.getFactory().createService().getUserOrder(id!!)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(OrderDetailObserver(this,id))
    }

    /**
     * Public entry point; the sku id is sent and the list goes to GiftListObserver.
     */
    fun getGiftList(skuId: String){
        RetrofitFactory.getFactory().createService().getGiveawayOptionalBySkuId(skuId!!)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(GiftListObserver(this))
    }

    /**
     * Millisecond clock moved forward by 1000 on each tick; while it is 0 or less the tick does
     * nothing.
     */
    var timestamp = 0L
    /**
     * Only the value "1" lets the countdown run.
     */
    var orderState = "0"
    /**
     * Compared against timestamp through ToolUtils.dateDiff on each tick.
     */
    var actPayEndTime = "0"
    var paymentStartTime: String? = ""
    private var runnable: Runnable? = null
    /**
     * Handler() with no Looper binds to the thread creating the activity, the main thread, so
     * handleMessage may touch views directly.
     */
    private val mHandler = object : Handler() {
        @SuppressLint("SetTextI18n")
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    // Example: a tick where dateDiff returns 65000 with paymentTimeStatus 1 shows
                    // strForTime(65000); once dateDiff is 0 or less, the runnable and pending
                    // messages are removed before orderDetail reloads, so no further ticks follow
                    // the reload.
                    if (timestamp > 0) {
                        timestamp += 1000
                        if (orderState == "1") {
                            val dateDiff = ToolUtils.dateDiff(timestamp, actPayEndTime)
                            if (dateDiff > 0 && paymentTimeStatus == 1) {
                                textPriceTimeEnd.text = "距结束时间：" + TimeUtil.strForTime(dateDiff)
                            } else if (paymentTimeStatus == 1) {
                                // runnable!! holds because message 1 is only sent by initTimer and
                                // its runnable.
                                removeCallbacks(runnable!!)
                                removeMessages(1)
                                orderDetail(orderId!!)
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Used when the sign label reads anything other than 签订协议.
     */
    private fun ContractSign(id:String?){
        RetrofitFactory.getFactory().createService().ContractSign(id!!)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ContractSignObserver(this))
    }

    /**
     * The result goes to WholeUrlObserver, which opens the returned document in PdfActivity.
     */
    fun wholeUrl(fileName: String){
        RetrofitFactory.getFactory().createService().wholeUrl(fileName!!)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(WholeUrlObserver(this))
    }

    /**
     * keyValJson is not sent with the request; it only reaches KeyListPageObserver.
     */
    fun getKeyListPage(spuId:String,keyValJson:String){
        RetrofitFactory.getFactory().createService().getKeyListPage(spuId!!)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(KeyListPageObserver(this,spuId,keyValJson))
    }

    /**
     * The state label is hidden before each query, so it only reappears if the response handling
     * makes it visible again.
     */
    private fun getAfterSaleShowMsg() {
        saleAfterStateTv.visibility=View.GONE
        RetrofitFactory.getFactory().createService().getAfterSaleShowMsg(orderId)
        .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(AfterSaleShowMsgObserver(this))
    }

    /**
     * Called from onCourseDetailSkuRefreshEvent with the sku picked in the spec window.
     */
    private fun jugeChangeClazz(orderId:String,skuId:String){
        RetrofitFactory.getFactory().createService().jugeChangeClazz(orderId,skuId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(JugeChangeClazzObserver(this,orderId,skuId))
    }

    /**
     * The old list is cleared before the request so entries from an earlier call are not mixed
     * with the new ones; keyValJson only reaches AbleValSetObserver.
     */
    fun getAbleValSet(spuId: String,keyValJson: String) {
        productUsedList.clear()
        RetrofitFactory.getFactory().createService().getAbleValSetForChangClazz(spuId!!)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(AbleValSetObserver(this,keyValJson))
    }

    /**
     * The request sends only orderId and skuId; hasBuy and money go to ChangeClazzObserver alone.
     */
    private fun changeClazz(orderId:String,skuId:String,hasBuy:Boolean,money:String){
        RetrofitFactory.getFactory().createService().changeClazz(orderId,skuId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ChangeClazzObserver(this,hasBuy,money,orderId))
    }

    private var changePopWindow: ChooseNormalWindow? = null
    /**
     * type picks what confirming does: 1 asks again with the fee in money, 2 changes right away
     * with hasBuy false, 3 asks again with a refund notice and an empty money, and any other value
     * just closes the window. The left button only logs and closes.
     */
    fun showChange(title: String,orderId: String,skuId: String,money: String,type:Int){
        changePopWindow = ChooseNormalWindow(this, title, "再想想", ContextCompat.getColor(this,
            R.color.color_666666),"确认更换", ContextCompat.getColor(this, R.color.color_FF4E00),false){
            when (it.id) {
                R.id.rightTv -> {
                    var map = HashMap<String, String>()
                    map["orderId"] = orderId!!
                    MobclickAgent.onEvent(this, "event274", map)

                    changePopWindow?.dismiss()

                    if (type==1){
                        // Example: money "200" gives the title 您更换的课程需要补费200元，确认更换吗?, whose prefix
                        // showChangeTwo looks for to send hasBuy true.
                        showChangeTwo("您更换的课程需要补费${money}元，确认更换吗?",orderId,skuId,money,1)
                    }else if (type==2){
                        changeClazz(orderId,skuId,false,money)
                    }else if (type==3){
                        showChangeTwo("您更换的课程存在退差价需联系电话客服4000000000按0号键为您解决。",orderId,skuId,"",3)
                    }
                }
                R.id.leftTv ->{
                    var map = HashMap<String, String>()
                    map["orderId"] = orderId!!
                    MobclickAgent.onEvent(this, "event275", map)

                    changePopWindow?.dismiss()
                }
            }
        }
        changePopWindow?.showAtLocation(allLl, Gravity.CENTER, 0, 0)
    }
    private var selectChangePopWindow: ChooseNormalWindow? = null
    fun showSelectChangePop() {
        selectChangePopWindow = ChooseNormalWindow(this,
            "每个班级只有一次重新选择学科的机会，选择学科后不保留原数据，您确认要换学科吗？", "取消", ContextCompat.getColor(
                this,
                R.color.color_666666
            ), "确认", ContextCompat.getColor(this, R.color.color_FF4E00), false
        ) {
            when (it.id) {
                R.id.rightTv -> {
                    selectChangePopWindow?.dismiss()
                    // Opens the spec window only when both productBean is set and productUsedList
                    // has entries.
                    productBean?.let {
                        if (productUsedList.isNotEmpty()) {
                            kufilterWindow(it)
                        } else {
                            toast("暂无其他可选规格")
                        }
                    }
                }
                R.id.leftTv -> {
                    selectChangePopWindow?.dismiss()
                }
            }

        }
        selectChangePopWindow?.showAtLocation(allLl, Gravity.CENTER, 0, 0)
    }

    private var changeTwoPopWindow: ChooseNormalWindow? = null
    /**
     * hasBuy is derived from the title text: only a title containing 您更换的课程需要补费 sends changeClazz
     * with hasBuy true and the money, and every other title sends false. Rewording the type-1
     * title in showChange therefore changes which flag the server gets.
     */
    fun showChangeTwo(title: String,orderId: String,skuId: String,money: String,type:Int){
        changeTwoPopWindow = ChooseNormalWindow(this, title, "再想想", ContextCompat.getColor(this,
            R.color.color_666666),"确认更换", ContextCompat.getColor(this, R.color.color_FF4E00),false){
            when (it.id) {
                R.id.rightTv -> {
                    changeTwoPopWindow?.dismiss()
                    if (title.contains("您更换的课程需要补费")){
                        var map = HashMap<String, String>()
                        map["orderId"] = orderId!!
                        MobclickAgent.onEvent(this, "event277", map)

                        changeClazz(orderId,skuId,true,money)

                    }else{
                        changeClazz(orderId,skuId,false,money)
                        var map = HashMap<String, String>()
                        map["orderId"] = orderId!!
                        MobclickAgent.onEvent(this, "event279", map)
                    }
                }
                R.id.leftTv ->{
                    changeTwoPopWindow?.dismiss()

                    if (title.contains("您更换的课程需要补费")){
                        var map = HashMap<String, String>()
                        map["orderId"] = orderId!!
                        MobclickAgent.onEvent(this, "event276", map)
                    }else{
                        var map = HashMap<String, String>()
                        map["orderId"] = orderId!!
                        MobclickAgent.onEvent(this, "event278", map)
                    }
                }
            }
        }
        changeTwoPopWindow?.showAtLocation(allLl, Gravity.CENTER, 0, 0)
    }

    var productSkufilterWindow: ChooseOrderSkufilterWindow? = null
    /**
     * dataSet is lateinit and read here, so it must be assigned before this runs or Kotlin throws
     * UninitializedPropertyAccessException. The window is centred and shifted up by
     * ToolUtils.getNavigationBarHeightIfRoom.
     */
    fun kufilterWindow(respProductBean: List<RespProductBean.DataBean>) {
        productSkufilterWindow = ChooseOrderSkufilterWindow(this,orderImg, orderTitle, orderPrice,dataSet,respProductBean, "确定")
        productSkufilterWindow?.showAtLocation(allLl, Gravity.CENTER, 0, -ToolUtils.getNavigationBarHeightIfRoom(this))
    }

    lateinit var dataSet: SkuFilterUtil
    /**
     * Triggered by SkuRefreshEvent; DetailObserver only updates the spec window if one has been
     * created.
     */
    private fun getDetail(skuId:String){
        RetrofitFactory.getFactory().createService().getAppSkuDetail(skuId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(DetailObserver(this))
    }

    /**
     * Removes the current user's download records for skuId. For each record it finds the records
     * of the same sku, course and user, and deletes each of them, cancelling the Aria download
     * only when no other record shares its URL.
     */
    fun deleteCourse(){
        // DaoSession.clear() empties greenDAO's identity cache, so each following query reads rows
        // from the database rather than entities cached earlier.
        App.instance.getDaoSession()!!.clear()
        var downLoadEntityList: MutableList<DownLoadEntity>? = App.instance.getDaoSession()?.downLoadEntityDao?.queryBuilder()
            ?.where(DownLoadEntityDao.Properties.SkuId.eq(skuId), DownLoadEntityDao.Properties.UserId.eq(App.instance.user_2?.id))
            ?.build()?.list()
        if (downLoadEntityList != null && downLoadEntityList.isNotEmpty()) {
            val iterator = downLoadEntityList.iterator()
            while (iterator.hasNext()) {
                val entity = iterator.next()
                App.instance.getDaoSession()!!.clear()
                var entityList = App.instance.getDaoSession()?.downLoadEntityDao?.queryBuilder()
                    ?.where(DownLoadEntityDao.Properties.SkuId.eq(entity.skuId), DownLoadEntityDao.Properties.CourseId.eq(entity.courseId), DownLoadEntityDao.Properties.UserId.eq(App.instance.user_2?.id))
                    ?.build()?.list()
                if (entityList != null && entityList.isNotEmpty()) {
                    entityList.forEach {

                        App.instance.getDaoSession()!!.clear()
                        var entityLists = App.instance.getDaoSession()?.downLoadEntityDao?.queryBuilder()
                            ?.where(DownLoadEntityDao.Properties.DownloadUrl.eq(it.downloadUrl))?.build()?.list()
                        if (entityLists != null && entityLists.isNotEmpty()) {
                            // Example: if two records share a downloadUrl, the size is 2, so the
                            // Aria task is kept for the other record and only this record is
                            // deleted.
                            if (entityLists.size == 1) {

                                //移除下载
                                try {
                                    // Aria errors are caught and printed so the record deletion
                                    // below still runs.
                                    if (Aria.download(this).getFirstDownloadEntity(it.downloadUrl) != null) {
                                        Aria.download(this).load(Aria.download(this).getFirstDownloadEntity(it.downloadUrl).id).cancel(true)
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            App.instance.getDaoSession()?.downLoadEntityDao?.delete(it)
                        }
                    }
                }
                iterator.remove()
            }
        }
    }

    /**
     * Appends fileName to pictureList and drops the first entry of imgList before the request;
     * removeAt(0) throws IndexOutOfBoundsException on an empty list, so imgList needs at least one
     * entry. The shortened list goes to WholeUrlListObserver.
     */
    fun wholeUrl(fileName: String,imgList:ArrayList<String>){
        pictureList.add(fileName)
        imgList.removeAt(0)
        RetrofitFactory.getFactory().createService().wholeUrl(fileName!!)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(WholeUrlListObserver(this,imgList))
    }

    /**
     * Shows the wait dialog, then passes skuId, price and orderId to AuditObserver alongside the
     * audit result.
     */
    private fun getAudit(id:String,skuId:String,price:String,orderId:String){
        customeDialog?.show()
        RetrofitFactory.getFactory().createService().getAudit(id)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(AuditObserver(this,skuId,price,orderId))
    }

    /**
     * The re-upload button opens the upload screen with the same extras as auditTv, then closes
     * the window.
     */
    fun showReasonPop(reason: String?,skuId: String,price: String,orderId: String) {
        reasonPop = ReasonWindow(this, reason
        ) {
            when (it.id) {
                R.id.reuploadTv -> {
                    startActivity(Intent(this, UploadCertificatesPayActivity::class.java).putExtra("price",price).putExtra("skuId",skuId).putExtra("orderId",orderId))
                    reasonPop?.dismiss()
                }
            }
        }
        reasonPop?.showAtLocation(allLl, Gravity.CENTER, 0, 0)
    }

    private fun showSureOrCancelPop() {
        popWindow = ChooseNormalWindow(this@OrderDetailActivity, "是否确认取消售后操作?", "取消", ContextCompat.getColor(this,
            R.color.color_666666),"确认", ContextCompat.getColor(this, R.color.color_FF4E00),false) {
            when (it.id) {
                R.id.rightTv -> {
                    cancelAfterSale()
                    popWindow?.dismiss()
                }
                R.id.leftTv -> {
                    popWindow?.dismiss()
                }
            }
        }
        popWindow?.showAtLocation(allLl, Gravity.CENTER, 0, 0)
    }

    /**
     * bindUntilEvent(DESTROY) keeps this call subscribed until onDestroy, whereas bindToLifecycle
     * in the other requests ends at the lifecycle event opposite to the one current when they
     * subscribed.
     */
    private fun cancelAfterSale() {
        RetrofitFactory.getFactory().createService().cancelAfterSale(orderId)
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(CancelAfterSaleObserver(this))
    }

    /**
     * This handler and the SignSuccess, UpdateSupplyAgain, UploadPay, IncreaseAddress and
     * ApplySaleAfter handlers all reload the whole order on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaySuccessEvent(event: PaySuccessEvent) {
        orderDetail(orderId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSignSuccessEvent(event: SignSuccessEvent) {
        orderDetail(orderId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateSupplyAgainEvent(event: UpdateSupplyAgainEvent) {
        orderDetail(orderId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSkuRefreshEvent(event: SkuRefreshEvent) {
        // Fetches the chosen sku's detail so DetailObserver can refresh the open spec window.
        getDetail(event.id)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUploadPayEvent(event: UploadPayEvent) {
        orderDetail(orderId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIncreaseAddressEvent(event: IncreaseAddressEvent) {
        orderDetail(orderId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onApplySaleAfterEvent(event: ApplySaleAfterEvent) {
        orderDetail(orderId)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCourseDetailSkuRefreshEvent(event: CourseDetailSkuRefreshEvent) {
        // A null or empty id only shows a toast; the spec window is dismissed in both cases.
        if (event?.id != null && event.id.length > 0) {
            jugeChangeClazz(orderId,event.id)
        } else {
            toast("请选择规格")

        }
        productSkufilterWindow?.dismiss()
    }

    /**
     * orderId is not part of the request; it only reaches AddressListObserver.
     */
    fun getAddressList(orderId:String){
        RetrofitFactory.getFactory().createService().getAddressList("20","1")
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(AddressListObserver(this,orderId))
    }

    /**
     * totalAmt, payAmt and payTime are not sent; only AbleValSet-style forwarding to
     * SkuActivityConfigObserver uses them.
     */
    fun getSkuActivityConfig(actId:String,skuId:String,totalAmt:String,payAmt:String,payTime:String){
        RetrofitFactory.getFactory().createService().getSkuActivityConfig(actId,skuId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SkuActivityConfigObserver(this,totalAmt,payAmt,payTime))
    }

    /**
     * Sends one tick at once and posts the runnable after 1000 ms; the runnable sends a tick and
     * reposts itself, giving one message 1 per second until the countdown end or onDestroy removes
     * it.
     */
    fun initTimer() {
        runnable = Runnable {
            mHandler.sendEmptyMessage(1)
            mHandler.postDelayed(runnable!!, 1000)
        }
        mHandler.sendEmptyMessage(1)
        mHandler.postDelayed(runnable!!, 1000)
    }
    override fun onDestroy() {
        // Windows still showing are dismissed before super.onDestroy, since a popup left attached
        // to a destroyed activity leaks its window.
        customeDialog?.dismiss()

        if (selectChangePopWindow?.isShowing == true) {
            selectChangePopWindow?.dismiss()
        }
        if (changePopWindow?.isShowing == true) {
            changePopWindow?.dismiss()
        }
        if (changeTwoPopWindow?.isShowing == true) {
            changeTwoPopWindow?.dismiss()
        }
        if (productSkufilterWindow?.isShowing == true) {
            productSkufilterWindow?.dismiss()
        }
        if (reasonPop?.isShowing == true) {
            reasonPop?.dismiss()
        }
        if (popWindow?.isShowing == true) {
            popWindow?.dismiss()
        }
        // runnable is null only if initTimer never ran; otherwise both the pending tick and the
        // repost are removed so no tick reaches a destroyed activity.
        if (runnable != null) {
            mHandler.removeMessages(1)
            mHandler.removeCallbacks(runnable!!)
        }

        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * On code 0 it posts ApplySaleAfterEvent, which this activity's own onApplySaleAfterEvent
     * receives to reload the order; other codes toast the server message only when it is not
     * blank, and a null response or a failure does nothing.
     */
    class CancelAfterSaleObserver(private val activity: OrderDetailActivity) : BaseObserver<RespBaseInfo>(activity) {

        override fun onSuccess(t: RespBaseInfo?) {
            if (t!=null){
                if (t.code == 0){
                    activity.toast("取消成功")
                    EventBus.getDefault().post(ApplySaleAfterEvent())
                }else{
                    if (t.message.isNullOrBlank().not()){
                        activity.toast(t.message)
                    }
                }
            }
        }

        override fun onFail(e: ApiException?) {

        }
    }

    class DetailObserver(private val activity: OrderDetailActivity) : BaseObserver<RespClassDetailBean>(activity) {

        override fun onSuccess(t: RespClassDetailBean?) {
            // The response is ignored unless it has code 0 and data, and a spec window has already
            // been created.
            if (t!=null && t.code == 0 && t.data!=null && activity.productSkufilterWindow != null) {
                activity.productSkufilterWindow!!.setData(t.data?.image, t.data?.skuName, t.data?.priceSale)
            }
        }

        override fun onFail(e: ApiException?) {}
    }

    /**
     * As on the order list: the returned agreement document opens in [PdfActivity]; otherwise the
     * server message is toasted if present. A null response or a failure does nothing.
     */
    class WholeUrlObserver(private val activity: OrderDetailActivity) : BaseObserver<RespQrCodeBean>(activity) {
        override fun onSuccess(t: RespQrCodeBean?) {
            if (t != null) {
                if (t.code == 0 && t.data != null) {
                    activity.startActivity(Intent(activity, PdfActivity::class.java).putExtra("url_path", t.data).putExtra("title", "协议详情"))
                } else if (t.message != null) {
                    activity.toast(t.message!!)
                }
            }
        }

        override fun onFail(e: ApiException?) {
        }
    }
}
