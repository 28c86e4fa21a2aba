/*
 * Shows the detail page of the user's special course, identified by the skuId taken from the
 * intent. initData starts the detail and lesson-list requests, then starts the order-id request
 * 1000 ms later. Each request goes through Retrofit with RxJava, is bound to the activity
 * lifecycle, and delivers its result on the main thread to a nested observer. GetListObserver
 * refills the shared list and the adapter draws from that same list. Clicks either show the QR
 * window, resume the last lesson, or open the download screen once storage permission is granted.
 * Live and replay sessions log in through DWLive or DWLiveReplay before the player activity
 * starts.
 */
package com.bellevex.JswApp.activitys

import android.Manifest
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.View
import android.widget.AdapterView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.bokecc.sdk.mobile.live.DWLive
import com.bokecc.sdk.mobile.live.DWLiveLoginListener
import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.LoginInfo
import com.bokecc.sdk.mobile.live.pojo.PublishInfo
import com.bokecc.sdk.mobile.live.pojo.RoomInfo
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.pojo.Viewer
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo
import com.bellevex.JswApp.App
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.entity.AlertClassBean
import com.bellevex.JswApp.entity.RespMyClassDetailBean
import com.bellevex.JswApp.entity.RespSpecialClassBean
import com.bellevex.JswApp.event.CourseDetailSkuRefreshEvent
import com.bellevex.JswApp.event.ExercisesRefreshEvent
import com.bellevex.JswApp.utils.MPermissionUtils
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.views.loadingview.CustomWaitDialog
import com.bellevex.JswApp.views.popwindow.ChooseClassALertWindow
import com.bellevex.JswApp.views.popwindow.ChooseNormalWindow
import com.bellevex.JswApp.views.popwindow.QrSureWindow

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.activity_special_class_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

/**
 * 我的专项课详情页
 */
class MySpecialClassDetailActivity : BaseActivity(), AdapterView.OnItemClickListener {
    /**
     * Assigned in initView; GetListObserver refreshes it, so initView must run before a list
     * result arrives.
     */
    lateinit var adapter: BaseRecyclerAdapter<RespSpecialClassBean.DataBean>
    /**
     * Shown by getList, loginToCcLive and loginToCcReplay; the matching observer or login callback
     * dismisses it, and onDestroy dismisses it in any case.
     */
    var customeDialog: CustomWaitDialog? = null
    private var selectChangePopWindow: ChooseNormalWindow? = null
    private var qrSureWindow: QrSureWindow? = null


    /**
     * Set from the intent in initData before any request is built; every request and every started
     * activity in this class reads it.
     */
    var skuId = ""
    /**
     * Only read when wechatQueenLl is clicked, where it is handed to showQr; nothing in this class
     * assigns it after its initializer.
     */
    var qrImageUrl = ""
    private var alertWindow: ChooseClassALertWindow? = null
    private var mPage = 1
    /**
     * The latelyCourseLl click does nothing while this is null.
     */
    var lesperiodBean: RespMyClassDetailBean.DataBean.LesperiodBean? = null

    /**
     * Created during construction, so it uses the looper of the thread that builds the activity;
     * it only reacts to what 1, which showClassALertWindow posts with a 3000 ms delay.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {


                    // The isShowing check leaves alone a window that its own button has already
                    // closed.
                    if (alertWindow != null && alertWindow!!.isShowing){
                        alertWindow!!.dismiss()
                    }
                }
            }
        }
    }

    override fun initView() {
        // Required for the two @Subscribe methods below; onDestroy unregisters.
        EventBus.getDefault().register(this)
        setTitle("")
        isVisibleBack(true, 0)
        // Passing this routes the right-icon click to onClick, where the rightLayout branch
        // handles it.
        isVisibleRight(true, R.drawable.icon_mycourse_down, this)
        customeDialog = CustomWaitDialog(this, true)
        courseClassRv.layoutManager = LinearLayoutManager(this)
        // Stops the list from taking part in nested scrolling with its parent.
        courseClassRv.isNestedScrollingEnabled = false
        // The adapter gets the same list instance that GetListObserver clears and refills.
        adapter = CourseClassAdapter(this, list)
        courseClassRv.adapter = adapter
        loadingLayout.showContent()
    }

    override fun initListener() {
        latelyCourseLl.setOnClickListener(this)
        wechatQueenLl.setOnClickListener(this)
    }

    /**
     * Its initializer runs at construction, so it already exists when initView hands it to the
     * adapter.
     */
    var list: MutableList<RespSpecialClassBean.DataBean> = ArrayList()
    override fun initData() {
        if (intent.hasExtra("skuId"))
            skuId = intent.getStringExtra("skuId")!!
        getDetail()
        getList()
        // Fires 1000 ms after the detail and list requests were sent, without waiting for their
        // results.
        Handler().postDelayed({ getOrderIdBySkuIdAndKeyValJson() }, 1000)
    }

