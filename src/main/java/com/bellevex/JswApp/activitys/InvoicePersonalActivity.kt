/*
 * Lets the user enter and send a personal invoice request, or change an existing invoice record,
 * from one form. Route extras are injected into the public fields in initView, then initData fills
 * the form either from invoiceBean (edit mode) or from the passed category, price and title plus
 * the logged-in user's phone (new mode). Tapping sendTv checks name, phone and email in turn; in
 * edit mode it calls the edit API directly, otherwise it opens a confirmation popup whose confirm
 * button sends the submit request. A response with code 0 posts an EventBus event, dismisses the
 * popup and finishes.
 */
package com.bellevex.JswApp.activitys

import android.view.Gravity
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.JswApp.App
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.InvoiceHistoryBean
import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.event.InvoiceEditSuccessEvent
import com.bellevex.JswApp.event.InvoiceSuccessEvent
import com.bellevex.JswApp.utils.ButtonUtils
import com.bellevex.JswApp.utils.PhoneUtil
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.popwindow.ChooseInvoicePersonalWindow
import com.bellevex.JswApp.views.popwindow.InvoiceInstructionsWindow

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_invoice_personal.*

import org.greenrobot.eventbus.EventBus

class InvoicePersonalActivity : BaseActivity(), View.OnClickListener {


    /**
     * Set from the "invoiceCategory" extra; shown as the invoice type and sent as the first
     * parameter of both requests.
     */
    @JvmField
    var invoiceCategory: String? = ""

    /**
     * The injector sets this to null when the intent has no such extra; initData then falls back
     * to "个人".
     */
    @JvmField
    var invoiceCustName: String? = "个人"

    /**
     * Sent only by submitPersonInvoice; the edit request does not use it.
     */
    @JvmField
    var orderIds: String? = ""

    @JvmField
    var selectPrice: String? = "0.0"

    /**
     * A non-null value selects edit mode, both in initData and in the sendTv handler.
     */
    @JvmField
    var invoiceBean: InvoiceHistoryBean.DataBean.RecordsBean? = null

    private var invoiceInstructionsWindow: InvoiceInstructionsWindow? = null
    var invoicePersonalWindow: ChooseInvoicePersonalWindow? = null

    override fun initView() {
        // Fills the @JvmField properties from intent extras through the generated injector;
        // initData reads those fields, so injection must already have run by then.
        ARouter.getInstance().inject(this)
    }

    override fun initListener() {
        backLl.setOnClickListener(this)
        rightTv.setOnClickListener(this)
        sendTv.setOnClickListener(this)
    }

