/*
 * Lists a user's course-file downloads from the greenDAO download table and lets the user pause,
 * resume, select and delete them through the Aria download library. The fragment-owned list is the
 * single data source for the adapter: getList refills it from the database on every resume,
 * progress events from the event bus patch its beans in place, and the per-row and all-at-once
 * controls write the new state to both the bean and the database row. Background work (the async
 * DAO session and the single-thread executor) never touches views directly; it posts messages to
 * mHandler, which refreshes the adapter on the main thread.
 */
package com.bellevex.JswApp.fragments

import android.Manifest
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils

import com.arialyy.aria.core.Aria
import com.bellevex.JswApp.App
import com.bellevex.JswApp.R
import com.bellevex.JswApp.activitys.SettingCacheActivity
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.DownLoadMangerBean
import com.bellevex.JswApp.event.DownLoadProgressEvent
import com.bellevex.JswApp.greenDao.DownLoadEntityDao
import com.bellevex.JswApp.utils.MPermissionUtils
import com.bellevex.JswApp.utils.NetUtil
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.views.popwindow.ChooseNormalWindow
import com.umeng.analytics.MobclickAgent

import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlinx.android.synthetic.main.fragment_download_course.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * description: 下载课件
 */

class DownLoadCourseFragment : BaseFragment(),
    AdapterView.OnItemClickListener {
    /**
     * Copy-on-write so loops over it work on a snapshot: a bean can be removed in the middle of a
     * for loop, and a background executor can walk it while the main thread mutates it.
     */
    private val list = CopyOnWriteArrayList<DownLoadMangerBean>()
    var adapter: BaseRecyclerAdapter<DownLoadMangerBean>? = null
    /**
     * Runs the start-all and pause-all loops one after another, off the main thread, so the Aria
     * calls and database queries for each item do not block the UI.
     */
    var singleThreadExecutor: ExecutorService? = null
    private var exitPopWindow: ChooseNormalWindow? = null

    override fun getContentView(): Int {
        return R.layout.fragment_download_course
    }

    override fun initView() {
        // Shuts down any executor left over from an earlier initView call before replacing it, so
        // a second initView does not leak the old thread.
        singleThreadExecutor?.shutdown()
        singleThreadExecutor = Executors.newSingleThreadExecutor()
        // 注册事件
        EventBus.getDefault().register(this)

        // 文件下载列表
        val manager = LinearLayoutManager(activity)
        manager.isSmoothScrollbarEnabled = true
        manager.isAutoMeasureEnabled = true
        rv_downloadCourse.layoutManager = manager
        rv_downloadCourse.setHasFixedSize(true)

        // The adapter binds the shared list directly; later refresh(list) and notifyDataSetChanged
        // calls redraw whatever the list holds at that moment.
        adapter = object : BaseRecyclerAdapter<DownLoadMangerBean>(
            list, R.layout.item_download_courseware,
            this
        ) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: DownLoadMangerBean?, position: Int) {
                holder?.text(R.id.nameTv, model?.lesperiodName ?: "")
                // 选中状态
                if (model!!.isShow) {
                    holder?.findViewById(R.id.checkIv)!!.visibility = View.VISIBLE
                } else {
                    holder?.findViewById(R.id.checkIv)!!.visibility = View.GONE
                }

                if (model.isCheck) {
                    (holder!!.findViewById(R.id.checkIv) as ImageView).setImageResource(R.drawable.icon_check_select)
                } else {
                    (holder!!.findViewById(R.id.checkIv) as ImageView).setImageResource(R.drawable.icon_check)
                }

                // State 0 shows the waiting label, 1 the caching label and 2 the paused label; any
                // other value leaves the icon and label from the recycled view unchanged.
                if (model.state == 0) {
                    (holder.findViewById(R.id.stateIv) as ImageView).setImageResource(R.drawable.icon_download_wait)
                    holder.text(R.id.downloadStateTv, "等待中")
                } else if (model.state == 1) {
                    (holder.findViewById(R.id.stateIv) as ImageView).setImageResource(R.drawable.icon_download_start)
                    holder.text(R.id.downloadStateTv, "缓存中")
                } else if (model.state == 2) {
                    (holder.findViewById(R.id.stateIv) as ImageView).setImageResource(R.drawable.icon_download_stop)
                    holder.text(R.id.downloadStateTv, "已暂停")
                }

                // Both sizes are shown in one unit chosen by fileSize; a null or non-positive size
                // resets the bar and clears the text.
                val size = model.fileSize
                if (size != null && size > 0) {
                    val location = model.downLocation
                    // Worked example: size 500 and location 300 gives "300/500B" and 60 percent;
                    // size 2048 and location 1024 gives "1.0/2.0KB" and 50 percent.
                    if (size < 1024L) {
                        holder.text(R.id.progressTv, model.downLocation.toString() + "/"+ size.toString() + "B")
                    } else if (1024L <= size && size < 1024 * 1024) {
                        holder.text(R.id.progressTv,
                            String.format("%.1f", location / 1024f) + "/" + String.format("%.1f", size / 1024f) + "KB")
                    } else if (size >= 1024 * 1024) {
                        holder.text(R.id.progressTv,
                            String.format("%.1f", location / (1024f * 1024f)) + "/" + String.format("%.1f", size / (1024f * 1024f)) + "MB")
                    }
                    (holder.findViewById(R.id.downloadProgress) as ProgressBar).progress =
                        (location * 100 / size).toInt()
                } else {
                    (holder.findViewById(R.id.downloadProgress) as ProgressBar).progress = 0
                    holder.text(R.id.progressTv, "")
                }


                // Tapping the row toggles one download: a paused row (state 2) is resumed, any
                // other state is paused. The matching database row is looked up by skuId,
                // courseId, lesperiod and userId.
                holder.findViewById(R.id.downLl).setOnClickListener {
                    // unique() returns null when no row matches and throws if more than one does.
                    val entity = App.instance.daoSession?.downLoadEntityDao?.queryBuilder()?.where(
                        DownLoadEntityDao.Properties.SkuId.eq(model.skuId),
                        DownLoadEntityDao.Properties.CourseId.eq(model.courseId),
                        DownLoadEntityDao.Properties.Lesperiod.eq(model.lesperiod),
                        DownLoadEntityDao.Properties.UserId.eq(model.userId))?.build()?.unique()
                    //继续下载
                    if (model.state == 2) {
                        // 友盟
                        MobclickAgent.onEvent(activity, "event175")
                        // 判断是否可以4G下载
                        if(NetUtil.getNetWorkState(activity) == 0 && !SPUtils.getBooleanPreference(activity!!, "jswApp", "cache4G", false)){
                            // When the network state reported is 0 and the cache4G preference is
                            // off, the dialog is shown and nothing is resumed.
                            showWifiPop()
                            return@setOnClickListener
                        }
                        // Aria keeps an existing task for this URL; if one exists it is resumed by
                        // id, otherwise a new task is created for the stored file path.
                        if (Aria.download(this)
                                .getFirstDownloadEntity(model.downloadUrl) != null
                        ) {
                            Aria.download(this)
                                .load(
                                    Aria.download(this)
                                        .getFirstDownloadEntity(model.downloadUrl).id
                                )
                                .resume()
                        } else {
                            // 重新创建下载任务
                            Aria.download(this)
                                .load(model.downloadUrl)
                                .setFilePath(model.filePath)
                                .create()
                        }
                        // The resumed row is marked waiting (0) rather than caching; progress
                        // events move it on from there.
                        model.state = 0
                        entity?.state = 0
                        if (entity != null){
                            App.instance.daoSession?.downLoadEntityDao?.update(entity)
                        }
                    } else {
                        // 暂停下载
                        MobclickAgent.onEvent(activity, "event176")
                        if(Aria.download(this).getFirstDownloadEntity(model.downloadUrl) != null){
                            Aria.download(this).load(Aria.download(this).getFirstDownloadEntity(model.downloadUrl).id)
                                .stop()
                        }
                        // The paused row is written to the database as state 2 before the next
                        // query runs, so the lookup below cannot pick this same row again.
                        model.state = 2
                        entity?.state = 2
                        if (entity != null){
                            App.instance.daoSession?.downLoadEntityDao?.update(entity)
                        }
                        // 暂停后继续第一个等待中或缓存中的任务
                        App.instance.daoSession!!.clear()
                        // Finds the current user's rows that are waiting or caching. Only the
                        // first result is started, so one task carries on after this pause.
                        val filevideo = App.instance.daoSession!!.downLoadEntityDao.queryBuilder()
                            .whereOr(
                                DownLoadEntityDao.Properties.State.eq(0),
                                DownLoadEntityDao.Properties.State.eq(1))
                            .where(DownLoadEntityDao.Properties.UserId.eq(App.instance.user_2?.id)).build().list()
                        if (filevideo != null){
                            if (filevideo.isNotEmpty()){
                                if (Aria.download(this).getFirstDownloadEntity(filevideo[0].downloadUrl) != null){
                                    Aria.download(this).load(Aria.download(this).getFirstDownloadEntity(filevideo[0].downloadUrl).id)
                                        .resume()
                                }else{
                                    // 重新创建下载任务
                                    Aria.download(this)
                                        .load(filevideo[0].downloadUrl)
                                        .setFilePath(filevideo[0].filePath)
                                        .create()
                                }

                            }
                        }

                    }

                    // Redraws every row, because the tap can change this row's state and also
                    // start another row.
                    adapter?.notifyDataSetChanged()
                }
            }
        }
        // The content view is shown at once; getList later switches to the empty view if no rows
        // are found.
        rv_downloadCourse.adapter = adapter
        statusView.showContent()
    }

    override fun initListener() {
        startLl.setOnClickListener(this)
    }

    /**
     * Nothing loads here; the list is filled in onResume through getList.
     */
    override fun initData() {

    }

    override fun initImmersionBar() {
    }

    // 点击事件
    override fun onClick(view: View) {
        // The click listener is attached only to startLl in initListener.
        when (view.id) {
            // 点击下载
            R.id.startLl -> {
                // 判断权限
                MPermissionUtils.requestPermissionsResult(activity, 20, arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE), object : MPermissionUtils.OnPermissionListener {
                    override fun onPermissionGranted() {

                        // The permission callback may arrive off the main thread, so the label
                        // check and view changes run on the UI thread.
                        activity!!.runOnUiThread {
                            // The iterator is taken once over the list's snapshot at the moment of
                            // the tap; rows added afterwards are not visited.
                            val downList = list.iterator()
                            // 开始下载
                            if (startTv.text == "全部开始") {
                                // Analytics event for start-all.
                                MobclickAgent.onEvent(activity, "event172")
                                // 判断是否可以4G下载
                                if(NetUtil.getNetWorkState(activity) == 0 && !SPUtils.getBooleanPreference(activity!!, "jswApp", "cache4G", false)){
                                    showWifiPop()
                                    return@runOnUiThread
                                }
                                startTv.text = "全部暂停"
                                startIv.setImageResource(R.drawable.icon_all_down_stop)
                                // Each row is resumed or created in turn, set to waiting and
                                // persisted. A message 1 is posted after every row so the list
                                // redraws as the loop advances.
                                singleThreadExecutor!!.execute {
                                    while (downList.hasNext()){
                                        val model = downList.next()
                                        if (Aria.download(this).getFirstDownloadEntity(model.downloadUrl) != null){
                                            Aria.download(this).load(Aria.download(this).getFirstDownloadEntity(model.downloadUrl).id)
                                                .resume()
                                        }else{
                                            Aria.download(this).load(model.downloadUrl)
                                                .setFilePath(model.filePath)
                                                .create()
                                        }
                                        model.state = 0
                                        // The session is cleared before each lookup so the row
                                        // read here reflects changes made by other code since the
                                        // last query.
                                        App.instance.daoSession?.clear()
                                        val entity = App.instance.daoSession?.downLoadEntityDao?.queryBuilder()?.where(
                                            DownLoadEntityDao.Properties.SkuId.eq(model.skuId),
                                            DownLoadEntityDao.Properties.CourseId.eq(model.courseId),
                                            DownLoadEntityDao.Properties.Lesperiod.eq(model.lesperiod),
                                            DownLoadEntityDao.Properties.UserId.eq(model.userId))?.build()?.unique()
                                        if (entity != null){
                                            entity.state = 0
                                            App.instance.daoSession?.downLoadEntityDao?.update(entity)
                                        }
                                        mHandler.sendEmptyMessage(1)
                                    }

                                }
                            }else{
                                // Analytics event for pause-all.
                                MobclickAgent.onEvent(activity, "event173")
                                startIv.setImageResource(R.drawable.icon_all_down_start)
                                startTv.text = "全部开始"

                                // Stops each row's existing Aria task, if any, sets it to paused
                                // (2), saves that state and posts a redraw.
                                singleThreadExecutor!!.execute {
                                    while (downList.hasNext()){
                                        val model = downList.next()
                                        if(Aria.download(this).getFirstDownloadEntity(model.downloadUrl) != null){
                                            Aria.download(this).load(Aria.download(this).getFirstDownloadEntity(model.downloadUrl).id)
                                                .stop()
                                        }
                                        model.state = 2
                                        App.instance.daoSession?.clear()
                                        val entity = App.instance.daoSession?.downLoadEntityDao?.queryBuilder()?.where(
                                            DownLoadEntityDao.Properties.SkuId.eq(model.skuId),
                                            DownLoadEntityDao.Properties.CourseId.eq(model.courseId),
                                            DownLoadEntityDao.Properties.Lesperiod.eq(model.lesperiod),
                                            DownLoadEntityDao.Properties.UserId.eq(model.userId))?.build()?.unique()
                                        if (entity != null){
                                            entity.state = 2
                                            App.instance.daoSession?.downLoadEntityDao?.update(entity)
                                        }
                                        mHandler.sendEmptyMessage(1)
                                    }
                                }
                            }
                        }
                    }

                    override fun onPermissionDenied() {
                        // Shows the helper's tips dialog with the storage permission label when
                        // access is refused.
                        MPermissionUtils.showTipsDialog(activity, "读写手机存储")
                    }

                },
                allLl,
                "示例学院需要申请文件存储权限，以便您能下载课件")

            }
        }
    }

    /**
     * This handler is bound to the looper of the thread that creates the fragment. It is the only
     * path by which background work reaches the views: message 1 refreshes and shows content,
     * message 2 refreshes and shows the empty state.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    // Messages can arrive after the fragment is detached or while its activity is
                    // closing; both cases are dropped so the views are not touched.
                    activity ?: return
                    if (activity!!.isFinishing) {
                        return
                    }

                    // 更新适配器
                    adapter?.refresh(list)
                    // 更改UI
                    statusView.showContent()
                }
                2 -> {
                    activity ?: return
                    if (activity!!.isFinishing) {
                        return
                    }

                    // 更新适配器
                    adapter?.refresh(list)
                    // 更改UI
                    statusView.showEmpty()
                }
            }
        }
    }

    /**
     * 列表点击
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Selection only toggles while edit mode is on; in normal mode a tap on an item is
        // ignored.
        if (list[position].isShow) {
            list[position].isCheck = !list[position].isCheck
            adapter!!.notifyDataSetChanged()
        }

    }

    /**
     * 获取列表
     */
    fun getList() {
        // The list is emptied on the calling thread while the rows are loaded inside an async
        // transaction, so the adapter may briefly show an empty list.
        list.clear()
        App.instance.daoSession!!.startAsyncSession().runInTx {
            // Selects the current user's rows whose state is 0, 1 or 2 and whose type is one of 1,
            // 2, 4, 5, 6 or 10.
            val listTemp = App.instance.daoSession?.downLoadEntityDao?.queryBuilder()?.whereOr(DownLoadEntityDao.Properties.State.eq(0), DownLoadEntityDao.Properties.State.eq(1),
                DownLoadEntityDao.Properties.State.eq(2))
                ?.whereOr(DownLoadEntityDao.Properties.Type.eq(1), DownLoadEntityDao.Properties.Type.eq(2),
                    DownLoadEntityDao.Properties.Type.eq(4), DownLoadEntityDao.Properties.Type.eq(5), DownLoadEntityDao.Properties.Type.eq(6), DownLoadEntityDao.Properties.Type.eq(10))
                ?.where(DownLoadEntityDao.Properties.UserId.eq(App.instance.user_2?.id))?.build()?.list()
            if (listTemp != null && listTemp.isNotEmpty()) {
                for (downLoadEntity in listTemp) {
                    // Each database row is copied into a new bean, so edits to the list such as
                    // isShow and isCheck never reach the database.
                    val bean = DownLoadMangerBean()
                    bean.classTitle = downLoadEntity.classTitle
                    bean.skuId = downLoadEntity.skuId
                    bean.courseTitle = downLoadEntity.courseTitle
                    bean.courseId = downLoadEntity.courseId
                    bean.lesperiod = downLoadEntity.lesperiod
                    bean.lesperiodName = downLoadEntity.lesperiodName
                    bean.downloadUrl = downLoadEntity.downloadUrl
                    bean.filePath = downLoadEntity.filePath
                    bean.state = downLoadEntity.state
                    bean.downLocation = downLoadEntity.downLocation
                    bean.fileSize = downLoadEntity.fileSize
                    bean.type = downLoadEntity.type
                    bean.userId = downLoadEntity.userId
                    bean.imageUrl = downLoadEntity.imageUrl
                    bean.keyVal=downLoadEntity.keyVal
                    list.add((bean))
                }
                // Message 1 shows the filled list; message 2 shows the empty view when the query
                // returns null or no rows.
                mHandler.sendEmptyMessage(1)
            } else {
                mHandler.sendEmptyMessage(2)
            }
        }
    }


    /**
     * 刷新item
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownLoadProgressEvent(event: DownLoadProgressEvent) {
        // Runs on the main thread. It patches every bean whose URL matches the event and whose
        // userId is the current user's id.
        if (list.isNotEmpty()) {
            for (bean in list) {
                if (bean.downloadUrl == event.entity.downloadUrl && bean.userId == App.instance.user_2?.id) {
                    bean.downLocation = event.entity.downLocation
                    bean.fileSize = event.entity.fileSize
                    bean.state = event.entity.state
                    // Any matching progress event sets the header to the pause-all label, since at
                    // least one download is active.
                    startTv.text = "全部暂停"
                    startIv.setImageResource(R.drawable.icon_all_down_stop)
                    // A row that reaches state 3 leaves the list; the snapshot iteration lets the
                    // loop continue after the removal.
                    if (event.entity.state == 3) {
                        list.remove(bean)
                    }
                }
            }
            // The redraw is posted even when no bean matched, as long as the list is not empty.
            mHandler.sendEmptyMessage(1)
        }

    }

    /**
     * 切换编辑状态
     *
     * @param edit
     */
    fun allEdit(edit: Boolean): Boolean {
        // Returns false on an empty list so the caller can tell that edit mode was not entered.
        if (list.isEmpty()) {
            return false
        }
        for (bean in list) {
            // Switching edit mode on or off always clears every selection.
            bean.isCheck = false
            bean.isShow = edit
        }
        adapter?.notifyDataSetChanged()
        return true
    }

    /**
     * 删除
     */
    fun delete() {
        if (list.isNotEmpty()) {
            // Counts the selected beans that still had database rows; a count of zero means
            // nothing was deleted and a prompt is shown.
            var i = 0
            for (bean in list) {
                // 剩余集合是否被选中
                if (bean.isCheck) {
                    // The session is cleared so list() returns every current matching row, not
                    // cached copies.
                    App.instance.daoSession?.clear()
                    val entities = App.instance.daoSession?.downLoadEntityDao?.queryBuilder()?.where(
                        DownLoadEntityDao.Properties.SkuId.eq(bean.skuId),
                        DownLoadEntityDao.Properties.CourseId.eq(bean.courseId),
                        DownLoadEntityDao.Properties.Lesperiod.eq(bean.lesperiod),
                        DownLoadEntityDao.Properties.UserId.eq(bean.userId))?.build()?.list()
                    // A selected bean with no matching rows is left in the list untouched.
                    if (entities != null && entities.isNotEmpty()){
                        i++
                        for (l in entities) {
                            // 删除数据库数据
                            App.instance.daoSession?.downLoadEntityDao?.delete(l)
                        }
                        // 取消下载
                        if (Aria.download(this).getFirstDownloadEntity(entities[0].downloadUrl) != null){
                            // The Aria task is found through the first matching row's URL and
                            // cancelled; the true argument is passed to cancel along with it.
                            Aria.download(this).load(Aria.download(this).getFirstDownloadEntity(entities[0].downloadUrl).id)
                                .cancel(true)
                        }
                        // 从列表移除
                        list.remove(bean)
                        // 删除文件
                        ToolUtils.delete(File(bean.filePath))
                    }
                }
            }
            if (i == 0) {
                ToastUtil.showShort(activity, "请先选择删除项")
            }
            // Redraws once after all deletions, whether or not any were made.
            adapter?.refresh(list)
        }
    }

    /**
     * 全选
     *
     * @param check
     */
    fun checkAll(check: Boolean) {
        // An empty list changes nothing and does not redraw.
        if (list.isEmpty()) {

        } else {
            // 全选
            for (i in list.indices) {
                // Sets every bean to the same value, so calling with false clears all selections.
                list[i].isCheck = check
            }
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds the list from the database on every resume, picking up downloads added or
        // changed on other screens.
        getList()
    }

    /**
     * 弹框提示WiFi下载
     */
    fun showWifiPop(){
        // The left button closes the dialog; the right button opens the cache settings screen and
        // then closes it.
        val exitListener = View.OnClickListener { v ->
            when (v.id) {
                R.id.leftTv -> {
                    exitPopWindow?.dismiss()
                }
                R.id.rightTv -> {
                    startActivity(Intent(activity, SettingCacheActivity::class.java))
                    if (exitPopWindow != null){
                        exitPopWindow!!.dismiss()
                    }
                }
            }
        }
        // A new window is built on each call and stored in exitPopWindow, which onDestroy
        // dismisses if it is still showing.
        exitPopWindow = ChooseNormalWindow(activity, "当前设置禁止2G/3G/4G网络下载",
            "取消", ContextCompat.getColor(
                activity!!, R.color.color_666666), "更改设置",
            ContextCompat.getColor(activity!!, R.color.color_FF4E00),
            false, exitListener)
        exitPopWindow!!.showAtLocation(allLl, Gravity.CENTER, 0, 0)
    }



    override fun onDestroy() {
        // Unregisters from the event bus first, so no progress event reaches this fragment's views
        // after it is destroyed.
        EventBus.getDefault().unregister(this)
        singleThreadExecutor?.shutdown()
        // Drops queued redraw messages, since they would otherwise run against a destroyed view.
        mHandler.removeMessages(1)
        mHandler.removeMessages(2)
        if (exitPopWindow != null){
            if (exitPopWindow!!.isShowing){
                exitPopWindow?.dismiss()
            }
        }
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the permission results so the helper can invoke the listener passed to
        // requestPermissionsResult.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }



}
