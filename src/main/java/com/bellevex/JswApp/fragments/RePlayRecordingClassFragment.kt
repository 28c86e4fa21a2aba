/*
 * Shows course groups and their lessons as a two-level RecyclerView list. Tapping a group opens or
 * closes it, and tapping a lesson starts playback. Lessons of type "2" send their quality URLs to
 * the host RePlayRecordingActivity. Other lessons log in to the DWLiveReplay SDK and then open
 * RePlayActivity. The fragment owns one group list: setList refills it and stores skuId, while
 * setSelect and lesson taps rewrite every lesson's check flag so only the chosen lesson is
 * highlighted. The host is cast to RePlayRecordingActivity, so any other host throws
 * ClassCastException when a type "2" lesson is tapped or a login succeeds.
 */
package com.bellevex.JswApp.fragments

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo
import com.bokecc.sdk.mobile.live.replay.pojo.Viewer
import com.bellevex.JswApp.App
import com.bellevex.JswApp.R
import com.bellevex.JswApp.activitys.RePlayActivity
import com.bellevex.JswApp.activitys.RePlayRecordingActivity
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.QualityBean
import com.bellevex.JswApp.entity.RespMyClassTaskBean
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.views.loadingview.CustomWaitDialog

class RePlayRecordingClassFragment : BaseFragment(), AdapterView.OnItemClickListener {

    /**
     * The outer adapter gets this same MutableList instance, and setList changes it in place
     * instead of replacing it.
     */
    var list: MutableList<RespMyClassTaskBean.DataBean> = mutableListOf()

    var adapter: BaseRecyclerAdapter<RespMyClassTaskBean.DataBean>? = null
    /**
     * Shown while the replay login runs and dismissed on its result or in onDestroy.
     */
    private var customeDialog: CustomWaitDialog? = null

    /**
     * Course id set by setList; a lesson tap reads it and passes it to RePlayActivity as the
     * "skuId" extra.
     */
    var skuId = ""

    override fun getContentView(): Int {
        return R.layout.fragment_online_class
    }

    override fun initData() {}

