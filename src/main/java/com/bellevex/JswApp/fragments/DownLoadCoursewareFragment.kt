/*
 * Lists the signed-in user's unfinished courseware downloads and drives their Aria tasks. Each
 * resume runs getList, which reads DownLoadEntity rows through greenDAO, copies them into
 * DownLoadMangerBean objects and shows them. A tap on a row's state area goes to switchState,
 * which pauses or resumes the Aria task and writes the new state back to the matching database
 * rows through rowsOf. EventBus progress events update the beans in place between reloads.
 * EventBus registration happens in initView and is undone in onDestroy, and edit mode is driven
 * from outside through allEdit, checkAll and delete.
 */
package com.bellevex.JswApp.fragments

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import com.bellevex.JswApp.utils.NetUtil
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.views.MultipleStatusView
import com.bellevex.JswApp.views.popwindow.ChooseNormalWindow
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

/**
 * 课件 tab of the download manager (DownLoadMangerActivity), the twin of DownLoadCourseFragment
 * for courseware: this user's unfinished courseware downloads (type 3, states 0 waiting,
 * 1 caching, 2 paused) with their progress. Tapping a row pauses or resumes it; progress comes in
 * DownLoadProgressEvents, and a finished one (state 3) leaves the list. In edit mode rows are
 * checked and delete() cancels their downloads.
 */
class DownLoadCoursewareFragment : BaseFragment(), AdapterView.OnItemClickListener {
    /**
     * Backing list of the adapter, rebuilt on every resume. It holds copies, not DAO entities, so
     * any change to a bean must be written back through rowsOf to reach the database.
     */
    private val list = ArrayList<DownLoadMangerBean>()
    /**
     * Built in initView; stays null until then, hence the safe calls elsewhere.
     */
    private var adapter: BaseRecyclerAdapter<DownLoadMangerBean>? = null
    /**
     * Held so onDestroy can dismiss the popup if it is still showing.
     */
    private var wifiWindow: ChooseNormalWindow? = null

    override fun getContentView(): Int {
        return R.layout.fragment_download_courseware
    }

    /**
     * The EventBus registration here is paired with the unregister in onDestroy.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        requireView().findViewById<RecyclerView>(R.id.coursewareRv).layoutManager = LinearLayoutManager(activity)
        // The fragment is passed as the row click listener, so a tap on the whole row lands in
        // onItemClick (checking), while downLl gets its own listener below (pause or resume).
        adapter = object : BaseRecyclerAdapter<DownLoadMangerBean>(list, R.layout.item_download_courseware, this) {
            override fun onBindViewHolder(holder: SmartViewHolder, model: DownLoadMangerBean, position: Int) {
                holder.text(R.id.nameTv, model.lesperiodName ?: "")
                holder.findViewById(R.id.checkIv).visibility = if (model.isShow) View.VISIBLE else View.GONE
                holder.image(R.id.checkIv, if (model.isCheck) R.drawable.icon_check_select else R.drawable.icon_check)
                when (model.state) {
                    0 -> holder.image(R.id.stateIv, R.drawable.icon_download_wait).text(R.id.downloadStateTv, "等待中")
                    1 -> holder.image(R.id.stateIv, R.drawable.icon_download_start).text(R.id.downloadStateTv, "缓存中")
                    else -> holder.image(R.id.stateIv, R.drawable.icon_download_stop).text(R.id.downloadStateTv, "已暂停")
                }
                // A null or zero size shows no text and an empty bar, which also avoids dividing
                // by zero. With location 1536 and size 3072 the text is "1.5KB/3.0KB" and the bar
                // is at 1536*100/3072 = 50.
                val size = model.fileSize ?: 0L
                val location = model.downLocation
                holder.text(R.id.progressTv, if (size > 0) "${sizeText(location)}/${sizeText(size)}" else "")
                holder.findViewById<ProgressBar>(R.id.downloadProgress).progress = if (size > 0) (location * 100 / size).toInt() else 0
                holder.findViewById(R.id.downLl).setOnClickListener { switchState(model) }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.coursewareRv).adapter = adapter
    }

    /** 512 gives "512B", 1536 "1.5KB", 2621440 "2.5MB". */
    private fun sizeText(bytes: Long): String {
        return when {
            bytes < 1024L -> "${bytes}B"
            bytes < 1024L * 1024 -> String.format("%.1fKB", bytes / 1024f)
            else -> String.format("%.1fMB", bytes / (1024f * 1024f))
        }
    }

