/*
 * Shows one lesson period and lets the user turn its reminder on or off, book or cancel an
 * interaction seat, and join or leave its waitlist. Loading is a chain: initData fetches the
 * user's remaining booking chances into subscribeNumber, and that callback, on success or failure,
 * loads the lesson details, which paint both buttons and store remainAppointNum and remainlineNum.
 * onClick checks those three counters and the current button labels, sets dialogType and opens a
 * confirmation dialog. The dialog's right button sends "1" or "2" to appointOrCancel or
 * lineOrCancel. Their callbacks restart the chain to redraw the screen.
 */
package com.bellevex.JswApp.activitys

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.InterveiwDetailBean
import com.bellevex.JswApp.entity.MiniClazzNoticeBean
import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.event.InterViewRefresh
import com.bellevex.JswApp.fragments.dialog.InterViewSureAndCancelFragment
import com.bellevex.JswApp.fragments.dialog.OnDialogClickListener
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/**
 *    desc  迷你课本期详情
 */
@Route(path = "/app/class/course/InterviewDetailActivity")
class InterviewDetailActivity : BaseActivity(), View.OnClickListener {

    //课本期id
    @JvmField()
    var lesperiodId: String? = ""

    //选课skuId
    @JvmField()
    var skuId: String? = ""
    /**
     * Remaining waitlist places, copied from the lesson-info response. onClick only offers a
     * waitlist application while this is above zero.
     */
    var remainlineNum = 0

    //剩余预约名额
    var remainAppointNum = 0

    //剩余预约互动机会
    var subscribeNumber = 0
    /**
     * The dialog shown most recently. showInteractDialog reads it to avoid opening a second dialog
     * while one is still visible.
     */
    var cancelInteractDialog: InterViewSureAndCancelFragment? = null
    /**
     * Set in onClick just before the dialog opens and read when its right button is pressed, so it
     * must match the open dialog. Any value outside 1 to 4 makes the right button do nothing and
     * leaves the dialog open.
     */
    var dialogType = 0 // 1表示预约互动 2表示取消预约 3申请候补 4取消候补

    override fun getContentView(): Int {
        return R.layout.activity_interview_detail
    }

    /**
     * Turns off keyboard handling on the bar prepared by super, then applies the settings with
     * init().
     */
    override fun initImmersionBar() {
        super.initImmersionBar()
        mImmersionBar!!.keyboardEnable(false)
                .init()
    }

    override fun initView() {
        // Fills lesperiodId and skuId from the launch intent through the injector. Every request
        // method reads these fields, so this must run before any of them.
        ARouter.getInstance().inject(this)
        setTitle("预约详情")
        isVisibleBack(true)
    }

    override fun initData() {
        // Starts the load chain: the interaction count comes first, and its callback then loads
        // the lesson details.
        getUserInteractNumber()
    }


