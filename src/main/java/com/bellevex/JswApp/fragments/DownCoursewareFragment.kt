/*
 * Rebuilds the list from the local download database on every onResume, so downloads added through
 * the chooser show up on return. list holds one MyCourseBean per course, and each wraps its
 * MyCourseLessonBean files. The outer adapter binds courses and makes a nested adapter for each
 * bound course's files. The isSelect flags on both levels are the state that the check taps,
 * selectAll and delete share, while isCheck only folds a course open. delete queries the database
 * again for each selected file rather than using the row held in memory.
 */
package com.bellevex.JswApp.fragments

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arialyy.aria.core.Aria
import com.bellevex.JswApp.App
import com.bellevex.JswApp.R
import com.bellevex.JswApp.activitys.ChooseCourseDownLoadActivity
import com.bellevex.JswApp.activitys.PdfActivity
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.DownLoadEntity
import com.bellevex.JswApp.entity.MyCourseBean
import com.bellevex.JswApp.entity.MyCourseLessonBean
import com.bellevex.JswApp.greenDao.DownLoadEntityDao
import com.bellevex.JswApp.utils.MPermissionUtils
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.views.MultipleStatusView
import com.bellevex.JswApp.views.RoundRectLayout
import java.io.File

/**
 * 资料 tab of a class's downloads (DownLoadListActivity), the twin of DownCourseFragment for
 * courseware: the finished courseware downloads (type 3, state 3) of the class and user, grouped by
 * course. A file opens in PdfActivity ("play_path"). In edit mode courses and files are selected
 * and delete() removes their rows, and their files once no other row uses the same URL.
 */
class DownCoursewareFragment : BaseFragment(), AdapterView.OnItemClickListener {
    /**
     * Edit mode shows the check boxes and turns taps into selection instead of opening files.
     */
    private var isEdit = false
    /**
     * Read from the arguments in initView. When missing it is empty, and the query then matches
     * only rows whose skuId is empty.
     */
    private var skuId = ""
    /**
     * Filled and emptied in place by getList and delete, then handed to the adapter with refresh.
     */
    private val list = ArrayList<MyCourseBean>()
    private var adapter: BaseRecyclerAdapter<MyCourseBean>? = null

    fun newInstance(skuId: String): DownCoursewareFragment {
        val fragment = DownCoursewareFragment()
        val bundle = Bundle()
        bundle.putString("skuId", skuId)
        fragment.arguments = bundle
        return fragment
    }

    override fun getContentView(): Int {
        return R.layout.fragment_mine_download
    }

