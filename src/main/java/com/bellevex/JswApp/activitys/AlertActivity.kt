/*
 * Shows a popup list of live courses handed in through the "alertList" intent extra and lets the
 * user enter one of them. initData and onNewIntent replace the shared alertList and refresh the
 * adapter, and a row tap goes to onItemClick, which checks the start-time window and routes by
 * course type. Types "1"/"5" go to loginToCcLive, which logs in through DWLive and then opens
 * LiveActivity. Types "4"/"6" go either to loginToCcRoom, which fetches a session id, joins
 * CCAtlasClient and then opens ClassRoomActivity, or first to getLesperiod, whose result picks
 * between the mini-class dialog and loginToCcLive. The one customeDialog is shown when each
 * network or login step starts and is dismissed on each outcome.
 */
package com.bellevex.JswApp.activitys

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bokecc.sdk.mobile.live.DWLive
import com.bokecc.sdk.mobile.live.DWLiveLoginListener
import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.LoginInfo
import com.bokecc.sdk.mobile.live.pojo.PublishInfo
import com.bokecc.sdk.mobile.live.pojo.RoomInfo
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.pojo.Viewer
import com.bokecc.sskt.base.CCAtlasClient
import com.bokecc.sskt.base.bean.CCInteractBean
import com.bokecc.sskt.base.callback.CCAtlasCallBack
import com.bellevex.JswApp.App
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.CcSessionBean
import com.bellevex.JswApp.entity.RespCourseLesperiodBean
import com.bellevex.JswApp.entity.RespTodayCourseBean.DataBean
import com.bellevex.JswApp.fragments.dialog.AlertMiniFragment
import com.bellevex.JswApp.utils.ButtonUtils
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.loadingview.CustomWaitDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat

/**
 * The activity itself is passed to the adapter as its third argument and also answers the close
 * button through onClick.
 */
class AlertActivity : BaseActivity(), AdapterView.OnItemClickListener {
    override fun initImmersionBar() {
        super.initImmersionBar()
        // The safe calls skip all bar setup when mImmersionBar is null; statusBarDarkFont(false)
        // gives light status-bar icons.
        mImmersionBar?.statusBarDarkFont(false)?.statusBarColor(R.color.color_20000000)?.init()
    }

    /**
     * Built in initView, so initView must run before initData or onNewIntent, which both call
     * refresh on it.
     */
    private lateinit var alertAdapter: BaseRecyclerAdapter<DataBean>
    var customeDialog: CustomWaitDialog? = null
    /**
     * The adapter is built over this list, and the positions in onItemClick index straight into
     * it, so it has to match what is displayed.
     */
    var alertList: ArrayList<DataBean> = ArrayList()