    override fun initView() {
        // The dialog is only created here, so a loginToCcReplay call before initView just skips
        // show and dismiss through the safe calls.
        customeDialog = CustomWaitDialog(activity, false)
        view!!.findViewById<RecyclerView>(R.id.classRv)
            .layoutManager = LinearLayoutManager(activity)
        // The fragment is the outer click listener, so a group tap reaches onItemClick and toggles
        // isCheck.
        adapter =
            object :
                BaseRecyclerAdapter<RespMyClassTaskBean.DataBean>(
                    list,
                    R.layout.item_live_class,
                    this
                ) {
                override fun onBindViewHolder(
                    holder: SmartViewHolder,
                    model: RespMyClassTaskBean.DataBean,
                    position: Int
                ) {
                    // A group's isCheck means expanded: the arrow icon and the inner lesson list
                    // both follow it.
                    if (model.isCheck) {
                        holder.findViewById<ImageView>(R.id.rightIv)
                            .setImageResource(R.drawable.icon_live_class_check)
                        holder.findViewById<RecyclerView>(R.id.liveClassRl).visibility =
                            View.VISIBLE
                    } else {
                        holder.findViewById<ImageView>(R.id.rightIv)
                            .setImageResource(R.drawable.icon_live_class_uncheck)
                        holder.findViewById<RecyclerView>(R.id.liveClassRl).visibility = View.GONE
                    }
                    holder.text(R.id.tv_title, model.name ?: "")
                    // A new inner adapter is built on every bind over the group's own lesson list;
                    // for a null or empty list the adapter is cleared at the else branch, so a
                    // recycled holder does not keep another group's lessons.
                    if (model.listLesperiod != null && model.listLesperiod.isNotEmpty()) {
                        val itemAdapter = object : BaseRecyclerAdapter<RespMyClassTaskBean.DataBean.ListLesperiodBean>(
                            model.listLesperiod, R.layout.item_live_class_item,
                            AdapterView.OnItemClickListener { parent: AdapterView<*>?, view: View?, index: Int, id: Long ->
                                if (model.listLesperiod[index].type == "2") {
                                    // Clears the flag in every group before marking the tapped
                                    // lesson, so at most one lesson is highlighted;
                                    // notifyDataSetChanged on the outer adapter then rebinds every
                                    // group and rebuilds the inner adapters with the new colours.
                                    this@RePlayRecordingClassFragment.list.forEachIndexed { _, dataBean ->
                                        dataBean.listLesperiod?.forEach {
                                            it.check = false
                                        }
                                    }
                                    model.listLesperiod[index].check = true
                                    this@RePlayRecordingClassFragment.adapter?.notifyDataSetChanged()
                                    //传递
                                    val list = arrayListOf<QualityBean>()
                                    if (!model.listLesperiod[index].urlVideoBd.isNullOrEmpty()) {
                                        list.add(
                                            QualityBean().apply {
                                                url = model.listLesperiod[index].urlVideoBd
                                                title = "标清"
                                            }
                                        )
                                    }
                                    if (!model.listLesperiod[index].urlVideoHd.isNullOrEmpty()) {

                                        list.add(
                                            QualityBean().apply {
                                                url = model.listLesperiod[index].urlVideoHd
                                                title = "高清"
                                            }
                                        )
                                    }
                                    if (!model.listLesperiod[index].urlVideoSource.isNullOrEmpty()) {
                                        list.add(
                                            QualityBean().apply {
                                                url = model.listLesperiod[index].urlVideoSource
                                                title = "原画"
                                            }
                                        )
                                    }
                                    (activity as RePlayRecordingActivity).nextVideo(
                                        model.listLesperiod[index].name,
                                        model.listLesperiod[index].id, list
                                    )
                                } else {
                                    // Login values come from the playback URL's query; a missing
                                    // parameter becomes "". For example, "…?userid=u1&roomid=r1"
                                    // gives userId "u1", roomId "r1", and liveId and recordId "".
                                    if (!model.listLesperiod[index].urlLivePlayback.isNullOrEmpty()) {
                                        val uri = Uri.parse(
                                            model.listLesperiod[index].urlLivePlayback
                                        )
                                        val userId = uri.getQueryParameter("userid") ?: ""
                                        val roomId = uri.getQueryParameter("roomid") ?: ""
                                        val liveId = uri.getQueryParameter("liveid") ?: ""
                                        val recordId = uri.getQueryParameter("recordid") ?: ""
                                        // The viewer token falls back to "" when
                                        // App.instance.ccToken is null.
                                        val viewerToken = App.instance.ccToken ?: ""
                                        val teacherId = model.listLesperiod[index].teacherId ?: ""
                                        val relationId = model.listLesperiod[index].id
                                        // Reads skuId at tap time, so a later setList call changes
                                        // what the next login receives.
                                        val courseId = skuId
                                        val title = model.listLesperiod[index].name ?: ""
                                        // Type "1" or "5" gives "1"; any other type, such as "3",
                                        // gives "2". Type "2" never gets here because the branch
                                        // above handles it.
                                        val examType =
                                            if (model.listLesperiod[index].type == "1" || model.listLesperiod[index].type == "5") "1" else "2"
                                        loginToCcReplay(
                                            userId,
                                            roomId,
                                            liveId,
                                            recordId,
                                            viewerToken,
                                            teacherId,
                                            relationId,
                                            courseId,
                                            title,
                                            examType
                                        )
                                    } else {
                                        // An empty playback URL means the replay is not generated
                                        // yet, so only a short toast is shown.
                                        ToastUtil.showShort(activity, "回放生成中，请稍后重试")
                                    }
                                }
                            }) {
                            // The checked lesson is drawn in the highlight colour and the others
                            // in the default colour; type "2" lessons hide the time row, and the
                            // other types show insertDate, or "" when it is null.
                            override fun onBindViewHolder(
                                holder: SmartViewHolder?,
                                model: RespMyClassTaskBean.DataBean.ListLesperiodBean,
                                position: Int
                            ) {
                                holder?.text(R.id.tv_title, model.name ?: "")
                                if (model.check) {
                                    holder?.textColorId(R.id.tv_time, R.color.color_ff4e00)
                                    holder?.textColorId(R.id.tv_title, R.color.color_ff4e00)
                                } else {
                                    holder?.textColorId(R.id.tv_time, R.color.color_1A1A1A)
                                    holder?.textColorId(R.id.tv_title, R.color.color_1A1A1A)
                                }
                                if (model.type == "2") {
                                    holder?.findViewById<View>(R.id.tv_time)!!.visibility = View.GONE
                                } else {
                                    holder?.findViewById<View>(R.id.tv_time)!!.visibility = View.VISIBLE
                                    holder?.text(R.id.tv_time, model.insertDate ?: "")
                                }
                            }
                        }
                        // Each bind makes a new layout manager for this inner RecyclerView;
                        // auto-measure lets the nested list size itself to its rows inside the
                        // outer item.
                        val interLine = LinearLayoutManager(activity)
                        interLine.isSmoothScrollbarEnabled = true
                        interLine.isAutoMeasureEnabled = true
                        holder.findViewById<RecyclerView>(R.id.liveClassRl).apply {
                            this.layoutManager = interLine
                            setHasFixedSize(true)
                            this.adapter = itemAdapter
                        }
                    } else {
                        holder.findViewById<RecyclerView>(R.id.liveClassRl).adapter = null
                    }
                }
            }
        view!!.findViewById<RecyclerView>(R.id.classRv).adapter = adapter
    }

