/*
 * Lists the courses of one sku and lets the user queue their lesson documents for download,
 * recording each queued lesson as a type-3 DownLoadEntity row through greenDAO. onResume fetches
 * the course list with Retrofit and merges the stored rows into each lesson's down flag. Lessons
 * with no label show 0, lessons in progress show 1 (缓存中), and lessons whose row has state 3 show 2
 * (已缓存). Tapping a course expands its nested lesson list. Tapping a lesson, or calling checkAll to
 * cover every lesson, either copies a stored row with the same URL or inserts a new row and starts
 * an Aria download. EventBus completion events and a Handler keep the list redrawn, and the four
 * string fields should be set through setData or checkAll before rows are written, because each
 * row copies them.
 */
package com.bellevex.JswApp.fragments

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout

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
import com.bellevex.JswApp.entity.DownLoadEntity
import com.bellevex.JswApp.entity.RespDownCourseWareBean
import com.bellevex.JswApp.event.DownLoadProgressEvent
import com.bellevex.JswApp.greenDao.DownLoadEntityDao
import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.utils.NetUtil
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.MultipleStatusView
import com.bellevex.JswApp.views.RoundRectLayout
import com.bellevex.JswApp.views.popwindow.ChooseNormalWindow

import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.ArrayList
import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The fragment is itself the outer adapter's item click listener, since it is passed as `this`
 * when the adapter is built, so course-row taps arrive in onItemClick below.
 */
class ChooseDownCourseWareFragment : BaseFragment(), AdapterView.OnItemClickListener {
    /**
     * Built once in initView and null before that, so the null checks in getList and
     * onDownLoadProgressEvent skip redraws that arrive before the view exists.
     */
    var adapter: BaseRecyclerAdapter<RespDownCourseWareBean.DataBean>? = null
    /**
     * The course rows shared with the adapter. getList clears and refills this list in place,
     * while checkAll and the event handler change the lesson beans inside it, so their edits show
     * on the next notify.
     */
    var list = ArrayList<RespDownCourseWareBean.DataBean>()
    /**
     * Message 1 redraws the whole outer list. checkAll sends it from its worker thread and also
     * posts download starts through this handler. The no-argument Handler() binds to the Looper of
     * the thread that constructs the fragment.
     */
    private var handler: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                // A message that arrives after the host activity has gone or is finishing is
                // dropped, so the adapter is not touched for a closing screen.
                if (activity == null || activity!!.isFinishing)
                    return
                adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * This is an instance method, so callers need an existing fragment to use it. It creates a
     * fresh fragment and stores skuId under the "skuId" argument key that initView reads back.
     */
    fun newInstance(skuId: String): ChooseDownCourseWareFragment {
        val fragment = ChooseDownCourseWareFragment()
        var bundle = Bundle()
        bundle.putString("skuId", skuId)
        fragment.arguments = bundle
        return fragment
    }

    /**
     * skuId filters both the server request and the stored rows. classTitle, imageUrl and keyVal
     * are only copied into each new DownLoadEntity, and setData and checkAll overwrite all four.
     */
    var skuId = ""
    var classTitle = ""
    var imageUrl = ""
    var keyVal = ""
    override fun initImmersionBar() {
    }

