/*
 * Shows a form for a company invoice, either to apply for a new one or to edit one that was given
 * in the launch extras. Launch data comes in through ARouter injection. A region tree is parsed
 * from an asset file on a single-thread executor. Province, city and district indices into that
 * tree are shared by the restore lookups, the picker and both submit calls. Submitting first runs
 * field checks. A new invoice then goes through a confirmation popup, while an edit is sent at
 * once. On success the screen posts an EventBus event and finishes.
 */
package com.bellevex.JswApp.activitys

import android.os.Handler
import android.view.Gravity
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.AddressBean
import com.bellevex.JswApp.entity.InvoiceHistoryBean
import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.entity.RespDefaultAddressBean
import com.bellevex.JswApp.entity.UserAddressBean
import com.bellevex.JswApp.event.InvoiceEditSuccessEvent
import com.bellevex.JswApp.event.InvoiceSuccessEvent
import com.bellevex.JswApp.utils.ButtonUtils
import com.bellevex.JswApp.utils.PhoneUtil
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.popwindow.ChooseInvoiceEnterpriseWindow
import com.bellevex.JswApp.views.popwindow.ChooseInvoiceProcessWindow
import com.bellevex.JswApp.views.popwindow.InvoiceInstructionsWindow

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_invoice_enterprise.*

import org.greenrobot.eventbus.EventBus

import java.util.concurrent.Executors

class InvoiceEnterpriseActivity : BaseActivity() {
    /**
     * When non-null, the screen edits this existing record: initData fills the form from it and
     * checkingInvoice calls editCompanyInvoice. When null, initData and checkingInvoice take the
     * new-application path.
     */
    @JvmField
    var invoiceBean: InvoiceHistoryBean.DataBean.RecordsBean? = null

    @JvmField
    var invoiceCategory: String = ""

    @JvmField
    var selectPrice: String = "0.0"

    @JvmField
    var orderIds: String = ""

    private var invoiceProcessWindow: ChooseInvoiceProcessWindow? = null

    private var invoiceInstructionsWindow: InvoiceInstructionsWindow? = null

    var invoiceEnterpriseWindow: ChooseInvoiceEnterpriseWindow? = null


    //子线程
    private val mSingleThreadService = Executors.newSingleThreadExecutor()

    /**
     * The region tree of provinces, their cities (children) and their districts (grandchildren),
     * replaced once getAddress has parsed the asset. It stays empty until then, which is why
     * showWheelView returns early on an empty list.
     */
    var provinceList: List<AddressBean> = ArrayList()

    /**
     * provincePosition, cityPosition and districtPosition index provinceList, then its children,
     * then their children. Both submit calls read the codes and labels at these indices, so they
     * must be in range when a submit runs.
     */
    var provincePosition = 0

    var cityPosition = 0

    var districtPosition = 0

    var addressBean: UserAddressBean? = null

    lateinit var pvOptions: OptionsPickerView<AddressBean>


    /**
     * Fills invoiceBean, invoiceCategory, selectPrice and orderIds from the Intent. This must
     * happen before initData reads them.
     */
    override fun initView() {
        ARouter.getInstance().inject(this)
    }

    override fun getContentView(): Int {
        return R.layout.activity_invoice_enterprise
    }

    override fun initListener() {
        backLl.setOnClickListener(this)

        rightTv.setOnClickListener(this)

        queryProcessTv.setOnClickListener(this)

        addressLl.setOnClickListener(this)

        sendTv.setOnClickListener(this)
    }

