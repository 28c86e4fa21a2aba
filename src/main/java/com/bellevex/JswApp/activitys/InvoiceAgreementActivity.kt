/*
 * Collects a signer's real name, ID number and ID type before the contract signing step, prefilled
 * from the server where a record exists. initData takes the first unsigned order and starts two
 * requests: one loads the contract name and PDF path by SKU, the other loads any existing
 * signature record, which fills signId, the name and number fields and cardType. cardType is
 * shared state: it is set by the server reply and by the picker popup, and read at validation and
 * when forwarding. Submitting validates the form and routes to the signing screen with every
 * extra. A SignSuccessEvent on the bus closes this screen.
 */
package com.bellevex.JswApp.activitys

import android.annotation.SuppressLint
import android.os.Handler
import android.view.Gravity
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.InvoiceBeforInfo
import com.bellevex.JswApp.event.SignSuccessEvent
import com.bellevex.JswApp.utils.IdcardValidator
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.views.popwindow.ChooseCardTypeWindow
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_invoice_agreement.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.bellevex.JswApp.entity.RespSignDetailBean
import com.bellevex.JswApp.entity.RespSignBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class InvoiceAgreementActivity : BaseActivity() {

    /**
     * Filled by ARouter.inject in initView from the extra of the same name, and only forwarded
     * unchanged to the signing screen.
     */
    @Autowired
    @JvmField
    var invoiceCategory: String = ""

    @Autowired
    @JvmField
    var orderIds: String = ""

    /**
     * Keeps the default "0.0" when the extra is absent, and is passed on as a string without being
     * parsed.
     */
    @Autowired
    @JvmField
    var selectPrice: String = "0.0"

    /**
     * Kept so showWheelView can skip opening a second popup while one is showing.
     */
    private var popWindow: ChooseCardTypeWindow? = null

    /**
     * Only the first element drives the lookups in initData, but the whole list is forwarded as a
     * parcelable list.
     */
    @Autowired
    @JvmField
    var notSignOrderList: ArrayList<InvoiceBeforInfo.DataBean.NotSignOrderListBean> = ArrayList()

    /**
     * Values 1, 2 and 3 map to the three labels shown in cardTypeTv, and picker position 0 gives
     * 1. Only type 1 gets checked by IdcardValidator on submit.
     */
    internal var cardType = 1
    /**
     * Stays empty until getBySkuId succeeds with a non-empty path.
     */
    internal var contractPath = ""
    /**
     * Set only when the signature detail reply carries an id, otherwise forwarded as an empty
     * string.
     */
    internal var signId = ""

    override fun getContentView(): Int {
        return R.layout.activity_invoice_agreement
    }

    override fun initView() {
        // Injection must run before initData reads the @Autowired fields, and registration is what
        // lets onSignSuccessEvent receive events.
        ARouter.getInstance().inject(this)
        EventBus.getDefault().register(this)
        setTitle("签订协议")
        isVisibleBack(true, 0)
        lineView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        realLineView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        idCardLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        numberLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    override fun initListener() {
        goTv.setOnClickListener(this)
        idCardLl.setOnClickListener(this)
        agreementTv.setOnClickListener(this)
    }

    override fun initData() {
        // the injected list may be null when the extra is missing
        if (!notSignOrderList.isNullOrEmpty()) {
            // Both requests start together and may complete in either order. Each writes different
            // fields, so the order does not matter.
            getBySkuId(notSignOrderList[0].productSkuId)
            ContractSign(notSignOrderList[0].id)
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.idCardLl -> {
                ToolUtils.HideKeyboard(view)
                // The 200 ms delay gives the keyboard time to close before the popup is shown.
                Handler().postDelayed({ showWheelView() }, 200)
            }
            R.id.goTv -> {
                ToolUtils.HideKeyboard(view)
                // Checks run top to bottom and stop at the first failure, with a toast.
                if (realNameEt.text.toString().isBlank()) {
                    toast("请输入真实姓名")
                    return
                }

                if (realIdCardEt.text.toString().isBlank()) {
                    toast("请输入证件号码")
                    return
                }

                if (realIdCardEt.text.toString().isBlank()) {
                    toast("请输入证件号码")
                    return
                }

                // Other card types accept any non-blank number.
                if (cardType == 1) {
                    if (!IdcardValidator().isValidatedAllIdcard(realIdCardEt.text.toString().trim())) {
                        ToastUtil.showShort(this, "请正确输入证件号码")
                        return
                    }
                }

                // The name and number are forwarded untrimmed, although validation trims the
                // number. cardType is sent as a string, for example "2".
                ARouter.getInstance().build("/app/invoice/InvoiceSignActivity").withString("name", realNameEt.text.toString())
                        .withString("signId", signId)
                        .withString("invoiceCategory", invoiceCategory)
                        .withString("orderIds", orderIds)
                        .withString("selectPrice", selectPrice)
                        .withParcelableArrayList("notSignOrderList", notSignOrderList)
                        .withString("number", realIdCardEt.text.toString())
                        .withString("cardType", cardType.toString()).navigation()
            }
            R.id.agreementTv -> {
                ToolUtils.HideKeyboard(view)
                // Opens PdfActivity with contractPath as it stands, which is empty if getBySkuId
                // has not yet succeeded.
                ARouter.getInstance().build("/app/home/PdfActivity").withString("url_path", contractPath)
                        .withString("title", agreementTv.text.toString())
                        .navigation()
            }
        }
    }

    /**
     * 通过sku获取签名协议
     */
    @SuppressLint("CheckResult")
    private fun getBySkuId(skuId: String) {
        RetrofitFactory.getFactory().createService()
                .getBySkuId(skuId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespSignBean>(this@InvoiceAgreementActivity) {
                    override fun onSuccess(t: RespSignBean?) {
                        // The UI changes only for code 0. A null contractName or path becomes an
                        // empty string, and other codes and failures leave the screen unchanged.
                        if (t?.code == 0) {
                            t.data?.run {
                                agreementTv.text = if (!contractName.isNullOrEmpty()) t.data.contractName else ""
                                contractPath = if (!path.isNullOrEmpty()) t.data.path else ""
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {

                    }

                })
    }

    /**
     * 获取签名详情
     */
    @SuppressLint("CheckResult")
    private fun ContractSign(orderId: String) {
        RetrofitFactory.getFactory().createService()
                .ContractSign(orderId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespSignDetailBean>(this@InvoiceAgreementActivity) {
                    override fun onSuccess(t: RespSignDetailBean?) {
                        if (t != null) {
                            // Example: data with id "s1" and type "2" sets signId to "s1", fills
                            // both fields, sets cardType to 2 and shows the second label. A
                            // numeric type outside 1..3 still sets cardType but leaves the label
                            // as it was, and a non-numeric type makes toInt throw
                            // NumberFormatException.
                            if (t.code == 0 && t.data != null) {
                                t.data?.run {
                                    if (id != null) {
                                        signId = id
                                        realIdCardEt.setText(idCard)
                                        realNameEt.setText(name)
                                        if (type != null) {
                                            cardType = type.toInt()
                                            when (cardType) {
                                                1 -> {
                                                    cardTypeTv.text = "身份证"
                                                }
                                                2 -> {
                                                    cardTypeTv.text = "护照"
                                                }
                                                3 -> {
                                                    cardTypeTv.text = "军官证"
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // A reply with a non-zero code or no data shows the server message
                                // when there is one.
                                if (t.message != null) {
                                    toast(t.message)
                                }
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {

                    }

                })
    }

    /**
     * 显示证件类型选择弹窗
     */
    private fun showWheelView() {
        // A popup that is already showing blocks a second one, so repeated taps do not stack
        // popups. A dismissed popup is replaced by a new instance.
        if (popWindow != null) {
            if (popWindow!!.isShowing) {
                return
            }
        }
        // The cancel id comes from the library's resource class and the OK id from the app's. The
        // options listener sets cardType to position + 1 as the wheel moves, and the current
        // cardType is passed in as the initial selection.
        popWindow = ChooseCardTypeWindow(this, View.OnClickListener { v ->
            when (v.id) {
                com.example.ccdoclibrary.R.id.tv_cancel -> {
                    popWindow?.dismiss()
                }
                R.id.tv_ok -> {
                    // cardType is already updated by the options listener, so OK only refreshes
                    // the label before dismissing.
                    when (cardType) {
                        1 -> {
                            cardTypeTv.text = "身份证"
                        }
                        2 -> {
                            cardTypeTv.text = "护照"
                        }
                        3 -> {
                            cardTypeTv.text = "军官证"
                        }
                    }
                    popWindow?.dismiss()
                }
            }
        }, ChooseCardTypeWindow.IOptionsListener { positions ->
            cardType = positions + 1
        }, cardType)
        // Centred on allLl and moved up by the height from getNavigationBarHeightIfRoom.
        popWindow?.showAtLocation(allLl, Gravity.CENTER, 0, -ToolUtils.getNavigationBarHeightIfRoom(this))
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy, matching the registration in initView, so no events
        // arrive at a destroyed activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSignSuccessEvent(event: SignSuccessEvent) {
        // Closes this form once signing finishes on the signing screen, so Back does not return
        // here.
        finish()
    }
}