    /**
     * Registers with EventBus here, which pairs with the unregister in onDestroy. skuId is read
     * from the arguments only when that key is present; otherwise the current value, such as one
     * set by setData, is kept.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        if (arguments?.get("skuId") != null)
            skuId = arguments?.get("skuId") as String
        var manager = LinearLayoutManager(activity)
        manager.isSmoothScrollbarEnabled = true
        manager.isAutoMeasureEnabled = true
        requireView(). findViewById<RecyclerView>(R.id.downRv).layoutManager = manager
        requireView(). findViewById<RecyclerView>(R.id.downRv).setHasFixedSize(true)
        // Each outer row binds one course. Its nested listRv is visible only while the course's
        // isCheck is true, and onItemClick toggles that value.
        adapter = object : BaseRecyclerAdapter<RespDownCourseWareBean.DataBean>(list, R.layout.item_choose_download_course_hour, this) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: RespDownCourseWareBean.DataBean, position: Int) {
                (holder?.findViewById(R.id.roundRect) as RoundRectLayout).setCornerRadius(5)
                if (model.isCheck) {
                    (holder?.findViewById(R.id.titleIv) as ImageView).setImageResource(R.drawable.icon_live_class_check)
                    holder!!.findViewById(R.id.listRv).visibility = View.VISIBLE
                } else {
                    (holder?.findViewById(R.id.titleIv) as ImageView).setImageResource(R.drawable.icon_live_class_uncheck)
                    holder!!.findViewById(R.id.listRv).visibility = View.GONE
                }
                (holder?.findViewById(R.id.examTypeIv) as ImageView).visibility = View.GONE
                holder?.text(R.id.titleTv, model.name ?: "")
                // For a course with lessons, a new nested adapter over its listLesperiodDoc is
                // built on every bind of the row. A course without lessons gets a null adapter, so
                // a recycled row does not keep showing another course's lessons.
                if (model.listLesperiodDoc != null && !model.listLesperiodDoc.isEmpty()) {
                    // The nested click listener captures this row's course (model) and holder. The
                    // position it receives is therefore the lesson index within that course.
                    val adapter1 = object : BaseRecyclerAdapter<RespDownCourseWareBean.DataBean.ListLesperiodDocBean>(
                            model.listLesperiodDoc,
                            R.layout.item_choose_download_course_hour_lesson,
                            object : AdapterView.OnItemClickListener {
                                // 下载
                                override fun onItemClick(
                                    parent: AdapterView<*>?,
                                    view: View?,
                                    position: Int,
                                    id: Long
                                ) {

                                    // on mobile data, only allowed when caching over 4G is enabled
                                    if (NetUtil.getNetWorkState(activity) == NetUtil.NETWORK_MOBILE
                                            && !SPUtils.getBooleanPreference(activity!!,"jswApp","cache4G",false)) {
                                        // The preference defaults to false, so on mobile data the
                                        // popup appears and nothing is recorded until the cache4G
                                        // setting is turned on.
                                        showWifiPop()
                                        return
                                    }
                                    // greenDAO ANDs the whereOr group with the where conditions.
                                    // The filter is therefore (state 0, 1 or 2) and type 3 and
                                    // this sku and this user, so rows in state 3 are not counted.
                                    var list: List<DownLoadEntity>? = App.instance.daoSession?.downLoadEntityDao?.queryBuilder()
                                            ?.whereOr(
                                                DownLoadEntityDao.Properties.State.eq(0),
                                                DownLoadEntityDao.Properties.State.eq(1),
                                                DownLoadEntityDao.Properties.State.eq(2))
                                            ?.where(
                                                DownLoadEntityDao.Properties.Type.eq(3),
                                                DownLoadEntityDao.Properties.SkuId.eq(skuId),
                                                DownLoadEntityDao.Properties.UserId.eq(App.instance.user_2?.id))
                                            ?.build()?.list()
                                    // Five or more matching rows block the tap with a toast. For
                                    // example, with 4 rows the tap goes ahead and the count can
                                    // reach 5. The cap is per sku and user, and checkAll does not
                                    // apply it.
                                    if (list != null && list.size >= 5) {
                                        ToastUtil.showShort(activity, "最多添加5个下载项")
                                        return
                                    }
                                    if (model.listLesperiodDoc != null && !model.listLesperiodDoc.isEmpty()) {
                                        // The analytics event carries the sku, course and lesson
                                        // ids and is sent before any database work, whether or not
                                        // the lesson is then queued.
                                        var actionProperties = HashMap<String, String>()
                                        actionProperties.put("skuid", skuId)
                                        actionProperties.put("courseId", model.id)
                                        actionProperties.put("lesperiod", model.listLesperiodDoc[position].id)
                                        MobclickAgent.onEvent(
                                            activity,
                                            "event167",
                                            actionProperties
                                        )
                                        var courseDownBean = model.listLesperiodDoc[position]
                                        var dbBean = DownLoadEntity()
                                        // Only a lesson with down 0 is acted on. Tapping a lesson
                                        // that is in progress or cached just rebinds its row at
                                        // the end.
                                        if (courseDownBean.down == 0) {
                                            // Clears the greenDAO session cache so the URL lookup
                                            // returns current rows instead of entities already
                                            // cached in the session.
                                            App.instance.daoSession!!.clear()
                                            // Matches any stored row, for any sku, user or type,
                                            // whose downloadUrl equals this lesson's url.
                                            var list = App.instance.daoSession!!.downLoadEntityDao.queryBuilder().where(
                                                    DownLoadEntityDao.Properties.DownloadUrl.eq(courseDownBean.url)
                                            ).build().list()
                                            // The reuse path copies the first match's state,
                                            // downLocation, fileSize, examType and filePath.
                                            // Titles, ids and user come from this fragment and
                                            // lesson, and no new download is created.
                                            if (list != null && !list.isEmpty() && list[0] != null) {
                                                dbBean.classTitle = classTitle
                                                dbBean.skuId = skuId
                                                dbBean.keyVal  = keyVal
                                                dbBean.downloadUrl = list[0].downloadUrl
                                                dbBean.state = list[0].state
                                                dbBean.downLocation = list[0].downLocation
                                                dbBean.fileSize = list[0].fileSize
                                                dbBean.type = 3
                                                dbBean.examType = list[0].examType
                                                dbBean.userId = App.instance.user_2!!.id
                                                dbBean.lesperiod = courseDownBean.id
                                                dbBean.lesperiodName = courseDownBean.name
                                                dbBean.imageUrl = imageUrl
                                                dbBean.courseTitle = model.name
                                                dbBean.courseId = model.id
                                                dbBean.filePath = list[0].filePath
                                                if (dbBean.downloadUrl != null && (dbBean.downloadUrl.startsWith("https")
                                                                || dbBean.downloadUrl.startsWith("http")
                                                                || dbBean.downloadUrl.startsWith("ftp")
                                                                || dbBean.downloadUrl.startsWith("rtsp")
                                                                || dbBean.downloadUrl.startsWith("mms"))) {
                                                    App.instance.daoSession!!.downLoadEntityDao.insert(dbBean)
                                                    // On the reuse path the lesson is marked 2 straight
                                                    // away, whatever state was copied from the matching
                                                    // row.
                                                    model.listLesperiodDoc[position].down = 2
                                                } else {
                                                    // For a rejected URL nothing is inserted, the lesson
                                                    // stays at 0 and a toast is shown.
                                                    model.listLesperiodDoc[position].down = 0
                                                    ToastUtil.showShort(activity, "下载链接错误")
                                                }
                                            } else {
                                                // The new path starts the row with state,
                                                // downLocation and fileSize all at 0, and takes
                                                // examType from the course.
                                                dbBean.classTitle = classTitle
                                                dbBean.skuId = skuId
                                                dbBean.keyVal  = keyVal
                                                // Only the downloadUrl stored on the row gets the
                                                // prefix replaced. A URL that does not start with
                                                // that prefix is stored unchanged.
                                                var url = courseDownBean.url.replace(
                                                        "https://APP_ID.vod2.myqcloud.com",
                                                        "http://media.example"
                                                )
                                                    dbBean.downloadUrl = url
                                                dbBean.state = 0
                                                dbBean.downLocation = 0
                                                dbBean.fileSize = 0
                                                dbBean.type = 3
                                                dbBean.examType = model.examType
                                                dbBean.userId = App.instance.user_2!!.id
                                                dbBean.lesperiod = courseDownBean.id
                                                dbBean.lesperiodName = courseDownBean.name
                                                dbBean.imageUrl = imageUrl
                                                dbBean.courseTitle = model.name
                                                dbBean.courseId = model.id
                                                if (dbBean.downloadUrl != null && (dbBean.downloadUrl.startsWith("https")
                                                                || dbBean.downloadUrl.startsWith("http")
                                                                || dbBean.downloadUrl.startsWith("ftp")
                                                                || dbBean.downloadUrl.startsWith("rtsp")
                                                                || dbBean.downloadUrl.startsWith("mms"))
                                                ) {
                                                    // The file name is the current epoch milliseconds
                                                    // plus the extension of the last path segment of
                                                    // courseDownBean.url. For example, a URL ending
                                                    // "/v/abc.mp4" gives a name like "1700000000000.mp4"
                                                    // inside ToolUtils.getDir. A segment with no "."
                                                    // adds no extension.
                                                    dbBean.filePath = File(
                                                        ToolUtils.getDir(activity),
                                                        "${System.currentTimeMillis()}" + ToolUtils.fileExtension(courseDownBean.url)
                                                    ).absolutePath
                                                    // The row is inserted before the download is
                                                    // created, so the database already holds the file
                                                    // path Aria will write to.
                                                    App.instance.daoSession!!.downLoadEntityDao.insert(dbBean)
                                                    // Aria is given the lesson's own url, not the
                                                    // rewritten one stored on the row.
                                                    Aria.download(this).load(courseDownBean.url)
                                                            .setFilePath(dbBean.filePath)
                                                            .create()
                                                            // 开启下载
                                                    model.listLesperiodDoc[position].down = 1
                                                } else {
                                                    model.listLesperiodDoc[position].down = 0
                                                    ToastUtil.showShort(activity, "下载链接错误")
                                                }

                                            }
                                        }
                                    }
                                    (holder?.findViewById(R.id.listRv) as RecyclerView).adapter!!.notifyItemChanged(position)
                                }
                            }) {

                        // Sets the lesson's label from down: 2 shows the cached text, 1 the
                        // in-progress text, and any other value blank. Every lesson gets the same
                        // file icon.
                        override fun onBindViewHolder(holder: SmartViewHolder?, model: RespDownCourseWareBean.DataBean.ListLesperiodDocBean, position: Int) {
                            holder?.text(R.id.titleTv, model.name ?: "")
                            var glide = GlideImageLoader()
                            glide.displayImageView(activity, R.drawable.icon_down_file, holder?.findViewById(R.id.movieIv) as ImageView)
                            if (model.down == 2) {
                                holder?.text(R.id.downTv, "已缓存")
                            } else if (model.down == 1) {
                                holder?.text(R.id.downTv, "缓存中")
                            } else {
                                holder?.text(R.id.downTv, "")
                            }
                        }
                    }

                    // A fresh layout manager is made for each bind. Nested scrolling is disabled
                    // below so that scrolling inside the lessons moves the outer list.
                    var manager = LinearLayoutManager(activity)
                    manager.isSmoothScrollbarEnabled = true
                    manager.isAutoMeasureEnabled = true
                    (holder?.findViewById(R.id.listRv) as RecyclerView).isNestedScrollingEnabled = false
                    (holder?.findViewById(R.id.listRv) as RecyclerView).layoutManager = manager
                    (holder?.findViewById(R.id.listRv) as RecyclerView).setHasFixedSize(true)
                    (holder?.findViewById(R.id.listRv) as RecyclerView).adapter = adapter1
                } else {
                    (holder?.findViewById(R.id.listRv) as RecyclerView).adapter = null
                }
            }

        }
        requireView(). findViewById<RecyclerView>(R.id.downRv).adapter = adapter
        // Content is shown before any data loads. getList switches to the empty view later if the
        // response carries no courses.
        requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
    }

    /**
     * Flips the course's isCheck and rebinds only that row, which shows or hides its nested
     * lessons.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        list[position].isCheck = !list[position].isCheck
        adapter!!.notifyItemChanged(position)
    }

    override fun initData() {
    }

    override fun initListener() {
    }

    override fun onClick(v: View?) {
    }

    override fun getContentView(): Int {
        return R.layout.fragment_download_class_hour
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so the down flags are rebuilt from the database, for example
        // after returning from SettingCacheActivity.
        getList()
    }

    /**
     * The request runs on the IO scheduler and results arrive on the main thread, with
     * bindToLifecycle tying the subscription to the fragment's lifecycle. onFail is empty, so on
     * failure the list and the status view stay as they were.
     */
    private fun getList() {
        RetrofitFactory.getFactory().createService().listUserDownloadLesperiodDoc(skuId)
                .compose(bindToLifecycle<RespDownCourseWareBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespDownCourseWareBean>(activity) {
                    override fun onFail(e: ApiException?) {
                    }

                    override fun onSuccess(bean: RespDownCourseWareBean?) {
                        // Success needs code 0 and a non-empty data list. Otherwise the empty view
                        // is shown, the old list is kept, and it is still passed to refresh below.
                        if (bean != null && bean!!.code == 0 && bean!!.data != null && !bean!!.data.isEmpty()) {
                            list.clear()
                            // After clearing the cache, reads every stored row for this sku and
                            // user, whatever its type or state.
                            App.instance.daoSession!!.clear()
                            val list3 = App.instance.daoSession!!.downLoadEntityDao.queryBuilder().where(
                                    DownLoadEntityDao.Properties.SkuId.eq(skuId),
                                    DownLoadEntityDao.Properties.UserId.eq(App.instance.user_2?.id)).build().list()
                            if (list3 != null && !list3.isEmpty()) {
                                // A row applies when the course id equals the row's courseId and
                                // the lesson id equals its lesperiod. For example, a row with
                                // courseId "c1", lesperiod "l2" and state 3 sets lesson l2 of
                                // course c1 to 2, and the same row with state 1 sets it to 1.
                                // Lessons with no row are left unchanged here.
                                for (dataBean in bean!!.data) {
                                    for (downLoadEntity in list3) {
                                        if (dataBean.id == downLoadEntity.courseId && dataBean.listLesperiodDoc != null) {
                                            for (listLesperiodDocBean in dataBean.listLesperiodDoc) {
                                                if (downLoadEntity.lesperiod == listLesperiodDocBean.id) {
                                                    if (downLoadEntity.state == 3) {
                                                        listLesperiodDocBean.down = 2
                                                    } else {
                                                        listLesperiodDocBean.down = 1
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // The list is filled only after the merge, so the adapter sees the
                            // flags already set.
                            list.addAll(bean!!.data!!)
                            requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
                        } else {
                            requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
                        }
                        if (adapter != null) {
                            adapter!!.refresh(list)
                        }
                    }
                })
    }

    /**
     * Stores the four fields as setData does, applies the same mobile-data gate as a lesson tap,
     * then queues every lesson with down 0 across all courses on the app's single-thread executor.
     */
    fun checkAll(classTitle: String, imageUrl: String, skuId: String, keyVal: String) {
        this.classTitle = classTitle
        this.imageUrl = imageUrl
        this.skuId = skuId
        this.keyVal  = keyVal
        // on mobile data, only allowed when caching over 4G is enabled
        if (NetUtil.getNetWorkState(activity) == NetUtil.NETWORK_MOBILE
                && !SPUtils.getBooleanPreference(activity!!,"jswApp","cache4G",false)) {
            showWifiPop()
            return
        }
        if (list != null) {
            // The snapshot copies the list of references. getList clearing `list` therefore does
            // not disturb the loop, while down changes on the shared lesson beans still reach the
            // adapter.
            val snapshot = ArrayList(list)
            App.instance.singleThreadExecutor!!.execute {
                for (dataBean in snapshot) {
                    if (dataBean.listLesperiodDoc != null && !dataBean.listLesperiodDoc.isEmpty()) {
                        for (courseDownBean in dataBean.listLesperiodDoc) {
                            // Each lesson takes the same two paths as the click handler: reuse a
                            // stored row with the same URL and mark it 2, or insert a new row,
                            // start a download and mark it 1.
                            if (courseDownBean.down == 0) {
                                var dbBean = DownLoadEntity()
                                App.instance.daoSession!!.clear()
                                var list = App.instance.daoSession!!.downLoadEntityDao.queryBuilder().where(
                                        DownLoadEntityDao.Properties.DownloadUrl.eq(courseDownBean.url)
                                ).build().list()
                                if (list != null && !list.isEmpty() && list[0] != null) {
                                    dbBean.classTitle = classTitle
                                    dbBean.skuId = skuId
                                    dbBean.keyVal  = keyVal
                                    dbBean.downloadUrl = list[0].downloadUrl
                                    dbBean.state = list[0].state
                                    dbBean.downLocation = list[0].downLocation
                                    dbBean.fileSize = list[0].fileSize
                                    dbBean.examType = list[0].examType
                                    dbBean.type = 3
                                    dbBean.userId = App.instance.user_2!!.id
                                    dbBean.lesperiod = courseDownBean.id
                                    dbBean.lesperiodName = courseDownBean.name
                                    dbBean.imageUrl = imageUrl
                                    dbBean.courseTitle = dataBean.name
                                    dbBean.courseId = dataBean.id
                                    dbBean.filePath = list[0].filePath
                                    if (dbBean.downloadUrl != null && (dbBean.downloadUrl.startsWith("https")
                                                    || dbBean.downloadUrl.startsWith("http")
                                                    || dbBean.downloadUrl.startsWith("ftp")
                                                    || dbBean.downloadUrl.startsWith("rtsp")
                                                    || dbBean.downloadUrl.startsWith("mms"))) {
                                        App.instance.daoSession!!.downLoadEntityDao.insert(dbBean)
                                        courseDownBean.down = 2
                                    } else {
                                        courseDownBean.down = 0
                                        ToastUtil.showShort(activity, "下载链接错误")
                                    }
                                } else {
                                    var dbBean = DownLoadEntity()
                                    dbBean.classTitle = classTitle
                                    dbBean.skuId = skuId
                                    dbBean.keyVal  = keyVal
                                    var url = courseDownBean.url.replace(
                                            "https://APP_ID.vod2.myqcloud.com",
                                            "http://media.example"
                                    )
                                    dbBean.downloadUrl = url
                                    dbBean.state = 0
                                    dbBean.downLocation = 0
                                    dbBean.fileSize = 0
                                    dbBean.type = 3
                                    dbBean.userId = App.instance.user_2!!.id
                                    dbBean.lesperiod = courseDownBean.id
                                    dbBean.examType = dataBean.examType
                                    dbBean.lesperiodName = courseDownBean.name
                                    dbBean.imageUrl = imageUrl
                                    dbBean.courseTitle = dataBean.name
                                    dbBean.courseId = dataBean.id
                                    if (dbBean.downloadUrl != null && (dbBean.downloadUrl.startsWith("https")
                                                    || dbBean.downloadUrl.startsWith("http")
                                                    || dbBean.downloadUrl.startsWith("ftp")
                                                    || dbBean.downloadUrl.startsWith("rtsp")
                                                    || dbBean.downloadUrl.startsWith("mms"))) {
                                        // Uses the same timestamp-plus-extension file name as the
                                        // click path.
                                        dbBean.filePath = File(ToolUtils.getDir(activity), "${System.currentTimeMillis()}" +
                                                ToolUtils.fileExtension(courseDownBean.url)).absolutePath
                                        App.instance.daoSession!!.downLoadEntityDao.insert(dbBean)
                                        // The database insert stays on the worker thread, while
                                        // the Aria download creation is posted to the handler's
                                        // thread.
                                        handler!!.post(Runnable {
                                            Aria.download(this).load(courseDownBean.url).setFilePath(dbBean.filePath).create()
                                        })
                                        courseDownBean.down = 1
                                    } else {
                                        courseDownBean.down = 0
                                        ToastUtil.showShort(activity, "下载链接错误")
                                    }
                                }
                            }
                        }

                    }
                }
                // After every lesson is handled, the redraw is skipped if the activity has gone;
                // otherwise one message 1 refreshes the whole list.
                if (activity == null || activity!!.isFinishing)
                    return@execute
                handler!!.sendEmptyMessage(1)


            }
        }
    }

    /**
     * Only stores the four fields. A new skuId takes effect in the next getList, which runs on
     * resume.
     */
    fun setData(classTitle: String, imageUrl: String, skuId: String, keyVal: String) {
        this.classTitle = classTitle
        this.imageUrl = imageUrl
        this.skuId = skuId
        this.keyVal  = keyVal
    }

    /**
     * Holds the latest popup so its buttons and onDestroy can dismiss it. Each showWifiPop call
     * replaces it.
     */
    private var wifiWindow: ChooseNormalWindow? = null

    /**
     * Builds a two-button window with the network message. The left button dismisses it, and the
     * right button opens SettingCacheActivity and then dismisses it. The window is centred over
     * allLl.
     */
    fun showWifiPop() {
        val cancelCl = ContextCompat.getColor(activity!!, R.color.color_666666)
        val sureCl = ContextCompat.getColor(activity!!, R.color.color_FF4E00)
        wifiWindow = ChooseNormalWindow(
                activity,
                "当前设置禁止2G/3G/4G网络下载",
                "取消",
                cancelCl,
                "更改设置",
                sureCl,
                false,
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        when (v!!.id) {
                            R.id.leftTv -> {
                                if (wifiWindow != null) {
                                    wifiWindow!!.dismiss()
                                }
                            }
                            R.id.rightTv -> {
                                startActivity(Intent(activity, SettingCacheActivity::class.java))
                                if (wifiWindow != null) {
                                    wifiWindow!!.dismiss()
                                }
                            }
                        }
                    }

                })
        wifiWindow!!.showAtLocation(requireView().findViewById<LinearLayout>(R.id.allLl), Gravity.CENTER, 0, 0)
    }

    /**
     * Runs on the main thread and acts only on state 3 events. It matches lessons by lesperiod id
     * across every course, without checking courseId, and then redraws the whole list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownLoadProgressEvent(event: DownLoadProgressEvent) {
        if (event.entity?.state == 3) {
            for (dataBean in list) {
                if (dataBean.listLesperiodDoc != null) {
                    for (listLesperiodDocBean in dataBean.listLesperiodDoc) {
                        if (listLesperiodDocBean.id == event.entity?.lesperiod) {
                            listLesperiodDocBean.down = 2
                        }
                    }
                }
            }
            if (adapter != null) {
                adapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * Dismisses a showing popup and unregisters from EventBus before the base class tears down.
     */
    override fun onDestroy() {
        if (wifiWindow != null) {
            if (wifiWindow!!.isShowing)
                wifiWindow!!.dismiss()
        }
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
