/*
 * Shows locally stored courses as an expandable list in which each course row holds a nested list
 * of its lessons. setList fills the shared course list and refreshes the outer adapter. Tapping a
 * course row flips its isCheck flag, which shows or hides that row's lesson list when the row is
 * bound again. Tapping a lesson clears isSelect on every lesson of every course and marks the
 * tapped one. It then either opens a recording player or asks the hosting RePlayLocalActivity to
 * play that file.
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
import com.bellevex.JswApp.views.RoundRectLayout

class ReplayLocalClassFragment : BaseFragment(), AdapterView.OnItemClickListener {
    var adapter : BaseRecyclerAdapter<MyCourseBean>? = null
    /**
     * setList clears and refills this same list instead of replacing it. The lesson click handler
     * walks it to clear selections across all courses.
     */
    private var list : MutableList<MyCourseBean>? = ArrayList()

    override fun initView() {
        view!!.findViewById<RecyclerView>(R.id.classRv).layoutManager = LinearLayoutManager(activity)
        // The fragment itself is passed as the item click listener, so course row taps are meant
        // to reach onItemClick below.
        adapter = object :BaseRecyclerAdapter<MyCourseBean>(list,R.layout.item_down_finish_course,this@ReplayLocalClassFragment){
            override fun onBindViewHolder(holder: SmartViewHolder?,
                                          model: MyCourseBean,
                                          position: Int) {
                (holder?.findViewById(R.id.rootView) as RoundRectLayout).setCornerRadius(5)
                // isCheck marks a course as expanded: it gets the check icon and a visible
                // childRv, while any other course gets the uncheck icon and a GONE childRv.
                if (model.isCheck){
                    (holder?.findViewById(R.id.titleIv) as ImageView).setImageResource(R.drawable.icon_live_class_check)
                    holder!!.findViewById(R.id.childRv).visibility = View.VISIBLE
                }else{
                    (holder?.findViewById(R.id.titleIv) as ImageView).setImageResource(R.drawable.icon_live_class_uncheck)
                    holder!!.findViewById(R.id.childRv).visibility = View.GONE
                }
                holder?.findViewById(R.id.line)!!.visibility = View.GONE
                // The course title is taken from its first lesson's courseTitle and is empty when
                // the course has no lessons.
                holder?.text(R.id.itemTitleTv, if (model.dataList == null || model.dataList.isEmpty()) "" else model.dataList[0].courseTitle)
                // A course without lessons gets a null child adapter, so a recycled row doesn't
                // keep showing another course's lessons.
                if (model.dataList != null && model.dataList.isNotEmpty()) {
                    // A new lesson adapter is built on each bind, so its click listener always
                    // refers to the model of the row currently bound.
                    val adapter = object : BaseRecyclerAdapter<MyCourseLessonBean>(model.dataList,R.layout.item_choose_down_finish_course_lesson, AdapterView.OnItemClickListener { _, _, itemPos, _ ->
                        if (ButtonUtils.isFastDoubleClick()) {
                            // Taps that ButtonUtils.isFastDoubleClick reports as too fast are
                            // ignored.
                            return@OnItemClickListener
                        }
                        // Only one lesson across all courses stays selected
                        for (i in list!!.indices) {
                            for(course in list!![i].dataList.orEmpty()){
                                course.isSelect = false
                            }
                        }
                        model.dataList[itemPos].isSelect = true
                        // Notifying the outer adapter rebinds every course row and rebuilds its
                        // lesson adapter, so the old highlight disappears and the new one appears.
                        this@ReplayLocalClassFragment.adapter?.notifyDataSetChanged()
                        if(model.dataList[itemPos].type == 2){
                            (activity as RePlayLocalActivity).finishActivity()
                            startActivity(Intent(activity, RePlayLocalRecordingActivity::class.java)
                                .putExtra("filePath", if (model.dataList[itemPos].filePath.endsWith(".mp4")) model.dataList[itemPos].filePath
                                else String.format("http://127.0.0.1:%d%s", com.bellevex.JswApp.utils.m3u8server.M3u8Server.port
                                , model.dataList[itemPos].filePath))
                                .putExtra("relationId",model.dataList[itemPos].lesperiod)
                                .putExtra("title",model.dataList[itemPos].lesperiodName)
                                .putExtra("skuId",model.dataList[itemPos].skuId))
                        }else{
                            (activity as RePlayLocalActivity).nextVideo(model.dataList[itemPos].filePath,model.dataList[itemPos].courseId,model.dataList[itemPos].lesperiod)
                        }
                    }){
                        override fun onBindViewHolder(holder: SmartViewHolder?, model: MyCourseLessonBean?, position: Int) {
                            holder?.text(R.id.itemTitleTv,if(model!!.lesperiodName == null) "" else model.lesperiodName)
                            holder?.findViewById(R.id.line)!!.visibility = View.GONE
                            // The selected lesson is drawn in color_ff4e00 and the others in
                            // color_1A1A1A.
                            if(model!!.isSelect){
                                holder?.textColorId(R.id.itemTitleTv,R.color.color_ff4e00)
                            }else{
                                holder?.textColorId(R.id.itemTitleTv,R.color.color_1A1A1A)
                            }
                        }
                    }
                    // Auto-measure lets the nested list size itself to its lessons inside the
                    // course row. Nested scrolling is turned off so the outer list does the
                    // scrolling.
                    val layoutManager = LinearLayoutManager(activity)
                    layoutManager.isSmoothScrollbarEnabled = true
                    layoutManager.isAutoMeasureEnabled = true
                    (holder?.findViewById(R.id.childRv) as RecyclerView).isNestedScrollingEnabled = false
                    (holder?.findViewById(R.id.childRv) as RecyclerView).layoutManager = layoutManager
                    (holder?.findViewById(R.id.childRv) as RecyclerView).setHasFixedSize(true)
                    (holder?.findViewById(R.id.childRv) as RecyclerView).adapter = adapter
                }else{
                    (holder?.findViewById(R.id.childRv) as RecyclerView).adapter = null
                }
            }
        }
        view!!.findViewById<RecyclerView>(R.id.classRv).adapter = adapter
    }

    override fun initListener() {

    }

    override fun initImmersionBar() {

    }

    override fun initData() {

    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Flips only this course's expanded state and rebinds just that row.
        list!![position].isCheck = !list!![position].isCheck
        adapter!!.notifyItemChanged(position)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }

    override fun getContentView(): Int {
        // The layout must contain classRv, which initView looks up.
        return R.layout.fragment_online_class
    }

    /**
     * Call after initView so the adapter exists and refreshes at once. Before that, the data only
     * sits in the list until initView builds the adapter on it.
     */
    fun setList(data: List<MyCourseBean>){
        this.list?.clear()
        this.list?.addAll(data)
        adapter?.refresh(this.list)
    }
}
