/*
 * Lists the current user's finished downloads for one skuId as a two-level list, with courses as
 * rows and their lessons in a nested list, and lets the user select and delete them or open a
 * lesson for playback. Data flows from the greenDao DownLoadEntity table through getList, which
 * groups rows by courseId into MyCourseBean objects held in list, to the outer adapter. Each outer
 * row then builds its own inner adapter over that course's MyCourseLessonBean entries. The isEdit
 * flag and the isCheck/isSelect flags on the beans are shared state, read at bind time, so
 * setEdit, selectAll and delete only change flags or list contents and then ask the adapter to
 * redraw. initView must create the adapter before onResume calls getList; getList tolerates a null
 * adapter through safe calls.
 */
package com.bellevex.JswApp.fragments

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arialyy.aria.core.Aria
import com.bellevex.JswApp.App
import com.bellevex.JswApp.R
import com.bellevex.JswApp.activitys.ChooseCourseDownLoadActivity
import com.bellevex.JswApp.activitys.RePlayLocalActivity
import com.bellevex.JswApp.activitys.RePlayLocalRecordingActivity
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.DownLoadEntity
import com.bellevex.JswApp.entity.MyCourseBean
import com.bellevex.JswApp.entity.MyCourseLessonBean
import com.bellevex.JswApp.greenDao.DownLoadEntityDao
import com.bellevex.JswApp.utils.MPermissionUtils
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.UnZiper
import com.bellevex.JswApp.views.MultipleStatusView
import com.bellevex.JswApp.views.RoundRectLayout
import com.bellevex.JswApp.views.popwindow.UnZipPopupWindow
import com.umeng.analytics.MobclickAgent
import java.io.File

/**
 * Also acts as the outer adapter's item click listener, so a tap on a course row reaches
 * onItemClick and expands or collapses that row.
 */
class DownCourseFragment : BaseFragment(), AdapterView.OnItemClickListener {
    /**
     * Read during every bind of both the outer and inner adapters: when true, check boxes are
     * shown and lesson taps toggle selection instead of starting playback.
     */
    var isEdit = false
    /**
     * Progress popup shown while an archive is being unzipped in createUnziper and dismissed from
     * the unzip callbacks.
     */
    private var unZipPow: UnZipPopupWindow? = null
    /**
     * Filled from the fragment arguments in initView and used as the query filter in getList and
     * as an extra for the playback and download screens.
     */
    private var skuId = ""

    /**
     * Declared as an instance method rather than in a companion object, so it is called on an
     * existing instance to build a new fragment whose arguments carry the key "skuId" that
     * initView reads back.
     */
    fun newInstance(skuId: String): DownCourseFragment {
        val fragment = DownCourseFragment()
        val bundle = Bundle()
        bundle.putString("skuId", skuId)
        fragment.arguments = bundle
        return fragment
    }

    override fun getContentView(): Int {
        return R.layout.fragment_mine_download
    }