    override fun initListener() {
    }

    /**
     * Uses the adapter position as an index into the fragment's list, so it relies on the adapter
     * showing that list in the same order.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {
        list[position].isCheck = !list[position].isCheck
        adapter!!.notifyDataSetChanged()
    }

    override fun initImmersionBar() {}

    override fun onClick(p0: View?) {

        when (p0?.id) {
        }
    }

    /**
     * Builds the login info from the values taken at tap time and starts an asynchronous SDK
     * login. Both callbacks move their work to the UI thread through runOnUiThread before touching
     * views or starting activities.
     */
    fun loginToCcReplay(
        userId: String,
        roomId: String,
        liveId: String,
        recordId: String,
        viewerToken: String,
        teacherId: String,
        relationId: String,
        skuId: String,
        title: String,
        examType: String
    ) {
        customeDialog?.show()
        val replayLoginInfo = ReplayLoginInfo()
        replayLoginInfo.userId = userId
        replayLoginInfo.roomId = roomId
        replayLoginInfo.liveId = liveId
        replayLoginInfo.recordId = recordId
        replayLoginInfo.viewerToken = viewerToken
        // The viewer name is the nickname of App.instance.user_2, read with !!.
        replayLoginInfo.viewerName = App.instance.user_2!!.nickname
        //登录
        DWLiveReplay.getInstance().startLogin(replayLoginInfo, object : DWLiveReplayLoginListener {
            override fun onLogin(templateInfo: TemplateInfo?, viewer: Viewer?) {
                requireActivity().runOnUiThread {
                    // The skuId here is this method's parameter, which shadows the field and
                    // carries the courseId taken when the lesson was tapped.
                    startActivity(
                        Intent(activity, RePlayActivity::class.java)
                            .putExtra("teacherId", teacherId)
                            .putExtra("relationId", relationId)
                            .putExtra("examType", examType)
                            .putExtra("title", title)
                            .putExtra("skuId", skuId)
                    )
                    // After the replay screen starts, the dialog is dismissed and the host is
                    // closed through its finishActivity.
                    customeDialog?.dismiss()
                    (activity as RePlayRecordingActivity).finishActivity()
                }
            }

            // On failure the dialog is closed and the stack trace printed, and the user gets no
            // message.
            override fun onException(exception: DWLiveException) {
                requireActivity().runOnUiThread {
                    customeDialog?.dismiss()
                    exception.printStackTrace()
                }
            }
        })
    }

    /**
     * Swaps the group contents in place and calls refresh with the same list. skuId is stored
     * after the refresh, but it is only read when a lesson is tapped.
     */
    fun setList(data: List<RespMyClassTaskBean.DataBean>, skuId: String) {
        list?.clear()
        list?.addAll(data)
        adapter?.refresh(list)
        this.skuId = skuId
    }

    /**
     * Dismisses the wait dialog while the fragment is destroyed, so its window does not outlive
     * the fragment when a login is still pending.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (null != customeDialog) {
            if (null != customeDialog) {
                customeDialog!!.dismiss()
            }
        }
    }

    /**
     * Checks the lesson whose id equals id and unchecks every other lesson in all groups; an id
     * that matches nothing clears all highlights. Group expansion (isCheck) is not changed.
     */
    fun setSelect(id: String) {
        list.forEachIndexed { _, dataBean ->
            dataBean.listLesperiod?.forEach {
                it.check = id == it.id
            }
        }
        adapter?.refresh(list)
    }
}
