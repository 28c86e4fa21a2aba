/*
 * Keeps a list of courses, each with its lessons, in a two-level RecyclerView. setList replaces
 * the courses, onItemClick flips a course's isCheck so its nested lesson list shows or hides, and
 * a lesson tap goes through the inner adapter to onLessonClick. onLessonClick makes that lesson
 * the only selected one. It then either hands the lesson to the hosting player, or unzips it with
 * UnZiper behind UnZipPopupWindow before openReplay. The click path casts activity to
 * RePlayLocalRecordingActivity, so the fragment works only inside that host.
 */
package com.bellevex.JswApp.fragments

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bellevex.JswApp.R
import com.bellevex.JswApp.activitys.RePlayLocalActivity
import com.bellevex.JswApp.activitys.RePlayLocalRecordingActivity
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.MyCourseBean
import com.bellevex.JswApp.entity.MyCourseLessonBean
import com.bellevex.JswApp.utils.ButtonUtils
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.UnZiper
import com.bellevex.JswApp.utils.m3u8server.M3u8Server
import com.bellevex.JswApp.views.RoundRectLayout
import com.bellevex.JswApp.views.popwindow.UnZipPopupWindow
import java.io.File

/**
 * 课程目录 of the local recording player (RePlayLocalRecordingActivity), the twin of
 * ReplayLocalClassFragment: downloaded lessons grouped by course. A recorded lesson (type 2) plays
 * in place through nextVideo; any other lesson is a replay archive: the player sends its last log
 * (finishActivity, which closes it) and the archive, unzipped first if still packed, opens in
 * RePlayLocalActivity.
 */
class ReplayLocalRecordingClassFragment : BaseFragment(), AdapterView.OnItemClickListener {
    /**
     * Outer adapter over list. It is null until initView runs, so setList before then only fills
     * list, and the ?. calls skip the refresh.
     */
    var adapter: BaseRecyclerAdapter<MyCourseBean>? = null
    /**
     * The same instance backs the outer adapter for the fragment's whole life. setList clears and
     * refills it rather than replacing it.
     */
    private val list: MutableList<MyCourseBean> = ArrayList()
    /**
     * Progress popup shown while an archive unpacks; initView creates it.
     */
    private var unZipPow: UnZipPopupWindow? = null

    override fun getContentView(): Int {
        return R.layout.fragment_online_class
    }