    override fun initListener() {
        findViewById<LinearLayout>(R.id.onLineLl).setOnClickListener(this)
        findViewById<Switch>(R.id.noticeSwitch).setOnClickListener(this)
        findViewById<TextView>(R.id.interactionTv).setOnClickListener(this)
        findViewById<TextView>(R.id.alternateTv).setOnClickListener(this)
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.onLineLl -> {
                startActivity(Intent(this, WebsActivity::class.java).putExtra("webUrl", "https://m.portal.example/static/uicallpage/"))
            }

            // A Switch has already flipped its checked state when the click listener runs. Checked
            // therefore means the user just turned the reminder on (type "1"), and unchecked means
            // off (type "2").
            R.id.noticeSwitch -> {
                if ( findViewById<Switch>(R.id.noticeSwitch).isChecked) {
                    //提醒听课
                    lookOrCancel(lesperiodId, "1")
                } else {
                    lookOrCancel(lesperiodId, "2")
                }
            }

            R.id.interactionTv -> {
                // The label decides the action: the booking label means book, and any other label
                // means cancel. Booking needs at least one booking chance and one free seat. For
                // example, subscribeNumber 2 with remainAppointNum 0 shows the no-seats toast.
                if ( findViewById<TextView>(R.id.interactionTv).text=="预约互动") {
                    if (subscribeNumber>0){
                        if (remainAppointNum > 0) {
                            dialogType = 1
                            showInteractDialog("预约互动提醒", "本次预约将消耗您1次<font color='#f86734'>预约互动</font>机会数,是否确认预约？", "")
                        } else {
                            toast("剩余互动席位不足~")
                        }
                    }else{
                        toast("剩余预约互动机会数不足")
                    }

                } else {
                    //取消预约
                    dialogType = 2
                    showInteractDialog("取消预约提醒", "取消预约后，您将失去本节课的互动席位，是否确认取消预约？", "注：取消预约将消耗您1次<font color='#f86734'>取消预约</font>机会数")
                }
            }

            R.id.alternateTv -> {
                // Waitlisting needs a booking chance, no free seats and at least one waitlist
                // place. For example, subscribeNumber 1 with remainAppointNum 3 is refused,
                // because a seat can still be booked directly.
                if ( findViewById<TextView>(R.id.alternateTv).text=="申请候补") {
                    if (subscribeNumber>0){
                        if (remainAppointNum > 0) {
                            toast("无法申请候补！当前仍有互动席位哦~")
                        } else {
                            if (remainlineNum> 0) {
                                dialogType = 3
                                showInteractDialog("申请候补提醒", "申请成功后您将自动进入候补队列进行排队候补。若候补成功，则视为<font color='#f86734'>预约互动成功</font>，您将会自动消耗1次<font color='#f86734'>预约互动</font>机会数，是否确认申请候补？", "注：候补失败不会消耗<font color='#f86734'>取消预约</font>机会数")
                            } else{
                                toast("剩余候补席位不足~")
                            }
                        }
                    }else{
                        toast("剩余预约互动机会数不足")
                    }

                } else {
                    //取消候补
                    dialogType = 4
                    showInteractDialog("取消候补提醒", "取消候补后，您将退出本节课的候补队列，并失去当前候补队列排名 是否确认取消候补？", "")
                }
            }
        }
    }

    /**
     * Loads the lesson period for lesperiodId, fills the views and refreshes the seat and waitlist
     * counters that onClick checks. Button colours depend on subscribeNumber. In this class it is
     * called only from getUserInteractNumber's callbacks, after that value has been set.
     */
    fun getMiniClazzDayLesInfoById() {
        // bindToLifecycle ties the request to the activity. The call runs on the io scheduler, and
        // results come back on the main thread so the callbacks can touch views.
        RetrofitFactory.getFactory().createService().getMiniClazzDayLesInfoById(lesperiodId)!!
                .compose(this.bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<InterveiwDetailBean?>(this) {
                    override fun onSuccess(t: InterveiwDetailBean?) {
                        if (t != null) {
                            // A non-zero code or missing data leaves the screen and counters as
                            // they were.
                            if (t.code == 0 && t.data != null) {
                                findViewById<TextView>(R.id.interviewTitleTv).setText(if (t.data.lesName != null && !t.data.lesName.isBlank()) t.data.lesName else "")
                                findViewById<TextView>(R.id.interviewTimeTv).setText(if (t.data.beginDate != null && !t.data.beginDate.isBlank()) "开课时间：" + t.data.beginDate else "开课时间：")
                                // The switch is on only when lookFlag is "1". setChecked does not
                                // fire the click listener, so this does not send a reminder
                                // request.
                                findViewById<Switch>(R.id.noticeSwitch).setChecked(t.data.lookFlag != null && t.data.lookFlag == "1")
                                findViewById<TextView>(R.id.interactionNumTv).setText(t.data.remainAppointNum.toString())
                                findViewById<TextView>(R.id.alternateNumTv).setText(t.data.remainlineNum.toString())
                                remainlineNum=t.data.remainlineNum
                                remainAppointNum=t.data.remainAppointNum
                                // Booked (appointFlag "1") gives the first button the
                                // cancel-booking label with an orange outline and gives the second
                                // button the apply label on the pale fill. Waitlisted (lineFlag
                                // "1") gives the second button the cancel-waitlist label.
                                // Otherwise both buttons show apply labels. appointFlag is checked
                                // first, so it wins if both flags are "1".
                                if (t.data.appointFlag != null && t.data.appointFlag == "1") {
                                    findViewById<TextView>(R.id.interactionTv).setText("取消预约")
                                    findViewById<TextView>(R.id.interactionTv).setTextColor(ContextCompat.getColor(this@InterviewDetailActivity, R.color.color_f86734))
                                    findViewById<TextView>(R.id.interactionTv).setBackgroundResource(R.drawable.shape_ellipse_stroke_f86734_13dp)

                                    findViewById<TextView>(R.id.alternateTv).setText("申请候补")
                                    findViewById<TextView>(R.id.alternateTv).setTextColor(ContextCompat.getColor(this@InterviewDetailActivity, R.color.white))
                                    findViewById<TextView>(R.id.alternateTv).setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_ffebe5_13)

                                } else {
                                    if (t.data.lineFlag != null && t.data.lineFlag == "1") {
                                        findViewById<TextView>(R.id.alternateTv).setText("取消候补")
                                        findViewById<TextView>(R.id.alternateTv).setTextColor(ContextCompat.getColor(this@InterviewDetailActivity, R.color.color_f86734))
                                        findViewById<TextView>(R.id.alternateTv).setBackgroundResource(R.drawable.shape_ellipse_stroke_f86734_13dp)
                                        // The label stays the booking label either way, and only
                                        // the fill changes: orange when a seat and a booking
                                        // chance both remain, pale otherwise. onClick reads the
                                        // label, not the colour, so a pale button still runs the
                                        // booking checks and shows their toasts.
                                        if (t.data.remainAppointNum>0 && subscribeNumber>0){
                                            findViewById<TextView>(R.id.interactionTv).setText("预约互动")
                                            findViewById<TextView>(R.id.interactionTv).setTextColor(ContextCompat.getColor(this@InterviewDetailActivity, R.color.white))
                                            findViewById<TextView>(R.id.interactionTv).setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_f86734_13)
                                        }else{
                                            findViewById<TextView>(R.id.interactionTv).setText("预约互动")
                                            findViewById<TextView>(R.id.interactionTv).setTextColor(ContextCompat.getColor(this@InterviewDetailActivity, R.color.white))
                                            findViewById<TextView>(R.id.interactionTv).setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_ffebe5_13)
                                        }
                                    } else {
                                        if (t.data.remainAppointNum>0 && subscribeNumber>0){
                                            findViewById<TextView>(R.id.interactionTv).setText("预约互动")
                                            findViewById<TextView>(R.id.interactionTv).setTextColor(ContextCompat.getColor(this@InterviewDetailActivity, R.color.white))
                                            findViewById<TextView>(R.id.interactionTv).setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_f86734_13)
                                        }else{
                                            findViewById<TextView>(R.id.interactionTv).setText("预约互动")
                                            findViewById<TextView>(R.id.interactionTv).setTextColor(ContextCompat.getColor(this@InterviewDetailActivity, R.color.white))
                                            findViewById<TextView>(R.id.interactionTv).setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_ffebe5_13)
                                        }
                                        // Orange only under the same conditions onClick enforces
                                        // for waitlisting. For example, remainlineNum 5,
                                        // subscribeNumber 1 and remainAppointNum 0 give orange,
                                        // while remainAppointNum 1 gives pale.
                                        if (t.data.remainlineNum>0 && subscribeNumber>0 && t.data.remainAppointNum<=0){
                                            findViewById<TextView>(R.id.alternateTv).setText("申请候补")
                                            findViewById<TextView>(R.id.alternateTv).setTextColor(ContextCompat.getColor(this@InterviewDetailActivity, R.color.white))
                                            findViewById<TextView>(R.id.alternateTv).setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_f86734_13)

                                        }else{
                                            findViewById<TextView>(R.id.alternateTv).setText("申请候补")
                                            findViewById<TextView>(R.id.alternateTv).setTextColor(ContextCompat.getColor(this@InterviewDetailActivity, R.color.white))
                                            findViewById<TextView>(R.id.alternateTv).setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_ffebe5_13)
                                        }
                                    }
                                }


                            }
                        }
                    }

                    // On failure the previous contents and counters stay on screen.
                    override fun onFail(e: ApiException?) {


                    }
                })
    }

    /**
     * Fetches the user's remaining booking chances for skuId into subscribeNumber. Both callbacks
     * then go on to the lesson load, so the details still appear if this count fails.
     */
    fun getUserInteractNumber() {
        RetrofitFactory.getFactory().createService().getUserInteractNumber(skuId)!!
                .compose(this.bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<MiniClazzNoticeBean?>(this) {
                    override fun onSuccess(baseBean: MiniClazzNoticeBean?) {
                        if (baseBean != null) {
                            if (baseBean.code == 0) {
                                // The count arrives as text, and null or empty counts as 0.
                                // Non-numeric text makes toInt throw NumberFormatException.
                                subscribeNumber = if (baseBean.data.isNullOrEmpty()) 0 else baseBean.data.toInt()
                                findViewById<TextView>(R.id.interViewNumTv).setText(subscribeNumber.toString() + "次")

                            }
                        }
                        getMiniClazzDayLesInfoById()
                    }

                    override fun onFail(e: ApiException?) {
                        getMiniClazzDayLesInfoById()
                    }
                })
    }

    /**
     * Sends the reminder on ("1") or off ("2") request. Every outcome, success, server error or
     * failure, reloads the count and details, so the switch ends up matching the server's
     * lookFlag.
     */
    private fun lookOrCancel(lesperiodId: String?, type: String) {
        RetrofitFactory.getFactory().createService().lookOrCancel(lesperiodId, skuId, type)!!.compose(this.bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                    override fun onSuccess(baseBean: RespBaseInfo?) {
                        if (baseBean != null && baseBean.code == 0) {
                          // Only turning the reminder on gets a success toast, and turning it off
                          // succeeds silently. A non-zero code shows the server's message when one
                          // is present.
                          if (type=="1"){
                              toast("开启成功，请留意开课提醒消息哦~")

                          }
                        } else {
                            if (baseBean != null && baseBean.message != null) {
                                toast(baseBean.message)
                            }
                        }
                        getUserInteractNumber()
                    }

                    // Only a failed "1" request gets a toast; a failed cancel or reminder-off
                    // request is silent. The screen is reloaded so the switch shows the server state.
                    override fun onFail(e: ApiException?) {
                        if (type=="1"){
                            toast("很抱歉，预约失败，请稍后再试！")
                        }
                        getUserInteractNumber()

                    }
                })
    }

    /**
     * Books ("1") or cancels ("2") the interaction seat. InterViewRefresh is posted on every
     * response that reaches onSuccess, even one with a non-zero code. Success and server errors
     * reload this screen, but onFail does not, so the buttons keep their old state.
     */
    private fun appointOrCancel(lesperiodId: String?, type: String) {
        RetrofitFactory.getFactory().createService().appointOrCancel(lesperiodId,skuId, type)!!.compose(this.bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                    override fun onSuccess(baseBean: RespBaseInfo?) {
                        EventBus.getDefault().post(InterViewRefresh())
                        if (baseBean != null && baseBean.code == 0) {
                           if (type=="1"){
                               toast("恭喜您预约成功，请等待上课通知！")
                           }
                        } else {
                            if (baseBean != null && baseBean.message != null) {
                                toast(baseBean.message)
                            }
                        }
                        getUserInteractNumber()
                    }

                    override fun onFail(e: ApiException?) {
                        if (type=="1"){
                            // Only a failed booking gets a toast, and a failed cancel is silent.
                            toast("很抱歉，预约失败，请稍后再试！")
                        }

                    }
                })
    }

    /**
     * Applies for ("1") or leaves ("2") the waitlist. Unlike appointOrCancel, InterViewRefresh is
     * posted only when the code is 0. Any response that reaches onSuccess reloads the screen,
     * while onFail does not.
     */
    private fun lineOrCancel(lesperiodId: String?, type: String) {
        RetrofitFactory.getFactory().createService().lineOrCancel(lesperiodId,skuId, type)!!.compose(this.bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                    override fun onSuccess(baseBean: RespBaseInfo?) {
                        if (baseBean != null && baseBean.code == 0) {
                            EventBus.getDefault().post(InterViewRefresh())
                            if (type=="1"){
                                toast("恭喜您排队成功，请等待排队结果通知！")
                            }
                        } else {
                            if (baseBean != null && baseBean.message != null) {
                                toast(baseBean.message)
                            }
                        }
                        getUserInteractNumber()
                    }

                    override fun onFail(e: ApiException?) {
                        if (type=="1"){
                            toast("很抱歉，预约失败，请稍后再试！")
                        }

                    }
                })
    }

    /**
     * Builds a new confirmation dialog with a title, the main text and a note line, which is
     * passed as an empty string when there is nothing to add. If the previous dialog is still
     * visible, the call returns at once and nothing new is shown.
     */
    fun showInteractDialog(title: String, content: String, tipsTv: String) {
        if (cancelInteractDialog != null && cancelInteractDialog!!.isVisible()) {
            return
        }
        cancelInteractDialog = InterViewSureAndCancelFragment().newInstance(title, content, tipsTv)
        // A non-cancelable DialogFragment ignores the back key and outside taps, so it closes only
        // through its own buttons.
        cancelInteractDialog?.isCancelable=false
        cancelInteractDialog?.setDialogListener(object : OnDialogClickListener {
            // The left button only closes the dialog and sends nothing, so the screen keeps its
            // current state.
            override fun onLeftClickListener() {
                cancelInteractDialog!!.dismiss()
            }

            override fun onRightClickListener() {
                // The request is sent before dismiss. Its result arrives later through the request
                // callbacks, which decide whether the screen reloads.
                when (dialogType) {
                    //申请候补
                   3 ->   {
                        lineOrCancel(lesperiodId,"1")
                        cancelInteractDialog!!.dismiss()
                    }

                   //取消候补
                    4 ->  {
                        lineOrCancel(lesperiodId,"2")
                        cancelInteractDialog!!.dismiss()
                    }
                    //预约互动
                    1 ->   {
                        appointOrCancel(lesperiodId,"1")
                        cancelInteractDialog!!.dismiss()
                    }

                    //取消预约
                   2 ->  {
                        appointOrCancel(lesperiodId,"2")
                        cancelInteractDialog!!.dismiss()
                    }
                }
            }
        })

        // Shown under the tag "cancelInteractDialog". Visibility is checked through the
        // cancelInteractDialog field, not by looking up this tag.
        cancelInteractDialog!!.show(supportFragmentManager!!, "cancelInteractDialog")
    }


}