    override fun initView() {
        this.customeDialog = CustomWaitDialog(this, false)
        alertAdapter =
            object : BaseRecyclerAdapter<DataBean>(alertList, R.layout.item_main_today_course, this) {
                override fun onBindViewHolder(
                    holder: SmartViewHolder?, model: DataBean?, position: Int
                ) {
                    // A null beginDate shows an empty start time instead of calling
                    // ToolUtils.dateToHm.
                    holder?.text(
                        R.id.startTimeTv,
                        if (model?.beginDate != null) ToolUtils.dateToHm(model?.beginDate) else ""
                    )
                    holder?.text(
                        R.id.courseTitleTv,
                        if (model?.name != null) model?.name else ""
                    )
                    // Every row shows the same status text, whatever the course data holds.
                    holder?.text(R.id.statusTv, "直播中")
                }

            }
        findViewById<RecyclerView>(R.id.alertRl).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.alertRl).adapter = alertAdapter
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.closeIv).setOnClickListener(this)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // A second tap within ButtonUtils' double-click window is dropped, so one course can't
        // start two logins.
        if (ButtonUtils.isFastDoubleClick()) return
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // A null beginDate returns without doing anything; a date string that doesn't match the
        // pattern makes parse throw.
        val startTime = formatter.parse(alertList[position]?.beginDate ?: return)
        // Entry is allowed from 10 minutes before the scheduled start
        val afterTime = App.instance.time + 600000
        // For example, with a start of 10:00:00 and a current time of 09:52:00, afterTime is
        // 10:02:00, which is not earlier, so entry goes ahead; at 09:45:00, afterTime is 09:55:00
        // and the toast is shown instead.
        if (afterTime >= startTime.time) {
            // The room and user ids come from the roomid and userid query parameters of
            // urlLiveStudent; a missing parameter becomes an empty string.
            val uri = Uri.parse(alertList[position]?.urlLiveStudent)
            // These two types log straight into live viewing with isMiniClass false; a type
            // outside 1, 4, 5 and 6 falls through and nothing happens.
            if (alertList[position]?.type == "1" || alertList[position]?.type == "5") {
                loginToCcLive(
                    uri.getQueryParameter("roomid") ?: "",
                    uri.getQueryParameter("userid") ?: "",
                    App.instance.ccToken ?: "",
                    if (alertList[position].teacherId != null) alertList[position].teacherId else "",
                    alertList[position].id,
                    alertList[position].skuId,
                    false
                )
            } else if (alertList[position]?.type == "4" || alertList[position]?.type == "6") {
                // The elvis operator binds tighter than ==, so a null role compares as "" and
                // takes the lesson-period branch.
                if (alertList[position]?.role ?: "" == "1") {
                    loginToCcRoom(
                        uri.getQueryParameter("roomid") ?: "",
                        uri.getQueryParameter("userid") ?: "",
                        if (alertList[position].teacherId != null) alertList[position].teacherId else "",
                        alertList[position].id,
                        alertList[position].name,
                        alertList[position].skuId
                    )
                } else {
                    getLesperiod(alertList[position].id, position, uri)
                }
            }
        } else {
            // Before the ten-minute window opens, only this toast appears.
            ToastUtil.showShort(this, "老师还未开课，请等待")
        }
    }

    override fun initData() {
        if (intent.hasExtra("alertList")) {
            alertList.clear()
            // The !! assumes the extra really holds a DataBean list whenever the key exists.
            val alertDatas = intent.getParcelableArrayListExtra<DataBean>("alertList")
            alertList.addAll(alertDatas!!)
            alertAdapter.refresh(alertList)
        }
    }

    /**
     * Delivers the list the same way as initData: it is cleared and replaced rather than appended,
     * so rows from the earlier intent are gone.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            if (intent.hasExtra("alertList")) {
                alertList.clear()
                val alertDatas = intent.getParcelableArrayListExtra<DataBean>("alertList")
                alertList.addAll(alertDatas!!)
                alertAdapter.refresh(alertList)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.closeIv -> this.finish()
        }
    }

    /**
     * Asks the server how this lesson period is to be watched; a watchType of "2" shows
     * AlertMiniFragment and any other value enters live viewing with isMiniClass true. A non-zero
     * code or missing data only closes the wait dialog.
     */
    private fun getLesperiod(lesperiodId: String, position: Int, uri: Uri) {
        customeDialog?.show()
        RetrofitFactory.getFactory().createService().getLesperiod(lesperiodId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespCourseLesperiodBean>(this) {
                override fun onSuccess(t: RespCourseLesperiodBean?) {
                    if (t != null) {
                        if (t.code == 0 && t.data != null) {
                            if (t.data?.watchType != null && t.data?.watchType == "2") {
                                val alertMiniFragment = AlertMiniFragment()
                                alertMiniFragment.newInstance().show(
                                    supportFragmentManager,
                                    "AlertMiniFragment"
                                )
                            } else {
                                loginToCcLive(
                                    uri.getQueryParameter("roomid") ?: "",
                                    uri.getQueryParameter("userid") ?: "",
                                    App.instance.ccToken ?: "",
                                    if (alertList[position].teacherId != null) alertList[position].teacherId else "",
                                    alertList[position].id,
                                    alertList[position].skuId,
                                    true
                                )
                            }
                        }
                    }
                    customeDialog?.dismiss()
                }

                override fun onFail(e: ApiException?) {
                    customeDialog?.dismiss()
                }

            })
    }

    /**
     * Back closes the popup directly.
     */
    override fun onBackPressed() {
        this@AlertActivity.finish()
    }

    /**
     * Starts a DWLive viewer login; on success it opens LiveActivity with the ids and the
     * mini-class flag, and on failure it closes the wait dialog and toasts the SDK message.
     */
    fun loginToCcLive(
        roomId: String,
        userId: String,
        viewerToken: String,
        teacherId: String,
        lesperiodId: String,
        skuId: String,
        isMiniClass: Boolean
    ) {
        customeDialog?.show()
        val loginInfo = LoginInfo().apply {
            this.roomId = roomId
            this.userId = userId
            // With no logged-in user, the viewer name is empty.
            this.viewerName = App.instance.user_2?.nickname ?: ""
            this.viewerToken = viewerToken
        }
        DWLive.getInstance().startLogin(loginInfo,
            object : DWLiveLoginListener {
                override fun onLogin(
                    templateInfo: TemplateInfo,
                    viewer: Viewer,
                    roomInfo: RoomInfo,
                    publishInfo: PublishInfo
                ) {
                    startActivity(
                        Intent(this@AlertActivity, LiveActivity::class.java).putExtra(
                            "teacherId",
                            teacherId
                        ).putExtra(
                            "roomId",
                            roomId
                        ).putExtra(
                            "userId",
                            userId
                        ).putExtra(
                            "lesperiodId",
                            lesperiodId
                        ).putExtra(
                            "isMiniClass",
                            isMiniClass
                        ).putExtra(
                            "skuId",
                            skuId
                        )
                    )
                    customeDialog?.dismiss()
                    // Finishing after startActivity takes the popup off the back stack, so leaving
                    // LiveActivity doesn't return here.
                    finish()
                }

                override fun onException(e: DWLiveException) {
                    // The dialog and toast calls in the exception callback are wrapped in
                    // runOnUiThread.
                    runOnUiThread {
                        customeDialog?.dismiss()
                        ToastUtil.showShort(App.instance, e.localizedMessage)
                    }
                }
            })
    }

    /**
     * Two steps in a chain: the server first issues a session id for roomId, then CCAtlasClient
     * joins the room with it, and only a successful join opens ClassRoomActivity and closes this
     * popup.
     */
    fun loginToCcRoom(
        roomId: String,
        userAcount: String,
        teacherId: String,
        lesperiodId: String,
        classTitle: String,
        skuId: String
    ) {
        customeDialog?.show()
        RetrofitFactory.getFactory().createService().yunCreateSessionid(
            "1",
            App.instance.user_2?.nickname ?: "",
            App.instance.ccToken,
            "1",
            roomId
        ).compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CcSessionBean>(this@AlertActivity) {
                override fun onSuccess(t: CcSessionBean?) {
                    // A missing response, a non-zero code or empty data ends the flow at this
                    // point and only closes the dialog.
                    if (t != null && t.code == 0 && t.data != null) {
                        runOnUiThread {
                            // The join runs only after the session-id request has succeeded,
                            // because t.data.sessionid is its input.
                            CCAtlasClient.getInstance().join(
                                roomId, t.data?.sessionid,
                                userAcount, "HB", false,
                                object : CCAtlasCallBack<CCInteractBean> {
                                    override fun onSuccess(ccInteractBean: CCInteractBean?) {
                                        this@AlertActivity.startActivity(
                                            Intent(
                                                this@AlertActivity,
                                                ClassRoomActivity::class.java
                                            ).putExtra(
                                                "teacherId",
                                                teacherId
                                            ).putExtra(
                                                "classTitle",
                                                classTitle
                                            ).putExtra(
                                                "lesperiodId",
                                                lesperiodId
                                            ).putExtra("skuId", skuId)
                                        )
                                        customeDialog?.dismiss()
                                        this@AlertActivity.finish()
                                    }

                                    // On a failed join the popup stays open and errMsg is toasted,
                                    // so the user can tap the row again.
                                    override fun onFailure(errCode: Int, errMsg: String?) {
                                        customeDialog?.dismiss()
                                        runOnUiThread { ToastUtil.showShort(App.instance, errMsg) }
                                    }
                                })
                        }
                    } else {
                        customeDialog?.dismiss()
                    }
                }

                override fun onFail(e: ApiException?) {
                    customeDialog?.dismiss()
                }
            })
    }

    /**
     * Dismissing here keeps the wait dialog from outliving the activity window it is attached to.
     */
    override fun onDestroy() {
        super.onDestroy()
        customeDialog?.dismiss()
    }

    /**
     * Layout that BaseActivity inflates for this popup, holding alertRl and closeIv.
     */
    override fun getContentView(): Int {
        return R.layout.pop_alert_course
    }
}