    override fun initView() {
        // Only overwrites the default when the argument is present; the cast expects a String
        // under that key.
        if (arguments?.get("skuId") != null) {
            skuId = arguments?.get("skuId") as String
        }
        unZipPow = UnZipPopupWindow(activity)
        unZipPow?.setBackPressedCancel(false)

        val layoutManager = LinearLayoutManager(activity)
        layoutManager.isSmoothScrollbarEnabled = true
        layoutManager.isAutoMeasureEnabled = true

        requireView().findViewById<RecyclerView>(R.id.downRv).setLayoutManager(layoutManager)
        requireView().findViewById<RecyclerView>(R.id.downRv).setHasFixedSize(true)

        // Outer adapter bound to the shared list, passing this fragment as the row click listener.
        adapter = object : BaseRecyclerAdapter<MyCourseBean>(list, R.layout.item_down_finish_course, this@DownCourseFragment){
            override fun onBindViewHolder(holder: SmartViewHolder?, model: MyCourseBean?, position: Int) {
                (holder?.findViewById<View>(R.id.rl_iv) as RoundRectLayout).setCornerRadius(5)
                // isCheck marks an expanded course: it switches the title icon and shows or hides
                // the nested lesson list.
                if (model!!.isCheck) {
                    holder?.findViewById<ImageView>(R.id.titleIv)!!.setImageResource(R.drawable.icon_live_class_check)
                    holder.findViewById<View>(R.id.item_list_rv).visibility = View.VISIBLE
                } else {
                    holder?.findViewById<ImageView>(R.id.titleIv)!!.setImageResource(R.drawable.icon_live_class_uncheck)
                    holder.findViewById<View>(R.id.item_list_rv).visibility = View.GONE
                }

                // isSelect is the course-level deletion mark, drawn on the ivCheck image.
                if (model.isSelect) {
                    holder?.findViewById<ImageView>(R.id.ivCheck)!!.setImageResource(R.drawable.icon_check_select)
                }else{
                    holder?.findViewById<ImageView>(R.id.ivCheck)!!.setImageResource(R.drawable.icon_check)
                }

                if (isEdit) {
                    holder?.findViewById<ImageView>(R.id.ivCheck)!!.visibility = View.VISIBLE
                } else {
                    holder?.findViewById<ImageView>(R.id.ivCheck)!!.visibility = View.GONE
                }

                // The course title comes from the first lesson, because a course row has no title
                // of its own; a null lesson list shows an empty title.
                holder!!.text(R.id.courseNameTv,if(model.dataList==null) "" else model.dataList[0].courseTitle)
                // In edit mode, tapping the course check box flips the course flag and copies it
                // to every lesson. The full redraw happens only when there are lessons to update;
                // outside edit mode the tap does nothing.
                holder.findViewById<View>(R.id.ivCheck).setOnClickListener { if (isEdit) {
                        model.isSelect= !model.isSelect
                        if (model.dataList!=null && model.dataList.isNotEmpty()){
                            for (bean in model.dataList) {
                                bean.isSelect=model.isSelect
                            }
                            adapter!!.notifyDataSetChanged()
                        }
                    }
                }

                // The inner list is rebuilt on each bind from model.dataList, so it always
                // reflects the current lesson flags.
                if (model.dataList!=null && model.dataList.isNotEmpty()) {
                    // The exam type icon is taken from the first lesson: examType 1 selects one
                    // drawable, and any other value selects the other.
                    if (model.dataList[0].examType == 1){
                        holder.findViewById<ImageView>(R.id.examTypeIv).setImageResource(R.drawable.icon_examtype_two)
                    }else{
                        holder.findViewById<ImageView>(R.id.examTypeIv).setImageResource(R.drawable.icon_examtype_one)
                    }

                    // Lesson click handler. In edit mode it toggles selection. Otherwise, type 2
                    // lessons play as recordings, and any other type is treated as a possibly
                    // zipped local file.
                    val adapter2: BaseRecyclerAdapter<MyCourseLessonBean?> =
                        object : BaseRecyclerAdapter<MyCourseLessonBean?>(model.dataList, R.layout.item_choose_down_finish_course_lesson, AdapterView.OnItemClickListener { _, _, itemPosition, _ ->
                                if (isEdit){
                                    // Keeps the course flag consistent with its lessons. For
                                    // example, with three lessons of which two are selected,
                                    // selecting the third sets the course flag to true.
                                    // Deselecting any one lesson then sets it back to false.
                                    model.dataList[itemPosition].isSelect=!model.dataList[itemPosition].isSelect
                                    if (model.dataList[itemPosition].isSelect) {
                                        var issign=true
                                        for (bean in model.dataList) {
                                            if (!bean.isSelect) {
                                                issign=false
                                            }
                                        }
                                        model.isSelect=issign
                                    } else {
                                        model.isSelect=false
                                    }
                                    // position is the outer row index captured when this row was
                                    // bound, so only that course row is redrawn.
                                    adapter?.notifyItemChanged(position)
                                } else if (model.dataList[itemPosition].type == 2) {
                                    var filepath = model.dataList[itemPosition].filePath
                                    filepath = if (filepath.endsWith(".mp4")) {
                                        model.dataList[itemPosition].filePath
                                    } else {
                                        String.format(
                                                "http://127.0.0.1:%d%s",
                                                com.bellevex.JswApp.utils.m3u8server.M3u8Server.port,
                                                model.dataList[itemPosition].filePath
                                        )
                                    }
                                    // This branch passes the lesson's own skuId, whereas the
                                    // non-recording branch passes the fragment's skuId.
                                    startActivity(Intent(activity, RePlayLocalRecordingActivity::class.java)
                                            .putExtra("filePath", filepath)
                                            .putExtra("relationId", model.dataList[itemPosition].lesperiod)
                                            .putExtra("title", model.dataList[itemPosition].lesperiodName)
                                            .putExtra("skuId", model.dataList[itemPosition].skuId)
                                    )
                                } else {
                                    // If a file exists at filePath, it is unzipped first and
                                    // playback starts from the unzip callback; otherwise the path
                                    // is handed straight to RePlayLocalActivity.
                                    val downFile = File(model.dataList[itemPosition].filePath)
                                    if (downFile.exists()) {
                                        val lesper = model.dataList[itemPosition].lesperiod
                                        createUnziper(downFile, lesper)
                                    } else {
                                        startActivity(Intent(activity, RePlayLocalActivity::class.java)
                                                .putExtra("skuId", skuId)
                                                .putExtra("lesperiod", model.dataList[itemPosition].lesperiod)
                                                .putExtra("filePath", model.dataList[itemPosition].filePath)
                                        )
                                    }
                                }
                            }) {
                            // Binds one lesson: its name, with null shown as empty, its selection
                            // image, and check box visibility driven by isEdit.
                            override fun onBindViewHolder(holder: SmartViewHolder?, bean: MyCourseLessonBean?, itemPosition: Int) {
                                holder?.text(R.id.courseNameTv, if(bean!!.lesperiodName == null) "" else bean!!.lesperiodName)
                                if (bean!!.isSelect){
                                    holder?.findViewById<ImageView>(R.id.ivCheck)!!.setImageResource(R.drawable.icon_check_select)
                                } else {
                                    holder?.findViewById<ImageView>(R.id.ivCheck)!!.setImageResource(R.drawable.icon_check)
                                }

                                if (isEdit) {
                                    holder?.findViewById<ImageView>(R.id.ivCheck)!!.visibility = View.VISIBLE
                                } else {
                                    holder?.findViewById<ImageView>(R.id.ivCheck)!!.visibility = View.GONE
                                }
                            }
                        }
                    // Each nested list gets its own layout manager. Nested scrolling is disabled
                    // so that scrolling is handled by the outer downRv.
                    val linearLayoutManager = LinearLayoutManager(activity)
                    linearLayoutManager.isSmoothScrollbarEnabled = true
                    linearLayoutManager.isAutoMeasureEnabled = true
                    holder.findViewById<RecyclerView>(R.id.item_list_rv).isNestedScrollingEnabled=false
                    holder.findViewById<RecyclerView>(R.id.item_list_rv).layoutManager = linearLayoutManager
                    holder.findViewById<RecyclerView>(R.id.item_list_rv).setHasFixedSize(true)
                    holder.findViewById<RecyclerView>(R.id.item_list_rv).adapter = adapter2
                }else {
                    // Clearing the adapter stops a recycled row from showing lessons left over
                    // from the course it displayed before.
                    holder!!.findViewById<RecyclerView>(R.id.item_list_rv).setAdapter(null)
                }
            }
        }
        // Attached after the adapter object is created; it starts empty until getList fills list
        // on resume.
        requireView().findViewById<RecyclerView>(R.id.downRv).setAdapter(adapter)
    }