    override fun initData() {

        // Edit mode: the form copies the stored record, with each null field shown as an empty
        // string, and the name field stays editable.
        invoiceBean?.let {
            invoiceCategory =
                if (null != it.invoiceCategory) {
                    invoiceBean!!.invoiceCategory
                } else {
                    ""
                }

            selectPrice =
                if (null != it.invoiceAmt) {
                    invoiceBean!!.invoiceAmt
                } else {
                    ""
                }
            invoiceTypeTv.text = invoiceCategory
            priceTv.text = selectPrice
            nameEt.setText(if (null != it.invoiceCustName) invoiceBean!!.invoiceCustName else "")
            phoneEt.setText(if (null != it.linkPhone) invoiceBean!!.linkPhone else "")
            emailEt.setText(if (null != it.email) invoiceBean!!.email else "")
        } ?: run {
            invoiceTypeTv.text = invoiceCategory
            priceTv.text = selectPrice
            // For example, a missing or empty extra leaves invoiceCustName as "个人", which is both
            // stored and shown.
            if (!invoiceCustName.isNullOrEmpty()) {
                nameEt.setText(invoiceCustName)
                nameEt.isEnabled = false
            } else {
                invoiceCustName = "个人"
                nameEt.setText(invoiceCustName)
                nameEt.isEnabled = false
            }

            // The phone is prefilled only when both the user and their phone are non-null, and the
            // field stays editable.
            if (App.instance.user_2 != null) {
                if (App.instance.user_2!!.phone != null) {
                    phoneEt.setText(App.instance.user_2!!.phone)
                }
            }

        }


    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backLl -> {
                finish()
            }
            R.id.rightTv -> {
                ToolUtils.HideKeyboard(v)
                showInvoiceInstructionsPop()
            }
            R.id.sendTv -> {
                ToolUtils.HideKeyboard(v)
                // The first failed check shows its message and returns, so later checks are
                // skipped; for example, a valid name and phone with a blank email give "请填写邮箱号码".
                if (nameEt.text.isBlank()) {
                    toast("请输入发票抬头名称")
                    return
                }
                if (phoneEt.text.isBlank()) {
                    toast("请输入手机号码")
                    return
                }
                if (!PhoneUtil.isMobileNO(phoneEt.text.toString().trim())) {
                    ToastUtil.showShort(this, "请输入正确的手机号码")
                    return
                }
                if (emailEt.text.isBlank()) {
                    ToastUtil.showShort(this, "请填写邮箱号码")
                    return
                }

                if (!ToolUtils.isEmail(emailEt.text.toString().trim())) {
                    ToastUtil.showShort(this, "请填写正确的邮箱号码")
                    return
                }

                // Edit mode sends the change at once; new requests first go through the
                // confirmation popup.
                invoiceBean?.let { editCompanyInvoice() } ?: run { showInvoicePersonalPop() }
            }
            else -> {
            }
        }
    }

    /**
     * 提交个人发票
     */
    private fun submitPersonInvoice() {
        // The request runs on the IO scheduler and its result is handled on the main thread.
        // bindToLifecycle ties the subscription to this activity. A non-zero code or a failure
        // triggers no action in this method.
        RetrofitFactory.getFactory().createService()
            .submitPersonInvoice(
                invoiceCategory,
                orderIds,
                selectPrice,
                nameEt.text.toString(),
                "1",
                phoneEt.text.toString(),
                emailEt.text.toString()
            )
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                override fun onSuccess(respBaseInfo: RespBaseInfo?) {
                    respBaseInfo?.let {
                        if (it.code == 0) {
                            // Opens the history screen with successTag 1 before this screen
                            // finishes.
                            ARouter.getInstance().build("/app/invoice/InvoiceHistoryActivity")
                                .withInt("successTag", 1)
                                .navigation()
                            EventBus.getDefault().post(InvoiceSuccessEvent())
                            invoicePersonalWindow?.dismiss()
                            finish()
                        }
                    }
                }

                override fun onFail(ex: ApiException?) {}
            })
    }

    /**
     * 修改发票
     */
    private fun editCompanyInvoice() {
        // A null record id is sent as an empty string. Only the title, the fixed "1", the phone
        // and the email come from the form; the remaining text fields are sent empty.
        RetrofitFactory.getFactory().createService()
            .editCompanyInvoice(invoiceCategory,
                invoiceBean!!.id ?: "",
                "",
                "",
                "",
                "",
                "",
                nameEt.text.toString(),
                "1",
                "",
                phoneEt.text.toString(),
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                emailEt.text.toString())
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                override fun onSuccess(respBaseInfo: RespBaseInfo?) {
                    respBaseInfo?.let {
                        if (it.code == 0) {
                            // In edit mode the popup is never created, so invoicePersonalWindow is
                            // still null and this ?. call does nothing.
                            invoicePersonalWindow?.dismiss()
                            EventBus.getDefault().post(InvoiceEditSuccessEvent())
                            finish()
                        }
                    }
                }

                override fun onFail(ex: ApiException?) {}
            })
    }

    /**
     * 个人发票开具确认
     */
    private fun showInvoicePersonalPop() {
        // The popup receives a copy of the form text taken at the moment of the tap. A new window
        // is built each time the user confirms.
        invoicePersonalWindow = ChooseInvoicePersonalWindow(
            this,
            nameEt.text.toString(),
            invoiceTypeTv.text.toString(),
            priceTv.text.toString(),
            phoneEt.text.toString(),
            emailEt.text.toString()
        ) { v: View ->
            val id = v.id
            if (id == R.id.leftTv) {
                if (invoicePersonalWindow != null) {
                    invoicePersonalWindow!!.dismiss()
                }
            } else if (id == R.id.rightTv) {
                // Repeated taps on the confirm button within ButtonUtils' interval are ignored, so
                // a single confirmation does not send several submit requests.
                if (ButtonUtils.isFastDoubleClick(R.id.rightTv)) return@ChooseInvoicePersonalWindow
                submitPersonInvoice()
            }
        }
        // The popup is centred over the root layout allLl.
        invoicePersonalWindow!!.showAtLocation(allLl, Gravity.CENTER, 0, 0)
    }

    private fun showInvoiceInstructionsPop() {
        // A new instructions window is built and shown centred on each tap of rightTv.
        invoiceInstructionsWindow = InvoiceInstructionsWindow(this)
        invoiceInstructionsWindow!!.showAtLocation(allLl, Gravity.CENTER, 0, 0)
    }

    override fun getContentView(): Int {
        return R.layout.activity_invoice_personal
    }
}
