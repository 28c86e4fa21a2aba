/*
 * Shows the lessons of one course package as expandable groups and lets the user queue lesson
 * downloads, one at a time or all at once. getList loads the groups from the server in onResume
 * and marks each lesson's down flag from rows already in the local download table. Both download
 * paths either build a new DownLoadEntity or copy the file path and progress of an existing row
 * with the same URL. They then save the row and start an Aria task. Downloads are gated by the
 * mobile-network preference. The shared list is repainted from click handlers, the background
 * executor (through handler) and the completion event.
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
import com.bellevex.JswApp.entity.DownClassHourBean
import com.bellevex.JswApp.entity.DownLoadEntity
import com.bellevex.JswApp.event.DownLoadProgressEvent
import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.greenDao.DownLoadEntityDao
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

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChooseDownCourseFragment : BaseFragment(), AdapterView.OnItemClickListener {
    /**
     * Outer adapter over list; getList swaps its data with refresh, and the handler and event
     * subscriber redraw through it.
     */
    var adapter: BaseRecyclerAdapter<DownClassHourBean.DataBean>? = null
    private var wifiWindow: ChooseNormalWindow? = null
    var skuId = ""
    /**
     * Shared group data: filled by getList, walked by onItemClick, checkAll and the completion
     * event, and read by the outer adapter.
     */
    var list= ArrayList<DownClassHourBean.DataBean>()
    /**
     * classTitle, imageUrl and keyVal are copied into every DownLoadEntity built here, so checkAll
     * or setData must set them before a lesson is tapped.
     */
    var classTitle=""
    var imageUrl=""
    var keyVal=""
    /**
     * An instance method, not a companion factory, so it needs an existing fragment; it stores
     * skuId in the arguments, and initView reads it back.
     */
    fun newInstance(skuId: String): ChooseDownCourseFragment {
        val fragment = ChooseDownCourseFragment()
        val bundle = Bundle()
        bundle.putString("skuId", skuId)
        fragment.arguments = bundle
        return fragment
    }


    /**
     * Registers for EventBus before building the list; onDestroy unregisters, so the two calls
     * must stay paired.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        // skuId stays the empty string unless the arguments carry it; checkAll and setData can
        // overwrite it later.
        if(arguments?.get("skuId")!=null) skuId=arguments?.get("skuId") as String
        val manager = LinearLayoutManager(activity)
        manager.isSmoothScrollbarEnabled = true
        manager.isAutoMeasureEnabled = true
        view!!.findViewById<RecyclerView>(R.id.downRv).layoutManager = manager
        view!!.findViewById<RecyclerView>(R.id.downRv).setHasFixedSize(true)
        // Passing this as the item listener routes taps on a group row to onItemClick, which
        // toggles isCheck.
        adapter = object :BaseRecyclerAdapter<DownClassHourBean.DataBean>(list, R.layout.item_choose_download_course_hour,this) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: DownClassHourBean.DataBean, position: Int) {
                (holder?.findViewById(R.id.item_download_rl) as RoundRectLayout).setCornerRadius(5)
                // isCheck drives both the check icon and whether the nested lesson list is
                // visible, so expanding a group is just this flag plus a rebind.
                if(model.isCheck){
                    (holder?.findViewById(R.id.titleIv) as ImageView).setImageResource(R.drawable.icon_live_class_check)
                    holder!!.itemView.findViewById<View>(R.id.listRv).visibility=View.VISIBLE
                }else{
                    (holder?.findViewById(R.id.titleIv) as ImageView).setImageResource(R.drawable.icon_live_class_uncheck)
                    holder!!.itemView.findViewById<View>(R.id.listRv).visibility=View.GONE
                }
                // examType 1 picks icon_examtype_two; every other value, 0 included, picks
                // icon_examtype_one.
                if(model.examType==1)
                    (holder?.findViewById(R.id.examTypeIv) as ImageView).setImageResource(R.drawable.icon_examtype_two)
                else
                    (holder?.findViewById(R.id.examTypeIv) as ImageView).setImageResource(R.drawable.icon_examtype_one)
               holder?.text(R.id.titleTv,model.name?:"")
                // A fresh nested adapter is built on every bind; groups with a null or empty
                // lesson list get their inner adapter cleared instead.
                if(model.listLesperiod!=null&&model.listLesperiod.isNotEmpty()){
                    // The inner adapter's click listener carries the whole single-lesson download
                    // flow; chapterPosition indexes model.listLesperiod.
                    val adapter= object : BaseRecyclerAdapter<DownClassHourBean.DataBean.ListLesperiodBean>(model.listLesperiod, R.layout.item_choose_download_course_hour_lesson,
                        object: AdapterView.OnItemClickListener {
                            override fun onItemClick(parent: AdapterView<*>?, view: View?, chapterPosition: Int, id: Long) {
                                // On a mobile connection with the cache4G preference unset or
                                // false, only the settings popup is shown and nothing is queued.
                                if(NetUtil.getNetWorkState(activity)==NetUtil.NETWORK_MOBILE&&! SPUtils.getBooleanPreference(activity!!,"jswApp","cache4G",false)){
                                    showWifiPop()
                                }else {
                                    // The local list here shadows the fragment's list field; it
                                    // counts this user's rows in states 0, 1 or 2 whose type is
                                    // one of 1, 2, 4, 5, 6 or 10.
                                    val daoSession = App.instance.daoSession
                                    val list = daoSession?.downLoadEntityDao?.queryBuilder()
                                        ?.whereOr(
                                            DownLoadEntityDao.Properties.State.eq(0),
                                            DownLoadEntityDao.Properties.State.eq(1),
                                            DownLoadEntityDao.Properties.State.eq(2)
                                        )?.whereOr(
                                            DownLoadEntityDao.Properties.Type.eq(1),
                                            DownLoadEntityDao.Properties.Type.eq(2),
                                            DownLoadEntityDao.Properties.Type.eq(4),
                                            DownLoadEntityDao.Properties.Type.eq(5),
                                            DownLoadEntityDao.Properties.Type.eq(6),
                                            DownLoadEntityDao.Properties.Type.eq(10)
                                        )?.where(DownLoadEntityDao.Properties.UserId.eq(App.instance.user_2?.id))?.build()?.list()
                                    // With five such rows already stored (for example four waiting
                                    // and one running), the tap is refused with a toast and the
                                    // row is not redrawn.
                                    if(list!=null&&list.size>=5){
                                        ToastUtil.showShort(activity,"最多添加5个下载项")
                                        return
                                    }
                                    // The tapped lesson; its down flag decides below whether any
                                    // work is done.
                                    val lesperiodBean = model.listLesperiod[chapterPosition]
                                    //友盟统计
                                    val map=HashMap<String,String>()
                                    map["skuid"]=skuId
                                    map["courseId"]=model.id
                                    map["lesperiod"]=lesperiodBean.id
                                    // Reports the tap with the sku, course and lesson ids before
                                    // the download state is checked.
                                    MobclickAgent.onEvent(activity,"event167",map)
                                    // Only lessons with down 0 are queued; taps on lessons already
                                    // marked 1 or 2 only trigger the redraw at the end.
                                    if(lesperiodBean.down==0){
                                        //下载之前，检测数据库是否存在，若存在，则直接用原下载链接
                                        App.instance.daoSession!!.clear()
                                        // Looks for an existing row by the rewritten URL; the same
                                        // replace is applied when the row is written, so lookups
                                        // and stored values use one form.
                                        val downLoadList=App.instance.daoSession!!.downLoadEntityDao.queryBuilder().where(DownLoadEntityDao.Properties.DownloadUrl.eq(lesperiodBean.urlLiveDownload.replace("https://YOUR_APP_ID.vod2.myqcloud.com","http://media.example"))).build().list()
                                        // No usable row with this URL: a brand-new entry starting
                                        // at state 0, location 0 and size 0.
                                        if(downLoadList==null||downLoadList.isEmpty()||downLoadList[0]==null){
                                            val bean = DownLoadEntity()
                                            bean.classTitle=classTitle
                                            bean.downloadUrl=lesperiodBean.urlLiveDownload.replace("https://YOUR_APP_ID.vod2.myqcloud.com","http://media.example")
                                            bean.skuId=skuId
                                            bean.keyVal=keyVal
                                            bean.courseTitle=model?.name
                                            bean.courseId=model?.id
                                            bean.state=0
                                            bean.downLocation=0
                                            bean.fileSize=0
                                            bean.examType= model.examType
                                            // Lesson type 3 is stored as type 10; every other type
                                            // is stored unchanged, which is why the count query
                                            // above includes 10.
                                            if(lesperiodBean.type==3){
                                                bean.type=10
                                            }else {
                                                bean.type= lesperiodBean.type
                                            }
                                            bean.userId=App.instance.user_2!!.id
                                            bean.lesperiod= lesperiodBean.id
                                            bean.lesperiodName= lesperiodBean.name
                                            bean.imageUrl=imageUrl
                                            // The download is only started when the URL starts
                                            // with one of the listed scheme prefixes; otherwise
                                            // the lesson is reset and an error toast shown.
                                            if(bean.downloadUrl!=null&&(bean.downloadUrl.startsWith("https")||bean.downloadUrl.startsWith("http")
                                                    ||bean.downloadUrl.startsWith("ftp")
                                                    ||bean.downloadUrl.startsWith("rtsp")
                                                    ||bean.downloadUrl.startsWith("mms"))){
                                                val dir = ToolUtils.getDir(activity)
                                                val time = System.currentTimeMillis()
                                                // File name is (chapterPosition + 1), then the
                                                // current milliseconds, then fileExtension(url): for
                                                // the third lesson at time 12345 it starts with
                                                // "312345".
                                                bean.filePath = File(
                                                    dir,
                                                    "" + (chapterPosition + 1) + time + ToolUtils.fileExtension(bean.downloadUrl)
                                                ).absolutePath
                                                //插入数据库
                                                App.instance.daoSession!!.downLoadEntityDao.insert(bean)
                                                // Inside this anonymous listener, this is the
                                                // listener object, not the fragment that checkAll
                                                // passes.
                                                Aria.download(this)
                                                    .load(bean.downloadUrl) //读取下载地址
                                                    .setFilePath(bean.filePath) //设置文件保存的完整路径
                                                    .create()
                                                // Marks the lesson as caching; the notifyItemChanged
                                                // below repaints its label.
                                                model.listLesperiod[chapterPosition].down = 1
                                            }else{
                                                model.listLesperiod[chapterPosition].down = 0
                                                ToastUtil.showShort(activity, "下载链接错误")
                                            }
                                        }else {
                                            // A row with this URL exists: the new entry reuses its
                                            // URL, file path, state, location, size and exam type,
                                            // so the same file target is shared.
                                            val bean = DownLoadEntity()
                                            bean.classTitle=classTitle
                                            bean.downloadUrl=downLoadList[0].downloadUrl
                                            bean.skuId=skuId
                                            bean.keyVal=keyVal
                                            bean.courseTitle=model?.name
                                            bean.courseId=model?.id
                                            bean.state=downLoadList[0].state
                                            bean.downLocation=downLoadList[0].downLocation
                                            bean.fileSize=downLoadList[0].fileSize
                                            bean.examType= downLoadList[0].examType
                                            if(lesperiodBean.type==3){
                                                bean.type=10
                                            }else {
                                                bean.type= lesperiodBean.type
                                            }
                                            bean.userId=App.instance.user_2!!.id
                                            bean.lesperiod= lesperiodBean.id
                                            bean.lesperiodName= lesperiodBean.name
                                            bean.filePath=downLoadList[0].filePath
                                            bean.imageUrl=imageUrl
                                            if(bean.downloadUrl!=null&&(bean.downloadUrl.startsWith("https")||bean.downloadUrl.startsWith("http")
                                                    ||bean.downloadUrl.startsWith("ftp")
                                                    ||bean.downloadUrl.startsWith("rtsp")
                                                    ||bean.downloadUrl.startsWith("mms"))){
                                                //插入数据库
                                                App.instance.daoSession!!.downLoadEntityDao.insert(bean)
                                                Aria.download(this)
                                                    .load(bean.downloadUrl) //读取下载地址
                                                    .setFilePath(bean.filePath) //设置文件保存的完整路径
                                                    .create()
                                                // If the existing row is already at state 3 the
                                                // lesson shows as cached (2) at once; any other
                                                // state shows caching (1).
                                                model.listLesperiod[chapterPosition].down = if (downLoadList[0].state == 3) 2 else 1
                                            }else{
                                                model.listLesperiod[chapterPosition].down = 0
                                                ToastUtil.showShort(activity, "下载链接错误")
                                            }
                                        }
                                    }
                                    (holder?.findViewById(R.id.listRv) as RecyclerView).adapter!!.notifyItemChanged(chapterPosition)
                                }
                            }
                        }
                    ){
                        // down 2 shows the cached label, 1 the caching label, and anything else an
                        // empty label.
                        override fun onBindViewHolder(holder: SmartViewHolder?, model: DownClassHourBean.DataBean.ListLesperiodBean?, position: Int) {
                            holder?.text(R.id.titleTv,model!!.name?:"")
                            // Every lesson row shows the same local movie icon.
                            GlideImageLoader().displayImageView(activity,R.drawable.icon_down_movie,holder?.findViewById(R.id.movieIv) as ImageView)
                            if(model!!.down==2){
                                holder?.text(R.id.downTv,"已缓存")
                            }else if(model.down==1){
                                holder?.text(R.id.downTv,"缓存中")
                            }else {
                                holder?.text(R.id.downTv,"")
                            }
                        }

                    }
                    // Each nested list gets its own manager with nested scrolling off, so it sizes
                    // to its content inside the outer list.
                    val manager = LinearLayoutManager(activity)
                    manager.isSmoothScrollbarEnabled = true
                    manager.isAutoMeasureEnabled = true
                    (holder?.findViewById(R.id.listRv) as RecyclerView).isNestedScrollingEnabled = false
                    (holder?.findViewById(R.id.listRv) as RecyclerView).layoutManager=manager
                    (holder?.findViewById(R.id.listRv) as RecyclerView).setHasFixedSize(true)
                    (holder?.findViewById(R.id.listRv) as RecyclerView).adapter=adapter
                }else{
                    (holder?.findViewById(R.id.listRv) as RecyclerView).adapter=null
                }
            }
        }
        view!!.findViewById<RecyclerView>(R.id.downRv).adapter = adapter
    }

    /**
     * Toggles the tapped group's isCheck and rebinds only that row, which shows or hides its
     * lesson list.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        list[position].isCheck= !list[position].isCheck
        this.adapter!!.notifyItemChanged(position)
    }

    /**
     * Reloads on every resume so status labels pick up downloads that changed while the fragment
     * was hidden.
     */
    override fun onResume() {
        super.onResume()
        getList()
    }
    /**
     * Fetches the lessons for skuId and, on the main thread, merges local download state into them
     * before showing them.
     */
    private fun getList() {
        RetrofitFactory.getFactory().createService().listUserDownloadLesperiod(skuId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<DownClassHourBean> (activity) {
                override fun onSuccess(t: DownClassHourBean?) {
                    // Only code 0 counts as success; any other code shows the empty view.
                    if (t != null && t.code == 0) {
                        if(t.data?.isEmpty()==false) {
                            // The old groups are cleared only when the new response has data;
                            // otherwise list keeps its previous contents.
                            list?.clear()
                            //获取下载状态，更改界面显示
                            val dbManager =
                                App.instance.daoSession!!
                            // Clearing the session makes the query below return current rows
                            // rather than cached entities.
                            dbManager.clear()
                            // Rows are matched by sku and current user, so another user's
                            // downloads never mark lessons here.
                            val sql = dbManager.downLoadEntityDao.queryBuilder().where(DownLoadEntityDao.Properties.SkuId.eq(skuId),DownLoadEntityDao.Properties.UserId.eq(App.instance.user_2?.id)).build()
                            val downLoadList = sql.list()
                            if(downLoadList!=null&&!downLoadList.isEmpty()) {
                                // A lesson is marked when a row has the same course id and lesson
                                // id: state 3 gives down 2, any other state down 1. Lessons
                                // without a row keep the value the server sent.
                                for (classHour in t.data) {
                                    for (downLoadItem in downLoadList) {
                                        if(classHour.id == downLoadItem.courseId&&classHour.listLesperiod!=null) {
                                            for (classLesson in classHour.listLesperiod) {
                                                if(downLoadItem.lesperiod == classLesson.id) {
                                                    if (downLoadItem.state == 3) {
                                                        classLesson.down =2
                                                    } else {
                                                        classLesson.down =1
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            list?.addAll(t.data)
                            // requireView throws if the callback arrives after the view is gone.
                            requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
                        }else{
                            requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
                        }
                    }else{
                        requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
                    }
                    // Runs on every success path, so the adapter shows whatever list holds after
                    // the branches above.
                    adapter?.refresh(list)
                }

                 // Any request failure shows the empty view; list is left as it was.
                 override fun onFail(e: ApiException?) {
                     requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
                 }
            })
    }
    /**
     * Stores the four values used for new rows, applies the same network gate as a single tap,
     * then queues every lesson whose down is 0 on the app's single-thread executor.
     */
    fun checkAll(classTitle:String, imageUrl: String, skuId: String, keyVal: String){
        this.classTitle=classTitle
        this.imageUrl=imageUrl
        this.skuId=skuId
        this.keyVal=keyVal
        if(NetUtil.getNetWorkState(activity)==NetUtil.NETWORK_MOBILE&&! SPUtils.getBooleanPreference(activity!!,"jswApp","cache4G",false)){
            showWifiPop()
            return
        }
        // Nothing to queue before getList has filled the list.
        if(list==null||list.isEmpty())return
        //开起一个异步线程
        val fragment=this
        // A shallow copy: the groups inside are shared with list, so the down changes made below
        // are visible to the adapter.
        val snapshot = ArrayList(list)
        // The database work and task creation run off the main thread; the UI is only refreshed
        // through handler when the loop ends.
        App.instance.singleThreadExecutor!!.execute {
            for (classHour in snapshot) {
                if (classHour.listLesperiod != null&&classHour.listLesperiod.isNotEmpty()) {
                    //加入下载项到队列中
                    val adapterLength = classHour.listLesperiod.size
                    for (i in 0 until adapterLength) {
                        // Lessons already caching or cached are skipped, so calling checkAll twice
                        // queues only what is new.
                        if (classHour.listLesperiod[i].down == 0) {
                            //下载之前，检测数据库是否存在，若存在，则直接用原下载链接
                            val daoSession = App.instance.daoSession!!
                            // Cleared before each lookup so rows written earlier in this same loop
                            // are read fresh.
                            daoSession.clear()
                            // Same URL rewrite as the single-tap path, so a lesson already stored
                            // under that URL is found and reused.
                            val downLoadList=App.instance.daoSession!!.downLoadEntityDao.queryBuilder().
                                    where(DownLoadEntityDao.Properties.DownloadUrl.eq(
                                            classHour.listLesperiod[i].urlLiveDownload.replace("https://YOUR_APP_ID.vod2.myqcloud.com","http://media.example")
                                    )).build().list()
                            // New row, same field rules as a single tap: type 3 is stored as 10,
                            // and state, location and size start at 0.
                            if(downLoadList==null||downLoadList.isEmpty()||downLoadList[0]==null){
                                val bean = DownLoadEntity()
                                bean.classTitle = classTitle
                                bean.downloadUrl =classHour.listLesperiod[i].urlLiveDownload.replace("https://YOUR_APP_ID.vod2.myqcloud.com","http://media.example")
                                bean.skuId = skuId
                                bean.keyVal = keyVal
                                bean.courseTitle = classHour?.name
                                bean.courseId = classHour?.id
                                bean.state = 0
                                bean.downLocation = 0
                                bean.fileSize = 0
                                bean.examType = classHour.examType
                                if (classHour.listLesperiod[i].type == 3) {
                                    bean.type = 10
                                } else {
                                    bean.type = classHour.listLesperiod[i].type
                                }
                                bean.userId = App.instance.user_2!!.id
                                bean.lesperiod = classHour.listLesperiod[i].id
                                bean.lesperiodName = classHour.listLesperiod[i].name
                                bean.imageUrl = imageUrl
                                if (bean.downloadUrl != null && (bean.downloadUrl.startsWith("https") || bean.downloadUrl.startsWith("http")
                                            || bean.downloadUrl.startsWith("ftp")
                                            || bean.downloadUrl.startsWith("rtsp")
                                            || bean.downloadUrl.startsWith("mms"))
                                ) {
                                    // File name uses the lesson index i plus 1, then the time,
                                    // then the extension; lesson index 0 at time 12345 gives a
                                    // name starting with "112345".
                                    val dir = ToolUtils.getDir(activity)
                                    val time = System.currentTimeMillis()
                                    bean.filePath = File(
                                        dir,
                                        "" + (i + 1) + time + ToolUtils.fileExtension(bean.downloadUrl)
                                    ).absolutePath
                                    //插入数据库
                                    App.instance.daoSession!!.downLoadEntityDao.insertOrReplace(bean)
                                    // The fragment is captured as fragment so Aria gets it from
                                    // inside the executor lambda.
                                    Aria.download(fragment)
                                        .load(bean.downloadUrl) //读取下载地址
                                        .setFilePath(bean.filePath) //设置文件保存的完整路径
                                        .create()
                                    // Marked caching in the shared group object; the screen is
                                    // repainted after the loop.
                                    classHour.listLesperiod[i].down = 1
                                } else {
                                    // A URL with none of the listed prefixes resets the lesson to
                                    // 0 and shows an error toast.
                                    classHour.listLesperiod[i].down = 0
                                    ToastUtil.showShort(activity, "下载链接错误")
                                }
                            }else {
                                // Reuses the existing row's URL, file path, state, exam type,
                                // location and size, as the single-tap path does.
                                val bean = DownLoadEntity()
                                bean.classTitle = classTitle
                                bean.downloadUrl =downLoadList[0].downloadUrl
                                bean.skuId = skuId
                                bean.keyVal = keyVal
                                bean.courseTitle = classHour?.name
                                bean.courseId = classHour?.id
                                bean.state =downLoadList[0].state
                                bean.examType = downLoadList[0].examType
                                bean.downLocation = downLoadList[0].downLocation
                                bean.fileSize = downLoadList[0].fileSize
                                if (classHour.listLesperiod[i].type == 3) {
                                    bean.type = 10
                                } else {
                                    bean.type = classHour.listLesperiod[i].type
                                }
                                bean.userId = App.instance.user_2!!.id
                                bean.lesperiod = classHour.listLesperiod[i].id
                                bean.lesperiodName = classHour.listLesperiod[i].name
                                bean.filePath =downLoadList[0].filePath
                                bean.imageUrl = imageUrl
                                if (bean.downloadUrl != null && (bean.downloadUrl.startsWith("https") || bean.downloadUrl.startsWith("http")
                                        || bean.downloadUrl.startsWith("ftp")
                                        || bean.downloadUrl.startsWith("rtsp")
                                        || bean.downloadUrl.startsWith("mms"))
                                ) {
                                    //插入数据库
                                    App.instance.daoSession!!.downLoadEntityDao.insertOrReplace(bean)
                                    Aria.download(fragment)
                                        .load(bean.downloadUrl) //读取下载地址
                                        .setFilePath(bean.filePath) //设置文件保存的完整路径
                                        .create()
                                    // A reused row already at state 3 shows as cached at once;
                                    // otherwise caching.
                                    classHour.listLesperiod[i].down = if (downLoadList[0].state == 3) 2 else 1
                                } else {
                                    classHour.listLesperiod[i].down = 0
                                    ToastUtil.showShort(activity, "下载链接错误")
                                }
                            }
                        }
                    }
                }
            }
            // Asks the main-thread handler to repaint only if the activity still exists and is not
            // finishing.
            if(activity!=null&&!activity!!.isFinishing){
                handler.sendEmptyMessage(1)
            }
        }
    }
    /**
     * Same four values as checkAll, stored without queueing anything, so later single-lesson taps
     * build rows with them.
     */
    fun setData(classTitle: String, imageUrl: String, skuId: String, keyVal: String) {
        this.classTitle=classTitle
        this.imageUrl=imageUrl
        this.skuId=skuId
        this.keyVal=keyVal
    }
    override fun initData() {

    }
    override fun getContentView(): Int {
        return R.layout.fragment_download_class_hour
    }

    override fun initListener() {

    }

    override fun onClick(v: View?) {
    }
    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment; it is
     * the bridge from checkAll's worker back to the adapter.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Only message 1 is handled, and only while the activity is alive, before the whole
            // list is redrawn.
            if(msg.what==1&&activity!=null&&!activity!!.isFinishing)
                adapter?.notifyDataSetChanged()
        }
    }

    override fun initImmersionBar() {

    }

    /**
     * Unregisters before the base class tears down, pairing the register done in initView.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Offers two choices: the right button opens the cache settings screen, and both buttons close
     * the popup. It is shown centred over allLl, so the view must exist.
     */
    fun showWifiPop() {
        wifiWindow = ChooseNormalWindow(activity,"当前设置禁止2G/3G/4G网络下载",
            "取消", ContextCompat.getColor(activity!!, R.color.color_666666),
            "更改设置", ContextCompat.getColor(activity!!, R.color.color_FF4E00),
            false,object : View.OnClickListener {
                override fun onClick(v: View) {
                    when(v.id){
                        R.id.rightTv->{
                            //到设置界面
                            startActivity(Intent(activity, SettingCacheActivity::class.java))
                            wifiWindow?.dismiss()
                        }
                        R.id.leftTv->{
                            wifiWindow?.dismiss()
                        }
                    }
                }
            })
        wifiWindow?.showAtLocation(view!!.findViewById<LinearLayout>(R.id.allLl), Gravity.CENTER, 0, 0)
    }

    /**
     * Runs on the main thread, so it can touch list and the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownLoadProgressEvent(downLoadProgressEvent: DownLoadProgressEvent) {
        // Only events whose entity reached state 3 are handled; other progress updates are
        // ignored.
        if(downLoadProgressEvent.entity!=null&& downLoadProgressEvent.entity.state==3) {
            //已经下载完成更改某个数据
            for (classHour in list) {
                if (classHour.listLesperiod != null) {
                    // Every lesson with the finished lesperiod id is set to cached, across all
                    // groups, followed by one full redraw.
                    for (classLesson in classHour.listLesperiod) {
                        if (classLesson.id == downLoadProgressEvent.entity.lesperiod) {
                            classLesson.down = 2
                        }
                    }
                }
            }
            adapter?.notifyDataSetChanged()
        }
    }
}