    /**
     * Shows the popup over allLl, then extracts downloadFile into a sibling directory named after
     * it. Both callbacks return early if the fragment has no activity or the activity is
     * finishing. They switch to the UI thread, so the result is handled on the main thread
     * whichever thread reports it. Either way the archive is deleted afterwards: on error a toast
     * is shown, and on success RePlayLocalActivity is opened with the archive's absolute path, the
     * skuId and the lesperiod.
     */
    fun createUnziper(downloadFile: File, lesperiod: String) {
        if (unZipPow != null) {
            unZipPow?.show(requireView().findViewById<LinearLayout>(R.id.allLl))
        }
        val unzipDir = getUnzipDir(downloadFile)
        val unzip = UnZiper(object : UnZiper.UnZipListener {
            override fun onError(errorCode: Int, message: String) {
                if (activity == null) return
                if (activity!!.isFinishing) return
                activity!!.runOnUiThread {
                    if (unZipPow != null) {
                        unZipPow?.dismiss()
                    }
                    ToolUtils.delete(downloadFile)
                    ToastUtil.showShort(activity, "解压失败,重新下载")
                }
            }

            override fun onUnZipFinish() {
                if (activity == null) return
                if (activity!!.isFinishing) return
                activity!!.runOnUiThread {
                    if (unZipPow != null) {
                        unZipPow!!.dismiss()
                    }
                    ToolUtils.delete(downloadFile)

                    startActivity(
                            Intent(activity, RePlayLocalActivity::class.java)
                                    .putExtra("filePath", downloadFile.absolutePath.toString())
                                    .putExtra("skuId", skuId)
                                    .putExtra("lesperiod", lesperiod)
                    )
                }
            }
        }, downloadFile, unzipDir)
        // The UI callbacks above run only after this call reports back through the listener.
        unzip.unZipFile()
    }