    override fun initView() {
        unZipPow = UnZipPopupWindow(activity)
        requireView().findViewById<RecyclerView>(R.id.classRv).layoutManager = LinearLayoutManager(activity)
        // This fragment is passed as the item click listener, so a tap on a course row reaches
        // onItemClick with that row's position.
        adapter = object : BaseRecyclerAdapter<MyCourseBean>(list, R.layout.item_down_finish_course, this@ReplayLocalRecordingClassFragment) {
            override fun onBindViewHolder(holder: SmartViewHolder, model: MyCourseBean, position: Int) {
                (holder.findViewById(R.id.rootView) as RoundRectLayout).setCornerRadius(5)
                // isCheck drives both the arrow icon and the nested list's visibility. Flipping it
                // and rebinding the row is all it takes to expand or collapse a course.
                holder.image(R.id.titleIv, if (model.isCheck) R.drawable.icon_live_class_check else R.drawable.icon_live_class_uncheck)
                holder.findViewById(R.id.childRv).visibility = if (model.isCheck) View.VISIBLE else View.GONE
                holder.findViewById(R.id.line).visibility = View.GONE
                // The course title is read from the first lesson, because the row has no title of
                // its own. A null or empty lesson list leaves it blank.
                holder.text(R.id.itemTitleTv, if (model.dataList.isNullOrEmpty()) "" else model.dataList[0].courseTitle)
                val childRv = holder.findViewById<RecyclerView>(R.id.childRv)
                // With no lessons, the inner adapter is cleared and binding stops here, so a
                // recycled row does not keep another course's lessons.
                if (model.dataList.isNullOrEmpty()) {
                    childRv.adapter = null
                    return
                }
                // With nested scrolling off, the inner list moves with the outer one instead of
                // scrolling by itself.
                childRv.isNestedScrollingEnabled = false
                childRv.layoutManager = LinearLayoutManager(activity)
                // Every bind builds a fresh inner adapter. Its click listener looks up the lesson
                // by position in this course's dataList and passes it to onLessonClick.
                childRv.adapter = object : BaseRecyclerAdapter<MyCourseLessonBean>(model.dataList, R.layout.item_choose_down_finish_course_lesson,
                    AdapterView.OnItemClickListener { _, _, itemPos, _ -> onLessonClick(model.dataList[itemPos]) }) {
                    override fun onBindViewHolder(holder: SmartViewHolder, lesson: MyCourseLessonBean, position: Int) {
                        holder.text(R.id.itemTitleTv, lesson.lesperiodName ?: "")
                        holder.findViewById(R.id.line).visibility = View.GONE
                        // The selected lesson is drawn in the highlight colour. After any tap,
                        // onLessonClick leaves only the tapped lesson selected.
                        holder.textColorId(R.id.itemTitleTv, if (lesson.isSelect) R.color.color_ff4e00 else R.color.color_1A1A1A)
                    }
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.classRv).adapter = adapter
    }

    private fun onLessonClick(lesson: MyCourseLessonBean) {
        // Quick repeat taps are dropped, so one lesson is not started or unzipped twice.
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        // Only one lesson across all courses stays selected.
        for (course in list) {
            course.dataList?.forEach { it.isSelect = false }
        }
        lesson.isSelect = true
        // Rebinding every course row rebuilds each inner adapter, which repaints both the old and
        // the new selection.
        adapter?.notifyDataSetChanged()
        val host = activity as RePlayLocalRecordingActivity
        if (lesson.type == 2) {
            val url = if (lesson.filePath.endsWith(".mp4")) lesson.filePath
            else String.format("http://127.0.0.1:%d%s", M3u8Server.port, lesson.filePath)
            // The lesson plays inside the current player, so the method returns without closing
            // it.
            host.nextVideo(url, lesson.courseId, lesson.lesperiod, lesson.lesperiodName ?: "")
            return
        }
        val archive = File(lesson.filePath)
        // If a file exists at filePath, it is unpacked first. If not, openReplay runs at once with
        // the same path.
        if (archive.exists()) {
            unZipPow?.show(requireView())
            // Both callbacks switch to the UI thread before touching the popup. If the fragment
            // has lost its activity by then, neither body runs. The archive unpacks into a sibling
            // folder named by the part of its file name before the first dot: /d/lesson.v1.zip
            // goes to /d/lesson.
            UnZiper(object : UnZiper.UnZipListener {
                override fun onError(errorCode: Int, message: String?) {
                    activity?.runOnUiThread {
                        unZipPow?.dismiss()
                        // On failure the archive is deleted, so the lesson has to be fetched
                        // again, as the toast says.
                        ToolUtils.delete(archive)
                        ToastUtil.showShort(activity, "解压失败,重新下载")
                    }
                }

                override fun onUnZipFinish() {
                    activity?.runOnUiThread {
                        unZipPow?.dismiss()
                        // On success the packed file is deleted once its contents are out, and
                        // then the replay opens.
                        ToolUtils.delete(archive)
                        openReplay(host, lesson)
                    }
                }
            }, archive, File(archive.parent, archive.name.substringBefore('.')).path).unZipFile()
        } else {
            openReplay(host, lesson)
        }
    }

    private fun openReplay(host: RePlayLocalRecordingActivity, lesson: MyCourseLessonBean) {
        // The player is closed through finishActivity before the new screen starts. The intent
        // still uses host as its context.
        host.finishActivity()
        // RePlayLocalActivity receives skuId, lesperiod and the lesson's filePath, the same path
        // that held the archive before unpacking.
        startActivity(Intent(host, RePlayLocalActivity::class.java)
            .putExtra("skuId", lesson.skuId)
            .putExtra("lesperiod", lesson.lesperiod)
            .putExtra("filePath", lesson.filePath))
    }

    override fun initListener() {
    }

    override fun initImmersionBar() {
    }

    override fun initData() {
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Tapping a course row opens or closes its lesson list.
        list[position].isCheck = !list[position].isCheck
        // Only this row is rebound, which swaps its icon and shows or hides its lesson list.
        adapter?.notifyItemChanged(position)
    }

    override fun onClick(v: View?) {
    }

    /**
     * Expanded and selected flags come from the new data. The same list object is handed back to
     * the adapter through refresh.
     */
    fun setList(data: List<MyCourseBean>) {
        list.clear()
        list.addAll(data)
        adapter?.refresh(list)
    }
}
