/*
 * Collects a signer's real name, ID document type and number, prefills them from the server, and
 * passes them on to SignActivity. initData chooses the mode: a "workDataId" extra fetches or
 * creates a refund sign record, and submitting saves the edited fields before moving on; otherwise
 * the order id loads the contract sign, and submitting forwards the fields as extras without
 * saving here. The responses fill signId, skuId, cardType and signUrl, which onClick reads later,
 * so a submit before a response arrives sends their initial values. A SignSuccessEvent on EventBus
 * closes the screen.
 */
package com.bellevex.JswApp.activitys

import android.content.Intent
import android.os.Handler
import android.view.Gravity
import android.view.View

import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.entity.RespRefundSignBean
import com.bellevex.JswApp.entity.RespSignDetailBean
import com.bellevex.JswApp.event.SignSuccessEvent
import com.bellevex.JswApp.utils.IdcardValidator
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.loadingview.CustomWaitDialog
import com.bellevex.JswApp.views.popwindow.ChooseCardTypeWindow
import com.trello.rxlifecycle2.android.ActivityEvent
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_pay_success_agreement.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PaySuccessAgreementActivity : BaseActivity() {

    private var popWindow: ChooseCardTypeWindow? = null
    /**
     * Document type code: 1 is the resident ID card, 2 a passport and 3 a military officer's card.
     * It drives the label in tv_type and is sent as a string, e.g. "2".
     */
    var cardType = 1
    var skuId = ""
    private var spuType = ""
    private var orderId = ""
    var signId = ""
    private var workDataId=""
    private var signUrl=""
    private var fromType="0"
    private var customeDialog:CustomWaitDialog?=null
    override fun getContentView(): Int {
        return R.layout.activity_pay_success_agreement
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        // Turns off the immersion bar's keyboard handling for this screen before applying the bar
        // settings.
        mImmersionBar?.keyboardEnable(false)?.init()
    }

    override fun initView() {
        // Paired with the unregister in onDestroy; EventBus throws if the same subscriber
        // registers twice.
        EventBus.getDefault().register(this)
        setTitle("完善信息")
        isVisibleBack(true,0,this)
        customeDialog= CustomWaitDialog(this)
    }

    override fun initListener() {
        tv_write_agreement.setOnClickListener(this)
        ll_type.setOnClickListener(this)
        signTv.setOnClickListener(this)
    }

    override fun initData() {
        // The "workDataId" extra takes precedence, so any orderId or spuType extras are ignored in
        // refund mode and the success banner is hidden.
        if (intent.hasExtra("workDataId")){
            // The !! throws if the extra key is present but holds null.
            workDataId=intent?.getStringExtra("workDataId")!!
            ll_success.visibility=View.GONE
            getOrCreateByWorkDataId()
        }else{
            if (intent.hasExtra("orderId")){
                orderId= intent.getStringExtra("orderId")!!
            }
            if (intent.hasExtra("spuType")){
                spuType= intent.getStringExtra("spuType")!!
            }
            if (intent.hasExtra("fromType")){
                // The success banner shows only when the caller sent no "fromType" extra.
                ll_success.visibility=View.GONE
                fromType="1"
            }else{
                fromType="0"
                ll_success.visibility=View.VISIBLE
            }
            // Runs even without an "orderId" extra, in which case the request is made with the
            // empty string.
            ContractSign(orderId)

        }

    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.tv_write_agreement -> {
                MobclickAgent.onEvent(this,"event051")
                // Name rules: the trimmed text must be non-empty and the untrimmed length must be
                // 2 to 15. For example, " A" passes both checks, because its untrimmed length is
                // 2.
                val idcardNum = et_name.text.toString().trim().length
                if (idcardNum==0){
                    ToastUtil.showShort(this,"请正确输入真实姓名")
                    return
                }
                if (et_name.text.toString().length<2){
                    ToastUtil.showShort(this@PaySuccessAgreementActivity, "请正确输入真实姓名")
                    return
                }
                if (et_name.text.toString().length>15){
                    ToastUtil.showShort(this@PaySuccessAgreementActivity, "请正确输入真实姓名")
                    return
                }

                if (et_number.text.toString().trim().isEmpty()) {
                    ToastUtil.showShort(this@PaySuccessAgreementActivity, "证件号码不能为空")
                    return
                }

                // Only the ID card type gets a format check; passports and officer cards accept
                // any non-blank number.
                if (cardType == 1) {
                    if (!IdcardValidator().isValidatedAllIdcard(et_number.text.toString().trim())) {
                        ToastUtil.showShort(this@PaySuccessAgreementActivity, "请正确输入证件号码")
                        return
                    }
                }
               // In refund mode the fields are saved to the server first and navigation waits for
               // that response; in order mode they are only forwarded as extras.
               if(intent.hasExtra("workDataId")){
                   updateRefundSign()
               }else{
                   startActivity(Intent(this@PaySuccessAgreementActivity, SignActivity::class.java)
                           .putExtra("skuId", skuId)
                           .putExtra("spuType", spuType)
                           .putExtra("orderId", orderId)
                           .putExtra("signId", signId)
                           .putExtra("name", et_name.text.toString())
                           .putExtra("number", et_number.text.toString())
                           .putExtra("cardType", "$cardType"))

               }
            }
            R.id.ll_type -> {
                MobclickAgent.onEvent(this,"event050")
                ToolUtils.HideKeyboard(p0)
                // The picker opens 200 ms after the keyboard is hidden. Two quick taps can queue
                // two calls, and the isShowing check in showWheelView drops the second one.
                Handler().postDelayed({
                    showWheelView()
                }, 200)
            }
            R.id.ll_back -> {
                ToolUtils.HideKeyboard(p0)
                MobclickAgent.onEvent(this,"event049")
                // Leaves without saving anything typed on this screen.
                finish()
            }
            R.id.signTv->{
                ToolUtils.HideKeyboard(p0)
                // signUrl stays empty until getOrCreateByWorkDataId returns a template, so in
                // order mode this opens PdfActivity with an empty path.
                startActivity(Intent(this, PdfActivity::class.java)
                        .putExtra("url_path", signUrl)
                        .putExtra("title", "协议详情"))
            }
        }
    }
    /**
     * A new window is built on each open, with the current cardType as its initial selection. The
     * selection callback stores its value plus one in cardType (e.g. 1 becomes 2, passport), and
     * OK copies the matching label into tv_type.
     */
    private fun showWheelView() {
        if (popWindow?.isShowing == true) {
            return
        }
        popWindow = ChooseCardTypeWindow(this, View.OnClickListener { view ->
            when {
                view.id == com.example.ccdoclibrary.R.id.tv_cancel -> popWindow?.dismiss()
                view.id == R.id.tv_ok -> {
                    when (cardType) {
                        1 -> tv_type.text = "身份证"
                        2 -> tv_type.text = "护照"
                        3 -> tv_type.text = "军官证"
                    }
                    popWindow?.dismiss()
                }
            }
        }, {cardType=it+1},cardType)
        // 设置layout在PopupWindow中显示的位置
        popWindow!!.showAtLocation(ll_parent, Gravity.CENTER, 0, -ToolUtils.getNavigationBarHeightIfRoom(this))

    }
    /**
     * Loads the existing contract sign for the order. Fields are prefilled only when the returned
     * data has an id; a non-zero code shows the server message instead.
     */
    private fun ContractSign(orderId: String) {
        RetrofitFactory.getFactory().createService().ContractSign(orderId)
                .compose(bindToLifecycle<RespSignDetailBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespSignDetailBean>(this@PaySuccessAgreementActivity) {
                    override fun onSuccess(res: RespSignDetailBean?) {
                        if(res!=null) {
                            if (res.code == 0 && res.data != null) {
                                //显示请求的结果信息
                                if (res.data.id!=null) {
                                    signId = res.data.id
                                    skuId = res.data.skuId
                                    et_number.setText(res.data.idCard)
                                    et_name.setText(res.data.name)
                                    if (res.data.type!=null){
                                        // Codes other than 1 to 3 are stored in cardType but leave
                                        // tv_type unchanged.
                                        cardType=res.data.type.toInt()
                                        when (cardType) {
                                            1 -> tv_type.text = "身份证"
                                            2 -> tv_type.text = "护照"
                                            3 -> tv_type.text = "军官证"
                                        }
                                    }
                                }
                            } else {
                                if (res.message != null) {
                                    this@PaySuccessAgreementActivity.toast(res.message)
                                }
                            }
                        }
                    }

                    // Failures passed to onFail are ignored here, so the form keeps whatever the
                    // user typed.
                    override fun onFail(e: ApiException) {

                    }

                })
    }
    /**
     * Fetches or creates the refund sign record. The subscription is bound until DESTROY, so a
     * response after the activity is destroyed is dropped.
     */
    private fun getOrCreateByWorkDataId(){
        RetrofitFactory.getFactory().createService().getOrCreateByWorkDataId(workDataId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespRefundSignBean>(this) {
                    override fun onSuccess(res: RespRefundSignBean?) {
                        if(res!=null) {
                            if (res.code == 0 && res.data != null) {
                                //显示请求的结果信息
                                if (res.data.id!=null) {
                                    signId = res.data.id!!
                                    if (res.data.templateName!=null) {
                                        signTv.text = res.data.templateName
                                        // signUrl is set only when a template name is present; a
                                        // missing path becomes "".
                                        signUrl = if (res.data.templatePath!=null) res.data.templatePath!! else ""
                                    }
                                    et_number.setText(res.data.idCard)
                                    et_name.setText(res.data.name)
                                    if (res.data.type!=null){
                                        cardType=res.data.type!!.toInt()
                                        when (cardType) {
                                            1 -> tv_type.text = "身份证"
                                            2 -> tv_type.text = "护照"
                                            3 -> tv_type.text = "军官证"
                                        }
                                    }
                                }
                            } else {
                                if (res.message != null) {
                                    toast(res.message)
                                }
                            }
                        }
                    }

                    override fun onFail(e: ApiException) {

                    }

                })
    }
    /**
     * Sends signId, number, name and cardType as a string. Code 0 opens SignActivity with signId
     * and workDataId and finishes this screen, so Back does not return here; any other code shows
     * the server message and keeps the form open.
     */
    private fun updateRefundSign(){
        RetrofitFactory.getFactory().createService().updateRefundSign(signId,et_number.text.toString(),et_name.text.toString(),"$cardType")
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                    override fun onSuccess(res: RespBaseInfo?) {
                        if(res!=null) {
                            if (res.code == 0 ) {
                                startActivity(Intent(this@PaySuccessAgreementActivity, SignActivity::class.java)
                                        .putExtra("signId", signId)
                                        .putExtra("workDataId", workDataId))
                                finish()
                            } else {
                                if (res.message != null) {
                                    toast(res.message)
                                }
                            }
                        }
                    }

                    override fun onFail(e: ApiException) {

                    }

                })
    }


    /**
     * Dismisses the picker and the wait dialog while the activity window still exists, then
     * unregisters from EventBus to match initView.
     */
    override fun onDestroy() {
        if (popWindow?.isShowing==true){
            popWindow?.dismiss()
        }
        customeDialog?.dismiss()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Delivered on the main thread, so a successful signing closes this screen even when it is not
     * in front.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSignSuccessEvent(event: SignSuccessEvent) {
        this.finish()
    }

}