    /**
     * Builds the extraction directory from the parent path plus the file name cut at its first
     * dot. For example, /data/x/lesson.v2.zip gives /data/x/lesson, and a name with no dot is used
     * whole.
     */
    private fun getUnzipDir(oriFile: File): String {
        val fileName = oriFile.name
        val sb = StringBuilder()
        sb.append(oriFile.getParent()).append("/")
        val i: Int = fileName.indexOf(".")
        //没有.的情况下
        if (i == -1) {
            sb.append(fileName)
        } else {
            sb.append(fileName.substring(0, i))
        }
        return sb.toString()
    }

    /**
     * Nothing is loaded here; the list is loaded in onResume instead.
     */
    override fun initData() {}

    /**
     * Only addLl is wired to onClick, which is the single case that onClick handles.
     */
    override fun initListener() {
        requireView().findViewById<LinearLayout>(R.id.addLl).setOnClickListener(this)
    }

    /**
     * Reloading on every resume picks up downloads finished or deleted on other screens, such as
     * ChooseCourseDownLoadActivity.
     */
    override fun onResume() {
        super.onResume()
        getList()
    }

    /**
     * Logs event180, then requests storage read and write permissions with request code 17. If
     * they are granted, the download chooser opens for the same skuId on the UI thread; if they
     * are denied, a tips dialog is shown.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.addLl -> {
                MobclickAgent.onEvent(activity, "event180")
                MPermissionUtils.requestPermissionsResult(
                        activity,
                        17,
                        arrayOf(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        )
                        ,
                        object : MPermissionUtils.OnPermissionListener {
                            override fun onPermissionGranted() {
                                activity!!.runOnUiThread {
                                    startActivity(Intent(activity, ChooseCourseDownLoadActivity::class.java)
                                            .putExtra("skuId", skuId))
                                }
                            }

                            override fun onPermissionDenied() {
                                MPermissionUtils.showTipsDialog(
                                        activity, "开启读写手机存储"
                                )
                            }
                        },
                        requireView().findViewById<LinearLayout>(R.id.allLl),
                        "聚师课堂需要申请文件存储权限，以便您能下载课件"
                )
            }
        }
    }

    /**
     * Toggles only the expansion flag of the tapped course and redraws that single row.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        list[position].isCheck = !list[position].isCheck
        adapter!!.notifyItemChanged(position)
    }

    /**
     * Shared by the outer adapter, getList, delete and selectAll; each of these mutates it in
     * place.
     */
    private val list = ArrayList<MyCourseBean>()
    /**
     * Rebuilds list from the database. Only rows with type 1, 2, 4, 5, 6 or 10, state 3, the
     * current skuId and the current user's id are read. Clearing the dao session first discards
     * cached entities, so the query returns fresh rows.
     */
    private fun getList() {
        list.clear()
        App.getInstance().daoSession!!.clear()
        val result: List<DownLoadEntity>?
        result = App.getInstance().daoSession!!.downLoadEntityDao.queryBuilder().whereOr(DownLoadEntityDao.Properties.Type.eq(1), DownLoadEntityDao.Properties.Type.eq(2), DownLoadEntityDao.Properties.Type.eq(4), DownLoadEntityDao.Properties.Type.eq(5), DownLoadEntityDao.Properties.Type.eq(6), DownLoadEntityDao.Properties.Type.eq(10)).where(DownLoadEntityDao.Properties.State.eq(3)).where(DownLoadEntityDao.Properties.SkuId.eq(skuId)).where(DownLoadEntityDao.Properties.UserId.eq(App.getInstance().user_2?.id))
                .build().list()

        // When nothing matches, the empty state is shown and the function returns before the
        // adapter refresh.
        if (result == null || result.isEmpty()) {
            requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
            return
        }
        // Groups rows by courseId; each lesson wrapper and each course wrapper starts with its
        // flags false. Course order follows HashMap iteration, not query order.
        val beanList = HashMap<String, ArrayList<MyCourseLessonBean>>()
        for (beanT in result) {
            val downLoadEntityList = beanList[beanT.courseId]
            if (downLoadEntityList == null) {
                val downLoadEntities = ArrayList<MyCourseLessonBean>()
                downLoadEntities.add(MyCourseLessonBean(false,beanT))
                beanList[beanT.courseId] = downLoadEntities
            } else {
                downLoadEntityList.add(MyCourseLessonBean(false,beanT))
            }
        }
        for ((_, value) in beanList.entries) {
            list.add(MyCourseBean(false,false,value))
        }
        adapter?.refresh(list)
        requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
    }