    /** A paused row resumes (waiting again); any other is paused. */
    private fun switchState(model: DownLoadMangerBean) {
        // Aria's task for this URL, or null when Aria holds none. In that case resuming creates a
        // fresh task to the stored file path.
        val task = Aria.download(this).getFirstDownloadEntity(model.downloadUrl)
        if (model.state == 2) {
            // Mobile data only when caching over 4G is allowed in the settings.
            if (NetUtil.getNetWorkState(activity) == 0 && !SPUtils.getBooleanPreference(requireActivity(), "jswApp", "cache4G", false)) {
                // Returns before anything changes, so the row stays paused and nothing is written
                // to the database.
                showWifiPop()
                return
            }
            if (task != null) {
                Aria.download(this).load(task.id).resume()
            } else {
                Aria.download(this).load(model.downloadUrl).setFilePath(model.filePath).create()
            }
            // Set to waiting rather than caching. The caching state arrives later through
            // onDownLoadProgressEvent.
            model.state = 0
        } else {
            if (task != null) {
                Aria.download(this).load(task.id).stop()
            }
            model.state = 2
        }
        // Empties greenDAO's identity cache so rowsOf reads current rows instead of stale cached
        // entities.
        App.instance.daoSession?.clear()
        // Several rows can describe the same lesson, so each one is given the new state.
        rowsOf(model).forEach {
            it.state = model.state
            App.instance.daoSession?.downLoadEntityDao?.update(it)
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Matches courseware rows on sku, course, lesperiod and user. Gives an empty list when the
     * session or DAO is null.
     */
    private fun rowsOf(model: DownLoadMangerBean) =
        App.instance.daoSession?.downLoadEntityDao?.queryBuilder()?.where(
            DownLoadEntityDao.Properties.Type.eq(3),
            DownLoadEntityDao.Properties.SkuId.eq(model.skuId),
            DownLoadEntityDao.Properties.CourseId.eq(model.courseId),
            DownLoadEntityDao.Properties.Lesperiod.eq(model.lesperiod),
            DownLoadEntityDao.Properties.UserId.eq(model.userId))?.build()?.list() ?: emptyList()

    private fun showWifiPop() {
        // Either button dismisses the popup. Only rightTv also opens SettingCacheActivity.
        wifiWindow = ChooseNormalWindow(activity, "当前设置禁止2G/3G/4G网络下载",
            "取消", ContextCompat.getColor(requireActivity(), R.color.color_666666),
            "更改设置", ContextCompat.getColor(requireActivity(), R.color.color_FF4E00), false,
            View.OnClickListener { v ->
                if (v.id == R.id.rightTv) {
                    startActivity(Intent(activity, SettingCacheActivity::class.java))
                }
                wifiWindow?.dismiss()
            })
        wifiWindow!!.showAtLocation(requireView(), Gravity.CENTER, 0, 0)
    }

    override fun initListener() {
    }

    override fun initData() {
    }

    override fun initImmersionBar() {
    }

    override fun onClick(v: View?) {
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Rows are checked only while the check marks show (edit mode).
        if (list[position].isShow) {
            list[position].isCheck = !list[position].isCheck
            adapter?.notifyItemChanged(position)
        }
    }

    /**
     * Reloading on every resume keeps the list in line with the database whenever the page
     * returns.
     */
    override fun onResume() {
        super.onResume()
        getList()
    }

    private fun getList() {
        list.clear()
        // Clearing first makes the query return fresh entities rather than cached ones.
        App.instance.daoSession!!.clear()
        // The OR over states 0 to 2 is ANDed with type 3 and the current user id, so finished (3)
        // rows and other users' rows are left out.
        val rows = App.instance.daoSession!!.downLoadEntityDao.queryBuilder()
            .whereOr(DownLoadEntityDao.Properties.State.eq(0), DownLoadEntityDao.Properties.State.eq(1), DownLoadEntityDao.Properties.State.eq(2))
            .where(DownLoadEntityDao.Properties.Type.eq(3), DownLoadEntityDao.Properties.UserId.eq(App.instance.user_2?.id))
            .build().list()
        // New beans are built each time, so check marks and edit flags set on the previous beans
        // are not carried over.
        rows?.forEach {
            val bean = DownLoadMangerBean()
            bean.classTitle = it.classTitle
            bean.skuId = it.skuId
            bean.courseTitle = it.courseTitle
            bean.courseId = it.courseId
            bean.lesperiod = it.lesperiod
            bean.lesperiodName = it.lesperiodName
            bean.downloadUrl = it.downloadUrl
            bean.filePath = it.filePath
            bean.state = it.state
            bean.downLocation = it.downLocation
            bean.fileSize = it.fileSize
            bean.type = it.type
            bean.userId = it.userId
            list.add(bean)
        }
        refreshView()
    }

    private fun refreshView() {
        // Picks the status view after the refresh: empty when no unfinished downloads remain,
        // content otherwise.
        adapter?.refresh(list)
        if (list.isEmpty()) {
            requireView().findViewById<MultipleStatusView>(R.id.statusView).showEmpty()
        } else {
            requireView().findViewById<MultipleStatusView>(R.id.statusView).showContent()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownLoadProgressEvent(event: DownLoadProgressEvent) {
        // An iterator is used so a finished download can be removed during the loop.
        val iterator = list.iterator()
        var changed = false
        while (iterator.hasNext()) {
            val bean = iterator.next()
            // More than one bean may match the URL, and each match is updated.
            if (bean.downloadUrl == event.entity.downloadUrl && bean.userId == App.instance.user_2?.id) {
                bean.downLocation = event.entity.downLocation
                bean.fileSize = event.entity.fileSize
                bean.state = event.entity.state
                if (bean.state == 3) {
                    iterator.remove()
                }
                changed = true
            }
        }
        // Events for downloads not in this list change nothing and cause no redraw.
        if (changed) {
            refreshView()
        }
    }

    /** Shows (true) or hides the check marks; false when there is nothing to edit. */
    fun allEdit(edit: Boolean): Boolean {
        // With nothing listed, edit mode is refused and no flags change.
        if (list.isEmpty()) {
            return false
        }
        list.forEach { it.isShow = edit }
        adapter?.notifyDataSetChanged()
        return true
    }

    /**
     * Only flips the flags; delete acts on them later.
     */
    fun checkAll(check: Boolean) {
        list.forEach { it.isCheck = check }
        adapter?.notifyDataSetChanged()
    }

    /** Cancels the checked downloads: rows, Aria tasks and partial files. */
    fun delete() {
        if (list.isEmpty()) return
        // Counts checked beans whose database rows were actually found and deleted.
        var num = 0
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val bean = iterator.next()
            if (!bean.isCheck) continue
            // Cleared before each lookup so rowsOf sees the deletions made in earlier rounds of
            // the loop.
            App.instance.daoSession?.clear()
            val rows = rowsOf(bean)
            // A checked bean with no rows is skipped and stays in the list.
            if (rows.isEmpty()) continue
            num++
            rows.forEach { App.instance.daoSession?.downLoadEntityDao?.delete(it) }
            // Looks for rows left with this URL after the delete. If another user's row still
            // points at the same URL, the task and the file are kept and only this user's rows go.
            val shared = (App.instance.daoSession?.downLoadEntityDao?.queryBuilder()
                ?.where(DownLoadEntityDao.Properties.DownloadUrl.eq(bean.downloadUrl))?.count() ?: 0L) > 0
            if (!shared) {
                val task = Aria.download(this).getFirstDownloadEntity(bean.downloadUrl)
                if (task != null) {
                    // cancel(true) stops the task and asks Aria to remove its file as well.
                    Aria.download(this).load(task.id).cancel(true)
                }
                // The partial file at the stored path is also deleted directly.
                if (!bean.filePath.isNullOrEmpty()) {
                    ToolUtils.delete(File(bean.filePath))
                }
            }
            iterator.remove()
        }
        // No checked bean matched any row, so the user is prompted to choose items first.
        if (num == 0) {
            ToastUtil.showShort(activity, "请先选择删除项")
        }
        refreshView()
    }

    /**
     * Unregistering here matches the register in initView. The popup is dismissed so it does not
     * outlive the screen.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        if (wifiWindow?.isShowing == true) {
            wifiWindow?.dismiss()
        }
        super.onDestroy()
    }
}