    override fun getContentView(): Int {
        return R.layout.activity_special_class_detail
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // View ids are compared at runtime here, so the branch order decides which one matches
            // first.
            wechatQueenLl.id -> {
                showQr(qrImageUrl)
            }
            // Only replays when a last-lesson record has been stored in lesperiodBean.
            latelyCourseLl.id -> {
                //最近听课的播放
                if (lesperiodBean != null) getLesperiod(lesperiodBean!!.id, skuId)
            }
            rightLayout.id, R.id.ll_right -> {  // the title bar's download button


                // Request code 18 keeps this separate from the QR save, which uses 19; the result
                // returns through onRequestPermissionsResult to MPermissionUtils, which then calls
                // one of the two methods below.
                MPermissionUtils.requestPermissionsResult(this, 18,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                    object : MPermissionUtils.OnPermissionListener {
                        override fun onPermissionGranted() {
                            // runOnUiThread ensures startActivity runs on the main thread
                            // whichever thread invokes the grant callback.
                            runOnUiThread {
                                startActivity(Intent(this@MySpecialClassDetailActivity, ChooseCourseDownLoadActivity::class.java)
                                    .putExtra("skuId", skuId)
                                    .putExtra("title", titleTv.text.toString()).putExtra("headerImg", titleTv.text.toString())
                                )
                            }
                        }

                        override fun onPermissionDenied() {
                            MPermissionUtils.showTipsDialog(this@MySpecialClassDetailActivity,
                                "开启读写手机存储")
                        }
                    }, allLl, "示例应用需要申请文件存储权限，以便您能下载课件")

            }
        }
    }

    /**
     * 获取课程列表
     */
    private fun getList() {
        // GetListObserver dismisses this on success, failure, or a null body.
        customeDialog?.show()
        RetrofitFactory.getFactory().createService()
            .listLesperiodBySkuIdAndUserId(skuId)
            .compose(bindToLifecycle())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(GetListObserver(this))
    }


    /**
     * 获取订单ID
     */
    private fun getOrderIdBySkuIdAndKeyValJson() {
        RetrofitFactory.getFactory().createService()
            .getOrderIdBySkuIdAndKeyValJson(skuId)
            .compose(bindToLifecycle())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(GetOrderIdBySkuIdAndKeyValJsonObserver(this))
    }

    /**
     * 显示选科弹框
     */
    fun showSelectChangePop(orderId: String) {
        // In the click handler, rightTv opens OrderDetailActivity for the given order with isClass
        // true. The other listed id only closes the window, and any other view is ignored.
        selectChangePopWindow = ChooseNormalWindow(this,
            "亲，要选学科了哦\n不选看不了面试课了哦～", "取消", ContextCompat.getColor(this, R.color.color_666666),
            "选择学科", ContextCompat.getColor(this, R.color.color_FF4E00),
            false,
            View.OnClickListener {
                when (it!!.id) {
                    R.id.rightTv -> {
                        startActivity(
                            Intent(this, OrderDetailActivity::class.java)
                                .putExtra("orderId", orderId).putExtra("isClass", true)
                        )
                        selectChangePopWindow?.dismiss()
                    }
                    2131297188 -> {
                        selectChangePopWindow?.dismiss()
                    }
                }
            })
        selectChangePopWindow?.showAtLocation(allLl, Gravity.CENTER, 0, 0)
    }


    /**
     * No loading dialog is shown; LesperiodDocObserver receives the result.
     */
    fun listLesperiodDocByLesperiodId(lesperiodId: String) {
        RetrofitFactory.getFactory().createService()
            .listLesperiodDocByLesperiodId(lesperiodId)
            .compose(bindToLifecycle())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(LesperiodDocObserver(this))
    }

    /**
     * 课程直播
     */
    fun loginToCcLive(roomId: String, userId: String, viewerToken: String, teacherId: String, lesperiodId: String, skuId: String) {
        // The dialog is closed in onLogin after LiveActivity starts, or in onException.
        customeDialog?.show()
        val loginInfo = LoginInfo()
        loginInfo.roomId = roomId
        loginInfo.userId = userId
        // Falls back to an empty name when the user or nickname is null, so login still proceeds.
        loginInfo.viewerName = App.instance.user_2?.nickname ?: ""
        loginInfo.viewerToken = viewerToken

        //登录
        DWLive.getInstance().startLogin(loginInfo, object : DWLiveLoginListener {
            override fun onLogin(templateInfo: TemplateInfo, viewer: Viewer, roomInfo: RoomInfo, publishInfo: PublishInfo) {
                startActivity(
                    Intent(this@MySpecialClassDetailActivity, LiveActivity::class.java)
                        .putExtra("teacherId", teacherId).putExtra("lesperiodId", lesperiodId)
                        .putExtra("roomId", roomId).putExtra("userId", userId).putExtra("skuId", skuId)
                )
                customeDialog?.dismiss()
            }

            // Dismissing and toasting go through runOnUiThread so they happen on the main thread
            // whichever thread the SDK calls back on.
            override fun onException(e: DWLiveException) {
                runOnUiThread {
                    run {
                        customeDialog?.dismiss()
                        toast(e.localizedMessage)
                    }
                }


            }
        })

    }

    /**
     * 课程回放
     */
    fun loginToCcReplay(
        userId: String,
        roomId: String, liveId: String
        , recordId: String, viewerToken: String, teacherId: String, relationId: String, skuId: String, title: String
    ) {
        customeDialog?.show()
        val replayLoginInfo = ReplayLoginInfo()
        replayLoginInfo.userId = userId //您的用户ID
        replayLoginInfo.roomId = roomId //您的房间号
        replayLoginInfo.liveId = liveId //您的直播id
        replayLoginInfo.recordId = recordId
        replayLoginInfo.viewerToken = viewerToken

        // Throws NullPointerException before login starts when App.instance.user_2 is null; the
        // live path uses a fallback instead.
        replayLoginInfo.viewerName = App.instance.user_2!!.nickname


        //登录
        DWLiveReplay.getInstance().startLogin(replayLoginInfo, object : DWLiveReplayLoginListener {
            // RePlayActivity receives only teacherId, title, relationId and skuId; roomId, liveId
            // and recordId are used only for the SDK login.
            override fun onLogin(templateInfo: TemplateInfo, viewer: com.bokecc.sdk.mobile.live.replay.pojo.Viewer) {
                runOnUiThread {
                    startActivity(
                        Intent(this@MySpecialClassDetailActivity, RePlayActivity::class.java)
                            .putExtra("teacherId", teacherId).putExtra("title", title)
                            .putExtra("relationId", relationId).putExtra("skuId", skuId)

                    )
                    customeDialog?.dismiss()
                }

            }

            override fun onException(exception: DWLiveException) {
//处理异常
                runOnUiThread {
                    run {
                        customeDialog?.dismiss()
                        // A null message skips the toast, but the dialog is still closed and the
                        // stack trace printed.
                        if (exception.message != null) {
                            toast(exception.message.toString())
                        }
                        exception.printStackTrace()
                    }
                }


            }
        })


    }

    /**
     * GetDetailObserver handles the response.
     */
    private fun getDetail() {
        RetrofitFactory.getFactory().createService()
            .myCScourseDetailVo(skuId)
            .compose(bindToLifecycle())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(GetDetailObserver(this))
    }

    /**
     * A long-click on the matched view requests storage permission with code 19 and hands the url
     * to QrPermissionListener. Returning true consumes every long-click, matched or not.
     */
    private fun showQr(url: String) {
        qrSureWindow = QrSureWindow(this, url,
            View.OnLongClickListener {
                when (it.id) {
                    2131297123 -> {
                        MPermissionUtils.requestPermissionsResult(
                            this,
                            19,
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                            QrPermissionListener(this,url), allLl, "示例应用需要申请文件存储权限，以便您能保存二维码"
                        )
                    }
                }
                true
            })
        qrSureWindow?.showAtLocation(allLl, Gravity.CENTER, 0, 0)
    }

    /**
     * 获取最后一次听课的记录
     */
    fun lastLesperiodRecordBySkuId() {
        RetrofitFactory.getFactory().createService()
            .lastLesperiodRecordBySkuId(skuId)
            .compose(bindToLifecycle())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(LastRecordObserver(this))
    }

    /**
     * 展示弹框提示是否播放，3秒后自动关闭
     */
    fun showClassALertWindow(mDateBean:AlertClassBean.DataBean){
        // Clicking the matched view loads that lesson with the activity's skuId and closes the
        // window.
        alertWindow = ChooseClassALertWindow(this, mDateBean.lesperiodName,
            mDateBean.videoCoordinate,
            View.OnClickListener {
                when (it!!.id) {
                    2131296886 -> {
                        getLesperiod(mDateBean.lesperiodId, skuId)
                        alertWindow?.dismiss()
                    }
                }
            })
        alertWindow?.showAtLocation(allLl, Gravity.CENTER, 0, 0)
        // Each call posts its own message. Calls at 0 s and 1 s close whatever alertWindow refers
        // to at 3 s and 4 s, which is the second window both times.
        handler.sendEmptyMessageDelayed(1,3000)
    }

    /**
     * 获取课时信息
     *
     * @param lesperiodId
     * @param skuId
     */
    private fun getLesperiod(lesperiodId: String, skuId: String) {
        // Uses the skuId argument, not the field, when building the observer.
        RetrofitFactory.getFactory().createService()
            .getLesperiod(lesperiodId)
            .compose(bindToLifecycle())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(GetLesperiodObserver(this, skuId))
    }


    /**
     * MPermissionUtils needs this forwarding to reach the listeners registered for request codes
     * 18 and 19.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onExercisesRefreshEvent(event: ExercisesRefreshEvent) {
        // Reloads the lessons and shows the loading dialog again.
        getList()
    }

    //退出当前页
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCourseDetailSkuRefreshEvent(event: CourseDetailSkuRefreshEvent) {
        // Closes this page whenever the SKU detail signals a refresh.
        finish()
    }


    override fun onDestroy() {
        // Removes a pending dismissal so it cannot run against a destroyed activity.
        handler.removeMessages(1)
        customeDialog?.dismiss()
        if (qrSureWindow != null && qrSureWindow!!.isShowing)
            qrSureWindow?.dismiss()

        if (selectChangePopWindow != null && selectChangePopWindow!!.isShowing)
            selectChangePopWindow?.dismiss()

        if (alertWindow != null && alertWindow!!.isShowing)
            alertWindow?.dismiss()


        // Pairs with the register call in initView; it must run before super.onDestroy finishes
        // the teardown.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onItemClick(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {

    }

    /**
     * A nested class, not an inner one, so it reaches the activity only through the reference
     * passed to its constructor.
     */
    class GetListObserver(private val activity: MySpecialClassDetailActivity) : BaseObserver<RespSpecialClassBean>(activity) {
        override fun onSuccess(t: RespSpecialClassBean?) {
            if (t != null) {
                // Code 0 with non-null data replaces the list contents, and a non-zero code toasts
                // the server message. A null body skips both and only closes the dialog.
                if (t.code == 0) {
                    if (t.data != null) {
                        activity.list?.clear()
                        activity.list?.addAll(t.data)
                        // The adapter already holds this list instance, so refresh redraws the
                        // contents that were just replaced.
                        activity.adapter?.refresh(activity.list)
                    }
                } else {
                    if (t.message != null) {
                        ToastUtil.showShort(activity, t.message)
                    }
                }
            }
            activity.customeDialog?.dismiss()
        }

        override fun onFail(e: ApiException?) {
            // Only closes the dialog; the list keeps whatever it showed before.
            activity.customeDialog?.dismiss()
        }
    }
}