    /**
     * Stores the mode and returns true only when there are rows and an adapter to redraw with it.
     */
    fun setEdit(isEdit: Boolean):Boolean{
        this.isEdit=isEdit
        if (list.size>0 && adapter!=null) {
           adapter!!.notifyDataSetChanged()
            return true
        }
        return false
    }

    /**
     * Deletes selected items. A selected course removes every matching row for its first lesson's
     * skuId and courseId, and then the course entry itself. Otherwise, each selected lesson
     * removes rows that also match its lesperiod, and then that lesson entry. num counts the
     * database rows found, and when it stays 0 the user is told to select items first.
     */
    fun delete() {
        var num = 0
        if (list.isNotEmpty()) {
            val beanListIterator = list.listIterator()
            while (beanListIterator.hasNext()) {
                val nextVideoB = beanListIterator.next()
                if (nextVideoB.isSelect) {
                    App.getInstance().daoSession!!.clear()
                    val result: List<DownLoadEntity>?
                    result = App.getInstance().daoSession!!.downLoadEntityDao.queryBuilder().whereOr(DownLoadEntityDao.Properties.Type.eq(1), DownLoadEntityDao.Properties.Type.eq(2), DownLoadEntityDao.Properties.Type.eq(4), DownLoadEntityDao.Properties.Type.eq(5), DownLoadEntityDao.Properties.Type.eq(6), DownLoadEntityDao.Properties.Type.eq(10)).where(DownLoadEntityDao.Properties.SkuId.eq(nextVideoB.dataList[0].skuId)).where(DownLoadEntityDao.Properties.CourseId.eq(nextVideoB.dataList[0].courseId)).where(DownLoadEntityDao.Properties.UserId.eq(App.getInstance().user_2?.id))
                            .build().list()
                    if (result != null && result.isNotEmpty()) {
                        for (beanT in result) {
                            num++
                            App.getInstance().daoSession!!.clear()
                            val resultMore: List<DownLoadEntity>?
                            resultMore = App.getInstance().daoSession!!.downLoadEntityDao.queryBuilder().where(DownLoadEntityDao.Properties.DownloadUrl.eq(beanT.downloadUrl)).build().list()
                            // The download task is cancelled only when exactly one row uses this
                            // downloadUrl, so a task still referenced by another row is left
                            // running. The row itself is deleted in either case.
                            if (resultMore != null && resultMore.isNotEmpty()) {
                                if (resultMore.size == 1) {
                                    // Any exception from the download library is printed, and
                                    // execution continues to the row deletion.
                                    try {
                                        if (Aria.download(this).getFirstDownloadEntity(beanT.downloadUrl) != null) {
                                            Aria.download(this).load(Aria.download(this).getFirstDownloadEntity(beanT.downloadUrl).id).cancel(true)
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                                App.getInstance().daoSession?.downLoadEntityDao?.delete(beanT)
                            }
                        }
                    }
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // walking list.
                    beanListIterator.remove()
                } else {
                    if (nextVideoB.dataList!=null && nextVideoB.dataList.isNotEmpty()) {
                        val listCarBeanListIterator = nextVideoB.dataList.listIterator()
                        while (listCarBeanListIterator.hasNext()) {
                            val nextShopCarB = listCarBeanListIterator.next()
                            if (nextShopCarB.isSelect) {
                                App.getInstance().daoSession!!.clear()
                                val result: List<DownLoadEntity>?
                                result = App.getInstance().daoSession!!.downLoadEntityDao.queryBuilder().whereOr(DownLoadEntityDao.Properties.Type.eq(1), DownLoadEntityDao.Properties.Type.eq(2), DownLoadEntityDao.Properties.Type.eq(4), DownLoadEntityDao.Properties.Type.eq(5), DownLoadEntityDao.Properties.Type.eq(6), DownLoadEntityDao.Properties.Type.eq(10)).where(DownLoadEntityDao.Properties.SkuId.eq(nextShopCarB.skuId)).where(DownLoadEntityDao.Properties.CourseId.eq(nextShopCarB.courseId)).where(DownLoadEntityDao.Properties.Lesperiod.eq(nextShopCarB.lesperiod)).where(DownLoadEntityDao.Properties.UserId.eq(App.getInstance().user_2?.id))
                                        .build().list()
                                if (result != null && result.isNotEmpty()) {
                                    for (beanT in result) {
                                        num++
                                        App.getInstance().daoSession!!.clear()
                                        val resultMore: List<DownLoadEntity>?
                                        resultMore = App.getInstance().daoSession!!.downLoadEntityDao.queryBuilder().where(DownLoadEntityDao.Properties.DownloadUrl.eq(beanT.downloadUrl)).build().list()
                                        if (resultMore != null && resultMore.isNotEmpty()) {
                                            // Same single-reference rule as for whole courses.
                                            // This path also calls removeRecord after cancelling.
                                            if (resultMore.size == 1) {
                                                try {
                                                    if (Aria.download(this).getFirstDownloadEntity(beanT.downloadUrl) != null) {
                                                        Aria.download(this).load(Aria.download(this).getFirstDownloadEntity(beanT.downloadUrl).id).cancel(true)
                                                        Aria.download(this).load(Aria.download(this).getFirstDownloadEntity(beanT.downloadUrl).id).removeRecord()
                                                    }
                                                } catch (e: Exception) {
                                                    e.printStackTrace()
                                                }
                                            }
                                            App.getInstance().daoSession?.downLoadEntityDao?.delete(beanT)
                                        }
                                    }
                                }
                                // Removes the lesson from its course. The course entry itself
                                // stays in list even when this empties it.
                                listCarBeanListIterator.remove()
                            }
                        }
                    }
                }
            }
            if (num==0){
                ToastUtil.showShort(activity,"请先选择删除项")
            }
            // Redraws the list after all removals; this is skipped entirely when list was already
            // empty.
            adapter?.refresh(list)
        }
    }

    override fun initImmersionBar() {}
    /**
     * Created in initView. It stays null before then, which is why most callers use safe calls.
     */
    var adapter: BaseRecyclerAdapter<MyCourseBean>? = null
    /**
     * Forwards the result to MPermissionUtils, so the listener registered in onClick receives the
     * granted or denied callback.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Sets every course and every lesson to the same selection state, then redraws once; nothing
     * happens when list is empty.
     */
    fun selectAll(isCheck: Boolean) {
        if (list.isNotEmpty()) {
            for (i in list.indices) {
                list[i].isSelect = isCheck
                if (list[i].dataList!=null && list[i].dataList.isNotEmpty()) {
                    for (j in list[i].dataList.indices) {
                        list[i].dataList[j].isSelect = isCheck
                    }
                }
            }
            adapter?.notifyDataSetChanged()
        }
    }
}