    override fun initView() {
        skuId = arguments?.getString("skuId") ?: ""
        requireView().findViewById<RecyclerView>(R.id.downRv).layoutManager = LinearLayoutManager(activity)
        adapter = object : BaseRecyclerAdapter<MyCourseBean>(list, R.layout.item_down_finish_course, this@DownCoursewareFragment) {
            override fun onBindViewHolder(holder: SmartViewHolder, model: MyCourseBean, position: Int) {
                (holder.findViewById(R.id.rl_iv) as RoundRectLayout).setCornerRadius(5)
                // isCheck drives the fold icon and whether the nested file list shows; it is
                // separate from the edit selection in isSelect.
                holder.image(R.id.titleIv, if (model.isCheck) R.drawable.icon_live_class_check else R.drawable.icon_live_class_uncheck)
                holder.findViewById(R.id.item_list_rv).visibility = if (model.isCheck) View.VISIBLE else View.GONE
                holder.findViewById(R.id.examTypeIv).visibility = View.GONE
                bindCheck(holder, model.isSelect)
                // The course title is read from its first file, since only file rows carry it.
                holder.text(R.id.courseNameTv, if (model.dataList.isNullOrEmpty()) "" else model.dataList[0].courseTitle)
                // In edit mode the course check selects or clears all of its files.
                holder.findViewById(R.id.ivCheck).setOnClickListener {
                    if (isEdit) {
                        model.isSelect = !model.isSelect
                        model.dataList?.forEach { it.isSelect = model.isSelect }
                        adapter?.notifyDataSetChanged()
                    }
                }
                val lessonRv = holder.findViewById<RecyclerView>(R.id.item_list_rv)
                if (model.dataList.isNullOrEmpty()) {
                    lessonRv.adapter = null
                    // An empty course gets no nested adapter and binding ends here, so its file
                    // list stays blank.
                    return
                }
                lessonRv.isNestedScrollingEnabled = false
                lessonRv.layoutManager = LinearLayoutManager(activity)
                // A new nested adapter is made on every bind, so file selection lives only in the
                // beans.
                lessonRv.adapter = object : BaseRecyclerAdapter<MyCourseLessonBean>(model.dataList, R.layout.item_choose_down_finish_course_lesson,
                    AdapterView.OnItemClickListener { _, _, itemPos, _ ->
                        val lesson = model.dataList[itemPos]
                        if (isEdit) {
                            lesson.isSelect = !lesson.isSelect
                            // The course counts as selected once all of its files are.
                            model.isSelect = model.dataList.all { it.isSelect }
                            // Only this course row is rebound, which redraws its own check and its
                            // nested list.
                            adapter?.notifyItemChanged(position)
                        } else {
                            // Outside edit mode the file opens from its local path, titled by its
                            // lesson period name.
                            startActivity(Intent(activity, PdfActivity::class.java)
                                .putExtra("play_path", lesson.filePath)
                                .putExtra("title", lesson.lesperiodName))
                        }
                    }) {
                    override fun onBindViewHolder(holder: SmartViewHolder, lesson: MyCourseLessonBean, itemPos: Int) {
                        holder.text(R.id.courseNameTv, lesson.lesperiodName ?: "")
                        bindCheck(holder, lesson.isSelect)
                    }
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.downRv).adapter = adapter
    }

    /**
     * Used by both levels: draws the selected state and hides the check box entirely outside edit
     * mode.
     */
    private fun bindCheck(holder: SmartViewHolder, selected: Boolean) {
        holder.image(R.id.ivCheck, if (selected) R.drawable.icon_check_select else R.drawable.icon_check)
        holder.findViewById(R.id.ivCheck).visibility = if (isEdit) View.VISIBLE else View.GONE
    }

    override fun initListener() {
        requireView().findViewById<LinearLayout>(R.id.addLl).setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun initImmersionBar() {
    }

    override fun onResume() {
        super.onResume()
        // Reloading here, rather than in the empty initData, keeps the list current after
        // returning from the chooser or PdfActivity. It also drops any selection made before
        // leaving.
        getList()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Adds downloads: storage permission first, then the class's download chooser.
            R.id.addLl -> {
                MPermissionUtils.requestPermissionsResult(activity, 17,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                    object : MPermissionUtils.OnPermissionListener {
                        override fun onPermissionGranted() {
                            // runOnUiThread keeps the activity start on the main thread, whichever
                            // thread reports the grant.
                            activity?.runOnUiThread {
                                startActivity(Intent(activity, ChooseCourseDownLoadActivity::class.java).putExtra("skuId", skuId))
                            }
                        }

                        override fun onPermissionDenied() {
                            MPermissionUtils.showTipsDialog(activity, "开启读写手机存储")
                        }
                    },
                    requireView().findViewById<LinearLayout>(R.id.allLl),
                    "需要申请文件存储权限，以便您能下载课件")
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Tapping a course row opens or closes its file list.
        list[position].isCheck = !list[position].isCheck
        adapter?.notifyItemChanged(position)
    }

    private fun getList() {
        list.clear()
        // The session cache is cleared first, so the query builds its entities from current rows
        // rather than reusing ones already cached in the session.
        App.instance.daoSession!!.clear()
        // The four conditions must all hold, so rows of other classes or users never appear.
        val rows = App.instance.daoSession!!.downLoadEntityDao.queryBuilder()
            .where(DownLoadEntityDao.Properties.Type.eq(3),
                DownLoadEntityDao.Properties.State.eq(3),
                DownLoadEntityDao.Properties.SkuId.eq(skuId),
                DownLoadEntityDao.Properties.UserId.eq(App.instance.user_2?.id))
            .build().list()
        // One MyCourseBean per course, in the order the rows come.
        val byCourse = LinkedHashMap<String, ArrayList<MyCourseLessonBean>>()
        // Rows with a null courseId share the empty key and so form one course together. Each file
        // starts unselected.
        rows?.forEach { byCourse.getOrPut(it.courseId ?: "") { ArrayList() }.add(MyCourseLessonBean(false, it)) }
        // Both flags start false, so every reload shows courses folded and unselected.
        byCourse.values.forEach { list.add(MyCourseBean(false, false, it)) }
        adapter?.refresh(list)
        if (list.isEmpty()) {
            requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
        } else {
            requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
        }
    }

    /** False (and nothing changes on screen) when there is nothing to edit. */
    fun setEdit(isEdit: Boolean): Boolean {
        // The flag is stored even when false is returned, so a later reload binds in that mode.
        this.isEdit = isEdit
        if (list.isNotEmpty() && adapter != null) {
            adapter!!.notifyDataSetChanged()
            return true
        }
        return false
    }

    /**
     * Sets both levels so course and file checks agree; isEdit is not checked.
     */
    fun selectAll(isCheck: Boolean) {
        for (course in list) {
            course.isSelect = isCheck
            course.dataList?.forEach { it.isSelect = isCheck }
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Iterators let selected files, and then emptied courses, be removed from list while looping
     * over it.
     */
    fun delete() {
        if (list.isEmpty()) return
        var num = 0
        val courses = list.iterator()
        while (courses.hasNext()) {
            val course = courses.next()
            // A course whose dataList is null is skipped and never removed.
            val lessons = course.dataList?.iterator() ?: continue
            while (lessons.hasNext()) {
                val lesson = lessons.next()
                // Unselected files stay, and a course with none selected is kept.
                if (!lesson.isSelect) continue
                App.instance.daoSession!!.clear()
                // Matches by sku, course, lesson period and user but not by state, so unfinished
                // rows for the same lesson are deleted too.
                val rows = App.instance.daoSession!!.downLoadEntityDao.queryBuilder()
                    .where(DownLoadEntityDao.Properties.Type.eq(3),
                        DownLoadEntityDao.Properties.SkuId.eq(lesson.skuId),
                        DownLoadEntityDao.Properties.CourseId.eq(lesson.courseId),
                        DownLoadEntityDao.Properties.Lesperiod.eq(lesson.lesperiod),
                        DownLoadEntityDao.Properties.UserId.eq(App.instance.user_2?.id))
                    .build().list()
                rows?.forEach { deleteRow(it) }
                // num counts database rows, not files. A selected file with no matching row adds 0
                // but still leaves the list.
                num += rows?.size ?: 0
                lessons.remove()
            }
            // Removes a course once its last file is gone; a course whose list was already empty
            // goes too.
            if (course.dataList.isNullOrEmpty()) {
                courses.remove()
            }
        }
        // The toast shows whenever no row was deleted, even if selected files left the list.
        if (num == 0) {
            ToastUtil.showShort(activity, "请先选择删除项")
        }
        adapter?.refresh(list)
        if (list.isEmpty()) {
            requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
        }
    }

    /**
     * Removes one row. The file (and Aria's task for it) goes only when no other row, of any
     * class or user, shares the URL.
     */
    private fun deleteRow(row: DownLoadEntity) {
        // The lookup spans all types, classes and users and includes this row itself, so a size of
        // 1 means no other row uses the URL.
        val sameUrl = App.instance.daoSession!!.downLoadEntityDao.queryBuilder()
            .where(DownLoadEntityDao.Properties.DownloadUrl.eq(row.downloadUrl)).build().list()
        // For example, two classes share a PDF URL: deleting it in one class leaves the file, and
        // deleting it in the second then removes the file.
        if (sameUrl == null || sameUrl.size <= 1) {
            val task = Aria.download(this).getFirstDownloadEntity(row.downloadUrl)
            if (task != null) {
                // Aria's task is found by URL and cancelled by its id before the local file is
                // deleted by path.
                Aria.download(this).load(task.id).cancel(true)
            }
            if (row.filePath != null) {
                ToolUtils.delete(File(row.filePath))
            }
        }
        // The database row is deleted in every case, after any file clean-up.
        App.instance.daoSession!!.downLoadEntityDao.delete(row)
    }
}