    override fun initData() {
        // getAddress queues the asset parse first. The executor has a single thread and runs tasks
        // in the order they were submitted, so the lookup queued below starts only after
        // provinceList has been replaced.
        getAddress()
        if (invoiceBean != null) {
            /*
                省市区三级联动
             */
            mSingleThreadService.execute { runOnUiThread {
            // The lookup runs on the main thread through runOnUiThread. It matches codes level by
            // level; for example, province code at index 5, city at 2 and region at 7 give
            // positions 5, 2 and 7. A level whose code matches nothing keeps its previous
            // position, which is 0 at first.
            for (i in provinceList.indices) {
                if (provinceList[i].value == invoiceBean!!.provinceCode) {
                    provincePosition = i
                    for (j in provinceList[i].children.indices) {
                        if (provinceList[i].children[j].value == invoiceBean!!.cityCode) {
                            cityPosition = j
                            for (k in provinceList[i].children[j].children.indices) {
                                if (provinceList[i].children[j].children[k].value == invoiceBean!!.regionCode) {
                                    districtPosition = k
                                }
                            }
                        }
                    }
                }
            }
            } }

            // Each field copied from invoiceBean falls back to an empty string when null, so the
            // views never receive a null.
            invoiceCategory = if (invoiceBean!!.invoiceCategory != null) {
                invoiceBean!!.invoiceCategory
            } else {
                ""
            }
            invoiceTypeTv.text = invoiceCategory

            invoiceTitleEt.setText(
                if (invoiceBean!!.invoiceCustName != null) {
                    invoiceBean!!.invoiceCustName
                } else {
                    ""
                }
            )

            invoiceNumberEt.setText(
                if (invoiceBean!!.taxpayerNo != null) {
                    invoiceBean!!.taxpayerNo
                } else {
                    ""
                }
            )

            invoiceCompanyBankEt.setText(
                if (invoiceBean!!.openingBank != null) {
                    invoiceBean!!.openingBank
                } else {
                    ""
                }
            )

            invoiceCompanyBankNumberEt.setText(
                if (invoiceBean!!.openingBankNo != null) {
                    invoiceBean!!.openingBankNo
                } else {
                    ""
                }
            )

            invoiceCompanyAddressEt.setText(
                if (invoiceBean!!.companyRegAddr != null) {
                    invoiceBean!!.companyRegAddr
                } else {
                    ""
                }
            )

            invoiceCompanyPhoneEt.setText(
                if (invoiceBean!!.companyLinkPhone != null) {
                    invoiceBean!!.companyLinkPhone
                } else {
                    ""
                }
            )

            priceTv.text = if (invoiceBean!!.invoiceAmt != null) {
                invoiceBean!!.invoiceAmt
            } else {
                ""
            }

            priceTv.text = if (invoiceBean!!.invoiceAmt != null) {
                invoiceBean!!.invoiceAmt
            } else {
                ""
            }

            // Province, city and region names are joined with no separator, and a null part is
            // simply left out.
            addressTv.text = "${
                if (
                    invoiceBean!!.provinceName != null
                ) {
                    invoiceBean!!.provinceName
                } else {
                    ""
                }
            }${
                if (
                    invoiceBean!!.cityName != null
                ) {
                    invoiceBean!!.cityName
                } else {
                    ""
                }
            }${
                if (
                    invoiceBean!!.regionName != null
                ) {
                    invoiceBean!!.regionName
                } else {
                    ""
                }
            }"

            userNameEt.setText(
                if (invoiceBean!!.linkPerson != null) {
                    invoiceBean!!.linkPerson
                } else {
                    ""
                }
            )

            phoneEt.setText(
                if (invoiceBean!!.linkPhone != null) {
                    invoiceBean!!.linkPhone
                } else {
                    ""
                }
            )

            addressMsgEt.setText(
                if (invoiceBean!!.detailAddress != null) {
                    invoiceBean!!.detailAddress
                } else {
                    ""
                }
            )

            invoiceEmailEt.setText(
                if (invoiceBean!!.email != null) {
                    invoiceBean!!.email
                } else {
                    ""
                }
            )
        } else {
            // New application: the amount comes from the selectPrice extra and the recipient
            // fields from the default address. The progress popup is delayed by 1000 ms and
            // skipped if the activity is already finishing by then.
            invoiceTypeTv.text = invoiceCategory
            priceTv.text = selectPrice
            getDefaultAddress()
            //发起申请弹窗
            Handler().postDelayed(Runnable {
                if (!isFinishing) {
                    showInvoiceProcessPop()
                }
            }, 1000)
        }
    }

    override fun onClick(v: View?) {
        // Every branch except back hides the keyboard before opening a popup, the picker or the
        // checks.
        when (v?.id) {
            R.id.backLl -> finish()
            R.id.rightTv -> {
                ToolUtils.HideKeyboard(v)
                showInvoiceInstructionsPop()
            }
            R.id.queryProcessTv -> {
                ToolUtils.HideKeyboard(v)
                showInvoiceProcessPop()
            }

            R.id.addressLl -> {
                ToolUtils.HideKeyboard(v)
                showWheelView()
            }

            R.id.sendTv -> {
                ToolUtils.HideKeyboard(v)
                checkingInvoice()
            }

        }
    }

    /**
     * 获取默认地址
     */
    private fun getDefaultAddress() {
        // The request runs on the io scheduler, its result is handled on the main thread, and
        // bindToLifecycle ties it to this activity. A failure is ignored, so the recipient fields
        // simply stay empty.
        RetrofitFactory
            .getFactory()
            .createService()
            .getDefaultAddress()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespDefaultAddressBean>(this) {
                override fun onSuccess(data: RespDefaultAddressBean?) {
                    // Only code 0 with a non-null payload fills the recipient fields; any other
                    // reply changes nothing.
                    if (data != null && data.code == 0) {
                        if (data.data != null) {
                            addressBean = data.data
                            phoneEt.setText(data.data.phone)
                            userNameEt.setText(data.data.name)
                            addressTv.text =
                                data.data.provinceName + data.data.cityName + data.data.areaName
                            addressMsgEt.setText(data.data.addressMsg)
                            if (addressBean != null) {
                                /*
                                    省市区三级联动
                                 */
                                mSingleThreadService.execute { runOnUiThread {
                                // Same level-by-level search as in initData, but matched against
                                // the default address's provinceCode, cityCode and areaCode. It is
                                // queued on the same executor, so it runs after the region tree
                                // has been parsed.
                                for (i in provinceList.indices) {
                                    if (provinceList[i].value == addressBean!!.provinceCode) {
                                        provincePosition = i
                                        for (j in provinceList[i].children.indices) {
                                            if (provinceList[i].children[j].value == addressBean!!.cityCode) {
                                                cityPosition = j
                                                for (k in provinceList[i].children[j].children.indices) {
                                                    if (provinceList[i].children[j].children[k].value == addressBean!!.areaCode) {
                                                        districtPosition = k
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                } }
                            }
                        }
                    }
                }

                override fun onFail(e: ApiException?) {

                }
            })
    }

    /**
     * 提交企业信息
     */
    private fun submitCompanyInvoice() {
        // Region codes and labels are taken from provinceList at the three stored positions, not
        // from addressTv, so they reflect the last picker change or the restore lookup.
        RetrofitFactory
            .getFactory()
            .createService()
            .submitCompanyInvoice(
                invoiceCategory,
                orderIds,
                provinceList[provincePosition].value,
                provinceList[provincePosition].label,
                provinceList[provincePosition].children[cityPosition].value,
                provinceList[provincePosition].children[cityPosition].label,
                provinceList[provincePosition].children[cityPosition].children[districtPosition].value,
                provinceList[provincePosition].children[cityPosition].children[districtPosition].label,
                invoiceCompanyPhoneEt.text.toString(),
                invoiceCompanyAddressEt.text.toString(),
                addressMsgEt.text.toString(),
                priceTv.text.toString(),
                invoiceTitleEt.text.toString(),
                "2",
                userNameEt.text.toString(),
                phoneEt.text.toString(),
                invoiceCompanyBankEt.text.toString(),
                invoiceCompanyBankNumberEt.text.toString(),
                invoiceNumberEt.text.toString(),
                invoiceEmailEt.text.toString()
            )
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                override fun onSuccess(data: RespBaseInfo?) {
                    if (data != null && data.code == 0) {
                        // Opens the invoice history screen and posts InvoiceSuccessEvent for other
                        // listeners. It then dismisses the confirmation popup before this screen
                        // finishes.
                        ARouter
                            .getInstance()
                            .build("/app/invoice/InvoiceHistoryActivity")
                            .withInt("successTag", 2)
                            .navigation()
                        EventBus.getDefault().post(InvoiceSuccessEvent())
                        invoiceEnterpriseWindow?.dismiss()
                        finish()
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }


    /**
     * 编辑企业信息
     */
    private fun editCompanyInvoice() {
        // Sends the record id from invoiceBean, or an empty string if it has none, together with
        // the current form fields and the region at the stored positions.
        RetrofitFactory
            .getFactory()
            .createService()
            .editCompanyInvoice(
                invoiceCategory,
                if (invoiceBean!!.id != null) {
                    invoiceBean!!.id
                } else {
                    ""
                },
                provinceList[provincePosition].children[cityPosition].value,
                provinceList[provincePosition].children[cityPosition].label,
                invoiceCompanyPhoneEt.text.toString(),
                invoiceCompanyAddressEt.text.toString(),
                addressMsgEt.text.toString(),
                invoiceTitleEt.text.toString(),
                "2",
                userNameEt.text.toString(),
                phoneEt.text.toString(),
                invoiceCompanyBankEt.text.toString(),
                invoiceCompanyBankNumberEt.text.toString(),
                provinceList[provincePosition].value,
                provinceList[provincePosition].label,
                provinceList[provincePosition].children[cityPosition].children[districtPosition].value,
                provinceList[provincePosition].children[cityPosition].children[districtPosition].label,
                invoiceNumberEt.text.toString(),
                invoiceEmailEt.text.toString()
            )
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                override fun onSuccess(data: RespBaseInfo?) {
                    // On code 0 this posts InvoiceEditSuccessEvent and closes; other replies and
                    // failures leave the screen open with no message.
                    if (data != null && data.code == 0) {
                        EventBus.getDefault().post(InvoiceEditSuccessEvent())
                        finish()
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing its toast. isBlank also
     * rejects text made only of whitespace. The email is checked for presence and then for format
     * with ToolUtils.isEmail. The phone is checked the same way with PhoneUtil.isMobileNO.
     */
    private fun checkingInvoice() {
        if (invoiceTitleEt.text.toString().isBlank()) {
            toast("请输入发票抬头名称")
            return
        }

        if (invoiceNumberEt.text.toString().isBlank()) {
            toast("请输入纳税人识别号")
            return
        }

        if (invoiceCompanyBankEt.text.toString().isBlank()) {
            toast("请输入公司开户行")
            return
        }

        if (invoiceCompanyBankNumberEt.text.toString().isBlank()) {
            toast("请输入开户行账号")
            return
        }

        if (invoiceCompanyAddressEt.text.toString().isBlank()) {
            toast("请输入公司注册地址")
            return
        }

        if (invoiceCompanyPhoneEt.text.toString().isBlank()) {
            toast("请输入公司联系电话")
            return
        }

        if (invoiceEmailEt.text.toString().isBlank()) {
            toast("请输入电子邮箱")
            return
        }

        if (!ToolUtils.isEmail(invoiceEmailEt.text.toString())) {
            toast("请输入正确的电子邮箱")
            return
        }

        if (userNameEt.text.toString().isBlank()) {
            toast("请输入收件人")
            return
        }

        if (phoneEt.text.toString().isBlank()) {
            toast("请输入联系电话")
            return
        }

        if (!PhoneUtil.isMobileNO(phoneEt.text.toString())) {
            toast("请输入正确的联系电话")
            return
        }

        if (addressTv.text.toString().isBlank()) {
            toast("请选择所在地区")
            return
        }

        if (addressMsgEt.text.toString().isBlank()) {
            toast("请输入详细地址")
            return
        }

        // An edit is sent straight away. A new application first shows the confirmation popup,
        // whose confirm button calls submitCompanyInvoice.
        if (invoiceBean != null) {
            editCompanyInvoice()
        } else {
            showInvoiceEnterprisePop()
        }
    }

    /**
     * 企业信息窗口
     */
    private fun showInvoiceEnterprisePop() {
        // The popup gets a snapshot of the current field texts, with the delivery address passed
        // as the region text followed by the detail address. Edits made after it opens are not
        // reflected in the popup, though submitCompanyInvoice reads the fields again when it runs.
        invoiceEnterpriseWindow = ChooseInvoiceEnterpriseWindow(this,invoiceTitleEt.text.toString(),invoiceTypeTv.text.toString(),invoiceNumberEt.text.toString(),invoiceCompanyBankEt.text.toString(),invoiceCompanyBankNumberEt.text.toString(),invoiceCompanyAddressEt.text.toString(),invoiceCompanyPhoneEt.text.toString(),priceTv.text.toString(),userNameEt.text.toString(),phoneEt.text.toString(),addressTv.text.toString()+addressMsgEt.text.toString(),invoiceEmailEt.text.toString(),
            View.OnClickListener {
                when (it.id) {
                    R.id.closeIv -> {
                        invoiceEnterpriseWindow?.dismiss()
                    }
                    R.id.rightTv -> {
                        // ButtonUtils.isFastDoubleClick drops a repeated tap on the confirm
                        // button, so a quick double tap does not send a second
                        // submitCompanyInvoice request.
                        if (ButtonUtils.isFastDoubleClick(R.id.rightTv)) {
                            return@OnClickListener
                        }
                        submitCompanyInvoice()
                    }
                }
            }
        )
        invoiceEnterpriseWindow?.showAtLocation(allLl, Gravity.CENTER, 0, 0)
    }

    /**
     * 开票进度弹窗
     */
    private fun showInvoiceProcessPop() {
        // A new window is built on each call and kept in invoiceProcessWindow, so the listener
        // dismisses the most recently shown one.
        invoiceProcessWindow = ChooseInvoiceProcessWindow(this,View.OnClickListener {
            when (it.id) {
                R.id.rightTv -> {
                    invoiceProcessWindow?.dismiss()
                }
            }
        })
        invoiceProcessWindow?.showAtLocation(allLl, Gravity.CENTER, 0, 0)
    }

    /**
     * 开票说明弹窗
     */
    private fun showInvoiceInstructionsPop() {
        // Like the progress popup, a fresh instance replaces the previous reference on every tap.
        invoiceInstructionsWindow = InvoiceInstructionsWindow(this)
        invoiceInstructionsWindow?.showAtLocation(allLl, Gravity.CENTER, 0, 0)
    }

    /**
     * 选择地区
     */
    private fun showWheelView() {
        // Returns silently when the asset parse has not yet finished, because the picker needs at
        // least one province to index.
        if (provinceList.isEmpty()) {
            return
        }
        //条件选择器初始化
        pvOptions = OptionsPickerBuilder(this,
            { options1, option2, options3, v ->
                //选项1是省    options2是市    option3是区
                val addressText =
                    provinceList[options1].label + provinceList[options1].children[option2].label + provinceList[options1].children[option2].children[options3].label

                // The confirm callback only updates the shown text. The positions used for
                // submission are kept up to date by the select-change listener below.
                addressTv.text = addressText

            }).setOptionsSelectChangeListener { options1, option2, options3 ->
            if (provincePosition == options1 && cityPosition == option2) {
                // Keeps the three positions in step with the wheels and resets the lower levels
                // when a higher one moves. For example, at (3,2,4): scrolling to (3,2,6) stores
                // (3,2,6); scrolling to (3,5,6) stores (3,5,0); scrolling to (4,5,6) stores
                // (4,0,0). The reset keeps indices in range when the new province or city has
                // fewer children.
                provincePosition = options1
                cityPosition = option2
                districtPosition = options3
            } else if (provincePosition == options1) {
                provincePosition = options1
                cityPosition = option2
                districtPosition = 0
            } else {
                provincePosition = options1
                cityPosition = 0
                districtPosition = 0
            }

            // Reloads the city and district wheels with the children of the new province and city,
            // then moves the wheels to the stored positions so the display matches them.
            pvOptions.setNPicker(
                provinceList, provinceList[provincePosition].children, provinceList[provincePosition].children[cityPosition].children
            )

            pvOptions.setSelectOptions(provincePosition, cityPosition, districtPosition)

        }
            .setTitleText("选择地区")
            .setCyclic(false, false, false)
            .build<AddressBean>()

        // Opens the picker on the positions found by the restore lookups, or on the last ones
        // chosen, so it starts at the current region.
        pvOptions.setNPicker(provinceList, provinceList[provincePosition].children, provinceList[provincePosition].children[cityPosition].children)
        pvOptions.setSelectOptions(provincePosition, cityPosition, districtPosition)
        pvOptions.show()
    }

    private fun getAddress() {
        // Reads addressCode.json from assets and parses it with Gson into a list of AddressBean
        // off the main thread, then swaps it into provinceList. Tasks queued later on the same
        // executor see the parsed list.
        mSingleThreadService.execute(Runnable {
            val address = ToolUtils.getFromAssets(this, "addressCode.json")
            val gson = Gson()
            provinceList = gson.fromJson(address, object : TypeToken<List<AddressBean>>() {}.type)
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // shutdown stops new tasks from being accepted, while tasks already queued are still
        // allowed to run.
        mSingleThreadService.shutdown()
    }
}
